/*
 * An enquire_link PDU, which is only the 16-byte header. It is built with sequence 0 or a given
 * sequence for sending, or wrapped around received bytes.
 */
package com.talletia.jos.sms.protocol.smpp.message;

import java.util.Arrays;

public class SMPPEnquireLinkMessage extends SMPPMessage
{
    public SMPPEnquireLinkMessage( )
    {
        super();
        this.header = new MessageHeader(16, CommandID.ESME_ENQUIRE_LINK, 0, 0);
        
        this.buf = header.getBuf();
    }

    /**
     * Keeps the received bytes as its buffer and parses the header from them.
     */
    public SMPPEnquireLinkMessage(byte[] buf)
    {
        super();
        this.buf = buf;
        this.header = new MessageHeader(buf);
    }

    public SMPPEnquireLinkMessage(int sequenceNo)
    {
        super();
        this.header = new MessageHeader(16, CommandID.ESME_ENQUIRE_LINK, 0, sequenceNo);
        this.buf = header.getBuf();
    }

    @Override
    public String toString( )
    {
        return "SMPPEnquireLinkMessage [buf=" + Arrays.toString(buf) + ", header=" + header + "]";
    }
   
}
