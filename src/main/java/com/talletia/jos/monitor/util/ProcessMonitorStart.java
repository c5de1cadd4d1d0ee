package com.talletia.jos.monitor.util;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.monitor.sample.ProcessSample;

public class ProcessMonitorStart {
	
	static JOSLogger logger = JOSLogger.getLogger(ProcessMonitorStart.class);
	
	/**
	 * start JVM monitor,using Process Monitor
	 */
	public static void startProcessMonitor(){
		// A failed init is logged and passed on to the caller with its cause.
		try{
			ProcessSample.getInstance().init(); 
		}catch(Exception e){
			logger.error("Failed to start process sample.");
			throw new IllegalStateException("Failed to start process sample.", e);
		}
	}
}
