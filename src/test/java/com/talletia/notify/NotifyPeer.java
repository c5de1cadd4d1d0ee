package com.talletia.notify;

import com.talletia.protocol.javatcp.TCPServiceImpl;
import com.talletia.sapi.protocol.AppMsg;
import com.talletia.sapi.protocol.TcpMessageListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;

/**
 * The "SMPP"/"SGIP" module in its own JVM for NotifyServiceTest: args[0] is a folder holding its
 * own com/talletia/zteconfig.xml. Prints each frame it gets (event, length, text with dots for
 * other bytes); each stdin line "source destination text" is sent as an MO SMS (event 40505).
 */
public class NotifyPeer {

	public static void main(String[] args) throws Exception {
		Thread.currentThread().setContextClassLoader(
				new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, NotifyPeer.class.getClassLoader()) {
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
		tcp.addMessageListener(new TcpMessageListener() {
			public void messageReceived(AppMsg msg, byte[] body) {
				StringBuilder _text = new StringBuilder();
				for (int i = 0; i < msg.iLen; i++) {
					_text.append(body[i] >= 32 && body[i] < 127 ? (char) body[i] : '.');
				}
				System.out.println("PEER GOT " + msg.iEvent + " " + msg.iLen + " " + _text);
			}
		}, 304);
		long _end = System.currentTimeMillis() + 15000;
		while (!tcp.linkCanWork(10, 10) && System.currentTimeMillis() < _end) {
			Thread.sleep(100);
		}
		System.out.println("PEER READY");
		BufferedReader _in = new BufferedReader(new InputStreamReader(System.in));
		String _line;
		while ((_line = _in.readLine()) != null) {
			String[] _parts = _line.split(" ", 3);
			byte[] _frame = new byte[42 + 161];
			_frame[15] = (byte) _parts[0].length();
			bcd(_parts[0], _frame, 16);
			_frame[26] = (byte) _parts[1].length();
			bcd(_parts[1], _frame, 28);
			byte[] _text = _parts[2].getBytes();
			System.arraycopy(_text, 0, _frame, 42, _text.length);
			System.out.println("PEER MO " + tcp.ASEND(40505, _frame, _frame.length, tcp.getLocalPID(304), tcp.getModulePID("EPG")));
		}
		System.exit(0);
	}

	/** Two digits a byte, the first in the low nibble. */
	static void bcd(String digits, byte[] frame, int offset) {
		for (int i = 0; i < digits.length(); i++) {
			frame[offset + i / 2] |= (digits.charAt(i) - '0') << (i % 2 * 4);
		}
	}
}
