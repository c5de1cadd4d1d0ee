/*
 * Checked exception base for the SMS adapter, created with or without a message.
 */
package com.talletia.notify.adapter.sms.smgp.common;

public class SmsException extends Exception {
    /**
     * SmsException
     */
    public SmsException() {
        super();
    }

    /**
     * SmsException
     *
     * @param message String
     */
    public SmsException(String message) {
        super(message);
    }
}
