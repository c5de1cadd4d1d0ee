/*
 * Pushes the same binary SMS through AdapterFactory's sender 1 after setting
 * SmsProperties.PROTOCOL_TYPE, then inspects the frames that arrive. For CMPP, a StubSmsc on 17501
 * collects frames, and one test first sends with no listener to check that a later send still
 * reaches the centre. For SMPP, SGIP and SMGP, a copy of the compiled classes with its own
 * zteconfig.xml runs in a child JVM. A daemon reader feeds its output lines to a queue, and line()
 * picks them out. reset nulls static manager fields by reflection between protocols and attempts.
 */
package com.talletia.notify.adapter.sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talletia.notify.adapter.AdapterFactory;
import com.talletia.notify.adapter.sms.cmpp.CmppMgr;
import com.talletia.notify.adapter.sms.smpp.SmppEntry;
import com.talletia.notify.adapter.sms.smpp.SmppMgr;
import com.talletia.notify.util.NotifySendException;
import com.talletia.notify.wrap.sms.SmsPushMessage;
import com.talletia.protocol.javatcp.TCPServiceImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Test;

import smsc.StubSmsc;

/**
 * A binary SMS on each route of sms@type. CMPP goes to the stand-in SMS centre on 17501 (shipped
 * settings); smpp, sgip and smgp go by TCPService to the SMS module, run in a second JVM.
 */
public class SmsPushAdapterTest {

	/**
	 * Nine bytes, which the assertions find verbatim at the end of each frame, with their length
	 * written just before them.
	 */
	static final byte[] BINARY = { 0x06, 0x05, 0x04, 0x0b, (byte) 0x84, 0x23, (byte) 0xf0, (byte) 0xca, (byte) 0xfe };

	static SmsPushMessage binarySms() {
		SmsPushMessage message = new SmsPushMessage();
		message.setMessageBinary(BINARY);
		message.setDestinationAddress(new String[] { "13900000001" });
		return message;
	}

	@Test
	public void binarySmsByCmppReachesTheSmsCentre() throws Exception {
		StubSmsc smsc = new StubSmsc("cmpp", 17501);
		smsc.start();
		try {
			// getConfig loads the SMS settings first, and PROTOCOL_TYPE is then overwritten so the
			// route comes from this test rather than the file.
			SmsHelper.getConfig();
			SmsProperties.PROTOCOL_TYPE = SmsProperties.PROTOCOL_CMPP;
			AdapterFactory.getInstance().getSender(1).pushMessage(binarySms());
			byte[] submit = null;
			// Up to 50 scans, 100 ms apart, of everything the stub has received. A frame whose
			// byte 7 equals 4 is taken as the submit.
			for (int i = 0; i < 50 && submit == null; i++, Thread.sleep(100)) {
				for (byte[] frame : smsc.received) {
					if (frame[7] == 0x4) {
						submit = frame;
					}
				}
			}
			assertNotNull(submit);
			// Msg_Fmt 4 (binary), the destination, then the content before the 20-byte LinkID
			assertEquals(4, submit[70]);
			assertEquals("13900000001", new String(submit, 141, 11));
			// Offsets count back from the end. With 9 content bytes and 20 for the LinkID, the
			// length byte sits at length − 30 and the content spans length − 29 up to length − 20.
			assertEquals(BINARY.length, submit[submit.length - 20 - BINARY.length - 1]);
			assertArrayEquals(BINARY, Arrays.copyOfRange(submit, submit.length - 20 - BINARY.length, submit.length - 20));
		} finally {
			smsc.close();
		}
	}

	@Test
	public void cmppSmsAfterTheSmsCentreWasDownAtTheFirstSendReachesIt() throws Exception {
		SmsHelper.getConfig();
		SmsProperties.PROTOCOL_TYPE = SmsProperties.PROTOCOL_CMPP;
		// The CMPP manager is cleared before and after, so neither earlier tests nor this failed
		// attempt leave one behind.
		reset(CmppMgr.class, "cmppManager");
		try {
			// nothing listens on 17501 yet, so the first send fails
			try {
				AdapterFactory.getInstance().getSender(1).pushMessage(binarySms());
				fail();
			} catch (NotifySendException expected) {
			}
			StubSmsc smsc = new StubSmsc("cmpp", 17501);
			smsc.start();
			try {
				AdapterFactory.getInstance().getSender(1).pushMessage(binarySms());
				boolean submitted = false;
				for (int i = 0; i < 50 && !submitted; i++, Thread.sleep(100)) {
					for (byte[] frame : smsc.received) {
						// |= keeps the flag set once any frame on a scan matches.
						submitted |= frame[7] == 0x4;
					}
				}
				assertTrue(submitted);
			} finally {
				smsc.close();
				// the port is free again once the accepting thread has ended
				smsc.join(5000);
			}
		} finally {
			reset(CmppMgr.class, "cmppManager");
		}
	}

	@Test
	public void binarySmsBySmppSgipAndSmgpReachesTheModule() throws Exception {
		TCPServiceImpl tcp = TCPServiceImpl.getInstance();
		Process module = java("smsmodule.xml", SmsModulePeer.class.getName());
		try {
			final BlockingQueue<String> out = new LinkedBlockingQueue<String>();
			final BufferedReader in = new BufferedReader(new InputStreamReader(module.getInputStream()));
			Thread reader = new Thread() {
				public void run() {
					try {
						for (String line; (line = in.readLine()) != null;) {
							out.add(line);
						}
					} catch (Exception e) {
					}
				}
			};
			reader.setDaemon(true);
			reader.start();
			assertNotNull(line(out, "READY", 20));
			// Waits up to about ten seconds for the TCP link to the module to work before anything
			// is sent.
			for (int i = 0; i < 100 && !tcp.linkCanWork(10, 30); i++) {
				Thread.sleep(100);
			}
			SmsHelper.getConfig();
			for (int type : new int[] { SmsProperties.PROTOCOL_SMPP, SmsProperties.PROTOCOL_SGIP, SmsProperties.PROTOCOL_SMGP }) {
				SmsProperties.PROTOCOL_TYPE = type;
				// Both static SMPP fields are nulled before each protocol, so the send does not
				// reuse objects made while the previous type was set.
				reset(SmppMgr.class, "smppManager");
				reset(SmppEntry.class, "smppEntry");
				AdapterFactory.getInstance().getSender(1).pushMessage(binarySms());
				String line = line(out, "MODULE", 10);
				assertNotNull("type " + type, line);
				// event 40567; the source falls back to system_id 901234, the destination in BCD,
				// data coding 4, the content's length and the content
				assertTrue(line, line.startsWith("MODULE 40567 "));
				assertTrue(line, line.contains("9106092143ffffffffffffff01910b3109000000f1ffffffff"));
				assertTrue(line, line.contains("0004") && line.contains("09060504" + "0b8423f0cafe"));
			}
		} finally {
			module.destroy();
		}
	}

	/** The module's next output line that starts with prefix, or null after seconds. */
	static String line(BlockingQueue<String> out, String prefix, int seconds) throws InterruptedException {
		// One deadline covers the whole search. Each poll waits only for the time left, and once
		// that is zero or negative, poll returns at once.
		long end = System.currentTimeMillis() + seconds * 1000L;
		for (String line; (line = out.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
			if (line.startsWith(prefix)) {
				return line;
			}
		}
		return null;
	}

	static void reset(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// set(null, null) works only on a static field; on an instance field it throws.
		field.set(null, null);
	}

	/** Starts a JVM on a copy of the classes whose zteconfig.xml is the given test file. */
	static Process java(String config, String main) throws Exception {
		// The folder TCPServiceImpl was loaded from. It must be a directory for the walk below to
		// copy its classes and for zteconfig.xml to be replaced in the copy.
		Path classes = new File(TCPServiceImpl.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath();
		Path copy = Files.createTempDirectory("notifyad");
		try (Stream<Path> files = Files.walk(classes)) {
			for (Path from : (Iterable<Path>) files::iterator) {
				// relativize followed by toString keeps each entry's relative path under the copy.
				Path to = copy.resolve(classes.relativize(from).toString());
				if (Files.isDirectory(from)) {
					Files.createDirectories(to);
				} else {
					Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// Replaces the copied zteconfig.xml with the chosen file from /notifyad/, so only the
		// child JVM runs with that config.
		Files.copy(SmsPushAdapterTest.class.getResourceAsStream("/notifyad/" + config), copy.resolve("com/talletia/zteconfig.xml"),
				StandardCopyOption.REPLACE_EXISTING);
		// The original class folder in this JVM's class path is swapped for the copy, keeping
		// every other entry.
		String cp = System.getProperty("java.class.path").replace(classes.toString(), copy.toString());
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp, main);
		// stderr is merged into the stream that the reader thread drains.
		pb.redirectErrorStream(true);
		return pb.start();
	}
}
