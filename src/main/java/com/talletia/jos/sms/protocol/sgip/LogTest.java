/*
 * Writes one message at each level from trace to error through the SGIP class's logger, to show
 * which levels get output.
 */
package com.talletia.jos.sms.protocol.sgip;

import com.talletia._utillog.JOSLogger;

/**
 * 测试各日志级别的输出
 */
public class LogTest {

	static JOSLogger logger = JOSLogger.getLogger(SGIP.class);

	public static void main(String[] args) {
		logger.trace(">>> Trace test...");
		logger.debug(">>> Debug test...");
		logger.info(">>> Info test...");
		logger.warn(">>> Warn test...");
		logger.error(">>> Error test...");

	}

}
