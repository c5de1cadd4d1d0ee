/*
 * Loads the SNMP alarm field labels for the configured language from the XML config once, at
 * construction, and serves them by key. The constructor runs init, which reads the language type
 * attribute and the text of six child nodes under /config/Snmp/language into a Properties table.
 * getResourceValue only reads that table, so config changes made after construction are not seen
 * by an existing instance.
 */
package com.talletia.webos.snmp.alarm;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;

import java.util.Properties;

public class LocalLanguage {
	static JOSLogger log = JOSLogger.getLogger(LocalLanguage.class);
	
	Properties prop = null;
	
	String language;
	
	public LocalLanguage() {
		init();
	}

	/**
	 * 调用此方法(key为表示节点文字)，即可返回相应语言的name
	 * @param key information,position,hostname,deviceid,code,description
	 * @return
	 */
	public String getResourceValue(String key) {
		// Returns null for any key other than the six loaded in init.
		return prop.getProperty(key);
	}
	
	private void init() {
		XmlConfig config = XmlConfig.getInstance();
		ConfigNode _languageNode = config.selectSingleNode("/config/Snmp/language");
		// The language value is only kept and logged; it does not decide which nodes are read.
		language = ConfigTypeUtil.toString(_languageNode.getAttribute("type"), "zh");
		log.trace("snmp language: " + language);
		prop = new Properties();

		
		prop.setProperty("information", ConfigTypeUtil.toString(config.selectSingleNode("/config/Snmp/language/information").getText(),""));
		prop.setProperty("position", ConfigTypeUtil.toString(config.selectSingleNode("/config/Snmp/language/position").getText(),""));
		prop.setProperty("hostname", ConfigTypeUtil.toString(config.selectSingleNode("/config/Snmp/language/hostname").getText(),""));
		prop.setProperty("deviceid", ConfigTypeUtil.toString(config.selectSingleNode("/config/Snmp/language/deviceid").getText(),""));
		prop.setProperty("code", ConfigTypeUtil.toString(config.selectSingleNode("/config/Snmp/language/code").getText(),""));
		prop.setProperty("description", ConfigTypeUtil.toString(config.selectSingleNode("/config/Snmp/language/description").getText(),""));
		
	}
	
	/**
	 * Prints three of the loaded labels for a manual check of the config.
	 */
	public static void main(String args[]){
		LocalLanguage lan = new LocalLanguage();
		System.out.println(lan.getResourceValue("information"));
		System.out.println(lan.getResourceValue("position"));
		System.out.println(lan.getResourceValue("description"));
		
	}
}
