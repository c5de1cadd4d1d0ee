/*
 * Checked exception holding only an optional message, with no cause or code.
 */
package com.talletia.zxywpub;

public class ZXFTPException extends Exception{
	
	public ZXFTPException(){
		super();
	}

    public ZXFTPException(String s){
        super(s);
    }    
}
