package com.talletia.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.talletia.jms.JmsFixture;
import com.talletia.jms.JmsHelper;
import com.talletia.jms.JmsProducer;
import com.talletia.notify.adapter.wappush.WapPushAdapter;
import com.talletia.notify.util.NotifySendException;
import com.talletia.notify.wrap.wappush.WapPushMessage;
import com.talletia.omm.ConfigImpl;
import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.notify.MimeBody;
import com.talletia.sapi.notify.NotifyService;
import com.talletia.sapi.notify.SMSServiceable;
import com.talletia.sapi.protocol.TCPService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;

import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import ppg.StubPpg;

/**
 * The notify jobs through ServiceAccess.getNotifyService() on loopback: e-mail to GreenMail, WAP
 * push to the PPG stand-in, frames to and MO SMS from the "SMPP"/"SGIP" module (NotifyPeer
 * in its own JVM). Kept out of the test build until ServiceAccess compiles.
 */
public class NotifyServiceTest implements SMSServiceable {
	/**
	 * Static, so that whichever instance receives putMessage shares the queue the tests poll.
	 */
	static final LinkedBlockingQueue<String> arrived = new LinkedBlockingQueue<String>();
	static GreenMail mail;
	static StubPpg ppg;
	static BrokerService broker;
	static String jndi;
	static Process peer;
	static BufferedReader peerOut;

	public int putMessage(String argPhoneNo, String argMessage) {
		arrived.add(argPhoneNo + ":" + argMessage);
		return 1;
	}

	@BeforeClass
	public static void start() throws Exception {
		mail = new GreenMail(new ServerSetup(17425, "127.0.0.1", "smtp"));
		mail.setUser("notify@127.0.0.1", "notify", "notify");
		mail.start();
		ppg = new StubPpg(17480);
		broker = JmsFixture.startBroker(17402, new String[] { "notify" }, new String[0]);
		// The provider URL is read from QueueConf's static field now, so jmsMode can set it back
		// after getJmsConfig rereads the config.
		jndi = (String) providerUrl().get(null);
		JmsFixture.configElement("/config/WinMgt/general").setAttribute("port", "17410");
		Element _services = JmsFixture.configElement("/config/SmsService");
		Element _service = _services.getOwnerDocument().createElement("service");
		_service.setAttribute("id", "mo");
		_service.setAttribute("className", NotifyServiceTest.class.getName());
		// MO messages whose destination starts with 10655 or 10658 are meant for this class. The
		// MO test relies on 1066000 matching neither.
		_service.setAttribute("accessprefix", "10655*|10658*");
		_services.appendChild(_service);
	}

	@AfterClass
	public static void stop() throws Exception {
		if (peer != null) {
			peer.destroy();
		}
		mail.stop();
		ppg.close();
		broker.stop();
	}

	static Field providerUrl() throws Exception {
		Field _url = Class.forName("com.talletia.jms.QueueConf").getField("provideUrl");
		_url.setAccessible(true);
		return _url;
	}

	/** Direct adapters or the queue, for the next "notify" producer. */
	static void jmsMode(boolean active) throws Exception {
		// Changing isActive alone is not enough. getJmsConfig rereads the settings, the provider
		// URL saved at start-up is set again, and the cached "notify" producer is removed from
		// producerMap so the next send builds one in the chosen mode.
		JmsFixture.configElement("/config/jms").setAttribute("isActive", active ? "1" : "0");
		JmsHelper.getJmsConfig();
		providerUrl().set(null, jndi);
		Field _map = JmsProducer.class.getDeclaredField("producerMap");
		_map.setAccessible(true);
		((Map) _map.get(null)).remove("notify");
	}

	static void sendMail(String subject) throws Exception {
		File _file = File.createTempFile("affix", ".txt");
		Files.write(_file.toPath(), ("attached to " + subject).getBytes());
		// One attachment and two recipients, so each send is expected to add two received
		// messages, one per address.
		ServiceAccess.getNotifyService().sendBinaryMsg(NotifyService.TYPE_EMAIL, new MimeBody[] { new MimeBody(_file.getPath()) },
				subject, "see the file", new String[] { "a@127.0.0.1", "b@127.0.0.1" }, new long[] { 1, 2 });
	}

	static boolean mails(int count) throws Exception {
		// Polls up to 100 times at 100 ms. It returns true only for the exact count, so an extra
		// message also fails.
		for (int i = 0; i < 100 && mail.getReceivedMessages().length < count; i++) {
			Thread.sleep(100);
		}
		return mail.getReceivedMessages().length == count;
	}

	@Test
	public void mailWithAttachmentArrivesDirectAndOverTheQueue() throws Exception {
		jmsMode(false);
		sendMail("direct");
		assertTrue(mails(2));
		jmsMode(true);
		// The consumer is started only after switching to queue mode, so the second mail travels
		// through the "notify" queue.
		ServiceAccess.getNotifyService().initConsumer();
		sendMail("queued");
		assertTrue(mails(4));
		MimeMessage[] _got = mail.getReceivedMessages();
		List<String> _subjects = new ArrayList<String>();
		for (int i = 0; i < _got.length; i++) {
			String _whole = GreenMailUtil.getWholeMessage(_got[i]);
			// Every copy must list both addresses in one To header and carry the attachment text
			// of its own subject.
			assertTrue(_whole, _whole.contains("To: a@127.0.0.1, b@127.0.0.1") && _whole.contains("attached to " + _got[i].getSubject()));
			_subjects.add(_got[i].getSubject());
		}
		java.util.Collections.sort(_subjects);
		// Sorting removes any dependence on arrival order between direct and queued copies.
		assertEquals("[direct, direct, queued, queued]", _subjects.toString());
	}

	@Test
	public void wapPushReachesThePpg() throws Exception {
		jmsMode(false);
		ServiceAccess.getNotifyService().sendTextMessage(NotifyService.TYPE_WAP, "news", "Read <this>",
				"http://127.0.0.1/n?id=1", new String[] { "13900000001", "13900000002" }, new long[] { 1, 2 });
		for (int i = 1; i <= 2; i++) {
			// One POST per destination, each waited for up to ten seconds. A timeout gives null,
			// and the assertion below then throws.
			String _post = ppg.received.poll(10, TimeUnit.SECONDS);
			assertTrue(_post, _post.startsWith("multipart/related; type=\"application/xml\"; boundary="));
			// The number is prefixed with +86, and i selects the destination, so the two posts are
			// expected in destination order.
			assertTrue(_post, _post.contains("<address address-value=\"WAPPUSH=+861390000000" + i + "/TYPE=PLMN@ppg\"/>"));
			assertTrue(_post, _post.contains("Content-Type: text/vnd.wap.si"));
			// Angle brackets in the text are escaped as entities. In the href, '/', '?' and '='
			// also become numeric character references.
			assertTrue(_post, _post.contains(">Read &lt;this&gt;</indication></si>"));
			assertTrue(_post, _post.contains("<si><indication href=\"http:&#47;&#47;127.0.0.1&#47;n&#63;id&#61;1\""));
		}
	}

	@Test
	public void wapPushFailsWhileTheTemplateFolderCannotBeReadAndWorksAfter() throws Exception {
		WapPushMessage _msg = new WapPushMessage();
		_msg.setJMSMessageId("7");
		_msg.setDestinationAddress(new String[] { "13900000003" });
		_msg.setMessageText("later");
		_msg.setDownloadURL("http://127.0.0.1/n");
		Element _root = ConfigImpl.getInstance().getConfigAsElement("/zteconfig");
		Element _global = ConfigImpl.getInstance().getConfigAsElement("/zteconfig/global");
		ppg.received.clear();
		// Removing the global element from the live config makes the template folder unreadable
		// for the adapter. finally puts it back for the next send and the other tests.
		_root.removeChild(_global);
		try {
			new WapPushAdapter().pushMessage(_msg);
			fail("sent without its template");
		} catch (NotifySendException e) {
		} finally {
			_root.appendChild(_global);
		}
		// With the config restored, the same message must now reach the PPG.
		new WapPushAdapter().pushMessage(_msg);
		String _post = ppg.received.poll(10, TimeUnit.SECONDS);
		assertTrue(_post, _post.contains("<address address-value=\"WAPPUSH=+8613900000003/TYPE=PLMN@ppg\"/>")
				&& _post.contains(">later</indication></si>"));
	}

	static String peerLine(String prefix) throws Exception {
		String _line;
		// Reads and discards peer output up to the first line starting with prefix. It returns
		// null if the peer's output ends first.
		while ((_line = peerOut.readLine()) != null && !_line.startsWith(prefix)) {
		}
		return _line;
	}

	static void startPeer() throws Exception {
		// The peer is started once and reused, because both the frame test and the MO test need
		// it.
		if (peer != null) {
			return;
		}
		TCPService _tcp = ServiceAccess.getTCPService();
		new SMSDepartImpl();
		// The child JVM runs on surefire's test class path when that property is set, otherwise on
		// this JVM's class path. It is given the peer folder holding its own config.
		ProcessBuilder _builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				NotifyPeer.class.getName(), new File(NotifyPeer.class.getResource("/notify/peer").toURI()).getPath());
		// A fresh working directory keeps the child's files apart. Merging stderr into stdout lets
		// one reader see everything the child prints.
		peer = _builder.directory(Files.createTempDirectory("peer").toFile()).redirectErrorStream(true).start();
		peerOut = new BufferedReader(new InputStreamReader(peer.getInputStream()));
		// Blocks until the peer reports ready, after its own link wait of up to 15 s. This side
		// then polls linkCanWork(10, 30) up to 100 times at 100 ms.
		peerLine("PEER READY");
		for (int i = 0; i < 100 && !_tcp.linkCanWork(10, 30); i++) {
			Thread.sleep(100);
		}
	}

	@Test
	public void framesReachTheModule() throws Exception {
		startPeer();
		NotifyService _notify = ServiceAccess.getNotifyService();
		String[] _to = { "13900000001", "13900000002" };
		for (int i = 0; i < _to.length; i++) {
			assertTrue(_notify.sendSmsMessage("short " + i, "10655", _to[i], 1, 1, null));
			// For the short SMS, only the event and length are compared: the first 19 characters
			// cover "PEER GOT 40503 233 ".
			assertEquals("PEER GOT 40503 233 ", peerLine("PEER GOT").substring(0, 19));
			assertTrue(_notify.sendLongTextMessage("subject", "long " + i, "10655", _to[i], 0));
			String _long = peerLine("PEER GOT");
			// Long-text frames are expected as event 40057 with length 3312. Numbers and text are
			// found by substring, since the peer prints other bytes as dots.
			assertTrue(_long, _long.startsWith("PEER GOT 40057 3312 ") && _long.contains("10655") && _long.contains(_to[i]) && _long.contains("long " + i));
			assertTrue(_notify.sendWappushMessage("subject", "push " + i, "http://www.example.com/p", _to[i], 0));
			String _push = peerLine("PEER GOT");
			assertTrue(_push, _push.startsWith("PEER GOT 40057 3312 ") && _push.contains(_to[i]) && _push.contains("example.com/p")
					&& _push.contains("push " + i));
		}
	}

	@Test
	public void moSmsReachesTheServiceable() throws Exception {
		startPeer();
		arrived.clear();
		Writer _in = new java.io.OutputStreamWriter(peer.getOutputStream());
		// Three MO lines. The first two have destinations under 10655 and 10658, and the third,
		// under 1066, matches neither prefix.
		_in.write("13900000001 1065501 hello one\n13900000002 1065802 hello two\n13900000003 1066000 not for us\n");
		_in.flush();
		assertEquals("13900000001:hello one", arrived.poll(10, TimeUnit.SECONDS));
		assertEquals("13900000002:hello two", arrived.poll(10, TimeUnit.SECONDS));
		// The peer must also receive an event 40506 frame of length 16 in return for the MO
		// traffic.
		assertEquals("PEER GOT 40506 16", peerLine("PEER GOT 40506").substring(0, 17));
		// Nothing more may arrive within a second, so the third message must not have been passed
		// to this class.
		assertEquals(null, arrived.poll(1, TimeUnit.SECONDS));
	}
}
