/*
 * Exposes read-only status of the FTP connection pools to a monitoring interface, with pools
 * picked by name. A lazily created singleton works over the static _pools map, which is replaced
 * by FtpPoolManager's pool map when that manager has an instance. Every getter looks up the named
 * FtpPoolImpl in that shared map and returns one of its figures. getPoolNamse can still pick up
 * the manager's map after the singleton was created, so pools registered later become visible.
 */
package com.talletia.protocol.ftppool;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.monitor.collect.FtpCollect;

import java.util.HashMap;
import java.util.Map;

/**
 * FTP连接池状态获取实现类.
 */
public class FtpCollectImpl implements FtpCollect {
	private static JOSLogger logger = JOSLogger.getLogger(FtpCollectImpl.class);
	private static FtpCollectImpl instance = null;
	private static Map<String, FtpPoolImpl> _pools = new HashMap<String, FtpPoolImpl>();
	
	private FtpCollectImpl(){}
	
	public static synchronized FtpCollect getInstance(){
		logger.info("FtpCollectImpl getInstance() begin !");
		if (null == instance) {
			// If FtpPoolManager has no instance yet, _pools keeps the empty map assigned at class
			// load until getPoolNamse finds one.
			if (null != FtpPoolManager.getInstance2()) {
				_pools = FtpPoolManager.getInstance().getPools();
			} else {
				logger.warn("FtpPoolManager not been Init instance .");
			}
			// The null test guards against the manager returning a null map.
			if (null != _pools && _pools.size() == 0) {
				logger.warn("No FTP Pool found .");
			}
			instance = new FtpCollectImpl();
		}
		
		logger.info("FtpCollectImpl getInstance() end !");
		return instance;
	}

	@Override
	public String getServerIp(String ftpPoolName) {
		// Expects a name returned by getPoolNamse; for any other name the lookup gives null. The
		// same precondition holds for every per-pool getter below.
		FtpPoolImpl _pool = _pools.get(ftpPoolName);
		return _pool.getFtpip();
	} 

	@Override
	public int getServerPort(String ftpPoolName) {
		FtpPoolImpl _pool = _pools.get(ftpPoolName);
		return _pool.getPort();
	}

	@Override
	public int getMaxConnNum(String ftpPoolName) {
		FtpPoolImpl _pool = _pools.get(ftpPoolName);
		return _pool.getMaxsize();
	}

	@Override
	public int getFreeNum(String ftpPoolName) {
		FtpPoolImpl _pool = _pools.get(ftpPoolName);
		return _pool.getFreeNum();
	}

	@Override
	public int getActiveNum(String ftpPoolName) {
		FtpPoolImpl _pool = _pools.get(ftpPoolName);
		return _pool.getActiveNum();
	}

	@Override
	public String[] getActiveConns(String ftpPoolName) {
		FtpPoolImpl _pool = _pools.get(ftpPoolName);
		// The array is sized from the status map's key count, so toArray fills it exactly, e.g.
		// three status entries give a three-element array of their values. If toArray throws, the
		// error is logged and the pre-sized array of nulls is returned.
		int size = _pool.get_status().keySet().size();
		String[] str = new String[size];
		try{
			str = _pool.get_status().values().toArray(new String[size]);
		}catch(Exception e){
			logger.error("", e);
		}
		return str;
	}

	@Override
	public String[] getPoolNamse() {
		String[] str = new String[0];
		// A monitor started before the FTP pools takes their map once FtpPoolManager has an instance.
		if ((null == _pools || _pools.isEmpty()) && null != FtpPoolManager.getInstance2()) {
			_pools = FtpPoolManager.getInstance2().getPools();
		}
		if(null!=_pools){
			str = _pools.keySet().toArray(new String[_pools.keySet().size()]);
		}
		return str;
	}

	@Override
	public int getPoolNum() {
		// Zero is returned while the map is null, matching getPoolNamse returning an empty array.
		if(null==_pools){
			return 0;
		}
		return _pools.size();
	}

}
