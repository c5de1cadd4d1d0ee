/*
 * Checked exception whose message joins the code and the text with a colon, e.g.
 * "##HTTP-ERROR-0006:The HttpPool first connection maxout 50".
 */
package com.talletia.protocol.http;

/**
 * 
 * HTTPException类，定义在HTTP调用过程中可能产生的异常
 */
public class HTTPException extends Exception {

       	private static final long serialVersionUID = 1702249186892189005L;
       	
	public HTTPException(String msgcode, String msgtext, Throwable cause) {  
		super(msgcode + ":" + msgtext, cause);
	}     
	
	public HTTPException(String msgcode, String msgtext){
		super(msgcode + ":" + msgtext);
	}	

}
