/*
 * A concrete file logger, created fresh for each class by getLogger. The class's full name is
 * mapped to a module name through a properties resource read once, when the class is initialized.
 * The module name selects the config keys module.level and module.console. It also selects the
 * file prefix, which is logDir/APP_module_. The constructor must set moduleName before it calls
 * init.
 */
package com.talletia._utillog;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class JOSLogger extends FileLogger {
	private static SysOut out = SysOut.getOut(JOSLogger.class);

	/**
	 * The leading '/' makes the Class-relative lookup at 703 absolute. The context and system
	 * class loaders are tried around it.
	 */
	private static final String filePath = "/com/talletia/_utillog/moduleMapping.properties";
	
	//程序运行时存储类名前缀与模块名的映射关系
	private static Map moduleMapping = null;
	static  {
		//运行loadMapping得到从filePath中读取的结果
		moduleMapping = loadMapping();
	}
	//从filePath中读取类名与模块名的对应关系，并返回
	private static Map loadMapping() {
		// Never throws: errors are logged, and whatever was collected is returned. The result is
		// empty when the resource is missing.
		Map _result = new HashMap();
		try {
      		InputStream ins = null;
			ins = Thread.currentThread().getContextClassLoader().getResourceAsStream(filePath);
			if (ins == null) {
				ins = JOSLogger.class.getResourceAsStream(filePath);
			}
			if (ins == null) {
				ins = ClassLoader.getSystemResourceAsStream(filePath);
			}
			if (ins == null) {
				out.warn("loadFromClassPath() InputStream is null. filePath="+ filePath);
				return _result;
			}
			// 加载映射配置
			Properties _mappingProp = new Properties();
			try {
				_mappingProp.load(ins);
			} finally {
				// Closes the stream even if load fails.
				ins.close();
			}
			//遍历_mappingProp存储函数键值，并存储于_result中
			Iterator _it = _mappingProp.keySet().iterator();
			while (_it.hasNext()) {
				String _key = (String) _it.next();
				String _value = _mappingProp.getProperty(_key);
				_result.put(_key, _value);
			}
			
		} catch (Exception e) {
			out.error(e);
		}
    out.info("moduleMapping loaded:"+_result);
		return _result;
	}

	/**
	 * Gets the logger.
	 * 获取clazz类型的JOSLogger对象
	 * @param clazz
	 *            要获取logger的类
	 * @return JOSLogger
	 */
	public static JOSLogger getLogger(Class clazz) {
		// No caching: every call builds a new logger, rereads the config, and can register another
		// listener.
		return new JOSLogger(clazz);
	}
	
	/**
	 *构造函数，对新类型JOSLogger的moduleName进行初始化
	 * 
	 * @param clazz
	 *            要获取logger的类
	 */
	private JOSLogger(Class clazz) {
		super(clazz);
		// The field initializer at 757 runs right after super(clazz) and before this line. This
		// assignment therefore survives, and init then sees the module name.
		moduleName = getModuleName(clazz);//根据类型对moduleName进行初始化
		super.init();
	}
	
	private String moduleName = null;
	//先把此类的全名拿出来和moduleMapping的key进行比较，包含则返回，不包含则查找全名以其开头的最长key对应的value
	private String getModuleName(Class clazz) {
		String _result = null;
		String fullName = clazz.getName();//clazz的`全名`
		//fullName 可以在moduleMapping的key中检索到	
		if (moduleMapping.containsKey(fullName)) {
			_result = (String) moduleMapping.get(fullName);
			return _result;
		}
		int length = 0;
		for (Iterator it = moduleMapping.keySet().iterator(); it.hasNext();) {
			String _key = (String) it.next();
			//fullName 以_key开头且_key更长
			if (fullName.indexOf(_key) == 0 && _key.length() > length) {
				length = _key.length();
				_result = (String) moduleMapping.get(_key);
			}
		}
		if (length == 0) {
			_result = "JOS";
		}
		return _result;
	}
	/**
	 * 获取log文件路径前缀
	 * @return logDir+/+appName_+module+_
	 */
	protected String getLogFilePathPre(){
		String _result = getLogDirPath()+"/"+getAppName()+moduleName+"_";
		return _result;
	}
	protected void loadConfig(){
		super.help_loadConfig(moduleName);
		// The message is built before the level check, so getLogFilePathPre runs here. Creating
		// the first logger therefore already fixes the static logDir.
		out.trace("loadConfig() end. class="+clazz.getName()+",module="+moduleName+",level="+parseLevel(getCurrentLevel())+",console="+super.getConsoleEnable()+",filePath="+getLogFilePathPre());
	}
	public static void main(String[] args) {
		JOSLogger logger = JOSLogger.getLogger(JOSLogger.class);
		logger.info("what can i do?");
	}
}
