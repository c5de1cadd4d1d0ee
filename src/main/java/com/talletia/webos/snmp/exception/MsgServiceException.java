/*
 * Checked exception that wraps message-service failures, with or without a message.
 */
package com.talletia.webos.snmp.exception;

/**
 * 信息服务异常。所有信息服务异常均有此类包装抛出。
 */
public class MsgServiceException extends Exception {
	public MsgServiceException() {

	}

	public MsgServiceException(String err) {
		super(err);
	}
}
