/*
 * Gets the "Colorring" pool from PoolManager and starts the close and open thread groups on it,
 * twenty looping threads in all.
 */
package com.talletia.socket.imp.test;

import com.talletia.socket.imp.manager.PoolManager;
import com.talletia.socket.imp.pool.SocketPool;

class SocketLoadRunner{
	public SocketLoadRunner(){
		SocketPool pool = PoolManager.getInstance().getPool("Colorring");
		new CRBT_CLOSE(pool);
		new CRBT_OPEN(pool);
	}
	public static void main(String[] args) {
		new SocketLoadRunner();
	}
}
