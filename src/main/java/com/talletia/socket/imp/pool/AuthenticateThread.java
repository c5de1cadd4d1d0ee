/*
 * Authenticates one client on its own thread under an AuthProcMonitor that can interrupt it. After
 * resetting the flag and starting the monitor, it pauses 100 ms and then calls authenticate.
 */
package com.talletia.socket.imp.pool;

import com.talletia._utillog.JOSLogger;
import com.talletia.socket.imp.client.SocketClientImp;
import com.talletia.socket.imp.manager.PoolManager;

public class AuthenticateThread
    extends Thread
{
    static JOSLogger logger = JOSLogger.getLogger(AuthenticateThread.class);
    private SocketClientImp socketClientImp;
    public Thread monitor;
    
    public AuthenticateThread(SocketClientImp _socketClientImp)
    {
        this.socketClientImp = _socketClientImp;
    }
    
    public void run()
    {
        // The reset must come before the monitor starts, or a true left from an earlier attempt
        // would end the monitor at once.
        PoolManager.authSuccess.put(this.socketClientImp.alias, Boolean.FALSE);
        
        this.monitor = new Thread(new AuthProcMonitor(this.socketClientImp, this));
        
        this.monitor.start();
        
        logger.info("the SocketPool " + this.socketClientImp.alias + " authenticate thread ...");
        try
        {
            sleep(100L);
        }
        catch (Exception ex) {}
        this.socketClientImp.authenticate();
    }
}
