/*
 * Holds and encodes the three int fields that open every message: packet length, request or
 * response ID, and sequence ID, each 4 bytes and 12 in all. setData and getData use the same field
 * order.
 */
package com.talletia.sapi.task.monitor.data;

import com.talletia.sapi.task.monitor.util.ByteBuffer;

/**
 * <p>Title: TaskMsgHeader</p>
 * <p>Description: 任务消息包头</p>
 */
public class TaskMsgHeader {

    // 包长度
    private int parketLength;
    // 请求、响应号
    private int requestID;
    // 消息序列号
    private int sequenceID = 1;

    public int getParketLength() {
        return parketLength;
    }

    public int getRequestID() {
        return requestID;
    }

    public void setParketLength(int parketLength) {
        this.parketLength = parketLength;
    }

    public void setRequestID(int requestID) {
        this.requestID = requestID;
    }

    public void setSequenceID(int sequenceID) {
        this.sequenceID = sequenceID;
    }

    public int getSequenceID() {
        return sequenceID;
    }

    public void setData(ByteBuffer inputBuf) {
        // Pops in the order getData writes, so the next pops from the same buffer read the body.
        parketLength = inputBuf.popInt();
        requestID = inputBuf.popInt();
        sequenceID = inputBuf.popInt();
    }

    public ByteBuffer getData() {
        ByteBuffer buf = new ByteBuffer();

        buf.appendBuffer(parketLength);
        buf.appendBuffer(requestID);
        buf.appendBuffer(sequenceID);
        return buf;
    }

    public static int size() {
        return TaskMsgConstant.TASK_HEADER_SIZE;
    }

}
