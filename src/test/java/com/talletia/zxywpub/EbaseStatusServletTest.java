package com.talletia.zxywpub;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.h2.tools.Server;
import org.junit.Test;

/**
 * The servlet's hang probe through the xbase driver that init registers, to an H2 TCP server on
 * the servlet's port.
 */
public class EbaseStatusServletTest {

	@Test
	public void probePassesWhileTheServerRunsAndFailsOnceItStops() throws Exception {
		EbaseStatusServlet servlet = new EbaseStatusServlet();
		servlet.init();
		Server server = Server.createTcpServer("-tcpPort", String.valueOf(servlet.port), "-ifNotExists").start();
		assertTrue(servlet.new ExecWatch().isResponding());
		server.stop();
		assertFalse(servlet.new ExecWatch().isResponding());
	}

	@Test
	public void destroyStopsTheHangMonitor() throws Exception {
		EbaseStatusServlet servlet = new EbaseStatusServlet();
		servlet.init();
		servlet.hung_interval = 10;
		servlet.hung_count = 5;
		servlet.dead = servlet.new CheckEbaseDeadTask();
		servlet.dead.start();
		servlet.destroy();
		servlet.dead.join(5000);
		assertFalse(servlet.dead.isAlive());
	}
}
