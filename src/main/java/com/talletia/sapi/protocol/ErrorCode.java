/*
 * Result codes for sending a message: 0 for success and 1 to 7 for failures. CODE_REMARK lists
 * their names in the same order, so CODE_REMARK[code] gives the name; code 5, for example, gives
 * "FAIL_NO_DEST". A code outside 0 to 7 throws ArrayIndexOutOfBoundsException.
 */
package com.talletia.sapi.protocol;

public class ErrorCode
{
	/**
	 * 发送成功
	 */
	public static final int SEND_SUCCESS = 0;
	
	/**
	 * 链接故障
	 */
	public static final int FAIL_IO_ERROR = 1;
	
	/**
	 * 忙
	 */
	public static final int FAIL_IO_BUSY = 2;
	
	/**
	 * 超时未接收到此消息发送回应
	 */
	public static final int FAIL_TIMEOUT = 3;
	
	/**
	 * 无效参数
	 */
	public static final int FAIL_INVALID_INPUT = 4;
	
	/**
	 * 找不到可用接收者
	 */
	public static final int FAIL_NO_DEST = 5;
	
	/**
	 * 消息堆积过多,不能再接收消息
	 */
	public static final int FAIL_OVERSTOCK = 6;
	
	/**
	 * 顺序性阻塞，设置顺序号后，该条消息以前的消息没有执行过
	 */
	public static final int FAIL_ORDER = 7;
	
	/** 
	 * 错误码的注释
	 */
	public static final String[] CODE_REMARK = {
			"SEND_SUCCESS",
			"FAIL_IO_ERROR",
			"FAIL_IO_BUSY",
			"FAIL_TIMEOUT",
			"FAIL_INVALID_INPUT",
			"FAIL_NO_DEST",
			"FAIL_OVERSTOCK",
			"FAIL_ORDER"
			};
}
