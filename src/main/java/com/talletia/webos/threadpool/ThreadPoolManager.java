/*
 * Lazily builds one default ThreadPoolImpl from the /config/ThreadPool nodes of XmlConfig, using
 * built-in defaults where a node or attribute is absent. Both the current and the older attribute
 * names are read, so either spelling configures the pool. The timeout is configured in seconds and
 * passed to the pool in milliseconds.
 */
package com.talletia.webos.threadpool;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;
import com.talletia.webos.sapi.threadpool.ThreadPool;

import java.util.List;

/**
 * 线程池管理，默认线程池按zteconfig.xml的/config/ThreadPool配置
 */
public class ThreadPoolManager {
	static JOSLogger logger = JOSLogger.getLogger(ThreadPoolManager.class);

	private static ThreadPoolManager instance = null;

	private ThreadPoolImpl defaultThdPool = null;

	private ThreadPoolManager() {
		String _name = "default";
		// Fallback sizes when no node or attribute is given; processTimeout is in seconds.
		int _initPoolSize = 5;
		int _maxPoolSize = 20;
		int _maxWaitingTask = 1000;
		int _processTimeout = 60;
		List _nodes = XmlConfig.getInstance().selectNodes("/config/ThreadPool");
		ConfigNode _node = null;
		for (int i = 0; i < _nodes.size(); i++) {
			ConfigNode _item = (ConfigNode) _nodes.get(i);
			// Reads thdPoolName only when name is absent.
			String _itemName = _item.hasAttribute("name") ? _item.getAttribute("name") : _item.getAttribute("thdPoolName");
			// Takes the first node, replaced by any node named default; if several are named
			// default, the last one wins.
			if (_node == null || "default".equals(_itemName)) {
				_node = _item;
			}
		}
		if (_node != null) {
			// name and initPoolSize prefer the new attribute and fall back to the old thdPoolName
			// and thdPoolSize.
			_name = ConfigTypeUtil.toString(attribute(_node, "name", "thdPoolName"), _name);
			_initPoolSize = ConfigTypeUtil.toInt(attribute(_node, "initPoolSize", "thdPoolSize"), _initPoolSize);
			_maxPoolSize = ConfigTypeUtil.toInt(_node.getAttributeOrNullIfUnfound("maxPoolSize"), _maxPoolSize);
			_maxWaitingTask = ConfigTypeUtil.toInt(_node.getAttributeOrNullIfUnfound("maxWaitingTask"), _maxWaitingTask);
			_processTimeout = ConfigTypeUtil.toInt(_node.getAttributeOrNullIfUnfound("processTimeout"), _processTimeout);
		}
		// Converts seconds to milliseconds: 60 becomes 60000; the long literal keeps the product
		// from overflowing int.
		defaultThdPool = new ThreadPoolImpl(_name, _initPoolSize, _maxPoolSize, _maxWaitingTask, _processTimeout * 1000L);
		logger.info("[ThreadPool][" + _name + "] created, " + defaultThdPool);
	}

	private static String attribute(ConfigNode node, String name, String oldName) {
		String _value = node.getAttributeOrNullIfUnfound(name);
		// The old name is consulted only when the new attribute is absent.
		return _value != null ? _value : node.getAttributeOrNullIfUnfound(oldName);
	}

	/**
	 * Synchronized so that the pool and its threads are built only once.
	 */
	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public ThreadPool getDefaultThdPool() {
		return defaultThdPool;
	}
}
