/*
 * Holds string prefixes that are set once, when the class loads, from the database type the
 * connection pool reports for the DBALIAS alias.
 */
package com.talletia.omm;

import com.talletia.sapi.db.ConnectionPool;
import com.talletia.zxywpub.ConnectionPoolImpl;

public class Global
{
	public static String DBALIAS = "scp1";

	public static String DBUzxin = "zxin.";
	public static String DBUzxinsys = "zxinsys.";
	public static String DBUzxincharge = "zxincharge.";
	public static String DBUxsmp = "xsmp.";

	static{
		init();
	}

	public Global(){
	}

	/**
	 * For DB_SYBASE each prefix gains a .dbo. segment, so "zxin." becomes "zxin.dbo.". DB_ORACLE
	 * restores the plain forms, and any other type keeps the current values. On failure the stack
	 * trace is printed and the prefixes stay unchanged.
	 */
	public static void init()
	{
		try{
			ConnectionPool dbPool = ConnectionPoolImpl.getInstance();
			int dbType = dbPool.getDbType(DBALIAS);
			// 1 = Sybase, 2 = Oracle
			if (dbType==ConnectionPool.DB_SYBASE){
				System.out.println("DBTYPE=SYBASE");
				DBUzxin="zxin.dbo.";
				DBUzxinsys="zxinsys.dbo.";
				DBUzxincharge="zxincharge.dbo.";
				DBUxsmp="xsmp.dbo.";
			}else if (dbType==ConnectionPool.DB_ORACLE){
				System.out.println("DBTYPE=ORACLE");
				DBUzxin="zxin.";
				DBUzxinsys="zxinsys.";
				DBUzxincharge="zxincharge.";
				DBUxsmp="xsmp.";
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
