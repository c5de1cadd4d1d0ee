/*
 * Holds the reply to a submit: a fixed-width message id followed by an integer status. setBody
 * reads those two fields in that order through the setters, and getBody writes them back in the
 * same order into a new buffer.
 */
package com.talletia.notify.adapter.sms.smgp;

import com.talletia.notify.adapter.sms.smgp.pdu.PDUException;
import com.talletia.notify.adapter.sms.smgp.pdu.Response;
import com.talletia.notify.adapter.sms.smgp.util.ByteBuffer;
import com.talletia.notify.adapter.sms.smgp.util.NotEnoughDataInByteBufferException;
import com.talletia.notify.adapter.sms.smgp.util.TerminatingZeroNotFoundException;

public class SubmitResponse extends Response {
    private String msgID;
    private int status;

    public SubmitResponse() {
        // submit response command id
        super(SmgpConst.ID_SUBMITRES);
    }

    public void setBody(ByteBuffer buffer) throws NotEnoughDataInByteBufferException,
        TerminatingZeroNotFoundException, PDUException {
        // The id is taken first with width LEN_MSGID, and the status int must follow it because
        // the buffer is consumed front to back.
        this.setMsgID(buffer.removeOString(SmgpConst.LEN_MSGID));
        this.setStatus(buffer.removeInt());
    }

    public ByteBuffer getBody() {
        ByteBuffer buffer = new ByteBuffer();
        buffer.appendOString(msgID, SmgpConst.LEN_MSGID);
        buffer.appendInt(status);
        return buffer;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
