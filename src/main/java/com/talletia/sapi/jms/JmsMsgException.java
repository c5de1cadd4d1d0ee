/*
 * Thrown by the JMS producer and consumer init and send methods; built from a message, optionally
 * with an error code.
 */
package com.talletia.sapi.jms;

import com.talletia.sapi.XSMPException;

public class JmsMsgException extends XSMPException {

    public JmsMsgException(String message) {
        super(message);
    }

    public JmsMsgException(int thisError, String message) {
        super(thisError, message);
    }
}
