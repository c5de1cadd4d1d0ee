/*
 * Message listener that ignores both the request and the raw bytes and prints one fixed line to
 * standard output per message.
 */
package com.talletia.protocol.javatcp;

import com.talletia.sapi.protocol.AppMsg;
import com.talletia.sapi.protocol.TcpMessageListener;

class ListenerForIptv implements TcpMessageListener {
	@Override
	public void messageReceived(AppMsg request, byte[] rawMsg) {
		System.out.println("================= response OK ===================");
	}
}
