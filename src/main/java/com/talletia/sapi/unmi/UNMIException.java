/*
 * Exception carrying a numeric or textual error code, with the int codes defined as constants and
 * construction handed on to XSMPException.
 */
package com.talletia.sapi.unmi;

import com.talletia.sapi.XSMPException;

public class UNMIException extends XSMPException {


	public static final int FILE_NOT_EXIST =   10023;

	public static final int READ_FILE_FAIL = 10028; 

	/**
	 * Codes 17001 to 17007 run in sequence, while the 100xx codes are scattered.
	 */
	public static final int READ_CONFIG_FAIL = 17001;

	public static final int CONFIG_NODE_NOT_EXIST  = 17002;

	public static final int TOO_MANY_CONFIG_NODE  = 17003;

	public static final int SAVE_CONFIG_FAIL = 17004;

	public static final int BAKUP_CONFIG_FAIL  = 17005;

	public static final int DATA_FORMAT_ERROR		= 10006;

	public static final int STAT_ITEM_NOT_EXIST = 17006;					
	
	public static final int SEND_PACKAGE_FAIL = 17007;						
	
	public UNMIException(int code, String desc) {
		super(code,desc);
	}

	public UNMIException(int code, String desc, Throwable t) {
		super(code, desc, t);
	}

	public UNMIException(int code, Throwable t) {
		super(code, t);
	}	
	
	/**
	 * String codes are not passed on separately but joined into the message, so code "E1" and desc
	 * "bad" give "E1:bad".
	 */
	public UNMIException(String code, String desc, Throwable t) {
		super(code + ":" + desc, t);
	}

	public UNMIException(String code, String desc) {
		super(code + ":" + desc);
	}	
}
