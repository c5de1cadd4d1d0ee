/*
 * Loops without end on the given pool: it builds a message from a fixed prefix, a fresh ID and a
 * fixed tail, sends it, and prints the reply, one attempt per second.
 */
package com.talletia.socket.imp.test;

import com.talletia.socket.imp.pool.SocketPool;

class Test08010102Thread implements Runnable{
	SocketPool pool;
        public Test08010102Thread(SocketPool pool){
                this.pool=pool;
        }
        private static final String msg08010102=new String("0080080101020000######$$$$$$000000");
        
        public void run() {
                while(true){
                        try{
                                StringBuffer sb = new StringBuffer();
								// The ID goes into the message and is passed to receivePackage
								// along with sendPackage's result.
								String index=pool.getAllotIDByString();
                				sb.append(msg08010102);
                				sb.append(index);
                				sb.append("25                    0016IMPV1.2CrbtITV10");
                                // Send and receive both run inside the print argument. A failure
                                // in either skips the print and goes to the catch.
                                System.out.println("ThreadGroupCRBT_BIND_RC:"+
                                        pool.receivePackage(index,pool.sendPackage(sb.toString())));
                                // Success paces the thread at one request per second. Exceptions
                                // are reported and then take the same pause.
                                Thread.sleep(1000);
                                sb=null;
                        }catch(Exception err){
                                err.printStackTrace();
                                try{
                                        Thread.sleep(1000);
                                }catch(InterruptedException ie){
                                }
                        }
                }
        }
}
