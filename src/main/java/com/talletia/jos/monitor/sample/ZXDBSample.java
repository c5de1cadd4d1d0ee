/*
 * Watches database connection pools. run() waits briefly and loads the DB monitor config; when the
 * config is active it starts one ZXDBAlarm thread per configured alarm event, then collects pool
 * data every samplecycle seconds. collecting() writes each pool bean to the "zxdb" print file and
 * adds 1 to a per-pool poolfull counter in poolHM when the pool's busy count reaches its size.
 * Each alarm thread calls warning() on its own cycle; warning() sends a trap for every known pool
 * whose count reached the event's trigger count, then zeroes that count. Both paths change poolHM
 * under the lock o.
 */
package com.talletia.jos.monitor.sample;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.monitor.collect.ZXDBCollect;
import com.talletia.jos.monitor.util.AlarmEvent;
import com.talletia.jos.monitor.util.ConfigUtil;
import com.talletia.jos.monitor.util.MonitorAlarm;
import com.talletia.jos.monitor.util.MonitorConfigEntity;
import com.talletia.jos.monitor.util.PrintFileUtil;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;
import com.talletia.zxywpub.DBManagerBean;
import com.talletia.zxywpub.ZXDBCollectImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZXDBSample implements Runnable {
	private static ZXDBSample instance;
	/**
	 * Maps pool name to a map of event id to the count since that event's last warning() check;
	 * collecting() and warning() change it inside synchronized (o).
	 */
	private static HashMap<String, HashMap> poolHM = new HashMap<String, HashMap>(); // 存放数据源的告警计数
	/**
	 * Pool name to the number of traps sent for that pool; getWarnTimes() returns this map itself.
	 */
	private static HashMap poolEventTimes = new HashMap(); // 存放数据源告警次数
	/**
	 * list and cycleList are filled in the same loop, so index i in each refers to the same alarm
	 * event.
	 */
	private static List list = new ArrayList(); // 存放告警事件名称
	private static List cycleList = new ArrayList(); // 存放告警事件周期
	private static HashMap trigTimesMap = new HashMap(); // 存放告警事件触发次数
	private static List poolList = new ArrayList(); // 存放数据源池名称
	private static boolean isactive = false;
	// 告警名称
	final static String[] poolEvent = { "poolfull",// 数据源满
            "sqlerror",// 数据库异常
            "sqltimeout"// SQL超时
	};
	private long samplecycle = 0; // 采集周期
	
	ZXDBCollect zxdbc;

	public boolean isStart = false;

	/**
	 * Keeps the sampler thread's increments and an alarm thread's read-then-zero on poolHM from
	 * interleaving.
	 */
	Object o = new Object(); // 同步锁对象

	// 日志对象
	static JOSLogger logger = JOSLogger.getLogger(ZXDBSample.class);

	private ZXDBSample() {

	}

	public static synchronized ZXDBSample getInstance() {
		if (instance == null) {
			instance = new ZXDBSample();
		}
		return instance;
	}

	/**
	 * 初始化方法，从配置文件中获取采集周期、告警时间和次数
	 */
	private void monitorInit() {
		logger.info("monitorInit begin");
		MonitorConfigEntity node = ConfigUtil.getDBMonitorConfig();
		isactive = node.isActive();
		logger.info("isactive=" + isactive);
		// 判断是否启动告警
		if (isactive) {
			logger.info("monitorInit start");
			try {
				// isStart is set before the checks below, so when no alarm event is configured the
				// exception is logged and no alarm thread starts, yet run() still collects and
				// every pool still gets a zero trap count.
				isStart = true;
				zxdbc = ZXDBCollectImpl.getInstance();
				this.samplecycle = node.getSamplecycle();
				List<AlarmEvent> listNode = node.getList();
				if (listNode == null || listNode.size() <= 0) {
					throw new Exception("didn't config alarmevent,please config it!");
				}

				for (int j = 0; j < listNode.size(); j++) {
					AlarmEvent ae = listNode.get(j);
					list.add(ae.getId()); // 告警名称
					cycleList.add(Long.valueOf(ae.getAlarmcycle())); // 告警周期
					trigTimesMap.put(ae.getId(), ae.getTrigtimes()); // 告警次数
				}

				/**
				 * 告警名称、告警周期和告警次数一一对应
				 */
				Thread.sleep(200);
				for (int y = 0; y < list.size(); y++) {
					logger.info("cycleList.get(y)=" + cycleList.get(y));
					// 根据告警事件启动告警线程
					new Thread(new ZXDBAlarm(this, (Long) cycleList.get(y), String.valueOf((String) list.get(y)))).start();
				}
			} catch (Exception e) {
				logger.error(e);
			}
			// Pool names are read once here; warning() checks only these pools, while collecting()
			// counts every pool the collector returns.
			getPoolName(poolList); // 获得数据源池名称

			/**
			 * 将己存在的数据源池添加到存放告警次数的HashMap中，并且设置初始值为: 默认值为 0
			 */
			for (int x = 0; x < poolList.size(); x++) {
				poolEventTimes.put((String) poolList.get(x), new Integer(0));
			}
		}
		logger.info("monitorInit end");
	}

	/**
	 * 采集线程
	 */
	public void run() {
		try {
			Thread.sleep(200);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// When the config is inactive, isStart stays false and the loop below is skipped, so run()
		// returns after monitorInit().
		monitorInit(); // 初始化配置并启动告警线程
		/**
		 * 循环休眠一个采集周期后采集数据
		 */
		while (isStart) {
			try {
				// The sleep comes before each collection, so the first data is written one
				// samplecycle after init.
				Thread.sleep(this.samplecycle * 1000); // 负责定时采集周期
				collecting(); // 采集数据
			} catch (Exception e) {
				logger.error(e);
			}
		}
	}

	/**
	 * 数据采集方法
	 */
	private void collecting() {
		List dataList = zxdbc.collecting();
		for (int i = 0; i < dataList.size(); i++) {
			DBManagerBean db = (DBManagerBean) dataList.get(i);
			PrintFileUtil._println("zxdb", db.toString()); // 将数据保留到文件中
			synchronized (o) {
				HashMap<String, Integer> map = poolHM.get(db.getPoolName());
				if (map == null) {
					map = new HashMap<String, Integer>();
				}
				for (int j = 0; j < list.size(); j++) { // 保存告警计数
					/**
					 * 判断是否为数据源塞满事件
					 * 
					 * 判断实例
					 */
					if (db != null && db.getBusyNum() >= db.getPoolSize() && String.valueOf(list.get(j)).equals(poolEvent[0])) {
						String key = poolEvent[0]; // poolfull
						Integer value = (map.get(key) == null) ? 0 : map.get(key);
						map.remove(key);
						map.put(key, new Integer(value + 1));
						logger.debug(db.getPoolName() + " " + key + "=" + String.valueOf(value + 1));
					}
				}
				// A pool without an inner map gets a new one stored here, so every collected pool
				// has an entry in poolHM.
				poolHM.remove(db.getPoolName());
				poolHM.put(db.getPoolName(), map);
			}
		}
	}

	/**
	 * 告警线程是否发送提示
	 * 
	 * @param eventId
	 */
	public void warning(String eventId) {
		try {
			logger.debug("warning is begin");
			for (int j = 0; j < poolList.size(); j++) {
				/**
				 *  通过数据源名称获得存放数据源告警计数
				 */
				synchronized (o) {
					HashMap<String, Integer> hashMap = poolHM.get((String) poolList.get(j));
					if (hashMap == null) {
						hashMap = new HashMap<String, Integer>();
					}
					String key = eventId;
					// 得到当前数据源计数
					Integer counts = (hashMap.get(key) == null) ? 0 : hashMap.get(key);
					// 得到当前告警事件的触发阈值
					Integer trigTimes = (trigTimesMap.get(key) == null) ? 0 : (Integer) trigTimesMap.get(key);
					String msg = "ZXDBPool:" + (String) poolList.get(j) + " " + key
								+ " reached " + counts + " times " 
								+ "greater than or equal to " + trigTimes;
					
					// 判断当前计数是否达到触发阈值
					if (counts >= trigTimes) {
						logger.info(msg);
						// 数据源告警
						MonitorAlarm.getInstance().alarmTrap("zxdb", eventId, msg);
						Integer eventTimes = ((poolEventTimes.get((String) poolList.get(j)) == null) ? 
								0
								: (Integer) poolEventTimes.get((String) poolList.get(j)));
						poolEventTimes.remove((String) poolList.get(j));
						poolEventTimes.put((String) poolList.get(j), eventTimes + 1);
					}
					// The count is zeroed after every check, whether or not a trap was sent, so
					// each count covers a single alarm cycle.
					hashMap.remove(key);
					hashMap.put(key, new Integer(0));
					poolHM.remove((String) poolList.get(j));
					poolHM.put((String) poolList.get(j), hashMap);
				}
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public long getSampleCycle() {
		return samplecycle;
	}

	private String getStringValue(XmlConfig CONFIG, String xpath, String value) {
		String rValue = "";
		ConfigNode configNode = CONFIG.selectSingleNode(xpath);
		if (configNode != null) {
			rValue = (configNode.getText() == null) ? value : configNode.getText();
			return rValue;
		} else {
			return value;
		}
	}

	private void getPoolName(List list) {
		String[] arr = zxdbc.getPoolNames();
		if (arr != null && arr.length > 0) {
			for (int i = 0; i < arr.length; i++) {
				list.add(arr[i]);
			}
		}
	}

	/**
	 * 获得数据源告警次数
	 * 
	 * @return
	 */
	public HashMap getWarnTimes() {
		// Callers get the live static map and see later updates.
		return poolEventTimes;
	}

	public HashMap getPoolTimes() {
		return poolHM;
	}

}
