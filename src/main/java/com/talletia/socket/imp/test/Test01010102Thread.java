/*
 * Loops without end sending a request on the given pool and printing each reply. It paces itself
 * at one attempt per second, sleeping after a success and calling pause after a failure.
 */
package com.talletia.socket.imp.test;

import com.talletia.socket.imp.pool.SocketPool;
import com.talletia.socket.imp.util.TimeOutException;

class Test01010102Thread implements Runnable{
	SocketPool pool;
        public Test01010102Thread(SocketPool pool){
                this.pool=pool;
        }
        private static final String msg01010102=new String("0066010101020000######$$$$$$000000");
        
        public void run() {
                while(true){
                        try{
                                StringBuffer sb=new StringBuffer();
								// A fresh ID per request, written between the fixed prefix and
								// tail and also given to receivePackage.
								String index=pool.getAllotIDByString();
                				sb.append(msg01010102);
                				sb.append(index);
                				sb.append("13000000000         11111111");
                                // The send happens while the print argument is built, so nothing
                                // is printed when either call throws.
                                System.out.println("ThreadGroupCRBT_CLOSE:"+
                                        pool.receivePackage(index,pool.sendPackage(sb.toString())));
                                // A TimeOutException and any other error are both printed, and
                                // the loop waits before it retries.
                                Thread.sleep(1000);
                                sb=null;
                        }catch(TimeOutException err){
                                err.printStackTrace();
                                pause();
                        }catch(Exception err){
                                err.printStackTrace();
                                pause();
                        }
                }
        }

        /**
         * Sleeps one second. An interrupt ends the sleep early and is dropped, so the loop carries
         * on.
         */
        private static void pause(){
                try{
                        Thread.sleep(1000);
                }catch(InterruptedException ie){
                }
        }
}
