/*
 * Reply to an exit request that consists only of the TaskMsg header with the exit response ID; its
 * body is empty in both directions.
 */
package com.talletia.sapi.task.monitor.data;

import com.talletia.sapi.task.monitor.util.ByteBuffer;

public class ExitResponse extends TaskMsg{
	public ExitResponse(){
		super();
        /**
         * 在构造响应时需要设置正确的应答Id
         */
        getHeader().setRequestID(TaskMsgConstant.EXIT_RESPONSE);
	}
	
	public boolean isRequest(){
		return false;
	}
	
	public boolean isResponse(){
		return true;
	}
	
	/**
	 * The length equals the header size because nothing follows the header.
	 */
	public int size(){
		return TaskMsgHeader.size();
	}
	
    public void setBodyData(ByteBuffer buffer){
    	/**
    	 * This method has no meaning
    	 */
    }
    
    /**
     * Null stands for the empty body, as in ExitRequest.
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
