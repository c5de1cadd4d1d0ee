/*
 * Integer codes for database types. Callers compare getDBType and getVerDatabase results against
 * these to pick vendor-specific SQL.
 */
package com.talletia.zxywpub;

/**
 * ZXYW平台数据库类型代码定义,getDBType()时返回相对应代码
 * 
 * 
 */
public class DBCode {
	public static final int SysbaseCode = 1;

	public static final int OracleCode = 2;

	public static final int XbaseCode = 3;

	public static final int SqlServerCode = 4;

	public static final int HsqlDBCode = 5;

	public static final int MySqlCode = 6;

	public static final int DhssCode = 7;
	
	public static final int Ebase4Code = 8;
}
