/*
 * Test task that records "start", "stop" and "resume" with its key in the shared EVENTS list.
 * start blocks until exit is called or the thread is interrupted.
 */
package com.talletia.task;

import com.talletia.sapi.task.RunInfo;
import com.talletia.sapi.task.Taskable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A test task: records "start key", "stop key" and "resume key" in EVENTS and runs until exit.
 */
public class RecordTask implements Taskable {
	public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * volatile, so an exit call from another thread ends the start loop within about 100 ms.
	 */
	private volatile boolean running = true;
	private String key;
	private RunInfo info = new RunInfo();

	public void start(Map params) {
		key = (String) params.get("key");
		info.setRunContent("recording " + key);
		EVENTS.add("start " + key);
		// Wakes a thread waiting on the same params map once the start event is recorded.
		synchronized (params) {
			params.notify();
		}
		while (running) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void exit() {
		running = false;
	}

	public void stop() {
		EVENTS.add("stop " + key);
	}

	public void resume() {
		EVENTS.add("resume " + key);
	}

	public RunInfo getRunInfo() {
		return info;
	}
}
