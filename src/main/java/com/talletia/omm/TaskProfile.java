package com.talletia.omm;

/**
 * statCode has room for 80 codes, and statNum says how many are used, so it must stay between 0
 * and 80.
 */
public class TaskProfile {
	/**
	 * 任务id.
	 */
	public int taskId;
	/**
	 * 采样模式：  
	 * 0 模块支持的所有业务模式
	 * 1 指定业务（由serviceKey字段指定）
	 */
	public int mode;
	/**
	 * 所有业务模式
	 */
	public static final int MODE_ALLSERVICE = 0;
	/**
	 * 指定业务
	 */
	public static final int MODE_SERVICE = 1;
	
	/**
	 * 数据采集周期.
	 */
	public int gatherInterval;
	
	/**
	 * 数据上送周期.
	 */
	public int reportInterval;
	
	/**
	 * 需要统计的业务（mode=1时有效）或模块及其版本（mode=0时有效）唯一性标识.
	 */
	public String serviceKey;
	
	/**
	 * 统计项数最大80.
	 */
	public int statNum;
	
	/**
	 * 统计项
	 */
	public int[] statCode = new int[80];

}
