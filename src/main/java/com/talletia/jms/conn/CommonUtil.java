/*
 * Looks up JMS topic objects through a file-system JNDI context and provides a one-shot latch.
 * Each lookup builds a new InitialContext on the given provider URL and casts the bound object, so
 * a binding of the wrong type fails with ClassCastException. DoneLatch lets one thread block in
 * waitTillDone until another thread calls allDone.
 */
package com.talletia.jms.conn;

import com.talletia._utillog.JOSLogger;

import java.util.Hashtable;

import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Topic对象的JNDI查找（与JmsQueueSender相同，使用provider_url目录下的.bindings），以及等待结束的门闩。
 */
public class CommonUtil {
  static JOSLogger logger = JOSLogger.getLogger(CommonUtil.class);

  /**
   * Builds a fresh context on each call. If the RefFSContextFactory class cannot be loaded,
   * building the context fails with a NamingException.
   */
  private static Context getContext(String url) throws NamingException {
    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY,
        "com.sun.jndi.fscontext.RefFSContextFactory");
    env.put(Context.PROVIDER_URL, url);
    return new InitialContext(env);
  }

  public static TopicConnectionFactory getTopicConnectionFactory(String jndiName, String url)
      throws NamingException {
    logger.info("Looking Topic Factory=" + jndiName);
    return (TopicConnectionFactory) getContext(url).lookup(jndiName);
  }

  /**
   * session 不参与查找，Topic 由 .bindings 给出。
   */
  public static Topic getTopic(String jndiName, TopicSession session, String url)
      throws NamingException {
    logger.info("Looking Topic: " + jndiName);
    return (Topic) getContext(url).lookup(jndiName);
  }

  public static class DoneLatch {
    /**
     * Only allDone writes this flag and it is never reset, so after allDone every waitTillDone
     * returns at once.
     */
    boolean done = false;

    public synchronized void waitTillDone() {
      // The loop checks done again after each wakeup, so a spurious wakeup does not end the wait.
      while (!done) {
        try {
          this.wait();
        } catch (InterruptedException ie) {
          Thread.currentThread().interrupt();
          return;
        }
      }
    }

    public synchronized void allDone() {
      done = true;
      this.notifyAll();
    }
  }
}
