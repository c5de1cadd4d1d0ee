/*
 * Builds or parses the header-only reply to an unbind.
 */
package com.talletia.jos.sms.protocol.smpp.message;

import java.util.Arrays;

public class SMPPUnbindRespMessage extends SMPPMessage {

	public SMPPUnbindRespMessage(byte[] buf) {
		this.buf = buf;
		header = new MessageHeader(this.buf);
	}
	/**
	 * SMPP responses carry the request's sequence number, so pass the one from the unbind being
	 * answered.
	 */
	public SMPPUnbindRespMessage(int sequenceNo) {
		header = new MessageHeader(16, CommandID.ESME_UNBIND_RESP, 0, sequenceNo);
		buf = header.getBuf();
	}
    @Override
    public String toString() {
        return "SMPPUnbindRespMessage [buf=" + Arrays.toString(buf)
                + ", header=" + header + "]";
    }

}
