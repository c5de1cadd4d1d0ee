/*
 * Per-pool alarm counters, created and stored by CounterManager. The increment and reset methods
 * synchronize on the counter; the plain getters and setters do not, so mixing them with concurrent
 * increments can lose updates.
 */
package com.talletia.jos.monitor.util;

public class FtpCounter {
	
	private String ftpId;
	private int alarmTN =0; 
	private int alarmNU =0; 
	private String cycleStart;
	
	public int getAlarmNU() {
		return alarmNU;
	}
	public void setAlarmNU(int alarmNU) {
		this.alarmNU = alarmNU;
	}
	public int getAlarmTN() {
		return alarmTN;
	}
	public void setAlarmTN(int alarmTN) {
		this.alarmTN = alarmTN;
	}
	public String getFtpId() {
		return ftpId;
	}
	public void setFtpId(String ftpId) {
		this.ftpId = ftpId;
	}
	public synchronized void addAlarmTN() {
		this.alarmTN+= 1;
	}
	public synchronized void resetAlarmTN() {
		this.alarmTN= 0;
	}
	public synchronized void addAlarmNU() {
		this.alarmNU+= 1;
	}
	public String getCycleStart() {
		return cycleStart;
	}
	public void setCycleStart(String cycleStart) {
		this.cycleStart = cycleStart;
	}
	
}
