package com.talletia.zxywpub;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>Title: 数据库连接池</p>
 * 保存连接池监控信息
 */
public class DBManagerBean implements Serializable 
{
	/**
	 * Pool this snapshot describes; printed as given in toString, so null shows as "null".
	 */
	private String poolName;
	
	private int poolSize;
	
	private int freeNum;
	
	private int busyNum;
	
	/**
	 * 失败累计次数
	 */
	private int totalFailNum;
	
	/**
	 * 失败次数
	 */
	private int FailNum;
	
	/**
	 * Items must be Strings, since toString casts each one and any other type throws
	 * ClassCastException.
	 */
	private ArrayList failSql = new ArrayList();
	
	private int timeOutNum = 0;
	
	/**
	 * 超时SQL累计
	 */
	private int totalTimeOutNum = 0;
	
	private ArrayList timeOutSql = new ArrayList();
	
	/**
	 * 告警次数
	 */
	private int warnTimes = 0;
	
	/**
	 * 事件次数
	 */
	private int eventTimes = 0;
	
	/**
	 * 平均空闲时间 
	 */
	private long avgFreeTime = 0;
	
	/**
	 * 平均繁忙时间
	 */
	private long avgBusyTime = 0;

	/**
	 * @return the avgBusyTime
	 */
	public long getAvgBusyTime() {
		return avgBusyTime;
	}

	/**
	 * @param avgBusyTime the avgBusyTime to set
	 */
	public void setAvgBusyTime(long avgBusyTime) {
		this.avgBusyTime = avgBusyTime;
	}

	/**
	 * @return the avgFreeTime
	 */
	public long getAvgFreeTime() {
		return avgFreeTime;
	}

	/**
	 * @param avgFreeTime the avgFreeTime to set
	 */
	public void setAvgFreeTime(long avgFreeTime) {
		this.avgFreeTime = avgFreeTime;
	}

	/**
	 * @return the busyNum
	 */
	public int getBusyNum() {
		return busyNum;
	}

	/**
	 * @param busyNum the busyNum to set
	 */
	public void setBusyNum(int busyNum) {
		this.busyNum = busyNum;
	}

	/**
	 * @return the failSql
	 */
	public ArrayList getFailSql() {
		return failSql;
	}

	/**
	 * @param failSql the failSql to set
	 */
	public void setFailSql(ArrayList failSql) {
		// Stores the caller's list itself, so later changes to that list show up here; null prints
		// as an empty failSql.
		this.failSql = failSql;
	}

	/**
	 * @return the freeNum
	 */
	public int getFreeNum() {
		return freeNum;
	}

	/**
	 * @param freeNum the freeNum to set
	 */
	public void setFreeNum(int freeNum) {
		this.freeNum = freeNum;
	}

	/**
	 * @return the poolName
	 */
	public String getPoolName() {
		return poolName;
	}

	/**
	 * @param poolName the poolName to set
	 */
	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	/**
	 * @return the poolSize
	 */
	public int getPoolSize() {
		return poolSize;
	}

	/**
	 * @param poolSize the poolSize to set
	 */
	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}

	/**
	 * @return the failNum
	 */
	public int getFailNum() {
		return FailNum;
	}

	/**
	 * @param failNum the failNum to set
	 */
	public void setFailNum(int failNum) {
		FailNum = failNum;
	}

	/**
	 * @return the totalFailNum
	 */
	public int getTotalFailNum() {
		return totalFailNum;
	}

	/**
	 * @param totalFailNum the totalFailNum to set
	 */
	public void setTotalFailNum(int totalFailNum) {
		this.totalFailNum = totalFailNum;
	}

	/**
	 * @return the totalTimeOutNum
	 */
	public int getTotalTimeOutNum() {
		return totalTimeOutNum;
	}

	/**
	 * @param totalTimeOutNum the totalTimeOutNum to set
	 */
	public void setTotalTimeOutNum(int totalTimeOutNum) {
		this.totalTimeOutNum = totalTimeOutNum;
	}

	/**
	 * @return the timeOutNum
	 */
	public int getTimeOutNum() {
		return timeOutNum;
	}

	/**
	 * @param timeOutNum the timeOutNum to set
	 */
	public void setTimeOutNum(int timeOutNum) {
		this.timeOutNum = timeOutNum;
	}

	/**
	 * @return the timeOutSql
	 */
	public ArrayList getTimeOutSql() {
		return timeOutSql;
	}

	/**
	 * @param timeOutSql the timeOutSql to set
	 */
	public void setTimeOutSql(ArrayList timeOutSql) {
		// Same sharing as setFailSql; null prints as an empty timeOutSql.
		this.timeOutSql = timeOutSql;
	}
	
	/**
	 * @return the eventTimes
	 */
	public int getEventTimes() {
		return eventTimes;
	}

	/**
	 * @param eventTimes the eventTimes to set
	 */
	public void setEventTimes(int eventTimes) {
		this.eventTimes = eventTimes;
	}

	/**
	 * @return the warnTimes
	 */
	public int getWarnTimes() {
		return warnTimes;
	}

	/**
	 * @param warnTimes the warnTimes to set
	 */
	public void setWarnTimes(int warnTimes) {
		this.warnTimes = warnTimes;
	}

	/**
	 * Builds "key=value" pairs joined by '&', list items joined by '#', e.g. failSql ["a","b"]
	 * gives "failSql=a#b". warnTimes, eventTimes, avgFreeTime and avgBusyTime are not part of this
	 * text.
	 */
	public String toString()
	{
		String sql = "";
		if (failSql != null && failSql.size() > 0)
		{
			for (int i=0; i<failSql.size(); i++)
			{
				String _s = (String)failSql.get(i);
				sql = sql + _s + "#";
			}
			// Drops the '#' added after the last item; only reached for a non-empty list, so the
			// length is at least 1.
			sql = sql.substring(0, sql.length()-1);
		}
		
		String sql1 = "";
		if (timeOutSql != null && timeOutSql.size() > 0)
		{
			for (int i=0; i<timeOutSql.size(); i++)
			{
				String _s = (String)timeOutSql.get(i);
				sql1 = sql1 + _s + "#";
			}
			sql1 = sql1.substring(0, sql1.length()-1);
		}
		return "poolName=" + poolName + "&poolSize=" + poolSize +
		       "&freeNum=" + freeNum + "&busyNum=" + busyNum + "&" +
		       "totalFailNum=" + totalFailNum + "&FailNum=" + FailNum + "&timeOutNum=" + timeOutNum + "&" +
		       "totalTimeOutNum=" + totalTimeOutNum + "&failSql=" + sql + "&timeOutSql=" + sql1;
	}
}
