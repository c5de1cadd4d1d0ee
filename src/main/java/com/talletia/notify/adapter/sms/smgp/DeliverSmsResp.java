/*
 * Acknowledges a deliver PDU with command ID_DELIVERRES. Its body is a 10-byte msgId followed by a
 * 4-byte status int, decoded and encoded in that order. It is a Request whose createResponse
 * returns null, so no reply PDU is paired with it.
 */
package com.talletia.notify.adapter.sms.smgp;

import com.talletia.notify.adapter.sms.smgp.pdu.PDUException;
import com.talletia.notify.adapter.sms.smgp.pdu.Request;
import com.talletia.notify.adapter.sms.smgp.pdu.Response;
import com.talletia.notify.adapter.sms.smgp.util.ByteBuffer;
import com.talletia.notify.adapter.sms.smgp.util.NotEnoughDataInByteBufferException;
import com.talletia.notify.adapter.sms.smgp.util.TerminatingZeroNotFoundException;

public class DeliverSmsResp extends Request
{
    //-----------------------------
    // len: 10
    //-----------------------------
    private String msgId;

    //-----------------------------
    // len: 4
    //-----------------------------
    private int status;

    public DeliverSmsResp()
    {
        super(SmgpConst.ID_DELIVERRES);
    }

    protected Response createResponse()
    {
        return null;
    }

    public void setBody(ByteBuffer bb)
        throws NotEnoughDataInByteBufferException, 
            TerminatingZeroNotFoundException, PDUException
    {
        setMsgId(bb.removeOString(SmgpConst.LEN_MSGID));
        // Status is read as a 4-byte int directly after the id, matching getBody.
        setStatus(bb.removeInt());
    }

    public ByteBuffer getBody()
    {
        ByteBuffer bb = new ByteBuffer();

        bb.appendOString(this.msgId, SmgpConst.LEN_MSGID);
        bb.appendInt(this.status);

        return bb;
    }

    public String getMsgId()
    {
        return msgId;
    }

    public int getStatus()
    {
        return status;
    }

    public void setMsgId(String msgId)
    {
        this.msgId = msgId;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }
}
