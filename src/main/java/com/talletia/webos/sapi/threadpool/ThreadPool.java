package com.talletia.webos.sapi.threadpool;

/**
 * 线程池接口
 */
public interface ThreadPool {
	/**
	 * 加入任务，等待任务数已达上限时返回false
	 */
	boolean newTask(WebOsTask task);
}
