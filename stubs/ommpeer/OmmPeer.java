package ommpeer;

import com.talletia.protocol.javatcp.TCPServiceImpl;
import com.talletia.sapi.protocol.AppMsg;
import com.talletia.sapi.protocol.TcpMessageListener;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in management peer (no real alarm and statistics manager runs here): a module on the
 * project's own TCPServiceImpl that takes the restart notices, alarms, restores and statistics
 * reports of omm/AlarmImpl, StatisticImpl and jos/unmi/UnmiAlarmImpl, GeneralAlarmImpl,
 * UnmiStatisticImpl, answers each with its ack event and prints what it got.
 * <p>
 * java ommpeer.OmmPeer [config folder [skip]]: the folder holds its own com/talletia/zteconfig.xml
 * (WinMgt: this module as server); the first skip restart notices and statistics reports of each
 * sender get no answer, so the sender has to repeat them.
 * <p>
 * Alarm and restore acks (7 bytes, little-endian): code, aid, result 0; the alarm record holds the
 * aid at byte 13 (omm, 281 bytes) or 14 (unmi, 282 bytes, one more level byte). A statistics report
 * carries no serial: the peer numbers each sender's distinct reports 1, 2, ... in the order they
 * come, as the sender numbers them, and answers that number (4 bytes, big-endian); a repeated
 * report gets its first number again.
 */
public class OmmPeer implements TcpMessageListener {

	static final int RESTART = 30204, ALARM = 30201, RESTORE = 30202, BEAT_REQUEST = 30206, BEAT = 30216,
			LOGIN_REQUEST = 30207, LOGIN_RESPONSE = 30217, STAT_RESPONSE = 30213;
	static final List STAT_REPORTS = Arrays.asList(new Integer[] { 30512, 30513, 30776 });

	private final TCPServiceImpl tcp;
	private final int skip;
	private final Map skipped = new HashMap();
	private final Map reports = new HashMap();
	private final Set beating = new HashSet();

	OmmPeer(TCPServiceImpl tcp, int skip) {
		this.tcp = tcp;
		this.skip = skip;
	}

	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			// its own zteconfig.xml only, not merged with the one of the class path
			Thread.currentThread().setContextClassLoader(
					new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, OmmPeer.class.getClassLoader()) {
						public URL getResource(String name) {
							URL _url = findResource(name);
							return _url != null ? _url : super.getResource(name);
						}

						public Enumeration<URL> getResources(String name) throws IOException {
							Enumeration<URL> _urls = findResources(name);
							return _urls.hasMoreElements() ? _urls : super.getResources(name);
						}
					});
		}
		TCPServiceImpl tcp = TCPServiceImpl.getInstance();
		tcp.addMessageListener(new OmmPeer(tcp, args.length > 1 ? Integer.parseInt(args[1]) : 0));
		System.out.println("OMMPEER READY");
		while (System.in.read() >= 0) {
		}
		System.exit(0);
	}

	public synchronized void messageReceived(AppMsg msg, byte[] body) {
		String from = msg.tSender.toString();
		int event = msg.iEvent;
		if (event == RESTART) {
			print("RESTART from " + from, answer(from + event, event + 10, new byte[0], msg));
		} else if (event == ALARM || event == RESTORE) {
			ByteBuffer in = ByteBuffer.wrap(body, 0, msg.iLen).order(ByteOrder.LITTLE_ENDIAN);
			int code = in.getChar(2);
			int aid = in.getInt(msg.iLen == 282 ? 14 : 13);
			byte[] ack = ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN).putChar((char) code).putInt(aid)
					.put((byte) 0).array();
			tcp.ASEND(event + 10, ack, ack.length, msg.tReceiver, msg.tSender);
			print((event == ALARM ? "ALARM" : "RESTORE") + " from " + from + " code=" + code + " aid=" + aid
					+ " reason=" + text(body, msg.iLen - 255, 255), "acked " + (event + 10));
		} else if (STAT_REPORTS.contains(Integer.valueOf(event))) {
			List seen = (List) reports.get(from);
			if (seen == null) {
				reports.put(from, seen = new ArrayList());
			}
			String key = Arrays.toString(Arrays.copyOf(body, msg.iLen));
			int serial = seen.indexOf(key) + 1;
			byte[] response = new byte[4];
			if (serial == 0 && !toSkip(from + event)) {
				seen.add(key);
				serial = seen.size();
			}
			ByteBuffer.wrap(response).putInt(serial);
			print("STATISTIC " + event + " from " + from + " length=" + msg.iLen, serial == 0 ? "not answered"
					: answer(null, STAT_RESPONSE, response, msg) + " serial=" + serial);
		} else if (event == BEAT) {
			if (beating.add(from)) {
				print("BEAT from " + from, "asking for beat and login");
				tcp.ASEND(BEAT_REQUEST, new byte[0], 0, msg.tReceiver, msg.tSender);
				tcp.ASEND(LOGIN_REQUEST, new byte[0], 0, msg.tReceiver, msg.tSender);
			}
		} else if (event == LOGIN_RESPONSE) {
			print("LOGIN from " + from + " length=" + msg.iLen, "host=" + text(body, 398, 128));
		} else {
			print("EVENT " + event + " from " + from + " length=" + msg.iLen, "");
		}
	}

	private boolean toSkip(String what) {
		Integer done = (Integer) skipped.get(what);
		int n = done == null ? 0 : done.intValue();
		skipped.put(what, Integer.valueOf(n + 1));
		return n < skip;
	}

	private String answer(String what, int event, byte[] data, AppMsg msg) {
		if (what != null && toSkip(what)) {
			return "not answered";
		}
		tcp.ASEND(event, data, data.length, msg.tReceiver, msg.tSender);
		return "answered " + event;
	}

	private static String text(byte[] body, int from, int len) {
		int end = from;
		while (end < from + len && end < body.length && body[end] != 0) {
			end++;
		}
		return new String(body, from, end - from);
	}

	private static void print(String what, String done) {
		System.out.println("OMMPEER " + what + ": " + done);
	}
}
