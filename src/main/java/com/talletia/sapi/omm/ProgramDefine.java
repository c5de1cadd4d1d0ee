package com.talletia.sapi.omm;

/**
 * Program编号定义
 *
 */
public class ProgramDefine
{
	/**
	 * 告警发送线程
	 */
	public static final int PNO_ALARM_SOU = 2;
	
	/**
	 * 告警管理线程
	 */
	public static final int PNO_ALARM_MNG = 3;
	
	/**
	 * 统计收集线程
	 */
	public static final int PNO_STAT_SOU = 200;
	
	/**
	 * 统计管理线程
	 */
	public static final int PNO_STAT_MNG = 201;
	
	/**
	 * AP应用服务
	 */
	public static final int PNO_AP_APP = 203;
	
	/**
	 * MC应用服务
	 */
	public static final int PNO_MC_APP = 204;
}
