/*
 * Reports that the rest of a PDU did not arrive within a wait, keeping the wait in milliseconds
 * plus the expected and received byte counts.
 */
package com.talletia.notify.adapter.sms.smgp.common;

/**
 * TimeoutException<br>
 *
 */
public class TimeoutException extends com.talletia.notify.adapter.sms.smgp.common.SmsException {

	public long timeout = 0;
	public int expected = 0;
	public int received = 0;

	/**
	 * TimeoutException<br>
	 * 
	 */
	private TimeoutException() {
	}

	/**
	 * TimeoutException<br>
	 * 
	 */
	public TimeoutException(long timeout, int expected, int received) {
		// Integer division shows whole seconds, e.g. 1500 ms prints as 1 second.
		super("The rest of pdu not received for " + (timeout / 1000)
				+ " seconds. " + "Expected " + expected + " bytes, received "
				+ received + " bytes.");
		this.timeout = timeout;
		this.expected = expected;
		this.received = received;
	}
}
