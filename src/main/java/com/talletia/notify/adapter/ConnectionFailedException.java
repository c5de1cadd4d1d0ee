/*
 * Signals a failed connection, passing only a message to BaseException.
 */
package com.talletia.notify.adapter;

import com.talletia.notify.util.BaseException;

public class ConnectionFailedException extends BaseException {

	public ConnectionFailedException(String msg) {
		super(msg);
	}

}
