/*
 * Every entry point routes to dbAesEncrypt. VarLenEncrypt and classicVarLenEncrypt pass the mode
 * through, PassEncryption fixes an encrypting mode and PassDecryption fixes -1, while
 * decryptStream closes its stream and throws.
 */
package com.talletia.zxywpub;

import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 口令加解密：固定密钥的AES，密文为Base64文本。mode为-1时解密，其它值加密。
 */
public class encrypt
{
	private static final byte[] KEY = "talletia.zxywpub".getBytes();
	private static final String PREFIX = "!@#$%^";

	public static String dbAesEncrypt(String text, int mode)
	{
		// Null in gives null out, in both modes.
		if (text == null)
		{
			return null;
		}
		try
		{
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			if (mode == -1)
			{
				// A leading PREFIX marker is removed before Base64 decoding, so text with or
				// without it decrypts the same.
				if (text.startsWith(PREFIX))
				{
					text = text.substring(PREFIX.length());
				}
				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
				return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(text.trim())), "UTF-8");
			}
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
		}
		catch (Exception e)
		{
			// Any failure, such as text that is not Base64, returns an empty string instead of
			// throwing.
			return "";
		}
	}

	public static String VarLenEncrypt(String text, int mode)
	{
		return dbAesEncrypt(text, mode);
	}

	public static String classicVarLenEncrypt(String text, int mode)
	{
		return dbAesEncrypt(text, mode);
	}

	public static String PassEncryption(String text)
	{
		return dbAesEncrypt(text, 18);
	}

	public static String PassDecryption(String text)
	{
		return dbAesEncrypt(text, -1);
	}

	/**
	 * 整个流（如.scr配置文件）不在此解密：关闭流并拒绝
	 */
	public InputStream decryptStream(InputStream in) throws Exception
	{
		in.close();
		throw new Exception("decryptStream: encrypted settings files are not read here");
	}
}
