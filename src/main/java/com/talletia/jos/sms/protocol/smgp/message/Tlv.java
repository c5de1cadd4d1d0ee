package com.talletia.jos.sms.protocol.smgp.message;

/**
 * One optional parameter of a submit: Tag 2 bytes, Length 2 bytes, Value. Tags that carry an
 * integer (TP_pid, TP_udhi, PkTotal, ...) encode the value as one byte, the others as its bytes.
 */
public class Tlv {
	private short tag;
	private String value;
	private byte[] buf;

	public Tlv(short tag, String value) {
		this.tag = tag;
		this.value = value;
		byte[] v;
		switch (tag) {
		case TlvID.LinkID:
		case TlvID.ChargeTermPseudo:
		case TlvID.DestTermPseudo:
		case TlvID.SrcTermPseudo:
		case TlvID.MsgSrc:
		case TlvID.MServiceID:
			v = value.getBytes();
			break;
		default:
			v = new byte[] { (byte) Integer.parseInt(value.trim()) };
		}
		buf = new byte[4 + v.length];
		buf[0] = (byte) (tag >> 8);
		buf[1] = (byte) tag;
		buf[2] = (byte) (v.length >> 8);
		buf[3] = (byte) v.length;
		System.arraycopy(v, 0, buf, 4, v.length);
	}

	/**
	 * The encoded Tag, Length and Value.
	 */
	public byte[] getBuf() {
		return buf;
	}

	@Override
	public String toString() {
		return "Tlv [tag=" + tag + ", value=" + value + "]";
	}
}
