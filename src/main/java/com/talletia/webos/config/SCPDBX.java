/*
 * Holds one database connection pool's settings as raw Strings with no parsing or checks. Each
 * String is null until it is filled in, while connection$$info starts as an empty HashMap and
 * comment starts as the literal "comment".
 */
package com.talletia.webos.config;

import java.util.HashMap;
import java.util.Map;

class SCPDBX
{
	String comment="comment";
	/**数据库名称(db_application*/
	String scpid = null;
	
	/**数据库连接池中最大连接数*/
	String maxconn = null;
	
	/**数据库连接池中最小连接数*/
	String minconn = null;
	
	/**数据库连接池超时*/
	String timeout = null;
	
	/**数据库连接取出超时*/
	String checkoutTimeout =null;
	
	/**默认sql*/
	String default_check_sql = null;

	/**warnErrorSQL*/
	String warnErrorSQL = null;
	
	/**printSQLTrace*/
	String  sql$printSQLTrace  = null;
	
	/**SQLTraceFilter*/
	String sql$$SQLTraceFilter  = null;
	
	/**defaultUser*/
	String  connection$defaultUser  = null;
	
	/**url*/
	String connection$$url  = null;
	
	/**info*/
	Map connection$$info  = new HashMap();

	
	
	
	
	/**
	 * Lists every setting except comment, in field order. The info map is printed through its own
	 * toString, so an empty map shows as {}.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[scpid=").append(scpid).
		append(",maxconn=").append(maxconn).
		append(",minconn=").append(minconn).
		append(",timeout=").append(timeout).
		append(",checkoutTimeout=").append(checkoutTimeout).
		append(",default_check_sql=").append(default_check_sql).
		append(",warnErrorSQL=").append(warnErrorSQL).
		append(",sql$printSQLTrace=").append(sql$printSQLTrace).
		append(",sql$$SQLTraceFilter=").append(sql$$SQLTraceFilter).
		append(",connection$defaultUser=").append(connection$defaultUser).
		append(",connection$$url=").append(connection$$url).
		append(",connection$$info=").append(connection$$info).
		append("]");
		return sb.toString();
	}
}
