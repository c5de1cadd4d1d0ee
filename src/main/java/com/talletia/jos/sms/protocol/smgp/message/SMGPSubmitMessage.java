/*
 * Encodes an SMGP submit into one byte array. The constructor stores the fields and, when asked to
 * build, checks the content length and calls buildBuf, which writes the header and then every
 * field in order at fixed widths. put returns the next offset, so each field starts where the last
 * one's width ends. addTlv grows the TLV array and rebuilds a packet that has already been built.
 * The header's sequence id comes from the inherited field at build time.
 */
package com.talletia.jos.sms.protocol.smgp.message;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/**
 * SMGP 3.0 submit. Length is 126 + 21 * destination count + content length + TLVs. Strings are
 * copied into their fixed-width fields, zero padded; a null string or date leaves its field zero.
 */
public class SMGPSubmitMessage extends SMGPMessage {

	/**
	 * Not set by the constructor, so it stays 0 until setFailTime is called.
	 */
	private long failTime;
	protected int msgType;
	protected int needReport;
	protected int priority;
	protected String serviceID;
	protected String feeType;
	protected String feeCode;
	protected String fixedFee;
	protected int msgFormat;
	protected Date validTime;
	protected Date atTime;
	protected String srcTermID;
	protected String chargeTermID;
	protected String[] destTermID;
	protected byte[] msgContent;
	protected String reserve;
	protected Tlv[] tlvs;

	/**
	 * Always builds the packet, so msgContent and destTermID must be non-null and the content must
	 * be at most 255 bytes.
	 */
	public SMGPSubmitMessage(int msgType, int needReport, int priority,
			String serviceID, String feeType, String feeCode, String fixedFee,
			int msgFormat, Date validTime, Date atTime, String srcTermID,
			String chargeTermID, String[] destTermID, byte[] msgContent,
			String reserve, Tlv[] tlvs) throws IllegalArgumentException {
		this(msgType, needReport, priority, serviceID, feeType, feeCode,
				fixedFee, msgFormat, validTime, atTime, srcTermID, chargeTermID,
				destTermID, msgContent, reserve, tlvs, true);
	}

	/**
	 * @param isBuild
	 *            false只保存字段，不生成消息包也不检查内容长度（长短信由SMGPLongSubmitMessage逐条生成）
	 */
	public SMGPSubmitMessage(int msgType, int needReport, int priority,
			String serviceID, String feeType, String feeCode, String fixedFee,
			int msgFormat, Date validTime, Date atTime, String srcTermID,
			String chargeTermID, String[] destTermID, byte[] msgContent,
			String reserve, Tlv[] tlvs, boolean isBuild)
			throws IllegalArgumentException {
		this.msgType = msgType;
		this.needReport = needReport;
		this.priority = priority;
		this.serviceID = serviceID;
		this.feeType = feeType;
		this.feeCode = feeCode;
		this.fixedFee = fixedFee;
		this.msgFormat = msgFormat;
		this.validTime = validTime;
		this.atTime = atTime;
		this.srcTermID = srcTermID;
		this.chargeTermID = chargeTermID;
		this.destTermID = destTermID;
		this.msgContent = msgContent;
		this.reserve = reserve;
		// A null TLV array becomes empty, so buildBuf's loops and addTlv's copy never meet null.
		this.tlvs = tlvs == null ? new Tlv[0] : tlvs;
		if (isBuild) {
			// MsgLength is one byte
			if (msgContent.length > 255) {
				throw new IllegalArgumentException(
						"Create SMGPSubmitMessage input argument illegal, msgContent length=[ "
								+ msgContent.length + " ] : available max length was 255...");
			}
			buildBuf();
		}
	}

	private void buildBuf() {
		int tlvLen = 0;
		for (int i = 0; i < tlvs.length; i++) {
			tlvLen += tlvs[i].getBuf().length;
		}
		// 126 is the fixed part: 12 header, 3 one-byte flags, 24 for the four service and fee
		// strings, 1 format, 34 for two times, 42 for two terminal ids, 1 destination count, 1
		// content length and 8 reserve. One destination, 10 content bytes and no TLVs give 157.
		int len = 126 + 21 * destTermID.length + msgContent.length + tlvLen;
		// Uses the sequenceId field as it is now, which is 0 unless setSequenceId ran before, so a
		// rebuild from addTlv keeps an id already assigned.
		header = new MessageHeader(len, CommandID.SMGP_SUBMIT, sequenceId);
		buf = new byte[len];
		System.arraycopy(header.getBuf(), 0, buf, 0, 12);
		int pos = 12;
		// Only the low 8 bits of each int are kept.
		buf[pos++] = (byte) msgType;
		buf[pos++] = (byte) needReport;
		buf[pos++] = (byte) priority;
		pos = put(serviceID, pos, 10);
		pos = put(feeType, pos, 2);
		pos = put(feeCode, pos, 6);
		pos = put(fixedFee, pos, 6);
		buf[pos++] = (byte) msgFormat;
		// 时间格式：yyMMddHHmmss + "032+"，共16字节，第17字节为结束符
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		// Times are written in GMT+8 whatever the JVM's default zone is.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		pos = put(validTime == null ? null : sdf.format(validTime) + "032+", pos, 17);
		pos = put(atTime == null ? null : sdf.format(atTime) + "032+", pos, 17);
		pos = put(srcTermID, pos, 21);
		pos = put(chargeTermID, pos, 21);
		// The destination count takes one byte, matching the 21 bytes per entry counted in len.
		buf[pos++] = (byte) destTermID.length;
		for (int i = 0; i < destTermID.length; i++) {
			pos = put(destTermID[i], pos, 21);
		}
		buf[pos++] = (byte) msgContent.length;
		System.arraycopy(msgContent, 0, buf, pos, msgContent.length);
		pos += msgContent.length;
		pos = put(reserve, pos, 8);
		for (int i = 0; i < tlvs.length; i++) {
			byte[] b = tlvs[i].getBuf();
			System.arraycopy(b, 0, buf, pos, b.length);
			pos += b.length;
		}
	}

	/**
	 * Copies at most width bytes of value to pos and returns the offset of the next field.
	 */
	private int put(String value, int pos, int width) {
		if (value != null) {
			// Uses default-charset bytes. A longer value is cut at width, and a shorter one leaves
			// the rest of the field zero from the new array: feeType "1" fills one byte and leaves
			// one zero.
			byte[] b = value.getBytes();
			System.arraycopy(b, 0, buf, pos, Math.min(b.length, width));
		}
		return pos + width;
	}

	/**
	 * Appends an optional parameter; a message already built is built again with it.
	 */
	public void addTlv(Tlv tlv) {
		// Without a built buf, as when isBuild was false, the TLV is only stored.
		tlvs = Arrays.copyOf(tlvs, tlvs.length + 1);
		tlvs[tlvs.length - 1] = tlv;
		if (buf != null) {
			buildBuf();
		}
	}

	public String[] getDestTermID() {
		return destTermID;
	}

	public long getFailTime() {
		return failTime;
	}

	public void setFailTime(long failTime) {
		this.failTime = failTime;
	}

	@Override
	public String toString() {
		return "SMGPSubmitMessage [header=" + header + ", sequenceId="
				+ sequenceId + ", srcTermID=" + srcTermID + ", chargeTermID="
				+ chargeTermID + ", destTermID=" + Arrays.toString(destTermID)
				+ ", msgFormat=" + msgFormat + ", msgContent="
				+ Arrays.toString(msgContent) + ", tlvs="
				+ Arrays.toString(tlvs) + "]";
	}
}
