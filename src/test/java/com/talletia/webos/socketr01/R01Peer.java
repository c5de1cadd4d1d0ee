/*
 * Runs one R01 TCP stack in a child process and reports what happens as lines starting "R01PEER"
 * on standard output. As server it prints each message and answers events 2 and 5. As client it
 * waits for a working link, then sends an async message, a sync request, a sync request that gets
 * no answer and an IPTV request, and prints the results and the module's counters.
 */
package com.talletia.webos.socketr01;

import com.talletia.webos.sapi.socketr01.AppMsg;
import com.talletia.webos.sapi.socketr01.PID;
import com.talletia.webos.sapi.socketr01.SyncInvokeRet;
import com.talletia.webos.sapi.socketr01.TcpMessageListener;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;

/**
 * One R01 stack in its own JVM for R01StackTest: args[0] is a folder holding its own
 * com/talletia/zteconfig.xml, args[1] is "server" (answers) or "client" (sends and prints).
 */
public class R01Peer {

	public static void main(String[] args) throws Exception {
		Thread.currentThread().setContextClassLoader(
				new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, R01Peer.class.getClassLoader()) {
					public URL getResource(String name) {
						URL _url = findResource(name);
						return _url != null ? _url : super.getResource(name);
					}

					public Enumeration<URL> getResources(String name) throws IOException {
						Enumeration<URL> _urls = findResources(name);
						return _urls.hasMoreElements() ? _urls : super.getResources(name);
					}
				});
		final TCPServiceImpl tcp = TCPServiceImpl.getInstance();
		if ("server".equals(args[1])) {
			tcp.addMessageListener(new TcpMessageListener() {
				public void messageReceived(AppMsg msg, byte[] body) {
					System.out.println("R01PEER GOT " + msg.iEvent + " " + new String(body, 0, msg.iLen));
					if (msg.iEvent == 2) {
						// The reply keeps the request's 12-byte message ID and adds five bytes of
						// text. A first copy goes out with the ID's last byte raised by one, then
						// one with the exact ID, so the client's printout shows which of the two
						// its sync call took.
						byte[] _reply = new byte[msg.iLen + 5];
						System.arraycopy(body, 0, _reply, 0, 12);
						_reply[11]++;
						System.arraycopy("wrong".getBytes(), 0, _reply, 12, 5);
						tcp.ASEND(3, _reply, 17, msg.tReceiver, msg.tSender);
						_reply[11]--;
						System.arraycopy("right".getBytes(), 0, _reply, 12, 5);
						tcp.ASEND(3, _reply, 17, msg.tReceiver, msg.tSender);
					} else if (msg.iEvent == 5) {
						// Event 5 goes back unchanged as event 6.
						tcp.ASEND(6, body, msg.iLen, msg.tReceiver, msg.tSender);
					}
				}
			}, 8);
			System.out.println("R01PEER READY");
			// Runs until standard input closes, so the parent ends this process by closing its
			// input.
			while (System.in.read() >= 0) {
			}
			System.exit(0);
		}
		long _end = System.currentTimeMillis() + 15000;
		// Waits up to 15 seconds for linkCanWork(1, 134) and for receiveBeatCntSuccess to pass
		// zero before sending.
		while (!(tcp.linkCanWork(1, 134) && SocketManager.receiveBeatCntSuccess > 0) && System.currentTimeMillis() < _end) {
			Thread.sleep(100);
		}
		PID _sender = tcp.getLocalPID(7);
		PID _receiver = tcp.getModulePID("b", 8);
		System.out.println("R01PEER ASEND " + tcp.ASEND(1, "hello".getBytes(), 5, _sender, _receiver));
		byte[] _request = new byte[16];
		// A sync request starts with a 12-byte message ID built from the next sequence ID,
		// followed by "ping".
		System.arraycopy(R01Util.generateSyncMsgId(tcp.getMsgSeqId()), 0, _request, 0, 12);
		System.arraycopy("ping".getBytes(), 0, _request, 12, 4);
		SyncInvokeRet _ret = new SyncInvokeRet();
		AppMsg _reply = tcp.SSEND(2, _request, 16, _sender, _receiver, 5, _ret);
		// Prints the return value and the five text bytes after the reply's ID.
		System.out.println("R01PEER SSEND " + _ret.getValue() + " " + (_reply == null ? null : new String(_reply.byBody, 12, 5)));
		System.arraycopy(R01Util.generateSyncMsgId(tcp.getMsgSeqId()), 0, _request, 0, 12);
		_ret = new SyncInvokeRet();
		// The server does not answer event 4, so this call with timeout 1 shows the return value
		// left by a timeout.
		tcp.SSEND(4, _request, 16, _sender, _receiver, 1, _ret);
		System.out.println("R01PEER TIMEOUT " + _ret.getValue());
		int[] _iptvRet = new int[1];
		// The server answers event 5 with event 6; the result code and the reply's event are
		// printed.
		AppMsg _iptvReply = tcp.IPTV_SEND(5, _request, 16, _sender, _receiver, 5, _iptvRet);
		System.out.println("R01PEER IPTV " + _iptvRet[0] + " " + (_iptvReply == null ? null : _iptvReply.iEvent));
		R01CollectImpl _collect = R01CollectImpl.getInstance();
		System.out.println("R01PEER COUNTERS sent=" + _collect.getTotalSendSucessMsgNum() + " received="
				+ _collect.getTotalReceiveSucessMsgNum() + " sockets=" + _collect.getSocketNum() + " started="
				+ _collect.isModuleStart());
		System.exit(0);
	}
}
