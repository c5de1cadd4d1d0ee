/*
 * Plain holder for one alarm event's settings, with package-private fields filled directly by code
 * in this package; toString prints every field for logging.
 */
package com.talletia.jos.monitor.sample;

/**
 * 告警的监控项: one /monitor/r01/alarmevent, as R01Sample reads it.
 */
class ALARMEVENT {
	String id;
	//告警周期(秒)
	int cycle;
	//一个周期内的触发次数
	int trigtimes;
	String alarmcode;
	String alarmlevel;
	String alarmtype;
	boolean enable;

	public String toString() {
		return "[ALARMEVENT:id=" + id + ",cycle=" + cycle + ",trigtimes=" + trigtimes
				+ ",alarmcode=" + alarmcode + ",alarmlevel=" + alarmlevel + ",alarmtype=" + alarmtype
				+ ",enable=" + enable + "]";
	}
}
