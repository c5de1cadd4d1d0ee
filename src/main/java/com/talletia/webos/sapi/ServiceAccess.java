package com.talletia.webos.sapi;

import com.talletia.webos.logger.log;
import com.talletia.webos.sapi.log.LogService;

/**
 * Entry point of the webos services.
 */
public class ServiceAccess {
	/**
	 * The per-module log of webos.logger: one per module name, written to the log4j logger
	 * named module + "Log".
	 */
	public static LogService getLogService(String key) {
		return log.getLog(key);
	}
}
