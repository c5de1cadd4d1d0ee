package com.talletia.sapi.notify;

/**
 * The send result comes back as a plain int. This interface defines no constants for its values.
 */
public interface SMSServiceable {
	/**
	 * Send a message.
	 * 
	 * @param argPhoneNo
	 * @param argMessage
	 * @return int the send result.
	 */
	public int putMessage(String argPhoneNo, String argMessage);

}
