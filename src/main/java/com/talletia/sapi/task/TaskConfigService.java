package com.talletia.sapi.task;

import com.talletia.sapi.task.exception.AddTaskException;
import com.talletia.sapi.task.exception.ModifyTaskException;
import com.talletia.sapi.task.exception.RemoveTaskException;

/**
 * Manages TimeTaskInfo and TouchTaskInfo tasks the same way: add returns an int id, which remove
 * and modify take back. Failures arrive as the matching checked add, remove or modify exception.
 */
public interface TaskConfigService {
    public int addTimeTask(TimeTaskInfo taskInfo) throws AddTaskException;
    public void removeTimeTask(int taskId) throws RemoveTaskException;
    public void modifyTimeTask(int taskId,TimeTaskInfo taskInfo) throws ModifyTaskException;
    public int addTouchTask(TouchTaskInfo taskInfo) throws AddTaskException;
    public void removeTouchTask(int taskId) throws RemoveTaskException;
    public void modifyTouchTask(int taskId,TouchTaskInfo taskInfo) throws ModifyTaskException;
}
