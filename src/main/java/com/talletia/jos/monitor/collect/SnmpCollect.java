/*
 * Lists queries for SNMP module start state and per-level cycle alarm counts, plus a cycle reset.
 */
package com.talletia.jos.monitor.collect;

public interface SnmpCollect
{
	public boolean isModuleStart();

	public int getCycleAlarmNumByLevel(int level);

	public void resetCycleVar();
}
