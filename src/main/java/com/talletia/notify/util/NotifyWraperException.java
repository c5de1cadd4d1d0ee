package com.talletia.notify.util;

/**
 * NotifyWraperException class.
 */
public class NotifyWraperException extends Exception {
    /**
     * Constructor
     */
    public NotifyWraperException() {
    }

    /**
     * Constructor
     * 
     * @param e 
     *            String
     */
    public NotifyWraperException(String e) {
        // Carries only a message; no cause can be attached.
        super(e);
    }
}
