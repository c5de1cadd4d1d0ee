/*
 * Bean holding one module's alarm event settings, with getters and setters and no logic. Until a
 * setter replaces them, alarm code, level and type keep the initial values below, and enable is
 * false, so an event stays off until setEnable(true).
 */
package com.talletia.jos.monitor.util;

/**
 * One alarmevent of a module in com/talletia/zxjosmonitor.xml, as ConfigUtil reads it.
 */
public class AlarmEvent {
	private String id;
	//告警周期(秒)
	private long alarmcycle;
	//一个告警周期内触发告警的次数
	private int trigtimes;
	/**
	 * Initial values kept unless a setter replaces them: code 801010, level 3, type 2.
	 */
	private int alarmcode = 801010;
	private long alarmlevel = 3;
	private int alarmType = 2;
	private boolean enable = false;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public long getAlarmcycle() {
		return alarmcycle;
	}
	public void setAlarmcycle(long alarmcycle) {
		this.alarmcycle = alarmcycle;
	}
	public int getTrigtimes() {
		return trigtimes;
	}
	public void setTrigtimes(int trigtimes) {
		this.trigtimes = trigtimes;
	}
	public int getAlarmcode() {
		return alarmcode;
	}
	public void setAlarmcode(int alarmcode) {
		this.alarmcode = alarmcode;
	}
	public long getAlarmlevel() {
		return alarmlevel;
	}
	public void setAlarmlevel(long alarmlevel) {
		this.alarmlevel = alarmlevel;
	}
	public int getAlarmType() {
		return alarmType;
	}
	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
