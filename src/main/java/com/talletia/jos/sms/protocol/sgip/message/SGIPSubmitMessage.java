/*
 * Encodes an SGIP submit into one byte array ready to send, writing each field in order through a
 * running offset pos. Fixed-width text fields go through put, which returns the next offset
 * whether or not a value was written, so a missing value never shifts later fields. The fields
 * printed by toString are copies of constructor arguments, and failTime is a plain holder that the
 * constructor leaves at zero.
 */
package com.talletia.jos.sms.protocol.sgip.message;

import com.talletia.jos.sms.protocol.util.TypeConvert;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/**
 * Builds the complete wire bytes of an SGIP submit in the constructor. Length is
 * 143 + 21 * UserCount + MessageLen. Strings are copied into their fixed-width fields, zero
 * padded; a null string or date leaves its field zero. The node id is set afterwards.
 */
public class SGIPSubmitMessage extends SGIPMessage {

	private long failTime;
	private String SPNumber;
	private String ChargeNumber;
	private String[] UserNumber;
	private int MessageCoding;
	private int MessageLen;
	private byte[] MessageContent;

	public SGIPSubmitMessage(String SPNumber, String ChargeNumber,
			String[] UserNumber, String CorpId, String ServiceType,
			int FeeType, String FeeValue, String GivenValue, int AgentFlag,
			int MorelatetoMTFlag, int Priority, Date ExpireTime,
			Date ScheduleTime, int ReportFlag, int TP_pid, int TP_udhi,
			int MessageCoding, int MessageType, int MessageLen,
			byte[] MessageContent, String reserve) {
		// 143 is the header plus every fixed-width field and the 8-byte reserve; e.g. two user
		// numbers and MessageLen 10 give 143 + 42 + 10 = 195 bytes.
		int len = 143 + 21 * UserNumber.length + MessageLen;
		header = new SGIPHeader(len, CommandID.SGIP_SUBMIT, 0);
		buf = new byte[len];
		// The header is built with node id 0, and its bytes are copied in so buf starts with a
		// complete header.
		System.arraycopy(header.getBuf(), 0, buf, 0, SGIPHeader.HEADERLENGTH);
		int pos = SGIPHeader.HEADERLENGTH;
		pos = put(SPNumber, pos, 21);
		pos = put(ChargeNumber, pos, 21);
		buf[pos++] = (byte) UserNumber.length;
		for (int i = 0; i < UserNumber.length; i++) {
			pos = put(UserNumber[i], pos, 21);
		}
		pos = put(CorpId, pos, 5);
		pos = put(ServiceType, pos, 10);
		buf[pos++] = (byte) FeeType;
		pos = put(FeeValue, pos, 6);
		pos = put(GivenValue, pos, 6);
		buf[pos++] = (byte) AgentFlag;
		buf[pos++] = (byte) MorelatetoMTFlag;
		buf[pos++] = (byte) Priority;
		// 时间格式：yyMMddHHmmss + "032+"，共16字节
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		// Formatting in GMT+8 keeps both time fields the same whatever the JVM's default zone is.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		pos = put(ExpireTime == null ? null : sdf.format(ExpireTime) + "032+", pos, 16);
		pos = put(ScheduleTime == null ? null : sdf.format(ScheduleTime) + "032+", pos, 16);
		buf[pos++] = (byte) ReportFlag;
		buf[pos++] = (byte) TP_pid;
		buf[pos++] = (byte) TP_udhi;
		buf[pos++] = (byte) MessageCoding;
		buf[pos++] = (byte) MessageType;
		TypeConvert.int2byte(MessageLen, buf, pos);
		pos += 4;
		// Content shorter than MessageLen leaves the rest of the field zero, and pos still moves
		// by MessageLen, so reserve lands where the length says.
		System.arraycopy(MessageContent, 0, buf, pos, Math.min(MessageLen, MessageContent.length));
		pos += MessageLen;
		put(reserve, pos, 8);

		this.SPNumber = SPNumber;
		this.ChargeNumber = ChargeNumber;
		this.UserNumber = UserNumber;
		this.MessageCoding = MessageCoding;
		this.MessageLen = MessageLen;
		this.MessageContent = MessageContent;
	}

	/**
	 * Copies at most width bytes of value to pos and returns the offset of the next field.
	 */
	private int put(String value, int pos, int width) {
		if (value != null) {
			// Uses the platform's default charset; text longer than width is cut.
			byte[] b = value.getBytes();
			System.arraycopy(b, 0, buf, pos, Math.min(b.length, width));
		}
		return pos + width;
	}

	public long getFailTime() {
		return failTime;
	}

	public void setFailTime(long failTime) {
		this.failTime = failTime;
	}

	@Override
	public String toString() {
		return "SGIPSubmitMessage [header=" + header + ", nodeId=" + nodeId
				+ ", sequenceId=" + sequenceId + ", SPNumber=" + SPNumber
				+ ", ChargeNumber=" + ChargeNumber + ", UserNumber="
				+ Arrays.toString(UserNumber) + ", MessageCoding="
				+ MessageCoding + ", MessageLen=" + MessageLen
				+ ", MessageContent=" + Arrays.toString(MessageContent) + "]";
	}
}
