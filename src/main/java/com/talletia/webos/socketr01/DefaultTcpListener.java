/*
 * Fallback listener implementing both listener interfaces; each callback only logs the message and
 * its body at info level. ListenerManager keeps one shared instance of it in defaultListener.
 */
package com.talletia.webos.socketr01;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.sapi.socketr01.AppMsg;
import com.talletia.webos.sapi.socketr01.TcpMessageListener;

/**
 * default TcpMessageListener, just log the messages
 */
class DefaultTcpListener implements TcpMessageListener,com.talletia.sapi.protocol.TcpMessageListener
{
    private static JOSLogger logger = JOSLogger.getLogger(DefaultTcpListener.class);

    public void messageReceived(final AppMsg msg, final byte[] body)
    {
        logger.info("defaultTcpListener receive webpro msg:" + msg + ", body="
                + body);
    }
    public void messageReceived(com.talletia.sapi.protocol.AppMsg msg, byte[] body)
    {
        logger.info("defaultTcpListener receive wsmap msg:" + msg + ", body="
                + body);
        
    }
}
