package com.talletia.protocol.javatcp;

public class R01Exception extends Exception {

	private static final long serialVersionUID = -7212429286207349408L;

	/**
	 * 
	 * Constructor of the class.
	 * 
	 * @param errorCode
	 * @param message
	 * @param t
	 */
	public R01Exception(String errorCode,String message,Throwable t) {
		// The message becomes "code:message", e.g. ("##R01-ERROR-20001", "x") gives
		// "##R01-ERROR-20001:x".
		super(errorCode+":"+message,t);
	}
	
	public R01Exception(String errorCode,String message) {
		super(errorCode+":"+message);
	}
}
