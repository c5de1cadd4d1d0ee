/*
 * The reply to enquire_link, also a header-only 16-byte PDU. It is parsed from received bytes, or
 * built with a sequence number that by SMPP rules matches the request it answers.
 */
package com.talletia.jos.sms.protocol.smpp.message;

import java.util.Arrays;

public class SMPPEnquireLinkRespMessage extends SMPPMessage
{

    public SMPPEnquireLinkRespMessage(byte[] buf)
    {
        super();
        this.buf = buf;
        this.header = new MessageHeader(buf);
    }

    public SMPPEnquireLinkRespMessage(int sequenceNo)
    {
        this.header = new MessageHeader(16,CommandID.ESME_ENQUIRE_LINK_RESP, 0,sequenceNo);
        this.buf = header.getBuf();
    }

    @Override
    public String toString( )
    {
        return "SMPPEnquireLinkRespMessage [buf=" + Arrays.toString(buf) + ", header=" + header + "]";
    }
}
