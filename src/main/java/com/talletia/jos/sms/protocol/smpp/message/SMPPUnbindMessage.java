/*
 * Builds an unbind PDU made of just a 16-byte header, or wraps one received from the peer.
 */
package com.talletia.jos.sms.protocol.smpp.message;

import java.util.Arrays;

public class SMPPUnbindMessage extends SMPPMessage {

	/**
	 * Same as passing sequence number 0.
	 */
	public SMPPUnbindMessage() {
		header = new MessageHeader(16, CommandID.ESME_UNBIND, 0, 0);
		buf = header.getBuf();
	}
	public SMPPUnbindMessage(int sequenceNo) {
		header = new MessageHeader(16, CommandID.ESME_UNBIND, 0, sequenceNo);
		buf = header.getBuf();
	}
	/**
	 * Keeps the received array itself as buf and decodes the header from it.
	 */
	public SMPPUnbindMessage(byte[] buf) {
		this.buf = buf;
		header = new MessageHeader(buf);
	}

    @Override
    public String toString() {
        return "SMPPUnbindMessage [buf=" + Arrays.toString(buf) + ", header="
                + header + "]";
    }

}
