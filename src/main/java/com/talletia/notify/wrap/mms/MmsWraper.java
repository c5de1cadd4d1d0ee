/*
 * Gives one shared MmsWraper, created lazily, that sends MMS push messages through the "notify"
 * JMS producer. Callers use getInstance and then transMessage. Any send failure is logged and
 * surfaces as a NotifyWraperException.
 */
package com.talletia.notify.wrap.mms;

import com.talletia._utillog.JOSLogger;
import com.talletia.notify.util.NotifyWraperException;
import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.jms.JmsProducerService;

/**
 * MmsWraper  Class 
 * 
 */
public class MmsWraper {
    /**
     * logger.
     */
    static JOSLogger logger = JOSLogger.getLogger(MmsWraper.class);
    /**
     * wrapter.
     */
    public static MmsWraper wrapter;
    /**
     * block.
     */
    public static Object block = new Object();

    /**
     * getInstance method.
     * 
     * @return MmsWraper
     */
    public static MmsWraper getInstance() {
        // The first check skips locking once an instance exists. The second check, taken under
        // block, stops two threads that both saw null from each creating a wraper.
        if (wrapter == null) {
            synchronized (block) {
                if (wrapter == null) {
                    MmsWraper mw = new MmsWraper();
                    wrapter = mw;
                }
            }
        }
        return wrapter;
    }

    /**
     * transMessage method.
     * @param mmsPushMessage 
     *            MmsPushMessage
     * @throws NotifyWraperException 
     *             NotifyWraperException
     */
    public void transMessage(MmsPushMessage mmsPushMessage) throws NotifyWraperException {
        try {
            JmsProducerService producer = ServiceAccess.getJmsProducerService("notify");
            if (producer == null) {
                // Caught by the handler below, which logs it and rewraps it. With a null message
                // its toString is just the class name, so the caller sees the class name as the
                // message.
                throw new NotifyWraperException();
            }

            producer.asend(mmsPushMessage, 30000);
            logger.info("the notify message is transfered into  JMS layer");
        } catch (Exception e) {
            logger.error("mms wraper asend error:", e);
            throw new NotifyWraperException(e.toString());
        }
    }
}
