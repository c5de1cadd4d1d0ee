package com.aspire.cmppApi;

/**
 * STAND-IN helper of the CMPP client API (see Apis).
 */
public class cmppCommon {
	/**
	 * Prints the first len bytes in hex on one line of standard output.
	 */
	public static void printBytes2(byte[] bytes, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len && i < bytes.length; i++) {
			sb.append(String.format("%02x", bytes[i] & 0xff));
		}
		System.out.println(sb);
	}
}
