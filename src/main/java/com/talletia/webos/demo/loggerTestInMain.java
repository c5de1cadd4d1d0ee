/*
 * Writes one message per level to the TEST log, first through the named level methods and then
 * through doLog; a deliberate integer division by zero supplies an exception for error.
 */
package com.talletia.webos.demo;

import com.talletia.webos.logger.log;
import com.talletia.webos.sapi.log.logLevel;

public class loggerTestInMain {
	public static void main(String[] args) {
		log  LogWriter = log.getLog("TEST");
		
		LogWriter.notice("notice test: the highest level!");
		LogWriter.warning("warning test: the second lowwer level!");
		LogWriter.trace("trace test: the lowwest level!");
		LogWriter.debug("debug test: the lowwest level!");
		
		try{
		// The result is never used; the line exists only to throw ArithmeticException.
		int a=1/0;
		}catch(Exception ex)
		{
			LogWriter.error("error test: the second higher level!",ex);
		}
		
		LogWriter.doLog(logLevel.NOTICE, "notice test: the highest level!");
		LogWriter.doLog(logLevel.WARNING, "warning test: the second lowwer level!");
		LogWriter.doLog(logLevel.TRACE,"trace test: the lowwest level!");
		LogWriter.doLog(logLevel.DEBUG,"debug test: the lowwest level!");

	}
}
