package com.talletia.log;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Configures log4j for CommonLogService, OperationLogService, SecurityLogService and
 * SystemLogService: one daily file each under LogConst.LOG_PATH (common.log, operation.log,
 * security.log, system.log, rolled to name.yyyy-MM-dd); the three structured logs hold the bare
 * lines.
 */
public class LogFileInit {

	public LogFileInit() {
		File dir = new File(LogConst.LOG_PATH);
		LogConst.IF_LOG_PATHEXIST = dir.isDirectory() || dir.mkdirs();
		try {
			init("com.talletia.log.CommonLogService", "common.log", "%d{yyyy-MM-dd HH:mm:ss,SSS} %-5p %m%n", Level.DEBUG);
			init("com.talletia.log.OperationLogService", "operation.log", "%m%n", Level.INFO);
			init("com.talletia.log.SecurityLogService", "security.log", "%m%n", Level.INFO);
			init("com.talletia.log.SystemLogService", "system.log", "%m%n", Level.INFO);
			LogConst.IF_CONFIG_LOG4J = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void init(String category, String fileName, String pattern, Level level) throws IOException {
		Logger logger = Logger.getLogger(category);
		logger.removeAllAppenders();
		logger.addAppender(new DailyRollingFileAppender(new PatternLayout(pattern),
				new File(LogConst.LOG_PATH, fileName).getPath(), "'.'yyyy-MM-dd"));
		logger.setLevel(level);
		logger.setAdditivity(false);
	}
}
