package com.talletia.jos.sms.protocol.sgip.message;

/**
 * Unbind request. It has no body, so the message length is always the 20-byte header.
 */
public class SGIPUnbindMessage extends SGIPMessage {

	public SGIPUnbindMessage(int nodeId) {
		header = new SGIPHeader(SGIPHeader.HEADERLENGTH, CommandID.SGIP_UNBIND, nodeId);
		buf = header.getBuf();
		this.nodeId = nodeId;
	}

	@Override
	public String toString() {
		return "SGIPUnbindMessage [header=" + header + "]";
	}
}
