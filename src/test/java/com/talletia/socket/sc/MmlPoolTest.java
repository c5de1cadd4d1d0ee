package com.talletia.socket.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talletia.socket.standin.MmlServer;

import java.nio.charset.Charset;

import org.junit.Assume;
import org.junit.Test;

/**
 * The shipped mmlcomm.xml pool "ivpn" against the stand-in MML server on 127.0.0.1:17301.
 */
public class MmlPoolTest
{
	@Test
	public void loginThenCommandsGetTheirOwnReplies() throws Exception
	{
		// The pool has no shutdown and reconnects for good once its
		// peer is gone: the stand-in stays up (a daemon) until the test JVM ends.
		MmlServer server = new MmlServer(17301, "super", "123");
		MmlPool pool = PoolManager.getInstance().getPool("ivpn");
		String first = null;
		for (int i = 0; i < 100 && first == null; i++)
		{
			try
			{
				first = pool.getTransaction();
			}
			catch (Exception notReady)
			{
				Thread.sleep(100);
			}
		}
		assertTrue("login accepted", first != null);
		String second = pool.getTransaction();
		long t1 = pool.MmlClientSendMsg("AUTH IVPN GRP:GRPID=1,VPNNO=2,PWD=3", first);
		long t2 = pool.MmlClientSendMsg("SHOW IVPN GRP:GRPID=1", second);
		assertEquals("RETN=0000,CMD=SHOW IVPN GRP:GRPID=1", pool.GetMsgHandle(second, t2).trim());
		assertEquals("RETN=0000,CMD=AUTH IVPN GRP:GRPID=1,VPNNO=2,PWD=3", pool.GetMsgHandle(first, t1).trim());
		// the heartbeat's answer is taken off the stream: the next reply still lines up
		pool.heartbeatCheck();
		String third = pool.getTransaction();
		assertEquals("RETN=0000,CMD=LST", pool.GetMsgHandle(third, pool.MmlClientSendMsg("LST", third)).trim());
		assertEquals(0, server.badFrames);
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
			assertTrue(e.getMessage(), e.getMessage().startsWith("ERROR: Could not locate nosuchpool"));
		}
	}

	@Test
	public void checkValueKeepsLeadingZero()
	{
		Assume.assumeTrue(Charset.defaultCharset().name().equals("UTF-8"));
		// U+10000 is F0 90 80 80 in UTF-8: inverted 0F6F7F7F
		assertEquals("0F6F7F7F", MmlUtil.MakeCheckValue("`SC`0004\uD800\uDC00"));
	}
}
