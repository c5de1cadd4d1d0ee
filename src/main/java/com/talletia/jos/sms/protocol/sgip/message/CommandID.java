/*
 * Collects the SGIP command ids written into message headers, plus a MaxSubmit limit and a few
 * per-instance fields. Each response id is its request id with bit 0x80000000 set, e.g.
 * SGIP_SUBMIT 0x00000003 pairs with SGIP_SUBMIT_RESP 0x80000003.
 */
package com.talletia.jos.sms.protocol.sgip.message;

public class CommandID {
	public static final int SGIP_BIND = 0x00000001;
	/**
	 * As Java ints all response ids are negative, e.g. 0x80000001 is -2147483647, so comparisons
	 * must use signed 32-bit values rather than a long holding the unsigned number.
	 */
	public static final int SGIP_BIND_RESP = 0x80000001;
	public static final int SGIP_UNBIND = 0x00000002;
	public static final int SGIP_UNBIND_RESP = 0x80000002;
	public static final int SGIP_SUBMIT = 0x00000003;
	public static final int SGIP_SUBMIT_RESP = 0x80000003;
	public static final int SGIP_DELIVER = 0x00000004;
	public static final int SGIP_DELIVER_RESP = 0x80000004;
	public static final int SGIP_REPORT = 0x00000005;
	public static final int SGIP_REPORT_RESP = 0x80000005;
	public static final int SGIP_ADDSP = 0x00000006;
	public static final int SGIP_ADDSP_RESP = 0x80000006;
	public static final int SGIP_MODIFYSP = 0x00000007;
	public static final int SGIP_MODIFYSP_RESP = 0x80000007;
	public static final int SGIP_DELETESP = 0x00000008;
	public static final int SGIP_DELETESP_RESP = 0x80000008;
	public static final int SGIP_QUERYROUTE = 0x00000009;
	public static final int SGIP_QUERYROUTE_RESP = 0x80000009;
	public static final int SGIP_ADDTELESEG = 0x0000000a;
	public static final int SGIP_ADDTELESEG_RESP = 0x8000000a;
	public static final int SGIP_MODIFYTELESEG = 0x0000000b;
	public static final int SGIP_MODIFYTELESEG_RESP = 0x8000000b;
	public static final int SGIP_DELETETELESEG = 0x0000000c;
	public static final int SGIP_DELETETELESEG_RESP = 0x8000000c;
	public static final int SGIP_ADDSMG = 0x0000000d;
	public static final int SGIP_ADDSMG_RESP = 0x8000000d;
	public static final int SGIP_MODIFYSMG = 0x0000000e;
	public static final int SGIP_MODIFYSMG_RESP = 0x8000000e;
	public static final int SGIP_DELETESMG = 0x0000000f;
	public static final int SGIP_DELETESMG_RESP = 0x8000000f;
	public static final int SGIP_CHECKUSER = 0x00000010;
	public static final int SGIP_CHECKUSER_RESP = 0x80000010;
	public static final int SGIP_USERRPT = 0x00000011;
	public static final int SGIP_USERRPT_RESP = 0x80000011;
	public static final int SGIP_TRACE = 0x00001000;
	public static final int SGIP_TRACE_RESP = 0x80001000;

	// 最大的submit request
	public static final int MaxSubmit = 100;

	// sgip连接本地变量
	public final int Message_Length = 0;
	/**
	 * These final instance fields are 0 in every instance; only sckState, which starts as null,
	 * can change.
	 */
	public final int Command_ID = 0;
	public final int Sequence_Number = 0;
	public String sckState = null;
}
