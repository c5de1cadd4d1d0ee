/*
 * Extends zxdb_access with message texts for error codes of 1000 and above, and with a method that
 * writes one row into a per-service operation log table. Codes below 1000 go to the superclass
 * getStrmsg. writeLog takes a pooled connection through dbconn and returns it through dbfree,
 * using the same smpconnstr key for both.
 */
package com.talletia.zxywpub;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * 所有zxin10业务数据库operation的基类
 * 默认其他方法从zxdb_Access继承来
 * 函数名、功能及输入输出参数请详见于zxdb_Access
 * 
 *
 */
public class YwAccess extends zxdb_access
{
	protected String DByewu="";
	protected String DBscp="";
    protected final static String YWSERKEY="all";
    protected final static String YWSERKDB="zxinsys";
    /**
     * 显示错误内容的语言
     * @param ierrors      int 错误代码
     * @param language   int 语言 0 中文；1 英文
     * @return 错误信息
     */
	public String getStrmsg(int ierrors, int language)
	{
		if (ierrors < 1000)
		{
			return super.getStrmsg(ierrors, language);
		}
		
		String sRet = "";
		// Language 0 gives Chinese and 1 gives English; any other value returns the empty string.
		// Codes 1114 and 1115 exist only in the English table, so with language 0 they fall to the
		// default branch.
		if (language == 0)
		{
			//中文错误信息
			switch (ierrors)
			{
			case 1001:
				sRet = "操作成功。";

				break;
			case 1101:
				sRet = "该操作员组已经存在，新增操作失败!";

				break;
			
			case 1102:
				sRet = "新增操作员组失败!";

				break;
				
		    case 1111:
				sRet = "该操作员组已经不存在，更新操作失败!";

				break;
			case 1112:
				sRet = "该操作员组名称已经存在，更新操作失败!";

				break;
			case 1113:
				sRet = "修改操作员组失败!";

				break;
			default:
				sRet = "异常：";

				break;
			}
			
			sRet=super.turnoutstr(sRet);
		}
		else if (language == 1)
		{
			switch (ierrors)
			{
				case 1001:
					sRet = "Operation success";
		
					break;
				case 1101:
					sRet = "The Operator group you want to add already exists.";
		
					break;
				case 1102:
					sRet = "Add operator group failure.";
		
					break;
							
				case 1111:
					sRet = "The Operator group you want to modify does not exist.";
		
					break;
					
	  
				case 1112:
					sRet = "The Operator name already exist.";
		
					break;
				case 1113:
					sRet = "Modify operator group failure.";
			
					break;
				case 1114:
					sRet = "Add operator failure.";
		
					break;
					
			    case 1115:
					sRet = "Delete operator failure.";
			
					break;
				default:
					sRet = "Exception";
		
					break;
			}
		}

		return sRet;
	}
	
	/**
     * 获取错误信息(英文)
     * @param ierrors      int 错误代码
     * @return 错误信息
     */
	public String getStrmsg(int ierrors)
	{
		if (ierrors < 1000)
		{
			return super.getStrmsg(ierrors);
		}
		
		// Codes of 1000 and up always use the English table; for example, 1101 gives "The Operator
		// group you want to add already exists."
		return getStrmsg(ierrors, 1);
	}


	/**
     * 
     * 记录操作日志
     * @param NowOperid   String 当前操作员ID
     * @param NowOpername String 当前操作员名称
     * @param Client      String 客户端
     * @param servickey   String 业务模块号
     * @param opertype    String 操作类型
     * @param result      String 操作结果
     * @param Description String 备注
     */
	public void writeLog(String NowOperid,String NowOpername,String Client,String servickey,String opertype,String result,String Description) throws ZXYWException{
		Connection conn = null;
		PreparedStatement stmt = null;
	    String Nowtime;

	    String sql = null;
	    try {
			Nowtime=super.getCurrentDateTime();
			// The connection is taken before the table name is checked, so a bad service key still
			// reaches the finally block that hands the connection back.
			conn = super.dbconn(smpconnstr);
			// The table name is DBzxin + oper_ + key + _log, so key all gives oper_all_log after
			// the prefix. The key is checked because it is joined into the SQL text rather than
			// bound as a parameter.
			sql = " insert into "+DBzxin+"oper_"+checkTableKey(servickey)+"_log(operid,opername,opertime,hostname,servicekey,opertype,result,description) values(?,?,?,?,?,?,?,?)";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, NowOperid);
			stmt.setString(2, NowOpername);
			stmt.setString(3, Nowtime);
			stmt.setString(4, Client);
			stmt.setString(5, servickey);
			stmt.setString(6, opertype);
			stmt.setString(7, result);
			stmt.setString(8, Description);
			if(stmt.executeUpdate()<0){
				logger.error("##ZXDB-ERROR-10003:Operation log record failed!");
			}
		}
        catch (Exception e) {
        	logger.error("execute sql: "+sql);
            throw new ZXYWException("##ZXDB-ERROR-10003", "Operation log record failed!", e);
        }
        finally {
        	try {
    			if (stmt != null) stmt.close();
    		}
    		catch (Exception e) {stmt = null;}
    		try {
    			if (conn != null) super.dbfree(conn,smpconnstr);
    		}
    		catch (Exception e) {logger.error(e);}
        }
	}

	// the service key forms part of the log table name, so it must be a plain identifier
	private static String checkTableKey(String servickey){
		// \w+ accepts one or more ASCII letters, digits or underscores; null and the empty string
		// are rejected.
		if (servickey == null || !servickey.matches("\\w+")) {
			throw new IllegalArgumentException("invalid service key: " + servickey);
		}
		return servickey;
	}

	public String getSerkey(){
		
		return this.YWSERKEY;
	}
	
}
