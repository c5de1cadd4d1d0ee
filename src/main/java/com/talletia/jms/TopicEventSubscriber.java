/*
 * Subscribes processor objects to a JMS topic. On first construction it reads every service entry
 * under /config/TopicEventService from XmlConfig into the shared static eventMap, grouping the
 * entries by topicId. Each instance then opens a topic connection for its own topicId and looks up
 * that topic's entries. It creates one processor per entry, either through the class's static
 * getInstance or its no-arg constructor, and attaches each one through its own TopicListener.
 * Connection settings come from JmsHelper.getConfig(topicId), and topic lookup goes through
 * CommonUtil.
 */
package com.talletia.jms;

import com.talletia._utillog.JOSLogger;
import com.talletia.jms.conn.CommonUtil;
import com.talletia.sapi.jms.JmsBaseProcessor;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class TopicEventSubscriber {
  
  static JOSLogger logger = JOSLogger.getLogger(TopicEventSubscriber.class);
  ObjectMessage message=null;
  TopicSubscriber subscribe=null;
  TopicConnection connection=null;
  /**
   * Maps topicId to a Collection of EventConfig. It is filled once by initConfig and read by
   * getListener. The synchronized wrapper guards single calls only, not the get-then-put in
   * initConfig, which the class lock covers.
   */
  public static Map eventMap = Collections.synchronizedMap(new HashMap());
  private static final String Event_PATH = "/zteconfig/TopicEventService";
  private final static String SERVICE = "service";
  private final static String TOPIC_ID  = "topicId";
  private final static String TOPIC_NAME = "topicName";
  private final static String CLASS_NAME = "className";
  private final static String IS_SINGLETON = "isSingleton";
  private static final String GET_INSTANCE = "getInstance";
  private String topicId=null;
  /**
   * Shared by all instances and set under the class lock, so the XML is read at most once per
   * loaded class. It is set to true even when initConfig logged a failure, so a failed read is not
   * retried.
   */
  private static boolean configLoaded = false;
  
  /**
   * The config is loaded before init because init needs eventMap filled for this topicId.
   * Construction never throws, because init logs failures and closes the connection.
   */
  public TopicEventSubscriber(String topicId) {    
    this.topicId = topicId;
    QueueConf conf = JmsHelper.getConfig(topicId);
    synchronized (TopicEventSubscriber.class) {
      if (!configLoaded) {
        initConfig();
        configLoaded = true;
      }
    }
    init(conf);    
  }
  
  /**
   * Builds a non-transacted auto-acknowledge session and gives each processor its own subscriber
   * on the same topic. The connection starts only after every listener is attached. If any step
   * fails, including a missing or unloadable processor class, the error is logged and the
   * connection is closed, so nothing is delivered for this topic.
   */
  private void init(QueueConf conf) {
    try {
      TopicConnectionFactory factory = CommonUtil.getTopicConnectionFactory(conf.factory,conf.provideUrl);
      connection = factory.createTopicConnection();
      TopicSession session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
      Topic topic = CommonUtil.getTopic(conf.requestQueueName, session,conf.provideUrl);
      message=session.createObjectMessage();
      Collection listeners = getListener();
      Iterator itr = listeners.iterator();
      while (itr.hasNext()) {
        // A new subscriber is made on each pass, so two configured processors get two subscribers
        // and each message reaches both of them. The field keeps only the last subscriber.
        subscribe = session.createSubscriber(topic);
        JmsBaseProcessor processor = (JmsBaseProcessor)itr.next();
        TopicListener listener = new TopicListener(processor);
        subscribe.setMessageListener(listener);
      }
      connection.start();
    } catch (Exception e) {
      logger.error(e);
      if (connection != null) {
        try {
          connection.close();
        } catch (Exception ce) {
          logger.error(ce);
        }
      }
    } finally {
      if (connection != null) {
      }
    }
  }
  
  /**
   * Turns the EventConfig list for topicId into processor instances, in configuration order. It
   * throws if the topic has no entries, or if any entry lacks a class name. Any reflection or cast
   * failure is rethrown as a plain Exception that carries only the original message.
   */
  private Collection getListener() throws Exception {
    Collection listeners = new ArrayList();
    Collection eventConfigs = (Collection)eventMap.get(topicId);
    if (eventConfigs == null) {
      throw new Exception(
          "Process class for event aren't configured in zteconfig.xml.");
    }
    Iterator itr = eventConfigs.iterator();
   
    while (itr.hasNext()) {
      EventConfig eventConfig = (EventConfig) itr.next();
      if (eventConfig.getClassName() == null) {
        throw new Exception(
            "Process class for event aren't configured in zteconfig.xml.");
      }
      String className = eventConfig.getClassName();
      try {
        Class clazz = Class.forName(className);
        JmsBaseProcessor base = null;
        if (eventConfig.isSingleton()) {
          // getDeclaredMethod finds only a getInstance declared on that class itself, not an
          // inherited one. The method must be static with no arguments, since it is invoked with a
          // null target.
          Method method = clazz.getDeclaredMethod(GET_INSTANCE, null);
          base = (JmsBaseProcessor) method.invoke(null, null);
        } else {
          base = (JmsBaseProcessor) clazz.newInstance();
        }
        listeners.add(base);
      } catch (Exception e) {
        logger.error(e);
        throw new Exception(e.getMessage());
      }
    }
    return listeners;
  }
  
  
  /**
   * Entries that share a topicId are gathered into one list. For example, two service elements
   * with topicId A give eventMap A -> [first, second]. An entry with no topicId attribute is
   * stored under whatever key getAttribute returns. Any exception stops the loop and is logged,
   * which leaves the entries read so far in the map.
   */
  private void initConfig() {
    try {
      XmlConfig config = XmlConfig.getInstance();
      List serviceList = config.selectNodes("/config/TopicEventService/" + SERVICE);
      for (int i = 0; i < serviceList.size(); i++) {
        ConfigNode serviceNode = (ConfigNode) serviceList.get(i);
        String topicId = serviceNode.getAttribute(TOPIC_ID);
        String topicName = serviceNode.getAttribute(TOPIC_NAME);
        String className = serviceNode.getAttribute(CLASS_NAME);
        // isSingleton is true only when the attribute passes ConfigTypeUtil.isTrueIgnoreCase. An
        // absent or other value gives a per-subscriber instance.
        boolean singleton = ConfigTypeUtil.isTrueIgnoreCase(serviceNode
            .getAttribute(IS_SINGLETON));
        EventConfig eventConfig = new EventConfig(topicId, topicName,
            className, singleton);
        Collection allConfig = (Collection) eventMap.get(topicId);
        if (allConfig == null) {
          allConfig = new ArrayList();
          eventMap.put(topicId, allConfig);
        }
        allConfig.add(eventConfig);
      }
    } catch (Exception e) {
      logger.error(e);
    }
  }
  
 
  /**
   * This is a non-static inner class, so each instance is tied to an enclosing
   * TopicEventSubscriber. It is built in initConfig.
   */
  public class EventConfig {
    private String topicId;
    private String topicName;
    private String className;
    private boolean singleton;
    
    public EventConfig() {
      
    }
    
    public EventConfig(String topicId, String eventName, String className,
        boolean singleton) {
      this.topicId = topicId;
      // The eventName argument is stored as topicName.
      this.topicName = eventName;
      this.className = className;
      this.singleton = singleton;
    }
    
    public void setTopicId(String topicId) {
      this.topicId = topicId;
    }
    
    public String gettopicId() {
      return topicId;
    }
    
    public void setTopicName(String topicName) {
      this.topicName = topicName;
    }
    
    public String getTopicName() {
      return topicName;
    }
    
    public void setClassName(String className) {
      this.className = className;
    }
    
    public String getClassName() {
      return className;
    }
    
    public void setSingleton(boolean singleton) {
      this.singleton = singleton;
    }
    
    public boolean isSingleton() {
      return singleton;
    }
    
  }
  
}
