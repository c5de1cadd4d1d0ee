/*
 * Sends e-mail notifications by putting them on the "notify" JMS producer. The MessageInfo
 * overload copies selected fields into an SmtpPushMessage and hands it to the SmtpPushMessage
 * overload, which sends it. Every failure reaches the caller as a NotifyWraperException. Only the
 * MessageInfo path logs errors.
 */
package com.talletia.notify.wrap.email;

import com.talletia._utillog.JOSLogger;
import com.talletia.notify.util.MessageInfo;
import com.talletia.notify.util.NotifyWraperException;
import com.talletia.notify.wrap.NotifyWraper;
import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.jms.JmsProducerService;

/**
 * SmtpWraper  class 
 */
public class SmtpWraper implements NotifyWraper {
    /**
     * logger.
     */
    static JOSLogger logger = JOSLogger.getLogger(SmtpWraper.class);

    /**
     * transMessage method.
     * 
     * @param pushMessage 
     *            SmtpPushMessage
     * @throws NotifyWraperException 
     *             NotifyWraperException
     */
    public void transMessage(SmtpPushMessage pushMessage) throws NotifyWraperException {
        try {
            JmsProducerService producer = ServiceAccess.getJmsProducerService("notify");
            // A missing producer throws here, but the catch below also catches this, so it is
            // rewrapped there.
            if (producer == null) {
                throw new NotifyWraperException();
            }

            // The 30000 is passed unchanged as the second argument of asend.
            producer.asend(pushMessage, 30000);
            logger.info("the notify message is transfered into  JMS layer");
        } catch (Exception ex) {
            // Only the message survives, not the original exception as a cause; for the
            // null-producer case getMessage() is null, so the new exception carries a null message
            // too.
            throw new NotifyWraperException(ex.getMessage());
        }
    }

    /**
     * transMessage method.
     * @param messageInfo 
     *            MessageInfo
     * @throws NotifyWraperException 
     *             NotifyWraperException
     */
    public void transMessage(MessageInfo messageInfo) throws NotifyWraperException {
        try {
            SmtpPushMessage messageObj = new SmtpPushMessage();
            // Copies destination, subject, text, user agents and subscriber IDs only; binary, URL,
            // source address, validity period and code are not put on the push message.
            messageObj.setDestinationAddress(messageInfo.getDestinationAddress());
            messageObj.setSubject(messageInfo.getMessageSubject());
            messageObj.setMessageText(messageInfo.getMessageText());
            messageObj.setAllUserAgents(messageInfo.getAllUserAgents());
            messageObj.setSubscriberId(messageInfo.getSubscriberId());
            // messageObj has static type SmtpPushMessage, so Java binds this to the sending
            // overload above, not back to this method.
            transMessage(messageObj);
        } catch (NotifyWraperException e) {
            // A NotifyWraperException from sending is logged and rethrown as is. Anything else,
            // such as a NullPointerException when messageInfo is null, is wrapped using its
            // toString.
            logger.error("smtp wraper asend error:", e);
            throw e;
        } catch (Exception ex) {
            logger.error("smtp wraper asend error:", ex);
            throw new NotifyWraperException(ex.toString());
        }

    }

}
