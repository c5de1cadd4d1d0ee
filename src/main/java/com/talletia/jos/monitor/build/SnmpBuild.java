/*
 * Reads the per-level cycle alarm counts for levels 1 to 5 from the SNMP collector into a
 * DynamicBean, or returns null when the module is not started. Unlike R01Build, it does not call
 * resetCycleVar.
 */
package com.talletia.jos.monitor.build;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.monitor.collect.SnmpCollect;
import com.talletia.jos.monitor.util.DynamicBean;
import com.talletia.snmp.SnmpCollectImpl;

public class SnmpBuild
{
	static JOSLogger logger = JOSLogger.getLogger(SnmpBuild.class);

	public boolean isSnmpStart()
	{
		SnmpCollect _collect = SnmpCollectImpl.getInstance();
		return _collect.isModuleStart();
	}

	public DynamicBean collectMonitorEntrys()
	{
		SnmpCollect _collect = SnmpCollectImpl.getInstance();
		if (!_collect.isModuleStart()) {
			logger.info("Snmp module not start.");
			return null;
		}

		DynamicBean _bean = new DynamicBean();
		// An exception on any level stops the loop of reads, leaving the later levels unset in the
		// returned bean.
		try {
			_bean.setProperty("AlarmNumByLevel1", _collect
					.getCycleAlarmNumByLevel(1));
			_bean.setProperty("AlarmNumByLevel2", _collect
					.getCycleAlarmNumByLevel(2));
			_bean.setProperty("AlarmNumByLevel3", _collect
					.getCycleAlarmNumByLevel(3));
			_bean.setProperty("AlarmNumByLevel4", _collect
					.getCycleAlarmNumByLevel(4));
			_bean.setProperty("AlarmNumByLevel5", _collect
					.getCycleAlarmNumByLevel(5));
		} catch (Exception e) {
			logger.error(e);
		}

		return _bean;
	}

}
