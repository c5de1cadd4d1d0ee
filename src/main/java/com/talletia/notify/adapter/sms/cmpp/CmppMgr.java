package com.talletia.notify.adapter.sms.cmpp;

import com.talletia._utillog.JOSLogger;
import com.talletia.notify.adapter.ConnectionFailedException;

/**
 * Process-wide holder of the CMPP message link and the send and receive threads built on it.
 */
public class CmppMgr 
{
    static JOSLogger logger = JOSLogger.getLogger(CmppMgr.class);

    // connection and sender thread used to send messages
    sendThread send;

    message mess;

    public static volatile CmppMgr cmppManager = null;

    // lock guarding the creation of the singleton
    public static Object block = new Object();

    /**
     * Uses double-checked creation under block. init() is called on the new instance before it is
     * assigned to cmppManager, and it is assigned only when the connection succeeded.
     */
    public static CmppMgr getInstance()
    {
        if (cmppManager == null)
        {
            synchronized (block)
            {
                if (cmppManager == null)
                {
                    CmppMgr sm = new CmppMgr();
                    sm.init();
                    if (sm.send == null)
                    {
                        return sm;
                    }
                    cmppManager = sm;
                }
            }
        }
        return cmppManager;
    }

    /**@@ -----------------------------------------------------
    *  init cmpp adapter
    *  @ret null
    *------------------------------------------------------*/
    public void init()
    {
    	mess = new message();
        int code = 0;
        code = mess.sendConnect();
        
        logger.info("CMPP Connect result:"+code);
        // A negative connect code starts no threads, and the instance is not stored as the
        // singleton.
        if (code < 0)
        {
            logger.info("cmpp Connect failed...");

        } 
        else
        {   
        	int totals=0;
            // The loop body runs exactly once, so one sender and one receiver share the message
            // object.
            for (int i = 0; i < 1; i++)
            {
                send = new sendThread(mess);
                send.start();
                recvThread recv = new recvThread(mess, send);
                recv.start();
                
            }
        }
    }

    /**@@ -----------------------------------------------------
    *  send message
    *  @ret null
    *------------------------------------------------------*/
    public void send(String shortMessage, String msgDestination)
    
    throws ConnectionFailedException
    {
        // A negative result from the sender thread is reported as ConnectionFailedException.
        if (this.send == null || this.send.sendMessage(shortMessage, msgDestination) < 0)
        {
            throw new ConnectionFailedException("cmpp conn failed");
        }
    }

    /**@@ -----------------------------------------------------
    *  send binary message
    *  @ret null
    *------------------------------------------------------*/
    public void send(byte[] shortMessage, String msgDestination)
    throws ConnectionFailedException
    {
        if (this.send == null || this.send.sendMessage(shortMessage, 4, msgDestination) < 0)
        {
            throw new ConnectionFailedException("cmpp conn failed");
        }
    }

    public static void main(String[] args)
    {
       CmppMgr adapter = getInstance();
       try
       {
	       for (int i = 0; i < 3; i++)
	       {
	           adapter.send("hello cmpp!", "13900000000");
	       }
       }
       catch(ConnectionFailedException ex)
       {
           ex.printStackTrace();
       }
    }
}
