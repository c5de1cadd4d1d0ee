/*
 * Checked exception with no behaviour of its own; each constructor passes its arguments straight
 * to BaseException.
 */
package com.talletia.notify.util;

public class NotifySendException extends BaseException {
	public NotifySendException (String msg) {
	   super(msg);
	}

	public NotifySendException (Throwable exp) {
	   super (exp);
	}

	public NotifySendException (String msg, Throwable exp) {
	   super (msg, exp);
	}
	
	public NotifySendException () {
	   super ();
	}
}
