/*
 * Loads the SNMP monitor settings from ConfigUtil once and, when they are active, starts a daemon
 * thread that ticks about once a second. Every samplecycle ticks the thread writes a SnmpBuild
 * sample to the "snmp" print file and then tells the SNMP collector to reset its cycle variables,
 * so each written sample and each reset mark the same period boundary. A static startFlag makes
 * any later init() call log a warning and return.
 */
package com.talletia.jos.monitor.sample;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.monitor.build.SnmpBuild;
import com.talletia.jos.monitor.collect.SnmpCollect;
import com.talletia.jos.monitor.util.ConfigUtil;
import com.talletia.jos.monitor.util.DynamicBean;
import com.talletia.jos.monitor.util.MonitorConfigEntity;
import com.talletia.jos.monitor.util.PrintFileUtil;
import com.talletia.snmp.SnmpCollectImpl;

public class SnmpSample {
	

	//日志对象
	static JOSLogger logger = JOSLogger.getLogger(SnmpSample.class);
	
	// 单例类
	private static SnmpSample instance = null;
	private SnmpSample() {
	}

	public static synchronized SnmpSample getInstance() {
		if (instance == null) {
			instance = new SnmpSample();
		}
		return instance;
	}
	
	//是否已经启动
	private static boolean startFlag = false;

	//采样周期(秒)
	long samplecycle = 0l;
	//保留时间(分)
	int samplekeeptime = 0;
	
	
	
	/**初始化
	 * 
	 */
	public synchronized void init() {
		logger.info("begin init()");
		
		//容错
		if(startFlag == true) {
			logger.warn("Snmp sample is started. " + startFlag);
			return;
		}
		

		MonitorConfigEntity _conf = ConfigUtil.getSNMPMonitorConfig();

		//是否激活
		boolean _isactive = _conf.isActive();
		// An inactive config returns without setting startFlag or starting a thread.
		if(_isactive == false) {
			return;
		}

		//采样周期
		samplecycle = _conf.getSamplecycle();
		// run() uses samplecycle as a modulus; below 1 takes ConfigUtil's default of 15.
		if(samplecycle < 1) {
			samplecycle = 15;
		}
	
		//保留时间
		samplekeeptime = _conf.getSamplekeeptime();
		
		SnmpSampleMonitor _monitor = new SnmpSampleMonitor();
		_monitor.setDaemon(true);
		_monitor.start();
		
		startFlag = true;
		
		logger.info("end init()."
				+  " samplecycle=" + samplecycle + ",samplekeeptime=" + samplekeeptime);
	}

	/*** 内部监控类
	 * 负责将日志等数据采样、告警事件等持久化存储到指定介质中
	 *
	 */
	class SnmpSampleMonitor extends Thread{

		//运行标记
		boolean runFlag = true;
		
		/**
		 * 执行
		 */
		public void run() {
			logger.info("begin run()");
			
			//循环
			int _count = 0;
			
			while(runFlag) {
				_count++;
				

				// With samplecycle 15, sampling happens on ticks 15, 30, 45 and so on.
				if(_count % samplecycle == 0) {
					//采样
					try {
						doSanmple();
						logger.debug("doSanmple");
					}catch(Exception _t) {
						logger.error("Failed doSanmple()");
					}
					//重置周期变量
					try {
						// The reset has its own try block and runs even when sampling failed, so
						// the collector's cycle values restart every period.
						doResetCycleVar();
						logger.debug("doResetCycleVar");
					}catch(Exception _t) {
						logger.error("Failed doResetCycleVar()");
					}
				}

				
				//每秒轮
				try {
					Thread.sleep(1000);
				}catch(InterruptedException _e) {
				}

			}
			
			logger.info("end run()");
		}

		/**
		 * 重置周期变量
		 */
		private void doResetCycleVar() {
			SnmpCollect _collect = SnmpCollectImpl.getInstance();
			_collect.resetCycleVar();
		}


		
		/**采样
		 */
		private void doSanmple() {
			SnmpBuild _build = new SnmpBuild();
			DynamicBean _bean = _build.collectMonitorEntrys();
			
			/**
			 * 输出采样数据
			 */
			try {
				// Write errors are caught here, so doSanmple() can only throw from building the
				// sample.
				if(_bean != null) {
					PrintFileUtil._println("snmp", _bean.encodeToString());
				}
			}catch(Exception _t) {
				logger.error("Failed keep entrys to file.", _t);
			}

		}
	}
	
}
