package com.talletia.jos.sms.protocol.smpp.message;

import java.util.Arrays;

public class SMPPSubmitRespMessage extends SMPPMessage {
	private String messageId;

	public SMPPSubmitRespMessage(byte[] buf) {
		this.buf = buf;
		// The first 16 bytes are the header. All remaining bytes, excluding a trailing zero terminator,
		// become messageId in the default charset.
		header = new MessageHeader(Arrays.copyOfRange(buf, 0, 16));
		int end = buf.length;
		if (end > 16 && buf[end - 1] == 0) {
			end--;
		}
		messageId = new String(Arrays.copyOfRange(buf, 16, end));
	}

	public String getMessageId() {
		return messageId;
	}

    @Override
    public String toString() {
        return "SMPPSubmitRespMessage [header=" + header + ", messageId="
                + messageId + ", buf=" + Arrays.toString(buf) + "]";
    }

}
