/*
 * Writes one line per level, trace to error, through the CommandID logger to show which levels get
 * output.
 */
package com.talletia.jos.sms.protocol.sgip.message;

import com.talletia._utillog.JOSLogger;

public class LogTest {
	
	static JOSLogger logger = JOSLogger.getLogger(CommandID.class);

	public static void main(String[] args) {
		logger.trace(">>> Trace test...");
		logger.debug(">>> Debug test...");
		logger.info(">>> Info test...");
		logger.warn(">>> Warn test...");
		logger.error(">>> Error test...");
	}
}
