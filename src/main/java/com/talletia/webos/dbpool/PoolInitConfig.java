/*
 * Builds and registers database connection pools. initConfig runs once per class lifetime: it
 * closes any existing pools, loads the configured drivers, installs the pools read by the shared
 * ConfigUtil into PoolManager and adds a shutdown hook. createPool builds a single pool from
 * Properties, checks its name and sizes, starts it and registers it with PoolManager.
 */
package com.talletia.webos.dbpool;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.config.ConfigTypeUtil;

import java.util.Properties;

/**
 * 从config.xml中读取连接池的配置信息并初始化连接池.
 */
public class PoolInitConfig {
	static JOSLogger logger = JOSLogger.getLogger(PoolInitConfig.class);
	/**
	 * 表示此类的初始化状态. true: 已经初始化. false: 还没有初始化.
	 */
	private static boolean initStatus = false;
	
	private static ConfigUtil configUtil = new ConfigUtil();
	
	/**
	 * 从config.xml文件中读取数据库连接信息并初始化连接池.
	 */
	public static synchronized void initConfig() {
		// initStatus makes later calls no-ops, so the pools are loaded and the shutdown hook is
		// added at most once; synchronized keeps concurrent callers from both running it.
		if (!initStatus) {
			logger.info("begin initConfig()");
			PoolManager.shutDownAllPool(false);//初始化连接池前,关闭现存的池。
			// Drivers are loaded before getPools because default-user pools open a JDBC connection
			// in getDbPwd while being built.
			loadDrivers();
			PoolManager.setPools(configUtil.getPools());
			// 退出时关闭所有连接池
			Runtime.getRuntime().addShutdownHook(new ClearPoolConnThread());
			initStatus = true;
			logger.info("end initConfig()");
		}
	}

	/**
	 * 加载驱动
	 */
	private static void loadDrivers() {
		logger.info("begin loadDrivers().");
		for (String driverName : configUtil.getDriverClassNames()) {
			loadDriver(driverName);
		}
		logger.info("end loadDrivers().");
	}

	/**
	 * 
	 * @param driverName String
	 */
	private static void loadDriver(String driverName) {
		try {
			Class.forName(driverName);
		} catch (ClassNotFoundException ex) {
			// A driver that cannot be loaded is only logged; the failure shows up later, when a
			// connection is opened.
			logger.error(driverName + " load fault.", ex);
		}
	}

	/**
	 * @param prop Properties
	 * @return ConnectionPool
	 * @throws DBException DBException
	 */
	public static ConnectionPool createPool(Properties prop) throws DBException {
		logger.info("begin createPool().prop="+prop);
		String dbname = prop.getProperty("name");
		// Names must be unique among registered pools; a duplicate fails with code DB-006 before
		// anything is built.
		if (PoolManager.getPools().containsKey(dbname)) {
			logger.error("The same name Pool[" + dbname + "] already exists ! not create new !");
			throw new DBException("DB-006", "The same name Pool["+ dbname + "] already exists!");
		}
		
		int maxconn = ConfigTypeUtil.toInt(prop.getProperty("maxconn"), 5);
		int minconn = ConfigTypeUtil.toInt(prop.getProperty("minconn"), 2);
		// Only min greater than max is rejected, so equal sizes pass, e.g. 3/3 is accepted and 4/3
		// is not. When absent, the sizes default to 5 and 2.
		if(minconn > maxconn){
			logger.error("The Pool["+dbname+"] properties [maxconn] must be greater than [minconn] !");
			throw new DBException("DB-006", "The Pool["+dbname+"] properties [maxconn] must be greater than [minconn] ");
		}
		
		String dirverName; // 驱动类名
		ConnectionPoolImpl pool = new ConnectionPoolImpl(dbname);

		try {
			dirverName = prop.getProperty("driver");
			loadDriver(dirverName);

			pool.setMax(new Integer(maxconn));
			pool.setMin(new Integer(minconn));
			
			String _checkoutTimeout = prop.getProperty("checkoutTimeout");
			if(null != _checkoutTimeout){
				// Seconds, held by the pool in milliseconds as ConfigUtil.getPools does.
				pool.setCheckoutTimeout(ConfigTypeUtil.toLong(_checkoutTimeout, 1800) * 1000L);
			}
			
			String _checkSql = prop.getProperty("default_check_sql");
			if(null != _checkSql){
				pool.setCheckSql(_checkSql);
			}
			
			String _timeout = prop.getProperty("timeout");
			if(null != _timeout){
				// Like checkoutTimeout, timeout is given in seconds and held in milliseconds; an
				// absent key leaves the pool's setting untouched.
				pool.setTimeout(ConfigTypeUtil.toLong(_timeout, 3600) * 1000L);
			}
			
			pool.setWarnErrorSQL(ConfigTypeUtil.isTrueIgnoreCase(prop.getProperty("warnErrorSQL")));

			pool.setPrintSQLTrace(ConfigTypeUtil.isTrueIgnoreCase(prop.getProperty("printSQLTrace")));
			if(prop.getProperty("SQLTraceFilter")!= null ){
				pool.setSQLTraceFilterStr(prop.getProperty("SQLTraceFilter"));
			}
			pool.setUrl(prop.getProperty("url"));
			Properties info = new Properties();
			if(prop.getProperty("charset")!= null ){
				info.put("charset", prop.getProperty("charset"));
			}
			boolean _defaultUser = ConfigTypeUtil.isTrueIgnoreCase(prop.getProperty("defaultUser"));
			pool.setDefaultUser(_defaultUser);
			
			if (_defaultUser) {
				info.put("user", "zxin_smap");
				// getDbPwd connects through the URL set above, so that assignment must stay before
				// this call.
				String _dbPassword = ConfigUtil.getDbPwd(pool);
				info.put("password", _dbPassword);
			} else {
				// Properties rejects null values, so without defaultUser the user and password
				// keys are required; a missing one ends in DBException "100".
				info.put("user", prop.getProperty("user"));
				info.put("password", prop.getProperty("password"));
			}

			pool.setInfo(info);
			// The pool is started before it is registered, so a startup failure leaves it out of
			// PoolManager and is rethrown as DBException "100".
			pool.startup();
			PoolManager.addPool(pool);
		} catch (Exception e) {
			logger.error(e);
			throw new DBException("100", e.getMessage());
		}
		
		logger.info("end createPool(). pool="+pool);
		return pool;
	}

	/**
	 * 
	 * @param config Properties
	 * @param write boolean
	 * @return ConnectionPool
	 * @throws DBException DBException
	 */
	public static ConnectionPool createPool(Properties config, boolean write)
			throws DBException {
		// The write flag is ignored; the pool is only created, never written to config.xml.
		logger.warn("not support writing to xml.");
		return PoolInitConfig.createPool(config);
	}

	/**
	 * @param args String[]
	 */
	public static void main(String[] args) {
		PoolInitConfig.initConfig();
		PoolManager.activeAllPool();
	}
}
