/*
 * Builds one HttpPool per configuration entry from HttpConfigRead when the class loads. The pools
 * go into a static synchronized map keyed by name, and the names are kept in configuration order.
 * The static getHttpPool method looks pools up through the single instance.
 */
package com.talletia.protocol.http;

import com.talletia._utillog.JOSLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description:管理http pool的manager
 */
public class HttpPoolManager {
	private static JOSLogger logger = JOSLogger.getLogger(HttpPoolManager.class);
	
	/**
	 * A repeated name replaces the earlier pool in the map, while listName still records the name
	 * twice.
	 */
	private static Map<String, HttpPool> httppools = Collections.synchronizedMap(new HashMap<String, HttpPool>());
	
	private List listName = new ArrayList();	
	/**
	 * 单例
	 */
	private HttpPoolManager(){
		setHttppools();
	}

	private static HttpPoolManager instance = new HttpPoolManager();

	/**
	 * @return a single instance of HttpPoolManager
	 */
	public static synchronized HttpPoolManager getInstance() {
		if (instance == null)
			instance = new HttpPoolManager();
		return instance;
	}

	/**
	 * @param poolName
	 * @return specified Pool
	 */
	public synchronized static HttpPool getHttpPool(String poolName) {
		return instance.getPool(poolName);
	}

	/**
	 * @return Map of all pool
	 */
	protected static Map getAllPool() {
		return instance.getAllpools();
	}

	/**
	 * @return all pools
	 */
	private Map getAllpools() {
		return httppools;
	}

	/**
	 * @param poolName
	 * @return specified pool
	 */
	private HttpPool getPool(String poolName) {
		// Only the requested name is trimmed, so " first " finds "first". An unknown name returns
		// null, and a null name throws NullPointerException.
		return httppools.get(poolName.trim());
	}

	/**
	 * 初始化http连接池
	 */
	private void setHttppools(){
		List<HttpConfigModel>  list = HttpConfigRead.getInstance().getHttpConfig() ;
		Iterator<HttpConfigModel> it = list.iterator();
		
		while(it.hasNext()){
			HttpConfigModel httcon = it.next();
            logger.info("http pool "+httcon.getName()+" is success!");
			httppools.put(httcon.getName(), new HttpPool(httcon));
			
			listName.add(httcon.getName());
		}		
	}

	/**
	 * Returns an empty array when no pools were configured.
	 */
	public String[] getHttpPoolNames(){
		String[] array = new String[0];	
		if(listName.toArray() !=null)		
			return (String[])listName.toArray(array);
		else
			return array;
	}
	
}
