/*
 * Contract for a task with start, stop, resume and exit, plus run info; start takes a parameter
 * map and four int constants name states.
 */
package com.talletia.sapi.task;

import com.talletia.sapi.task.exception.StartTaskException;

import java.util.Map;

public interface Taskable {
    public static final int UNSTART=0;
    public static final int RUNNING=1;
    public static final int SUSPEND=2;
    public static final int STOPPED=3;
    public void start(Map params) throws StartTaskException;
    public void exit();
    public void stop();
    public void resume();
    public RunInfo getRunInfo();
}
