/*
 * Tests StreamServlet's redirection and the scheduling classes used alongside it. The first test
 * checks that, after init, standard output and error land in logs/stdout_0.log. The second pins
 * the times DailyIterator returns for a given hour, minute and second. The third drives Scheduler
 * with an iterator that fires every 20 ms and a task that cancels itself.
 */
package com.talletia.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class StreamServletTest {

	@Test
	public void initRedirectsOutAndErrIntoTheFirstFileOfTheRing() throws Exception {
		// The original streams are saved and restored in finally, because init replaces them for
		// the whole process and later tests would otherwise print into the log file.
		PrintStream out = System.out, err = System.err;
		String mark = "redirected " + System.nanoTime();
		new File("logs").mkdirs();
		try {
			new StreamServlet().init();
			Thread.sleep(1500);
			System.out.println(mark + " out");
			System.err.println(mark + " err");
			System.out.flush();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		String log = new String(Files.readAllBytes(new File("logs/stdout_0.log").toPath()), "UTF-8");
		assertTrue(log.contains(mark + " out") && log.contains(mark + " err"));
	}

	@Test
	public void dailyIteratorGivesTheNextTimeOfDayThenOneDayLater() {
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		midnight.add(Calendar.DATE, 1);
		// For 0:00:00, today's midnight has already passed, so the first next() is tomorrow's
		// midnight and each further call adds one day.
		DailyIterator daily = new DailyIterator(0, 0, 0);
		assertEquals(midnight.getTime(), daily.next());
		midnight.add(Calendar.DATE, 1);
		assertEquals(midnight.getTime(), daily.next());

		Calendar late = Calendar.getInstance();
		late.set(Calendar.HOUR_OF_DAY, 23);
		late.set(Calendar.MINUTE, 59);
		late.set(Calendar.SECOND, 59);
		late.set(Calendar.MILLISECOND, 0);
		// 23:59:59 today is normally still ahead, so next() returns today's time rather than
		// tomorrow's.
		assertEquals(late.getTime(), new DailyIterator(23, 59, 59).next());
	}

	@Test
	public void schedulerRunsTheTaskAtEachTimeUntilCancelled() throws Exception {
		final CountDownLatch runs = new CountDownLatch(3);
		final SchedulerTask task = new SchedulerTask() {
			public void run() {
				runs.countDown();
				// The latch goes 3, 2, 1. The task cancels on its second run, so the count should
				// stop at 1.
				if (runs.getCount() == 1) {
					cancel();
				}
			}
		};
		new Scheduler().schedule(task, new ScheduleIterator() {
			public Date next() {
				return new Date(System.currentTimeMillis() + 20);
			}
		});
		// The await must time out with the count still at 1, showing that no third run came
		// despite the 20 ms iterator.
		assertTrue(!runs.await(500, TimeUnit.MILLISECONDS));
		assertEquals(1, runs.getCount());
	}
}
