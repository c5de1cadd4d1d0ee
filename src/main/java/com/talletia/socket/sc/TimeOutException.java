/*
 * Checked exception that signals a timeout, with or without a message.
 */
package com.talletia.socket.sc;

public class TimeOutException extends Exception {
	public TimeOutException() {
		super();
	}

	public TimeOutException(String msg) {
		super(msg);
	}
}
