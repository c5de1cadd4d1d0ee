/*
 * Login PDU with command ID_LOGINREQ, carrying the client id, a 16-byte authenticator, login mode,
 * timestamp and version. setBody and getBody read and write these in that order, which differs
 * from the order of the field declarations. The body is 30 bytes (8+16+1+4+1). createResponse
 * pairs the request with LoginResponse.
 */
package com.talletia.notify.adapter.sms.smgp;

import com.talletia.notify.adapter.sms.smgp.pdu.PDUException;
import com.talletia.notify.adapter.sms.smgp.pdu.Request;
import com.talletia.notify.adapter.sms.smgp.pdu.Response;
import com.talletia.notify.adapter.sms.smgp.util.ByteBuffer;
import com.talletia.notify.adapter.sms.smgp.util.NotEnoughDataInByteBufferException;
import com.talletia.notify.adapter.sms.smgp.util.TerminatingZeroNotFoundException;

public class LoginRequest extends Request
{
    //-----------------------------
    // len: 8
    //-----------------------------
    private String clientId;

    //-----------------------------
    // len: 1
    //-----------------------------
    private int loginMode;

    //-----------------------------
    // len: 4
    //-----------------------------
    private int timeStamp;

    //-----------------------------
    // len: 16
    //-----------------------------
    private byte[] authenticatorClient;

    //-----------------------------
    // len: 1
    //-----------------------------
    private int version;

    public LoginRequest()
    {
        super(SmgpConst.ID_LOGINREQ);
    }

    protected Response createResponse()
    {
        return new LoginResponse();
    }

    public void setBody(ByteBuffer bb)
        throws NotEnoughDataInByteBufferException, 
            TerminatingZeroNotFoundException, PDUException
    {
        // The client id takes exactly 8 bytes, and the authenticator follows directly as 16 raw
        // bytes rather than a string.
        this.clientId = bb.removeOString(SmgpConst.LEN_CLIENTID);
        this.authenticatorClient = bb.removeBytes(SmgpConst.LEN_AUTHENTICATORCLIENT)
                                 .getBuffer();
        this.loginMode = bb.removeByte();
        this.timeStamp = bb.removeInt();
        this.version = bb.removeByte();
    }

    public ByteBuffer getBody()
    {
        ByteBuffer bb = new ByteBuffer();

        bb.appendOString(this.clientId, SmgpConst.LEN_CLIENTID);
        bb.appendBytes(this.authenticatorClient, 
            SmgpConst.LEN_AUTHENTICATORCLIENT);
        // The casts keep only the low 8 bits, so a loginMode of 258 would go out as 2.
        bb.appendByte((byte) this.loginMode);
        bb.appendInt(this.timeStamp);
        bb.appendByte((byte) this.version);

        return bb;
    }

    public byte[] getAuthenticatorClient()
    {
        return authenticatorClient;
    }

    /**
     * The array is stored as given, and getBody writes it at width 16.
     */
    public void setAuthenticatorClient(byte[] authenticatorClient)
    {
        this.authenticatorClient = authenticatorClient;
    }

    public String getClientId()
    {
        return clientId;
    }

    public int getLoginMode()
    {
        return loginMode;
    }

    public int getTimeStamp()
    {
        return timeStamp;
    }

    public int getVersion()
    {
        return version;
    }

    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

    public void setLoginMode(int loginMode)
    {
        this.loginMode = loginMode;
    }

    public void setTimeStamp(int timeStamp)
    {
        this.timeStamp = timeStamp;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }
}
