package com.talletia.socket.imp.util;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.config.XmlConfig;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * load the mml interface  configuration parameters  
 */
public class PoolMetaData implements Serializable {
	private static final long serialVersionUID = 1L;

	static transient JOSLogger logger = JOSLogger.getLogger(PoolMetaData.class);
	// pool alias -> pool attributes
	private static Hashtable<String, Hashtable<String, String>> configTable;
	private XmlConfig config;
	public short poolcount; // the interface number
	// content service key .system's identification
	public String serviceKey;
	
	// default charset
	public String defaultcharSet;
	private static PoolMetaData instance;
	/*
	 * it is a sington
	 */
	private PoolMetaData() {
		logger.info("begin PoolMetaData()");
		try {
			defaultcharSet = new OutputStreamWriter(new ByteArrayOutputStream()).getEncoding();
			// get the configuration of the com/talletia/socketman.xml
			config = XmlConfig.getInstance("com/talletia/socketman.xml");
			configTable = new Hashtable<String, Hashtable<String, String>>();
			initMeataData();
		} catch (Exception e) {
			logger.error(e);
		}
		logger.info("end PoolMetaData()");
	}

	public static synchronized PoolMetaData getInstance() {
		if (instance == null) {
			instance = new PoolMetaData();
		}
		return instance;
	}
	/**
	 * read the  configuration from the file com/talletia/socketman.xml into configTable
	 */
	private void initMeataData() {
		logger.info("begin initMeataData()");
		Hashtable<String, String> poolAttribute;
		try {
			// get the interface number
			poolcount = Integer
				.valueOf(config.getStringValue("/general/poolcount", "1"))
				.shortValue();
			// the idenfication of the content service key
			serviceKey = config.getStringValue("/general/servicekey","pstn51");
			//read the every interface attribute 
			for (int i = 1; i <= poolcount; i++) {
				poolAttribute = new Hashtable<String, String>();
				// the intercec type 
				poolAttribute.put("protocol", config.getStringValue(
						"/general/pool" + i + "/protocol", "imp"));
				// the max number of threads
				poolAttribute.put("maxthreads", config.getStringValue(
						"/general/pool" + i + "/maxthreads", "1"));
				//the startup number of the threads
				poolAttribute.put("initialthreads", config.getStringValue(
						"/general/pool" + i + "/initialthreads", "1"));
				// the min threads number
				poolAttribute.put("minthreads", config.getStringValue(
						"/general/pool" + i + "/minthreads", "1"));
				// the idle time 
				poolAttribute.put("lockedtime", config.getStringValue(
						"/general/pool" + i + "/lockedtime", "35"));
				// the ip of ms
				poolAttribute.put("ip", config.getStringValue(
						"/general/pool" + i + "/address/ip", "127.0.0.1"));
				// the port of ms
				poolAttribute.put("port", config.getStringValue(
						"/general/pool" + i + "/address/port", "7910"));
				// the heartbeat interval
				poolAttribute.put("heartinterval", config.getStringValue(
						"/general/pool" + i + "/heart/heartinterval", "30"));
				// the timeout of the heart
				poolAttribute.put("hearttimeout", config.getStringValue(
						"/general/pool" + i + "/heart/hearttimeout", "5"));
				// the prefix of the mml command
				poolAttribute.put("prefix", config.getStringValue(
						"/general/pool" + i + "/prefix", ""));
				// the postfix
				poolAttribute.put("surfix", config.getStringValue(
						"/general/pool" + i + "/surfix", ""));
				// the no delay flag
				poolAttribute.put("nodelay", config.getStringValue(
						"/general/pool" + i + "/nodelay", ""));
				// the model
				poolAttribute.put("model", config.getStringValue(
						"/general/pool" + i + "/model", "1"));
				// the spcode
				poolAttribute.put("spcode", config.getStringValue(
						"/general/pool" + i + "/spcode", "00"));
				// the auth  code
				poolAttribute.put("authcode", config.getStringValue(
						"/general/pool" + i + "/authcode", "IMPV1.2CrbtITV10"));
				// the algorithm
				poolAttribute.put("algorithm", config.getStringValue(
						"/general/pool" + i + "/algorithm", "0"));
				// the io waiting time
				poolAttribute.put("iowaiting", config.getStringValue(
						"/general/pool" + i + "/iowaiting", "2"));
				poolAttribute.put("clearuptime", config.getStringValue(
						"/general/pool" + i + "/clearuptime", "5"));
				// the char set
				poolAttribute.put("charset", config.getStringValue(
						"/general/pool" + i + "/charset", defaultcharSet));
				configTable.put(config.getStringValue(
						"/general/pool" + i + "/alias", "Colorring"), poolAttribute);
			}
		} catch (Exception e) {
			logger.error(e);
		}
		logger.info("end initMeataData(). configTable=" + configTable);
	}

	public static synchronized Hashtable<String, String> getConfig(String module) {
		String key;
		@SuppressWarnings("rawtypes")
		java.util.Enumeration enumeration = configTable.keys();
		while (enumeration.hasMoreElements()) {
			key = (String) enumeration.nextElement();
			if (module.equals(key)) {
				return configTable.get(key);
			}
		}

		return null;
	}

	public synchronized Enumeration<String> getAllPoolAlias() {
		return configTable.keys();
	}

	public void printAll() {
		PoolMetaData meta = PoolMetaData.getInstance();
		// get all the interface
		Enumeration enumer = meta.getAllPoolAlias();
		String as;
		while (enumer.hasMoreElements()) {
			as = (String) enumer.nextElement();
			// the every alias information
			System.out.println(as);
			// the specify alias hashtable
			Hashtable table = (Hashtable) PoolMetaData.getConfig(as);
			System.out.println("protocol=" + table.get("protocol"));
			System.out.println("maxthreads=" + table.get("maxthreads"));
			System.out.println("initialthreads=" + table.get("initialthreads"));
			System.out.println("minthreads=" + table.get("minthreads"));
			System.out.println("lockedtime=" + table.get("lockedtime"));
			System.out.println("ip=" + table.get("ip"));
			System.out.println("port=" + table.get("port"));
			System.out.println("heartinterval=" + table.get("heartinterval"));
			System.out.println("hearttimeout=" + table.get("hearttimeout"));
			System.out.println("prefix=" + table.get("prefix"));
			System.out.println("surfix=" + table.get("surfix"));
			System.out.println("model=" + table.get("model"));
			System.out.println("nodelay=" + table.get("nodelay"));
			System.out.println("spcode=" + table.get("spcode"));
			System.out.println("iowaiting=" + table.get("iowaiting"));
			System.out.println("------------------------------------");
		}
	}

	public static void main(String[] args) {
		PoolMetaData meta = PoolMetaData.getInstance();
		meta.printAll();
	}
}
