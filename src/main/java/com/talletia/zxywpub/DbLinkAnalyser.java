/*
 * Diagnoses a configured database pool by running one SQL statement or stored procedure a given
 * number of times and returning a plain-text trace of timestamps, row counts, affected rows,
 * procedure outputs or error messages. Each pass either opens a connection directly through
 * DriverManager with the pool's URL and properties or borrows one through the inherited dbconn. It
 * then classifies the SQL by its leading keyword and releases every resource before the next pass.
 * Procedure calls use a '#'-suffixed parameter spec split apart by getCalledSql and getParamList.
 */
package com.talletia.zxywpub;

import com.talletia._utillog.JOSLogger;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;
import java.util.StringTokenizer;

public class DbLinkAnalyser extends zxdb_access
{  
	private static JOSLogger logger = JOSLogger.getLogger(DbLinkAnalyser.class);
	/**
	 * 获取数据库连接字串
	 * @param dbpool 数据库连接池
	 * @return url
	 */	 
	private String getUrl(String dbpool)
	{
		DBConnectionManager manager = DBConnectionManager.getInstance();
		return manager.getUrl(dbpool);
	}
	
	/**
	 * 获取数据库连接的用户名和密码
	 * @param dbpool 数据库连接池
	 * @return 连接属性
	 */	 
	private Properties getUserAndPwd(String dbpool)
	{
		DBConnectionManager manager = DBConnectionManager.getInstance();
		return manager.getProp(dbpool);
	}
	
	/**
	 * 获取存储过程的名字，根据'#'剔除参数
	 * @return 存储过程的全称
	 * @param sql 存储过程的全称
	 */
	private String getCalledSql(String sql)
	{
		// Everything before the first '#' goes to prepareCall; a string without '#' is used whole.
		int index = sql.indexOf("#");
		if(index >= 0)
		{
			return sql.substring(0,index);
		}
		return sql;
	}
	
	/**
	 * 获取'#'之后以逗号分隔的参数列表
	 */
	private ArrayList getParamList(String sql)
	{
		int index = sql.indexOf("#");
		// A '#' at index 0 is treated like no '#' at all and yields an empty list, so no
		// parameters get bound.
		if(index <= 0)
		{
			return new ArrayList();
		}
		ArrayList list = new ArrayList();
		String para = sql.substring(index+1,sql.length());
		// Tokens are trimmed, and StringTokenizer drops empty tokens, so "?,,1" yields two entries
		// and shifts every later parameter position.
		StringTokenizer tok = new StringTokenizer(para, ",");
		while(tok.hasMoreTokens())
		{
			list.add(tok.nextToken().trim());
		}
		return list;
		
	}

	/**
	 * 测试数据连接
	 * 参数：
	 * @param dbpool ：连接池
	 * @param sql : 执行SQL或存储过程：存储过程是 call proc_search_instpool，或call  proc_zxaddrshow_getcode(?,?,1,'A')#?,?,?,?
	 * @param usepool：是否使用数据库连接池
	 * @param times 执行语句次数
	 * @param addr IP地址
	 * @param opername 操作员
	 * @return String 执行过程信息或错误信息
	 */
	public String  linkCheck(String dbpool,String sql,boolean usepool,int times, String addr, String opername)throws Exception
	{
		Statement stmt = null;
		CallableStatement cstmt = null;
	    Connection conn = null;
	    ResultSet rset = null;
	    StringBuffer outmsg = new StringBuffer(); 
	    // Both lookups go through the DBConnectionManager singleton, so a direct connection uses
	    // the pool's own URL and login properties.
	    String linkUrl = getUrl(dbpool);
	    Properties prop = getUserAndPwd(dbpool);
	    long startTime = System.currentTimeMillis();
	    // With times zero or negative the loop never runs: an empty trace is returned, yet the
	    // summary log line is still written.
	    for(int i = 1;i <= times;i++)
	    {
	        outmsg.append("times:"+i+"\n");
	        try
	        {	  
	            outmsg.append("START TO CONNECT : "+Calendar.getInstance().getTime().toString()+"\n");
	            if(!usepool)
	            {
	            	// Sets the JVM-wide DriverManager login timeout to 10 seconds before the
	            	// direct connection attempt.
	            	DriverManager.setLoginTimeout(10);
		            conn = DriverManager.getConnection(linkUrl,prop);	
	            	
	            }
	            else
	            {
	            	conn = super.dbconn(dbpool);
	            	
	            }
	            outmsg.append("CONNECT OVER: "+Calendar.getInstance().getTime().toString()+"\n");
	            long startQueryTime;
	            long endQueryTime;
	            // Classification uses the trimmed, lowercased prefix: select counts rows one by
	            // one, update or delete reports the update count, and anything else, including
	            // insert, takes the procedure path.
	            if(sql.trim().toLowerCase().startsWith("select"))
	            {
	            	int recCount = 0;
	            	startQueryTime = System.currentTimeMillis();
	            	outmsg.append("START  TO SQL QUERY: "+Calendar.getInstance().getTime().toString()+"\n");
	            	stmt = conn.createStatement();
	        		rset = stmt.executeQuery(sql);
	        		while(rset.next())
	        		{
	        			recCount++;
	        		}
	            	outmsg.append(" SQL QUERY OVER: "+Calendar.getInstance().getTime().toString()+"\n");
	            	endQueryTime = System.currentTimeMillis();
	            	outmsg.append("QUERY TIME:"+(endQueryTime - startQueryTime)+" ms\n");
	            	outmsg.append("FOUND RECORD(S) IN TOTAL:"+recCount+"\n");
	            }
	            else if(sql.trim().toLowerCase().startsWith("update") || sql.trim().toLowerCase().startsWith("delete"))
	            {
	            	
	            	outmsg.append("START TO SQL EXECUTE"+Calendar.getInstance().getTime().toString()+"\n");
	            	stmt = conn.createStatement();
	            	int ret = stmt.executeUpdate(sql);
	            	outmsg.append("SQL EXECUTE OVER:"+Calendar.getInstance().getTime().toString()+"\n");
	            	outmsg.append("AFFECTED RECORD: "+ret+"\n");
	            }
	            else
	            {
					outmsg.append("START TO EXECUTE PROCEDURE "+Calendar.getInstance().getTime().toString()+"\n");
					String calledSql = this.getCalledSql(sql);
	                cstmt = conn.prepareCall(calledSql);
	                ArrayList plist = this.getParamList(sql);
	                // List position t maps to JDBC parameter t+1. A token without '?' is an input:
	                // quoted as 'A' it is bound as the string A with its first and last characters
	                // stripped, otherwise it is parsed as an int, and a non-numeric token throws
	                // and ends this pass. A token with '?' registers an output, VARCHAR if it
	                // contains a quote and INTEGER otherwise; "?,'?',5" gives an int out at 1, a
	                // string out at 2 and binds 5 at 3.
	                for(int t = 0 ; t < plist.size();t++)
	                {
	                	String pv = (String)plist.get(t);
	                	if(pv.indexOf("?")<0)
	                	{
	               		
	                		if(pv.indexOf("'")>=0)
	                		{
	                			cstmt.setString(t+1,pv.substring(1,pv.length()-1));
	                		}
	                		else
	                		{
	                			cstmt.setInt(t+1,Integer.parseInt(pv));
	                		}
	                	}
	                	else
	                	{
	               		
		                	if(pv.indexOf("'")>=0)
		                	{
		                		cstmt.registerOutParameter(t+1,Types.VARCHAR);
		                	}
		                	else
		                	{
		                		cstmt.registerOutParameter(t+1,Types.INTEGER);
		                	}
	                	}
	                }
	                  	               
					// How outputs are read depends on text in the URL: Oracle and SQL Server read
					// registered out parameters by index after execution, while Sybase-style URLs
					// read them from the first row of the returned result set.
					if(linkUrl.indexOf("oracle") >= 0) //oracle
		            {
	                	cstmt.executeQuery();
	                	for(int t = 0 ; t < plist.size();t++)
	                	{
	                		String pv = (String)plist.get(t);
	                		if(pv.indexOf("?")>=0)
	                		{
	                			if(pv.indexOf("'")>=0)
	                			{
	                				outmsg.append("OUTPUT="+cstmt.getString(t+1));
	                			}
	                			else
	                			{
	                				outmsg.append("OUTPUT="+cstmt.getInt(t+1)+"\n");
	                			}
	                		}
	                	}
	                }
					else if(linkUrl.indexOf("sybase") >= 0 || linkUrl.indexOf("xbase") >= 0)//sybase
					{
						// 输出参数按顺序从结果集读取
						int pos = 1;
	                	ResultSet set = cstmt.executeQuery();
	                	if(set.next())
	                	{
	                		
		                	// pos advances only on output tokens, so out values are expected as
		                	// consecutive columns in list order; for "1,?,'?'" column 1 is read as
		                	// the int and column 2 as the string.
		                	for(int t = 0 ; t < plist.size();t++)
		                	{
		                		String pv = (String)plist.get(t);
		                		if(pv.indexOf("?")>=0)
		                		{
		                			if(pv.indexOf("'")>=0)
		                			{
		                				outmsg.append("OUTPUT="+set.getString(pos)+"\n");
		                				pos++;
		                			}
		                			else
		                			{
		                				outmsg.append("OUTPUT="+set.getInt(pos)+"\n");
		                				pos++;
		                			}
		                		}
	                		
		                	}
	                	}
	                	else
	                	{
	                		outmsg.append("NO RESULTS ARE FETCHED BY PROCEDURE\n");
	                		
	                	}
					}
					else if(linkUrl.indexOf("sqlserver") >= 0)
					{
						cstmt.execute();
	                	for(int t = 0 ; t < plist.size();t++)
	                	{
	                		String pv = (String)plist.get(t);
	                		if(pv.indexOf("?")>=0)
	                		{
	                			if(pv.indexOf("'")>=0)
	                			{
	                				outmsg.append("OUTPUT="+cstmt.getString(t+1)+"\n");
	                			}
	                			else
	                			{
	                				outmsg.append("OUTPUT="+cstmt.getInt(t+1)+"\n");
	                			}
	                		}
	                	}
					}
	                outmsg.append("EXECUTE PROCEDURE OVER,"+Calendar.getInstance().getTime().toString()+"\n");
	        	}
	        }catch(Exception e)
	        {
	          // Any failure, including a failed connect, is appended as its message and the loop
	          // continues with the next pass.
	          outmsg.append(e.getMessage()+"\n");
			}
			finally 
			{				
				// Resources are nulled after closing so a later pass's finally won't close them
				// again; an exception from close itself propagates out of linkCheck.
				if(rset != null)
				{
					rset.close();
					rset = null;
				}
				if(stmt != null)
				{
					stmt.close();
					stmt = null;
				}
				if(cstmt != null)
				{
					cstmt.close();
					cstmt = null;
				}
				if(conn!=null)
				{					
					// A pooled connection is handed back with dbfree rather than closed; only
					// direct connections are closed here.
					if(usepool)
					{
						super.dbfree(conn,dbpool);
						
					}
					else
					{
						conn.close();
						conn = null;
					}
				}
	        }
	    }
	    long endTime = System.currentTimeMillis();
	    
	    // The logged time spans all passes, including connecting and releasing, from before the
	    // first connect to after the last release.
	    logger.info("  addr="+addr+"  opername="+opername+"  sql="+sql+"  times="+times+"  use pool="+usepool+"  time="+(endTime-startTime)+"ms");
	    return outmsg.toString();
	}
}
