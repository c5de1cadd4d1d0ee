package com.talletia._utillog;

/**
* Named : BaseLogger</br>
1. 基类，提供和组件交互时的log操作 </br>
2. 本例中仅提供了1种log，是filelog.\n </br>
*/
abstract class BaseLogger {
	/** trace，跟踪 */
	public static final int LEVEL_TRACE = 1;
	/** debug，调试 */
	public static final int LEVEL_DEBUG = 2;
	/** info，普通信息 */
	public static final int LEVEL_INFO = 3;
	/** warn，警告系统有问题 */
	public static final int LEVEL_WARN = 4;
	/** error，错误 */
	public static final int LEVEL_ERROR = 5;
	/** fatal，该系统崩溃*/
	public static final int LEVEL_FATAL = 6;
	
	/** 当前显示日志的级别*/
	private int current_level = LEVEL_DEBUG;

	/**
	 * 把整型的日志级别转化为字符串描述
	 * 
	 * @param level
	 *            the log level
	 * @return String类型的日志级别
	 */
	protected String parseLevel(int level) {

		switch (level) {
			case LEVEL_TRACE:
				return "TRACE";
			case LEVEL_DEBUG:
				return "DEBUG";
			case LEVEL_INFO:
				// INFO and WARN carry a trailing space so every level name is five characters wide
				// and the columns of a log line stay aligned.
				return "INFO ";
			case LEVEL_WARN:
				return "WARN ";
			case LEVEL_ERROR:
				return "ERROR";
			case LEVEL_FATAL:
				return "FATAL";
		}
		// Any level outside 1 to 6 is printed as UNKNOWN, not rejected.
		return "UNKNOWN";
	}
	/**
	 * 设置显示日志的级别.
	 * 
	 * @param level
	 *            the level
	 */
	public void setEnableLevel(int level) {
		// Only 1 to 6 are accepted. Any other number is ignored and the previous level stays.
		if (level > 0 && level < 7) {
			this.current_level = level;
		}
	}
	
	/**
	 * 根据字符串设置日志输出级别
	 * 
	 * @param level
	 *            the level
	 */
	public void setEnableLevel(String level) {
		if (level == null) {
			return;
		}
		// Matching is a case-insensitive substring test, checked in this order, so "debug,info"
		// selects DEBUG. A null string, or one with no known name, leaves the level unchanged.
		if (level.toUpperCase().indexOf("TRACE") >= 0) {
			this.current_level = LEVEL_TRACE;
		} else if (level.toUpperCase().indexOf("DEBUG") >= 0) {
			this.current_level = LEVEL_DEBUG;
		} else if (level.toUpperCase().indexOf("INFO") >= 0) {
			this.current_level = LEVEL_INFO;
		} else if (level.toUpperCase().indexOf("WARN") >= 0) {
			this.current_level = LEVEL_WARN;
		} else if (level.toUpperCase().indexOf("ERROR") >= 0) {
			this.current_level = LEVEL_ERROR;
		} else if (level.toUpperCase().indexOf("FATAL") >= 0) {
			this.current_level = LEVEL_FATAL;
		}
	}

	/**
	 * 获取当前显示的日志级别
	 * @return the current level
	 */
	protected int getCurrentLevel() {
		return current_level;
	}
	
	/**
	 * 输出可供测试的信息
	 * 
	 * @param message
	 *            the message
	 */
	public void trace(Object message) {
		// A message is written only when its level is at or above current_level. With the default
		// DEBUG (2), trace calls stop here.
		if (current_level > LEVEL_TRACE) {
			return;
		}
		_filelog(LEVEL_TRACE, message, null);
	}

	/**
	 * 输出可供测试的异常/错误信息
	 * 
	 * @param message
	 *            the message
	 * @param t
	 *            the t
	 */
	public void trace(Object message, Throwable t) {
		if (current_level > LEVEL_TRACE) {
			return;
		}
		_filelog(LEVEL_TRACE, message, t);
	}
	
	/**
	 * 是否允许输出trace信息
	 * @return 如果允许，则返回true；否则返回false
	 */
	public boolean isTraceEnabled() {
		if (current_level > LEVEL_TRACE) {
			return false;
		}
		return true;
	}
	
	/**
	 * 输出调试阶段的信息
	 * 
	 * @param message
	 *            the message
	 */
	public void debug(Object message) {
		if (current_level > LEVEL_DEBUG) {
			return;
		}
		_filelog(LEVEL_DEBUG, message, null);
	}
	/**
	 * 输出调试阶段的异常/错误信息
	 * 
	 * @param message
	 *            the message
	 * @param t
	 *            the t
	 */
	public void debug(Object message, Throwable t) {
		if (current_level > LEVEL_DEBUG) {
			return;
		}
		_filelog(LEVEL_DEBUG, message, t);
	}
	/**
	 * 是否允许输出DEBUG信息
	 * @return 如果允许，则返回true；否则返回false
	 */
	public boolean isDebugEnabled() {
		if (current_level > LEVEL_DEBUG) {
			return false;
		}
		return true;
	}
	/**
	 * 输出普通消息
	 * @param message
	 *            the message
	 */
	public void info(Object message) {
		if (current_level > LEVEL_INFO) {
			return;
		}
		_filelog(LEVEL_INFO, message, null);
	}

	/**
	 * 输出普通消息的异常/错误信息
	 * 
	 * @param message
	 *            the message
	 * @param t
	 *            the t
	 */
	public void info(Object message, Throwable t) {
		if (current_level > LEVEL_INFO) {
			return;
		}
		_filelog(LEVEL_INFO, message, t);
	}
	/**
	 * 是否允许输出INFO信息
	 * @return 如果允许，则返回true；否则返回false
	 */
	public boolean isInfoEnabled() {
		if (current_level > LEVEL_INFO) {
			return false;
		}
		return true;
	}
	/**
	 * 输出警告信息
	 * @param message
	 *            the message
	 */
	public void warn(Object message) {
		if (current_level > LEVEL_WARN) {
			return;
		}
		_filelog(LEVEL_WARN, message, null);
	}

	/**
	 * 输出警告信息的异常/错误信息
	 * 
	 * @param message
	 *            the message
	 * @param t
	 *            the t
	 */
	public void warn(Object message, Throwable t) {
		if (current_level > LEVEL_WARN) {
			return;
		}
		_filelog(LEVEL_WARN, message, t);
	}
	/**
	 * 输出错误信息
	 * @param message
	 *            the message
	 */
	public void error(Object message) {
		if (current_level > LEVEL_ERROR) {
			return;
		}
		_filelog(LEVEL_ERROR, message, null);
	}

	/**
	 * 输出错误信息的异常/错误信息
	 * 
	 * @param message
	 *            the message
	 * @param t
	 *            the t
	 */
	public void error(Object message, Throwable t) {
		if (current_level > LEVEL_ERROR) {
			return;
		}
		_filelog(LEVEL_ERROR, message, t);
	}
	/**
	 * 输出系统故障信息
	 * 
	 * @param message
	 *            the message
	 */
	public void fatal(Object message) {
		// setEnableLevel never stores more than 6, so fatal messages always reach _filelog.
		if (current_level > LEVEL_FATAL) {
			return;
		}
		_filelog(LEVEL_FATAL, message, null);
	}

	/**
	 * 输出系统故障信息的异常/错误信息
	 * 
	 * @param message
	 *            the message
	 * @param t
	 *            the t
	 */
	public void fatal(Object message, Throwable t) {
		if (current_level > LEVEL_FATAL) {
			return;
		}
		_filelog(LEVEL_FATAL, message, t);
	}
	/**
	 * 日志输出--抽象函数
	 * 
	 * @param level
	 *            the level
	 * @param message
	 *            the message
	 * @param t
	 *            the t
	 */
	abstract void _filelog(int level, Object message, Throwable t);

}
