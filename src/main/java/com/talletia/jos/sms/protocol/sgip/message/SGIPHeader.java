/*
 * Models the fixed 20-byte SGIP header as five ints plus their byte form: length at offset 0,
 * command id at 4, node id at 8, timestamp at 12 and message id at 16. The building constructors
 * encode the given values into a fresh buffer, and the byte[] constructor decodes an incoming one.
 * Each setter writes the new value into buf first and then updates the field, so the two stay in
 * step.
 */
package com.talletia.jos.sms.protocol.sgip.message;

import com.talletia.jos.sms.protocol.util.TypeConvert;
import com.talletia.jos.sms.protocol.util.Utils;

public class SGIPHeader {
	public static final int HEADERLENGTH = 20;	// 包头长度为20字节
	private int messageLength;
	private int commandId;
	private int nodeId;
	private int timeStamp;
	private int messageId;
	private byte[] buf;

	/**
	 * Stamps the header with the current time from Utils.getTimeStamp2Int and delegates to the
	 * five-value constructor.
	 */
	public SGIPHeader(int messageLength, int commandId, int nodeId, int messageId) {
		this(messageLength, commandId, nodeId, Utils.getTimeStamp2Int(), messageId);
	}
	public SGIPHeader(int messageLength, int commandId, int nodeId,
			int timeStamp, int messageId) {
		this.messageLength = messageLength;
		this.commandId = commandId;
		this.nodeId = nodeId;
		this.timeStamp = timeStamp;
		this.messageId = messageId;
		// Each int takes four bytes, so the five fields fill the 20 bytes exactly.
		buf = new byte[HEADERLENGTH];
		TypeConvert.int2byte(this.messageLength, buf, 0);
		TypeConvert.int2byte(this.commandId, buf, 4);
		TypeConvert.int2byte(this.nodeId, buf, 8);
		TypeConvert.int2byte(this.timeStamp, buf, 12);
		TypeConvert.int2byte(this.messageId, buf, 16);
	}
	
	/**
	 * Omits the message id, so bytes 16..19 stay zero and messageId stays 0 until setMessageId is
	 * called.
	 */
	public SGIPHeader(int messageLength, int commandId, int nodeId) {
		this.messageLength = messageLength;
		this.commandId = commandId;
		this.nodeId = nodeId;
		this.timeStamp = Utils.getTimeStamp2Int();
		buf = new byte[HEADERLENGTH];
		TypeConvert.int2byte(this.messageLength, buf, 0);
		TypeConvert.int2byte(this.commandId, buf, 4);
		TypeConvert.int2byte(this.nodeId, buf, 8);
		TypeConvert.int2byte(this.timeStamp, buf, 12);
	}
	/**
	 * Keeps a reference to the caller's array rather than a copy, so later setters write into that
	 * array; it must hold at least 20 bytes.
	 */
	public SGIPHeader(byte[] buf) {
		this.buf = buf;
		this.messageLength = TypeConvert.byte2int(buf, 0);
		this.commandId = TypeConvert.byte2int(buf, 4);
		this.nodeId = TypeConvert.byte2int(buf, 8);
		this.timeStamp = TypeConvert.byte2int(buf, 12);
		this.messageId = TypeConvert.byte2int(buf, 16);
	}
	public int getMessageLength() {
		return messageLength;
	}
	public void setMessageLength(int messageLength) {
		// With no buffer there is nothing to write into, so the call is dropped and the field is
		// left unchanged.
		if(buf==null){
			return ;
		}
		TypeConvert.int2byte(messageLength, buf, 0);
		this.messageLength = messageLength;
	}
	public int getCommandId() {
		return commandId;
	}
	public void setCommandId(int commandId) {
		if(buf==null){
			return ;
		}
		TypeConvert.int2byte(commandId, buf, 4);
		this.commandId = commandId;
	}
	public int getNodeId() {
		return nodeId;
	}
	public void setNodeId(int nodeId) {
		if(buf==null){
			return ;
		}
		TypeConvert.int2byte(nodeId, buf, 8);
		this.nodeId = nodeId;
	}
	public int getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(int timeStamp) {
		if(buf==null){
			return ;
		}
		TypeConvert.int2byte(timeStamp, buf, 12);
		this.timeStamp = timeStamp;
	}
	public int getMessageId() {
		return messageId;
	}
	public void setMessageId(int messageId) {
		if(buf==null){
			return ;
		}
		TypeConvert.int2byte(messageId, buf, 16);
		this.messageId = messageId;
	}
	public byte[] getBuf() {
		return buf;
	}
	/**
	 * Swaps the backing array without re-reading it, so the int fields keep the values decoded
	 * earlier; null is rejected with an exception.
	 */
	public void setBuf(byte[] buf) {
		if(buf==null){
			throw new NullPointerException("SGIPHeader set buf was null ...");
		}
		this.buf = buf;
	}
	@Override
	public String toString() {
		return "SGIPHeader [messageLength=" + messageLength + ", commandId="
				+ commandId + ", nodeId=" + nodeId + ", timeStamp=" + timeStamp
				+ ", messageId=" + messageId + "]";
	}
	
	
}
