/*
 * Holds the three header fields both as ints and as encoded bytes. One constructor decodes them
 * from an existing packet; the other encodes them into a new 12-byte array.
 */
package com.talletia.jos.sms.protocol.cmpp30.message;

import com.talletia.jos.sms.protocol.util.TypeConvert;

/**
 * CMPP消息头，12字节：Total_Length(0)、Command_Id(4)、Sequence_Id(8)，均为4字节整数。
 */
public class MessageHeader {

	private int totalLength;
	private int commandId;
	private int sequenceId;
	private byte[] buf;

	/**
	 * 根据已有的序列化消息，反序列化生成消息头部对象
	 * 
	 * @param buf
	 */
	public MessageHeader(byte[] buf) {
		// The given array is kept, not copied, and may be a whole packet; only its first 12 bytes
		// are read.
		this.buf = buf;
		totalLength = TypeConvert.byte2int(buf, 0);
		commandId = TypeConvert.byte2int(buf, 4);
		sequenceId = TypeConvert.byte2int(buf, 8);
	}

	/**
	 * 根据三要素信息生成message header
	 * 
	 * @param totalLength
	 * @param commandId
	 * @param sequenceId
	 */
	public MessageHeader(int totalLength, int commandId, int sequenceId) {
		this.totalLength = totalLength;
		this.commandId = commandId;
		this.sequenceId = sequenceId;
		// This array is separate from the message's buf, so a later CMPPMessage.setSequenceId
		// updates the message bytes but not this header's sequenceId or bytes.
		buf = new byte[12];
		TypeConvert.int2byte(this.totalLength, buf, 0);
		TypeConvert.int2byte(this.commandId, buf, 4);
		TypeConvert.int2byte(this.sequenceId, buf, 8);
	}

	public int getTotalLength() {
		return totalLength;
	}

	public int getCommandId() {
		return commandId;
	}

	public int getSequenceId() {
		return sequenceId;
	}

	public byte[] getBuf() {
		return buf;
	}

	@Override
	public String toString() {
		return "MessageHeader [totalLength=" + totalLength + ", commandId="
				+ commandId + ", sequenceId=" + sequenceId + "]";
	}
}
