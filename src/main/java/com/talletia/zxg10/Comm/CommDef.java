/*
 * Byte layout of a message header, plus event codes. The sender process id takes offsets 0 to 4
 * and the receiver id takes 5 to 9, each as a 2-byte value followed by unit, module and post
 * office bytes. The event follows at 10 and the body length at 12. CommFun reads and writes
 * headers at these positions.
 */
package com.talletia.zxg10.Comm;

public class CommDef {
	/**
	 * 29 equals the bytes makeMsgBytesStream writes: two 5-byte ids, the event, the length, one
	 * type byte, three ints and a trailing short.
	 */
	public static final short MSG_HEAD_SIZE = 29;
	public static final short MSG_HEAD_OFFSET = 0;
	public static final short MSG_SENDER_PNO_OFFSET = 0;
	public static final short MSG_SENDER_UNIT_OFFSET = 2;
	public static final short MSG_SENDER_MODULE_OFFSET = 3;
	public static final short MSG_SENDER_POST_OFFSET = 4;
	public static final short MSG_RECEIVER_PNO_OFFSET = 5;
	public static final short MSG_RECEIVER_UNIT_OFFSET = 7;
	public static final short MSG_RECEIVER_MODULE_OFFSET = 8;
	public static final short MSG_RECEIVER_POST_OFFSET = 9;
	public static final short MSG_EVENT_OFFSET = 10;
	public static final short LENGTH_POSITION = 12;
	public static final short MSG_BODY_OFFSET = 30;
	public static final short INDEXOFF = 0;
	public static final short REALOFF = 2;
	public static final short MSG_PNO_OFFSET = 5;
	public static final short MSG_MODULE_OFFSET = 8;
	/**
	 * Type byte at offset 14. makeMsgBytesStream writes TCP_CHECK_TYPE only for an empty body with
	 * event EV_OMC_FLAG, and TCP_NORMAL_TYPE otherwise.
	 */
	public static final byte TCP_CHECK_TYPE = -1;
	public static final byte TCP_NORMAL_TYPE = 119;
	public static final short EV_OMC_FLAG = 9999;
	public static final int TCP_CHECK_INTERVAL = 5;
	public static final int RECEIVER_INTERVAL = 50;
	public static final String DB_DATA_SEPARATE_FG = "$$";
	public static final String DB_FILED_SEPARATE_FG = "^^";
	public static final String DB_SQL_SEPARATE_FG = "&&";

	/**
	 * Event codes, compared with the value getEventType reads from offset 10.
	 */
	public static final short EVENT_CLIENT_GET_PID = 10;
	public static final short EVENT_CLIENT_GET_PID_ACT = 11;
	public static final short EVENT_OMM_LINK_FAULT = 12;
	public static final short EVENT_NOASSIGNED_MODULE = 13;
	public static final short EVENT_BREAK_OMM_LINK = 14;
	public static final short EVENT_OMM_LINK_SUCCESS = 15;
	public static final short EVENT_OMM_GETDB = 16;
	public static final short EVENT_OMM_GETDB_ACT = 17;
	public static final short EVENT_OMM_GETDB_FAULT = 18;

	public static final short EVENT_BROWSE_AGENT_HANDSHAKE = 19;
	public static final byte BROWSE_HANDSHAKE_INTERVAL = 10;
}
