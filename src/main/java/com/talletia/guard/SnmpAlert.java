/*
 * Raises and clears a web-protection alarm as SNMP traps. Both methods look up the webprotect
 * config node on every call. They do nothing if the node is absent or if its enable attribute is
 * not true. Otherwise they read the code, level and type attributes, using fixed fallbacks, and
 * pass them to WebServerSnmpAgentTrap. Callers share one instance from getInstance, which holds no
 * state of its own.
 */
package com.talletia.guard;

import com.talletia.guard.util.Logger;
import com.talletia.snmp.WebServerSnmpAgentTrap;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;

/**
 * Sends SNMP traps for web protection, configured by the /general/alarm/webprotect node of
 * com/talletia/snmp.xml.
 */
public class SnmpAlert {
	private static Logger logger = Logger.getInstance();
	private static SnmpAlert instance = null;
	
	private SnmpAlert() {
		
	 }
	/**
	 * 
	 * @return SnmpAlert
	 */
	public static SnmpAlert getInstance(){
		// Created on the first call and reused afterwards.
		if(instance==null)
			instance = new SnmpAlert();
		return instance;
	}
	
	public void doAlarm(String msg){
		// The node is read afresh on each alarm rather than cached in this class.
		XmlConfig _instance = XmlConfig.getInstance ("com/talletia/snmp.xml");
        ConfigNode webprotect = _instance.selectSingleNode ("/general/alarm/webprotect");
        if (webprotect == null)
        {
            logger.info("Not config webprotect, do nothing.");
            return;
        }
        //告警功能开启
        boolean enable = ConfigTypeUtil.isTrueIgnoreCase (webprotect.getAttributeOrNullIfUnfound ("enable"));
        // Only an enable value that reads as true sends a trap; otherwise the method returns
        // without logging anything.
        if (enable)
        {
        	 //告警码
            int _alarmcode = ConfigTypeUtil.toInt (webprotect.getAttributeOrNullIfUnfound ("alarmcode"), 8025700);
            //告警级别
            int _level = ConfigTypeUtil.toInt (webprotect.getAttributeOrNullIfUnfound ("level"), 3);
            //告警类型
            int _type = ConfigTypeUtil.toInt (webprotect.getAttributeOrNullIfUnfound ("type"), 2);
            
            logger.info ("...begin send SNMP alarm msg.");
            WebServerSnmpAgentTrap.trap(_alarmcode, _level, _type, msg,0,0,0);
            logger.info ("...send SNMP alarm msg end.");
        }
	}
	
	//恢复告警
	public void doRestorAlarm(long alarmOccurTime,long alarmRestoreTime){
		XmlConfig _instance = XmlConfig.getInstance ("com/talletia/snmp.xml");
        ConfigNode _webprotect = _instance.selectSingleNode ("/general/alarm/webprotect");
        if (_webprotect == null)
        {
            logger.info("Not config webprotect, do nothing.");
            return;
        }
        //启用恢复告警
        boolean enable = ConfigTypeUtil.isTrueIgnoreCase (_webprotect.getAttributeOrNullIfUnfound ("enable"));
        if (enable)
        {
        	//恢复告警码(默认是8025800)
            int _restorecode = ConfigTypeUtil.toInt (_webprotect.getAttributeOrNullIfUnfound ("restorecode"), 8025800);
              //告警级别
            int _level = ConfigTypeUtil.toInt (_webprotect.getAttributeOrNullIfUnfound ("level"), 3);
            //告警类型
            int _type = ConfigTypeUtil.toInt (_webprotect.getAttributeOrNullIfUnfound ("type"), 2);
            
            logger.info ("...begin send SNMP restorealarm msg.");
            // Both times are passed through unchanged, in whatever unit the caller used.
            WebServerSnmpAgentTrap.Restore(_restorecode, _level, _type, alarmOccurTime, alarmRestoreTime,1,1);
            logger.info ("...send SNMP restorealarm msg end.");
        }
	}
	
	public static void main(String[] args) {
	}

}
