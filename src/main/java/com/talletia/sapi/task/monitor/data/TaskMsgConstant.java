/*
 * Fixed numbers of the task-monitor protocol: header and field widths, request and response IDs,
 * result codes, and the allowed task and operation types.
 */
package com.talletia.sapi.task.monitor.data;

/**
 * <p>Title: TaskMsgConstant</p>
 * <p>Description: 常量类</p>
 */
public class TaskMsgConstant {
    /**
     * The sum of the three header field widths: 4 + 4 + 4.
     */
    public static final int TASK_HEADER_SIZE = 12;

    public static final int LEN_PARKET_LENGTH = 4;
    public static final int LEN_REQUEST_ID = 4;
    public static final int LEN_SEQUENCE_ID = 4;

    public static final int BIND_REQUEST = 1;
    /**
     * Each response ID is its request ID with the top bit set, so 0x80000001 answers 1; as a Java
     * int, this value is negative.
     */
    public static final int BIND_RESPONSE = 0x80000001;
    public static final int SINGLE_TASK_OPERATE_REQUEST = 2;
    public static final int SINGLE_TASK_OPERATE_RESPONSE = 0x80000002;
    public static final int ALL_TASK_OPERATE_REQUEST = 3;
    public static final int ALL_TASK_OPERATE_RESPONSE = 0x80000003;
    public static final int EXIT_REQUEST = 4;
    public static final int EXIT_RESPONSE = 0x80000004;

    public static final int TOTAL_BINDREQ_SIZE = 10;
    public static final int TOTAL_BINDRESP_SIZE = 4;
    public static final int TOTAL_SINGLEREQ_SIZE = 12;
    /**
     * 4 + 30 + 19 + 4 + 60 for result, name, start time, status and content; the response's size()
     * adds the 12 header bytes, giving 129.
     */
    public static final int TOTAL_SINGLERESP_SIZE = 117;
    public static final int TOTAL_ALLREQ_SIZE = 8;
    public static final int LEN_REQUESTSTRING = 10;
    public static final int LEN_RESULT = 4;
    public static final int LEN_TASKTYPE = 4;
    public static final int LEN_TASKID = 4;
    public static final int LEN_OPERATETYPE = 4;
    public static final int LEN_TASKNAME = 30;
    public static final int LEN_STARTTIME = 19;
    public static final int LEN_RUNSTATUS = 4;
    public static final int LEN_RUNCONTENT = 60;
    public static final int LEN_TASKCOUNT = 4;
    public static final int TASK_INFO_BLOCK_SIZE = 117;
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAULT = 1;

    //taskType的值
    public static final int STARTUP_TASK = 0;
    public static final int TIME_TASK = 1;
    public static final int TOUCH_TASK = 2;

    //operateType的值
    public static final int GETINFO_OPERATE = 0;
    public static final int START_OPERATE = 1;
    public static final int EXIT_OPERATE = 2;
    public static final int STOP_OPERATE = 3;
    public static final int RESUME_OPERATE = 4;
}
