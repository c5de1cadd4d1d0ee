/*
 * Builds or parses a terminate request, which is a bare 12-byte header carrying the terminate
 * command id and a sequence id.
 */
package com.talletia.jos.sms.protocol.cmpp30.message;

import com.talletia.jos.sms.protocol.util.TypeConvert;

public class CMPP30TerminateMessage extends CMPPMessage {
	
	private static int TERMINATE_LEN = 12;

	public CMPP30TerminateMessage() {
		header = new MessageHeader(TERMINATE_LEN, CommandID.CMPP_TERMINATE, 0);
		buf = header.getBuf();
	}
	
	/**
	 * Writes the header's own length, command id and sequence id into buf at offsets 0, 4 and 8,
	 * then sets isSetSequenceId.
	 */
	public CMPP30TerminateMessage(int sequenceId) {
		buf = new byte[12];
		header = new MessageHeader(TERMINATE_LEN, CommandID.CMPP_TERMINATE, sequenceId);
		TypeConvert.int2byte(header.getTotalLength(), buf, 0);
		TypeConvert.int2byte(header.getCommandId(), buf, 4);
		TypeConvert.int2byte(header.getSequenceId(), buf, 8);
		this.isSetSequenceId = true;
	}
	
	public CMPP30TerminateMessage(byte[] buf) {
		header = new MessageHeader(buf);
	}

}
