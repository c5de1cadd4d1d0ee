/*
 * Reports the SNMP agent's state to the monitoring interface: whether WebServerSnmpAgent has an
 * instance, and the per-level alarm counts of the current cycle, which are read from and reset in
 * the agent's static fields. The singleton is created eagerly at class load.
 */
package com.talletia.snmp;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.monitor.collect.SnmpCollect;

public class SnmpCollectImpl implements SnmpCollect{
	private static JOSLogger logger = JOSLogger.getLogger(SnmpCollectImpl.class);
	private static SnmpCollectImpl instance = new SnmpCollectImpl();
	private SnmpCollectImpl(){}
	
	public static synchronized SnmpCollectImpl getInstance(){
		return instance;
	} 
	
	@Override
	public boolean isModuleStart() {
		if(null==WebServerSnmpAgent.getInstanceNotInvoke()){
			return false;
		}
		return true;
	}

	@Override
	public int getCycleAlarmNumByLevel(int level) {
		// Only levels 1 to 5 map to a counter; any other value, e.g. 0 or 6, logs a warning and
		// returns 0.
		if(level==1)
			return WebServerSnmpAgent.cycle_alarmLevel1_num;
		else if(level==2)
			return WebServerSnmpAgent.cycle_alarmLevel2_num;
		else if(level==3)
			return WebServerSnmpAgent.cycle_alarmLevel3_num;
		else if(level==4)
			return WebServerSnmpAgent.cycle_alarmLevel4_num;
		else if(level==5)
			return WebServerSnmpAgent.cycle_alarmLevel5_num;
		else{
			logger.warn("Unsuport level:"+level);
			return 0;
		}
	}

	@Override
	public void resetCycleVar() {
		// All five counters are zeroed under WebServerSnmpAgent.lock, so code holding the same
		// lock never sees a partial reset.
		synchronized (WebServerSnmpAgent.lock) {
			WebServerSnmpAgent.cycle_alarmLevel1_num = 0;
			WebServerSnmpAgent.cycle_alarmLevel2_num = 0;
			WebServerSnmpAgent.cycle_alarmLevel3_num = 0;
			WebServerSnmpAgent.cycle_alarmLevel4_num = 0;
			WebServerSnmpAgent.cycle_alarmLevel5_num = 0;
		}
	}
}
