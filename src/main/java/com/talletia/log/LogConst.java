package com.talletia.log;

/**
 * State of the log4j setup that LogFileInit makes for the log services.
 */
public class LogConst {

	/** true once LogFileInit has configured log4j for the log services. */
	public static boolean IF_CONFIG_LOG4J = false;

	/** true once the log directory exists. */
	public static boolean IF_LOG_PATHEXIST = false;

	/** Directory of the log files, under the working directory. */
	public static final String LOG_PATH = "logs";
}
