/*
 * Exception carrying an OMM error code. The int-code constructors hand code, message and cause
 * straight to XSMPException, while the String-code ones join code and message as "code:message"
 * into a single text.
 */
package com.talletia.sapi.omm;

import com.talletia.sapi.XSMPException;

public class OmmException extends XSMPException
{
	//文件不存在
	public static final int FILE_NOT_EXIST = 10023;
	
	//不允许读文件
	public static final int READ_FILE_FAIL = 10028;
	
	//读操作失败
	public static final int READ_CONFIG_FAIL = 17001;
	
	//节点不存在
	public static final int CONFIG_NODE_NOT_EXIST = 17002;
	
	//节点过多
	public static final int TOO_MANY_CONFIG_NODE = 17003;
	
	//保存配置信息失败
	public static final int SAVE_CONFIG_FAIL = 17004;
	
	//备份失败
	public static final int BAKUP_CONFIG_FAIL = 17005;
	
	//数据格式错误
	public static final int DATA_FORMAT_ERROR = 10006;
	
	//该统计项不存在
	public static final int STAT_ITEM_NOT_EXIST = 17006;
	
	//发送die消息失败
	public static final int SEND_PACKAGE_FAIL = 17007;
	

	public OmmException(int code, String message)
	{
		super(code, message);
	}

	public OmmException(int code, String message, Throwable exception)
	{
		super(code, message, exception);
	}

	public OmmException(int code, Throwable exception)
	{
		super(code, exception);
	}
	
	/**
	 * String concatenation turns a null code into "null", so ("E17", "disk full") gives "E17:disk
	 * full" and (null, "x") gives "null:x".
	 */
	public OmmException(String code, String message, Throwable exception)
	{
		super(code + ":" + message, exception);
	}
	
	public OmmException(String code, String message)
	{
		super(code + ":" + message);
	}
	
}
