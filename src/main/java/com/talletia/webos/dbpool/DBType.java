/*
 * Integer codes for database kinds; PoolManager checks pool types against the Sybase and XBASE
 * codes to choose the dbo. prefix.
 */
package com.talletia.webos.dbpool;

public interface DBType {
	
	public static int DBTYPE_OTHER=0;
	public static int DBTYPE_SYBASE=1;
	public static int DBTYPE_ORACLE=2;
	public static int DBTYPE_XBASE=3;
	public static int DBTYPE_SQLSERVER=4;
	public static int DBTYPE_MYSQL=6;
	
	public static int DBTYPE_EBASE4 = 8;
}
