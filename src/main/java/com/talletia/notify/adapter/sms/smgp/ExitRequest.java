/*
 * Exit request PDU with command ID_EXITREQ. It carries no body, so setBody consumes nothing from
 * the buffer and getBody returns null.
 */
package com.talletia.notify.adapter.sms.smgp;

import com.talletia.notify.adapter.sms.smgp.pdu.PDUException;
import com.talletia.notify.adapter.sms.smgp.pdu.Request;
import com.talletia.notify.adapter.sms.smgp.pdu.Response;
import com.talletia.notify.adapter.sms.smgp.util.ByteBuffer;
import com.talletia.notify.adapter.sms.smgp.util.NotEnoughDataInByteBufferException;
import com.talletia.notify.adapter.sms.smgp.util.TerminatingZeroNotFoundException;

public class ExitRequest extends Request
{
    public ExitRequest()
    {
        // The matching ExitResponse uses ID_EXITRES, which is this id plus 0x80000000.
        super(SmgpConst.ID_EXITREQ);
    }

    protected Response createResponse()
    {
        throw new UnsupportedOperationException(
            "Method createResponse() not yet implemented.");
    }

    public void setBody(ByteBuffer bb)
        throws NotEnoughDataInByteBufferException, 
            TerminatingZeroNotFoundException, PDUException
    {
    }

    public ByteBuffer getBody()
    {
        return null;
    }
}
