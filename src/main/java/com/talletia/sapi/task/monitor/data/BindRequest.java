/*
 * Request message whose body is one fixed-width char array of LEN_REQUESTSTRING chars, sent after
 * a header carrying the bind request ID. setRequestString keeps that width by copying into the
 * existing array, while setBodyData replaces the array with whatever the buffer yields.
 */
package com.talletia.sapi.task.monitor.data;

import com.talletia.sapi.task.monitor.util.ByteBuffer;

public class BindRequest extends TaskMsg{
    
    private char[] requestString = new char[TaskMsgConstant.LEN_REQUESTSTRING];
    
    public BindRequest(){
        super();
        /**
         * 在构造请求时需要设置正确的请求Id
         */
        getHeader().setRequestID(TaskMsgConstant.BIND_REQUEST);
    }
    
    public boolean isRequest(){
        return true;
    }
    
    public boolean isResponse(){
        return false;
    }
    
    /**
     * Returns a fixed length rather than one computed from requestString.
     */
    public int size(){
        return 22;
    }
    
    public void setBodyData(ByteBuffer buffer){
        requestString = buffer.popCharArray(TaskMsgConstant.LEN_REQUESTSTRING);
    }
    
    public ByteBuffer getBodyData(){
    	ByteBuffer buffer = new ByteBuffer();
        
    	buffer.appendBuffer(requestString);
    	
    	return buffer;
    }

    /**
     * Returns the internal array, so writes to it change the message directly.
     */
    public char[] getRequestString() {
        return requestString;
    }

    public void setRequestString(char[] requestString) {
    	// Example: a 3-char input into an 8-char field copies 3 chars and zeroes the other 5,
    	// while a 10-char input is cut to 8; a null argument throws NullPointerException.
    	int len = 0;
    	/**
    	 * 要保证固定长度
    	 */
    	len = this.requestString.length < requestString.length ?
    			this.requestString.length : requestString.length;
    			
    	for(int i = 0; i < len; i++){
    		this.requestString[i] = requestString[i];
    	}
    	
    	if(len < this.requestString.length){
    		for(int j = len; j < this.requestString.length; j++){
    			this.requestString[j] = 0;
    		}
    	}
    }

    public String toString(){
	    String sep = System.getProperty("line.separator");
	    StringBuffer buffer = new StringBuffer();
	    
	    buffer.append(sep);
	    buffer.append("ParketLength = ");
	    buffer.append(getParketLength());
	    buffer.append(sep);
	    buffer.append("RequestID = ");
	    buffer.append(getRequestID());
	    buffer.append(sep);
	    buffer.append("SequenceID = ");
	    buffer.append(getSequenceID());
	    buffer.append(sep);

	    buffer.append("requestString = ");
	    buffer.append(requestString);
	    buffer.append(sep);

	    return buffer.toString();
	}
}
