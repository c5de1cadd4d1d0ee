/*
 * Starts ten threads that each run Test08010101Thread in a loop against the given pool. The
 * constructor creates all ten before starting any.
 */
package com.talletia.socket.imp.test;

import com.talletia.socket.imp.pool.SocketPool;

/**
 * 绑定-随机数请求
 */
class CRBT_BIND_RC{
	/**
	 * Static, so every instance refills the same array.
	 */
	protected static Thread [] ThreadGroupCRBT_BIND_RC;
	protected SocketPool pool;
	static{
		ThreadGroupCRBT_BIND_RC=new Thread[10];
	}
	public CRBT_BIND_RC(SocketPool pool){
			try{
				this.pool=pool;
				for(int i=0;i<ThreadGroupCRBT_BIND_RC.length;i++){
					ThreadGroupCRBT_BIND_RC[i]=new Thread(new Test08010101Thread(pool));
				}
				for(int k=0;k<ThreadGroupCRBT_BIND_RC.length;k++){
					ThreadGroupCRBT_BIND_RC[k].start();
				}
			}catch(Exception err){
				err.printStackTrace();
			}
	}
}
