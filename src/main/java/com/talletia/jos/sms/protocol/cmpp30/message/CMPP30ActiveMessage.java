/*
 * Builds the 12-byte active-test request, which is a bare header with either the given or a zero
 * sequence id, or wraps received header bytes so they can be printed.
 */
package com.talletia.jos.sms.protocol.cmpp30.message;

public class CMPP30ActiveMessage extends CMPPMessage {
	
	public CMPP30ActiveMessage(int sequenceId) {
		header = new MessageHeader(12, CommandID.CMPP_ACTIVE_TEST, sequenceId);
		buf = header.getBuf();
	}
	
	public CMPP30ActiveMessage() {
		header = new MessageHeader(12, CommandID.CMPP_ACTIVE_TEST, 0);
		buf = header.getBuf();
	}
	
	public CMPP30ActiveMessage(byte[] buf) {
		header = new MessageHeader(buf);
	}
	
	@Override
	public String toString() {
		return "CMPP30ActiveMessage [header=" + header + ", sequenceId="
				+ sequenceId + "]";
	}
	
}
