/*
 * Callback receiving SMS text with its addresses, plus SmsEvent notifications.
 */
package com.talletia.notify.adapter.sms.smgp.common;

/**
 * <p>Title:监听短信事件 </p>
 */
public interface SmsListener {
    public void getSms(String sourceAddress, String destAddress, String smsText);

    public void onOmcSmppEvent(SmsEvent event);
}
