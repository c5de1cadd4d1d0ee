/*
 * Callback that receives an application message with its module data.
 */
package com.talletia.sapi.protocol;

public interface TcpMessageListener {
    public void messageReceived(AppMsg appMsg, byte[] moduleData);
}
