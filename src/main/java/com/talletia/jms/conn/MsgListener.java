/*
 * Forwards each asynchronously delivered message to a MsgResponser. It holds the latch that
 * JmsQueueReceiver.waitResponse blocks on.
 */
package com.talletia.jms.conn;

import com.talletia._utillog.JOSLogger;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

public class MsgListener implements MessageListener {
  static JOSLogger logger = JOSLogger.getLogger(MsgListener.class);
  final CommonUtil.DoneLatch monitor = new CommonUtil.DoneLatch();
  MsgResponser responser;
  
  public MsgListener(MsgResponser resp) {
    responser = resp;
  }
  
  /**
   * A JMSException from processing is logged and not rethrown, since onMessage cannot throw
   * checked exceptions.
   */
  public void onMessage(Message message) {
    try {
      responser.processResponse(message);
    } catch (JMSException ex) {
      logger.warn(ex);
    }
  }
  
}
