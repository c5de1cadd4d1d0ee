/*
 * Callback that receives an incoming message header and its body bytes.
 */
package com.talletia.webos.sapi.socketr01;

public abstract interface TcpMessageListener {

    public abstract void messageReceived(AppMsg msg, byte[] body);
}
