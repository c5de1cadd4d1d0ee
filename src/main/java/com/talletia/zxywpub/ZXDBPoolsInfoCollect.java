package com.talletia.zxywpub;

/**
 * 用于取数据库连接池信息。
 */
public interface ZXDBPoolsInfoCollect {

	/**
	 * 获取所有的数据库连接池名称
	 * 
	 * @return 连接池名称数组
	 */
	public String[] getPoolNames();

	/**
	 * 获取某套连接池的容量
	 * 
	 * @return 该连接池的容量
	 */
	public int getPoolSize(String poolName);
	
	/**
	 * 获取某套连接池内当前空闲连接数
	 * 
	 * @return 该连接池内空闲连接数
	 */
	public int getFreeNum(String poolName);
	
	/**
	 * 获取某套连接池内当前所使用的连接数
	 * 
	 * @return 该连接池内正在使用的连接数
	 */
	public int getBusyNum(String poolName);
	
	/**
	 * 获取某套连接池的总的超时连接个数
	 * 
	 * @return 本连接池超时的连接个数
	 */
	public int getTotalTimeOutNum(String poolName);

}
