/*
 * Reads JMS queue definitions from XmlConfig into a static map keyed by queue id and into the
 * static globals of QueueConf. getConfig loads lazily: an id missing from the map triggers a
 * reload of the whole /config/jms section before the lookup, so an id that is absent from the
 * configuration reloads on every call and yields null. Each queue node is parsed in its own try
 * block, so one bad queue is logged and skipped while the rest still load. onConfigEvent only logs
 * change events.
 */
package com.talletia.jms;

import com.talletia._utillog.JOSLogger;
import com.talletia.omm.ConfigImpl;
import com.talletia.sapi.omm.ConfigListener;
import com.talletia.sapi.omm.OmmException;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class JmsHelper implements ConfigListener {
	static JOSLogger logger = JOSLogger.getLogger(JmsHelper.class);

	public static final int JMS_MODULE_ID = 13;

	/**
	 * getJmsConfig only puts into this map, so a reload overwrites queues by id and keeps entries
	 * no longer present in the configuration.
	 */
	public static HashMap queueMap = new HashMap();

	static Object block = new Object();

	/**
	 * Stays false until the first successful read of the isActive attribute, which must equal "1".
	 */
	static boolean isActive = false;

	public static QueueConf getConfig(String queueName) {

		// Holding the lock across the reload makes concurrent callers wait; the nested
		// synchronized(block) inside getJmsConfig is allowed because Java monitors are reentrant.
		synchronized (block) {
			if (queueMap.containsKey(queueName) == false) {
				getJmsConfig();
			}
			return ((QueueConf) queueMap.get(queueName));
		}

	}

	public void onConfigEvent(int event, String configPath, Hashtable detail)
			throws OmmException {
		// 1: 配置变更
		if (event == ConfigListener.EVENT_CONFIG_CHANGE) {
			logger.info("Configuration of " + configPath + " changed");
			if ("/zteconfig/db".equals(configPath)) {
				logger.info("Database connection pool recreated.");
			} else if ("/zteconfig/email".equals(configPath)) {
				logger.info("Relink to SMTPserver...");
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static void getJmsConfig() {
		logger.info("begin getJmsConfig()");
		try {

			XmlConfig config = XmlConfig.getInstance();
			ConfigNode _jmsNode = config.selectSingleNode("/config/jms");
			// A missing /config/jms node or isActive attribute throws into the outer catch, so no
			// queue and no global setting is loaded.
			isActive = _jmsNode.getAttribute("isActive").equals("1");
			List _queueList = config
					.selectNodes("/config/jms/defination/queue");
			logger.info("There are " + _queueList.size()
					+ " message queues are configured");
			for (int i = 0; i < _queueList.size(); i++) {
				try {
				ConfigNode _queueNode = (ConfigNode) _queueList.get(i);
				String _id = _queueNode.getAttribute("id");
				String _type = _queueNode.getAttribute("type");
				int _deliverymode = ConfigTypeUtil.toInt(_queueNode
						.getAttribute("deliverymode"));
				int _priority = ConfigTypeUtil.toInt(_queueNode
						.getAttribute("priority"));
				int _ackmode = ConfigTypeUtil.toInt(_queueNode
						.getAttribute("ackmode"));
				ConfigNode _requestQueueNode = _queueNode
						.selectSingleChildNode("requestQueue");
				String _reqname = _requestQueueNode.getAttribute("name");
				// This factory is used for both the request and the response connections of the
				// queue.
				String _factory = _requestQueueNode.getAttribute("factory");
				String _processerID = _requestQueueNode
						.getAttribute("processerID");
				String _respname = null;
				// Only queues of type "sync" (any case) read a responseQueue; the rest keep a null
				// name, which producers and consumers treat as asynchronous.
				if (_type.equalsIgnoreCase("sync")) {
					ConfigNode _responseQueueNode = _queueNode
							.selectSingleChildNode("responseQueue");
					_respname = _responseQueueNode.getAttribute("name");
				}
				QueueConf _queueConf = new QueueConf(_id, _type, _reqname,
						_respname, _factory, _processerID, _deliverymode,
						_priority, _ackmode);
				logger.info("loaded _queueConf is " + _queueConf);
				// getJmsConfig is also called outside getConfig, so the map is written under the same lock.
				synchronized (block) {
					queueMap.put(_id, _queueConf);
				}
				} catch (Exception e) {
					logger.error("Error while loading queue " + i + " in getJmsConfig().", e);
				}
			}
			ConfigNode _providerUrlNode = config
					.selectSingleNode("/config/jms/global/provider_url");
			// Picks the provider URL attribute that matches the host operating system.
			if (ConfigImpl.IS_OS_WINDOWS) {
				QueueConf.provideUrl = _providerUrlNode.getAttribute("windows");
			} else {
				QueueConf.provideUrl = _providerUrlNode.getAttribute("unix");
			}

			ConfigNode _threadNode = config
					.selectSingleNode("/config/jms/global/thread");
			// Thread counts are kept as text and parsed only when a producer or consumer is built.
			QueueConf.sendThreadNum = _threadNode.getAttribute("sendnum");
			QueueConf.recvThreadNum = _threadNode.getAttribute("recvnum");

		} catch (Exception e) {
			logger.error("Error while getJmsConfig().", e);
		}
		logger.info("end getJmsConfig()");

	}

	
	public static boolean JmsIsActive() {
		return isActive;
	}

	public static void main(String[] args) {

		// Loads the configuration for queue "notify" as a manual check.
		JmsHelper.getConfig("notify");

	}

}
