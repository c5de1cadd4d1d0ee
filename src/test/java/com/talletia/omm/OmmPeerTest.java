package com.talletia.omm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The OMM and UNMI agents (OmmAgent) against the stand-in management peer (stubs/ommpeer/OmmPeer),
 * each in its own JVM on 127.0.0.1:15200. The peer leaves the first restart notice and the first
 * statistics report of each sender unanswered: both must be repeated until they are acked.
 */
public class OmmPeerTest {

	private static Process start(String main, String config, String skip, File out) throws Exception {
		File _dir = new File("target/omm-" + config);
		_dir.mkdirs();
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), main,
				new File("target/test-classes/omm/" + config).getAbsolutePath(), skip).directory(_dir)
				.redirectErrorStream(true).redirectOutput(out).start();
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void loginFrameCarriesTheLoginState() {
		assertEquals(1, new AlarmLoginStruct(10, 10, 1, 0L, 1, "host").getBytes("B")[2]);
	}

	@Test
	public void alarmsRestoresAndStatisticsAreAcked() throws Exception {
		File _peerOut = File.createTempFile("ommpeer", ".log");
		File _agentOut = File.createTempFile("ommagent", ".log");
		Process _peer = start("ommpeer.OmmPeer", "peer", "1", _peerOut);
		try {
			long _end = System.currentTimeMillis() + 15000;
			while (!read(_peerOut).contains("OMMPEER READY") && System.currentTimeMillis() < _end) {
				Thread.sleep(100);
			}
			Process _agent = start(OmmAgent.class.getName(), "agent", "", _agentOut);
			assertTrue(_agent.waitFor(40, TimeUnit.SECONDS));
			String _agentLog = read(_agentOut);
			// alarm acked (3), then restore acked (6); the restart alarm 70 stays acked
			assertTrue(_agentLog, _agentLog.contains("OMMAGENT ALARMS 505=3,70=3, 606=3,"));
			assertTrue(_agentLog, _agentLog.contains("OMMAGENT RESTORES 70=3,505=6, 606=6,"));
			assertTrue(_agentLog, _agentLog.contains("OMMAGENT UNACKED STATISTICS 0 0"));
			// a register message naming a class that is no Statable creates nothing
			assertTrue(_agentLog, _agentLog.contains("OMMAGENT NOT STATABLE CREATED 0"));
			String _peerLog = read(_peerOut);
			for (String _pid : new String[] { "[10-10-0-55]", "[10-10-0-2]" }) {
				assertTrue(_peerLog, _peerLog.contains("RESTART from " + _pid + ": not answered"));
				assertTrue(_peerLog, _peerLog.contains("RESTART from " + _pid + ": answered 30214"));
			}
			for (String _pid : new String[] { "[10-10-0-56]", "[10-10-0-200]" }) {
				assertTrue(_peerLog, _peerLog.contains("STATISTIC 30512 from " + _pid + " length=461: answered 30213 serial=1"));
			}
			assertTrue(_peerLog, _peerLog.contains("EVENT 3001 from [10-10-0-2] length=296"));
			assertTrue(_peerLog, _peerLog.contains("EVENT 3001 from [10-10-0-55] length=289"));
			assertTrue(_peerLog, _peerLog.contains("EVENT 3002 from [10-10-0-55] length=16"));
			assertTrue(_peerLog, _peerLog.contains("LOGIN from [10-10-0-55] length=526"));
		} finally {
			_peer.destroy();
			_peerOut.delete();
			_agentOut.delete();
		}
	}
}
