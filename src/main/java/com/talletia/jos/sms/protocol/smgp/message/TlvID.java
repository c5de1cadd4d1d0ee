/*
 * Tag values that Tlv switches on. LinkID, the three pseudo terminal tags, MsgSrc and MServiceID
 * are encoded as string bytes; every other tag here is encoded as one byte parsed from a decimal
 * string.
 */
package com.talletia.jos.sms.protocol.smgp.message;

/**
 * SMGP 3.0 optional parameter tags.
 */
public class TlvID {
	public static final short TP_pid = 0x0001;
	public static final short TP_udhi = 0x0002;
	public static final short LinkID = 0x0003;
	public static final short ChargeUserType = 0x0004;
	public static final short ChargeTermType = 0x0005;
	public static final short ChargeTermPseudo = 0x0006;
	public static final short DestTermType = 0x0007;
	public static final short DestTermPseudo = 0x0008;
	/**
	 * PkTotal and PkNumber go through the one-byte path, so a value of 256 is encoded as 0.
	 */
	public static final short PkTotal = 0x0009;
	public static final short PkNumber = 0x000A;
	public static final short SubmitMsgType = 0x000B;
	public static final short SPDealReslt = 0x000C;
	public static final short SrcTermType = 0x000D;
	public static final short SrcTermPseudo = 0x000E;
	public static final short NodesCount = 0x000F;
	public static final short MsgSrc = 0x0010;
	public static final short SrcType = 0x0011;
	public static final short MServiceID = 0x0012;
}
