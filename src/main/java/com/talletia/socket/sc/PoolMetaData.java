/*
 * Loads the socket pool settings once into a static table of per-module attribute maps and serves
 * them by alias. getInstance creates the single instance, whose constructor opens the XML config
 * and runs initMeataData; that method fills the shared static header fields and builds one
 * Hashtable of string attributes per module. getConfig and getAllPoolAlias read configTable
 * statically, but the table exists only after the constructor has run, so getInstance must be
 * called first, as printAll and main do. Loading failures are logged, not thrown, and leave
 * whatever modules were stored before the error.
 */
package com.talletia.socket.sc;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.config.XmlConfig;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds the socket pool settings read from com/talletia/mmlcomm.xml, keyed by module alias.
 */
public class PoolMetaData implements Serializable{

	static transient JOSLogger logger=JOSLogger.getLogger(PoolMetaData.class);
	
	
	/**
	 * Config reader, set in the constructor and used only while initMeataData runs.
	 */
	XmlConfig CONFIG;
	
	/**
	 * Maps each module alias to its attribute Hashtable; it stays null until the first getInstance
	 * call.
	 */
	private static Hashtable configTable;
	private static int modualCount;
	private static PoolMetaData me = null;
	
	// SC MESSAGE_HEADER_VERSION
	public static String version; 
	
	// 终端设备代码
	public static String terminal; 
	
	// SC功能服务名
	public static String servicename;
	
	// 启动事务标识
	public static String starttok;
	
	private PoolMetaData(){
		
		logger.info("begin PoolMetaData()");
		try{
			CONFIG = XmlConfig.getInstance("com/talletia/mmlcomm.xml");
		
			configTable = new Hashtable();
			
			initMeataData();
		}catch(Exception e){
			logger.error(e);
		}
		logger.info("end PoolMetaData()");
	}
	
	/**
	 * Creates the instance lazily. It is synchronized so that two first callers cannot both run
	 * the constructor and rebuild the static table.
	 */
	public static synchronized PoolMetaData getInstance(){
		if(me==null){
			me=new PoolMetaData();		
		}
		return me;
	}
	
	private void initMeataData(){
		logger.info("begin initMeataData()");
		String pool="";
		
		try{
			version=CONFIG.getStringValue("/config/general/version","1.00");
			terminal=CONFIG.getStringValue("/config/general/terminal","PPZZABCD");
			servicename=reformat(CONFIG.getStringValue("/config/general/servicename","IVPN"));
			starttok=CONFIG.getStringValue("/config/general/starttok","`SC`");
			
			// Modules are read from /config/module1 through /config/module<count>; when the count
			// is missing, one module is read.
			modualCount=CONFIG.getIntValue("/config/modulecount",1);
			
			for (short i = 1; i<=modualCount;i++){
				// Each module is stored under its alias, default ivpn, so two modules with the
				// same alias leave only the later one in the table.
				pool=CONFIG.getStringValue("/config/module"+i+"/alias","ivpn");
				Hashtable _poolAttribute = new Hashtable();
				_poolAttribute.put("alias", CONFIG.getStringValue("/config/module"+i+"/alias","ivpn"));
				// Every value is kept as a String, with the XML default when the element is
				// absent, so callers must parse numbers themselves.
				_poolAttribute.put("maxthreads",CONFIG.getStringValue("/config/module"+i+"/maxthreads",""));
				_poolAttribute.put("initialthreads",CONFIG.getStringValue("/config/module"+i+"/initialthreads",""));
				_poolAttribute.put("minthreads",CONFIG.getStringValue("/config/module"+i+"/minthreads",""));
				_poolAttribute.put("peerip",CONFIG.getStringValue("/config/module"+i+"/address/peerip",""));				
				_poolAttribute.put("port",CONFIG.getStringValue("/config/module"+i+"/address/port","0"));
				_poolAttribute.put("lguser",CONFIG.getStringValue("/config/module"+i+"/login/user","super"));
				_poolAttribute.put("lgpwd",CONFIG.getStringValue("/config/module"+i+"/login/pwd","123"));
				_poolAttribute.put("isclient",CONFIG.getStringValue("/config/module"+i+"/isclient","0"));
				_poolAttribute.put("lockedtime",CONFIG.getStringValue("/config/module"+i+"/lockedtime","0"));
				_poolAttribute.put("hbmessage",CONFIG.getStringValue("/config/module"+i+"/heart/msgbody","HBHB"));
				_poolAttribute.put("hbinterval",CONFIG.getStringValue("/config/module"+i+"/heart/heartinterval","30"));
				_poolAttribute.put("hbtimeout",CONFIG.getStringValue("/config/module"+i+"/heart/hearttimeout","5"));
				_poolAttribute.put("iowaiting",CONFIG.getStringValue("/config/module"+i+"/iowaiting","2"));
				// This is read from one global path, so every module gets the same debug value.
				_poolAttribute.put("debug",CONFIG.getStringValue("/config/app/debug","0"));
				configTable.put(pool,_poolAttribute);
			}
			
		}catch(Exception e){
			logger.error(e);
		}
		// only the aliases are logged, the attributes contain the login password
		logger.info("end initMeataData(). configTable="+configTable.keySet());
	}
	
	public static synchronized Hashtable getConfig(String module){
		// Scans the keys one by one, comparing with equals, and returns null when no alias
		// matches.
		Enumeration keys = configTable.keys();
		String key;
		while(keys.hasMoreElements()){
			key=(String)keys.nextElement();
			if (module.equals(key))
				return (Hashtable)configTable.get(key);
		}
		return null;
	}
	public static synchronized Enumeration getAllPoolAlias(){
		// The aliases come in Hashtable order, not in configuration order.
		return configTable.keys();
	}
	public void printAll(){
		// Makes sure the table exists before the static lookups below.
		getInstance();
		Enumeration keys = getAllPoolAlias();
		String alias="";
		Hashtable attr;
		while (keys.hasMoreElements()){
			alias=(String)keys.nextElement();
			attr=getConfig(alias);
			MmlUtil.writeLog("--------------mml interface configuration----------------", alias);			
			MmlUtil.writeLog("\t\t\t\t\t\talias="+attr.get("alias"), alias);			
			MmlUtil.writeLog("\t\t\t\t\t\tpeerip="+attr.get("peerip"), alias);
			MmlUtil.writeLog("\t\t\t\t\t\thbmessage="+attr.get("hbmessage"), alias);
			MmlUtil.writeLog("\t\t\t\t\t\tmaxthreads="+attr.get("maxthreads"), alias);
			MmlUtil.writeLog("\t\t\t\t\t\tinitialthreads="+attr.get("initialthreads"), alias);
			MmlUtil.writeLog("\t\t\t\t\t\tminthreads="+attr.get("minthreads"), alias);
			MmlUtil.writeLog("\t\t\t\t\t\tlguser="+attr.get("lguser"), alias);
			MmlUtil.writeLog("\t\t\t\t\t\tlgpwd=******", alias);
			MmlUtil.writeLog("\t\t\t\t\t\tisclient="+attr.get("isclient"), alias);
			MmlUtil.writeLog("\t\t\t\t\t\tlockedtime="+attr.get("lockedtime"), alias);
			MmlUtil.writeLog("\t\t\t\t\t\thbinterval="+attr.get("hbinterval"), alias);
			MmlUtil.writeLog("\t\t\t\t\t\thbtimeout="+attr.get("hbtimeout"), alias);
			MmlUtil.writeLog("\t\t\t\t\t\tiowaiting="+attr.get("iowaiting"), alias);
			MmlUtil.writeLog("------------------------------------------ --------------", alias);
		}
		
	}
	
	// pads or truncates the string to exactly 8 characters
	private String reformat(String str){
		// Walks exactly eight positions. For example, IVPN becomes IVPN followed by four spaces,
		// and a ten-character name keeps only its first eight characters.
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < 8; i++) {
			if (i < str.length())
				buf.append(str.charAt(i));
			else
				buf.append(" ");
		}
		return buf.toString();
	}
	
	public static void main(String[] args){
		
		getInstance();

		Enumeration keys = getAllPoolAlias();

		while (keys.hasMoreElements()){
			System.out.println(keys.nextElement());			
		}
		
	}
	
}
