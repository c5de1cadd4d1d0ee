/*
 * Writes one message at each of five levels, trace through error, through a JOSLogger obtained for
 * CommandID.class.
 */
package com.talletia.jos.sms.protocol.cmpp30.message;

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
