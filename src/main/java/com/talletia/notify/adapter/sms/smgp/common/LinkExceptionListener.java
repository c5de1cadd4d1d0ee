/*
 * Callback interface with one no-argument method signaling a link exception.
 */
package com.talletia.notify.adapter.sms.smgp.common;

public interface LinkExceptionListener {
    public void handleLinkException();
}
