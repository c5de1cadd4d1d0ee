/*
 * Computes MD5 digests into a caller's buffer, and a main method that lays out a sample
 * authenticator source and hashes it. md5 reports digest errors only by printing them, so on
 * failure the target bytes stay unchanged and the caller is not told.
 */
package com.talletia.jos.sms.protocol.cmpp30.message;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class SecurityTools {


	public static void md5(byte[] input, int offset, int len, byte[] buf,
			int offset2) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(input, offset, len);

			int digestRes = digest.digest(buf, offset2, 16);
			// 16表示：buf 中可供写入摘要的字节数。

			print("digestRes : " + digestRes); // MD5摘要为128位，也就是16个字节。
			// 如果可用字节数 < 16 会异常："DigestException:
			// partial digests not returned"，
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		} catch (DigestException ex) {
			ex.printStackTrace();
		}

	}

	public static void main(String[] args) {
		byte[] buf = new byte[18];
		print(" buf : " + Arrays.toString(buf));

		print(" buf to Str : " + new String(buf));

		String source_Addr = "901234";
		String shared_Secret = "SHARED_SECRET";
		String tmptime = "0008080808";

		// 19 covers the 9 zero bytes after source_Addr plus the 10-character tmptime; with the
		// sample values len is 6 + 19 + 13 = 38.
		int len = source_Addr.length() + 19 + shared_Secret.length();
		int tmploc = 0;

		byte[] tmpbuf = new byte[len];
		print(" tmpbuf : " + Arrays.toString(tmpbuf));

		// length() is used as the byte count, which matches getBytes() only while every character
		// encodes to a single byte.
		System.arraycopy(source_Addr.getBytes(), 0, tmpbuf, 0, source_Addr.length());
		print(" tmpbuf add source_Addr : " + Arrays.toString(tmpbuf));

		// source_Addr 之后留出9个零字节
		tmploc = source_Addr.length() + 9;

		System.arraycopy(shared_Secret.getBytes(), 0, tmpbuf, tmploc,
				shared_Secret.length());

		print(" tmpbuf add shared_Secret : " + Arrays.toString(tmpbuf));

		tmploc += shared_Secret.length();
		System.arraycopy(tmptime.getBytes(), 0, tmpbuf, tmploc,
				tmptime.length());
		print(" tmpbuf add tmptime : " + Arrays.toString(tmpbuf));

		// Only the first 16 of buf's 18 bytes receive the digest; the last two stay zero.
		md5(tmpbuf, 0, len, buf, 0);

		print(" after md5 buf : " + Arrays.toString(buf));

	}

	private static void print(Object o) {
		System.out.println(o);
	}

}
