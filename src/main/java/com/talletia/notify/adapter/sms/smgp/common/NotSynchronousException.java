/*
 * SmsException that can carry the SmsSession it concerns; with the no-argument constructor,
 * getSession returns null.
 */
package com.talletia.notify.adapter.sms.smgp.common;

public class NotSynchronousException extends SmsException {
    private SmsSession smsSession = null;

    public NotSynchronousException() {
        super();
    }

    public NotSynchronousException(SmsSession smsSession) {
        this.smsSession = smsSession;
    }

    public SmsSession getSession() {
        return smsSession;
    }
}
