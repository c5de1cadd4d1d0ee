/*
 * Writes formatted log lines to one file per day, named by the prefix from getLogFilePathPre plus
 * an eight-digit yyyyMMdd stamp and ".log", and optionally echoes them to standard output.
 * Subclasses supply loadConfig and getLogFilePathPre. init runs loadConfig first and then
 * registers this logger with LoggerConfig as a listener. onConfigChange reruns loadConfig.
 * _printlnLog does nothing until LoggerConfig reports it is loaded. The log directory is resolved
 * once and cached in the static logDir, which all instances share.
 */
package com.talletia._utillog;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class FileLogger extends FormatLogger  {
	private static SysOut out = SysOut.getOut(FileLogger.class);
	private static final String datePattern = "yyyyMMdd";
	
	//console默认打开
	private boolean consoleEnable = true;
	
	
	/**
	 * Stays null until the first write. It is also null when createWriter failed, and then file
	 * output is dropped while the console echo still runs.
	 */
	private PrintWriter writer;
	/**
	 * Each logger has its own formatter, and it is only used inside the synchronized block of
	 * _printlnLog.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
	/**
	 * Built lazily on the first write and then kept, so a later change to APP_NAME has no effect
	 * on this instance's file.
	 */
	private String filePath = null;//dir+/+APP_NAME+_+module+_，后接yyyyMMdd.log
	/**
	 * A null value means no file has been opened yet; closeWriter relies on this.
	 */
	private String current_file_date = null;
	
	static String logDir = null;
	static String username = System.getProperty("user.name");

	public FileLogger(Class clazz) {
		super(clazz);
	}

	/**
	 * loadConfig runs before registration, so subclass fields it reads must already be set. The
	 * listener is only added if the config is already loaded at this point.
	 */
	protected void init() {
		loadConfig();
		if (LoggerConfig.isLoad()) {
			LoggerConfig.addListener(this);
		}
	}
	/**
	 * Case-insensitive substring test, with "OPEN" checked first. Any other value leaves the
	 * current setting unchanged.
	 */
	final void setConsoleEnable(String flag) {
		if(flag == null){
			return;
		}
		if(flag.toUpperCase().indexOf("OPEN") >= 0){
			consoleEnable = true;
		} else if(flag.toUpperCase().indexOf("CLOSE") >= 0){
			consoleEnable = false;
		}
	}
	protected final boolean getConsoleEnable(){
		return consoleEnable;
	}

	/**
	 * Failures are logged, never thrown.
	 */
	private void closeWriter() {
		try {
			if (current_file_date != null) {
				writer.close();
			}
		} catch (Exception e) {
			out.error("close writer failed:" + writer + e);
		}
	}

	/**
	 * The parent directory is everything before the last '/'. Directory problems are only logged,
	 * and opening the writer is still attempted.
	 */
	private PrintWriter createWriter(String filePath) {
		PrintWriter pw = null;
		try {
			int _lastIndex = filePath.lastIndexOf("/");
			String _dirPath = filePath.substring(0, _lastIndex);
			File _dir = new File(_dirPath);
			if (!_dir.exists()) {
				_dir.mkdirs();
				try{
	    				Thread.sleep(200);
				}catch(Exception e){}
				if(_dir.exists()){
					out.info("make dir success:" + _dirPath);
				}else{
					out.warn("make dir failed:" + _dirPath);
				}
			}
		} catch (Exception e) {
			out.error("check dir failed:" + filePath+e.getMessage());
		}
		
		
		
		try {
			// Append mode keeps earlier lines of the same day, and autoflush pushes each println
			// to disk.
			pw = new PrintWriter(new FileWriter(filePath, true), true);
		} catch (Exception e) {
			pw = null;
			out.error("create writer failed:" + filePath+e.getMessage());
		}
		return pw;
	}

    /** 
    * Function : _printlnLog</br>
    * 	实现父类的抽象函数，按日期写入日志文件，日期变化时切换文件</br>
    */
	final void _printlnLog(String logStr) {
		// Before the config loads, lines are discarded, including the console echo.
		if(!LoggerConfig.isLoad()){
			return;
		}
		synchronized (this) {
			Date now = new Date();
			now.setTime(System.currentTimeMillis());
			String _dateFormat = sdf.format(now);
			// On the first call current_file_date is null, so the test fails and a file is opened.
			// When the stamp changes, for example after midnight, the old file is closed and
			// prefix+newStamp+".log" is opened.
			if (!_dateFormat.equalsIgnoreCase(current_file_date)) {
				closeWriter();
				if (filePath == null) {
					filePath = getLogFilePathPre();
				}
				writer = createWriter(filePath + _dateFormat + ".log");
				// Set even if createWriter returned null, so opening is not retried until the date
				// changes.
				current_file_date = _dateFormat;
			}
			if (writer != null) {
				writer.println(logStr);
			}
		}
		// Runs outside the lock, so console order can differ from file order.
		if(consoleEnable){
			System.out.println(logStr);
		}
	}
	
	
	
	/**
	 * 获取日志目录, logDir会等于此值
	 * 
	 * @return 配置文件中的${LOGGER.dir}值，未配置时为${TOMCAT_HOME}/logs
	 */
	protected static final String getLogDirPath(){
		// The first call decides the directory. If the config is not loaded yet, the fallback is
		// cached for good.
		if(logDir == null){
			if(LoggerConfig.isLoad()){
				String _definedLogDir = LoggerConfig.getConfigItem("LOGGER.dir", null);
				if(_definedLogDir != null){
					logDir = _definedLogDir;
				}else{
					logDir = getTomcatHomePath()+"/logs";
				}
			}else{
				logDir = getTomcatHomePath()+"/logs";
			}
			out.info("Set logDir:"+logDir);
		}
		return logDir;
	}
	private static final String getTomcatHomePath(){
		// Tries the CATALINA_HOME environment variable, then the catalina.home property, then an
		// OS-based default. An empty value counts as unset.
		String _result = System.getenv("CATALINA_HOME");
		if(_result == null || _result.length() == 0){
			out.warn("not set env:CATALINA_HOME");
			_result = System.getProperty("catalina.home");
			if(_result == null || _result.length() == 0){
				out.warn("not set -Dcatalina.home=XXX");
				String _osName = System.getProperty("os.name");
				if( _osName.startsWith("Windows")){
					_result = "C:/zxin10/Was/Tomcat";
				}else{
					_result = "/home/"+username+"/was/tomcat";
				}
			}
		}
		return _result;
	}
	private static final String getZxin10HomePath(){
		String _result = null;
		String _osName = System.getProperty("os.name");
		if( _osName.startsWith("Windows")){
			_result = "C:/zxin10/Was/Tomcat";
		}else{
			_result = "/home/"+username+"/was/tomcat";
		}
		return _result;
	}


	protected final String getAppName(){
		String _appName = null;
		if(LoggerConfig.isLoad()){
			LoggerConfig.getAbsolutePath();
			//从LoggerConfig类型中获取appName的值，从配置文件中获取数据
			_appName = LoggerConfig.getConfigItem("APP_NAME", null);
		}
		// Gives "" or APP_NAME plus "_". For example, APP_NAME=shop gives "shop_".
		return _appName == null?"":_appName+"_";
	}
	protected abstract void loadConfig();
	protected abstract String getLogFilePathPre() ;
	
	/**
	 * Reads moduleName.level and moduleName.console. A missing key leaves the current setting.
	 */
	final protected void help_loadConfig(String moduleName){
		if (LoggerConfig.isLoad()) {
			String _loggerPropPath = LoggerConfig.getAbsolutePath();
			if( _loggerPropPath == null) {
				return;
			}
			//模块名.level
			String _level = LoggerConfig.getConfigItem(moduleName + ".level", null);
			if (_level != null) {
				super.setEnableLevel(_level);
			}
			//模块名.console
			String _console = LoggerConfig.getConfigItem(moduleName + ".console", null);
			if (_console != null) {
				setConsoleEnable(_console);
			}
		}		
	}
	
	protected void onConfigChange(){
		loadConfig();
	}
}
