package com.talletia.jos.monitor.util;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.monitor.sample.FTPSample;
import com.talletia.jos.monitor.sample.ProcessSample;
import com.talletia.jos.monitor.sample.R01Sample;
import com.talletia.jos.monitor.sample.SnmpSample;
import com.talletia.jos.monitor.sample.ZXDBSample;
import com.talletia.jos.monitor.time.InspectTime;

import java.util.Timer;
import java.util.TimerTask;

public class JOSMonitorStart {
	static JOSLogger logger = JOSLogger.getLogger(JOSMonitorStart.class);

	/**
	 * start JOS Monitor
	 */
	public static void startMonitor(){
		// A failed init is logged with its exception and is not rethrown, so the samplers below
		// still start.
		try{
			ProcessSample.getInstance().init(); 
		}catch(Exception e){
			logger.error("Failed to start process sample.", e);
		}
		// The samplers each start only when their section of zxjosmonitor.xml is active.
		try{
			R01Sample.getInstance().init();
		}catch(Exception e){
			logger.error("Failed to start r01 sample.", e);
		}
		try{
			SnmpSample.getInstance().init();
		}catch(Exception e){
			logger.error("Failed to start snmp sample.", e);
		}
		try{
			FTPSample.getInstance().init();
		}catch(Exception e){
			logger.error("Failed to start ftp sample.", e);
		}
		new Thread(ZXDBSample.getInstance()).start();
		// 每分钟检查一次系统时间是否回跳
		new Timer("InspectTime", true).schedule(new TimerTask(){
			public void run(){
				InspectTime.getInstance().inspect();
			}
		}, 0, 60 * 1000L);
	}
}
