/*
 * Single consumer of SocketManager.msgList: it takes queued frames (header plus body) one at a
 * time in arrival order and passes each to MessageTransfer.dispatchMessage. ConnHandler threads
 * add to the same list and notify on it.
 */
package com.talletia.webos.socketr01;

import com.talletia._utillog.JOSLogger;

/**
 * 消息分发的线程 dispatch all the received message
 */
class MessageDispatcher extends Thread
{
    static JOSLogger logger = JOSLogger.getLogger(MessageDispatcher.class);
    private volatile boolean runFlag = true;

    public void run()
    {
        while (runFlag)
        {
            try
            {
                byte[] _msgBytes = null;
                synchronized (SocketManager.msgList)
                {
                    // Waiting in 500 ms slices lets exit() take effect within about half a second
                    // even with no traffic, and emptiness is rechecked after each wakeup.
                    while (runFlag && SocketManager.msgList.isEmpty())
                    {
                        SocketManager.msgList.wait(500);
                    }
                    if (!SocketManager.msgList.isEmpty())
                    {
                        _msgBytes = (byte[])SocketManager.msgList.removeFirst();
                    }
                }

                // Dispatch runs outside the lock so that producers can keep queuing while a
                // message is handled; an exception from one message is logged and the loop
                // continues.
                if ((_msgBytes != null) && (_msgBytes.length > 0))
                {
                    logger.debug("now dispatch msg:" + _msgBytes);
                    MessageTransfer.dispatchMessage(_msgBytes);
                    _msgBytes = null;
                }
            }
            catch (Exception ex)
            {
                logger.error("R01Dispatcher error, ", ex);
            }
        }
    }

    public void exit()
    {
        this.runFlag = false;
    }
}
