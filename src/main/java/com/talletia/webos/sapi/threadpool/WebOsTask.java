/*
 * A unit of work with a name and an id; process may throw any Exception.
 */
package com.talletia.webos.sapi.threadpool;

/**
 * 线程池任务接口
 */
public interface WebOsTask {
	String getTaskName();

	int getTaskId();

	void process() throws Exception;
}
