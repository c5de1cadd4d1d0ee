/*
 * Loops without end sending a request on the given pool. It logs the outgoing message and the
 * reply at FINEST through the shared ThreadLog logger, and logs each failure with its exception.
 */
package com.talletia.socket.imp.test;

import com.talletia.socket.imp.pool.SocketPool;

import java.util.logging.Level;

class Test08010101Thread implements Runnable{
	SocketPool pool;
	public Test08010101Thread(SocketPool pool){
		try{
			this.pool=pool;
		}catch(Exception err){
			err.printStackTrace();			
		}
	}
    private static final String msg08010101=new String("0042080101010000######$$$$$$000000");
    public void run() {
            while(true){
                    try{
                            StringBuffer sb=new StringBuffer();
							String index=pool.getAllotIDByString();
            				sb.append(msg08010101);
            				sb.append(index);
            				sb.append("0110");
							// The message is logged before it is sent, so a failed exchange still
							// leaves the outgoing text in the log.
							ThreadLog.getLogger("CRBT_BIND_RC").log(Level.FINEST,"bind-get random number(send):"+sb.toString());
							// The send and receive run while the log text is built, before log()
							// is called, so they happen even when FINEST records are filtered out.
							ThreadLog.getLogger("CRBT_BIND_RC").log(Level.FINEST,"bind-get random number(get):"+pool.receivePackage(index,pool.sendPackage(sb.toString())));
                            Thread.sleep(1000);
                            sb=null;
                    }catch(Exception err){
						// Failures are logged at WARNING. The loop waits the same second before
						// the next attempt.
						err.printStackTrace();
						ThreadLog.getLogger("CRBT_BIND_RC").log(Level.WARNING,"绑定-随机数请求(超时)",err);
						try{
							Thread.sleep(1000);
						}catch(InterruptedException ie){
						}
                    }
            }
    }
}
