/*
 * Writes one log record per call. Runtime and alarm records take a template from a resource
 * bundle, fill its numbered placeholders and append it as a bracketed line to a configured file.
 * Operate records are passed as a map to a class loaded by reflection. processLog is the
 * synchronized entry on a shared instance and dispatches by log type. Before each write, the
 * runtime path asks isBackup whether to rotate the file. The static sequence and createdTime are
 * shared across calls and are reset by isBackup or by a successful rotation.
 */
package com.talletia.log;

import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.log.LogContainer;
import com.talletia.sapi.log.LogProcessBase;
import com.talletia.sapi.log.LogProcessException;
import com.talletia.sapi.log.LogService;
import com.talletia.sapi.omm.ConfigService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * 
 * 说明：　日志记录处理基类的实现类
 */
public class LogProcessBaseImpl implements LogProcessBase {

	/**
	 * Number written in the first bracket of each runtime line. It is pre-incremented per write,
	 * and isBackup resets it to the existing line count or to 0, so numbering follows the file's
	 * length in line mode.
	 */
	private static int sequence = 0;

	private static LogProcessBaseImpl logProcessBaseImpl = null;
	
	static Logger logger = Logger.getLogger(LogProcessBaseImpl.class);
	
	/**
	 * Start of the current log file as tracked here. Date mode rotates once this day plus the
	 * configured day count is reached. It is set at class load and after each successful rename.
	 */
	private static GregorianCalendar createdTime = new GregorianCalendar();

	/**
	 * 
	 * 功能描述: 得到LogProcessBaseImpl实例
	 * 
	 */
	public static synchronized LogProcessBaseImpl getInstance() {
		// Created inside the synchronized method, so concurrent first calls still share one
		// instance.
		if (logProcessBaseImpl == null) {
			logProcessBaseImpl = new LogProcessBaseImpl();
		}
		return logProcessBaseImpl;
	}

	/**
	 * 
	 * 功能描述:　处理日志方法
	 * @throws LogProcessException
	 *  
	 */
	public synchronized void processLog(LogContainer log)
			throws LogProcessException {
		boolean isOperatorOn = true;
		boolean isRuntimeOn = true;
		boolean isAlarmOn = true;
		// Any type other than runtime or operate, including unknown values, takes the alarm path,
		// which writes like a runtime log.
		int logType = log.getLogType();
		if (logType == LogService.RUNTIME_TYPE) {
				doWithRuntimeLog(log);
		} else if (logType == LogService.OPERATE_TYPE) {
				doWithOperateLog(log);
		} else {
				doWithAlarmLog(log);
		}
	}

	/**
	 * 
	 * 功能描述: 处理运行日志
	 * @param log LogContainer
	 * @throws LogProcessException
	 */
	private void doWithRuntimeLog(LogContainer log) throws LogProcessException {
		try {
			// 通过configService获取ResourceBundle类实例，该实例装载运行日志对应的资源文件
			ConfigService configService = ServiceAccess.getConfigService();

			// 设置默认的日志内容，当不能从资源文件中获取日志内容时使用，如：日志号对应的日志不存在，
			// 则有调用者自己输入的内容作为日志内容。如果没有日志号对应的日志内容也没有调用者内容，
			// 则日志内容为空字符串
			String logInfo = "";
			// Any failure here falls back to the caller's log object text, or to the empty string
			// if there is none: a missing bundle, a missing key or an encoding error.
			try {
				ResourceBundle resourceBundle = configService
						.getResourceBundle("runtimeLog");

				// 从资源文件获取日志内容
				logInfo = resourceBundle
						.getString((new Integer(log.getLogCode())).toString());
				// 编码转换， windows为GB2312,linux为ISO-8859-1
				logInfo = new String(logInfo.getBytes("ISO-8859-1"), "GB2312");

			} catch (Exception e) {
				logInfo = log.getLogObj() != null ? log.getLogObj().toString()
						: "";
			}

			// 替换掉日志输出格式中的参数
			String[] params = log.getParams();
			int length = 0;
			if (params != null) {
				length = params.length;
			}
			// Placeholders are 1-based: $1 takes params[0]. The (?!\d) lookahead stops $1 from
			// matching the front of $12, so with twelve params $12 survives the first pass.
			// quoteReplacement keeps $ and \ in a value literal. Null entries are replaced by ""
			// in the caller's own array.
			for (int i = 1; i < length + 1; ++i) {
				String regString = "\\$" + i + "(?!\\d)";
				if (params[i - 1] == null) {
					params[i - 1] = "";
				}
				// 替换掉regString所表达的格式在logInfo中出现次数的格式字符串
				logInfo = logInfo.replaceAll(regString, Matcher.quoteReplacement(params[i - 1]));
			}
			// 从配置文件中获得日志的记录的信息
			Element element = configService
					.getConfigAsElement("/zteconfig/log");
			String path = element.getAttribute("path");
			FileOutputStream output = null;

			File file = new File(path);
			// 备份方式
			String backupMood = element.getAttribute("backupMood");

			SimpleDateFormat format = null;
			// backupMood "0" selects line-count rotation, and its timestamp includes seconds so
			// several rotations in one day get distinct names. Any other value rotates by date.
			if ("0".equals(backupMood)) {
				// 按文件行数备份
				format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			} else {
				// 按日期备份
				format = new SimpleDateFormat("yyyy-MM-dd");
			}
			String text = format.format((new GregorianCalendar()).getTime());
			File renameFile = new File(path + "." + text);
			// 是否备份
			boolean backup = isBackup(element, renameFile);
			if (backup) {
				boolean renamed = true;
				if (file.exists()) {
					// The rename comes before opening with append=false. The old content is kept
					// under the dated name and a fresh file is started. If the rename fails the
					// existing file is appended to instead.
					renamed = file.renameTo(renameFile);
				}
				// When no file existed, renamed stays true, so a new file is created.
				output = new FileOutputStream(path, !renamed);
				if (renamed) {
					// Reset only after a real rename, so date mode counts from the start of the
					// new file.
					createdTime = new GregorianCalendar();
				}
			} else {
				output = new FileOutputStream(path, true);
			}
			// 打印日志
			StringBuffer logBuffer = new StringBuffer();
			// The line reads [sequence][type][application name][code:text][create time] followed
			// by CRLF. getBytes uses the platform default charset.
			logBuffer.append("[").append(++sequence).append("]");
			logBuffer.append("[").append(log.getLogType()).append("]");
			logBuffer.append("[").append(log.getApplicationTypeName())
					.append("]");
			logBuffer.append("[").append(log.getLogCode()).append(":").append(
					logInfo).append("]");
			logBuffer.append("[").append(log.getCreateTime()).append("]\r\n");
			byte[] logBytes = logBuffer.toString().getBytes();
			try {
				output.write(logBytes);
			} finally {
				// Closed even if the write fails. Every exception in this method is logged and
				// rethrown as a LogProcessException carrying only the message.
				output.close();
			}
		} catch (Exception ex) {
			logger.error(ex);
			throw new LogProcessException(ex.getMessage());
		}
	}

	/**
	 * In line mode, the current file's lines are counted. Below the limit the result is false and
	 * sequence takes the count. Otherwise it is true and sequence becomes 0. For example, with
	 * value 1000, a 999-line file gives false and the next record is numbered 1000, while 1000
	 * lines trigger rotation. A missing file returns false and leaves sequence alone. A
	 * non-numeric value throws from parseInt to the caller's catch.
	 */
	private boolean isBackup(Element element, File newFile) {
		// 从配置文件中获得日志记录的信息。
		boolean backup = false;
		// 备份方式
		String backupMood = element.getAttribute("backupMood");
		// 备份值
		String value = element.getAttribute("value");
		// 为数字化
		int num = Integer.parseInt(value);
		BufferedReader reader = null;
		// 获取文件行数
		int numbered = 0;

		if ("0".equals(backupMood)) {
			String path = element.getAttribute("path");
			File oldFile = new File(path);
			if (oldFile.exists()) {
				try {
					reader = new BufferedReader(new FileReader(oldFile));
					while (true) {
						String line = reader.readLine();
						if (line == null) {
							reader.close();
							break;
						} else {
							// 行数增1
							numbered++;
						}
					}
				} catch (Exception e) {
					logger.error(e);
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (Exception e) {
							logger.error(e);
						}
					}
				}

				if (numbered < num) {
					sequence = numbered;
					return false;
				} else {
					sequence = 0;
					return true;
				}
			}
		} else {
			// Midnight of createdTime's day plus value days. With value 1, rotation is due from
			// the next midnight onward.
			GregorianCalendar rollTime = new GregorianCalendar(createdTime
					.get(Calendar.YEAR), createdTime.get(Calendar.MONTH),
					createdTime.get(Calendar.DAY_OF_MONTH));
			rollTime.add(Calendar.DAY_OF_MONTH, num);
			// The existence check on the dated target keeps a second rotation on the same day from
			// renaming onto an existing backup.
			if (!rollTime.after(new GregorianCalendar()) && !newFile.exists())
				backup = true;
		}
		return backup;
	}

	/**
	 * 
	 * 功能描述: 记录操作日志
	 * @param log LogContainer
	 * @throws LogProcessException
	 *  
	 */
	private void doWithOperateLog(LogContainer log) throws LogProcessException {
		 
		// Numeric fields become strings through concatenation with "".
		HashMap operParams = new HashMap();
		operParams.put("OPERID", log.getStaffId() + "");
		operParams.put("OPERNAME", log.getStaffName());
		operParams.put("OPERTYPE", log.getTypeId() + "");
		operParams.put("RESULT", log.getResult());
		operParams.put("DESCRIPTION", log.getLogObj());
		operParams.put("SERVICEKEY", log.getServiceKey());

		try {
			ClassLoader currentClassLoader = Thread.currentThread()
					.getContextClassLoader();
			// The class is loaded and initialized through the thread context class loader, and a
			// new instance is made per call. Every failure is logged with the same message and
			// rethrown, including an exception thrown inside writeLog.
			Class purviewClass = Class.forName("com.talletia.zxywpub.Purview", true,
					currentClassLoader);
			Method writeLogMethod = purviewClass.getMethod("writeLog",
					new Class[] { java.util.HashMap.class });
			// 动态调用类
			writeLogMethod.invoke(purviewClass.newInstance(),
					new Object[] { operParams });
		} catch (Exception e) {
			logger.error("Purview class not found!");
			throw new LogProcessException(e.getMessage());
		}
	}

	/**
	 * 
	 * 功能描述: 记录告警日志
	 * @param log LogContainer
	 * @throws LogProcessException
	 */
	private void doWithAlarmLog(LogContainer log) throws LogProcessException {
		
		//告警日志按运行日志处理
		doWithRuntimeLog(log);
	}

}
