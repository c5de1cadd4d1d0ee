/*
 * Connection-failure exception for the SMSC path whose message is the given text prefixed with
 * "smscConnectionDown: ".
 */
package com.talletia.notify.adapter.sms.smpp;

import com.talletia.notify.adapter.ConnectionFailedException;

/**
 * Exception stands for SMSC connection fail
 * 
 */
public class SmscConnectionFailedException extends ConnectionFailedException {
	public SmscConnectionFailedException(String e) {
		super("smscConnectionDown: " + e);
	}
}
