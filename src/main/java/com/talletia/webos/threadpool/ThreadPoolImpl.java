/*
 * Bounded FIFO task queue shared by ProcessThreads. newTask appends under the taskList lock and
 * refuses tasks once maxWaitingTask are waiting; nextTask blocks on the same lock until one
 * arrives. The constructor starts initPoolSize daemon threads and then the monitor, so the pool is
 * working as soon as it is built.
 */
package com.talletia.webos.threadpool;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.sapi.threadpool.ThreadPool;
import com.talletia.webos.sapi.threadpool.WebOsTask;

import java.util.LinkedList;
import java.util.List;

/**
 * 线程池：taskList中的任务由ProcessThread执行，ThreadPoolMonitor增减线程并检查超时
 */
class ThreadPoolImpl implements ThreadPool {
	static JOSLogger logger = JOSLogger.getLogger(ThreadPoolImpl.class);

	String name;
	LinkedList threadList = new LinkedList();
	List taskList = new LinkedList();
	/** 任务处理超时(毫秒) */
	long processTimeout;
	/**
	 * Only printed by toString here.
	 */
	int timeoutThdNum = 0;
	int initPoolSize;
	int maxPoolSize;
	int maxWaitingTask;
	ThreadGroup threadGroup;
	int processThreadNameId = 0;
	ThreadPoolMonitor monitor;

	ThreadPoolImpl(String name, int initPoolSize, int maxPoolSize, int maxWaitingTask, long processTimeout) {
		this.name = name;
		this.initPoolSize = initPoolSize;
		// Never below initPoolSize; for example, init 5 and max 3 give 5.
		this.maxPoolSize = Math.max(initPoolSize, maxPoolSize);
		this.maxWaitingTask = maxWaitingTask;
		this.processTimeout = processTimeout;
		this.threadGroup = new ThreadGroup(name);
		for (int i = 0; i < initPoolSize; i++) {
			// Pre-increment names threads like default1, default2.
			ProcessThread _processThread = new ProcessThread(this, threadGroup, name + (++processThreadNameId));
			_processThread.setDaemon(true);
			_processThread.start();
			threadList.addLast(_processThread);
		}
		monitor = new ThreadPoolMonitor(this);
		monitor.setDaemon(true);
		monitor.start();
	}

	public String getName() {
		return name;
	}

	public int getInitPoolSize() {
		return initPoolSize;
	}

	public boolean newTask(WebOsTask task) {
		synchronized (taskList) {
			// With maxWaitingTask 1000, the 1001st waiting task is refused and logged; tasks
			// already taken by threads do not count.
			if (taskList.size() >= maxWaitingTask) {
				logger.warn("[" + name + "] waiting task full(" + maxWaitingTask + "), task "
						+ task.getTaskName() + " discarded.");
				return false;
			}
			taskList.add(task);
			// Wakes one waiting ProcessThread, which is enough for one new task.
			taskList.notify();
		}
		return true;
	}

	/**
	 * 取下一个任务，无任务时等待
	 */
	WebOsTask nextTask() throws InterruptedException {
		synchronized (taskList) {
			// The loop re-checks after each wakeup, since another thread may have taken the task
			// first.
			while (taskList.isEmpty()) {
				taskList.wait();
			}
			// remove(0) keeps the tasks in first-in, first-out order.
			return (WebOsTask) taskList.remove(0);
		}
	}

	/**
	 * 清除已退出的线程
	 */
	void clean() {
		// Drops the waiting tasks as well as the thread list.
		synchronized (taskList) {
			taskList.clear();
		}
		threadList.clear();
	}

	public String toString() {
		return "threads=" + threadList.size() + ", waitingTasks=" + taskList.size() + ", timeoutThreads="
				+ timeoutThdNum + ", initPoolSize=" + initPoolSize + ", maxPoolSize=" + maxPoolSize
				+ ", maxWaitingTask=" + maxWaitingTask + ", processTimeout=" + processTimeout;
	}
}
