/*
 * Builds or parses the terminate response, a 12-byte header with no body.
 */
package com.talletia.jos.sms.protocol.cmpp30.message;

import com.talletia.jos.sms.protocol.util.TypeConvert;

import java.util.Arrays;

public class CMPP30TerminateRespMessage extends CMPPMessage {
	
	public CMPP30TerminateRespMessage(int sequence_Id) {
		// Writes length 12 at offset 0 and the command id at offset 4; the sequence id goes
		// through setSequenceId.
		buf = new byte[12];
		TypeConvert.int2byte(12, buf, 0);
		TypeConvert.int2byte(CommandID.CMPP_TERMINATE_RESP, buf, 4);
		this.setSequenceId(sequence_Id);
	}
	
	public CMPP30TerminateRespMessage(byte[] buf) {
		// Keeps the received array as buf so that toString can print its bytes.
		this.buf = buf;
		header = new MessageHeader(buf);
	}

	@Override
	public String toString() {
		return "CMPP30TerminateRespMessage [header=" + header + ", buf="
				+ Arrays.toString(buf) + "]";
	}
	
}
