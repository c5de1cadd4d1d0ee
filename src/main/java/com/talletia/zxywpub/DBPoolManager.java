/*
 * Keeps one BaseDataSource per pool alias next to the DBConnectionManager singleton. getInstance
 * creates both lazily under the class lock; OperatPool asks the manager to activate a pool
 * described by properties and registers a data source for the "scpid" alias when activation
 * succeeds; getDataSource returns the registered one or creates and registers a new one; closePool
 * passes the alias to the manager and drops the entry. The pool field is set only in getInstance,
 * so it must run before the other methods.
 */
package com.talletia.zxywpub;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class DBPoolManager {
	private static DBPoolManager instance = null;

	/**
	 * Maps alias to BaseDataSource; the concurrent map lets lookups run without the class lock.
	 */
	private static ConcurrentHashMap map = new ConcurrentHashMap();

	private static DBConnectionManager pool = null;
	
	public static synchronized DBPoolManager getInstance() 
	{
	    if(instance == null)
	    {
	        instance = new DBPoolManager();
	        pool = DBConnectionManager.getInstance();
	    }
	    return instance;
	}
	
    /**
     * 激活连接池 
     */
	public boolean OperatPool(Properties props) throws SQLException
	{
		String _poolName = props.getProperty("scpid");
		if (_poolName != null && _poolName.length() > 0)
		{
			// Activation runs even for an alias already mapped; a repeated call with the same
			// scpid keeps the existing data source.
			boolean flag = pool.activePool(props);
			if (null == map.get(_poolName) && flag)
			{
				BaseDataSource dataSource = new BaseDataSource();
				dataSource.setAlias(_poolName);
				map.put(_poolName, dataSource);
			}
			return flag;
		}
		else
		{
			// A missing or empty scpid throws before the manager is called.
			throw new SQLException("DBPool name isn't null");
		}
	}
	
	/**
	 * 关闭连接池
	 * @param alias
	 */
	public void closePool(String alias) {
        pool.setPoolNmae(alias);
		// After removal, a later getDataSource for this alias creates a fresh data source.
		map.remove(alias);
	}
	
	public BaseDataSource getDataSource(String alias)
	{
		Object o = map.get(alias);
		if (null != o)
		{
			return (BaseDataSource) o;
		}
		else
		{
			// An alias with no activated pool still gets a data source here.
			BaseDataSource dataSource = new BaseDataSource();
			dataSource.setAlias(alias);
			map.put(alias, dataSource);
			return dataSource;
		}
	}
	
	/**
	 * Activates a pool, borrows and returns one connection, activates again with an extra
	 * idle_time property, then closes the pool twice with pauses between steps.
	 */
	public static void main(String[] args) throws Exception {
		DBPoolManager dbpool = DBPoolManager.getInstance();
		Properties props = new Properties();
		props.setProperty("scpid", "test");
		props.setProperty("url", "jdbc:oracle:thin:@10.129.148.69:1521:zxin");
		props.setProperty("user","system");
		props.setProperty("password", "<password>");
		props.setProperty("maxconn", "5");
		props.setProperty("minconn", "1");
		props.setProperty("waittime", "0");
		props.setProperty("timeoutclose", "1");
        props.setProperty("timeout", "20");
        dbpool.OperatPool(props);
        
        BaseDataSource bds = dbpool.getDataSource("test");
        
        Connection conn = bds.getConnection();
        conn.close();
        Thread.sleep(20000);
				
		props.setProperty("scpid", "test");
		props.setProperty("idle_time", "5");
		dbpool.OperatPool(props);
		Thread.sleep(100000);
		dbpool.closePool("test");
		Thread.sleep(1000000);
		dbpool.closePool("test");
    }
}
