package com.talletia.protocol.javatcp;

/**
 * 该异常表示重复注册
 * 
 * 
 */
public class DuplicateLinkException extends Exception {

	/**
	 * 
	 * Constructor of the class.
	 * 
	 * @param message
	 */
	public DuplicateLinkException(String message) {
		// Carries a message only; no cause is attached.
		super(message);
	}

}
