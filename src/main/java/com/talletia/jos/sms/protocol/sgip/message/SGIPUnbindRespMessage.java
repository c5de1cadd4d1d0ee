package com.talletia.jos.sms.protocol.sgip.message;

/**
 * Unbind response: only the 20-byte header.
 */
public class SGIPUnbindRespMessage extends SGIPRespMessage {

	public SGIPUnbindRespMessage(byte[] buf) {
		super(buf);
	}

	@Override
	public String toString() {
		return "SGIPUnbindRespMessage [header=" + header + "]";
	}
}
