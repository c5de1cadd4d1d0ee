package com.talletia.log;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a SchedulerTask on a timer thread at each time of its ScheduleIterator: after each run the
 * task is put on the timer again for the iterator's next time.
 */
public class Scheduler {

	private final Timer timer = new Timer(true);

	public void schedule(final SchedulerTask schedulerTask, final ScheduleIterator iterator) {
		Date time = iterator.next();
		if (time == null) {
			schedulerTask.cancel();
			return;
		}
		synchronized (schedulerTask.lock) {
			if (schedulerTask.cancelled) {
				return;
			}
			schedulerTask.timerTask = new TimerTask() {
				public void run() {
					schedulerTask.run();
					schedule(schedulerTask, iterator);
				}
			};
			timer.schedule(schedulerTask.timerTask, time);
		}
	}
}
