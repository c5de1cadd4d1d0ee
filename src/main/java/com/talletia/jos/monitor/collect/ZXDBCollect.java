/*
 * Declares the contract for reading database connection pool statistics. The single-pool methods
 * take a pool name, while the plural methods take no argument and return arrays or lists.
 * collecting and immediateInfo return DBManagerBean records for one pool or for many, and
 * avgFreeTime and avgBusyTime come in per-pool long and raw Map forms. isStart reports whether
 * collection is running. No implementation is shown, so behaviour on unknown pool names is set by
 * implementers.
 */
package com.talletia.jos.monitor.collect;

import com.talletia.zxywpub.DBManagerBean;

import java.util.List;
import java.util.Map;

public interface ZXDBCollect {
	// 连接池占用的信息
	public int getPoolSize(String pool);// 连接池的大小
	public int getFreeNum(String pool);// 空闲连接的数量
	public int getBusyNum(String pool);// 正在使用的连接数量
	public int getTotalFailedNum(String pool);// 所有失败连接的数量
	public int getFailedNum(String pool);// 线程启动以来执行失败的SQL个数
	public String[] getFailedSql(String pool);// 线程启动以来失败的SQL语句
	public int getTotalTimeOutNum(String pool);// 所有SQL执行超时的个数
	public int getTimeOutNum(String pool);// 线程启动以来超时的SQL个数
	public String[] getTimeOutSql(String pool);// 线程启动以来SQL执行超时的SQL语句
	public String[] getPoolNames();// 数据库连接池名称
	public int[] getPoolSizes();// 连接池的大小
	public int[] getFreeNums();// 空闲连接的数量
	public int[] getBusyNums();// 正在使用的连接数量
	public int[] getTotalFailedNums();// 所有失败连接的数量
	public int[] getFailedNums();// 线程启动以来执行失败的SQL个数
	public String[][] getFailedSqls();// 线程启动以来失败的SQL语句
	public int[] getTotalTimeOutNums();// 所有SQL执行超时的个数
	public int[] getTimeOutNums();// 超时的SQL个数
	public String[][] getTimeOutSqls();// 线程启动以来所有SQL执行超时的SQL语句
	public boolean isStart();// 判断数据库连接池信息采集进程是否开启
	// 单次采集
	public DBManagerBean collecting(String pool);
	// 跟踪采集
	public List<DBManagerBean> collecting();

	public DBManagerBean immediateInfo(String pool);
	public List<DBManagerBean> immediateInfo();

	public long avgFreeTime(String pool);// 空闲时间
	public long avgBusyTime(String pool);
	public Map avgFreeTime();// 空闲时间
	public Map avgBusyTime();
	
}
