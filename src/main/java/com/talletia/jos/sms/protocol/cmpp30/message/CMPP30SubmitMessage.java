/*
 * Encodes a CMPP 3.0 submit into buf in the constructor, moving a write offset through the fields
 * in wire order, then keeps a few of the arguments for toString. Most numeric arguments are cast
 * to one byte, so values above 255 wrap. The sequence id is set later through setSequenceId.
 */
package com.talletia.jos.sms.protocol.cmpp30.message;

import com.talletia.jos.sms.protocol.util.TypeConvert;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/**
 * Builds the complete wire bytes of a CMPP 3.0 submit in the constructor. Length is
 * 163 + 32 * destination count + content length. Strings are copied into their fixed-width
 * fields, zero padded; a null string or date leaves its field zero.
 */
public class CMPP30SubmitMessage extends CMPPMessage {

	/**
	 * Not set by the constructor, so it stays 0 until setFailTime is called.
	 */
	private long failTime;
	private long msg_id;
	private String service_Id;
	private String fee_Terminal_Id;
	private String src_Terminal_Id;
	private String[] dest_Terminal_Id;
	private byte[] msg_Content;
	private String LinkID;

	public CMPP30SubmitMessage(long msg_id, int pk_Total, int pk_Number,
			int registered_Delivery, int msg_Level, String service_Id,
			int fee_UserType, String fee_Terminal_Id, int fee_Terminal_Type,
			int tp_Pid, int tp_Udhi, int msg_Fmt, String msg_Src,
			String fee_Type, String fee_Code, Date valid_Time, Date at_Time,
			String src_Terminal_Id, String[] dest_Terminal_Id,
			int dest_Terminal_Type, byte[] msg_Content, String LinkID) {
		// The fixed part, 163, is 12 header + 8 Msg_Id + 4 + 10 + 1 + 32 + 4 + 6 + 2 + 6 + 17 + 17
		// + 21 + 1 + 1 + 1 + 20. For example, 2 destinations and 70 content bytes give 163 + 64 +
		// 70 = 297.
		int len = 163 + 32 * dest_Terminal_Id.length + msg_Content.length;
		header = new MessageHeader(len, CommandID.CMPP_SUBMIT, 0);
		buf = new byte[len];
		System.arraycopy(header.getBuf(), 0, buf, 0, 12);
		// Msg_Id, 8 bytes, big-endian
		TypeConvert.int2byte((int) (msg_id >>> 32), buf, 12);
		TypeConvert.int2byte((int) msg_id, buf, 16);
		int pos = 20;
		buf[pos++] = (byte) pk_Total;
		buf[pos++] = (byte) pk_Number;
		buf[pos++] = (byte) registered_Delivery;
		buf[pos++] = (byte) msg_Level;
		pos = put(service_Id, pos, 10);
		buf[pos++] = (byte) fee_UserType;
		pos = put(fee_Terminal_Id, pos, 32);
		buf[pos++] = (byte) fee_Terminal_Type;
		buf[pos++] = (byte) tp_Pid;
		buf[pos++] = (byte) tp_Udhi;
		buf[pos++] = (byte) msg_Fmt;
		pos = put(msg_Src, pos, 6);
		pos = put(fee_Type, pos, 2);
		pos = put(fee_Code, pos, 6);
		// 时间格式同SMPP绝对时间：yyMMddHHmmss + "032+"，共16字节，第17字节为结束符
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// The 16-character time string leaves the 17th byte of the field zero. Dates are formatted
		// in GMT+8 whatever the server's zone is.
		pos = put(valid_Time == null ? null : sdf.format(valid_Time) + "032+", pos, 17);
		pos = put(at_Time == null ? null : sdf.format(at_Time) + "032+", pos, 17);
		pos = put(src_Terminal_Id, pos, 21);
		// The destination count and the content length below are single bytes, so more than 255
		// destinations or content bytes wrap in these counts while the full arrays are still
		// written.
		buf[pos++] = (byte) dest_Terminal_Id.length;
		for (int i = 0; i < dest_Terminal_Id.length; i++) {
			pos = put(dest_Terminal_Id[i], pos, 32);
		}
		buf[pos++] = (byte) dest_Terminal_Type;
		buf[pos++] = (byte) msg_Content.length;
		System.arraycopy(msg_Content, 0, buf, pos, msg_Content.length);
		pos += msg_Content.length;
		// LinkID ends exactly at len, so the returned offset is not needed.
		put(LinkID, pos, 20);

		// Only these arguments are kept as fields; the rest exist only in buf.
		this.msg_id = msg_id;
		this.service_Id = service_Id;
		this.fee_Terminal_Id = fee_Terminal_Id;
		this.src_Terminal_Id = src_Terminal_Id;
		this.dest_Terminal_Id = dest_Terminal_Id;
		this.msg_Content = msg_Content;
		this.LinkID = LinkID;
	}

	/**
	 * Copies at most width bytes of value to pos and returns the offset of the next field.
	 */
	private int put(String value, int pos, int width) {
		// A null value writes nothing, so the field keeps the zeros of the fresh buf. getBytes
		// uses the platform default charset, so non-ASCII text may take more bytes and be cut off
		// at width.
		if (value != null) {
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
		return "CMPP30SubmitMessage [header=" + header + ", sequenceId="
				+ sequenceId + ", msg_id=" + msg_id + ", service_Id="
				+ service_Id + ", fee_Terminal_Id=" + fee_Terminal_Id
				+ ", src_Terminal_Id=" + src_Terminal_Id
				+ ", dest_Terminal_Id=" + Arrays.toString(dest_Terminal_Id)
				+ ", msg_Content=" + Arrays.toString(msg_Content)
				+ ", LinkID=" + LinkID + "]";
	}
}
