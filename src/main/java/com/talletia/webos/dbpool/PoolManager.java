package com.talletia.webos.dbpool;

import com.talletia._utillog.JOSLogger;
import com.talletia.zxywpub.DBConnectionManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;


public class PoolManager 
{
	static JOSLogger logger = JOSLogger.getLogger(PoolManager.class);

    static Map<String,ConnectionPool> cMap = null;
	
	static{
		// Filled once at class load with a wrapper for every name the manager reports.
		cMap = Collections.synchronizedMap(new HashMap<String,ConnectionPool>());
		PutPooltoMap();
	}
	
	/**
	 * Returns null when the name is unknown to DBConnectionManager; otherwise returns the cached
	 * wrapper, creating and caching one on first request.
	 */
	public static ConnectionPool getPool(String poolname)
	{
		ConnectionPool pool = null;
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

	/**
	 * Adds wrappers for names registered since class load and returns the live shared map; iterate
	 * it inside synchronized on the map.
	 */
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

		return cMap;
	}

	public static String[] getAllPoolName()
	{
		return getPoolNames();
	}
	/**
	 * Throws ClassCastException if the manager reports a name that is not a String.
	 */
	private static String[] getPoolNames() 
	{
	    DBConnectionManager pool = DBConnectionManager.getInstance();
	    
	    Object[] poolname = pool.getAllPoolName();
	    
	    String[] names = new String[poolname.length];
	    
	    for(int i =0;i<poolname.length;i++)
	    {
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
	/**
	 * Throws NullPointerException for a null poolname whenever at least one name exists.
	 */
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
	
	/**
	 * Requires a non-empty scpid property as the pool name; a wrapper is cached only when
	 * activation returns true.
	 */
	public static synchronized boolean OperatPool(Properties props) throws Exception 
	{
		String _poolName = props.getProperty("scpid");

		if (_poolName != null && _poolName.length() > 0)
		{
			DBConnectionManager pool = DBConnectionManager.getInstance();
			boolean flag = pool.activePool(props);
          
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
	
	/**
	 * Hands the alias to setPoolNmae, then drops the cached wrapper so a later getPool builds a
	 * fresh one.
	 */
	public static synchronized void closePool(String alias)
	{
		DBConnectionManager pool = DBConnectionManager.getInstance();
        pool.setPoolNmae(alias);
		
		cMap.remove(alias);
	}
}
