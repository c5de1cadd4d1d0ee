/*
 * Checked exception for a timed-out operation, optionally carrying a message.
 */
package com.talletia.socket.imp.util;

/**
 * 
 * Description: TimeOutException 超时异常
 */
public class TimeOutException extends Exception {
	public TimeOutException() {
	}

	public TimeOutException(String msg) {
		super(msg);
	}
}
