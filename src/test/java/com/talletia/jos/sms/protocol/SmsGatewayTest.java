/*
 * Runs each SMS protocol service (CMPP 3.0, SGIP, SMGP and SMPP) against StubSmsc on its own
 * loopback port and inspects the raw frames it received. Each test sets a config, lets getInstance
 * log in and sends a message. It then checks submit fields at fixed byte offsets, waits to confirm
 * the submit was not sent again, and closes, which must produce one logout frame. The After method
 * closes whichever StubSmsc the test started through start.
 */
package com.talletia.jos.sms.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talletia.jos.sms.protocol.cmpp30.CMPP30MessageListener;
import com.talletia.jos.sms.protocol.cmpp30.CMPP30Service;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30Config;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30SubmitMessage;
import com.talletia.jos.sms.protocol.sgip.SGIPService;
import com.talletia.jos.sms.protocol.sgip.message.SGIPConfig;
import com.talletia.jos.sms.protocol.smgp.SMGPService;
import com.talletia.jos.sms.protocol.smgp.message.SMGPConfig;
import com.talletia.jos.sms.protocol.smpp.SMPPService;
import com.talletia.jos.sms.protocol.smpp.message.SMPPConfig;
import com.talletia.jos.sms.protocol.util.TypeConvert;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

import smsc.StubSmsc;

/**
 * Each service against the stand-in SMS centre: login, a submit to two numbers, the response
 * (a submit not matched to its response would be sent again after message_timeout), close.
 */
public class SmsGatewayTest {

	/**
	 * Two destinations, so the destination count and repeated destination fields are exercised in
	 * every submit.
	 */
	private static final String[] DEST = { "13800000001", "13800000002" };
	private StubSmsc smsc;

	@After
	public void stopSmsc() throws Exception {
		smsc.close();
	}

	private StubSmsc start(String proto, int port) throws Exception {
		smsc = new StubSmsc(proto, port);
		smsc.start();
		return smsc;
	}

	/** The frames with this command id, waiting up to 8 s for n of them (0: no wait). */
	private List<byte[]> frames(int command, int n) throws InterruptedException {
		List<byte[]> found = new ArrayList<byte[]>();
		// Rescans all received frames each round, for up to 80 rounds of 100 ms. It returns what
		// it has even when there are fewer than n, and with n 0 it returns after the first scan.
		for (int i = 0; i < 80; i++) {
			found.clear();
			for (byte[] f : smsc.received) {
				// All four protocols put the command id right after the 4-byte length, so one
				// check at offset 4 serves them all.
				if (TypeConvert.byte2int(f, 4) == command) {
					found.add(f);
				}
			}
			if (found.size() >= n) {
				break;
			}
			Thread.sleep(100);
		}
		return found;
	}

	private static String text(byte[] f, int off, int len) {
		// Decodes with the platform default charset; the checked fields are ASCII.
		return new String(f, off, len);
	}

	@Test
	public void cmppLogsInSubmitsAndTerminates() throws Exception {
		start("cmpp", 17011);
		CMPP30Config config = new CMPP30Config();
		config.setServer_port(17011);
		config.setMessage_timeout(300);
		CMPP30Service.setCmppConfig(config);
		CMPP30Service service = CMPP30Service.getInstance();
		assertTrue(service.isLogin());
		assertTrue(service.sendMessage(DEST, "hi".getBytes()));
		// AuthenticatorSource = MD5(Source_Addr, 9 zero bytes, shared secret, timestamp)
		byte[] login = frames(1, 1).get(0);
		// The CMPP Connect frame has a 12-byte header, Source_Addr at 12, AuthenticatorSource at
		// 18 to 33, Version at 34 and a 4-byte Timestamp at 35. The timestamp is printed back as
		// 10 zero-padded digits to rebuild the digest input.
		String time = String.format("%010d", TypeConvert.byte2int(login, 35));
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(("901234" + "\0\0\0\0\0\0\0\0\0" + "secret" + time).getBytes());
		assertArrayEquals(md5.digest(), Arrays.copyOfRange(login, 18, 34));
		// 0x30 is the CMPP 3.0 version byte.
		assertEquals(0x30, login[34]);
		byte[] f = frames(4, 1).get(0);
		// The submit is 163 fixed bytes plus 32 per destination terminal id (two here) plus the 2
		// content bytes. The fixed part is 141 bytes up to the first terminal id, then destination
		// type, message length and a 20-byte LinkID.
		assertEquals(163 + 64 + 2, f.length);
		// Service_Id starts at 24 and Msg_src at 71. DestUsr_tl is at 140, the 32-byte terminal
		// ids start at 141, Msg_Length is at 206 and the content is at 207.
		assertEquals("TEST", text(f, 24, 4));
		assertEquals("901234", text(f, 71, 6));
		assertEquals(2, f[140]);
		assertEquals(DEST[0], text(f, 141, 11));
		assertEquals(DEST[1], text(f, 173, 11));
		assertEquals(2, f[206]);
		assertEquals("hi", text(f, 207, 2));
		// With message_timeout 300, 2.5 s spans several timeouts, so a single submit frame shows
		// the response was matched and nothing was resent.
		Thread.sleep(2500);
		assertEquals(1, frames(4, 0).size());
		service.close();
		// Command 2 is the CMPP Terminate that close sends.
		assertEquals(1, frames(2, 1).size());
	}

	@Test
	public void cmppResendsAnUnansweredSubmitThenReportsItFailed() throws Exception {
		// StubSmsc leaves the first 100 submits unanswered, so every send of this message times
		// out.
		start("cmpp", 17015).unansweredSubmits = 100;
		CMPP30Config config = new CMPP30Config();
		config.setServer_port(17015);
		config.setMessage_timeout(300);
		// With 2 tries the submit goes out twice, then messageFailed is called once.
		config.setMessage_retrytimes(2);
		CMPP30Service.setCmppConfig(config);
		CMPP30Service service = CMPP30Service.getInstance();
		final List<CMPP30SubmitMessage> failed = new ArrayList<CMPP30SubmitMessage>();
		service.setMessageListener(new CMPP30MessageListener() {
			public void messageFailed(CMPP30SubmitMessage submitMessage) {
				if (submitMessage != null) {
					failed.add(submitMessage);
				}
			}
		});
		// A submit built here, so the failure callback can be checked to hand back this very
		// object.
		CMPP30SubmitMessage submit = new CMPP30SubmitMessage(0, 1, 1, 0, 1, "TEST", 1, "", 0, 0, 0, 0,
				"901234", "", "", null, null, "901234", DEST, 0, "hi".getBytes(), "");
		assertTrue(service.sendMessage(submit));
		// Waits up to 10 s for the failure callback.
		for (int i = 0; i < 100 && failed.isEmpty(); i++) {
			Thread.sleep(100);
		}
		List<byte[]> sent = frames(4, 2);
		assertEquals(2, sent.size());
		// The resend is byte for byte the same frame, sequence id included.
		assertArrayEquals(sent.get(0), sent.get(1));
		assertEquals(1, failed.size());
		assertSame(submit, failed.get(0));
		service.close();
	}

	@Test
	public void sgipBindsSubmitsAndUnbinds() throws Exception {
		start("sgip", 17012);
		SGIPConfig config = new SGIPConfig();
		config.setServer_port(17012);
		config.setMessage_interval(300);
		SGIPService.setSgipConfig(config);
		SGIPService service = SGIPService.getInstance();
		assertTrue(service.isLogin());
		assertTrue(service.sendMessage(DEST, "hi".getBytes()));
		// An SGIP header is 20 bytes (4 length, 4 command, 12 sequence); in Bind, the login type
		// sits at 20 and the login name starts at 21.
		assertEquals("sp", text(frames(1, 1).get(0), 21, 2));
		byte[] f = frames(3, 1).get(0);
		// The submit is 143 fixed bytes plus 21 per user number plus 2 content bytes. SPNumber is
		// at 20 and UserCount at 62, with user numbers from 63. CorpId and the start of
		// ServiceType begin at 105, a 4-byte MessageLength is at 173, and content starts at 177.
		assertEquals(143 + 42 + 2, f.length);
		assertEquals("10690000", text(f, 20, 8));
		assertEquals(2, f[62]);
		assertEquals(DEST[0], text(f, 63, 11));
		assertEquals(DEST[1], text(f, 84, 11));
		assertEquals("12345TEST", text(f, 105, 9));
		assertEquals(2, TypeConvert.byte2int(f, 173));
		assertEquals("hi", text(f, 177, 2));
		Thread.sleep(2500);
		// With message_interval 300, still only one submit frame after 2.5 s.
		assertEquals(1, frames(3, 0).size());
		service.close();
		// Command 2 is the SGIP Unbind sent by close.
		assertEquals(1, frames(2, 1).size());
	}

	@Test
	public void smgpLogsInSubmitsAndExits() throws Exception {
		start("smgp", 17013);
		SMGPConfig config = new SMGPConfig();
		config.setServer_port(17013);
		config.setMessage_timeout(300);
		SMGPService.setSmgpConfig(config);
		SMGPService service = SMGPService.getInstance();
		assertTrue(service.isLogin());
		assertTrue(service.sendMessage(DEST, "hi".getBytes(), null));
		// SMGP uses a 12-byte header and RequestID 2 for Submit.
		byte[] f = frames(2, 1).get(0);
		// The submit is 126 fixed bytes plus 21 per destination plus 2 content bytes. ServiceID is
		// at 15 and SrcTermID at 74. DestTermIDCount is at 116, the ids start at 117, MsgLength is
		// at 159 and content is at 160.
		assertEquals(126 + 42 + 2, f.length);
		assertEquals("TEST", text(f, 15, 4));
		assertEquals("0010", text(f, 25, 4));
		assertEquals("1000", text(f, 33, 4));
		assertEquals("10690000", text(f, 74, 8));
		assertEquals(2, f[116]);
		assertEquals(DEST[0], text(f, 117, 11));
		assertEquals(DEST[1], text(f, 138, 11));
		assertEquals(2, f[159]);
		assertEquals("hi", text(f, 160, 2));
		Thread.sleep(2500);
		assertEquals(1, frames(2, 0).size());
		service.close();
		// RequestID 6 is the SMGP Exit sent by close.
		assertEquals(1, frames(6, 1).size());
	}

	@Test
	public void smgpSplitsALongMessageInto134BytePartsWithTheirHeader() throws Exception {
		start("smgp", 17016);
		SMGPConfig config = new SMGPConfig();
		config.setServer_port(17016);
		SMGPService.setSmgpConfig(config);
		SMGPService service = SMGPService.getInstance();
		// Counting bytes, so each part's content can be matched to its slice of the input.
		byte[] content = new byte[300];
		for (int i = 0; i < content.length; i++) {
			content[i] = (byte) i;
		}
		assertTrue(service.sendLongMessage(new String[] { DEST[0] }, 15, content, null));
		// 300 bytes split as 134 + 134 + 32 give three Submit frames.
		List<byte[]> parts = frames(2, 3);
		assertEquals(3, parts.size());
		int[] sizes = { 134, 134, 32 };
		for (int i = 0; i < 3; i++) {
			byte[] f = parts.get(i);
			// With one destination, MsgLength is at 138 and the user data starts at 139. MsgLength
			// counts the 6-byte header plus the part, for example 6 + 134 = 140 for a full part
			// and 6 + 32 = 38 for the last.
			int len = f[138] & 0xff;
			assertEquals(6 + sizes[i], len);
			// The concatenation header is: length 5, element 0, element length 3, a reference
			// byte, total 3, and part number 1 to 3.
			assertArrayEquals(new byte[] { 5, 0, 3, f[142], 3, (byte) (i + 1) },
					Arrays.copyOfRange(f, 139, 145));
			assertArrayEquals(Arrays.copyOfRange(content, 134 * i, 134 * i + sizes[i]),
					Arrays.copyOfRange(f, 145, 139 + len));
			// Each part ends with the TLV tag 2, length 1, value 1.
			assertArrayEquals(new byte[] { 0, 2, 0, 1, 1 }, Arrays.copyOfRange(f, f.length - 5, f.length));
		}
		// All parts share one reference byte so the receiver can join them.
		assertEquals(parts.get(0)[142], parts.get(2)[142]);
		service.close();
	}

	@Test
	public void smppBindsSubmitsAndUnbinds() throws Exception {
		start("smpp", 17014);
		SMPPConfig config = new SMPPConfig();
		config.setServer_port(17014);
		config.setInterface_version(0x34);
		config.setMessage_timeout(300);
		SMPPService.setSmppConfig(config);
		SMPPService service = SMPPService.getInstance();
		assertTrue(service.isLogin());
		assertTrue(service.sendMessage(DEST[0], "hi".getBytes()));
		assertTrue(service.sendMessage(DEST[1], "ho".getBytes()));
		byte[] bind = frames(2, 1).get(0);
		// The SMPP bind_transmitter body (command 2) follows the 16-byte header. It holds
		// system_id, password and system_type as null-ended strings, then interface_version 0x34,
		// addr_ton 0, addr_npi 0 and an empty address_range.
		assertEquals("esme\0secret\0CMT\0" + (char) 0x34 + "\0\0\0", text(bind, 16, bind.length - 16));
		List<byte[]> f = frames(4, 2);
		// Given the fields before it, destination_addr of the second submit_sm starts at 30, and
		// the content is the last two bytes.
		assertEquals(DEST[1], text(f.get(1), 30, 11));
		assertEquals("ho", text(f.get(1), f.get(1).length - 2, 2));
		Thread.sleep(2500);
		// Each of the two sends yields one submit_sm, and neither is resent.
		assertEquals(2, frames(4, 0).size());
		service.close();
		// Command 6 is the SMPP unbind sent by close.
		assertEquals(1, frames(6, 1).size());
	}

	@Test
	public void smppSubmitGivesItsTimesInUtcPlus8() throws Exception {
		start("smpp", 17017);
		SMPPConfig config = new SMPPConfig();
		config.setServer_port(17017);
		SMPPService.setSmppConfig(config);
		TimeZone zone = TimeZone.getDefault();
		// The default zone is set to UTC so the local times the service formats are known; the
		// original zone is restored in finally.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			SMPPService service = SMPPService.getInstance();
			// 2030-01-01 00:00 UTC and an hour later: 08:00 and 09:00 in UTC+8, the zone of "032+"
			Date schedule = new Date(1893456000000L);
			Date validity = new Date(1893456000000L + 3600000L);
			assertTrue(service.sendMessage("", 0, 0, "10690000", 0, 0, DEST[0], 0, 0, 0, schedule, validity,
					0, 0, 0, 0, "hi".getBytes()));
			byte[] f = frames(4, 1).get(0);
			// SMPP absolute time is YYMMDDhhmmss, then tenths, then a quarter-hour offset and its
			// sign. 032+ means 32 quarter hours, 8 hours ahead of UTC, so midnight UTC becomes
			// 080000 and an hour later 090000. schedule_delivery_time starts at 45 and
			// validity_period at 62, each 16 characters plus a null.
			assertEquals("300101080000032+", text(f, 45, 16));
			assertEquals("300101090000032+", text(f, 62, 16));
			service.close();
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
