package com.talletia.jos.sms.protocol.smpp.message;

import java.util.Arrays;

public class SMPPBindTransmitterRespMessage extends SMPPMessage {
	private String systemId;

	public SMPPBindTransmitterRespMessage(byte[] buf) {
		this.buf = buf;
		this.header = new MessageHeader(buf);

		// Reads system_id from the bytes after the 16-byte header. copyOfRange pads a short body
		// with zeros, and throws if buf is shorter than 16 bytes.
		this.systemId = new String(Arrays.copyOfRange(buf, 16, 32));
	}

	public String toString() {
		return "SMPPBindTransmitterRespMessage [header=" + this.header + ", systemId=" + this.systemId + ", buf="
				+ Arrays.toString(this.buf) + "]";
	}
}
