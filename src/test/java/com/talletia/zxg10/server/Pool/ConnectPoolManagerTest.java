package com.talletia.zxg10.server.Pool;

import static org.junit.Assert.assertEquals;

import com.talletia.zxg10.Comm.CommFun;
import com.talletia.zxg10.Comm.DBParam;
import com.talletia.zxg10.Comm.Pid;
import com.talletia.zxg10.server.struct.ParaDef;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The proxy listens on 15020 for browser-side clients and links them to an OMM stand-in, a
 * server socket on 15021 that accepts and holds the links.
 */
public class ConnectPoolManagerTest {

	static ServerSocket omm;
	static List<Socket> ommLinks = new ArrayList<Socket>();
	static ConnectPoolManager pool;

	@BeforeClass
	public static void start() throws Exception {
		ParaDef.currPath = "target/";
		ParaDef.in = ConnectPoolManagerTest.class.getResourceAsStream("/zxg10/tcpseek.xml");
		omm = new ServerSocket(15021, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread() {
			public void run() {
				try {
					while (true) {
						ommLinks.add(omm.accept());
					}
				} catch (IOException e) {
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
		pool = new ConnectPoolManager();
		pool.BeginListen();
	}

	@AfterClass
	public static void stop() throws IOException {
		pool.StopListen();
		omm.close();
	}

	static Socket client() throws Exception {
		for (int i = 0; ; i++) {
			try {
				return new Socket(InetAddress.getLoopbackAddress(), 15020);
			} catch (IOException e) {
				if (i == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	static void send(Socket s, int event, Pid sender) throws IOException {
		s.getOutputStream().write(CommFun.makeMsgBytesStream((short) event, null, (short) 0, new Pid(), sender));
	}

	/** Reads one frame; returns its event and puts its body in body[0]. */
	static int read(Socket s, byte[][] body) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		byte[] head = new byte[29];
		in.readFully(head);
		body[0] = new byte[CommFun.getMsgLen(head)];
		in.readFully(body[0]);
		return CommFun.getEventType(head);
	}

	/** Reads past the event 15 that the OMM retry may send before the client has a module. */
	static int readAnswer(Socket s, byte[][] body) throws IOException {
		int event;
		while ((event = read(s, body)) == 15) {
		}
		return event;
	}

	@Test
	public void clientGetsModuleThenOmmLink() throws Exception {
		Socket s = client();
		s.setSoTimeout(10000);
		Pid sender = new Pid();
		sender.setPno_unitslave_mpleft((short) 7);
		send(s, 19, sender);
		send(s, 10, sender);
		byte[][] body = new byte[1][];
		assertEquals(11, readAnswer(s, body));
		Pid assigned = new Pid();
		assigned.setBytes(body[0]);
		assertEquals(3, assigned.getModule());
		assertEquals(10, assigned.getPostOffice());
		assertEquals(15, read(s, body));
		// the only module is taken by pno 7: a second client with that pno gets none
		Socket second = client();
		second.setSoTimeout(10000);
		send(second, 10, sender);
		assertEquals(13, readAnswer(second, body));
		s.close();
		second.close();
	}

	@Test
	public void silentClientIsDropped() throws Exception {
		Socket s = client();
		s.setSoTimeout(30000);
		// the OMM retry may link it (event 15) before the handshake check drops it
		byte[] buffer = new byte[256];
		while (s.getInputStream().read(buffer) != -1) {
		}
		s.close();
	}

	@Test
	public void nullColumnIsSentAsEmpty() throws Exception {
		Socket s = client();
		s.setSoTimeout(10000);
		send(s, 19, new Pid());
		DBParam query = new DBParam();
		query.setDatabaseAlias("zxg10");
		query.setSqlMent("SELECT CAST(NULL AS VARCHAR), 'a'");
		byte[] para = query.getBytes();
		s.getOutputStream().write(CommFun.makeMsgBytesStream((short) 16, para, (short) para.length, new Pid(), new Pid()));
		byte[][] body = new byte[1][];
		assertEquals(17, readAnswer(s, body));
		assertEquals("SELECT CAST(NULL AS VARCHAR), 'a'&&$$^^a^^", new String(CommFun.unzipData(body[0])));
		s.close();
	}

	@Test
	public void stopListenFreesThePort() throws Exception {
		client().close();
		pool.StopListen();
		// The accept thread may still be between bind and keeping the socket: allow it to close.
		for (int i = 0; ; i++) {
			try {
				new ServerSocket(15020).close();
				break;
			} catch (BindException e) {
				if (i == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
		pool.BeginListen();
	}
}
