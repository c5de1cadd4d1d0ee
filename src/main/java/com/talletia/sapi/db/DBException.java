package com.talletia.sapi.db;

import com.talletia.sapi.XSMPException;

/**
 * Error codes are the constants 8000 to 8032 below, for use with the int constructors.
 */
public class DBException extends XSMPException {

    public static final int DB_CONIFG_FILE_NOT_DEBUG = 8000;  //调试不用读取配置文件;
    public static final int DB_LOADED_CONNECTION_ERROR = 8001; //加载连接池错误:;
    public static final int DB_CONFIF_FILE_NOT_DATABASE = 8002;//没有定义数据库节点;
    public static final int DB_CONFIF_FILE_UNKNOWN = 8003;     //未知错误!;
    public static final int DB_GROUP_NOT_ALL_ACTIVE = 8004;    //数据库集合中不都出于ACTIVE状态!";
    public static final int DB_GROUP_UPDATE_ERROR = 8005;      //数据库集合更新错误;
    public static final int DB_GENERATE_UUID_ERROR = 8006;     //产生UUID错误(数据库发生故障):;

    public static final int DB_EXIT_DATABASE_POOL_ERROR = 8007; //退出数据库连接池失败: ;
    public static final int DB_REBUILD_DATABASE_POOL_ERROR = 8008; //重新构造数据库连接池失败: ";
    public static final int DB_BINDED_POOL_TO_J2EE_SERVER_ERROR = 8009; //绑定连接池到J2ee服务器服务失败(MySql): ;


    /**
     * Codes 8010 to 8022 reject individual configuration values.
     */
    public static final int DB_ALIAS_NAME_ERROR = 8010; //别名不能为空!;
    public static final int DB_JDBC_DRIVER_NAME_ERROR = 8011; //DbDriverName不能为空! 请参考sdk\\doc\\XSMP.db.xml.txt;
    public static final int DB_JDBC_DRIVER_LOADED_ERROR = 8012;  //加载驱动器失败。;

    public static final int DB_MAX_CONNECT_SET_ERROR = 8013; //MaxConnect参数配置不正确!;
    public static final int DB_IP_ADDRESS_SET_ERROR = 8014; //IP地址参数配置不正确 :;
    public static final int DB_USER_SET_ERROR = 8015; //用户用参数配置不正确:;
    public static final int DB_PASSWORD_SET_ERROR = 8016; //密码参数配置不正确:;
    public static final int DB_CHARSET_SET_ERROR = 8017; //CharSet不能为空并且为ISO_8859-1:;
    public static final int DB_DBCHARSET_SET_ERROR = 8018; //DbCharSet不能为空:;
    public static final int DB_HEARBEAT_SET_ERROR = 8019;//Hearbeat参数配置不正确:;

    public static final int DB_DBTYPE_SET_ERROR = 8020; //DBTYPE参数配置不正确:;
    public static final int DB_SELECT_MAX_ROWS_SET_ERROR = 8021; //SelectMaxRows参数配置不正确!;
    public static final int DB_GROUP_NO_SET_ERROR = 8022; //GroupNOCount参数配置不正确:;

    /**
     * Codes from 8023 onward report failures while using a connection rather than configuration
     * errors.
     */
    public static final int DB_GET_CONNECTION_ERROR = 8023; //联接数据库错误;
    public static final int DB_CONNECTION_IS_FULL_ERROR = 8024; //数据库连接已达到最大数;
    public static final int DB_GET_STATEMENT_ERROR = 8025;  //建立Statement失败;
    public static final int DB_FREE_STATEMENT_ERROR = 8026; //释放Statement失败:;
    public static final int DB_SELEECT_ERROR = 8027;  //数据库查询失败:;
    public static final int DB_SELEECT_NOT_ONE_EXCEPTION = 8028;//查询非一条记录:;
    public static final int DB_UPDATE_ERROR = 8029;           //数据库执行错误:;
    public static final int DB_GET_SEQUENCE_ERROR = 8030;     //数据库查询失败:;
    public static final int DB_SQL_BLOCK_ERROR = 8031;        //数据库执行失败:;
    public static final int DB_HEARBEAT_ERROR = 8032;        //数据库维护连接心跳失败:;



    /**
     * 构造函数
     */
    public DBException() {
        super();
    }

    /**
     * 构造函数
     * @param message 异常消息
     */
    public DBException(String message) {
        super(message);
    }

    /**
     * 构造函数
     * @param thisError 异常码
     */
    public DBException(int thisError) {
        super(thisError);
    }

    /**
     * 构造函数
     * @param thisError  异常码
     * @param message 异常消息
     */
    public DBException(int thisError, String message) {
        super(thisError, message);
    }

    /**
     * 构造函数
     * @param message 异常消息
     * @param exception 异常
     */
    public DBException(String message, Throwable exception) {
        super(message, exception);
    }

    /**
     * 构造函数
     * @param thisError 异常码
     * @param message 异常消息
     * @param exception 异常
     */
    public DBException(int thisError, String message, Throwable exception) {
        super(thisError, message, exception);
    }

    /**
     * 构造函数
     * @param thisError 异常码
     * @param exption 异常
     */
    public DBException(int thisError, Throwable exption) {
        super(thisError, exption);
    }

    /**
     * 构造函数
     * @param exption 异常
     */
    public DBException(Throwable exption) {
        super(exption);
    }

    /**
     * 构造函数
     * @param message 异常消息
     * @param exception 异常
     */
    public DBException(String sqlState, String message, Throwable exception) {
        // The SQL state is joined to the message with a colon and no error code is set. For
        // example, sqlState "42000" with message "bad column" gives "42000:bad column", and a null
        // sqlState gives "null:bad column".
        super(sqlState + ":" + message, exception);
    }
    
    /**
     * 构造函数
     * @param message 异常消息
     */
    public DBException(String sqlState, String message) {
        // Two String arguments always land here, not on DBException(String message). So new
        // DBException("a", "b") has the message "a:b".
        super(sqlState + ":" + message);
    }    
}
