/*
 * Unchecked exception with an optional message; callers need not declare it.
 */
package com.talletia.zxg10.Comm.basic;

public class Zxg10Exception extends RuntimeException{

	public Zxg10Exception() {
		super();
	}

	public Zxg10Exception(String errMsg) {
		super(errMsg);
	}
	
}
