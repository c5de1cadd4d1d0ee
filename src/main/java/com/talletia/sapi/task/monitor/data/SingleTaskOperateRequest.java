/*
 * Models the request that applies one operation to one task: a task type, a task ID and an
 * operation type, each one int, placed after the common header that TaskMsg handles. getBodyData
 * writes the three ints in that order, and setBodyData reads them back in the same order, so any
 * change to one must be made to the other.
 */
package com.talletia.sapi.task.monitor.data;

import com.talletia.sapi.task.monitor.util.ByteBuffer;

/**
 * <p>Title: SingleTaskOperateRequest</p>
 * <p>Description: 对单个任务的操作请求</p>
 */
public class SingleTaskOperateRequest extends TaskMsg {
    /**
     * Starts at -1, which is none of the task types 0 to 2 in TaskMsgConstant, until it is set or
     * read from a buffer.
     */
    private int taskType = -1;
    private int taskID;
    /**
     * Also -1 by default, which is none of the operation types 0 to 4 in TaskMsgConstant.
     */
    private int operateType = -1;


    public SingleTaskOperateRequest() {
        super();
        // Stamps the header with request ID 2 so the message carries its kind;
        // TaskMsg.createTaskMsg maps the same ID back to this class.
        getHeader().setRequestID(TaskMsgConstant.SINGLE_TASK_OPERATE_REQUEST);
    }

    public boolean isRequest() {
        return true;
    }

    public int size() {
        // Whole packet length: 12 header bytes plus three 4-byte ints, so 12 + 12 = 24;
        // setParketLength copies this value into the header.
        return 24;
    }

    /**
     * 设置请求信息的内容
     * @param inputBuf ByteBuffer
     */
    public void setBodyData(ByteBuffer inputBuf) {
        // Reads in the same order getBodyData writes. The header must already have been popped, as
        // TaskMsg.setData does before calling this.
        taskType = inputBuf.popInt();
        taskID = inputBuf.popInt();
        operateType = inputBuf.popInt();
    }

    /**
     * 得到请求信息的内容
     * @return ByteBuffer
     */
    public ByteBuffer getBodyData() {
        ByteBuffer buf = new ByteBuffer();
        buf.appendBuffer(taskType);
        buf.appendBuffer(taskID);
        buf.appendBuffer(operateType);
        return buf;
    }

    public boolean isResponse() {
        return false;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public String toString() {
        String newline = System.getProperty("line.separator");

        StringBuffer sbBuffer = new StringBuffer();
        // Each field goes on its own line, and a leading line break starts the output.
        sbBuffer.append(newline);
        sbBuffer.append("ParketLength = ");
        sbBuffer.append(getParketLength());
        sbBuffer.append(newline);
        sbBuffer.append("RequestID = ");
        sbBuffer.append(getRequestID());
        sbBuffer.append(newline);
        sbBuffer.append("SequenceID = ");
        sbBuffer.append(getSequenceID());
        sbBuffer.append(newline);
        sbBuffer.append("taskType = ");
        sbBuffer.append(taskType);
        sbBuffer.append(newline);
        sbBuffer.append("taskID = ");
        sbBuffer.append(taskID);
        sbBuffer.append(newline);
        sbBuffer.append("operateType = ");
        sbBuffer.append(operateType);
        sbBuffer.append(newline);

        return sbBuffer.toString();
    }

}
