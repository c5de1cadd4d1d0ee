/*
 * Reply to a bind request whose body is a single int result, written by getBodyData and read back
 * by setBodyData; the constructor stamps the bind response ID into the header.
 */
package com.talletia.sapi.task.monitor.data;

import com.talletia.sapi.task.monitor.util.ByteBuffer;

public class BindResponse extends TaskMsg{
    
    /**
     * Defaults to 0 until it is decoded or set.
     */
    private int result;
    public BindResponse(){
        super();
        /**
         * 在构造响应时需要设置正确的应答Id
         */
        getHeader().setRequestID(TaskMsgConstant.BIND_RESPONSE);
    }
    
    public boolean isRequest(){
        return false;
    }
    
    public boolean isResponse(){
        return true;
    }
    
    /**
     * A fixed length, since the body never varies.
     */
    public int size(){
        return 16;
    }

    public void setBodyData(ByteBuffer buffer){
        result = buffer.popInt();
    }
    
    public ByteBuffer getBodyData(){
    	ByteBuffer buffer = new ByteBuffer();
        
    	buffer.appendBuffer(result);
    	
    	return buffer;
    }

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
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
	    
	    buffer.append("result = ");
	    buffer.append(result);
	    buffer.append(sep);

	    return buffer.toString();
	}
}
