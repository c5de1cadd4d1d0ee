package com.talletia.webos.sapi;

import com.talletia.webos.ftp.FTPImpl;
import com.talletia.webos.ftp.SFTPImpl;
import com.talletia.webos.logger.log;
import com.talletia.webos.sapi.ftp.FTPService;
import com.talletia.webos.sapi.log.LogService;

/**
 * Entry point of the webos services: each FTP call hands out a new client.
 */
public class ServiceAccess {
	public static FTPService getFTPService() {
		return new FTPImpl();
	}

	public static SFTPImpl getSFTPService() {
		return new SFTPImpl();
	}

	/**
	 * The per-module log of webos.logger: one per module name, written to the log4j logger
	 * named module + "Log".
	 */
	public static LogService getLogService(String key) {
		return log.getLog(key);
	}
}
