package com.talletia.notify.adapter.smtp;

import com.talletia.notify.adapter.ConnectionFailedException;

/**
 * Exception stands for Smtp Connection Failed.
 * 
 * 
 */
public class SmtpConnectionFailedException extends ConnectionFailedException {
	/**
	 * Passes the message through unchanged. The SMSC variant adds a prefix instead.
	 */
	public SmtpConnectionFailedException(String message) {
		super(message);
	}
}
