/*
 * Builds the MmlPool for one alias on its own thread and registers it in a shared table.
 */
package com.talletia.socket.sc;

import com.talletia._utillog.JOSLogger;

import java.util.Hashtable;

/**
 * pool init thread
 */
public class InitThread implements Runnable {

	static JOSLogger logger = JOSLogger.getLogger(InitThread.class);
	Hashtable pools;
	String alias;

	public InitThread(Hashtable pools, String alias) {
		this.pools = pools;
		this.alias = alias;
	}

	/**
	 * Hashtable put replaces any pool already stored under the same alias.
	 */
	public void run() {
		logger.debug("begin run()");
		// put the alias into the hashtable
		pools.put(alias, new MmlPool(alias));
		logger.debug("end run()");
	}

}
