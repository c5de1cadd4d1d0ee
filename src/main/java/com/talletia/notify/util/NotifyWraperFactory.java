/*
 * Hands out a notify wraper by type. getInstance lazily builds one shared factory under the class
 * lock. The constructor calls JmsHelper.getJmsConfig first and then creates one SMTP, one SMS and
 * one WAP push wraper. getWraper returns those same objects on every call, so all callers of one
 * factory share them.
 */
package com.talletia.notify.util;

import com.talletia.jms.JmsHelper;
import com.talletia.notify.wrap.NotifyWraper;
import com.talletia.notify.wrap.email.SmtpWraper;
import com.talletia.notify.wrap.sms.SmsWraper;
import com.talletia.notify.wrap.wappush.WapPushWraper;

/**
 * NotifyWraperFactory class.
 */
public class NotifyWraperFactory {
    /**
     * Notify types for getWraper: 1 SMS, 2 WAP push, 3 e-mail.
     */
    public static final int SMS_SERIVCE = 1;
    public static final int WAPPUSH_SERIVCE = 2;
    public static final int EMAIL_SERIVCE = 3;
    /**
     * factory.
     */
    private static NotifyWraperFactory factory = null;
    /**
     * smtp.
     */
    private SmtpWraper smtp = null;
    /**
     * sms.
     */
    private SmsWraper sms = null;
    /**
     * wap.
     */
    private WapPushWraper wap = null;

    /**
     * Constructor
     */
    public NotifyWraperFactory() {
        JmsHelper.getJmsConfig();
        smtp = new SmtpWraper();
        sms = new SmsWraper();
        wap = new WapPushWraper();
    }

    /**
     * getInstance method.
     * @return NotifyWraperFactory
     */
    public static synchronized NotifyWraperFactory getInstance() {
        // The method is synchronized, so two threads that both find factory null cannot each build
        // one; the constructor stays public, though, and can still make separate factories.
        if (factory == null) {
            factory = new NotifyWraperFactory();
        }
        return factory;
    }

    /**
     * getWraper method.
     * @param notifyType 
     *            int
     * @return NotifyWraper
     */
    public NotifyWraper getWraper(int notifyType) {
        switch (notifyType) {
        // Type 0, SMS_SERIVCE and any unlisted value (for example 7 or -1) all fall to the SMS
        // wraper, so this never returns null.
        case 0:
            return sms;
        case SMS_SERIVCE:
            return sms;
        case WAPPUSH_SERIVCE:
            return wap;
        case EMAIL_SERIVCE:
            return smtp;
        default:
            return sms;
        }
    }
}
