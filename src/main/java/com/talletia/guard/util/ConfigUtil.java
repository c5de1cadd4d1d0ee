/*
 * Loads config.properties from the classpath into static Properties and serves values by key with
 * a caller-supplied default. getInstance creates the single instance under a lock, and its
 * constructor runs init. init searches three class loaders for the resource and converts the URL
 * to a file path. It sets beeninit only when a URL was found and no exception occurred.
 * getConfigPara returns defValue until beeninit is set, whenever prop is null, and whenever the
 * key is absent.
 */
package com.talletia.guard.util;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Properties;

/**
 * 
 * 功能描述：配置文件信息获取。  
 */
public class ConfigUtil { 
	private static ConfigUtil cons = null;
	private static boolean beeninit = false;
    private static Properties prop = null;
    //默认读取的配置文件
	private static String CONF_PATH = "/config.properties";
	
	private static Logger logger = Logger.getInstance();
	
	/**
	 * 读取classpath下对应的配置文件，无则使用默认值
	 */
	private ConfigUtil(){
		init();
	}

	/**
	 * 初始化配置
	 */
	private void init(){
		logger.info("load config file begin.");
		//加载conf配置文件
		if(beeninit){
			logger.info("WEBPROTECT config.propertise has been init.");
			return;
		}
		URL url = null;
		
		try {
			//从WEB-INF\classes下查找配置文件
			logger.info("load config.protperties from classpath.");
			// The context loader comes first so the web application's own classes are searched
			// before this class's loader and the system loader.
			url = Thread.currentThread().getContextClassLoader().getResource(CONF_PATH);
			if(url == null)
				url = ConfigUtil.class.getResource(CONF_PATH);
			if(url == null)
				url = ClassLoader.getSystemResource(CONF_PATH);
			if(url == null){
				logger.info("load config.properties url is null. filePath="+CONF_PATH);
				return;
			}
			// getFile returns a percent-encoded path, and URLDecoder turns '+' into a space, so
			// '+' is escaped first to keep it literal. For example, "/a+b%20c/config.properties"
			// becomes "/a+b c/config.properties".
			File file = new File(URLDecoder.decode(url.getFile().replace("+", "%2B"), "UTF-8"));
			if(!file.exists()){
				//没有文件
				logger.info("no find config file config.properties，program will use the default param .");
			}
			else{
				if(prop==null){
					prop = new Properties();
					FileInputStream in = new FileInputStream(file);
					try {
						prop.load(in);
					} finally {
						in.close();
					}
				}
			}
			// Also reached when the file does not exist; prop then stays null, and every lookup
			// returns its default.
			beeninit = true;
		} catch (Exception e) {
			logger.info("config:"+e.getMessage());
		}
		logger.info("load config.protperties from classpath success .");
	}
	
	/**
	 * 获取单例类
	 * @return
	 */
	synchronized public static ConfigUtil getInstance(){
		if(cons==null)
			cons = new ConfigUtil();
		return cons;
	}
	
	/**
	 * 获取配置参数
	 * @param attrKey
	 * @param defValue
	 * @return
	 */
	public String getConfigPara(String attrKey,String defValue){
		String str = "";
		// Before a successful init every key yields defValue.
		if(!beeninit){
			logger.info("config.protperties file not been init.");
			return defValue;
		}
		try {
			if(prop != null){
				// A key that is present with an empty value returns the empty string, not
				// defValue.
				str = (prop.get(attrKey)==null?defValue:(String)prop.get(attrKey));
			}
			else{
				//没有配置文件时使用默认值
				str = defValue;
			}
		} catch (Exception e) {
			logger.info("get config param failed ."+e.getMessage());
		}
		return str;
	}
	
	public static void main(String[] args) {
	}
}
