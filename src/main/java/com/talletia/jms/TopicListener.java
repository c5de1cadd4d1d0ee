/*
 * Adapts one JmsBaseProcessor to the JMS MessageListener callback, unwrapping an EventContainer
 * object message and passing its event object to the processor.
 */
package com.talletia.jms;

import com.talletia._utillog.JOSLogger;
import com.talletia.sapi.event.EventContainer;
import com.talletia.sapi.jms.JmsBaseProcessor;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

public class TopicListener implements MessageListener {
  
  static JOSLogger logger = JOSLogger.getLogger(TopicListener.class);
  private JmsBaseProcessor processor = null;
  
  public TopicListener(JmsBaseProcessor processor) {
    this.processor = processor;
  }

  /**
   * If the message is not an ObjectMessage holding an EventContainer, or the processor throws, the
   * error is only logged. The method returns normally, so under auto-acknowledge the message is
   * still acknowledged and not redelivered.
   */
  public final void onMessage(Message message) {
    ObjectMessage msg;
    try {
      msg = (ObjectMessage) message;
      EventContainer event = (EventContainer)msg.getObject();
      processor.processMsg(event.getEventObj());
    } catch (Exception ex) {
      logger.error(ex);
    }
  }
}
