package com.talletia.notify.adapter.sms;

import com.talletia.protocol.javatcp.TCPServiceImpl;
import com.talletia.sapi.protocol.AppMsg;
import com.talletia.sapi.protocol.TcpMessageListener;

/**
 * The SMS module in its own JVM (zteconfig.xml: notifyad/smsmodule.xml): prints each message to
 * its process 304 as "MODULE event hex-body" and serves until its stdin closes.
 */
public class SmsModulePeer implements TcpMessageListener {

	public void messageReceived(AppMsg msg, byte[] body) {
		StringBuilder sb = new StringBuilder("MODULE " + msg.iEvent + " ");
		for (int i = 0; i < msg.iLen; i++) {
			sb.append(String.format("%02x", body[i] & 0xff));
		}
		System.out.println(sb);
	}

	public static void main(String[] args) throws Exception {
		TCPServiceImpl.getInstance().addMessageListener(new SmsModulePeer(), 304);
		System.out.println("READY");
		while (System.in.read() >= 0) {
		}
	}
}
