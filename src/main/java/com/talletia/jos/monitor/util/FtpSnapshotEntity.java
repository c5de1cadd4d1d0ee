/*
 * Bean for a snapshot of one FTP pool, holding its address, connection counts and alarm counters,
 * with getters and setters and no logic. Nothing here ties the counts to each other; any relation
 * among maxNum, freeNum and activeNum comes only from whoever sets them.
 */
package com.talletia.jos.monitor.util;

/**
 * The state of one FTP pool at one moment, as FTPPoolBuild.getSnapshot builds it.
 */
public class FtpSnapshotEntity {
	private String id;
	private String ip;
	private int port;
	private int maxNum;
	private int freeNum;
	private int activeNum;
	//活动连接
	private String[] _start;
	//告警次数
	private int alarmNum;
	//本周期触发次数
	private int trigNum;
	//本告警周期的开始时间
	private String start;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public int getMaxNum() {
		return maxNum;
	}
	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}
	public int getFreeNum() {
		return freeNum;
	}
	public void setFreeNum(int freeNum) {
		this.freeNum = freeNum;
	}
	public int getActiveNum() {
		return activeNum;
	}
	public void setActiveNum(int activeNum) {
		this.activeNum = activeNum;
	}
	/**
	 * get_start and set_start hand over the array itself, so a caller changing its elements
	 * changes this snapshot.
	 */
	public String[] get_start() {
		return _start;
	}
	public void set_start(String[] _start) {
		this._start = _start;
	}
	public int getAlarmNum() {
		return alarmNum;
	}
	public void setAlarmNum(int alarmNum) {
		this.alarmNum = alarmNum;
	}
	public int getTrigNum() {
		return trigNum;
	}
	public void setTrigNum(int trigNum) {
		this.trigNum = trigNum;
	}
	/**
	 * start is a plain String, not a date; it holds whatever text the setter is given.
	 */
	public String getStart() {
		return start;
	}
	public void setStart(String start) {
		this.start = start;
	}
}
