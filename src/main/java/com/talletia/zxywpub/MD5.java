/*
 * Hashes the UTF-8 bytes of a string with MD5 into hex through Utils; any exception, including one
 * from a null text, returns null.
 */
package com.talletia.zxywpub;

import java.security.MessageDigest;

public class MD5
{
	/**
	 * 文本的MD5摘要，小写十六进制
	 */
	public static String MD5Encode2Hex(String text)
	{
		try
		{
			return Utils.byteArrayToHexString(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
