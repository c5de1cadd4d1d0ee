/*
 * Reads operation types and operation logs from the database through connection helpers inherited
 * from zxdb_access. Each result comes back as a flat Vector whose rows are GetActionNamerows (2)
 * or GetLogrows (7) elements wide. GetLog caps output at 2000 rows and records whether the cap was
 * reached, for IsOverFlag to report afterwards. Connection, statement and result set live in
 * instance fields that every call resets, so calls on one instance should not overlap.
 */
package com.talletia.zxywpub;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

public class statist extends zxdb_access
{
	/**
	 * Reset at the start of each GetLog; true only after it returned the full 2000 rows.
	 */
	private boolean overflag = false;

	/**
	* 字段名前缀
	*/
	protected static String DBMacro04="";
	/**
	* 字段名后缀
	*/
	protected static String DBMacro05="";


	/**
	 * Kept as a field so the error path can print the last statement when Debug is 1.
	 */
	private String  sSql ="";
	private java.sql.Connection myconn=null;   // Connection for DBS program
	private java.sql.Statement  mystmt=null; //  Statment for DBS program

	private java.sql.ResultSet result = null;


/**
 获取业务操作类型
*/

	public Vector GetActionName(String sSerkey) throws ZXYWException 
	{
	  Vector vRet = new Vector();
	  try
		{

        // Clears handles from any earlier call so the finally block closes only this call's
        // objects.
        myconn = null; mystmt = null; result = null;
        myconn = super.dbconn(smpconnstr);
		   		//sSerkey  for getting the service type name.
		   	sSql = "select opertype,description from "+ DBzxin + "oper_type where servicekey=?" ;

		    java.sql.PreparedStatement pstmt = myconn.prepareStatement(sSql);
		    mystmt = pstmt;
		    pstmt.setString(1, sSerkey);
		    result = pstmt.executeQuery();

		    while(result.next())
		    {
	    		// Each row adds two elements: the operation type, then its description passed
	    		// through turnoutstr.
	    		vRet.add(result.getString(1).trim());   //oper type
		    	vRet.add(super.turnoutstr(result.getString(2).trim()));   //name

		    }
			result.close();
			mystmt.close();
		}
		catch(Exception ex)
		{
						// Query failures return an empty vector with code 702 instead of throwing,
						// unlike GetLog.
						errorCode=702;
						vRet.clear();
						if(Debug==1) System.err.println("GetActionName():"+sSql);
						System.err.println("statist.GetActionName():"+ex.getMessage());
		}
		finally
		{
	        try {
						if (result != null) result.close();
						if (mystmt != null) mystmt.close();
					}
				catch(java.sql.SQLException e) {}
	        try {
						if (myconn != null)  super.dbfree(myconn,smpconnstr);
					}
				catch(Exception e)
					{
						// A release failure throws, overriding the normal return.
						errorCode=701;
						Strmsg ="Conn DB Err: "+e.getMessage();
						throw new ZXYWException("GetActionName(): "+Strmsg);
        	}
		}
	  vRet.trimToSize();
	  return vRet;
	}

/**
 每条记录的字段数
*/
	public int GetActionNamerows()
	{
     int listrows =2;
	 return listrows;
	}

/**
 获取操作日志信息
*/
public Vector GetLog(String sOpername,String sServicekey,String sBeginTime,String sEndTime, String sAction, String sHostname) throws ZXYWException
	{

	  int rowcount=0;
	  int maxcount=2000;

      overflag=false;
	  Vector bRet = new Vector();
	  try
		{
		  myconn = null; mystmt = null; result = null;
		  // An empty key selects the oper_all_log table.
		  if ( sServicekey.equals("")) sServicekey="all";
		  myconn = super.dbconn(smpconnstr);
		  Vector params = new Vector();
		   	// The key becomes part of a table name, so everything except letters, digits and
		   	// underscore is stripped; "sms-1" gives oper_sms1_log.
		   	sSql = "select "+DBMacro04+"a.opername"+DBMacro05+","+DBMacro04+"a.servicekey"+DBMacro05+",b.description,"+DBMacro04+"a.description"+DBMacro05+",a.opertime,a.result,a.hostname from "+ DBzxin + "oper_"+sServicekey.replaceAll("[^A-Za-z0-9_]","")+"_log a,"+ DBzxin + "oper_type b where a.opertype=b.opertype and a.servicekey=b.servicekey";

		  if(!sOpername.equals(""))
		  {
			  sSql =sSql + " and a.opername=?";
			  params.add(sOpername);
		  }

		  if(!sBeginTime.equals(""))
		  {
			  // Both bounds are bound whenever a begin time is given; params must stay in the same
			  // order as the placeholders appended.
			  sSql =sSql + " and a.opertime>=? and a.opertime<=?";
			  params.add(sBeginTime);
			  params.add(sEndTime);
		  }

		  // A non-numeric action throws NumberFormatException, which is reported as ZXYWException.
		  if(!sAction.equals("")) sSql = sSql + " and a.opertype="+Integer.parseInt(sAction.trim())+"";

		  if(!sHostname.equals(""))
		  {
			  sSql = sSql + " and a.hostname=?";
			  params.add(sHostname);
		  }

		  sSql=sSql +" order by a.opertime desc";

		  java.sql.PreparedStatement pstmt = myconn.prepareStatement(sSql);
		  mystmt = pstmt;
		  pstmt.setMaxRows(maxcount);
		  for(int k=0;k<params.size();k++)
		  {
			  pstmt.setString(k+1,(String)params.get(k));
		  }
		  result = pstmt.executeQuery();

		  while(result.next())
			  {

			   bRet.add(super.turnoutstr(result.getString(1).trim()));  //opername;
			   bRet.add(result.getString(2).trim());
			   bRet.add(super.turnoutstr(result.getString(3).trim()));   //opertype;
			   bRet.add(super.turnoutstr(result.getString(4).trim()));   //description;
			   bRet.add(result.getString(5).trim()); //opertime

			   // Result code 1 maps to 成功, any other value to 失败.
			   bRet.add(result.getInt(6)==1?"成功":"失败");    //result;
			   bRet.add(result.getString(7).trim());   //hostname
					rowcount++;
					if(rowcount>=maxcount) break;
				}
			    result.close();
			    mystmt.close();
				// Exactly 2000 rows sets overflag even when no further rows exist.
				if(rowcount>=maxcount) overflag=true;
		}
		catch(Exception ex)
		{
						errorCode=702;
						bRet.clear();
						if(Debug==1) System.err.println("GetLog():"+sSql);
						throw new ZXYWException("statist.GetLog():"+ex.getMessage());
		}
		finally
		{
	        try {
						if (result != null) result.close();
						if (mystmt != null) mystmt.close();
					}
				catch(java.sql.SQLException e) {}
	        try {
						if (myconn != null)  super.dbfree(myconn,smpconnstr);
					}
				catch(Exception e)
			    {
						errorCode=701;
						Strmsg ="Conn DB Err: "+e.getMessage();
		        throw new ZXYWException("GetLog(): "+Strmsg);
        	}
		}
	  bRet.trimToSize();
	  return bRet;
	}




/**
 每条记录的字段数
*/
	public int GetLogrows()
	{
     int listrows =7;
	 return listrows;
	}

    /**
	* 得到是否超出记录数
	*/

		public boolean IsOverFlag()
	{
		return overflag;
	}


}
