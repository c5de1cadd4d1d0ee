/*
 * Runs tasks on the thread pools and checks the outcomes through the tasks' own counters and
 * latches. The pools tested are the default pool from ThreadPoolManager, ThreadPoolImpl instances
 * built directly, and a SingleThreadWorker. The pool tests reach package-visible state
 * (threadList, timeoutThdNum, monitor). Each test halts the monitor of the pool it built so the
 * monitor's thread does not run past the test.
 */
package com.talletia.webos.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import com.talletia.webos.sapi.threadpool.WebOsTask;

public class ThreadPoolTest {

	/**
	 * Counts its start, blocks until the release latch reaches zero, then counts down done. A
	 * release latch made at zero lets the task run straight through. A latch of one that nothing
	 * counts down keeps its worker thread blocked for good.
	 */
	static class BlockingTask implements WebOsTask {
		AtomicInteger started;
		CountDownLatch release;
		CountDownLatch done;

		BlockingTask(AtomicInteger started, CountDownLatch release, CountDownLatch done) {
			this.started = started;
			this.release = release;
			this.done = done;
		}

		public String getTaskName() {
			return "blocking";
		}

		public int getTaskId() {
			return 0;
		}

		public void process() throws Exception {
			started.incrementAndGet();
			release.await();
			done.countDown();
		}
	}

	@Test
	public void defaultPoolFromConfigRunsTask() throws Exception {
		AtomicInteger started = new AtomicInteger();
		CountDownLatch done = new CountDownLatch(1);
		assertTrue(ThreadPoolManager.getInstance().getDefaultThdPool()
				.newTask(new BlockingTask(started, new CountDownLatch(0), done)));
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals("default", ((ThreadPoolImpl) ThreadPoolManager.getInstance().getDefaultThdPool()).getName());
	}

	@Test
	public void poolRunsUpToItsSizeQueuesAndRejectsTheRest() throws Exception {
		ThreadPoolImpl pool = new ThreadPoolImpl("t", 2, 2, 2, 60000);
		AtomicInteger started = new AtomicInteger();
		CountDownLatch release = new CountDownLatch(1);
		CountDownLatch done = new CountDownLatch(4);
		for (int i = 0; i < 2; i++) {
			assertTrue(pool.newTask(new BlockingTask(started, release, done)));
		}
		// Waits up to 5 s until both tasks are running, so the next submissions cannot land on an
		// idle thread.
		long end = System.currentTimeMillis() + 5000;
		while (started.get() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(pool.newTask(new BlockingTask(started, release, done)));
		assertTrue(pool.newTask(new BlockingTask(started, release, done)));
		// With two tasks running and two waiting, this fifth task is expected to be refused with
		// false.
		assertFalse(pool.newTask(new BlockingTask(started, release, done)));
		// After 1.5 s only two tasks have started and only two threads exist: the queued tasks
		// wait, and the pool does not grow past two threads.
		Thread.sleep(1500);
		assertEquals(2, started.get());
		assertEquals(2, pool.threadList.size());
		// All four tasks share this latch, so one count-down frees the two running tasks and lets
		// the two queued ones pass straight through; done was made with 4 to cover them all.
		release.countDown();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		pool.monitor.halt();
	}

	@Test
	public void monitorReplacesThreadStuckPastProcessTimeout() throws Exception {
		ThreadPoolImpl pool = new ThreadPoolImpl("s", 1, 1, 10, 500);
		AtomicInteger started = new AtomicInteger();
		CountDownLatch done = new CountDownLatch(1);
		// This task blocks for good, so with a single thread the next task can run only after the
		// monitor replaces the stuck thread; timeoutThdNum is then expected to be 1.
		pool.newTask(new BlockingTask(started, new CountDownLatch(1), new CountDownLatch(1)));
		pool.newTask(new BlockingTask(started, new CountDownLatch(0), done));
		assertTrue(done.await(8, TimeUnit.SECONDS));
		assertEquals(1, pool.timeoutThdNum);
		pool.monitor.halt();
	}

	@Test
	public void singleWorkerRunsTasksInOrder() throws Exception {
		// The worker thread appends to this buffer and the test thread reads it.
		final StringBuffer order = new StringBuffer();
		final CountDownLatch done = new CountDownLatch(3);
		SingleThreadWorker worker = new SingleThreadWorker();
		worker.start();
		for (int i = 0; i < 3; i++) {
			final int id = i;
			worker.addTask(new WebOsTask() {
				public String getTaskName() {
					return "t";
				}

				public int getTaskId() {
					return id;
				}

				public void process() throws Exception {
					order.append(id);
					done.countDown();
				}
			});
		}
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// "012" shows that the single worker ran the tasks in the order they were added.
		assertEquals("012", order.toString());
		worker.interrupt();
	}
}
