/*
 * Runs TCPServiceImpl as module 10 in this JVM and drives it from child JVMs, each started on a
 * copied class directory whose zteconfig.xml is swapped for a test file. start() registers two
 * TcpPeer listeners, launches the MANAGER child and copies its stdout into a shared queue that
 * line() searches by prefix. The tests check the ping and IPTV_SEND round trips, status codes,
 * reconnection after a released link, an alarm from the tool client, and the CNMsgHead byte
 * layout. All state is static and shared, so every test relies on the link that start() waited
 * for.
 */
package com.talletia.protocol.javatcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talletia.sapi.protocol.AppMsg;
import com.talletia.sapi.protocol.PID;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * This JVM is module EPG (10, the server, shipped zteconfig.xml but on port 15040). MANAGER (20) runs
 * TcpPeer in a second JVM and ZxToolClient in a third, each with its own zteconfig.xml.
 */
public class TCPServiceImplTest {

	static TCPServiceImpl tcp;
	static TcpPeer local = new TcpPeer();
	static TcpPeer zxtool = new TcpPeer();
	static Process manager;
	/**
	 * Stdout and stderr lines of the MANAGER child, filled by the daemon reader thread; line()
	 * takes from it and puts skipped lines back.
	 */
	static BlockingQueue<String> managerOut = new LinkedBlockingQueue<String>();
	/**
	 * The child prints its ASEND result only once, so start() captures it here for the test to
	 * check later.
	 */
	static String managerAsend;

	@BeforeClass
	public static void start() throws Exception {
		// the shipped module on its own port: a web app started from the shipped files holds 15000
		LocalProfile epg = MsgRoute.loadLocalProfile();
		epg.CurPort = 15040;
		TCPServiceImpl.setLocalprofile(epg);
		tcp = TCPServiceImpl.getInstance();
		// Both listeners are registered before the child starts, so its ping to listener 86 can be
		// delivered.
		tcp.addMessageListener(local, 86);
		tcp.addMessageListener(zxtool, 100);
		manager = java("manager.xml", TcpPeer.class.getName(), "EPG");
		final BufferedReader in = new BufferedReader(new InputStreamReader(manager.getInputStream()));
		Thread reader = new Thread() {
			public void run() {
				try {
					for (String line; (line = in.readLine()) != null;) {
						managerOut.add(line);
					}
				} catch (Exception e) {
				}
			}
		};
		// Daemon, so the blocked readLine does not keep the test JVM alive; any read error simply
		// ends the thread.
		reader.setDaemon(true);
		reader.start();
		// MANAGER's listener is registered once it has sent its ping
		managerAsend = line("ASEND");
		assertTrue(waitLink(true));
	}

	@AfterClass
	public static void stop() {
		if (manager != null) {
			manager.destroy();
		}
	}

	/** Starts a JVM on a copy of the classes whose zteconfig.xml is the given test file. */
	static Process java(String config, String... mainAndArgs) throws Exception {
		// The directory or jar that TCPServiceImpl was loaded from, which is the source tree for
		// the copy.
		Path classes = new File(TCPServiceImpl.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath();
		Path copy = Files.createTempDirectory("javatcp");
		try (Stream<Path> files = Files.walk(classes)) {
			// Files.walk visits each directory before its entries, so copying a directory first
			// creates the target folder its files go into.
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, copy.resolve(classes.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Files.copy(TCPServiceImplTest.class.getResourceAsStream("/javatcp/" + config),
				copy.resolve("com/talletia/zteconfig.xml"), StandardCopyOption.REPLACE_EXISTING);
		StringBuilder cp = new StringBuilder(copy.toString());
		// Surefire puts the test class path in this property when it forks, so it is preferred
		// over java.class.path.
		String path = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		for (String entry : path.split(File.pathSeparator)) {
			// The original classes entry is left out, so the child finds the swapped zteconfig.xml
			// in the copy, which comes first on the path.
			if (!new File(entry).toPath().equals(classes)) {
				cp.append(File.pathSeparator).append(entry);
			}
		}
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-cp", cp.toString()));
		cmd.addAll(Arrays.asList(mainAndArgs));
		// Stderr is merged so that exceptions from the child also reach managerOut.
		return new ProcessBuilder(cmd).directory(copy.toFile()).redirectErrorStream(true).start();
	}

	static boolean waitLink(boolean up) throws InterruptedException {
		// Polls up to 150 times at 100 ms, about 15 s, then returns the result of one last check;
		// 10 and 20 are passed as post office and module, as TcpPeer.main does.
		for (int i = 0; i < 150 && tcp.linkCanWork(10, 20) != up; i++) {
			Thread.sleep(100);
		}
		return tcp.linkCanWork(10, 20) == up;
	}

	/** The next line with that prefix; the lines it passes over stay for later calls (replies may cross). */
	static String line(String prefix) throws InterruptedException {
		List<String> passed = new ArrayList<String>();
		try {
			// Each poll waits up to 15 s, so the search ends only after 15 s with no new line.
			for (String s; (s = managerOut.poll(15, TimeUnit.SECONDS)) != null; passed.add(s)) {
				if (s.startsWith(prefix)) {
					return s;
				}
			}
			return null;
		} finally {
			// Runs even when a match is returned; the skipped lines go back at the tail, behind
			// any that arrived meanwhile.
			managerOut.addAll(passed);
		}
	}

	static AppMsg iptvSend(int event, String body, int[] ret) {
		byte[] data = body.getBytes();
		return tcp.IPTV_SEND(event, data, data.length, tcp.getLocalPID(86), tcp.getModulePID("MANAGER"), 5, ret);
	}

	@Test
	public void managerAsendAndIptvSendComeBack() throws Exception {
		assertEquals("ASEND 0", managerAsend);
		AppMsg ping = local.received.poll(15, TimeUnit.SECONDS);
		assertEquals(30056, ping.iEvent);
		assertEquals(20, ping.tSender.iModule);
		// line() is used because the child's RECEIVED and IPTV_SEND lines may come in either
		// order.
		assertEquals("RECEIVED 30057 ping0001", line("RECEIVED 30057"));
		assertEquals("IPTV_SEND 0 42804 ping0001", line("IPTV_SEND"));
	}

	@Test
	public void iptvSendAnsweredAndItsErrors() throws Exception {
		int[] ret = new int[1];
		AppMsg rsp = iptvSend(42803, "abcd1234", ret);
		assertEquals(0, ret[0]);
		assertEquals(42804, rsp.iEvent);
		assertEquals("abcd1234", new String(rsp.byBody));
		// an event without an iptv_event entry, and a byte-order flag other than 0 or 1
		assertNull(iptvSend(42805, "abcd1234", ret));
		assertEquals(4, ret[0]);
		byte[] data = "abcd1234".getBytes();
		assertEquals(7, tcp.ASEND(30056, data, data.length, tcp.getLocalPID(86), tcp.getModulePID("MANAGER"), 2));
		// no link to module 30
		assertEquals(5, tcp.ASEND(30056, data, data.length, tcp.getLocalPID(86), new PID(10, 30, 0, 86)));
	}

	@Test
	public void brokenLinkReconnects() throws Exception {
		// Releasing the link makes linkCanWork false at once; waitLink then gives the link up to
		// about 15 s to come back.
		MsgRoute.instance.GetLink(10, 20, 0).release();
		assertFalse(tcp.linkCanWork(10, 20));
		assertTrue(waitLink(true));
		int[] ret = new int[1];
		assertNotNull(iptvSend(42803, "abcd5678", ret));
		assertEquals(0, ret[0]);
	}

	@Test
	public void zxToolClientAlarmReachesListener() throws Exception {
		Process client = java("zxtool.xml", ZxToolClient.class.getName(), "1001", "2", "3", "disk", "50", "80");
		// waitFor with a timeout returns false if the child has not exited within 30 s.
		assertTrue(client.waitFor(30, TimeUnit.SECONDS));
		AppMsg alarm = zxtool.received.poll(5, TimeUnit.SECONDS);
		assertEquals(1000, alarm.iEvent);
		assertEquals(30, alarm.tSender.iModule);
		// ByteBuffer reads big-endian by default, and each getChar takes two bytes.
		ByteBuffer body = ByteBuffer.wrap(alarm.byBody);
		assertEquals(1001, body.getInt());
		assertEquals(2L, body.getLong());
		assertEquals(3, body.getInt());
		assertEquals(4, body.getInt());
		assertEquals("disk", "" + body.getChar() + body.getChar() + body.getChar() + body.getChar());
		assertEquals(50, body.getInt());
		assertEquals(80, body.getInt());
	}

	@Test
	public void headerByteLayout() {
		CNMsgHead head = new CNMsgHead();
		head.tSender.iPno = 5;
		head.tSender.iUnit = 1;
		head.tSender.iModule = 20;
		head.tSender.iPost = 10;
		head.tReceiver.iPno = 0x1234;
		head.tReceiver.bLeftNode = false;
		head.tReceiver.iModule = 200;
		head.iEvent = 42803;
		head.iLen = 8;
		head.iMsgType = 255;
		head.MakeSecretHead();
		byte[] bytes = new byte[29];
		head.GetVal(bytes);
		byte[] start = Arrays.copyOf(bytes, 15);
		// The event 42803 is 0xA733 and is stored low byte first as 0x33, 0xa7; the receiver
		// module 200 fills a single byte.
		assertArrayEquals(new byte[] { 5, (byte) 0xc0, 1, 20, 10, 0x34, (byte) 0x92, 0, (byte) 200, 0,
				(byte) 0x33, (byte) 0xa7, 8, 0, (byte) 255 }, start);
		assertArrayEquals(new byte[] { (byte) 0xae, (byte) 0xff }, Arrays.copyOfRange(bytes, 23, 25));
		CNMsgHead read = new CNMsgHead();
		assertTrue(read.SetVal(bytes));
		assertTrue(read.CheckSecretHead());
		assertEquals(42803, read.iEvent);
		assertEquals(200, read.tReceiver.iModule);
		assertFalse(read.tReceiver.bLeftNode);
		// Only dwReserve2 changes and MakeSecretHead is not called again, yet byte 23 moves from
		// 0xae to 0xbe.
		head.dwReserve2 = 1;
		head.GetVal(bytes);
		assertArrayEquals(new byte[] { (byte) 0xbe, (byte) 0xff }, Arrays.copyOfRange(bytes, 23, 25));
	}
}
