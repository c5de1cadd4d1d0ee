/*
 * Keeps one FtpCounter per FTP pool in a static synchronized map keyed by pool name. getInstance
 * creates the singleton on its first call and fills the map from the pool names that
 * FtpCollectImpl reports. Callers then fetch counters by name or sum alarm counts across all
 * pools.
 */
package com.talletia.jos.monitor.util;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.monitor.collect.FtpCollect;
import com.talletia.protocol.ftppool.FtpCollectImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CounterManager {
	
	private static JOSLogger logger = com.talletia._utillog.JOSLogger
			.getLogger(com.talletia.jos.monitor.util.CounterManager.class);
	
	private static CounterManager instance = null;
	private static FtpCollect _collect = FtpCollectImpl.getInstance();
	
	private static Map<String,FtpCounter> _list = Collections.synchronizedMap(new HashMap<String,FtpCounter>());
	private int alarmtotal = 0;
	
	private CounterManager(){
	}
	
	/**
	 * If a pool name repeats, only the last counter for it is kept.
	 */
	private void init() {
		String[] names= _collect.getPoolNamse();
		for(int i =0;i<names.length;i++ ){
			
			initFTPCounter(names[i] );
		}
	}
	
	/**
	 * Replaces any counter already stored under id, so calling it again resets that pool's counts
	 * to zero.
	 */
	public void initFTPCounter(String id){
		logger.info("initFTPCounter() create new Counter ID:"+id );
		FtpCounter entry = new FtpCounter();
		entry.setFtpId(id);
		_list.put(id, entry );
	}
	
	public static synchronized CounterManager getInstance(){
		logger.info("CounterManager getInstance() !");
		if(instance==null){
			if(_collect.getPoolNum()==0){
				logger.warn("No FTP Pool found .");
			}
			instance = new CounterManager();
			// If init throws, the instance is kept anyway with whatever counters were added, and
			// init never runs again.
			try{
			instance.init();
			}catch (Exception e) {
				logger.error("CounterManager init() error !!",e);
			}
		}
		logger.info("CounterManager getInstance() success ! Counter size["+_list.size()+"]");
		return instance;
	}
	
	public Map<String,FtpCounter> getCounters(){
		return _list;
	}
	
	/**
	 * Sums alarmNU over every counter, giving 0 for an empty map, and also stores the sum in
	 * alarmtotal.
	 */
	public int getAlarmtotal(){
		int total = 0;
		Iterator it = _list.values().iterator();
		FtpCounter _counter = null;
		while(it.hasNext()){
			_counter = (FtpCounter)it.next();
			total = _counter.getAlarmNU()+total;
		}
		alarmtotal = total;
		return total;
	}
	
	/**
	 * Returns null, after a warning, when no counter exists for the pool name.
	 */
	public FtpCounter getCounter(String poolname){
		if(_list.containsKey(poolname)){
			return _list.get(poolname);
		}else{
			logger.warn("NO found counter for pool["+poolname+"]");
		}
		return null;
		
	}

	
}
