/*
 * Runs a background thread that watches the thread pool it is given, growing it when too many
 * tasks are queued and shrinking it when idle. Each pass of the loop records its start time,
 * rebalances the pool and then sleeps one second. Every third pass it removes and stops worker
 * threads that have run too long, and every thirtieth pass it logs the pool's state. waitToExit
 * lets the loop stop only once the task list is empty, while halt stops it at once; an interrupt
 * during the sleep also ends the loop, and the pool's clean() runs last.
 */
package com.talletia.webos.threadpool;

import com.talletia._utillog.JOSLogger;

import java.util.Iterator;

/**
 * 线程池 Monitor服务线程类
 */
class ThreadPoolMonitor extends Thread {
	/**
	 * 日志操作
	 */
	static JOSLogger logger = JOSLogger.getLogger(ThreadPoolMonitor.class);

	/**
	 * 运行标志
	 */
	private boolean runFlag = true;

	/**
	 * 等待退出标志
	 */
	private boolean waitToExit = false;

	/**
	 * 与线程池对象关联
	 */
	private ThreadPoolImpl impl = null;

	/**
	 * 执行开始的系统时间
	 */
	private long beginTimeMillis = 0;

	ThreadPoolMonitor(ThreadPoolImpl impl) {
		this.impl = impl;
	}

	/**
	 * 执行服务处理
	 */
	public void run() {
		logger.info("[" + impl.getName() + "] monitor begin run()");

		int count = 0;

		while (runFlag) {

			// Stamped on every pass so that isRuningTimeOut can report a loop that has stalled for
			// more than ten seconds.
			beginTimeMillis = System.currentTimeMillis();

			// 线程池负载监视
			try {
				this.checkProcessStat();
			} catch (Exception e) {
				logger.error("[" + impl.getName()
						+ "] monitor checkProcessStat() error.", e);
			}

			// 线程释放
			try {
				count++;
				// Being interrupted here is treated as pool shutdown and ends the loop; other
				// exceptions are ignored.
				sleep(1000);
			} catch (InterruptedException e) {
				// 线程池关闭
				break;
			} catch (Exception e) {
			}

			// 检查处理线程超时情况
			if ((count % 3) == 0) {
				try {
					this.checkProcessTimeout();
				} catch (Exception e) {
					logger
							.error("[" + impl.getName()
									+ "] checkProcessTimeout() error.", e);
				}
			}

			// 线程池状态打印
			if ((count % 30) == 0) {
				// Resetting at 30 keeps count small, and since 30 is a multiple of 3 the timeout
				// check keeps its three-pass rhythm.
				count = 0;
				logger
						.info("----------------------------------------------------------------------");
				logger.info("[ThreadPool][" + impl.getName() + "] " + impl);
				logger
						.info("----------------------------------------------------------------------");
			}
		}

		// 清楚处理完毕的线程
		impl.clean();

		logger.info("[" + impl.getName() + "] monitor exit.");
	}

	/**
	 * 检查处理线程超时情况
	 */
	private void checkProcessTimeout() {

		logger.trace("[" + impl.getName() + "] begin checkProcessTimeout()");

		for (int i = 0; i < impl.threadList.size(); i++) {
			ProcessThread _processThread = (ProcessThread) impl.threadList
					.get(i);
			if (_processThread.isProcessingTimeOut(impl.processTimeout)) {
				// 处理超时
				impl.timeoutThdNum++;
				impl.threadList.remove(i);
				// Stepping back keeps the index on the element that shifted into slot i after the
				// removal.
				i--;
				_processThread.exit();
			}
		}

		logger.trace("[" + impl.getName() + "] end checkProcessTimeout()");
	}

	/**
	 * 线程池负载监视
	 */
	private void checkProcessStat() {

		int _taskSize = impl.taskList.size();

		// 检测方法是否已经完成
		if (waitToExit == true && _taskSize == 0) {
			runFlag = false;
			Iterator it = impl.threadList.iterator();
			while (it.hasNext()) {
				ProcessThread _processThread = (ProcessThread) it.next();
				_processThread.exit();
			}
			impl.threadList.clear();
		}

		int _threadSize = impl.threadList.size();

		// 线程池是否需要扩大和减小
		// 当task为0的时候，可以删除已处理完后的线程
		if (_taskSize > (_threadSize * 0.2)) {
			// 增加更多ProcessThread，有待于封装增加方法
			logger.debug("[" + impl.getName() + "] employ more ProcessThread now.");
			// Runs when tasks exceed 20% of threads, e.g. 3 tasks with 10 threads (3 > 2.0). Adds
			// up to initPoolSize threads but stops at maxPoolSize.
			for (int i = 0; i < impl.getInitPoolSize(); i++) {
				if (impl.threadList.size() >= impl.maxPoolSize) {
					break;
				}
				ProcessThread _processThread = new ProcessThread(impl,
						impl.threadGroup, impl.name + (++impl.processThreadNameId));
				_processThread.setDaemon(true);
				_processThread.start();
				impl.threadList.addLast(_processThread);
			}
		} else if (_taskSize == 0 && _threadSize > impl.getInitPoolSize()) {
			// 减小线程池
			ProcessThread _processThread = (ProcessThread) impl.threadList
					.removeFirst();
			// Only one thread is removed per pass, so idle threads above initPoolSize are shed
			// about one per second.
			_processThread.exit();
		}

	}

	/**
	 * 指示线程函数退出，但是要保证线程池中的task全部运行
	 */
	void waitToExit() {
		waitToExit = true;
		logger.info("[" + impl.getName() + "] monitor set waitToExit.");
	}

	/**
	 * 指示线程池退出，线程池中的task不再运行
	 */
	void halt() {
		logger.info("[" + impl.getName() + "] monitor begin halt()");
		try {
			// Workers are told to exit but stay in threadList.
			runFlag = false;
			Iterator it = impl.threadList.iterator();
			while (it.hasNext()) {
				ProcessThread _processThread = (ProcessThread) it.next();
				_processThread.exit();
			}
		} catch (Exception e) {
			logger.warn("[" + impl.getName() + "] monitor halt error.", e);
		}
		logger.info("[" + impl.getName() + "] monitor end halt()");
	}

	/**
	 * 是否处理任务超时
	 */
	boolean isRuningTimeOut() {
		if (beginTimeMillis == 0)
			return false;
		return (System.currentTimeMillis() - beginTimeMillis) > 10000;
	}
}
