/*
 * Base type for outgoing SGIP messages. Subclasses fill buf with the encoded packet. The setters
 * for node id, timestamp and sequence id then write those values straight into buf at offsets 8,
 * 12 and 16, the same places SGIPHeader uses. It also tracks resend state: whether a sequence id
 * was assigned, the last send time and the send count.
 */
package com.talletia.jos.sms.protocol.sgip.message;

import com.talletia.jos.sms.protocol.util.TypeConvert;

public abstract class SGIPMessage {
	protected byte[] buf;
	
	protected SGIPHeader header;
	
	protected int nodeId;
	protected int timeStamp;
	protected int sequenceId;
	/**
	 * Switched on by setSequenceId, so callers can tell whether a sequence id has already been
	 * written.
	 */
	protected boolean isSetSequenceId = false;
	protected long lastSendTime;
	protected int sendTimes = 0;
	
	public byte[] getBuf() {
		return buf;
	}
	public void setBuf(byte[] buf) {
		this.buf = buf;
	}
	public SGIPHeader getHeader() {
		return header;
	}
	public void setHeader(SGIPHeader header) {
		this.header = header;
	}
	public int getNodeId() {
		return nodeId;
	}
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
		// buf must already hold the encoded header before this is called, since the value is
		// written into it directly.
		TypeConvert.int2byte(nodeId, buf, 8);
	}
	public int getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(int timeStamp) {
		this.timeStamp = timeStamp;
		TypeConvert.int2byte(timeStamp, buf, 12);
	}
	public int getSequenceId() {
		return sequenceId;
	}
	public void setSequenceId(int sequenceId) {
		this.sequenceId = sequenceId;
		// The sequence id lands in the header's message id slot at offset 16.
		TypeConvert.int2byte(sequenceId, buf, 16);
		isSetSequenceId = true;
	}
	public boolean isSetSequenceId() {
		return isSetSequenceId;
	}
	public void setSetSequenceId(boolean isSetSequenceId) {
		this.isSetSequenceId = isSetSequenceId;
	}
	public long getLastSendTime() {
		return lastSendTime;
	}
	public void setLastSendTime(long lastSendTime) {
		this.lastSendTime = lastSendTime;
	}
	public int getSendTimes() {
		return sendTimes;
	}
	public void setSendTimes(int sendTimes) {
		this.sendTimes = sendTimes;
	}
	
	public void increaseSendTimes(){
		this.sendTimes++;
	}
	
}
