/*
 * Sends an SNMP trap for a module's alarm event when the monitor XML enables it. alarmTrap looks
 * up the first alarmevent under /monitor/<module> whose id matches eventID and takes that node's
 * code, level, type and enable flag.
 */
package com.talletia.jos.monitor.util;

import com.talletia.snmp.WebServerSnmpAgentTrap;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;

import java.util.List;

public class MonitorAlarm {
	private static MonitorAlarm instance;
	private XmlConfig monitorCONFIG;
	
	private MonitorAlarm() {
		monitorCONFIG = XmlConfig.getInstance("com/talletia/zxjosmonitor.xml");
	}
	
	public synchronized static MonitorAlarm getInstance() {
		if (instance == null) {
			instance = new MonitorAlarm();
		}
	
		return instance;
	}
	
	public void alarmTrap(String modualName,String eventID,String msg){
		// If no node matches, _enable stays "false" and no trap is sent, so these defaults never
		// reach a trap.
		String _enable = "false";
		int _alarmCode = 801010;
		long _alarmLevel = 3; 
		int _alarmType = 2;
		List listNode = monitorCONFIG.selectNodes("/monitor/" + modualName + "/alarmevent");
		if(listNode != null){
			for(int i=0;i<listNode.size();i++){
				ConfigNode nodes = (ConfigNode)listNode.get(i);
				if(nodes != null && nodes.getAttribute("id") != null && nodes.getAttribute("id").equals(eventID)){
					// A matched node must carry alarmcode, alarmlevel and alarmtype as integers,
					// or Integer.valueOf throws NumberFormatException.
					_alarmCode = Integer.valueOf(nodes.getAttribute("alarmcode"));
					_alarmLevel = Integer.valueOf(nodes.getAttribute("alarmlevel"));
					_alarmType = Integer.valueOf(nodes.getAttribute("alarmtype"));
					_enable = nodes.getAttribute("enable");
					break;
				}
			}
		}
		// Unlike ConfigUtil, this check ignores case. A missing enable attribute gives null, which
		// sends no trap.
		if("true".equalsIgnoreCase(_enable)){
			WebServerSnmpAgentTrap.trap(_alarmCode, _alarmLevel, _alarmType, msg, 0, 0);
		}
	}
	

}
