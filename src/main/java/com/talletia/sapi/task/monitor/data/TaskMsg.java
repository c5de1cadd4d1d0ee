/*
 * Base for every message in the task-monitor protocol: a 12-byte header of packet length, request
 * ID and sequence ID, followed by a body that each subclass encodes. getData writes the header and
 * then the body, and setData reads them in that order from one buffer. A static table maps each
 * request ID to a prototype, so createTaskMsg can turn an ID read from the wire into a fresh,
 * empty message of the right class. Sequence numbers come from one counter shared by all messages.
 */
package com.talletia.sapi.task.monitor.data;

import com.talletia.sapi.task.monitor.util.ByteBuffer;

import java.util.HashMap;

/**
 * <p>Title: TaskMsg</p>
 * <p>Description: 消息数据包</p>
 */
public abstract class TaskMsg {

    // 消息包头
    private TaskMsgHeader header;

    /**
     * Shared by all instances of every subclass and guarded by the TaskMsg class lock.
     */
    private static int sequenceNumber = 0;

    /**
     * Holds one prototype per request ID; only their classes are used, to create new instances.
     */
    private static HashMap map = new HashMap();

    // 将TaskMsg以其包请求号作为key的形式放入HashMap中
    static {
        // Building each prototype runs its constructor, which stamps the request ID into that
        // prototype's own header.
        map.put(new Integer(TaskMsgConstant.BIND_REQUEST), new BindRequest());
        map.put(new Integer(TaskMsgConstant.BIND_RESPONSE), new BindResponse());
        map.put(new Integer(TaskMsgConstant.SINGLE_TASK_OPERATE_REQUEST), new SingleTaskOperateRequest());
        map.put(new Integer(TaskMsgConstant.SINGLE_TASK_OPERATE_RESPONSE), new SingleTaskOperateResponse());
        map.put(new Integer(TaskMsgConstant.ALL_TASK_OPERATE_REQUEST), new AllTaskOperateRequest());
        map.put(new Integer(TaskMsgConstant.ALL_TASK_OPERATE_RESPONSE), new AllTaskOperateResponse());
        map.put(new Integer(TaskMsgConstant.EXIT_REQUEST), new ExitRequest());
        map.put(new Integer(TaskMsgConstant.EXIT_RESPONSE), new ExitResponse());
    }

    public TaskMsg() {
        super();
    }

    public abstract boolean isRequest();

    public abstract boolean isResponse();

    public abstract int size();

    public abstract void setBodyData(ByteBuffer inputBuf);

    public abstract ByteBuffer getBodyData();

    public int getParketLength() {
        checkHeader();
        return header.getParketLength();
    }


    public void setParketLength() {
        checkHeader();
        // Uses the subclass's size(), which already includes the 12 header bytes; for example, it
        // is 24 for a single-task request.
        header.setParketLength(size());
    }

    public int getRequestID() {
        checkHeader();
        return header.getRequestID();
    }

    public int assignSequenceID() {
        checkHeader();
        // Each call takes the next number, so the first call after startup or after a reset gives
        // 1.
        int tmp = assignSequenceNumber();
        header.setSequenceID(tmp);
        return tmp;
    }

    public int getSequenceID() {
        checkHeader();
        return header.getSequenceID();
    }

    public void setSequenceID(int seqID) {
        checkHeader();
        header.setSequenceID(seqID);
    }

    synchronized protected int assignSequenceNumber() {
        // Locking the class object, and not just this instance, keeps the static counter
        // consistent across different messages.
        synchronized (TaskMsg.class) {
            return ++sequenceNumber;
        }
    }

    synchronized public void resetSequenceNumber() {
        synchronized (TaskMsg.class) {
            sequenceNumber = 0;
        }
    }

    public TaskMsgHeader getHeader() {
        checkHeader();
        return header;
    }

    public void setHeader(TaskMsgHeader header) {
        this.header = header;
    }

    /**
     * Creates the header on first use, so every accessor works even before setHeader is called;
     * after setHeader(null), the next access creates a new empty header.
     */
    private void checkHeader() {
        if (this.header == null) {
            this.header = new TaskMsgHeader();
        }
    }

    public void setData(ByteBuffer data) {
        // The header is read first because the buffer is read in sequence and the body follows the
        // 12 header bytes.
        setHeaderData(data);
        setBodyData(data);
    }

    public ByteBuffer getData() {
        ByteBuffer buf = getHeaderData();

        // A null body leaves only the header in the result.
        if (getBodyData() != null) {
            buf.appendBuffer(getBodyData());
        }

        return buf;
    }

    public void setHeaderData(ByteBuffer inputBuf) {
        checkHeader();
        header.setData(inputBuf);
    }

    public ByteBuffer getHeaderData() {
        checkHeader();
        return header.getData();
    }


    public static TaskMsg createTaskMsg(int requestID) {
        TaskMsg tmpMsg = (TaskMsg) map.get(new Integer(requestID));
        TaskMsg returnMsg = null;

        if (tmpMsg != null) {
            try {
                // Returns null when the ID is unknown or the class cannot be instantiated, because
                // the exception is swallowed; callers must check for null.
                returnMsg = (TaskMsg) tmpMsg.getClass().newInstance();
            } catch (Exception ex) {}
        }

        return returnMsg;
    }

}
