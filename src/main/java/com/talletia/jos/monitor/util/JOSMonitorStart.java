package com.talletia.jos.monitor.util;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.monitor.sample.ProcessSample;

public class JOSMonitorStart {
	static JOSLogger logger = JOSLogger.getLogger(JOSMonitorStart.class);

	/**
	 * start JOS Monitor
	 */
	public static void startMonitor(){
		// A failed init is logged without its exception and is not rethrown, so callers never see
		// it.
		try{
			ProcessSample.getInstance().init(); 
		}catch(Exception e){
			logger.error("Failed to start process sample.");
		}
	}
}
