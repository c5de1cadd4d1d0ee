/*
 * Request with no body: only the TaskMsg header, carrying the exit request ID, makes up the
 * message, so size reports just the header size.
 */
package com.talletia.sapi.task.monitor.data;

import com.talletia.sapi.task.monitor.util.ByteBuffer;

public class ExitRequest extends TaskMsg{
	/**
	 * TaskMsgClient.exit closes the connection whether or not a reply to this request arrives.
	 */
	public ExitRequest(){
		super();
        /**
         * 在构造请求时需要设置正确的请求Id
         */
        getHeader().setRequestID(TaskMsgConstant.EXIT_REQUEST);
	}
	
	public boolean isRequest(){
		return true;
	}
	
	public boolean isResponse(){
		return false;
	}
	
	public int size(){
		return TaskMsgHeader.size();
	}

    public void setBodyData(ByteBuffer buffer){
    	/**
    	 * This method has no meaning
    	 */
    }
    
    /**
     * Returns null rather than an empty buffer, so any code using the body must allow for a
     * missing one.
     */
    public ByteBuffer getBodyData(){
    	return null;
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

	    return buffer.toString();
	}
}
