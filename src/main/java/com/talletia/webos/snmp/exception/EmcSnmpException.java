/*
 * Checked exception that wraps management-side SNMP failures, with or without a message.
 */
package com.talletia.webos.snmp.exception;

/**
 * 管理管理类异常。所有管理管理类异常均有此类包装抛出。
 */
public class EmcSnmpException extends Exception {
	public EmcSnmpException() {

	}

	public EmcSnmpException(String err) {
		super(err);
	}
}
