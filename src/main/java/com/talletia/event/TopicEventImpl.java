/*
 * Publishes events to a JMS topic and starts at most one subscriber per topic instance. The
 * synchronized getInstance caches instances by topicId. publishEvent wraps and timestamps the
 * event the same way the queue service does, then hands it to a new TopicEventPublisher on each
 * call. initConsumer creates the TopicEventSubscriber only on its first call.
 */
package com.talletia.event;

import com.talletia._utillog.JOSLogger;
import com.talletia.jms.TopicEventPublisher;
import com.talletia.jms.TopicEventSubscriber;
import com.talletia.sapi.ServiceAccessException;
import com.talletia.sapi.event.EventContainer;
import com.talletia.sapi.event.EventProcessException;
import com.talletia.sapi.event.TopicEventService;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 主题事件服务：事件装入EventContainer后广播到/config/jms中id为topicId的Topic；
 * 订阅端按/config/TopicEventService/service把事件对象交给各处理类。
 * TopicEventPublisher发布一次后即关闭连接，所以每次发布都新建一个。
 */
public class TopicEventImpl implements TopicEventService {
    static JOSLogger logger = JOSLogger.getLogger(TopicEventImpl.class);

    private static Map topicMap = Collections.synchronizedMap(new HashMap());

    private String topicId;

    /**
     * Created lazily by initConsumer and kept for the life of the instance, so calling
     * initConsumer again on one topic starts no second subscriber.
     */
    private TopicEventSubscriber subscriber = null;

    private TopicEventImpl(String topicId) {
        this.topicId = topicId;
    }

    public static synchronized TopicEventService getInstance(String topicId) throws ServiceAccessException {
        TopicEventService instance = (TopicEventService) topicMap.get(topicId);
        if (instance == null) {
            instance = new TopicEventImpl(topicId);
            topicMap.put(topicId, instance);
        }
        return instance;
    }

    public void publishEvent(Object eventObj) throws EventProcessException {
        EventContainer container;
        if (eventObj instanceof EventContainer) {
            container = (EventContainer) eventObj;
        } else {
            container = new EventContainer();
            container.setEventObj(eventObj);
        }
        if (container.getCreateTime() == null) {
            container.setCreateTime(new Timestamp(System.currentTimeMillis()));
        }
        // Nothing is caught here, so errors from the publisher reach the caller without being
        // logged.
        new TopicEventPublisher(topicId).publishEvent(container);
    }

    /**
     * Synchronized per instance, so two concurrent calls cannot both see null and create two
     * subscribers.
     */
    public synchronized void initConsumer() throws EventProcessException {
        if (subscriber == null) {
            subscriber = new TopicEventSubscriber(topicId);
        }
    }
}
