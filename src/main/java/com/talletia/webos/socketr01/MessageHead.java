/*
 * Holds the decoded fields of one message header. ConnHandler gets one from
 * R01Util.getMessageHeadL and reads its sender PID to learn a peer's module, post office and unit.
 */
package com.talletia.webos.socketr01;

/**
 * message head for the transfer.
 */
class MessageHead 
{
    _PIDImpl sender;
    _PIDImpl receiver;
    int event;
    int len;
    int type;
    int secretField;
    int ack;
    int acklen;
    int reserve;

    /**
     * Every field is set here, but only event, len and type have setters afterwards; the fields
     * themselves are package-visible.
     */
    MessageHead(_PIDImpl sender, _PIDImpl receiver, int event, int len,
            int type, int secretField, int ack, int acklen, int reserve)
    {
        this.sender = sender;
        this.receiver = receiver;
        this.event = event;
        this.len = len;
        this.type = type;
        this.secretField = secretField;
        this.ack = ack;
        this.acklen = acklen;
        this.reserve = reserve;
    }

    public _PIDImpl getSender()
    {
        return sender;
    }

    public _PIDImpl getReceiver()
    {
        return receiver;
    }

    public void setEvent(int event)
    {
        this.event = event;
    }

    public int getEvent()
    {
        return this.event;
    }

    public void setLen(int len)
    {
        this.len = len;
    }

    public int getLen()
    {
        return this.len;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return this.type;
    }

    public int getSecretField()
    {
        return this.secretField;
    }

    /**
     * secretField, ack, acklen and reserve are left out of the text form.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("[sender=").append(sender).append(",receiver=").append(
                receiver).append(",event=").append(event).append(",len=")
                .append(len).append(",type=").append(type).append("]");
        return sb.toString();
    }
}
