/*
 * Reads the socket module's settings from the XML configuration under /config/WinMgt. It builds
 * the local module profile with order 0 and one remote profile per module node with orders from 1.
 * It also fills a request-to-response event map. Addresses, ports and connect options are read
 * only when SocketManager.connectType is CONNECTTYPE_JAVA, so connectType must be set before these
 * loaders run.
 */
package com.talletia.webos.socketr01;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class R01Config {
   static JOSLogger logger = JOSLogger.getLogger(R01Config.class);

   static _ModuleProfileImpl loadProfileLocal() {
		_ModuleProfileImpl result = null;
		XmlConfig _config = XmlConfig.getInstance();

		// The general node is used without a null check, so it must exist in the configuration.
		ConfigNode _general = _config.selectSingleNode("/config/WinMgt/general");
		
		result = new _ModuleProfileImpl();
		result.order = 0;
		result.names = ConfigTypeUtil.toString(_general.getAttribute("name"), "general");
		result.iModule = ConfigTypeUtil.toInt(_general.getAttribute("module"), 133);
		result.iPost = ConfigTypeUtil.toInt(_general.getAttribute("postoffice"), 0);
        // Outside the Java connect type, ip, port and asserver keep the profile's own defaults.
        if(SocketManager.connectType == SocketManager.CONNECTTYPE_JAVA){
        	result.dwIP = ConfigTypeUtil.toString(_general.getAttribute("ip"), "localhost");
        	result.iPort = ConfigTypeUtil.toInt(_general.getAttribute("port"), 5000);
        	result.iAsServer = ConfigTypeUtil.toInt(_general.getAttribute("asserver"), 1);
        }
        
     logger.info("localProfile:"+result.toString());
		return result;
	}
	
	static _ModuleProfileImpl[] loadProfileRemote() {
		_ModuleProfileImpl[] result = null;
		XmlConfig _config = XmlConfig.getInstance();

		List profileList = _config.selectNodes("/config/WinMgt/module");

		result = new _ModuleProfileImpl[profileList.size()];
		
		for(int i = 0; i < profileList.size(); i++) {
			ConfigNode _module = (ConfigNode)profileList.get(i);
			result[i] = new _ModuleProfileImpl();
            // Remote orders start at 1, so they never clash with the local profile's order 0.
            result[i].order = i+1;
            // The name is taken as given with no default, so a missing attribute leaves it null.
            result[i].names = _module.getAttribute("name");
			result[i].iModule = ConfigTypeUtil.toInt(_module.getAttribute("module"), 133);
			result[i].iPost = ConfigTypeUtil.toInt(_module.getAttribute("postoffice"), 0);
            if(SocketManager.connectType == SocketManager.CONNECTTYPE_JAVA){
                result[i].dwIP = ConfigTypeUtil.toString(_module.getAttribute("ip"), "localhost");
                result[i].iPort = ConfigTypeUtil.toInt(_module.getAttribute("port"), 5000);
                
        		// connectTo is changed only when the attribute reads as false, ignoring case; any
        		// other value keeps the profile's default.
        		if(ConfigTypeUtil.isFalseIgnoreCase(_module.getAttribute("connectTo"))){
        			result[i].connectTo = false;
        		}
        		result[i].localPno = ConfigTypeUtil.toInt(_module.getAttribute("localpno"), 0);
        		result[i].modulePno = ConfigTypeUtil.toInt(_module.getAttribute("modulepno"), 0);
            }
      logger.info("remoteProfile:"+result[i].toString());
		}
		
		//reject duplicate ip/port among modules that connect out
		Set _checkSet = new HashSet();
		if(SocketManager.connectType == SocketManager.CONNECTTYPE_JAVA){
			for (int i = 0; i < result.length; i++) {
				_ModuleProfileImpl module = result[i];
				if(module.connectTo){
					String _value = module.dwIP+"-"+module.iPort+"-"+module.connectTo;
					if(_checkSet.contains(_value)){
						logger.error("Duplicate ip,port,connectTo " + module.dwIP+","+module.iPort+","+module.connectTo);
						throw new RuntimeException("Duplicate ip,port,connectTo " + module.dwIP+","+module.iPort+","+module.connectTo);
					}
					_checkSet.add(_value);
				}
			}
		}
		
        return result;
	}
    
    /**
     * Missing req or rsp attributes become 0. A repeated req value overwrites the earlier pair,
     * since map put replaces existing keys.
     */
    static void loadIPTVEvent(Map eventMap){
        XmlConfig _config = XmlConfig.getInstance();

        List eventList = _config.selectNodes("/config/WinMgt/iptv_event/event");
        
        // With no event nodes the map is left exactly as passed in.
        if(eventList==null || eventList.size()==0){
            return;
        }
        
        for(int i=0;i<eventList.size();i++){
            ConfigNode _event = (ConfigNode)eventList.get(i);
            int _req = ConfigTypeUtil.toInt(_event.getAttribute("req"), 0);
            int _rsp = ConfigTypeUtil.toInt(_event.getAttribute("rsp"), 0);
            eventMap.put(new Integer(_req), new Integer(_rsp));
        }
        
    }
}
