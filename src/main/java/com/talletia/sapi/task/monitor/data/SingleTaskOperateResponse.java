/*
 * Models the reply to a single-task operation: a result code followed by one task's name, start
 * time, run status and run content. The run details are kept in a TaskRunInfoBlock, whose setters
 * copy into fixed-length char arrays, so decoded text always has the widths given in
 * TaskMsgConstant. setBodyData and getBodyData walk the same five fields in the same order.
 */
package com.talletia.sapi.task.monitor.data;

import com.talletia.sapi.task.monitor.util.ByteBuffer;

/**
 * <p>Title: SingleTaskOperateResponse</p>
 * <p>Description: 对单个任务操作的响应信息</p>
 */
public class SingleTaskOperateResponse extends TaskMsg {
    private int result;
    /**
     * Created eagerly so setBodyData can fill it without a null check; setTaskRunInfo replaces the
     * whole block.
     */
    private TaskRunInfoBlock taskRunInfo = new TaskRunInfoBlock();

    public SingleTaskOperateResponse() {
        super();
        // Response ID 0x80000002 is the request's ID 2 with the high bit set.
        getHeader().setRequestID(TaskMsgConstant.SINGLE_TASK_OPERATE_RESPONSE);
    }

    public boolean isRequest() {
        return false;
    }

    public int size() {
        // 12 header + 4 result + 30 name + 19 start time + 4 status + 60 content = 129.
        return 129;
    }

    /**
     * 设置响应信息的内容
     * @param inputBuf ByteBuffer
     */
    public void setBodyData(ByteBuffer inputBuf) {
        result = inputBuf.popInt();
        // Pops exactly LEN_TASKNAME chars, and the block's setter then cuts or zero-pads them to
        // its own array length.
        taskRunInfo.setTaskName(inputBuf.popCharArray(TaskMsgConstant.LEN_TASKNAME));
        taskRunInfo.setStartTime(inputBuf.popCharArray(TaskMsgConstant.LEN_STARTTIME));
        taskRunInfo.setRunStatus(inputBuf.popInt());
        taskRunInfo.setRunContent(inputBuf.popCharArray(TaskMsgConstant.LEN_RUNCONTENT));
    }

    /**
     * 得到响应信息的内容
     * @return ByteBuffer
     */
    public ByteBuffer getBodyData() {
        ByteBuffer buf = new ByteBuffer();
        buf.appendBuffer(result);
        // The block's arrays keep their lengths of 30, 19 and 60, because its setters copy into
        // them rather than replace them.
        buf.appendBuffer(taskRunInfo.getTaskName());
        buf.appendBuffer(taskRunInfo.getStartTime());
        buf.appendBuffer(taskRunInfo.getRunStatus());
        buf.appendBuffer(taskRunInfo.getRunContent());
        return buf;
    }

    public boolean isResponse() {
        return true;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String toString() {
        String newline = System.getProperty("line.separator");

        StringBuffer sbBuffer = new StringBuffer();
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
        sbBuffer.append("result = ");
        sbBuffer.append(result);
        sbBuffer.append(newline);
        sbBuffer.append("taskName = ");
        // StringBuffer.append(char[]) adds every char, so any zero padding after the text also
        // ends up in the output.
        sbBuffer.append(taskRunInfo.getTaskName());
        sbBuffer.append(newline);
        sbBuffer.append("startTime = ");
        sbBuffer.append(taskRunInfo.getStartTime());
        sbBuffer.append(newline);
        sbBuffer.append("runStatus = ");
        sbBuffer.append(taskRunInfo.getRunStatus());
        sbBuffer.append(newline);
        sbBuffer.append("runContent = ");
        sbBuffer.append(taskRunInfo.getRunContent());
        sbBuffer.append(newline);

        return sbBuffer.toString();
    }

    public TaskRunInfoBlock getTaskRunInfo() {
        return taskRunInfo;
    }

    public void setTaskRunInfo(TaskRunInfoBlock taskRunInfo) {
        this.taskRunInfo = taskRunInfo;
    }

}
