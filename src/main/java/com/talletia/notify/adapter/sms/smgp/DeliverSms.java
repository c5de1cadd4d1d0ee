/*
 * Models one deliver PDU with command ID_DELIVERREQ. setBody decodes the body from a ByteBuffer
 * field by field, using fixed widths from SmgpConst, and getBody writes the same fields back in
 * the same order; the getters and setters hold the values in between. The body is 77 fixed bytes
 * (10+1+1+14+21+21+1+8) plus msgLength bytes of content.
 */
package com.talletia.notify.adapter.sms.smgp;

import com.talletia.notify.adapter.sms.smgp.common.SmsConst;
import com.talletia.notify.adapter.sms.smgp.pdu.PDUException;
import com.talletia.notify.adapter.sms.smgp.pdu.Response;
import com.talletia.notify.adapter.sms.smgp.util.ByteBuffer;
import com.talletia.notify.adapter.sms.smgp.util.NotEnoughDataInByteBufferException;
import com.talletia.notify.adapter.sms.smgp.util.TerminatingZeroNotFoundException;

public class DeliverSms extends Response
{
    //-----------------------------
    // len: 10
    //-----------------------------
    private String msgId;

    //-----------------------------
    // len: 1
    //-----------------------------
    private int isReport;

    //-----------------------------
    // len: 1
    //-----------------------------
    private int msgFormat;

    //-----------------------------
    // len: 14
    //-----------------------------
    private String recvTime;

    //-----------------------------
    // len: 21
    //-----------------------------
    private String srcTermId;

    //-----------------------------
    // len: 21
    //-----------------------------
    private String destTermId;

    //-----------------------------
    // len: 1
    //-----------------------------
    private int msgLength;

    //-----------------------------
    // len: MsgLength
    //-----------------------------
    private String msgContent;

    //-----------------------------
    // len: 8
    //-----------------------------
    private String reserve;

    public DeliverSms()
    {
        super(SmgpConst.ID_DELIVERREQ);
    }

    public void setBody(ByteBuffer bb)
        throws NotEnoughDataInByteBufferException, 
            TerminatingZeroNotFoundException, PDUException
    {
        // Field order must match getBody and the wire layout. Each read advances the buffer, so
        // reading one field at a wrong width shifts every field after it.
        setMsgId(bb.removeOString(SmgpConst.LEN_MSGID));
        setIsReport(bb.removeByte());
        setMsgFormat(bb.removeByte());
        setRecvTime(bb.removeOString(SmgpConst.LEN_RECVTIME));
        // Both terminal ids are trimmed of surrounding whitespace after decoding.
        setSrcTermId(bb.removeOString(SmgpConst.LEN_SRCTERMID).trim());
        setDestTermId(bb.removeOString(SmgpConst.LEN_DESTTERMID).trim());
        // The mask reads the length byte as unsigned, so 0xC8 gives 200 rather than -56.
        setMsgLength(bb.removeByte() & 0xFF);
        // Relies on msgFormat having been set two lines earlier, because SmsConst.getMsgFormat
        // chooses the content decoding from it. The content is read as exactly msgLength bytes and
        // then trimmed.
        setMsgContent(bb.removeOString(this.msgLength, 
                       SmsConst.getMsgFormat(this.msgFormat)).trim());
        // The reserve field follows the content, so a wrong msgLength puts it at the wrong
        // position.
        setReserve(bb.removeOString(SmgpConst.LEN_RESERVE));
    }

    public ByteBuffer getBody()
    {
        ByteBuffer bb = new ByteBuffer();

        bb.appendOString(this.msgId, SmgpConst.LEN_MSGID);
        bb.appendByte(this.isReport);
        bb.appendByte(this.msgFormat);
        bb.appendOString(this.recvTime, SmgpConst.LEN_RECVTIME);
        bb.appendOString(this.srcTermId, SmgpConst.LEN_SRCTERMID);
        bb.appendOString(this.destTermId, SmgpConst.LEN_DESTTERMID);
        bb.appendByte(this.msgLength);
        // The content width written is msgLength, not the length of msgContent, so callers must
        // keep the two consistent before encoding.
        bb.appendOString(this.msgContent, this.msgLength);
        bb.appendOString(this.reserve, SmgpConst.LEN_RESERVE);

        return bb;
    }

    public String getDestTermId()
    {
        return destTermId;
    }

    public int getIsReport()
    {
        return isReport;
    }

    public String getMsgContent()
    {
        return msgContent;
    }

    public int getMsgFormat()
    {
        return msgFormat;
    }

    public String getMsgId()
    {
        return msgId;
    }

    public int getMsgLength()
    {
        return msgLength;
    }

    public String getRecvTime()
    {
        return recvTime;
    }

    public String getReserve()
    {
        return reserve;
    }

    public String getSrcTermId()
    {
        return srcTermId;
    }

    public void setDestTermId(String destTermId)
    {
        this.destTermId = destTermId;
    }

    public void setIsReport(int isReport)
    {
        this.isReport = isReport;
    }

    public void setMsgContent(String msgContent)
    {
        this.msgContent = msgContent;
    }

    public void setMsgFormat(int msgFormat)
    {
        this.msgFormat = msgFormat;
    }

    public void setMsgId(String msgId)
    {
        this.msgId = msgId;
    }

    /**
     * msgLength also fixes the content width in both setBody and getBody.
     */
    public void setMsgLength(int msgLength)
    {
        this.msgLength = msgLength;
    }

    public void setRecvTime(String recvTime)
    {
        this.recvTime = recvTime;
    }

    public void setReserve(String reserve)
    {
        this.reserve = reserve;
    }

    public void setSrcTermId(String srcTermId)
    {
        this.srcTermId = srcTermId;
    }
}
