/*
 * Callback for one received internal message, with its body passed alongside.
 */
package com.talletia.webos.socketr01;

/**
 * R01内部的消息监听接口
 */
interface _ImplMessageListener {
	void messageReceived(_AppMsgImpl msg, byte[] body);
}
