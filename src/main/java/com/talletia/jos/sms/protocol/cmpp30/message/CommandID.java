/*
 * Constants for the CMPP 3.0 command ids written at header offset 4. Each response is its request
 * with 0x80000000 added; for example, CMPP_SUBMIT is 0x4 and CMPP_SUBMIT_RESP is 0x80000004. The
 * response values are negative as Java ints.
 */
package com.talletia.jos.sms.protocol.cmpp30.message;

/**
 * CMPP 3.0 Command_Id values. Each response id is its request id with the high bit set.
 */
public class CommandID {
	public static final int CMPP_CONNECT = 0x00000001;
	public static final int CMPP_CONNECT_RESP = 0x80000001;
	public static final int CMPP_TERMINATE = 0x00000002;
	public static final int CMPP_TERMINATE_RESP = 0x80000002;
	public static final int CMPP_SUBMIT = 0x00000004;
	public static final int CMPP_SUBMIT_RESP = 0x80000004;
	public static final int CMPP_DELIVER = 0x00000005;
	public static final int CMPP_DELIVER_RESP = 0x80000005;
	public static final int CMPP_QUERY = 0x00000006;
	public static final int CMPP_QUERY_RESP = 0x80000006;
	public static final int CMPP_CANCEL = 0x00000007;
	public static final int CMPP_CANCEL_RESP = 0x80000007;
	public static final int CMPP_ACTIVE_TEST = 0x00000008;
	public static final int CMPP_ACTIVE_TEST_RESP = 0x80000008;
}
