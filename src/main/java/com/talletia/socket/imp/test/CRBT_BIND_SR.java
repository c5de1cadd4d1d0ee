/*
 * Starts ten threads that each loop Test08010102Thread on the given pool as soon as the object is
 * constructed.
 */
package com.talletia.socket.imp.test;

import com.talletia.socket.imp.pool.SocketPool;

class CRBT_BIND_SR {
	/**
	 * Static, so a second instance overwrites the stored threads.
	 */
	protected static Thread [] ThreadGroupCRBT_BIND_SR;
	protected SocketPool pool;
	static{
		ThreadGroupCRBT_BIND_SR=new Thread[10];
	}
	public CRBT_BIND_SR(SocketPool pool){
		this.pool=pool;
		for(int i=0;i<ThreadGroupCRBT_BIND_SR.length;i++){
			ThreadGroupCRBT_BIND_SR[i]=new Thread(new Test08010102Thread(pool));
		}
		for(int k=0;k<ThreadGroupCRBT_BIND_SR.length;k++){
			ThreadGroupCRBT_BIND_SR[k].start();
		}
	}
}
