/*
 * Worker thread of ThreadPoolImpl: it blocks in nextTask, runs each task, and logs anything the
 * task throws. It records the start time of the current task so that isProcessingTimeOut can
 * report long runs.
 */
package com.talletia.webos.threadpool;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.sapi.threadpool.WebOsTask;

/**
 * 线程池的处理线程，依次执行taskList中的任务
 */
class ProcessThread extends Thread {
	static JOSLogger logger = JOSLogger.getLogger(ProcessThread.class);

	private ThreadPoolImpl impl;
	private volatile boolean runFlag = true;
	/** 当前任务的开始时间，0表示空闲 */
	private volatile long beginTimeMillis = 0;

	ProcessThread(ThreadPoolImpl impl, ThreadGroup group, String name) {
		super(group, name);
		this.impl = impl;
	}

	public void run() {
		while (runFlag) {
			WebOsTask _task;
			try {
				// An interrupt while waiting, as sent by exit, ends the loop.
				_task = impl.nextTask();
			} catch (InterruptedException e) {
				break;
			}
			beginTimeMillis = System.currentTimeMillis();
			try {
				// Throwable is caught so that a failing task does not end the thread.
				_task.process();
			} catch (Throwable e) {
				logger.error("[" + getName() + "] task " + _task.getTaskName() + " error.", e);
			}
			beginTimeMillis = 0;
		}
	}

	boolean isProcessingTimeOut(long timeout) {
		long _begin = beginTimeMillis;
		// Reads a local copy so the zero check and the subtraction see the same start; for
		// example, start 1000, now 62000 and timeout 60000 give true.
		return _begin != 0 && System.currentTimeMillis() - _begin > timeout;
	}

	void exit() {
		runFlag = false;
		// The interrupt wakes the thread if it is waiting for a task; a running task is not
		// stopped, and the cleared flag ends the loop once it finishes.
		interrupt();
	}
}
