package smsc;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN: a small SMS centre for loopback runs of the gateway clients (CMPP 3.0, SGIP 1.2,
 * SMGP 3.0, SMPP 3.4); no real centre runs here. It listens on 127.0.0.1, reads each
 * length-prefixed frame, prints what it got and answers every request with its response
 * (status 0), copying the sequence number. After the terminate/unbind/exit reply it closes the
 * connection. Usage: java smsc.StubSmsc cmpp|sgip|smgp|smpp port
 */
public class StubSmsc extends Thread {

	private final String proto;
	private final ServerSocket server;
	/** Every frame received, in order. */
	public final List<byte[]> received = new CopyOnWriteArrayList<byte[]>();
	/** This many submits are read but not answered, so the client must send them again. */
	public volatile int unansweredSubmits = 0;
	private final List<Socket> sockets = new CopyOnWriteArrayList<Socket>();
	private int msgId = 0;

	public StubSmsc(String proto, int port) throws IOException {
		this.proto = proto.toLowerCase();
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		setDaemon(true);
	}

	public static void main(String[] args) throws Exception {
		StubSmsc smsc = new StubSmsc(args[0], Integer.parseInt(args[1]));
		System.out.println(smsc.proto + " stand-in SMS centre on 127.0.0.1:" + args[1]);
		smsc.run();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket so = server.accept();
				sockets.add(so);
				new Thread() {
					public void run() {
						serve(so);
					}
				}.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	public void close() throws IOException {
		server.close();
		for (Socket so : sockets) {
			so.close();
		}
	}

	private void serve(Socket so) {
		try {
			DataInputStream in = new DataInputStream(so.getInputStream());
			OutputStream out = so.getOutputStream();
			while (true) {
				int len = in.readInt();
				byte[] frame = new byte[len];
				frame[0] = (byte) (len >>> 24);
				frame[1] = (byte) (len >>> 16);
				frame[2] = (byte) (len >>> 8);
				frame[3] = (byte) len;
				in.readFully(frame, 4, len - 4);
				received.add(frame);
				int command = getInt(frame, 4);
				System.out.println(proto.toUpperCase() + " got command=0x" + Integer.toHexString(command)
						+ " length=" + len + " : " + printable(frame));
				byte[] resp = answer(command, frame);
				if (resp == null) {
					continue;
				}
				out.write(resp);
				out.flush();
				if (isLast(command)) {
					so.close();
					return;
				}
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	/**
	 * The response to one request, or null where none is due.
	 */
	private byte[] answer(int command, byte[] frame) {
		if ("cmpp".equals(proto)) {
			switch (command) {
			case 0x1: return resp(frame, 33, 12, null, new byte[] { 0x30 });
			case 0x4: return submitted() ? resp(frame, 24, 12, id(8), null) : null;
			case 0x8: return resp(frame, 13, 12, null, null);
			case 0x2: return resp(frame, 12, 12, null, null);
			}
		} else if ("sgip".equals(proto)) {
			switch (command) {
			case 0x1: return resp(frame, 29, 20, null, null);
			case 0x3: return submitted() ? resp(frame, 29, 20, null, null) : null;
			case 0x2: return resp(frame, 20, 20, null, null);
			}
		} else if ("smgp".equals(proto)) {
			switch (command) {
			case 1: return resp(frame, 33, 12, null, new byte[] { 0x30 });
			case 2: return submitted() ? resp(frame, 26, 12, id(10), null) : null;
			case 4: return resp(frame, 12, 12, null, null);
			case 6: return resp(frame, 12, 12, null, null);
			}
		} else if ("smpp".equals(proto)) {
			switch (command) {
			case 0x2: return resp(frame, 21, 16, "STUB".getBytes(), null);
			case 0x4:
				byte[] id = String.valueOf(getInt(id(4), 0)).getBytes();
				return submitted() ? resp(frame, 17 + id.length, 16, id, null) : null;
			case 0x15: return resp(frame, 16, 16, null, null);
			case 0x6: return resp(frame, 16, 16, null, null);
			}
		}
		return null;
	}

	private synchronized boolean submitted() {
		if (unansweredSubmits > 0) {
			unansweredSubmits--;
			return false;
		}
		return true;
	}

	private boolean isLast(int command) {
		return command == ("smgp".equals(proto) ? 6 : "smpp".equals(proto) ? 6 : 2);
	}

	/**
	 * A response of length len: the request's header with the response bit set (sequence copied,
	 * SMPP command_status 0), value right after the header and tail at the end, the rest zero
	 * (status or result 0).
	 */
	private static byte[] resp(byte[] req, int len, int headerLen, byte[] value, byte[] tail) {
		byte[] r = new byte[len];
		System.arraycopy(req, 0, r, 0, headerLen);
		setInt(r, 0, len);
		setInt(r, 4, getInt(req, 4) | 0x80000000);
		if (headerLen == 16) {
			setInt(r, 8, 0);
		}
		if (value != null) {
			System.arraycopy(value, 0, r, headerLen, value.length);
		}
		if (tail != null) {
			System.arraycopy(tail, 0, r, len - tail.length, tail.length);
		}
		return r;
	}

	private synchronized byte[] id(int n) {
		byte[] b = new byte[n];
		setInt(b, n - 4, ++msgId);
		return b;
	}

	private static int getInt(byte[] b, int off) {
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	private static void setInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}

	private static String printable(byte[] frame) {
		StringBuilder sb = new StringBuilder();
		for (byte b : frame) {
			sb.append(b >= 0x20 && b < 0x7f ? (char) b : '.');
		}
		return sb.toString().replaceAll("\\.{2,}", "..");
	}
}
