/*
 * Checks that dbAesEncrypt encrypts with mode 18 and decrypts with -1, and that PassEncryption and
 * PassDecryption undo each other. Also checks that ConfigImpl.readXmlFile refuses a file holding
 * encrypted text.
 */
package com.talletia.zxywpub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talletia.omm.ConfigImpl;
import com.talletia.sapi.omm.OmmException;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class encryptTest {

	@Test
	public void roundTripsAndHasTheShapeCallersCheck() {
		String secret = encrypt.dbAesEncrypt("pass", 18);
		assertNotEquals("pass", secret);
		// 24 Base64 characters ending in '=' encode 16 bytes, one AES block.
		assertTrue(secret.length() == 24 && secret.endsWith("="));
		assertEquals("pass", encrypt.dbAesEncrypt(secret, -1));
		// A leading "!@#$%^" is expected to be stripped before decrypting.
		assertEquals("pass", encrypt.dbAesEncrypt("!@#$%^" + secret, -1));
		assertEquals("pwd", encrypt.PassDecryption(encrypt.PassEncryption("pwd")));
	}

	@Test
	public void scrSettingsFileIsRefused() throws Exception {
		File scr = File.createTempFile("zteconfig", ".scr");
		// The file holds the encrypted XML, which readXmlFile must reject with READ_FILE_FAIL
		// instead of reading it.
		Files.write(scr.toPath(), encrypt.dbAesEncrypt("<zteconfig/>", 18).getBytes("UTF-8"));
		try {
			ConfigImpl.readXmlFile(scr.getPath());
			fail();
		} catch (OmmException e) {
			assertEquals(OmmException.READ_FILE_FAIL, e.getCode());
		} finally {
			scr.delete();
		}
	}
}
