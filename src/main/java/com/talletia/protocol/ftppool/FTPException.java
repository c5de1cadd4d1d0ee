/*
 * Checked exception whose message joins a code and a text with a colon, so code "A" and message
 * "b" give "A:b".
 */
package com.talletia.protocol.ftppool;

public class FTPException extends Exception {
	private static final long serialVersionUID = -1018511568161884624L;

	public FTPException(String code, String message, Throwable cause) {
		super(code + ":" + message, cause);
	}

	public FTPException(String code, String message) {
		super(code + ":" + message);
	}
}
