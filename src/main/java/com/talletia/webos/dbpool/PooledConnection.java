package com.talletia.webos.dbpool;

/**
 * 提供连接属性的接口
 */
public interface PooledConnection {

	/**
	 * 
	 * @return -true 表示空闲 -false 表示正在被使用
	 */
	public boolean isCheckin();

	/**
	 * 
	 * @return - false 表示空闲 - true 表示正在被使用
	 */
	public boolean isCheckout();

	/**
	 * 
	 * @return - 上次签出时间戳
	 */
	public long getLastCheckoutTime();

	/**
	 * 
	 * @return - 上次签入时间戳
	 */
	public long getLastCheckinTime();

	/**
	 * 
	 * @return - 该连接所属的连接池
	 */
	public ConnectionPool getPool();

	/**
	 * 
	 * @return 得到创建时间戳
	 */
	public long getCreateTime();
}
