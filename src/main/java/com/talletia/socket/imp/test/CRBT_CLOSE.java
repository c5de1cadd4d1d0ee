/*
 * Starts ten threads that each loop Test01010102Thread on the given pool as soon as the object is
 * built. The thread array is static and shared by all instances.
 */
package com.talletia.socket.imp.test;

import com.talletia.socket.imp.pool.SocketPool;

class CRBT_CLOSE{
	protected static Thread [] ThreadGroupCRBT_CLOSE;
	protected SocketPool pool;
	static{
		ThreadGroupCRBT_CLOSE=new Thread[10];
	}
	public CRBT_CLOSE(SocketPool pool){
		this.pool=pool;
		for(int i=0;i<ThreadGroupCRBT_CLOSE.length;i++){
			ThreadGroupCRBT_CLOSE[i]=new Thread(new Test01010102Thread(pool));
		}
		for(int k=0;k<ThreadGroupCRBT_CLOSE.length;k++){
			ThreadGroupCRBT_CLOSE[k].start();
		}
	}
}
