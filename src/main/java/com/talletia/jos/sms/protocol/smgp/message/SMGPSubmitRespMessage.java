/*
 * Decodes an SMGP submit response from a received packet. The header is parsed from a copy of the
 * first 12 bytes, the 10-byte message id is copied out, and status is read as a big-endian int.
 */
package com.talletia.jos.sms.protocol.smgp.message;

import com.talletia.jos.sms.protocol.util.TypeConvert;

import java.util.Arrays;

public class SMGPSubmitRespMessage extends SMGPMessage {

	private byte[] msgID = new byte[10];
	private int status;

	/**
	 * 反序列化，解析buf
	 * 
	 * @param buf
	 */
	public SMGPSubmitRespMessage(byte[] buf) {
		// Layout: header 0–11, 10-byte MsgID 12–21, status int at 22.
		this.buf = buf;
		this.header = new MessageHeader(Arrays.copyOfRange(this.buf, 0, 12));
		System.arraycopy(buf, 12, msgID, 0, 10);
		status = TypeConvert.byte2int(buf, 22);
	}

	public int getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "SMGPSubmitRespMessage [msgID=" + Arrays.toString(msgID)
				+ ", status=" + status + ", header=" + header + "]";
	}
}
