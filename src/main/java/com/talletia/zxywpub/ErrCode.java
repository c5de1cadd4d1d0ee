/*
 * Holds string constants for error codes and their descriptions, grouped by area: database access,
 * logon, general parsing, operator rights and groups, and FTP. Each code constant is paired with a
 * same-named _DES constant that holds an English description in brackets. Codes start with ##ZX
 * and a five-digit number and end in a tab, so text placed after them stays apart. All are
 * compile-time constants, so any class that reads them holds its own copy of the value, and
 * changing a value means recompiling those classes too.
 */
package com.talletia.zxywpub;

/**
 * Has only static members and no state; nothing needs an instance.
 */
public class ErrCode
{
	// 统一DB错误码
	public static final String ZXDB_ERR_NO_POOL =                        "##ZX00001:\t";
	public static final String ZXDB_ERR_NO_POOL_DES =                    "[ No modal is found, reason:possibly misconfigured or connection established error ]";
	public static final String ZXDB_ERR_CREATE_CONNECTION =              "##ZX00002:\t";
	public static final String ZXDB_ERR_CREATE_CONNECTION_DES =          "[ Connection can't be established ,reason:possibly config.xml misconfigured,network broken or database server refusal]\t";
	public static final String ZXDB_ERR_FILE_CORRUPTION =                "##ZX00003:\t" ;
	public static final String ZXDB_ERR_FILE_CORRUPTION_DES =            "[Config data not readable,reason:possibly config.xml not exist or corrupted]" ;
	public static final String ZXDB_ERR_EXE_SQL =                        "##ZX00004:\t" ;
	public static final String ZXDB_ERR_EXE_SQL_DES =                    "[Execute sql on modals failed,reason:possibly table not created or network broken]" ;
	/**
	 * The database group goes on with ZX1 numbers and no colon. The text after the number is
	 * therefore colon-tab in some codes and a tab alone in others, so any match on the text must
	 * accept both forms.
	 */
	public static final String ZXDB_ERR_ACCESS_INIT =                    "##ZX10005\t";
	public static final String ZXDB_ERR_ACCESS_INIT_DES =                "[Access init error,possibly sql  problem or database abnormal]";
	public static final String ZXDB_ERR_GET_SCPLIST =                    "##ZX10006\t";
	public static final String ZXDB_ERR_GET_SCPLIST_DES =                "[Get scp list error,possibly sql  problem or database abnormal]";
	public static final String ZXDB_ERR_NO_AVAILABLE_CONN =              "##ZX10007\t";
	public static final String ZXDB_ERR_NO_AVAILABLE_CONN_DES =          "[No available connection,possibly sql  problem or database abnormal]";
	public static final String ZXDB_ERR_CONN_BROKEN =                    "##ZX10008\t";
	public static final String ZXDB_ERR_CONN_BROKEN_DES =                "[Connection broken,possibly network problem or database abnormal]";
	public static final String ZXDB_ERR_GET_STATEMENT =                  "##ZX10009\t";
	public static final String ZXDB_ERR_GET_STATEMENT_DES =              "[Get statement error,possibly network  problem or database abnormal]";
	public static final String ZXDB_ERR_GET_PREPARED_STATEMENT =         "##ZX10010\t";
	public static final String ZXDB_ERR_GET_PREPARED_STATEMENT_DES =     "[Get prepared statement error,possibly network  problem or database abnormal]";
	public static final String ZXDB_ERR_GET_CALLABLE_STATEMENT =         "##ZX10010\t";
	public static final String ZXDB_ERR_GET_CALLABLE_STATEMENT_DES =     "[Get callable statement error,possibly network  problem or database abnormal]";
	public static final String ZXDB_ERR_FREE_CONNECTION =                "##ZX10011\t";
	public static final String ZXDB_ERR_FREE_CONNECTION_DES =            "[Get callable statement error,possibly network  problem or database abnormal]";
	
	//登录错误码
	public static final String ZXLG_ERR_SERVICE_NOT_SUPPORT =			 "##ZX10001:\t" ;
	public static final String ZXLG_ERR_SERVICE_NOT_SUPPORT_DES =		 "[Service not supported to logon, reason:possibly zxin_webservice not registered]" ;
	public static final String ZXLG_ERR_HAVE_NO_RIGHTS =	             "##ZX10002:\t" ;
	public static final String ZXLG_ERR_HAVE_NO_RIGHTS_DES =			 "[User have no rights,authentication required]" ;
	public static final String ZXLG_ERR_SERVICEKEY_ILLEGAL =             "##ZX10003:\t" ;
	public static final String ZXLG_ERR_SERVICEKEY_ILLEGAL_DES =         "ServiceKey illegal,reason:serviceKey nullpointer]" ;
	public static final String ZXLG_ERR_QUERY_ONLINE =                   "##ZX10004\t" ;
	public static final String ZXLG_ERR_QUERY_ONLINE_DES =               "[SQLExeption occured when query online operator]" ;

	public static final String ZXLG_ERR_DEL_ONLINE = 					 "##ZX10005:\t" ;
	public static final String ZXLG_ERR_DEL_ONLINE_DES =				 "[SQLExeption occured when delete online operator]" ;
	public static final String ZXLG_ERR_CHECK_OPERATOR =			     "##ZX10006:\t" ;
	public static final String ZXLG_ERR_CHECK_OPERATOR_DES =             "[SQLExeption occured when check password]" ;
	public static final String ZXLG_ERR_INPUT_PARAM =			         "##ZX10007:\t" ;
	public static final String ZXLG_ERR_INPUT_PARAM_DES =                "[Illegal input parameter]" ;
	public static final String ZXLG_ERR_QUERY_GROUP = 			         "##ZX10008:\t" ;	
	public static final String ZXLG_ERR_QUERY_GROUP_DES =				 "[SQLException occured when query web group for operator]" ;
	public static final String ZXLG_ERR_COMMON_SQL =			         "##ZX10009:\t" ;
	public static final String ZXLG_ERR_COMMON_SQL_DES =                 "[Common SQLException]" ;

	// 一般错误码
	public static final String ZXPUB_ERR_PARSE =                         "##ZX20001:\t";//类型转换错误
	public static final String ZXPUB_ERR_PARSE_DES =                     "[Parse String to integer error]";//类型转换错误
	public static final String ZXPUB_ERR_PARSE_DATE =                    "##ZX20002\t";//类型转换错误
	public static final String ZXPUB_ERR_PARSE_DATE_DES =                "[Parse String to date error]";//类型转换错误

	// 权限错误码
	public static final String ZXPV_ERR_SORT_OP =                        "##ZX20003:\t";
	public static final String ZXPV_ERR_SORT_OP_DES =                    "[Sort operator error,reason:possibly index out of bounds";
	public static final String ZXPV_ERR_FIND_FORBID =                    "##ZX20004:\t";
	public static final String ZXPV_ERR_FIND_FORBID_DES =                "[Find forbid funcs error]";
	public static final String ZXPV_ERR_DEL_GRPGROUP =                   "##ZX20005\t";//删除操作员组
	public static final String ZXPV_ERR_DEL_GRPGROUP_DES =               "[Delete operator group error]";//删除操作员组
	public static final String ZXPV_ERR_ADD_OPER =                       "##ZX20006\t";//添加操作员
	public static final String ZXPV_ERR_ADD_OPER_DES =                   "[Add operator error,possibly sql  problem or database abnormal]";//添加操作员
	public static final String ZXPV_ERR_DEL_OPER =                       "##ZX20007\t";//删除操作员
	public static final String ZXPV_ERR_DEL_OPER_DES =                   "[Delete operator error,possibly sql  problem or database abnormal]";//删除操作员
	public static final String ZXPV_ERR_UNLOCK_OPER =                    "##ZX20008\t";//解锁操作员
	public static final String ZXPV_ERR_UNLOCK_OPER_DES =                "[Unlock operator error,possibly sql  problem or database abnormal]";//解锁操作员
	public static final String ZXPV_ERR_QUERY_OPER =                     "##ZX20009\t";//获取操作员信息
	public static final String ZXPV_ERR_QUERY_OPER_DES =                 "[Get operator information error,possibly sql  problem or database abnormal]" ;//获取操作员信息
	public static final String ZXPV_ERR_UPDATE_OPER =                    "##ZX20010\t";//更新操作员信息
	public static final String ZXPV_ERR_UPDATE_OPER_DES =                "[Update operator information error,possibly sql  problem or database abnormal]";//更新操作员信息	
	/**
	 * ZX20017 and ZX20018 appear here, before ZX20011 to ZX20016 below, so the series is not in
	 * file order. Check the whole range before picking a new number; the highest ZX2 value in use
	 * is ZX20021.
	 */
	public static final String ZXPV_ERR_GET_GROUP =                      "##ZX20017\t";//获取操作员组
	public static final String ZXPV_ERR_GET_GROUP_DES =                  "[Get group by service error,possibly sql  problem or database abnormal]";//获取操作员组
	public static final String ZXPV_ERR_SIGNOUT_OPER =                   "##ZX20018\t";//注销操作员
	public static final String ZXPV_ERR_SIGNOUT_OPER_DES =               "[Get group by service error,possibly sql  problem or database abnormal]" ;//注销操作员	
	// 操作员组
	public static final String ZXPV_ERR_GRPDEFQRY_OPER =                 "##ZX20011\t";
	public static final String ZXPV_ERR_GRPDEFQRY_OPER_DES =             "[Query  rights group error,possibly sql  problem or database abnormal]";
	public static final String ZXPV_ERR_GET_FUNC_OPERGRP =               "##ZX20012\t";
	public static final String ZXPV_ERR_GET_FUNC_OPERGRP_DES =           "[Get function by oper group id error,possibly sql  problem or database abnormal]";
	public static final String ZXPV_ERR_GET_FUNC_FUNCGRP =               "##ZX20013\t";
	public static final String ZXPV_ERR_GET_FUNC_FUNCGRP_DES =           "[Get function by function group id error,possibly sql  problem or database abnormal]";
	public static final String ZXPV_ERR_GET_FUNCGROUP =                  "##ZX20014\t";
	public static final String ZXPV_ERR_GET_FUNCGROUP_DES =              "[Get function group id error,possibly sql  problem or database abnormal]";
	public static final String ZXPV_ERR_AUTHORIZE_GROUP =                "##ZX20015\t";
	public static final String ZXPV_ERR_AUTHORIZE_GROUP_DES =            "[Authorize rights to operator error,possibly sql  problem or database abnormal]";
	public static final String ZXPV_ERR_GET_OPER_BY_RIGHT =              "##ZX20016\t";
	public static final String ZXPV_ERR_GET_OPER_BY_RIGHT_DES =          "[Get operator by rights group error,possibly sql  problem or database abnormal]";
	public static final String ZXPV_ERR_UPDATE_OPERATOR_GROUP =			 "##ZX20019\t";
	public static final String ZXPV_ERR_UPDATE_OPERATOR_GROUP_DES =		 "[Update operator group error,possibly sql  problem or database abnormal]";
	public static final String ZXPV_ERR_DEL_OPERATOR_GROUP =  			 "##ZX20020\t";
	public static final String ZXPV_ERR_DEL_OPERATOR_GROUP_DES = 		 "[Delete operator group error,possibly sql  problem or database abnormal]";
	public static final String ZXPV_ERR_ADD_OPERATOR_GROUP =   			 "##ZX20021\t";
	public static final String ZXPV_ERR_ADD_OPERATOR_GROUP_DES =    	 "[Add operator group error,possibly sql  problem or database abnormal]";
	// FTP相关错误码
	public static final String ZXFTP_ERR_COMMON_IO =                     "##ZX30001\t";
	public static final String ZXFTP_ERR_COMMON_IO_DES =                 "[File or IO error,possibly sql  problem or database abnormal]";
	public static final String ZXFTP_ERR_LIST_FILE =                     "##ZX30002\t";
	public static final String ZXFTP_ERR_LIST_FILE_DES =                 "[List file error,possibly sql  problem or database abnormal]";
	public static final String ZXFTP_ERR_LIST_DIR =                      "##ZX30003\t";
	public static final String ZXFTP_ERR_LIST_DIR_DES =                  "[List directory error,possibly sql  problem or database abnormal]";
	public static final String ZXFTP_ERR_FILE_EXIST =     	             "##ZX30004\t";
	public static final String ZXFTP_ERR_FILE_EXIST_DES =   	         "[Get file existence state error,possibly sql  problem or database abnormal]";

	/**
	 * Bare prefixes with no number and no tab, ending in a hyphen so a further suffix can follow.
	 * They share the ##ZX start with every code above, so a test for "##ZX" alone matches both
	 * kinds.
	 */
	public static final String ZXDB_ERROR ="##ZXDB-ERROR-";
	public static final String ZXDB_WARN ="##ZXDB-WARN-";
}
