/*
 * Runs a pool's heartbeat check forever, pausing the configured number of seconds between checks.
 */
package com.talletia.socket.sc;

import com.talletia._utillog.JOSLogger;

/**
 * 心跳包监视线程
 */
public class HeartBeatThread implements Runnable {
   
    static JOSLogger logger=JOSLogger.getLogger(HeartBeatThread.class);
    //心跳包发送间隔,秒
    private long interval;
    //MmlPool    
    private MmlPool pool;
    public HeartBeatThread(MmlPool pool) {
        this.pool=pool;
        //心跳包发送间隔
        interval=Long.parseLong((String)this.pool.attributeTable.get("hbinterval"));
    }

    public void run() {    
        while(true) {
            try {
            	pool.heartbeatCheck();
                // The interval is in seconds; for example, an hbinterval of "30" sleeps 30000 ms.
                Thread.sleep(interval*1000);                               
            } catch (InterruptedException iee) {
               // On interruption the thread waits a further 30 seconds and resumes the loop, so it
               // never exits on its own.
               try {
            	   Thread.sleep(30000);
               } catch(Exception ex) {}
            }
        }
    }
}
