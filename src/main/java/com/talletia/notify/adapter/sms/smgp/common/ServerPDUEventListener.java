/*
 * Standard EventListener interface whose single method receives a ServerPDUEvent.
 */
package com.talletia.notify.adapter.sms.smgp.common;

import java.util.EventListener;

public interface ServerPDUEventListener extends EventListener {
    public void handleEvent(ServerPDUEvent event);
}
