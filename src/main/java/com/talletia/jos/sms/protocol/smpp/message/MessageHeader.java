/*
 * Parses or builds the 16-byte SMPP header. One constructor reads the four ints from a received
 * packet, the other writes them into a new 16-byte array, and getBuf hands out that array for a
 * message to copy to its start.
 */
package com.talletia.jos.sms.protocol.smpp.message;

import com.talletia.jos.sms.protocol.util.TypeConvert;

/**
 * SMPP消息头，16字节：command_length(0)、command_id(4)、command_status(8)、sequence_number(12)，
 * 均为4字节整数。
 */
public class MessageHeader {

	private int commandLength;
	private int commandID;
	private int commandStatus;
	private int sequenceNo;
	private byte[] buf;

	/**
	 * 根据已有的序列化消息，反序列化生成消息头部对象
	 * 
	 * @param buf
	 */
	public MessageHeader(byte[] buf) {
		// Keeps the caller's array, not a copy. Only its first 16 bytes are read, so a shorter
		// array throws ArrayIndexOutOfBoundsException.
		this.buf = buf;
		commandLength = TypeConvert.byte2int(buf, 0);
		commandID = TypeConvert.byte2int(buf, 4);
		commandStatus = TypeConvert.byte2int(buf, 8);
		sequenceNo = TypeConvert.byte2int(buf, 12);
	}

	/**
	 * 根据四要素信息生成message header
	 */
	public MessageHeader(int commandLength, int commandID, int commandStatus,
			int sequenceNo) {
		this.commandLength = commandLength;
		this.commandID = commandID;
		this.commandStatus = commandStatus;
		this.sequenceNo = sequenceNo;
		// Sized exactly 16; messages copy it into their own buf at offset 0.
		buf = new byte[16];
		TypeConvert.int2byte(this.commandLength, buf, 0);
		TypeConvert.int2byte(this.commandID, buf, 4);
		TypeConvert.int2byte(this.commandStatus, buf, 8);
		TypeConvert.int2byte(this.sequenceNo, buf, 12);
	}

	public int getCommandLength() {
		return commandLength;
	}

	public int getCommandID() {
		return commandID;
	}

	public int getCommandStatus() {
		return commandStatus;
	}

	public int getSequenceNo() {
		return sequenceNo;
	}

	public byte[] getBuf() {
		return buf;
	}

	@Override
	public String toString() {
		return "MessageHeader [commandLength=" + commandLength + ", commandID="
				+ commandID + ", commandStatus=" + commandStatus
				+ ", sequenceNo=" + sequenceNo + "]";
	}
}
