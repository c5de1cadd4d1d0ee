/*
 * Sends a notification straight to its delivery channel without a queue. It picks the adapter from
 * AdapterFactory by the runtime type of the message: email, MMS, SMS or WAP push.
 */
package com.talletia.jms.conn;

import com.talletia._utillog.JOSLogger;
import com.talletia.notify.adapter.AdapterFactory;
import com.talletia.notify.adapter.SenderAdapter;
import com.talletia.notify.util.NotifySendException;
import com.talletia.notify.wrap.email.SmtpPushMessage;
import com.talletia.notify.wrap.mms.MmsPushMessage;
import com.talletia.notify.wrap.sms.SmsPushMessage;
import com.talletia.notify.wrap.wappush.WapPushMessage;
import com.talletia.sapi.log.LogContainer;
import com.talletia.sapi.notify.NotifyService;

public class DirectQueueSender {
  
  static JOSLogger logger = JOSLogger.getLogger(DirectQueueSender.class);
  /**
   * Created on the first getInstance call and reused afterward.
   */
  private static DirectQueueSender me;
  
  public static DirectQueueSender getInstance() {
    if (me == null) {
      me = new DirectQueueSender();
    }
    return me;
  }
  
  /**
   * Messages of any type not tested below fall through and are silently ignored.
   */
  public void sendMessage(Object msg) throws NotifySendException {
    try {
      // Log containers are dropped without being sent or logged.
      if (msg instanceof LogContainer) {
        return;
      } else if (msg instanceof SmtpPushMessage) {
        SenderAdapter adapter = AdapterFactory.getInstance()
            .getSender(NotifyService.MESSAGE_EMAIL);
        logger.info("the notify message is sent directly to  email server");
        adapter.pushMessage((SmtpPushMessage) msg);
      } else if (msg instanceof MmsPushMessage) {
        SenderAdapter adapter = AdapterFactory.getInstance()
            .getSender(NotifyService.MESSAGE_MMS);
        logger.info("the notify message is sent directly to  MMS server");
        adapter.pushMessage((MmsPushMessage) msg);
      } else if (msg instanceof SmsPushMessage) {
        SenderAdapter adapter = AdapterFactory.getInstance()
            .getSender(NotifyService.MESSAGE_SMS);
        logger.info("the notify message is sent directly to SMIT IMP");
        adapter.pushMessage((SmsPushMessage) msg);
      } else if (msg instanceof WapPushMessage) {
        SenderAdapter adapter = AdapterFactory.getInstance()
            .getSender(NotifyService.MESSAGE_WAPPUSH);
        logger.info("the notify message is sent directly to WAP GW");
        adapter.pushMessage((WapPushMessage) msg);
      }
    } catch (NotifySendException ne) {
      logger.error(ne);
      throw ne;
    } catch (Exception le) {
      logger.error(le);
    }
  }
  
}
