/*
 * Detects the system clock stepping backwards. Each inspect call runs check on a new thread. That
 * check compares the current time with the time stored by the previous check. On a backward step
 * it prints a warning and, if the SNMP agent is started, sends a jump alarm. The first check
 * compares with 0, so it never flags.
 */
package com.talletia.jos.monitor.time;

import com.talletia.snmp.WebServerSnmpAgent;

public class InspectTime {
    /**
     * Minus five minutes in milliseconds; only a backward step larger than this is flagged.
     */
    private final long diff = -5*60*1000;
    private long current;
    private long last = 0;
    
    static InspectTime instance = null;
    
    public synchronized static InspectTime getInstance(){
        if(instance == null)
            instance = new InspectTime();
        return instance;
    }
    
    private boolean compareTime() {
        boolean flag = false;
        current = System.currentTimeMillis();
        if (current - last < diff) {
            flag = true;
            System.out.println("[WARN]OS time jump change current=" + current + " last=" + last); 
        }
        last = current;
        return flag;
    }
    
    private void check()
    {
        long before;
        long now;
        boolean jumped;
        synchronized (this) {
            before = last;
            jumped = compareTime();
            now = current;
        }
        if (jumped) { 
            //could send trap
            if (WebServerSnmpAgent.isStart()) { 
                WebServerSnmpAgent.getInstance().sendJumpAlarm(before, now); 
            }
        }
    }

    public void inspect()
    {
        Runnable r = new Runnable(){
            public void run(){
                check();
            }
        };
        new Thread(r).start();
    }

}
