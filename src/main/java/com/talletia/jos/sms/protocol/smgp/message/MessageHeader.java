/*
 * Holds the 12-byte message header as three ints: packageLength at offset 0, requestId at 4 and
 * sequenceId at 8. It either parses them from received bytes or encodes them into a new 12-byte
 * array. The body-less message classes reuse that array as their whole buffer.
 */
package com.talletia.jos.sms.protocol.smgp.message;

import com.talletia.jos.sms.protocol.util.TypeConvert;

public class MessageHeader {

	private int packageLength;
	private int requestId;
	private int sequenceId;
	private byte[] buf;

	/**
	 * 根据已有的序列化消息体，反序列化生成消息头部对象
	 * 
	 * @param buf
	 */
	public MessageHeader(byte[] buf) {
		// Keeps the caller's array reference, so buf may be longer than 12 bytes and can include
		// the message body.
		this.buf = buf;
		packageLength = TypeConvert.byte2int(buf, 0);
		requestId = TypeConvert.byte2int(buf, 4);
		sequenceId = TypeConvert.byte2int(buf, 8);

	}

	/**
	 * 根据三要素信息生存message header
	 * @param packageLength
	 * @param requestId
	 * @param sequenceId
	 */
	public MessageHeader(int packageLength, int requestId, int sequenceId) {
		this.packageLength = packageLength;
		this.requestId = requestId;
		this.sequenceId = sequenceId;
		buf = new byte[12];
		TypeConvert.int2byte(this.packageLength, buf, 0);
		TypeConvert.int2byte(this.requestId, buf, 4);
		TypeConvert.int2byte(this.sequenceId, buf, 8);
	}

	public int getPackageLength() {
		return packageLength;
	}

	/**
	 * Setters change only the field; the bytes returned by getBuf keep the values written or read
	 * at construction.
	 */
	public void setPackageLength(int packageLength) {
		this.packageLength = packageLength;
	}

	public int getRequestId() {
		return requestId;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public int getSequenceId() {
		return sequenceId;
	}

	public void setSequenceId(int sequenceId) {
		this.sequenceId = sequenceId;
	}

	public byte[] getBuf() {
		return buf;
	}

	@Override
	public String toString() {
		return "MessageHeader [packageLength=" + packageLength + ", requestId="
				+ requestId + ", sequenceId=" + sequenceId + "]";
	}
}
