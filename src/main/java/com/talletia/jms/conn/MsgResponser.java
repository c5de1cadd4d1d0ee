/*
 * Handles each received reply in one of two modes, chosen by which constructor was used. With a
 * ConsumerIntf the raw message is handed on unchanged. Otherwise the session_id property is
 * decoded by MsgContainer.parseMsgId into a slot index and a check value. The payload is then
 * placed into the matching MemoryArray slot, and the slot's semaphore is released to wake the
 * thread waiting on it. The work is done under the slot's timeoutLock, so a reply cannot be stored
 * into a slot that has already timed out or been reused.
 */
package com.talletia.jms.conn;

import com.talletia._utillog.JOSLogger;
import com.talletia.jms.intf.ConsumerIntf;
import com.talletia.jms.mgr.MemoryArray;
import com.talletia.jms.mgr.MsgContainer;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;

public class MsgResponser {
  static JOSLogger logger = JOSLogger.getLogger(MsgResponser.class);
  ConsumerIntf consumer;
  MemoryArray memoryArray;
  int num;
  
  public MsgResponser(ConsumerIntf consumer) {
    this.consumer = consumer;
  }
  
  public MsgResponser(MemoryArray array) {
    this.memoryArray = array;
  }
  
  /**
   * Returns the text of a TextMessage or the object of an ObjectMessage. Any other message type,
   * or a read failure, gives null.
   */
  public static Object getContent(Message message) {
    Object o = null;
    try {
      if (message instanceof TextMessage) {
        o = ((TextMessage) message).getText();
      } else if (message instanceof ObjectMessage) {
        o = ((ObjectMessage) message).getObject();
      }
    } catch (Exception e) {
      logger.warn(e);
    }
    return o;
  }
  
  /**
   * Returns -1 when the property read throws a JMSException.
   */
  public static int getMsgId(Message message) {
    int msgId = -1;
    try {
      msgId = message.getIntProperty("session_id");
    } catch (JMSException ex) {
      return -1;
    }
    return msgId;
  }
  
  /**
   * Consumer mode is chosen by consumer being non-null. session_id is read before either branch,
   * so a JMSException from that read propagates to the caller. Other exceptions are logged and
   * swallowed.
   */
  public void processResponse(Message message) throws JMSException {
    boolean isText = true;
    Object o = null;
    try {
      long recvTime = System.currentTimeMillis();
      int msgId = message.getIntProperty("session_id");
      if(consumer == null){
        o = MsgResponser.getContent(message);
        producerProcess(o,msgId);
      }else{
        ConsumerProcess(message);
      }
    } catch (JMSException je) {
      throw je;
    } catch (Exception e) {
      logger.warn(e);
    }
  }
  
  /**
   * ids[0] indexes memoryArray.arrays and ids[1] is checked by compare against the slot. A reply
   * that arrives after a timeout, or whose check value no longer matches, is logged and dropped.
   * The receive time is recorded in every case.
   */
  public void producerProcess(Object obj, int msgId) {
    int[] ids = MsgContainer.parseMsgId(msgId);
    if (ids == null)
      return;
    logger.info("producerProcess rand="+ids[1]+",id="+ids[0]);
    MsgContainer mc = memoryArray.arrays[ids[0]];
    synchronized (mc.timeoutLock) {
      mc.recvRespTime = System.currentTimeMillis();
      if (mc.isTimeOut || !mc.compare(ids[1])) {
        logger.info("recv a expired response!");
      } else {
        mc.setMsg(obj);
        mc.getSem().release();
      }
    }
  }
  
  /**
   * Works like the two-argument form, but on acceptance it also copies the consumer-side receive,
   * in-queue and send timestamps into the slot. The receive time is recorded only for accepted
   * replies.
   */
  public void producerProcess(Object obj, int msgId, long recvTime,
      long inQueueTime, long sendTime) {
    int[] ids = MsgContainer.parseMsgId(msgId);
    if (ids == null)
      return;
    logger.info("producerProcess rand="+ids[1]+",id="+ids[0]+"msg="+(String)obj);
    MsgContainer mc = memoryArray.arrays[ids[0]];
    synchronized (mc.timeoutLock) {
      if (mc.isTimeOut || !mc.compare(ids[1])) {
        logger.info("recv a response ,but timeout " + mc.isTimeOut);
      } else {
        mc.setMsg(obj);
        mc.consumerRecvTime = recvTime;
        mc.inQueueTime = inQueueTime;
        mc.sendRespTime = sendTime;
        mc.recvRespTime = System.currentTimeMillis();
        mc.getSem().release();
      }
    }
  }
  
  /**
   * The consumer's own onMessage decides acknowledgement and error handling.
   */
  public void ConsumerProcess(Message msg) {
    consumer.onMessage(msg);
  }
}
