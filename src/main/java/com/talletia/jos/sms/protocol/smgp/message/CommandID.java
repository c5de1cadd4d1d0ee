/*
 * Integer command codes for the request ID field of the SMGP header. Each response code is its
 * request code with the sign bit set, so 1 (login) pairs with -2147483647, which is 0x80000001.
 */
package com.talletia.jos.sms.protocol.smgp.message;

public class CommandID {
	public static final int SMGP_LOGIN = 1;
	public static final int SMGP_LOGIN_RESP = -2147483647;
	public static final int SMGP_SUBMIT = 2;
	public static final int SMGP_SUBMIT_RESP = -2147483646;
	public static final int SMGP_ACTIVE = 4;
	public static final int SMGP_ACTIVE_RESP = -2147483644;
	public static final int SMGP_EXIT = 6;
	public static final int SMGP_EXIT_RESP = -2147483642;
	
	public static final int SMGP_DELIVER = 3;
	public static final int SMGP_DELIVER_RESP = -2147483645;

	public static final int SMGP_QUERY = 7;
	public static final int SMGP_QUERY_RESP = -2147483641;
}
