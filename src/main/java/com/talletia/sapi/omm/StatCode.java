/*
 * Int codes naming statistic items, numbered 1 to 14 with no gaps. All of them fall inside the 1
 * to 80 range that StatData's first constructor accepts for statCode.
 */
package com.talletia.sapi.omm;

public class StatCode
{

	/**
	 * 接收到的SMPOP总条数统计 <br>
	 * 如AP在SMP框架中为此统计项的收集次数
	 */
	public static final int STAT_RECIEVE_SMPOP = 1;
	
	/**
	 * Success and failure counterparts of STAT_RECIEVE_SMPOP, with the consecutive codes 2 and 3.
	 */
	public static final int STAT_EXE_SMPOP_SUCCESS = 2;
	public static final int STAT_EXE_SMPOP_FAIL = 3;
	
	/**
	 * 消息队列中的消息条数统计
	 */
	public static final int STAT_MSGNUM = 4;
	/**
	 * CPU利用率统计（%）
	 */
	public static final int STAT_CPURATE = 5;
	
	/**
	 * 磁盘剩余空间统计（M）
	 */
	public static final int STAT_FREEDISKSIZE = 6;
	
	/**
	 * 磁盘剩余空间统计（%）
	 */
	public static final int STAT_FREEDISKRATE = 7;
	
	/**
	 * 数据库剩余空间统计（M）
	 */
	public static final int STAT_DBFREESPACE_SIZE = 8;
	
	/**
	 * 数据库剩余空间统计（%）
	 */
	public static final int STAT_DBFREESPACE_RATE = 9;
	
	/**
	 * 内存剩余空间统计（M）
	 */
	public static final int STAT_FREE_MEM_SIZE = 10;
	
	/**
	 * 内存剩余空间统计（%）
	 */
	public static final int STAT_FREE_MEM_RATE = 11;
	
	/**
	 * 网络拥塞统计
	 */
	public static final int STAT_NETHEAVY = 12;
	
	/**
	 * IO非常忙
	 */
	public static final int STAT_IOBUSY = 13;
	
	/**
	 * 等待IO时间比例统计（%）
	 */
	public static final int STAT_WAITIO = 14;
}
