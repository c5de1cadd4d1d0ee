package com.talletia.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talletia.jos.monitor.collect.FtpCollect;
import com.talletia.protocol.ftppool.FtpCollectImpl;
import com.talletia.protocol.ftppool.FtpConnection;
import com.talletia.protocol.ftppool.FtpPool;
import com.talletia.protocol.ftppool.FtpPoolManager;
import com.talletia.sapi.protocol.FTPService;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * FTP service, FTP client class and FTP pool against an embedded FTP server on 127.0.0.1:17121,
 * the peer of the shipped ftppool.
 */
public class FtpTest {
	private static FtpServer server;
	private static File home;
	private static File local;

	@BeforeClass
	public static void startServer() throws Exception {
		home = Files.createTempDirectory("ftphome").toFile();
		local = Files.createTempDirectory("ftplocal").toFile();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(17121);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setPassiveAddress("127.0.0.1");
		data.setPassivePorts("17130-17139");
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("ftpuser");
		user.setPassword("ftppass");
		user.setHomeDirectory(home.getAbsolutePath());
		user.setAuthorities(Collections.<Authority> singletonList(new WritePermission()));
		users.save(user);
		factory.setUserManager(users);
		server = factory.createServer();
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static File write(String name, String text) throws Exception {
		File f = new File(local, name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void ftpServiceUploadsListsDownloadsAndDeletesTwoFiles() throws Exception {
		write("a.txt", "first");
		write("b.bin", "second");
		FTPService ftp = new FTPImpl();
		assertTrue(ftp.connect("127.0.0.1", 17121, "ftpuser", "ftppass"));
		assertTrue(ftp.upload(local.getPath(), "a.txt", "/job1/in", "a.txt", true));
		assertTrue(ftp.upload(local.getPath(), "b.bin", "/job1/in", "b.bin", false));
		List<String> names = ftp.List("/job1/in");
		Collections.sort(names);
		assertEquals("[/job1/in/a.txt, /job1/in/b.bin]", names.toString());
		File out = new File(local, "out");
		assertTrue(ftp.download("/job1/in", "a.txt", out.getPath(), "a.txt", true));
		assertTrue(ftp.download("/job1/in", "b.bin", out.getPath(), "b.bin", false));
		assertEquals("first", read(new File(out, "a.txt")));
		assertEquals("second", read(new File(out, "b.bin")));
		// a missing remote file gives false and keeps the local copy
		assertFalse(ftp.download("/job1/in", "none.txt", out.getPath(), "a.txt", true));
		assertEquals("first", read(new File(out, "a.txt")));
		assertTrue(ftp.deleteFile("/job1/in/a.txt"));
		assertTrue(ftp.deleteFile("/job1/in/b.bin"));
		assertTrue(ftp.List("/job1/in").isEmpty());
		ftp.disconnect();
		// a wrong password is refused
		assertFalse(new FTPImpl().connect("127.0.0.1", 17121, "ftpuser", "wrong"));
	}

	@Test
	public void ftpServiceUploadsIntoANewRelativeDirectory() throws Exception {
		write("f.txt", "sixth");
		FTPService ftp = new FTPImpl();
		assertTrue(ftp.connect("127.0.0.1", 17121, "ftpuser", "ftppass"));
		assertTrue(ftp.upload(local.getPath(), "f.txt", "job5/in", "f.txt", true));
		assertEquals("sixth", read(new File(home, "job5/in/f.txt")));
		ftp.disconnect();
	}

	@Test
	public void ftpClassUploadsListsDownloadsAndDeletesTwoFiles() throws Exception {
		File a = write("c.txt", "third");
		File b = write("d.txt", "fourth");
		FTPClassImpl ftp = new FTPClassImpl();
		ftp.setControlEncoding(FTPClassImpl.CONTROL_ENCODING);
		ftp.connect("127.0.0.1", 17121);
		assertTrue(ftp.login("ftpuser", "ftppass"));
		ftp.enterLocalPassiveMode();
		ftp.ftpMkdir("/job2");
		assertTrue(ftp.uploadto("/job2", "c.txt", false, a.getPath()));
		assertTrue(ftp.uploadto("/job2", "d.txt", false, b.getPath()));
		Hashtable dir = ftp.listDir("/job2");
		assertTrue(ftp.fileExist("c.txt", dir));
		assertTrue(ftp.fileExist("d.txt", dir));
		assertEquals(5L, ((Hashtable) dir.get("c.txt")).get("FILESIZE"));
		File c2 = new File(local, "c2.txt");
		assertTrue(ftp.downloadto("/job2", "c.txt", false, c2.getPath()));
		assertEquals("third", read(c2));
		ftp.ftpDelete("/job2/c.txt");
		ftp.ftpDelete("/job2/d.txt");
		assertTrue(ftp.listDir("/job2").isEmpty());
		ftp.ftpLogout();
	}

	@Test
	public void ftpClassBinaryFlagKeepsTheBytes() throws Exception {
		byte[] bytes = { 'a', '\r', '\n', 'b', '\n', 0, (byte) 0xff };
		File g = new File(local, "g.bin");
		Files.write(g.toPath(), bytes);
		FTPClassImpl ftp = new FTPClassImpl();
		ftp.connect("127.0.0.1", 17121);
		assertTrue(ftp.login("ftpuser", "ftppass"));
		ftp.enterLocalPassiveMode();
		assertTrue(ftp.uploadto("/job6", "g.bin", true, g.getPath()));
		assertArrayEquals(bytes, Files.readAllBytes(new File(home, "job6/g.bin").toPath()));
		File g2 = new File(local, "g2.bin");
		assertTrue(ftp.downloadto("/job6", "g.bin", true, g2.getPath()));
		assertArrayEquals(bytes, Files.readAllBytes(g2.toPath()));
		ftp.ftpLogout();
	}

	@Test
	public void ftpClassUploadsIntoANewDirectoryAndRemovesIt() throws Exception {
		File e = write("e.txt", "fifth");
		FTPClassImpl ftp = new FTPClassImpl();
		ftp.setControlEncoding(FTPClassImpl.CONTROL_ENCODING);
		ftp.connect("127.0.0.1", 17121);
		assertTrue(ftp.login("ftpuser", "ftppass"));
		ftp.enterLocalPassiveMode();
		// the remote directory does not exist yet and is made by the upload
		assertTrue(ftp.uploadto("/job3/in", "e.txt", false, e.getPath()));
		assertTrue(ftp.fileExist("/job3/in", "e.txt"));
		// the upload left the working directory in /job3/in, which the server will not remove
		ftp.ftpSetDir("/");
		ftp.ftpRmdir("/job3/in");
		assertFalse(ftp.fileExist("/job3/in", "e.txt"));
		assertTrue(ftp.listDir("/job3").isEmpty());
		ftp.ftpLogout();
	}

	@Test
	public void poolHandsOutTakesBackAndReportsFull() throws Exception {
		FtpPool pool = FtpPoolManager.getInstance().getPool("ftppool");
		FtpConnection first = pool.getConnection();
		FtpConnection second = pool.getConnection();
		assertTrue(first.isLink() && second.isLink());
		assertTrue(first.makeDirectory("/job4"));
		assertArrayEquals(new String[0], second.listNames("/job4"));
		FtpCollect collect = FtpCollectImpl.getInstance();
		assertEquals(2, collect.getActiveNum("ftppool"));
		try {
			pool.getConnection();
			fail("pool of 2 handed out a third connection");
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("##FTP-ERROR-30013"));
		}
		pool.disConnection(first);
		pool.disConnection(second);
		assertEquals(0, pool.getActiveNum());
		assertEquals(1, pool.getFreeNum());
		// a returned connection is handed out again
		FtpConnection again = pool.getConnection();
		assertTrue(again.isLink());
		pool.disConnection(again);
	}

	@Test
	public void createdPoolTakesNewCredentialsAndShutsDown() throws Exception {
		java.util.Properties prop = new java.util.Properties();
		prop.setProperty("name", "created");
		prop.setProperty("ip", "127.0.0.1");
		prop.setProperty("port", "17121");
		prop.setProperty("username", "ftpuser");
		prop.setProperty("password", "wrong");
		FtpPoolManager manager = FtpPoolManager.getInstance();
		FtpPool pool = manager.createFTPPool(prop);
		try {
			pool.getConnection();
			fail("wrong password gave a connection");
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("##FTP-ERROR-30015"));
		}
		manager.updatePoolProperties("created", "ftpuser", "ftppass");
		FtpConnection conn = pool.getConnection();
		assertTrue(conn.isLink());
		pool.disConnection(conn);
		try {
			manager.createFTPPool(prop);
			fail("a second pool of the same name");
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("##FTP-ERROR-30008"));
		}
		manager.shutdownPool("created");
		try {
			manager.getPool("created");
			fail("shut down pool still there");
		} catch (NullPointerException e) {
			assertTrue(e.getMessage().startsWith("##FTP-ERROR-30006"));
		}
	}
}
