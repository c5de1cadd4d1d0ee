/*
 * Checks that the "timer" pool hands out at most two timers at once and that removing one frees a
 * place; an unknown pool name gives null.
 */
package com.talletia.task;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.talletia.task.timerpool.TimerManager;
import com.talletia.task.timerpool.TimerPoolManager;

import java.util.Timer;

import org.junit.Test;

/**
 * The shipped timer pool "timer" (maxcon 2).
 */
public class TimerPoolTest {
	@Test
	public void poolCapsItsTimers() throws Exception {
		assertNull(TimerPoolManager.getPoolTime("none"));
		TimerManager pool = TimerPoolManager.getPoolTime("timer");
		Timer first = pool.getTimer();
		Timer second = pool.getTimer();
		try {
			pool.getTimer();
			fail("a third timer from a pool of 2");
		} catch (Exception e) {
		}
		// With first removed, a new timer fits; it is removed at once so that no timer stays
		// taken.
		pool.removeTimer(first);
		pool.removeTimer(pool.getTimer());
		pool.removeTimer(second);
	}
}
