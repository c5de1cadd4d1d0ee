package com.talletia.jos.sms.protocol.smpp.message;

import com.talletia.jos.sms.protocol.util.TypeConvert;

/**
 * Base for SMPP messages. buf holds the encoded packet with the 16-byte header at its start;
 * lastSendTime and sendTimes track resends.
 */
public abstract class SMPPMessage {
	protected byte[] buf;

	protected MessageHeader header;

	protected int sequenceId;
	protected boolean isSetSequenceId = false;
	protected long lastSendTime;
	protected int sendTimes = 0;

	public byte[] getBuf() {
		return buf;
	}
	public MessageHeader getHeader() {
		return header;
	}
	public int getSequenceId() {
		return sequenceId;
	}
	/**
	 * The sequence id goes to offset 12 of buf (sequence_number), and the flag records that one has been assigned.
	 */
	public void setSequenceId(int sequenceId) {
		this.sequenceId = sequenceId;
		TypeConvert.int2byte(sequenceId, buf, 12);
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
