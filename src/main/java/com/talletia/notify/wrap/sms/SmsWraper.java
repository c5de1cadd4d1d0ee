/*
 * Turns a MessageInfo into an SmsPushMessage and hands it to the "notify" JMS producer for
 * asynchronous sending. Addressing, validity, text, binary payload, URL, user agents, subscriber
 * and code are copied across, while the MIME type and content type are set to constants. Any
 * failure, a missing producer included, is logged and rethrown as NotifyWraperException.
 */
package com.talletia.notify.wrap.sms;

import com.talletia._utillog.JOSLogger;
import com.talletia.notify.util.MessageInfo;
import com.talletia.notify.util.NotifyWraperException;
import com.talletia.notify.wrap.NotifyWraper;
import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.jms.JmsProducerService;

public class SmsWraper implements NotifyWraper
{
    static JOSLogger logger = JOSLogger.getLogger(SmsWraper.class);
    
    public void transMessage(MessageInfo messageInfo)
        throws NotifyWraperException
    {
        try {
            SmsPushMessage messageObj = new SmsPushMessage();
            messageObj.setDestinationAddress(messageInfo.getDestinationAddress());
            messageObj.setSrcAddress(messageInfo.getSrcAddress());
            messageObj.setValidityPeroid(messageInfo.getValidityPeroid());            
            // Both values are the same for every message built here, whatever MessageInfo holds.
            messageObj.setMimeType("text/plain");
            messageObj.setContentType("text");
            messageObj.setMessageText(messageInfo.getMessageText());
            messageObj.setMessageBinary(messageInfo.getMessageBinary());
            messageObj.setDownloadURL(messageInfo.getMessageURL());
            messageObj.setAllUserAgents(messageInfo.getAllUserAgents());
            messageObj.setSubscriberId(messageInfo.getSubscriberId());
            messageObj.setCode(messageInfo.getCode());
            
            JmsProducerService producer = ServiceAccess.getJmsProducerService("notify");
            if (producer != null)
            {
                //send the message
                producer.asend(messageObj, 30000);
                logger.info("the notify message is transfered into  JMS layer");
            } else {
                // The catch below also catches this exception and throws a new
                // NotifyWraperException carrying its toString text, so callers never receive this
                // instance itself.
                throw new NotifyWraperException();
            }
        } catch(Exception e) {
            logger.error("sms wraper asend error:", e);
            throw new NotifyWraperException(e.toString());
        }
    }
}
