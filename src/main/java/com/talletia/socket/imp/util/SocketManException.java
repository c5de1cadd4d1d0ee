/*
 * Checked exception whose message joins a code and text, e.g. code "E1" and message "timeout" give
 * "E1:timeout".
 */
package com.talletia.socket.imp.util;

public class SocketManException extends Exception {

	private static final long serialVersionUID = 5588722549242435267L;

	public SocketManException(String code, String message, Throwable t) {
		super(code + ":" + message, t);
	}

	public SocketManException(String code, String message) {
		super(code + ":" + message);
	}
}
