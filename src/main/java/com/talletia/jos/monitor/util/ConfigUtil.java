/*
 * Builds a MonitorConfigEntity for one module from the monitor XML file. Each public getter passes
 * a fixed node path to getMonitorInfo. That method reads the isactive flag, the sample cycle, the
 * keep time and the list of alarmevent children. Nothing is cached, so every call selects the
 * nodes again and returns a new entity. A bad alarm event setting throws IllegalArgumentException
 * out of the call.
 */
package com.talletia.jos.monitor.util;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;

import java.util.List;

/**
 * Reads the monitor settings for each module from com/talletia/zxjosmonitor.xml.
 */
public class ConfigUtil {
	
	static JOSLogger logger = com.talletia._utillog.JOSLogger
	.getLogger(com.talletia.jos.monitor.util.ConfigUtil.class);
	/**
	 * Obtained once when the class loads and shared by every call.
	 */
	static XmlConfig conf = XmlConfig.getInstance("com/talletia/zxjosmonitor.xml");
	private static String FTP_CONF = "/monitor/ftp";
	private static String DB_CONF = "/monitor/zxdb";
	private static String R01_CONF = "/monitor/r01";
	private static String SNMP_CONF = "/monitor/snmp";
	
	public static MonitorConfigEntity getFtpMonitorConfig(){
		return getMonitorInfo(FTP_CONF);
	}
	
	public static MonitorConfigEntity getDBMonitorConfig(){
		return getMonitorInfo(DB_CONF);
	}

	public static MonitorConfigEntity getR01MonitorConfig(){
		return getMonitorInfo(R01_CONF);
	}
	public static MonitorConfigEntity getSNMPMonitorConfig(){
		return getMonitorInfo(SNMP_CONF);
	}
	
	
	static MonitorConfigEntity getMonitorInfo(String nodename){
		
			logger.info("begin get "+nodename+" monitor config info ");
			MonitorConfigEntity cm = new MonitorConfigEntity();
			
			ConfigNode _node = conf.selectSingleNode(nodename);
			boolean _openflag = false;
			// The module is active only when isactive is exactly "true", with case mattering. A
			// missing node or attribute gives an inactive entity with MonitorConfigEntity's
			// defaults and no events.
			if(_node!=null){
				String _active = _node.getAttribute("isactive");
				if(_active==null){
					_openflag = false;
				}else{
					if("true".equals(_active)){
						_openflag = true;
					}else{
						_openflag = false;
					}
				}
			}
			
			cm.setActive(_openflag);
			
			if(_openflag){
				ConfigNode _node_2 = _node.selectSingleChildNode("samplecycle");
				// The default of 15 is used when the node is missing or blank; the value is also
				// needed below for the alarm check.
				long _st =15 ;
				if(_node_2==null){
					logger.warn(nodename+" samplecycle node is not exists ! defaultValue=15s");
				}else if(_node_2.getText()==null || _node_2.getText().trim().length()==0){
					logger.warn(nodename+" samplecycle value is null ! defaultValue=15s");
				}else{
					_st = Long.valueOf(_node_2.getText().trim());
				}
				cm.setSamplecycle(_st);
				
				ConfigNode _node_5 = _node.selectSingleChildNode("samplekeeptime");
				// The default here is 15 days, not the entity's 3. The text is not trimmed, so
				// surrounding spaces make Integer.valueOf throw NumberFormatException.
				int _dkt = 15;
				if(_node_5 != null && _node_5.getText()!=null){
					_dkt = Integer.valueOf(_node_5.getText());
				}
				cm.setSamplekeeptime(_dkt);
				List list = _node.selectChildNodes("alarmevent");

				if(list.size()<=0){
					logger.warn(nodename+" alarmevent node is not exists !");
				}
				
				ConfigNode tnode = null;
				for(int i=0;i<list.size();i++){
					AlarmEvent ae = new AlarmEvent();
					tnode = (ConfigNode)list.get(i);
					
					String aid = tnode.getAttribute("id");
					// An event without an id is skipped and never added to the list.
					if("".equals(aid)|| null==aid){
						logger.warn(nodename+" alarmevent attribute [id] is null ! ");
						continue;
					}
					ae.setId(aid);
					
					String alarmCyc = tnode.getAttribute("cycle");
					if("".equals(alarmCyc)|| null==alarmCyc ){
						alarmCyc= "60";
					}
					ae.setAlarmcycle(Long.valueOf(alarmCyc));
					
					
					// Example with the defaults: samplecycle 15 and trigtimes 3 give 45, so cycle
					// 60 passes while cycle 45 throws. One bad event aborts the whole call, and no
					// entity is returned.
					String trig = tnode.getAttribute("trigtimes");
					if("".equals(trig) || null == trig ){
						trig="3";
					}
					//the alarm cycle must be longer than trigtimes * samplecycle
					if( Long.valueOf(alarmCyc) <= Integer.valueOf(trig)*_st){
						logger.error(nodename+" Config is error. samplecycle * trigtimes <=  cycle");
						throw new IllegalArgumentException(nodename+" Config is error. samplecycle * trigtimes <=  cycle !");
						
					}
					ae.setTrigtimes(Integer.valueOf(trig));
					
					String alarmcode = tnode.getAttribute("alarmcode");
					// Without alarmcode the event keeps AlarmEvent's own value. A missing
					// alarmlevel or alarmtype below is skipped in the same way, without a warning.
					if(!("".equals(alarmcode)|| null==alarmcode)){
						ae.setAlarmcode(Integer.valueOf(alarmcode));
					}else{
						logger.warn("get config alarmcode is null. alarmcode:"+alarmcode);
					}
					
					String alarmlevel = tnode.getAttribute("alarmlevel");
					if(!("".equals(alarmlevel)|| null==alarmlevel)){
						ae.setAlarmlevel(Long.valueOf(alarmlevel));
					}

					String alarmtype = tnode.getAttribute("alarmtype");
					if(!("".equals(alarmtype)|| null==alarmtype)){
						ae.setAlarmType(Integer.valueOf(alarmtype));
					}
					
					boolean enable;
					// Enabled only when the attribute is exactly "true".
					if(tnode.getAttribute("enable")==null){
						enable = false;
					}else{
						enable = ("true".equals(tnode.getAttribute("enable"))) ? true:false;
					}
					ae.setEnable(enable);

					cm.getList().add(ae);
				}
			}
			
			logger.info(" get "+nodename+" config info end");
			return cm;
		
	}	
	
	public static void main(String[] arg){
		
	}
}
