/*
 * Sends events to a JMS queue. writeEvent wraps any object in an EventContainer, stamps its
 * creation time if it has none, and hands it to the JMS producer service for this instance's queue
 * name. Instances are cached one per queue name, so getInstance with the same name returns the
 * same object. initConsumer only checks that a consumer service for the queue can be obtained, and
 * turns a null result or a ServiceAccessException into an EventServiceException.
 */
package com.talletia.event;

import com.talletia._utillog.JOSLogger;
import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.ServiceAccessException;
import com.talletia.sapi.event.EventContainer;
import com.talletia.sapi.event.EventService;
import com.talletia.sapi.event.EventServiceException;
import com.talletia.sapi.jms.JmsMsgException;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 事件服务：事件放入EventContainer，经/config/jms中id为队列名的队列发出；
 * 消费端由该队列的processerID（"Event"）交给EventProcessor。
 */
public class EventImpl implements EventService {
    static JOSLogger logger = JOSLogger.getLogger(EventImpl.class);

    private static final String DEFAULT_QUEUE = "event";

    /**
     * Maps each queue name to its single EventImpl. The synchronized getInstance makes the lookup
     * and the put one step, so two threads cannot create two instances for one name.
     */
    private static Map eventMap = Collections.synchronizedMap(new HashMap());

    private String queueName;

    private EventImpl(String queueName) {
        this.queueName = queueName;
    }

    public static EventService getInstance() {
        return getInstance(DEFAULT_QUEUE);
    }

    public static synchronized EventService getInstance(String queueName) {
        EventService instance = (EventService) eventMap.get(queueName);
        if (instance == null) {
            instance = new EventImpl(queueName);
            eventMap.put(queueName, instance);
        }
        return instance;
    }

    /**
     * eventObj为EventContainer时原样发送，否则装入一个新的EventContainer（事件ID为-1）。
     */
    public void writeEvent(Object eventObj, int threadNum) throws EventServiceException {
        EventContainer container;
        if (eventObj instanceof EventContainer) {
            container = (EventContainer) eventObj;
        } else {
            container = new EventContainer();
            container.setEventObj(eventObj);
        }
        // A container passed in with a creation time keeps it. Only a missing time is set to now,
        // so sending the same container again does not restamp it.
        if (container.getCreateTime() == null) {
            container.setCreateTime(new Timestamp(System.currentTimeMillis()));
        }
        try {
            // threadNum is passed to the asynchronous send unchanged. Both failure kinds are
            // logged with the queue name and rethrown as EventServiceException carrying only the
            // message, so the stack trace reaches the log but not the caller.
            ServiceAccess.getJmsProducerService(queueName).asend(container, threadNum);
        } catch (ServiceAccessException e) {
            logger.error("failed writeEvent(), queueName=" + queueName, e);
            throw new EventServiceException(e.getMessage());
        } catch (JmsMsgException e) {
            logger.error("failed writeEvent(), queueName=" + queueName, e);
            throw new EventServiceException(e.getMessage());
        }
    }

    public void initConsumer() throws EventServiceException {
        try {
            // The returned consumer is not stored here; this method only turns a null result into
            // an exception.
            if (ServiceAccess.getJmsConsumerService(queueName) == null) {
                throw new EventServiceException("Can not start consumer of queue:" + queueName);
            }
        } catch (ServiceAccessException e) {
            logger.error("failed initConsumer(), queueName=" + queueName, e);
            throw new EventServiceException(e.getMessage());
        }
    }
}
