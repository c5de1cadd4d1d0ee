package com.talletia.log;

/**
 * Thrown by WebLog when a log length, path or record is refused.
 */
public class LogException extends Exception {

	public LogException(String msg) {
		super(msg);
	}
}
