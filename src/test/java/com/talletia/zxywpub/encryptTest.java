package com.talletia.zxywpub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class encryptTest {

	@Test
	public void roundTripsAndHasTheShapeCallersCheck() {
		String secret = encrypt.dbAesEncrypt("pass", 18);
		assertNotEquals("pass", secret);
		assertTrue(secret.length() == 24 && secret.endsWith("="));
		assertEquals("pass", encrypt.dbAesEncrypt(secret, -1));
		assertEquals("pass", encrypt.dbAesEncrypt("!@#$%^" + secret, -1));
		assertEquals("pwd", encrypt.PassDecryption(encrypt.PassEncryption("pwd")));
	}
}
