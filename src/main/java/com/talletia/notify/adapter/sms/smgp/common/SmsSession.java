package com.talletia.notify.adapter.sms.smgp.common;

import com.talletia.notify.adapter.sms.smgp.pdu.Request;

import java.io.IOException;

/**
 * Transport for SMGP requests. start registers the listener that receives server PDU events, and
 * sendReq can fail at the I/O level or the protocol level.
 */
public interface SmsSession {
    /**
     * start session
     *
     * @param listener ServerPDUEventListener
     * @throws SmsException
     */
    void start(ServerPDUEventListener listener) throws SmsException;

    /**
     * stop session
     *
     * @throws SmsException
     */
    void stop() throws SmsException;

    /**
     * send request
     *
     * @param req Request
     * @throws IOException
     * @throws SmsException
     */
    void sendReq(Request req) throws IOException, SmsException;

    /**
     * Lets callers check the link before calling sendReq.
     */
    boolean isLinkReady();

    boolean isStarting();

}
