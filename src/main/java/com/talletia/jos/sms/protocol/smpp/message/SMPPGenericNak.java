/*
 * A generic_nack PDU: a 16-byte header carrying an error status and the sequence number of the
 * rejected PDU. It is parsed from received bytes or built for sending, and toString shows only the
 * header.
 */
package com.talletia.jos.sms.protocol.smpp.message;

public class SMPPGenericNak extends SMPPMessage
{
    public SMPPGenericNak(byte[] buf)
    {
        super();
        this.buf = buf;
        this.header = new MessageHeader(this.buf);

    }  

    public SMPPGenericNak(int commandStatus, int sequenceNo)
    {
        super();        
        this.header = new MessageHeader(16,CommandID.ESME_NACK, commandStatus,sequenceNo);
        this.buf = header.getBuf();
    }
    
    @Override
    public String toString( )
    {
        return "SMPPGenericNak [header=" + header + "]";
    }
   
}
