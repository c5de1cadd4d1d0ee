package com.talletia.webos.socketr01;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Two R01 stacks in two JVMs on loopback, Java mode: b listens on 15111, a connects to it.
 */
public class R01StackTest {

	private static Process start(String name, String role, File out) throws Exception {
		File _dir = new File("target/r01-" + name);
		_dir.mkdirs();
		ProcessBuilder _builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				R01Peer.class.getName(), new File("target/test-classes/r01/" + name).getAbsolutePath(), role);
		return _builder.directory(_dir).redirectErrorStream(true).redirectOutput(out).start();
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void asendAndSsendBetweenTwoStacks() throws Exception {
		// module d (connectTo="false") dials a, so a never dials d
		try (ServerSocket _d = new ServerSocket(15112, 5, InetAddress.getLoopbackAddress())) {
			talkTo("a");
			_d.setSoTimeout(1);
			try {
				_d.accept();
				fail("a dialed module d");
			} catch (SocketTimeoutException e) {
				// nothing came
			}
		}
	}

	/**
	 * C mode: one link to the agent port, here served by the Java-mode stack b.
	 */
	@Test
	public void cModeLinkToAgentPort() throws Exception {
		talkTo("c");
	}

	/**
	 * A frame over MAX_MSG_LEN is dropped whole, so the next frame still arrives.
	 */
	@Test
	public void frameAfterOversizeFrameArrives() throws Exception {
		File _serverOut = File.createTempFile("r01b", ".log");
		Process _server = start("b", "server", _serverOut);
		try {
			waitForLine(_serverOut, "R01PEER READY", 15000);
			try (Socket _socket = new Socket(InetAddress.getLoopbackAddress(), 15111)) {
				OutputStream _out = _socket.getOutputStream();
				_out.write(frame(9, new byte[Constants.MAX_MSG_LEN + 1]));
				_out.write(frame(1, "hello".getBytes()));
				_out.flush();
				waitForLine(_serverOut, "R01PEER GOT 1 hello", 10000);
			}
			String _server_log = read(_serverOut);
			assertTrue(_server_log, _server_log.contains("R01PEER GOT 1 hello"));
		} finally {
			_server.destroy();
			_server.waitFor(20, TimeUnit.SECONDS);
			_serverOut.delete();
		}
	}

	private static void waitForLine(File out, String line, long millis) throws Exception {
		long _end = System.currentTimeMillis() + millis;
		while (!read(out).contains(line) && System.currentTimeMillis() < _end) {
			Thread.sleep(100);
		}
	}

	private static byte[] frame(int event, byte[] body) {
		byte[] _frame = new byte[Constants.MSG_HEAD_LEN + body.length];
		System.arraycopy(R01Util.MessageHeadLToByte(R01Util.getMessageHeadL(event, body.length,
				new _PIDImpl(1, 133, 1, 7), new _PIDImpl(1, 134, 1, 8))), 0, _frame, 0, Constants.MSG_HEAD_LEN);
		System.arraycopy(body, 0, _frame, Constants.MSG_HEAD_LEN, body.length);
		return _frame;
	}

	private void talkTo(String client) throws Exception {
		File _serverOut = File.createTempFile("r01b", ".log");
		File _clientOut = File.createTempFile("r01a", ".log");
		Process _server = start("b", "server", _serverOut);
		try {
			waitForLine(_serverOut, "R01PEER READY", 15000);
			Process _client = start(client, "client", _clientOut);
			assertTrue(_client.waitFor(40, TimeUnit.SECONDS));
			String _client_log = read(_clientOut);
			assertTrue(_client_log, _client_log.contains("R01PEER ASEND 0"));
			// the reply with a changed key byte is dropped; the one with the request's key answers
			assertTrue(_client_log, _client_log.contains("R01PEER SSEND 0 right"));
			assertTrue(_client_log, _client_log.contains("R01PEER TIMEOUT 3"));
			assertTrue(_client_log, _client_log.contains("R01PEER IPTV 0 6"));
			assertTrue(_client_log, _client_log.contains("R01PEER COUNTERS sent=4 received=3 sockets=1 started=true"));
			String _server_log = read(_serverOut);
			assertTrue(_server_log, _server_log.contains("R01PEER GOT 1 hello"));
		} finally {
			_server.destroy();
			// the next test's server binds the same port
			_server.waitFor(20, TimeUnit.SECONDS);
			_serverOut.delete();
			_clientOut.delete();
		}
	}
}
