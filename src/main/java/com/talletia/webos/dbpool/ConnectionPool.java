/*
 * Database connection pool contract: a DataSource that also reports its name, kind code, size
 * limits, free count, connection settings and charset, and hands out connections that fail with
 * DBException.
 */
package com.talletia.webos.dbpool;

import java.sql.Connection;

import javax.sql.DataSource;

public interface ConnectionPool extends DataSource
{

	/**
	 * PoolManager compares this value against the DBType codes.
	 */
	public int getType();
	public String getPoolName();
	public int getMax();
	public int getMin();
	public String getUrl();
	public String getUsername();
	public String getpassWord();
	public int getFree();
	
	public String getDBDriver();
	
	public String getCharset() ;
	
	public Connection getConection()throws DBException;
	
}
