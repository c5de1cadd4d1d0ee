/*
 * Active test PDU with command ID_ACTIVETESTREQ and an empty body: setBody reads nothing and
 * getBody returns null. createResponse pairs it with EnquireLinkResp, and debugString shows a hex
 * dump of the encoded PDU.
 */
package com.talletia.notify.adapter.sms.smgp;

import com.talletia.notify.adapter.sms.smgp.pdu.PDUException;
import com.talletia.notify.adapter.sms.smgp.pdu.Request;
import com.talletia.notify.adapter.sms.smgp.pdu.Response;
import com.talletia.notify.adapter.sms.smgp.pdu.ValueNotSetException;
import com.talletia.notify.adapter.sms.smgp.util.ByteBuffer;
import com.talletia.notify.adapter.sms.smgp.util.NotEnoughDataInByteBufferException;
import com.talletia.notify.adapter.sms.smgp.util.TerminatingZeroNotFoundException;

public class EnquireLink extends Request
{
    public EnquireLink()
    {
        super(SmgpConst.ID_ACTIVETESTREQ);
    }

    protected Response createResponse()
    {
        return new EnquireLinkResp();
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

    public String debugString()
    {
        String dbgStr = "";

        try
        {
            dbgStr = "EnquireLink:" + getData().getHexDump();
        }
        catch (ValueNotSetException e)
        {
            // If getData throws ValueNotSetException, this fixed text replaces the dump.
            dbgStr = "EnquireLink:Value not Set";
        }

        return dbgStr;
    }
}
