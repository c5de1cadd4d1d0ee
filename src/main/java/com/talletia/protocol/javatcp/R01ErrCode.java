/*
 * Prefixes placed before numeric codes in log text, as in ##R01-ERROR-20001.
 */
package com.talletia.protocol.javatcp;

public class R01ErrCode {
	
	/**
	 * ERROR级别前缀
	 * ##R01-ERROR-20001:
	 */
	public final static String R01_ERROR = "##R01-ERROR-";
	/**
	 * WARN级别前缀
	 */
	public final static String R01_WARN = "##R01-WARN-";
}
