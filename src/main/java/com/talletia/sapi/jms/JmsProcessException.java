/*
 * Thrown by JmsBaseProcessor.processMsg; built from a message, optionally with a numeric error
 * code.
 */
package com.talletia.sapi.jms;

import com.talletia.sapi.XSMPException;

public class JmsProcessException extends XSMPException {

    public JmsProcessException(String message) {
        super(message);
    }

    public JmsProcessException(int thisError, String message) {
        super(thisError, message);
    }
}
