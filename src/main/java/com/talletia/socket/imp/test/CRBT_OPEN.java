/*
 * Starts ten threads that each loop Test01010101Thread on the given pool as soon as the object is
 * built. The thread array is static and shared by all instances.
 */
package com.talletia.socket.imp.test;

import com.talletia.socket.imp.pool.SocketPool;

class CRBT_OPEN{
	protected static Thread [] ThreadGroupCRBT_OPEN;
	protected SocketPool pool;
	static{
		ThreadGroupCRBT_OPEN=new Thread[10];
	}
	public CRBT_OPEN(SocketPool pool){
		this.pool=pool;
		for(int i=0;i<ThreadGroupCRBT_OPEN.length;i++){
			ThreadGroupCRBT_OPEN[i]=new Thread(new Test01010101Thread(pool));
		}
		for(int k=0;k<ThreadGroupCRBT_OPEN.length;k++){
			ThreadGroupCRBT_OPEN[k].start();
		}
	}
}
