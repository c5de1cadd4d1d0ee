/*
 * Encodes and decodes the 13-byte active-test response, which is a 12-byte header followed by one
 * reserved byte.
 */
package com.talletia.jos.sms.protocol.cmpp30.message;

import com.talletia.jos.sms.protocol.util.TypeConvert;

public class CMPP30ActiveRespMessage extends CMPPMessage {
	
	private byte Reserved;

	public CMPP30ActiveRespMessage(int sequence_Id) {
		// Writes total length 13 at offset 0 and the command id at offset 4, then hands the
		// sequence id to setSequenceId; the reserved byte stays 0.
		buf = new byte[13];
		TypeConvert.int2byte(13, buf, 0);
		TypeConvert.int2byte(CommandID.CMPP_ACTIVE_TEST_RESP, buf, 4);
		this.setSequenceId(sequence_Id);
	}
	
	public CMPP30ActiveRespMessage(byte[] buf) {
		// Only the first 12 bytes go to the header and byte 12 is the reserved value, so the input
		// must hold at least 13 bytes.
		byte[] headerBuf = new byte[12];
		System.arraycopy(buf, 0, headerBuf, 0, headerBuf.length);
		header = new MessageHeader(headerBuf);
		this.Reserved = buf[12];
	}

	public byte getReserved() {
		return Reserved;
	}

	public void setReserved(byte reserved) {
		Reserved = reserved;
	}

	@Override
	public String toString() {
		return "CMPP30ActiveRespMessage [header=" + header + ", Reserved="
				+ Reserved + "]";
	}
	
}
