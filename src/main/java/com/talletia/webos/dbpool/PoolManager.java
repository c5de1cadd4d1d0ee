/*
 * Keeps a name-keyed registry of ConnectionPool objects. cMap holds wrappers for the pools
 * DBConnectionManager knows about; it is filled when the class loads and again lazily on lookup.
 * osdbMap holds pools registered through addPool or setPools, and each of these also goes into
 * cMap. getPool checks osdbMap before cMap, so a registered pool shadows a wrapper of the same
 * name. Registered pools are started by activeAllPool and stopped and unregistered by
 * shutDownAllPool, while changeDBPwd separately updates a stored password in each listed database
 * over its own JDBC connection.
 */
package com.talletia.webos.dbpool;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.encrypt.Encrypt;
import com.talletia.zxywpub.DBConnectionManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;


public class PoolManager 
{
	static JOSLogger logger = JOSLogger.getLogger(PoolManager.class);

    /**
     * Static initialisers run in text order, so osdbMap is built first and cMap only in the block
     * below; that block must create cMap before PutPooltoMap writes into it.
     */
    static Map<String,ConnectionPool> cMap = null;

	/** OSDB 连接池(PoolInitConfig 从 config.xml 建立), 同时登记在 cMap 中 **/
	static Map<String,ConnectionPoolImpl> osdbMap = Collections.synchronizedMap(new HashMap<String,ConnectionPoolImpl>());
	
	static{
		cMap = Collections.synchronizedMap(new HashMap<String,ConnectionPool>());
		PutPooltoMap();
	}
	
	/**
	 * Returns the OSDB pool of that name if there is one. Otherwise returns null when the name is
	 * unknown to DBConnectionManager, or the cached wrapper, creating and caching one on first
	 * request.
	 */
	public static ConnectionPool getPool(String poolname)
	{
		ConnectionPool pool = osdbMap.get(poolname);
		if (pool != null)
		{
			return pool;
		}
		// The name list is fetched from DBConnectionManager on every lookup rather than cached
		// here.
		if(isExist(poolname))
		{
			Object obj = cMap.get(poolname);
			if(obj!=null)
			{
				return (ConnectionPool)obj;
			}
			else
			{
				pool = new ConnectionPoolImpl(poolname);

				cMap.put(poolname, pool);
	
			}
		}
		return pool;
	}

	public static Map<String,ConnectionPool> getPools() {

		ConnectionPool pool = null;
		String[] names = getPoolNames();

		if (names != null & names.length > 0) {
			for (int i = 0; i < names.length; i++) {

				Object obj = cMap.get(names[i]);

				if (obj == null) {
					pool = new ConnectionPoolImpl(names[i]);

					cMap.put(names[i], pool);
				}
			}

		}

		// The live synchronized cMap is returned itself, so callers see, and can change, the
		// shared registry.
		return cMap;
	}

	public static String[] getAllPoolName()
	{
		return getPoolNames();
	}
	private static String[] getPoolNames() 
	{
	    DBConnectionManager pool = DBConnectionManager.getInstance();
	    
	    Object[] poolname = pool.getAllPoolName();
	    
	    String[] names = new String[poolname.length];
	    
	    for(int i =0;i<poolname.length;i++)
	    {
	    	// Each name is cast, so every element from getAllPoolName must be a String or
	    	// ClassCastException is thrown.
	    	names[i] = (String)poolname[i];
	    }

		return names;
	}
	private static void PutPooltoMap() 
	{
		String[] names = getPoolNames();
		if (names != null && names.length > 0) 
		{
			for (int i = 0; i < names.length; i++) 
			{
				cMap.put(names[i], new ConnectionPoolImpl(names[i]));
			}

		}
	}
	private static boolean isExist(String poolname)
	{
		boolean flag = false;
		
		String[] names = getPoolNames();

		if (names != null && names.length > 0) {
			for (int i = 0; i < names.length; i++) {
				if (poolname.equals(names[i])) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}
	
	public static synchronized boolean OperatPool(Properties props) throws Exception 
	{
		String _poolName = props.getProperty("scpid");

		if (_poolName != null && _poolName.length() > 0)
		{
			DBConnectionManager pool = DBConnectionManager.getInstance();
			boolean flag = pool.activePool(props);
          
			// A wrapper is added only when activePool reports success and none is cached yet, so
			// an existing wrapper is kept as it is.
			if ((null == cMap.get(_poolName)) && (flag))
			{
				cMap.put(_poolName, new ConnectionPoolImpl(_poolName));
			}

			return flag;
		}
		else
		{
			throw new Exception("DBPool name isn't null");
		}
	}
	
	public static synchronized void closePool(String alias)
	{
		DBConnectionManager pool = DBConnectionManager.getInstance();
        pool.setPoolNmae(alias);
		
		// Only cMap is cleaned; an osdbMap entry under the same alias stays, and getPool keeps
		// returning it.
		cMap.remove(alias);
	}

	/** 关闭并注销所有 OSDB 连接池; force 为 true 时连签出的连接也立即关闭 **/
	public static void shutDownAllPool(boolean force)
	{
		// Iterating the views of a synchronizedMap needs a lock on the map itself; clear runs
		// after the loop because removing entries inside the for-each would throw
		// ConcurrentModificationException.
		synchronized (osdbMap)
		{
			for (ConnectionPoolImpl pool : osdbMap.values())
			{
				pool.shutdown(force);
				cMap.remove(pool.name);
			}
			osdbMap.clear();
		}
	}

	/** 登记一组 OSDB 连接池(尚未启动, 由 activeAllPool 启动) **/
	public static void setPools(Map<String,ConnectionPoolImpl> pools)
	{
		for (ConnectionPoolImpl pool : pools.values())
		{
			addPool(pool);
		}
	}

	public static void addPool(ConnectionPoolImpl pool)
	{
		osdbMap.put(pool.name, pool);
		cMap.put(pool.name, pool);
	}

	/** 启动所有 OSDB 连接池; 一个池启动失败不影响其它池 **/
	public static void activeAllPool()
	{
		// Holding the osdbMap lock keeps addPool from changing the map while the pools start.
		synchronized (osdbMap)
		{
			for (ConnectionPoolImpl pool : osdbMap.values())
			{
				try
				{
					pool.startup();
				}
				catch (Exception e)
				{
					logger.error(OSDBErrCode.OSDB_ERROR + "startup pool[" + pool.name + "] error.", e);
				}
			}
		}
	}

	/**
	 * 修改各数据库 zxin.oper_dbuser 中 zxin_smap 的口令(加密后保存, 即 ConfigUtil.getDbPwd 读取的记录).
	 * 每个 DBInfo 的 result: 1 修改成功, 0 失败.
	 */
	public static List changeDBPwd(DBInfo[] dbInfos, String newPwd)
	{
		List result = new ArrayList();
		// The new password is encrypted once, and the same ciphertext is written to every
		// database.
		String _encPwd = new Encrypt().VarLenEncrypt(newPwd, 18);
		for (DBInfo dbInfo : dbInfos)
		{
			Connection conn = null;
			try
			{
				Class.forName(dbInfo.driver);
				ConnectionPoolImpl _typeOf = new ConnectionPoolImpl(String.valueOf(dbInfo.module));
				_typeOf.setUrl(dbInfo.url);
				// The throwaway pool is only used so that, after setUrl, its getType picks the
				// dbo. owner prefix for XBASE and Sybase databases.
				String sDBMacro01 = (_typeOf.getType() == DBType.DBTYPE_XBASE || _typeOf.getType() == DBType.DBTYPE_SYBASE) ? "dbo." : "";
				Properties props = new Properties();
				props.put("user", "zxlogin");
				props.put("password", "<DB_PASSWORD>");
				conn = DriverManager.getConnection(dbInfo.url, props);
				PreparedStatement pstmt = conn.prepareStatement("update zxin." + sDBMacro01 + "oper_dbuser set userpwd=? where username=?");
				pstmt.setString(1, _encPwd);
				pstmt.setString(2, "zxin_smap");
				// Gives 1 when at least one zxin_smap row was updated, else 0; an exception also
				// gives 0, and the entry is added either way, so the list follows dbInfos in
				// order.
				dbInfo.result = (byte) (pstmt.executeUpdate() > 0 ? 1 : 0);
				pstmt.close();
			}
			catch (Exception e)
			{
				dbInfo.result = 0;
				logger.error(OSDBErrCode.OSDB_ERROR + "change password error. url=" + dbInfo.url, e);
			}
			finally
			{
				try
				{
					if (conn != null)
					{
						conn.close();
					}
				}
				catch (Exception e)
				{
					logger.error(e);
				}
			}
			result.add(dbInfo);
		}
		return result;
	}
}
