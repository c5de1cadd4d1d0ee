/*
 * Reply to the active test, with command ID_ACTIVETESTRES and no body: setBody reads nothing and
 * getBody returns null. debugString prefixes a hex dump of the encoded PDU, or gives a fixed note
 * when getData throws ValueNotSetException.
 */
package com.talletia.notify.adapter.sms.smgp;

import com.talletia.notify.adapter.sms.smgp.pdu.PDUException;
import com.talletia.notify.adapter.sms.smgp.pdu.Response;
import com.talletia.notify.adapter.sms.smgp.pdu.ValueNotSetException;
import com.talletia.notify.adapter.sms.smgp.util.ByteBuffer;
import com.talletia.notify.adapter.sms.smgp.util.NotEnoughDataInByteBufferException;
import com.talletia.notify.adapter.sms.smgp.util.TerminatingZeroNotFoundException;

public class EnquireLinkResp extends Response
{
    public EnquireLinkResp()
    {
        // This id is ID_ACTIVETESTREQ with the high bit set, marking it as that request's reply.
        super(SmgpConst.ID_ACTIVETESTRES);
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
            dbgStr = "EnquireLinkResp:" + getData().getHexDump();
        }
        catch (ValueNotSetException e)
        {
            dbgStr = "EnquireLinkResp:Value not Set";
        }

        return dbgStr;
    }
}
