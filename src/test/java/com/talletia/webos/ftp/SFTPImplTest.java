/*
 * Starts an embedded Apache SSHD server whose SFTP root is an empty temp folder and whose only
 * login is sftpuser/sftppass, then drives SFTPImpl against it. One test goes straight through
 * ServiceAccess. The other loads the project classes again in a fresh class loader whose
 * zteconfig.xml sets ftpType 1, and checks that an FTPService upload lands on the same server.
 */
package com.talletia.webos.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talletia.webos.sapi.ServiceAccess;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SFTPImpl against an embedded SSH server with SFTP on 127.0.0.1:17122.
 */
public class SFTPImplTest {
	private static SshServer sshd;
	/**
	 * The temp folder the server shows as the SFTP root; tests read uploaded files from it
	 * directly.
	 */
	private static Path root;

	@BeforeClass
	public static void startServer() throws Exception {
		root = Files.createTempDirectory("sftproot");
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(17122);
		// The host key is generated into its own fresh temp folder.
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Files.createTempDirectory("sftpkey").resolve("host.ser")));
		// Accepts one user and password pair only.
		sshd.setPasswordAuthenticator((user, password, session) -> "sftpuser".equals(user) && "sftppass".equals(password));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// Paths sent by clients resolve inside root.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root));
		sshd.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		sshd.stop(true);
	}

	@Test
	public void uploadsListsDownloadsAndDeletesTwoFiles() throws Exception {
		File local = Files.createTempDirectory("sftplocal").toFile();
		Files.write(new File(local, "a.txt").toPath(), "first".getBytes("UTF-8"));
		Files.write(new File(local, "b.txt").toPath(), "second".getBytes("UTF-8"));
		SFTPImpl sftp = ServiceAccess.getSFTPService();
		assertTrue(sftp.connect("127.0.0.1", 17122, "sftpuser", "sftppass"));
		// /up/in does not exist on the empty root, so the test expects uploadFile to create it.
		assertTrue(sftp.uploadFile(local.getPath(), "a.txt", "/up/in", "a.txt"));
		assertTrue(sftp.uploadFile(local.getPath(), "b.txt", "/up/in", "b.txt"));
		String[] names = sftp.listFiles("/up/in");
		Arrays.sort(names);
		// listFiles must give the two bare file names only; they are sorted because the server's
		// order is not fixed.
		assertArrayEquals(new String[] { "a.txt", "b.txt" }, names);
		File out = new File(local, "out");
		out.mkdir();
		assertTrue(sftp.downloadFile("/up/in", "a.txt", out.getPath(), "a.txt"));
		assertTrue(sftp.downloadFile("/up/in", "b.txt", out.getPath(), "b.txt"));
		assertEquals("second", new String(Files.readAllBytes(new File(out, "b.txt").toPath()), "UTF-8"));
		// The size is that of "first", 5 bytes.
		assertEquals(5, sftp.getSftpATTRS("/up/in/a.txt").getSize());
		// delete takes a folder and a name and returns a result; deleteFile takes one full path.
		assertTrue(sftp.delete("/up/in", "a.txt"));
		sftp.deleteFile("/up/in/b.txt");
		assertEquals(0, sftp.listFiles("/up/in").length);
		// a missing file: delete says false, download throws
		assertFalse(sftp.delete("/up/in", "a.txt"));
		try {
			sftp.downloadFile("/up/in", "a.txt", out.getPath(), "c.txt");
			fail("download of a missing file");
		} catch (Exception e) {
			// A failed download must leave no local file behind.
			assertFalse(new File(out, "c.txt").exists());
		}
		sftp.disconnect();
		// a wrong password throws
		try {
			ServiceAccess.getSFTPService().connect("127.0.0.1", 17122, "sftpuser", "wrong");
			fail("wrong password connected");
		} catch (Exception e) {
			// The server's refusal surfaces as an exception whose message contains "Auth".
			assertTrue(e.getMessage(), e.getMessage().contains("Auth"));
		}
	}

	@Test
	public void ftpTypeOneRoutesFtpCallsToSftp() throws Exception {
		// FTPImpl reads /config/FTPService@ftpType once per class loader: load it afresh with a
		// zteconfig.xml that has ftpType 1 and nothing else.
		File dir = Files.createTempDirectory("sftpcfg").toFile();
		new File(dir, "com/talletia").mkdirs();
		Files.write(new File(dir, "com/talletia/zteconfig.xml").toPath(), "<config><FTPService ftpType=\"1\"/></config>".getBytes("UTF-8"));
		List<URL> urls = new ArrayList<URL>();
		urls.add(dir.toURI().toURL());
		// The new loader gets the temp folder first and then every class-path entry, with only the
		// platform loader above it, so project classes load again rather than being shared with
		// the test.
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			urls.add(new File(entry).toURI().toURL());
		}
		URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader()) {
			// Only the first copy of a resource is returned, and the temp folder is searched
			// first, so the temp zteconfig.xml hides any other.
			public Enumeration<URL> getResources(String name) {
				URL url = findResource(name);
				return Collections.enumeration(url == null ? Collections.<URL> emptyList() : Collections.singletonList(url));
			}
		};
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(loader);
		try {
			// Classes from the new loader are distinct from the test's own, so all calls go
			// through reflection.
			Object ftp = loader.loadClass("com.talletia.webos.sapi.ServiceAccess").getMethod("getFTPService").invoke(null);
			Class<?> type = loader.loadClass("com.talletia.webos.sapi.ftp.FTPService");
			Method connect = type.getMethod("connect", String.class, int.class, String.class, String.class);
			assertEquals(true, connect.invoke(ftp, "127.0.0.1", 17122, "sftpuser", "sftppass"));
			File local = Files.createTempDirectory("ftplocal").toFile();
			Files.write(new File(local, "r.txt").toPath(), "routed".getBytes("UTF-8"));
			Method upload = type.getMethod("uploadFile", String.class, String.class, String.class, String.class, boolean.class);
			assertEquals(true, upload.invoke(ftp, local.getPath(), "r.txt", "/routed", "r.txt", false));
			// The routed upload is found under the SFTP server's root.
			assertEquals("routed", new String(Files.readAllBytes(root.resolve("routed/r.txt")), "UTF-8"));
			type.getMethod("disconnect").invoke(ftp);
		} finally {
			// Restores the context loader and closes the new one even when an assertion fails.
			Thread.currentThread().setContextClassLoader(old);
			loader.close();
		}
	}
}
