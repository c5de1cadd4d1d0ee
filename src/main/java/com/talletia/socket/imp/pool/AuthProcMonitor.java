/*
 * Runs alongside one AuthenticateThread and gives up on it if PoolManager.authSuccess for the
 * client's alias is not set true in time. In that case it interrupts that thread and cleans up the
 * client.
 */
package com.talletia.socket.imp.pool;

import com.talletia._utillog.JOSLogger;
import com.talletia.socket.imp.client.SocketClientImp;
import com.talletia.socket.imp.manager.PoolManager;

/**
 * Watchdog for one authentication attempt. It polls the alias's authSuccess flag every 500 ms;
 * after more than 20 polls (about 10.5 s) it interrupts the authenticating thread and cleans up the
 * client.
 */
public class AuthProcMonitor
    implements Runnable
{
    static JOSLogger logger = JOSLogger.getLogger(AuthProcMonitor.class);
    private SocketClientImp socketClientImp;
    private Thread auththread;
    
    public AuthProcMonitor(SocketClientImp _socketClientImp, Thread _auththread)
    {
        this.socketClientImp = _socketClientImp;
        this.auththread = _auththread;
    }
    
    public void run()
    {
        int count = 0;
        logger.info("the SocketPool " + this.socketClientImp.alias + " authProcMonitor thread started.");
        // The flag is read before each pass, and its turning true from any thread ends the loop
        // normally without cleanup.
        while (!PoolManager.authSuccess.get(this.socketClientImp.alias).booleanValue()) {
            try
            {
                Thread.sleep(500L);
                // Counted only after a full sleep, so an interrupted sleep is logged but not
                // counted; the 21st completed poll triggers the timeout.
                count++;
                if (count > 20)
                {
                    logger.info("the SocketPool " + this.socketClientImp.alias + " authenticate time out.");
                    
                    this.auththread.interrupt();
                    this.socketClientImp.cleanUp();
                    // Stops polling once the client has been cleaned up.
                    break;
                }
            }
            catch (Exception ex)
            {
                logger.error(ex);
            }
        }
        logger.info("the SocketPool " + this.socketClientImp.alias + " authProcMonitor thread over.");
    }
}
