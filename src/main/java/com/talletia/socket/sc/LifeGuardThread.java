package com.talletia.socket.sc;

import com.talletia._utillog.JOSLogger;

/**
 * checks the pool for timed out objects
 */
public class LifeGuardThread implements Runnable {

	// create the log of the life guard thread
	static JOSLogger logger = JOSLogger
			.getLogger(LifeGuardThread.class);

	private long interval;

	private MmlPool pool;

	public LifeGuardThread(MmlPool pool) {
		this.pool = pool;
		interval = 300000;
	}

	public void run() {
		while (true) {
			if (pool.numCheckedOutObjects() > 0) {
				pool.checkTimeout();
			} else {
				try {
					Thread.sleep(interval);
				} catch (InterruptedException ie) {
				}
			}
		}
	}
}
