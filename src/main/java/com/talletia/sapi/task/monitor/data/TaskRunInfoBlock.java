/*
 * Holds one task's run details, with its text fields kept in char arrays of fixed lengths 30, 19
 * and 60. The three text setters copy rather than replace: they cut longer input and fill the rest
 * with zero chars, so each array keeps its length.
 */
package com.talletia.sapi.task.monitor.data;

/**
 * <p>Title: TaskRunInfoBlock</p>
 * <p>Description: 任务运行信息</p>
 */
public class TaskRunInfoBlock {

    private int taskID;
    /**
     * Never reassigned, so the getter hands out this same array, and changes made through it show
     * up here.
     */
    private char[] taskName = new char[TaskMsgConstant.LEN_TASKNAME];
    private char[] startTime = new char[TaskMsgConstant.LEN_STARTTIME];
    private int runStatus;
    private char[] runContent = new char[TaskMsgConstant.LEN_RUNCONTENT];

    public char[] getTaskName() {
        return taskName;
    }

    public void setTaskName(char[] taskName) {
        int myLen = this.taskName.length;
        int theirLen = taskName.length;
        // The shorter of the two lengths; for example, "abc" copies 3 chars and the loop below
        // zeroes the other 27. A null argument throws NullPointerException when its length is
        // read.
        int curLen = myLen < theirLen ? myLen : theirLen;

        for (int i = 0; i < curLen; i++) {
            this.taskName[i] = taskName[i];
        }

        // Clears chars left over from an earlier, longer value.
        if (curLen < myLen) {
            for (int i = curLen; i < myLen; i++) {
                this.taskName[i] = 0;
            }
        }
    }

    public int getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(int runStatus) {
        this.runStatus = runStatus;
    }

    public char[] getRunContent() {
        return runContent;
    }

    public void setRunContent(char[] runContent) {
        int myLen = this.runContent.length;
        int theirLen = runContent.length;
        // Same rule with width 60: a 70-char input keeps only its first 60 chars.
        int curLen = myLen < theirLen ? myLen : theirLen;

        for (int i = 0; i < curLen; i++) {
            this.runContent[i] = runContent[i];
        }

        if (curLen < myLen) {
            for (int i = curLen; i < myLen; i++) {
                this.runContent[i] = 0;
            }
        }
    }

    public char[] getStartTime() {
        return startTime;
    }

    public void setStartTime(char[] startTime) {
        int myLen = this.startTime.length;
        int theirLen = startTime.length;
        // Width 19; a shorter time leaves zero chars after it.
        int curLen = myLen < theirLen ? myLen : theirLen;

        for (int i = 0; i < curLen; i++) {
            this.startTime[i] = startTime[i];
        }

        if (curLen < myLen) {
            for (int i = curLen; i < myLen; i++) {
                this.startTime[i] = 0;
            }
        }
    }

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }
}
