/*
 * Holds a process-wide registry of FTP pools keyed by name. The first successful getInstance call
 * loads pools from FTPConfigUtil, activates each one and registers a shutdown hook. createFTPPool
 * builds, validates and activates a pool from Properties before registering it. getPool,
 * shutdownPool and updatePoolProperties look pools up by that name.
 */
package com.talletia.protocol.ftppool;

import com.talletia._utillog.JOSLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class FtpPoolManager {
	
	static JOSLogger logger = JOSLogger.getLogger(FtpPoolManager.class);
	
	/**
	 * Synchronized map shared by the static and instance methods; a name maps to at most one pool.
	 */
	private static Map<String, FtpPoolImpl> pools = Collections.synchronizedMap(new HashMap<String, FtpPoolImpl>());

	private static FtpPoolManager instance = null;
	
	private FtpPoolManager()
	{
	}
	
	//init the pools from the config file;
	private void init() {
		pools.putAll(FTPConfigUtil.getPools());
        // Activation failures are logged per pool inside activeAllPool and leave that pool
        // registered with its active flag unset.
        activeAllPool();
        try {
			Runtime.getRuntime().addShutdownHook(new ShutdownTaskHook());
			logger.info("Runtime addShutdownHook sucess!");
		} catch (Exception e) {
			logger.error("Runtime addShutdownHook failed!" + e.getMessage());
		}

	}
	
	/**
	 * Lazily builds the single instance under the class lock; if init throws, instance is reset to
	 * null so a later call tries again.
	 */
	public static synchronized FtpPoolManager getInstance() {
		if (instance == null) {
			instance = new FtpPoolManager();
			try {
				instance.init();
			} catch (Exception e) {
				instance = null;
				logger.error(e);
			}
		}
		return instance;
	}
	
	/**
	 * Does not create the instance; it returns null until a getInstance call has succeeded.
	 */
	public static FtpPoolManager getInstance2() {

		return instance;
	}
	
	// active all pool from config file
	private void activeAllPool() {
		Iterator it = pools.keySet().iterator();
		while (it.hasNext()) {
			String _name = (String) it.next();
			FtpPoolImpl _impl = pools.get(_name);
			try {
				_impl.activePool();
			} catch (Exception e) {
				logger.error(e);
			}
		}
	}
	
	protected Map<String, FtpPoolImpl> getPools() {
		return pools;
	}
		
	/**
	 * An unknown id throws NullPointerException carrying the 30006 code instead of returning null.
	 */
	public FtpPool getPool(String poolid) {
		FtpPool _pool = pools.get(poolid);
		if (_pool == null) {
			logger.error("##FTP-ERROR-30006:Not found FTPPool " + poolid);
			throw new NullPointerException("##FTP-ERROR-30006:Not found FTPPool " + poolid);
		}
		return _pool;
	}

	
	/**
	 * Unregisters the pool, then cancels its timers; an unknown id does nothing, and the pool's
	 * connections are not disconnected here.
	 */
	public void shutdownPool(String poolid) {
		FtpPoolImpl _pool = pools.get(poolid);
		if (_pool != null) {
			pools.remove(poolid);
			_pool.shutdown();
		}
	}
	
	private boolean isExistPool(String poolid)
	{
		FtpPool _pool = pools.get(poolid);
		if (_pool == null)
		{
			return false;
		}
		return true;
	}
	/**
	 * Requires name, username and password to be present and ip to be non-empty, and rejects a
	 * name already registered. Numeric fields default to freenum 1, port 21, maxsize 20, timeout
	 * -1 and suspendtime 30 minutes, and a non-numeric value throws NumberFormatException from
	 * Integer.valueOf. mode is not set here, so it keeps false.
	 */
	public synchronized FtpPool createFTPPool(Properties prop) throws Exception
    {
		FtpPoolImpl ftpimpl;
		ftpimpl = new FtpPoolImpl();
		String id = prop.getProperty("name");
		if(id == null)
		{
		   logger.error("##FTP-ERROR-30007:Illegal input argument, the FTPPool name is null!");
		   throw new Exception("##FTP-ERROR-30007:Illegal input argument, the FTPPool name is null!");
		}
		if(this.isExistPool(id))
		{
			logger.error("##FTP-ERROR-30008:The FTPPool " + id + " already exists! not create new!");
			throw new Exception("##FTP-ERROR-30008:The FTPPool " + id + " already exists! not create new!");	
		}
		ftpimpl.setCpid(id);
		
		String user = prop.getProperty("username");
		if(user == null)
		{
		   logger.error("##FTP-ERROR-30009:Illegal input argument, the FTP server username is null!");
		   throw new Exception("##FTP-ERROR-30009:Illegal input argument, the FTP server username is null!");
		}
		ftpimpl.setUser(user);
		
		String passwd = prop.getProperty("password");
		if(passwd == null)
		{
			logger.error("##FTP-ERROR-30010:Illegal input argument, the FTP server password is null!");
			throw new Exception("##FTP-ERROR-30010:Illegal input argument, the FTP server password is null!");
		}
		ftpimpl.setPasswd(passwd);
		
		String ip = prop.getProperty("ip");
		if(ip == null || ip.isEmpty() )
		{
			logger.error("##FTP-ERROR-30011:Illegal input argument, the FTP server ip is null!");
			throw new Exception("##FTP-ERROR-30011:Illegal input argument, the FTP server ip is null!");
		}
		ftpimpl.setFtpip(ip);
		
		ftpimpl.setFreenum((prop.getProperty("freenum") == null)? 1: 
			                Integer.valueOf(prop.getProperty("freenum")).intValue());
		
		ftpimpl.setPort((prop.getProperty("port") == null)? 21: 
            Integer.valueOf(prop.getProperty("port")).intValue());
		
		ftpimpl.setMaxsize((prop.getProperty("maxsize") == null)? 20: 
            Integer.valueOf(prop.getProperty("maxsize")).intValue());
				
		ftpimpl.setTimeout((prop.getProperty("timeout") == null)? -1: 
            Integer.valueOf(prop.getProperty("timeout")).intValue());
	
		ftpimpl.setSuspendtime((prop.getProperty("suspendtime") == null)? 30: 
            Integer.valueOf(prop.getProperty("suspendtime")).intValue());
	
		try
		{
			// Registration comes after activation, so a pool that fails to activate is not added
			// to the map.
			ftpimpl.activePool();
		}
		catch (Exception e)
		{
			logger.error("createFTPPool() fail . FTPPool[" + ftpimpl.cpid + "]" ,e);
			throw e;
		}
		
		pools.put(id, ftpimpl);
		return ftpimpl;	  
	
    }
	/**
	 * The new credentials are read at the next connect in getConnection.
	 */
	public void updatePoolProperties(String poolName,String userName,String passWord) 
	{
		
		logger.info("poolName ="+poolName+" userName="+userName);
		FtpPoolImpl _pool = pools.get(poolName);
		if (_pool == null) {
			logger.error("##FTP-ERROR-30006:Not found FTPPool " + poolName);
			throw new NullPointerException("##FTP-ERROR-30006:Not found FTPPool " + poolName);
		}else
		{
			_pool.setUser(userName);
			_pool.setPasswd(passWord);
		}
			
	}
}
