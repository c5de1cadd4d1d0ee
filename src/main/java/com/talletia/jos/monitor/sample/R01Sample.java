/*
 * Reads the r01 section of the monitor XML config once, then runs a daemon thread that ticks about
 * once a second. The thread writes a monitor sample to the "r01" print file every samplecycle
 * ticks and checks each enabled alarm event every cycle ticks. An alarm check compares one of
 * three running totals from the R01 collector with the total stored at the previous check in
 * alarmEventDataMap, and sends an SNMP trap when the increase reaches trigtimes. Later init()
 * calls return early, because startFlag is static and is set once the thread has started.
 */
package com.talletia.jos.monitor.sample;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.monitor.build.R01Build;
import com.talletia.jos.monitor.collect.R01Collect;
import com.talletia.jos.monitor.util.DynamicBean;
import com.talletia.jos.monitor.util.PrintFileUtil;
import com.talletia.snmp.WebServerSnmpAgentTrap;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;
import com.talletia.webos.socketr01.R01CollectImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class R01Sample {
	

	//日志对象
	static JOSLogger logger = JOSLogger.getLogger(R01Sample.class);
	
	// 单例类
	private static R01Sample instance = null;
	private R01Sample() {
	}

	public static synchronized R01Sample getInstance() {
		if (instance == null) {
			instance = new R01Sample();
		}
		return instance;
	}
	
	//是否已经启动
	private static boolean startFlag = false;

	//采样周期(秒)
	int samplecycle = 0;
	//保留时间(分)
	int samplekeeptime = 0;
	
	/**
	 * 告警的监控项.数据结构如:
	 * [ALARMEVENT:id=socketDisconnect,cycle=5,trigtimes=10,alarmcode=8010,alarmlevel=2,alarmtype=5,enable=true]
	 * [ALARMEVENT:id=appMsgSendFailed,cycle=5,trigtimes=10,alarmcode=8010,alarmlevel=2,alarmtype=5,enable=true]
	 * [ALARMEVENT:id=appMsgReceiveFailed,cycle=5,trigtimes=10,alarmcode=8010,alarmlevel=2,alarmtype=5,enable=true]
	 */
	List alarmEventList = new ArrayList();
	
	/**
	 * 告警监控数据.数据结构如:
	 * socketDisconectNum->上次计数
	 * appMsgSendFailedNum->上次计数
	 * appMsgReceiveFailedNum->上次计数
	 */
	Map alarmEventDataMap = new HashMap();
	
	/**
	 * Returns the stored count for name; a missing key is stored as 0 and read as 0, so the first
	 * check of an unseeded counter measures against the collector's full running total.
	 */
	private int getMapValue(String name) {
		Integer _value = (Integer)alarmEventDataMap.get(name);
		if(_value == null) {
			_value = new Integer(0);
			alarmEventDataMap.put(name, _value);
		}
		return _value.intValue();
	}
	
	private void putMapValue(String name, int value) {
		Integer _value = new Integer(value);
		alarmEventDataMap.put(name, _value);
	}
	
	/**初始化
	 * 
	 */
	@SuppressWarnings("unchecked")
	public synchronized void init() {
		// Each early return below leaves startFlag false and starts no thread.
		logger.info("begin init()");
		
		//容错
		if(startFlag == true) {
			logger.warn("R01 sample is started. " + startFlag);
			return;
		}
		
		//初始化采样
		XmlConfig _xmlConfig = XmlConfig.getInstance("com/talletia/zxjosmonitor.xml");
		
		//查找/monitor结点
		ConfigNode _monitorNode = _xmlConfig.selectSingleNode("/monitor");
		if(_monitorNode == null) {
			logger.info("monitor not config. not start R01 monitor.");
			return;
		}
		
		//查找/monitor/xxx结点
		ConfigNode _r01Node = _monitorNode.selectSingleChildNode("r01");
		if(_r01Node == null) {
			logger.info("r01 monitor not config. not start R01 monitor.");
			return;
		}
		
		//是否激活
		boolean _isactive = ConfigTypeUtil.isTrueIgnoreCase(_r01Node.getAttribute("isactive"));
		if(_isactive == false) {
			return;
		}

		//采样周期
		ConfigNode _samplecycleNode = _r01Node.selectSingleChildNode("samplecycle");
		if(_samplecycleNode != null) {
			// toInt is given 5 as its fallback, and values below 1 are forced to 5 as well, since
			// run() takes _count % samplecycle and a modulus of 0 would throw ArithmeticException.
			samplecycle = ConfigTypeUtil.toInt(_samplecycleNode.getText(), 5);
			if(samplecycle < 1) {
				samplecycle = 5;
			}
		}else {
			samplecycle = 5;
		}

		//保留时间
			ConfigNode _samplekeeptimeNode = _r01Node.selectSingleChildNode("samplekeeptime");
			if(_samplekeeptimeNode != null) {
				// Unlike samplecycle, the keep time is taken as configured with no lower bound.
				samplekeeptime = ConfigTypeUtil.toInt(_samplekeeptimeNode.getText(), 15);
			}else {
				samplekeeptime = 15;
			}
	
		//告警事件监控配置
		List _alarmEventNodeList = _r01Node.selectChildNodes("alarmevent");
		for(int i=0;i<_alarmEventNodeList.size();i++) {
			ConfigNode _alarmEventNode = (ConfigNode)_alarmEventNodeList.get(i);
			ALARMEVENT _alarmEvent = new ALARMEVENT();
			_alarmEvent.id = _alarmEventNode.getAttributeOrNullIfUnfound("id");
			// cycle falls back to 60 and trigtimes to 3 through the second argument of toInt.
			_alarmEvent.cycle = ConfigTypeUtil.toInt(_alarmEventNode.getAttributeOrNullIfUnfound("cycle"), 60);
			_alarmEvent.trigtimes = ConfigTypeUtil.toInt(_alarmEventNode.getAttributeOrNullIfUnfound("trigtimes"), 3);
			_alarmEvent.alarmcode = _alarmEventNode.getAttributeOrNullIfUnfound("alarmcode");
			_alarmEvent.alarmlevel = _alarmEventNode.getAttributeOrNullIfUnfound("alarmlevel");
			_alarmEvent.alarmtype = _alarmEventNode.getAttributeOrNullIfUnfound("alarmtype");
			_alarmEvent.enable = ConfigTypeUtil.isTrueIgnoreCase(_alarmEventNode.getAttributeOrNullIfUnfound("enable"));
			
			//检查配置
			if(_alarmEvent.id == null
					|| _alarmEvent.alarmcode == null
					|| _alarmEvent.alarmlevel == null
					|| _alarmEvent.alarmtype == null) {
				// Events missing id, alarmcode, alarmlevel or alarmtype are logged and left out of
				// alarmEventList, so run() never checks them.
				logger.error("r01 alarmEvent config error:" + _alarmEvent);
				continue;
			}
			
			if(_alarmEvent.cycle <= 1) {
				logger.warn("_alarmEvent.cycle is to low, change to 60." + _alarmEvent);
				_alarmEvent.cycle = 60;
				continue;
			}
			
			// Disabled events are dropped here, so run() never checks them and their cycle takes
			// no part in the counter reset.
			if(_alarmEvent.enable) {
				alarmEventList.add(_alarmEvent);
			}
		}
		
		// The thread starts before startFlag is set, but both happen inside this synchronized
		// method, so concurrent init() calls cannot start two threads.
		R01SampleMonitor _monitor = new R01SampleMonitor();
		_monitor.setDaemon(true);
		_monitor.start();
		
		startFlag = true;
		
		logger.info("end init()."
				+  " samplecycle=" + samplecycle + ",samplekeeptime=" + samplekeeptime 
				+ ",alarmEventList=" + alarmEventList);
	}

	/**
	 * 用于为单元测试提供设置数据
	 */
	public void _testSetMapValue(int socketDisconectNum, int appMsgSendFailedNum, int appMsgReceiveFailedNum) {
		logger.info("before _testSetMapValue(). alarmEventDataMap=" + alarmEventDataMap);
		// Overwrites the baselines that the next doAlarmEvent() check subtracts from; setting
		// socketDisconectNum to 0 makes that check compare against the collector's whole total.
		putMapValue("socketDisconectNum", socketDisconectNum);
		putMapValue("appMsgSendFailedNum", appMsgSendFailedNum);
		putMapValue("appMsgReceiveFailedNum", appMsgReceiveFailedNum);
		logger.info("end _testSetMapValue(). alarmEventDataMap=" + alarmEventDataMap);
	}

	/*** 内部监控类
	 * 负责将日志等数据采样、告警事件等持久化存储到指定介质中
	 *
	 */
	class R01SampleMonitor extends Thread{

		//运行标记
		boolean runFlag = true;
		
		/**
		 * 执行
		 */
		public void run() {
			logger.info("before run()");
			
			//循环
			int _count = 0;

			//告警事件周期的乘积, 用于重设计数
			long _minCommonMultiple = 1;
			for(int i=0;i<alarmEventList.size();i++) {
				ALARMEVENT _item  = (ALARMEVENT)alarmEventList.get(i);
				// The product of all enabled event cycles is a multiple of each one: cycles 5 and
				// 60 give 300, and with samplecycle 5 the counter resets at 1500, which divides by
				// 5 and by 60, so no schedule is shifted by the reset.
				_minCommonMultiple *= _item.cycle;
			}
			
			//初始化告警计数
			try {
				// Seeds the three baselines from the collector's current totals, so the first
				// alarm window counts only what happens after the thread starts; any baseline not
				// set here reads as 0.
				doInitAlarmEventDataMap();
			}catch(Exception _t) {
				logger.error("Failed doInitAlarmEventDataMap()");
			}
			logger.info("doInitAlarmEventDataMap()");
			
			while(runFlag) {
				_count++;
				
				//日志采样及保存
				if(_count % samplecycle == 0) {
					//采样
					DynamicBean _bean = null;

					//采样
					try {
						// Sampling and file output sit in separate try blocks, so a failed sample
						// or write is logged and the loop keeps ticking; a null bean is not
						// written.
						_bean = this.doSample();
						logger.debug("doSample(). _bean=" + _bean);
					}catch(Exception _t) {
						logger.error("Failed doSample().", _t);
					}

					//保存日志
					try {
						if(_bean != null) {
							PrintFileUtil._println("r01", _bean.encodeToString());
						}
					}catch(Exception _t) {
						logger.error("Failed keep entrys to file.", _t);
					}
				}
				
				//告警采样
				for(int i=0;i<alarmEventList.size();i++) {
					ALARMEVENT _item  = (ALARMEVENT)alarmEventList.get(i);
					// An event fires on ticks that are multiples of its cycle, e.g. cycle 60
					// checks on ticks 60, 120 and so on, so trigtimes is measured per window of
					// cycle ticks.
					if(_count % _item.cycle == 0) {
						doAlarmEvent(_item);
						logger.debug("end doAlarmEvent(). _item=" + _item);
					}
				}
				
				//每秒轮
				try {
					// One tick lasts about one second plus the work done in it; an interrupt is
					// swallowed and the loop goes on.
					Thread.sleep(1000);
				}catch(InterruptedException _e) {
				}
				
				//重设计数
				if(_count >= (samplecycle * _minCommonMultiple)) {
					_count = 0;
				}
			}
			
			logger.info("end run()");
		}

		/**
		 * 采样其他计数项目
		 */
		private void doInitAlarmEventDataMap() {		
			//查询被采样的数据
			R01Collect _collect = R01CollectImpl.getInstance();

			//socketDisconectNum
			int _socketDisconectNum = _collect.getTotalSocketBrokeNum();
			putMapValue("socketDisconectNum", _socketDisconectNum);

			//appMsgSendFailedNum	
			int _appMsgSendFailedNum = _collect.getTotalSendFailedMsgNum();
			putMapValue("appMsgSendFailedNum", _appMsgSendFailedNum);

			//appMsgReceiveFailedNum
			int _appMsgReceiveFailedNum = _collect.getTotalReceiveFailedMsgNum();
			putMapValue("appMsgReceiveFailedNum", _appMsgReceiveFailedNum);
		}
		
		/**
		 * 执行一次告警
		 */
		private void doAlarmEvent(ALARMEVENT _item) {
			//查询被采样的数据
			R01Collect _collect = R01CollectImpl.getInstance();

			//判断告警
			if("socketDisconnect".equals(_item.id)) {
				// The new total is stored as the baseline before the comparison, so each check
				// measures only the increase since the last one and the same increase cannot alarm
				// twice. Example: baseline 10, total 14 and trigtimes 3 give 4 >= 3, so a trap is
				// sent with curValue 14 and trigValue 13.
				int _socketDisconectNum = _collect.getTotalSocketBrokeNum();
				int _keepNum = getMapValue("socketDisconectNum");
				putMapValue("socketDisconectNum", _socketDisconectNum) ;
				if(_socketDisconectNum - _keepNum >= _item.trigtimes) {
					// The second toInt argument is the fallback for configured text it cannot use;
					// init() has already rejected null strings.
					int _alarmCode = ConfigTypeUtil.toInt(_item.alarmcode, 801020);
					int _alarmLevel = ConfigTypeUtil.toInt(_item.alarmlevel, 3);
					int _alarmType = ConfigTypeUtil.toInt(_item.alarmtype, 2);
					String _reason = "r01 socket disconnect num overhead ["+ _item.trigtimes  + "] in time ["+ _item.cycle + "].";
					int _curValue = _socketDisconectNum;
					int _trigValue = _keepNum + _item.trigtimes;
					int _isAlarm = 0;
					//发布告警Trap
					WebServerSnmpAgentTrap.trap(_alarmCode,
							_alarmLevel,
							_alarmType,
							_reason,
							_curValue, 
							_trigValue,
							 _isAlarm);
				}
			}else if("appMsgSendFailed".equals(_item.id)) {
				// Same delta rule as socketDisconnect, applied to the send-failure total and its
				// own baseline.
				int _appMsgSendFailedNum = _collect.getTotalSendFailedMsgNum();
				int _keepNum = getMapValue("appMsgSendFailedNum");
				putMapValue("appMsgSendFailedNum", _appMsgSendFailedNum);
				if(_appMsgSendFailedNum - _keepNum >= _item.trigtimes) {
					int _alarmCode = ConfigTypeUtil.toInt(_item.alarmcode, 801030);
					int _alarmLevel = ConfigTypeUtil.toInt(_item.alarmlevel, 3);
					int _alarmType = ConfigTypeUtil.toInt(_item.alarmtype, 2);
					String _reason = "r01 msg send failed num overhead ["+ _item.trigtimes + "] in time ["+ _item.cycle + "].";
					int _curValue = _appMsgSendFailedNum;
					int _trigValue = _keepNum + _item.trigtimes;
					int _isAlarm = 0;
					//发布告警Trap
					WebServerSnmpAgentTrap.trap(_alarmCode,
							_alarmLevel,
							_alarmType,
							_reason,
							_curValue, 
							_trigValue,
							 _isAlarm);
				}
			}else if("appMsgReceiveFailed".equals(_item.id)) {
				// Same delta rule again, applied to the receive-failure total.
				int _appMsgReceiveFailedNum = _collect.getTotalReceiveFailedMsgNum();
				int _keepNum = getMapValue("appMsgReceiveFailedNum");
				putMapValue("appMsgReceiveFailedNum", _appMsgReceiveFailedNum);
				if(_appMsgReceiveFailedNum - _keepNum >= _item.trigtimes) {
					int _alarmCode = ConfigTypeUtil.toInt(_item.alarmcode, 801040);
					int _alarmLevel = ConfigTypeUtil.toInt(_item.alarmlevel, 3);
					int _alarmType = ConfigTypeUtil.toInt(_item.alarmtype, 2);
					String _reason = "r01 msg receive failed num overhead ["+ _item.trigtimes + "] in time ["+ _item.cycle + "].";
					int _curValue = _appMsgReceiveFailedNum;
					int _trigValue = _keepNum + _item.trigtimes;
					int _isAlarm = 0;
					//发布告警Trap
					WebServerSnmpAgentTrap.trap(_alarmCode,
							_alarmLevel,
							_alarmType,
							_reason,
							_curValue, 
							_trigValue,
							 _isAlarm);
				}			
			}else {
				// init() accepts any id, so an event with an id other than the three above is only
				// logged here on each of its cycles.
				logger.error("Unkonwn alarmevent:" + _item);
			}
		}
		
		/**采样
		 */
		private DynamicBean doSample() {
			// A new R01Build is made for each sample; its result is returned as is, possibly null,
			// and run() skips writing a null.
			R01Build _build = new R01Build();
			DynamicBean _bean = _build.collectMonitorEntrys();
			
			//返回结果
			return _bean;
		}
	}
	
}
