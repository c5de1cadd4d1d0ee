/*
 * Reply describing tasks: an int result, a task count, and that many TaskRunInfoBlock records.
 * setBodyData and getBodyData use the same field order; each record is an int ID, fixed-width name
 * and start-time char arrays, an int run status and a fixed-width run content, so the encoded
 * length grows with taskCount as size computes it. taskCount and taskInfoArray are set separately
 * and must agree before getBodyData or toString runs.
 */
package com.talletia.sapi.task.monitor.data;

import com.talletia.sapi.task.monitor.util.ByteBuffer;

import java.util.ArrayList;

public class AllTaskOperateResponse extends TaskMsg{
    
    private int result;
    private int taskCount;
    /**
     * Raw list of TaskRunInfoBlock objects; every reader of it casts each element.
     */
    private ArrayList taskInfoArray = new ArrayList();
    
    public AllTaskOperateResponse(){
        super();
        /**
         * 在构造响应时需要设置正确的应答Id
         */
        getHeader().setRequestID(TaskMsgConstant.ALL_TASK_OPERATE_RESPONSE);
    }
    
    public boolean isRequest(){
        return false;
    }
    
    public boolean isResponse(){
        return true;
    }
    
    /**
     * The length follows taskCount, not the list, so the count must be set correctly before size
     * is used.
     */
    public int size(){
        // 固定部分8字节，每个任务信息块117字节，头部12字节
        return 8 + TaskMsgConstant.TASK_INFO_BLOCK_SIZE * taskCount + TaskMsgConstant.TASK_HEADER_SIZE;
    }

    public void setBodyData(ByteBuffer buffer){
        result = buffer.popInt();
        taskCount = buffer.popInt();
        // Clearing first means decoding into a reused object replaces the old records instead of
        // adding to them.
        taskInfoArray.clear();
        // A zero or negative count decodes no records.
        for(int i = 0;i < taskCount;i++){
        	TaskRunInfoBlock tmpBlock = new TaskRunInfoBlock();
        	tmpBlock.setTaskID(buffer.popInt());
        	// The LEN_ widths must stay in step with the TASK_INFO_BLOCK_SIZE used in size().
        	tmpBlock.setTaskName(buffer.popCharArray(TaskMsgConstant.LEN_TASKNAME));
        	tmpBlock.setStartTime(buffer.popCharArray(TaskMsgConstant.LEN_STARTTIME));
        	tmpBlock.setRunStatus(buffer.popInt());
        	tmpBlock.setRunContent(buffer.popCharArray(TaskMsgConstant.LEN_RUNCONTENT));

        	taskInfoArray.add(tmpBlock);
        }
    }
    
    public ByteBuffer getBodyData(){
    	ByteBuffer buffer = new ByteBuffer();
        
    	buffer.appendBuffer(result);
    	buffer.appendBuffer(taskCount);
    	
        // Iterates by taskCount, so the list must hold at least that many blocks or get throws
        // IndexOutOfBoundsException; any blocks beyond the count are not written.
        for(int i = 0;i < taskCount;i++){
        	TaskRunInfoBlock tmpBlock = (TaskRunInfoBlock)taskInfoArray.get(i);
        	buffer.appendBuffer(tmpBlock.getTaskID());
        	buffer.appendBuffer(tmpBlock.getTaskName());
        	buffer.appendBuffer(tmpBlock.getStartTime());
        	buffer.appendBuffer(tmpBlock.getRunStatus());
        	buffer.appendBuffer(tmpBlock.getRunContent());
        }
    	
    	return buffer;
    }

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
	
    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public ArrayList getTaskInfoArray() {
        return taskInfoArray;
    }

    /**
     * Stores the given list itself, so later changes made by the caller show up in this message.
     */
    public void setTaskInfoArray(ArrayList taskInfoArray) {
        this.taskInfoArray = taskInfoArray;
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
	    buffer.append("taskCount = ");
	    buffer.append(taskCount);
	    buffer.append(sep);

	    // Like getBodyData, this prints by taskCount rather than by list size.
	    for(int i = 0;i < taskCount;i++){
	    	TaskRunInfoBlock tmpInfo = (TaskRunInfoBlock)taskInfoArray.get(i);
	    	buffer.append("taskID = ");
	    	buffer.append(tmpInfo.getTaskID());
	    	buffer.append(sep);
	    	buffer.append("taskName = ");
	    	buffer.append(tmpInfo.getTaskName());
	    	buffer.append(sep);
	    	buffer.append("startTime = ");
	    	buffer.append(tmpInfo.getStartTime());
	    	buffer.append(sep);
	    	buffer.append("runStatus = ");
	    	buffer.append(tmpInfo.getRunStatus());
	    	buffer.append(sep);
	    	buffer.append("runContent = ");
	    	buffer.append(tmpInfo.getRunContent());
	    	buffer.append(sep);
	    }

	    return buffer.toString();
	}
}
