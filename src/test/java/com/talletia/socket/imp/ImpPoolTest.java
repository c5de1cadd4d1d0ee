package com.talletia.socket.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talletia.socket.imp.manager.PoolManager;
import com.talletia.socket.imp.pool.SocketPool;
import com.talletia.socket.standin.ImpServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The shipped socketman.xml pool "Colorring" (MD5 authentication) against the stand-in IMP server
 * on 127.0.0.1:17300.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ImpPoolTest
{
	private static String allot(SocketPool pool, int tries) throws Exception
	{
		for (int i = 0; i < tries; i++)
		{
			try
			{
				return pool.getAllotIDByString();
			}
			catch (Exception notReady)
			{
				Thread.sleep(100);
			}
		}
		return null;
	}

	@Test
	public void droppedLinkIsReconnected() throws Exception
	{
		// Runs first, before the stand-in takes the port: the pool's first peer closes the link.
		ServerSocket peer = new ServerSocket(17300, 50, InetAddress.getByName("127.0.0.1"));
		try
		{
			peer.setSoTimeout(20000);
			PoolManager.getInstance();
			peer.accept().close();
			// the end of stream is seen at once and the link is built again after clearuptime (5 s)
			peer.setSoTimeout(8000);
			Socket again = peer.accept();
			again.close();
		}
		finally
		{
			peer.close();
		}
	}

	@Test
	public void refusedBindRetriesThenRequestsGetTheirOwnReplies() throws Exception
	{
		// The pool has no shutdown and reconnects for good, raising the link alarm, once its
		// peer is gone: the stand-in stays up (a daemon) until the test JVM ends.
		ImpServer server = new ImpServer(17300, "another code");
		SocketPool pool = PoolManager.getInstance().getPool("Colorring");
		assertEquals("refused bind leaves the pool not ready", null, allot(pool, 20));
		server.authcode = "IMPV1.2CrbtITV10";
		String first = allot(pool, 300);
		assertTrue("authenticated after the retry", first != null && server.binds > 0);
		String second = allot(pool, 1);
		long t1 = pool.sendPackage("0068010101010000######$$$$$$000000" + first + "13000000000         1111111102");
		long t2 = pool.sendPackage("0068010101010000######$$$$$$000000" + second + "13000000001         1111111102");
		String reply2 = pool.receivePackage(second, t2);
		String reply1 = pool.receivePackage(first, t1);
		assertEquals("0080010101010000$$$$$$$$$$$$000000" + second + "00000001000113000000001         1111111102", reply2);
		assertEquals(first, reply1.substring(34, 38));
		assertEquals("0000", reply1.substring(12, 16));

		PoolManager.timeoutCount.put("Colorring", new Integer(2));
		pool.heartbeatCheck();
		assertEquals("heartbeat answered", new Integer(0), PoolManager.timeoutCount.get("Colorring"));
	}

	@Test(timeout = 5000)
	public void unknownPoolNameIsReportedNotWaitedFor()
	{
		try
		{
			PoolManager.getInstance().getPool("nosuchpool");
			fail("an unknown pool name gave a pool");
		}
		catch (NullPointerException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("##Socket-ERROR-50001:Could not locate nosuchpool"));
		}
	}
}
