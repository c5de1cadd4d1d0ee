/*
 * Daemon thread with its own FIFO queue: addTask appends under the queue lock and wakes the
 * worker. The worker runs tasks one at a time, outside the lock.
 */
package com.talletia.webos.threadpool;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.sapi.threadpool.WebOsTask;

import java.util.LinkedList;

/**
 * 单线程按加入顺序执行任务
 */
public class SingleThreadWorker extends Thread {
	static JOSLogger logger = JOSLogger.getLogger(SingleThreadWorker.class);

	private LinkedList taskList = new LinkedList();

	public SingleThreadWorker() {
		super("SingleThreadWorker");
		setDaemon(true);
	}

	public void addTask(WebOsTask task) {
		synchronized (taskList) {
			taskList.addLast(task);
			// notify is enough because only this one thread waits on the list.
			taskList.notify();
		}
	}

	public void run() {
		while (true) {
			WebOsTask _task;
			synchronized (taskList) {
				while (taskList.isEmpty()) {
					try {
						taskList.wait();
					} catch (InterruptedException e) {
						// An interrupt while idle ends the thread for good.
						return;
					}
				}
				_task = (WebOsTask) taskList.removeFirst();
			}
			try {
				// Runs outside the lock so that addTask is not blocked by a long task.
				_task.process();
			} catch (Throwable e) {
				logger.error("task " + _task.getTaskName() + " error.", e);
			}
		}
	}
}
