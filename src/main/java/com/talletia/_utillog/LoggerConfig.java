/*
 * Loads logger settings once, at class initialization, from logger.properties found on the class
 * path, and serves them through getConfigItem with caller-supplied defaults. When MONITOR.enable
 * is exactly TRUE, a daemon thread polls the file's modification time. On a change it reloads the
 * shared Properties under that object's lock and notifies FileLogger objects registered through
 * addListener. Listeners are held by weak references, and the list is compacted on each change
 * event and every twentieth unchanged cycle. The same thread deletes old log files every hundredth
 * cycle, and if loading fails the getters fall back to defaults or null.
 */
package com.talletia._utillog;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

/**
 *
 * 该类用于读取配置信息
 */

class LoggerConfig
{

	/**
	 * Diagnostics of this class are printed to standard output.
	 */
	private static SysOut out = SysOut.getOut(LoggerConfig.class);
	/**
	 * The leading slash makes Class.getResource search from the class path root rather than from
	 * this class's package.
	 */
	private static final String FILE_PATH = "/logger.properties"; //固定的配置文件名
	private static File file = null; //文件对象
	/**
	 * Modification time at the last load; the monitor reloads only when the file's time is later,
	 * and 0 means the file was missing.
	 */
	private static long lastModifiedTime = 0; //文件最后修改时间
	/**
	 * Shared by readers and the monitor thread, which both lock on this object, so it must be
	 * non-null whenever loadFlag is true.
	 */
	private static Properties prop = null; //属性对象
	/**
	 * Set once during class initialization; while it is false, getConfigItem and getAbsolutePath
	 * never touch prop or file.
	 */
	private static boolean loadFlag = false; //是否加载成功
	/**
	 * Holds WeakReference entries to FileLogger objects, replaced by a compacted copy under the
	 * class lock.
	 */
	private static List listenerList;

	static
	{
		// The monitor is started only after a successful load, because it reads both file and
		// prop.
		if (false == loadFromClassPath(FILE_PATH))
		{
			loadFlag = false;
			out.warn("loadFromClassPath failed. JOSLogger will not work.");
		}
		else
		{
			loadFlag = true;
			// The comparison below is case-sensitive, so only the exact value TRUE enables
			// monitoring.
			String _monitorEnable = getConfigItem("MONITOR.enable", null);
			//是否启用监控功能
			if ("TRUE".equals(_monitorEnable))
			{
				startMonitor();
				out.info("Logger monitor started!");
			}
		}
		listenerList = new ArrayList();
	}

	/**
	 * 启动监控线程
	 */
	private static void startMonitor()
	{
		// Settings are read again on every pass, so a changed sleep interval or keep-days value
		// applies from the next cycle.
		Thread _monitorThread = new Thread()
		{
			public void run()
			{
				out.info("monitor begin run()");
				// Log cleanup runs every 100th pass, and reference cleanup runs every 20th pass in
				// which the file is unchanged; with the default 60 seconds, cleanup runs about
				// every 100 minutes.
				int _count = 0; //计数器
				while (true)
				{
					_count++;
					//读取监控的间隔秒数，默认60秒
					String _sleepseconds = getConfigItem("MONITOR.sleepseconds", "60");
					int _seconds = 60;
					try
					{
						_seconds = Integer.parseInt(_sleepseconds);

					}
					catch (Exception e)
					{
						_seconds = 60;
					}
					//要保留的日志天数
					String _logKeepDays = getConfigItem("MONITOR.logkeepdays", "4");
					// A missing key yields the configured default of 4, while an unparsable value
					// falls back to 10 here.
					int _days = 10;
					try
					{
						_days = Integer.parseInt(_logKeepDays);
					}
					catch (Exception e)
					{
						_days = 10;
					}
					//清除旧日志计数器
					if (_count % 100 == 0)
					{
						_count = 0;
						try
						{
							cleanOldLog(_days);
						}
						catch (Exception e)
						{
							out.error(e);
						}
						out.info("monitor cleanOldLog OK.");
					}

					//判断配置文件是否被修改

					try
					{
						// File.lastModified returns 0 for a missing file, so deleting the file
						// never triggers a reload and the old settings stay in effect.
						long _fileTime = file.lastModified();
						if (_fileTime > lastModifiedTime)
						{
							out.info("monitor found logger.properties changed.");
							// Clearing and loading under the lock that getConfigItem takes means
							// readers never see the emptied table between the two steps.
							synchronized (prop)
							{
								//清空属性内容
								prop.clear();
								//重新加载文件
								try
								{
									FileInputStream _in = new FileInputStream(file.getAbsolutePath());
									try
									{
										prop.load(_in);
									}
									finally
									{
										_in.close();
									}
								}
								catch (Exception e)
								{
									out.error("reload file failed.", e);
								}

								// Recorded even when the reload fails, so a broken file is not
								// retried until it is modified again.
								lastModifiedTime = _fileTime;
							} //end sync

							//通知所有监听者
							fireChangeEvent();
						}
						else
						{
							//清除无效的弱引用
							if (_count % 20 == 0)
							{
								clearWeakReference();
							}
						}

					}
					catch (Exception e)
					{
						out.error("monitor error.", e);
					}
					//停一段时间
					try
					{
						Thread.sleep(1000 * _seconds);
					}
					catch (Exception _e)
					{
					}
				}
			}
		};

		// As a daemon, the thread does not keep the JVM running after the other threads end.
		_monitorThread.setDaemon(true);
		_monitorThread.start();
	}

	/**
	 * Reads the name key once per second for 20 seconds, which lets a reload by the monitor be
	 * observed while the program runs.
	 */
	public static void main(String args[])
	{
		for (int i = 0; i < 20; i++)
		{
			String value = getConfigItem("name", "not known");
			out.debug("name=" + value);
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException ex)
			{
			}
		}
	}

	/**
	 * Sets file and lastModifiedTime even when the file is missing, and returns true only after
	 * Properties.load succeeds.
	 */
	private static boolean loadFromFile(String filePath)
	{
		out.info("begin loadFromFile() filePath=" + filePath);
		boolean result = false;
		file = new File(filePath);
		lastModifiedTime = file.lastModified();
		if (lastModifiedTime == 0)
		{
			out.warn("loadFromFile() file not exist. filePath=" + filePath);
			result = false;
			return false;
		}
		prop = new Properties();
		try
		{
			prop.load(new FileInputStream(file.getAbsolutePath()));
			result = true;
		}
		catch (Exception e)
		{
			out.error("loadFromFile() error. filePath=" + filePath, e);
		}
		out.info("end loadFromFile()");
		return result;
	}

	/**
	 * Stops at the first URL found among the context class loader, this class and the system class
	 * loader, and returns true only after the properties are read.
	 */
	private static boolean loadFromClassPath(String filePath)
	{
		out.info("begin loadFromClassPath() filePath=" + filePath);
		boolean result = false;
		URL url = null;
		try
		{
			url = Thread.currentThread().getContextClassLoader().getResource(filePath);
			//如果上面获取不到，试着使用下面获取
			if (url == null)
			{
				url = LoggerConfig.class.getResource(filePath);
			}
			//如果上面获取不到，试着使用下面获取
			if (url == null)
			{
				url = ClassLoader.getSystemResource(filePath);
			}
			//如果还是获取不到配置文件
			if (url == null)
			{
				out.warn("loadFromClassPath() url is null. filePath=" + filePath);
				result = false;
				return false;
			}
			// URLDecoder turns '+' into a space, so a literal plus is escaped as %2B first:
			// a/b+c%20d becomes a/b+c d. A URL that names no plain file, such as a jar entry,
			// gives a lastModified of 0 and is rejected below.
			file = new File(URLDecoder.decode(url.getFile().replace("+", "%2B"), "UTF-8"));
			//文件最后修改时间
			lastModifiedTime = file.lastModified();
			//如果文件不存在
			if (lastModifiedTime == 0)
			{
				out.warn("loadFromClassPath() file not exist. filePath=" + filePath);
				result = false;
				return false;
			}

			prop = new Properties();
			// Closed in finally so that a failed load does not keep the file open.
			FileInputStream _in = new FileInputStream(file.getAbsolutePath());
			try
			{
				prop.load(_in);
			}
			finally
			{
				_in.close();
			}
			result = true;
		}
		catch (IOException _e)
		{
			out.error("loadFromClassPath() failed. filePath=" + filePath, _e);
		}
		out.info("end loadFromClassPath(). url=" + url);
		return result;
	}

	/**
	 * 根据指定的配置项名称获取值
	 * @param name
	 * @param defaultVal
	 * @return
	 */
	public static String getConfigItem(String name, String defaultVal)
	{
		//如果没有加载成功，则不允许读取配置
		if (!loadFlag)
		{
			// Returns the default without looking at prop, which is never set when the class-path
			// load failed.
			out.warn("getConfigItem() failed. loadFlag=" + loadFlag);
			return defaultVal;
		}
		String val = null;
		synchronized (prop)
		{
			try
			{
				val = prop.getProperty(name);

			}
			catch (Exception e)
			{
			}
		}
		if (val == null)
		{
			// A key that is absent, or whose lookup threw, yields the default; an empty value is
			// returned as it is.
			return defaultVal;
		}

		return val;
	}

	public static boolean isLoad()
	{
		return loadFlag;
	}

	/**
	 * Null when loading failed, otherwise the absolute path of the loaded properties file.
	 */
	public static String getAbsolutePath()
	{
		if (!loadFlag)
		{
			out.warn("getAbsolutePath() failed. loadFlag=" + loadFlag);
			return null;
		}

		if (file != null)
		{
			return file.getAbsolutePath();
		}
		out.warn("getAbsolutePath() file is null:" + file);
		return null;

	}

	/**
	 * 使用弱引用，避免无效的FileLogger占用资源
	 * @param logger
	 */
	public static synchronized void addListener(FileLogger logger)
	{
		//使用弱引用，便于将无效引用的资源释放
		WeakReference _weakRef = new WeakReference(logger);
		// Duplicates are not filtered, so a logger added twice is notified twice on each change.
		listenerList.add(_weakRef);
	}

	/**
	 * 通知所有监听者刷新配置
	 */
	private static synchronized void fireChangeEvent()
	{
		// Compaction and callbacks both run under the class lock, so addListener waits until every
		// onConfigChange has returned.
		out.info("begin fireChangeEvent(). size=" + listenerList.size());
		List _newListenerList = new ArrayList();
		//首先将没有被回收的弱引用复制到另一个List
		for (int i = 0; i < listenerList.size(); i++)
		{
			WeakReference _wf = (WeakReference)listenerList.get(i);
			if( _wf != null)
			{
				Object _ref = _wf.get();
				if( _ref != null)
				{
					_newListenerList.add(_wf);
				}
			}
		}
		//记录找到的监听者数量
		int _foundNum = _newListenerList.size();
		//记录通知的监听者数量
		int _invokeNum = 0;
		//通知每个FileLogger
		for (int i = 0; i < _newListenerList.size(); i++)
		{
			WeakReference _newWF = (WeakReference)_newListenerList.get(i);
			//获取弱引用的对象实例
			FileLogger _logger = (FileLogger)_newWF.get();
			if( _logger != null)
			{
				try
				{
					// Counted before the call, so _invokeNum includes listeners whose callback
					// threw; _foundNum exceeds it only if a referent was collected between the two
					// loops.
					_invokeNum++;
					//调用回调方法
					_logger.onConfigChange();
				}
				catch (Exception e)
				{
					out.error("fireChangeEvent() failed.", e);
				}
			}
		}//end for

		//清空原来的List
		listenerList.clear();
		listenerList = null;
		//把新的List指向原List
		listenerList = _newListenerList;

		out.info("end fireChangeEvent(). _foundNum=" + _foundNum + ",_invokeNum=" + _invokeNum);
	}

	/**
	 * 清除无效的弱引用
	 */
	private static synchronized void clearWeakReference()
	{
		// Does the same compaction as fireChangeEvent without notifying anyone, so dead references
		// are dropped while the file stays unchanged.
		out.info("begin clearWeakReference(). size=" + listenerList.size());
		List _newListenerList = new ArrayList();
		//首先将没有被回收的弱引用复制到另一个List
		for (int i = 0; i < listenerList.size(); i++)
		{
			WeakReference _wf = (WeakReference)listenerList.get(i);
			if( _wf != null)
			{
				Object _ref = _wf.get();
				if( _ref != null)
				{
					_newListenerList.add(_wf);
				}
			}
		}
		//清空原来的List
		listenerList.clear();
		listenerList = null;
		//把新的List指向原List
		listenerList = _newListenerList;
		out.info("end clearWeakReference(). listenerList=" + listenerList.size());

	}

	/**
	 * 清除旧日志
	 * @param wasLogKeepDay 要保留的日志天数
	 */
	private static void cleanOldLog(int wasLogKeepDay)
	{
		// Dates become day counts of year*365 + month*30 + day. Month 1 day 31 gives 61, and so
		// does month 2 day 1, so their difference is 0.
		out.info("begin cleanOldLog(). wasLogKeepDay=" + wasLogKeepDay);
		//获取当前日期
		Calendar _cal = Calendar.getInstance();
		_cal.setTimeInMillis(System.currentTimeMillis());
		int _year = _cal.get(Calendar.YEAR);
		int _month = _cal.get(Calendar.MONTH) + 1;
		int _day = _cal.get(Calendar.DAY_OF_MONTH);
		long _nowNum = _year * 365 + _month * 30 + _day;
		// Creates the directory if it is missing, so the listing below works on an existing
		// directory.
		String _wasLogDirPath = FileLogger.getLogDirPath();
		File _wasLogDir = new File(_wasLogDirPath);
		if (!_wasLogDir.exists())
		{
			_wasLogDir.mkdirs();
		}
		FileFilter _filter = new LogFilter();
		File[] _logFileArr = _wasLogDir.listFiles(_filter);
		//遍历文件列表
		for (int i = 0; i < _logFileArr.length; i++)
		{
			try
			{
				File _logFile = _logFileArr[i];
				String _logFileName = _logFile.getName();
				int _last_ = _logFileName.lastIndexOf("_");
				int _lastDot = _logFileName.lastIndexOf(".");
				// The text between the last underscore and the last dot is read as a number N with
				// year N/10000, month (N%10000)/100 and day N%100. A name without that shape
				// throws, and the catch below skips that file.
				String _stringDate = _logFileName.substring(_last_ + 1, _lastDot);
				long _longNum = Long.parseLong(_stringDate);
				long _y = _longNum / 10000;
				long _m = (_longNum % 10000) / 100;
				long _d = _longNum % 100;
				long _dateNum = _y * 365 + _m * 30 + _d;
				// Deletes a file whose counted age is at least the keep value, so with 4 a file 4
				// counted days old is removed, and 0 removes today's files too.
				if (_nowNum - _dateNum >= wasLogKeepDay)
				{
					//删除文件
					boolean _result = _logFile.delete();
					out.info("delete log file:" + _logFile.getName() + ",_result=" + _result);
				}
			}
			catch (Exception e)
			{
				out.error("compare file date error.", e);
			}
		}

		out.info("end cleanOldLog()");
	}

}
