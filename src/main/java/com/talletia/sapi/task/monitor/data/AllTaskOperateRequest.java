/*
 * Request message that carries two ints, a task type and an operate type, after the TaskMsg
 * header; its constructor sets the request ID so the receiving side can recognise the message.
 * getBodyData writes the two ints in that order and setBodyData pops them back in the same order,
 * so the two methods must change together.
 */
package com.talletia.sapi.task.monitor.data;

import com.talletia.sapi.task.monitor.util.ByteBuffer;

public class AllTaskOperateRequest extends TaskMsg{
    
    /**
     * Both fields stay -1 until set or decoded, and -1 is encoded like any other value.
     */
    private int taskType = -1;
    private int operateType = -1;
    
    public AllTaskOperateRequest(){
        super();
        /**
         * 在构造请求时需要设置正确的请求Id
         */
        getHeader().setRequestID(TaskMsgConstant.ALL_TASK_OPERATE_REQUEST);
    }
    
    public boolean isRequest(){
        return true;
    }
    
    public boolean isResponse(){
        return false;
    }
    
    /**
     * Returns a fixed length whatever the field values are, as the body has no variable part.
     */
    public int size(){
        return 20;
    }
    
    public void setBodyData(ByteBuffer buffer){
        taskType = buffer.popInt();
        operateType = buffer.popInt();
    }
    
    public ByteBuffer getBodyData(){
    	ByteBuffer buffer = new ByteBuffer();
        
    	buffer.appendBuffer(taskType);
    	buffer.appendBuffer(operateType);
    	
    	return buffer;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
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

	    buffer.append("taskType = ");
	    buffer.append(taskType);
	    buffer.append(sep);

	    buffer.append("operateType = ");
	    buffer.append(operateType);
	    buffer.append(sep);

	    
	    return buffer.toString();
	}
}
