/*
 * Checked exception that signals a communication failure, with or without a message.
 */
package com.talletia.socket.imp.util;

/**
 * 
 * Description: CommunicationException 通信异常
 */
public class CommunicationException extends Exception {
	public CommunicationException() {
	}

	public CommunicationException(String errmsg) {
		super(errmsg);
	}
}
