/*
 * Loops without end on the given pool: it builds a message from a fixed prefix, a fresh ID from
 * the pool and a fixed tail, sends it, waits for the reply and prints it.
 */
package com.talletia.socket.imp.test;

import com.talletia.socket.imp.pool.SocketPool;

class Test01010101Thread implements Runnable{
	SocketPool pool;
    public Test01010101Thread(SocketPool pool){
            this.pool=pool;
    }
    private static final String msg01010101=new String("0068010101010000######$$$$$$000000");
    public void run() {
            while(true){
                    try{
                            StringBuffer sb=new StringBuffer();
							// The same ID is appended to the message and also passed as the first
							// argument to receivePackage.
							String index=pool.getAllotIDByString();
            				sb.append(msg01010101);
            				sb.append(index);
            				sb.append("13000000000         1111111102");
                            // sendPackage runs first and its result becomes receivePackage's
                            // second argument. A failure in either call lands in the catch below.
                            System.out.println("ThreadGroupCRBT_OPEN:"+
                                    pool.receivePackage(index,pool.sendPackage(sb.toString())));
                            // Each thread sends about once per second. After an exception the
                            // catch below waits the same interval before the next attempt.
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
