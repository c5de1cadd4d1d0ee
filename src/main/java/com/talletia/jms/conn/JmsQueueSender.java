/*
 * Sends messages to a JMS queue looked up through a file-system JNDI context. Each message is
 * tagged with a session_id property that MsgResponser uses to route the reply. The constructor
 * stores the delivery mode and priority, then looks up the factory and queue and opens a
 * connection. makeConn must run before createMsg or any send, because it creates the session and
 * sender those methods use. Every send uses the stored delivery mode and priority with a
 * time-to-live of 0, meaning no expiry.
 */
package com.talletia.jms.conn;

import com.talletia._utillog.JOSLogger;

import java.io.Serializable;
import java.util.Hashtable;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JmsQueueSender {
  static JOSLogger logger = JOSLogger.getLogger(JmsQueueSender.class);
  
  QueueConnectionFactory qcf;
  QueueConnection queueConnection;
  QueueSession queueSession;
  QueueSender queueSender;
  Queue queue;
  int deliveryMode = DeliveryMode.PERSISTENT;
  int priority = Message.DEFAULT_PRIORITY;  
  
  /**
   * The call on the last line is to the void method of the same name, not a constructor chain. The
   * fields are therefore set before the lookup runs.
   */
  public JmsQueueSender(String url, String factory_name, String queue_name,
      int deliveryMode, int priority) throws NamingException, JMSException {
    this.deliveryMode = deliveryMode;
    this.priority = priority;
    logger.info("deliveryMode: " + deliveryMode+"priority: "+priority);
    JmsQueueSender(url, factory_name, queue_name);
  }
  
  /**
   * Despite its name, this is an ordinary method. It performs the JNDI lookups and creates an
   * unstarted connection, logging and rethrowing any lookup or connection failure.
   */
  public void JmsQueueSender(String url, String factory_name, String queue_name)
      throws NamingException, JMSException {
    
    Context ctx = null;
    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY,
        "com.sun.jndi.fscontext.RefFSContextFactory");
    env.put(Context.PROVIDER_URL, url);
    try {
      ctx = new InitialContext(env);
      logger.info("Looking Queue Factory=" + factory_name);
      qcf = (QueueConnectionFactory) ctx.lookup(factory_name);
      logger.info("Looking  Queue: " + queue_name);
      queue = (Queue) ctx.lookup(queue_name);
    } catch (NamingException ne) {
      System.err.println("Failed to lookup Queue object.");
      throw ne;
    }

    try {
      queueConnection = qcf.createQueueConnection();
      logger.info("Connection to broker created.");
    } catch (JMSException e) {
      logger
          .error("Queue Sender Failed to create connection.make sure the broker started");
      throw e;
    }
  }
  
  /**
   * If session or sender creation fails, the connection is closed before the exception is
   * rethrown, so this sender cannot be reused.
   */
  public void makeConn() throws JMSException {
    try {
      queueSession = queueConnection.createQueueSession(false,
          Session.AUTO_ACKNOWLEDGE);
      queueSender = queueSession.createSender(queue);
      queueConnection.start();
    } catch (JMSException e) {
      queueConnection.close();
      throw e;
    }
  }
  
  /**
   * String is tested first because a String is also Serializable. This makes "abc" a TextMessage
   * rather than an ObjectMessage. Non-serializable objects return null.
   */
  public Message createMsg(Object obj) throws JMSException {
    Message msg = null;
    if (obj instanceof String) {
      msg = queueSession.createTextMessage((String) obj);
    } else if (obj instanceof Serializable) {
      msg = queueSession.createObjectMessage((Serializable) obj);
    }
    return msg;
  }
  
  /**
   * Unlike the other send methods, this one always sets session_id, even when it is 0. It also
   * closes the connection on failure, so later sends on this instance fail.
   */
  public void sendMsg(Message msg, int ids) throws JMSException {    
    try {
      msg.setIntProperty("session_id", ids);
      logger.info("Publishing message to " + queue.getQueueName());
      queueSender.send(msg, deliveryMode, priority, 0);
    } catch (JMSException e) {
      logger.error("[JmsQueueSender][sendMsg]-err:" + e);
      close();
      throw e;
    }
  }
  
  public void sendMsg(Message msg, int ids, long recvTime, long inQueueTime,
      long sendStartTime) throws JMSException {
    try {
      // When ids is 0, session_id is left unset rather than written as 0.
      if (ids != 0) {
        msg.setIntProperty("session_id", ids);
      }
      // The three timestamps travel as long properties next to the payload, for the receiver to
      // read.
      msg.setLongProperty("recv_time", recvTime);
      msg.setLongProperty("inq_time", inQueueTime);
      msg.setLongProperty("send_time", sendStartTime);
      queueSender.send(msg, deliveryMode, priority, 0);
    } catch (JMSException e) {
      logger.error("[JmsQueueSender][sendMsg]-err:" + e);
      throw e;
    }
  }
  
  public void sendMessage(Message msg, int ids) throws JMSException {
    try {
      if (ids != 0) {
        msg.setIntProperty("session_id", ids);
      }
      logger.info("Publishing a message to Queue: " + queue.getQueueName());
      queueSender.send(msg, deliveryMode, priority, 0);
    } catch (JMSException e) {
      logger.error("[JmsQueueSender][sendMsg]-err:" + e);
      throw e;
    }
  }
  
  /**
   * Declared to throw JMSException, but close errors are only logged. Closing the connection also
   * closes its session and sender.
   */
  public void close() throws JMSException {
    try {
      // 关闭所有连接
      queueConnection.close();
    } catch (JMSException e) {
      logger.error("close JMS connection Exception: " + e);
    }
  }
}
