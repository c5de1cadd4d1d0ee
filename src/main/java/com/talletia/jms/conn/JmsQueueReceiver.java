/*
 * Receives replies from a JMS queue found through a file-system JNDI context. Each message goes to
 * a MsgResponser, which either passes it to a ConsumerIntf or matches it to a waiting slot in a
 * MemoryArray. The constructor only looks up the factory and queue and creates an unstarted
 * connection. A caller then picks one receive style: waitResponse, which listens asynchronously
 * and blocks on a latch; waitSyncResponse, a blocking receive loop; or startWaitSyncResponse,
 * which runs two background receive threads. close ends the loops by setting stopReceive and
 * closing the main connection.
 */
package com.talletia.jms.conn;

import com.talletia._utillog.JOSLogger;
import com.talletia.jms.intf.ConsumerIntf;
import com.talletia.jms.mgr.MemoryArray;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JmsQueueReceiver {
  static JOSLogger logger = JOSLogger.getLogger(JmsQueueReceiver.class);
  
  /**
   * Read by the receive loops before each receive, so setting it stops them only after the current
   * receive returns.
   */
  public boolean stopReceive = false;
  public int receiveMaxNum = 0;
  /**
   * Used only by waitSyncResponse. waitResponse always uses CLIENT_ACKNOWLEDGE, and the threads in
   * startWaitSyncResponse use AUTO_ACKNOWLEDGE.
   */
  int ackmode = Session.CLIENT_ACKNOWLEDGE;
  QueueConnectionFactory qcf;
  QueueConnection queueConnection;
  QueueSession queueSession;
  QueueSender queueSender;
  QueueReceiver queueReceiver;
  Queue queue;
  Message msg;
  
  MsgListener msgListener;
  
  MsgResponser msgResponser;  
  
  MemoryArray memoryArray;
  
  /**
   * Selects which constructor-supplied target MsgResponser gets: consumer when true, memoryArray
   * when false.
   */
  public boolean isConsumer = false;
  ConsumerIntf consumer;  
  
  public JmsQueueReceiver(boolean isConsumer, ConsumerIntf consumer,
      String url, String factory_name, String queue_name
      ,int ackmode) throws NamingException, JMSException {
    this.isConsumer = isConsumer;
    this.consumer = consumer;
    this.ackmode =ackmode;
    init(url, factory_name, queue_name);
  }
  
  public JmsQueueReceiver(boolean isConsumer, MemoryArray array, String url,
      String factory_name, String queue_name,int ackmode) throws NamingException, JMSException {
    this.isConsumer = isConsumer;
    this.memoryArray = array;    
    this.ackmode=ackmode;
    init(url, factory_name, queue_name);
  }
  
  /**
   * url is the JNDI provider URL for the file-system context, and factory_name and queue_name are
   * names bound there. On a lookup or connection failure the exception is logged and rethrown, so
   * construction fails. The connection created here is not started.
   */
  public void init(String url, String factory_name, String queue_name)
      throws NamingException, JMSException {
    Context ctx = null;
    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY,
        "com.sun.jndi.fscontext.RefFSContextFactory");
    env.put(Context.PROVIDER_URL, url);
    try {
      ctx = new InitialContext(env);
      logger.info("Looking up Queue Connection Factory object with lookup name: "
          + factory_name);
      qcf = (QueueConnectionFactory) ctx.lookup(factory_name);
      logger.info("Looking up Queue  with name: " + queue_name);
      queue = (Queue) ctx.lookup(queue_name);
    } catch (NamingException ne) {
      logger
          .error("Failed to lookup Queue object,Please make sure you have created the Queue object using the command:");
      throw ne;
    }
    try {
      queueConnection = qcf.createQueueConnection();
      logger.info("Connection to broker created.");
    } catch (JMSException e) {
      logger
          .error("QueueReceiver Failed to create connection,make sure that the broker was started");
      throw e;
    }
  }
  
  /**
   * Each call opens a separate connection from the same factory. The caller owns it and must close
   * it.
   */
  public QueueConnection makeConn() throws JMSException {
    try {
      return qcf.createQueueConnection();
    } catch (JMSException e) {
      logger
          .error("Failed to create connection,make sure that the broker was started");
      throw e;
    }
  }
  
  /**
   * Blocks the calling thread until the listener's latch is released. The connection is closed in
   * finally, on both normal return and failure.
   */
  public void waitResponse() throws JMSException {
    try {
      queueSession = queueConnection.createQueueSession(false, Session.CLIENT_ACKNOWLEDGE);
      queueReceiver = queueSession.createReceiver(queue);
      if (isConsumer) {
        msgResponser = new MsgResponser(consumer);
      } else {
        msgResponser = new MsgResponser(memoryArray);
      }
      msgListener = new MsgListener(msgResponser);
      queueReceiver.setMessageListener(msgListener);
      queueConnection.start();
      logger.debug("begin listen to queue:" + queue.getQueueName());
      msgListener.monitor.waitTillDone();
    } catch (JMSException e) {
      logger.warn(e);
      throw e;
    } finally {
      if (queueConnection != null) {
        queueConnection.close();
      }
      logger.info("consumer has been deleted");
    }
  }
  
  public void waitSyncResponse() throws JMSException {
      try {
      queueSession = queueConnection.createQueueSession(false, ackmode);
      queueReceiver = queueSession.createReceiver(queue);
      queueConnection.start();
      if (isConsumer) {
        msgResponser = new MsgResponser(consumer);
      } else {
        msgResponser = new MsgResponser(memoryArray);
      }
      
      while(!stopReceive){
        msg=queueReceiver.receive();
        // A null from receive means the consumer or connection was closed. It is turned into a
        // JMSException so the caller can rebuild the receiver.
        if(msg==null){
          throw new JMSException("recv conn has been cut off ,start rebuilt");
        }
        msgResponser.processResponse(msg);
      }

    } catch (JMSException e) {
      throw e;
    }finally {
      if (queueConnection != null) {
        queueConnection.close();
      }
    }
  }
   
  
  /**
   * Starts two daemon-less threads, each with its own connection and session, because a JMS
   * session is single-threaded. Both always use the consumer target, whatever isConsumer says.
   * Errors end the thread after logging, and each thread closes its own connection.
   */
  public void startWaitSyncResponse(){
    for (int i = 0; i < 2; i++) {
      new Thread() {
        public void run() {
          QueueConnection qc = null;
          try {            
            qc = makeConn(); 
            QueueSession session = qc.createQueueSession(false,
                Session.AUTO_ACKNOWLEDGE);
            QueueReceiver receiver = session.createReceiver(queue);
            qc.start();
            MsgResponser responser = new MsgResponser(consumer);
            while (!stopReceive) {
              Message m = receiver.receive();
              responser.processResponse(m);
            }
          } catch (JMSException e) {
            logger.warn(e);
          } finally {
            if (qc != null) {
              try {
                qc.close();
              } catch (JMSException e) {
              }
            }
          }
        }
      }.start();
    }
  }
  
  
  /**
   * Closing the main connection unblocks a pending receive in waitSyncResponse, which then sees
   * stopReceive. Close errors are ignored. It does not close the connections opened by
   * startWaitSyncResponse.
   */
  public void close(){
    logger.debug("close recv:"+msgListener);
    this.stopReceive=true;
    try {
      queueConnection.close();
    } catch (JMSException e) {
    }
    msgListener=null;
    msgResponser=null;
  }
  
}
