/*
 * Immutable event carrying a type code and a message. The type is compared against three
 * constants, and each is* method tests the code against one of them.
 */
package com.talletia.notify.adapter.sms.smgp.common;

public class SmsEvent {
    public static final int LOGINEVENT = 1;
    public static final int LINKERROREVENT = 2;
    public static final int LINKRESTOREEVENT = 3;
    private int eventType;
    private String eventMessage;

    public SmsEvent(int eventType, String eventMessage) {
        this.eventType = eventType;
        this.eventMessage = eventMessage;
    }

    public int getEventType() {
        return eventType;
    }

    public String getEventMessage() {
        return eventMessage;
    }

    /**
     * Any code other than the three constants makes all three predicates return false.
     */
    public boolean isLoginEvent() {
        if (eventType == LOGINEVENT) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isLinkErrorEvent() {
        if (eventType == LINKERROREVENT) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isLinkRestoreEvent() {
        if (eventType == LINKRESTOREEVENT) {
            return true;
        } else {
            return false;
        }
    }

}
