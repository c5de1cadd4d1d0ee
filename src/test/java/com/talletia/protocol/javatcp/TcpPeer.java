package com.talletia.protocol.javatcp;

import com.talletia.sapi.protocol.AppMsg;
import com.talletia.sapi.protocol.PID;
import com.talletia.sapi.protocol.TcpMessageListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Test peer module: records every message, answers 42803 (IPTV_SEND) with 42804 and 30056
 * (ping) with 30057, both with the same body. As a main it is a second module in its own JVM:
 * it sends a ping and an IPTV_SEND to the named module, prints what came back and serves until
 * its stdin closes.
 */
public class TcpPeer implements TcpMessageListener {

	final BlockingQueue<AppMsg> received = new LinkedBlockingQueue<AppMsg>();

	public void messageReceived(AppMsg msg, byte[] body) {
		received.add(msg);
		System.out.println("RECEIVED " + msg.iEvent + " " + new String(body, 0, Math.min(msg.iLen, 8)));
		if (msg.iEvent == 42803 || msg.iEvent == 30056) {
			TCPServiceImpl.getInstance().ASEND(msg.iEvent + 1, body, msg.iLen, msg.tReceiver, msg.tSender);
		}
	}

	public static void main(String[] args) throws Exception {
		TCPServiceImpl tcp = TCPServiceImpl.getInstance();
		tcp.addMessageListener(new TcpPeer(), 86);
		PID self = tcp.getLocalPID(86);
		PID peer = tcp.getModulePID(args[0], 86);
		for (int i = 0; i < 100 && !tcp.linkCanWork(peer.iPost, peer.iModule); i++) {
			Thread.sleep(100);
		}
		byte[] body = "ping0001".getBytes();
		System.out.println("ASEND " + tcp.ASEND(30056, body, body.length, self, peer));
		int[] ret = new int[1];
		AppMsg rsp = tcp.IPTV_SEND(42803, body, body.length, self, peer, 5, ret);
		System.out.println("IPTV_SEND " + ret[0] + (rsp == null ? "" : " " + rsp.iEvent + " " + new String(rsp.byBody)));
		while (System.in.read() >= 0) {
		}
	}
}
