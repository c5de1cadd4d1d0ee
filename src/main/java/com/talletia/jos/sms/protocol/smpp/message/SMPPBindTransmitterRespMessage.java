package com.talletia.jos.sms.protocol.smpp.message;

import java.util.Arrays;

public class SMPPBindTransmitterRespMessage extends SMPPMessage {
	private String systemId;

	public SMPPBindTransmitterRespMessage(byte[] buf) {
		this.buf = buf;
		this.header = new MessageHeader(buf);

		// Reads system_id from the bytes after the 16-byte header, up to its terminator or the end
		// of the body, and throws if buf is shorter than 16 bytes.
		int end = 16;
		while (end < buf.length && end < 32 && buf[end] != 0) {
			end++;
		}
		this.systemId = new String(Arrays.copyOfRange(buf, 16, end));
	}

	public String toString() {
		return "SMPPBindTransmitterRespMessage [header=" + this.header + ", systemId=" + this.systemId + ", buf="
				+ Arrays.toString(this.buf) + "]";
	}
}
