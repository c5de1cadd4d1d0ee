package com.talletia.log;

import java.util.TimerTask;

/**
 * A task that Scheduler runs at each time its ScheduleIterator gives, until cancel is called.
 */
public abstract class SchedulerTask implements Runnable {

	final Object lock = new Object();

	boolean cancelled = false;

	TimerTask timerTask;

	protected SchedulerTask() {
	}

	public abstract void run();

	public boolean cancel() {
		synchronized (lock) {
			if (timerTask != null) {
				timerTask.cancel();
			}
			boolean result = !cancelled;
			cancelled = true;
			return result;
		}
	}
}
