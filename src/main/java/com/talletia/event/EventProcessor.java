/*
 * Dispatches events taken from the JMS queue to handler classes chosen by event ID. The
 * constructor reads the /config/EventService/service nodes once and indexes them by their eventId
 * attribute. For each message, processMsg finds the node for the container's event ID and loads
 * the named class by reflection. It gets a handler from the class's static getInstance or as a new
 * instance, then passes the wrapped event object to processEvent. The processor is a lazily
 * created singleton, so configuration read after the first getInstance is never reloaded.
 */
package com.talletia.event;

import com.talletia._utillog.JOSLogger;
import com.talletia.sapi.event.EventContainer;
import com.talletia.sapi.event.EventProcessBase;
import com.talletia.sapi.event.EventProcessException;
import com.talletia.sapi.jms.JmsBaseProcessor;
import com.talletia.sapi.jms.JmsProcessException;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件队列的消息处理类：按EventContainer的事件ID，
 * 交给/config/EventService/service中配置的EventProcessBase处理。
 */
public class EventProcessor implements JmsBaseProcessor {
    static JOSLogger logger = JOSLogger.getLogger(EventProcessor.class);

    private static EventProcessor eventProcessor = null;

    /**
     * Keyed by the eventId attribute string, with the whole ConfigNode as the value, so className
     * and isSingleton are read again on every message.
     */
    private static Map eventMap = Collections.synchronizedMap(new HashMap());

    private static final String EVENT_PATH = "/config/EventService/service";
    private static final String EVENT_ID = "eventId";
    private static final String CLASS_NAME = "className";
    private static final String IS_SINGLETON = "isSingleton";
    private static final String GET_INSTANCE = "getInstance";

    private EventProcessor() {
        List serviceList = XmlConfig.getInstance().selectNodes(EVENT_PATH);
        for (int i = 0; i < serviceList.size(); i++) {
            ConfigNode serviceNode = (ConfigNode) serviceList.get(i);
            // Nodes that share an eventId overwrite each other, so the later node in the list
            // wins.
            eventMap.put(serviceNode.getAttribute(EVENT_ID), serviceNode);
        }
    }

    public static synchronized EventProcessor getInstance() {
        if (eventProcessor == null) {
            eventProcessor = new EventProcessor();
        }
        return eventProcessor;
    }

    public Object processMsg(Object bizMsg) throws JmsProcessException {
        if (!(bizMsg instanceof EventContainer)) {
            throw new JmsProcessException("Message received is not an EventContainer:" + bizMsg);
        }
        EventContainer container = (EventContainer) bizMsg;
        // Keys are strings, so the int ID is converted first; for example, ID 5 looks up "5".
        ConfigNode serviceNode = (ConfigNode) eventMap.get(String.valueOf(container.getEventId()));
        if (serviceNode == null) {
            throw new JmsProcessException("Process class for event " + container.getEventId()
                    + " isn't configured in zteconfig.xml.");
        }
        EventProcessBase processBase = null;
        try {
            Class cls = Class.forName(serviceNode.getAttribute(CLASS_NAME));
            // When isSingleton reads as true, ignoring case, the class's getInstance is called.
            // Otherwise a new handler is made for every message, which needs an accessible no-arg
            // constructor.
            if (ConfigTypeUtil.isTrueIgnoreCase(serviceNode.getAttribute(IS_SINGLETON))) {
                // getDeclaredMethod finds only a getInstance declared on the class itself, not an
                // inherited one, and invoking it with a null target requires it to be static.
                Method method = cls.getDeclaredMethod(GET_INSTANCE, null);
                processBase = (EventProcessBase) method.invoke(null, null);
            } else {
                processBase = (EventProcessBase) cls.newInstance();
            }
            processBase.processEvent(container.getEventObj());
        } catch (EventProcessException e) {
            logger.error(e);
            throw new JmsProcessException(e.getMessage());
        } catch (Exception e) {
            logger.error(e);
            throw new JmsProcessException(e.toString());
        }
        // The processor produces no reply, so the result is null.
        return null;
    }
}
