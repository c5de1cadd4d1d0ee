package com.talletia.webos.dbpool;

/**
 * 数据库信息
 */
public class DBInfo {
	public String driver;

	public String url;

	/**
	 * The constructor does not set this field; it stays 0 until assigned.
	 */
	public byte result;

	public int module;


	/**
	 * 创建一个新的实例 DBInfo
	 * 
	 * @param driver - 驱动名.
	 * @param url - 连接URL.
	 * @param module - 模块标识.
	 */
	public DBInfo(String driver, String url, int module) {
		super();
		this.driver = driver;
		this.url = url;
		this.module = module;
	}

}
