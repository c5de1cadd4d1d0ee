/*
 * Starts timed tasks through one shared instance. init reads the timed task list and refresh
 * frequency from the config, then starts a Timer thread. That thread reads the list back through
 * readTimeTaskBean and calls newTask when each planned time arrives. newTask starts a TaskManager
 * for an id only when none is recorded in tasks, so a task still recorded is not started a second
 * time.
 */
package com.talletia.task.time;

import com.talletia.task.RunningTaskEntry;
import com.talletia.task.Schedulerable;
import com.talletia.task.TaskManager;
import com.talletia.task.config.TaskConfig;
import com.talletia.task.time.data.TimeSchedulerBean;
import com.talletia.task.time.data.TimeTaskEntryBean;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeScheduler implements Schedulerable{
    private HashMap tasks;
    
    /**
     * Number of minutes each Timer timetable covers. init replaces it with the config value, or
     * with 5 when that value is zero or negative.
     */
    private int iTimeTableGenerationFrec = 5;
    private Timer timer;
    private ArrayList timerTaskArray;
    
    /**
     * While true, newTask refuses with -1; init sets it to false.
     */
    private boolean stoping;
    
    /**
     * Applied to the Timer only inside init, so setDaemon must be called before init to take
     * effect.
     */
    private boolean daemon=true;

    private TimeScheduler() {
        super();
        tasks = new HashMap();
    }

    private void loadConfig(TaskConfig conf) {
        timerTaskArray = conf.getTimeTaskList();

    }

    private static TimeScheduler singleton = null;

    public static synchronized TimeScheduler getInstance() {
        if (singleton == null) {
            singleton = new TimeScheduler();
        }

        return singleton;
    }

    public void init(TaskConfig conf) {
        loadConfig(conf);
        iTimeTableGenerationFrec = conf.getSystemBean().getRefreshFrequency();
        if (iTimeTableGenerationFrec <= 0) {
            iTimeTableGenerationFrec = 5;
        }
        
        timer = new Timer(this, iTimeTableGenerationFrec);
        timer.setName("TaskTimer");
        timer.setDaemon(daemon);
        timer.start();
        stoping = false;
    }
        

    public boolean deleteTask(int iTaskID) {
        synchronized (tasks) {
            if (tasks.remove(Integer.toString(iTaskID)) == null) {
                return false;
            }
            else {
                return true;
            }
        }
    }

    /**
     * Returns null for a missing or empty list. Timer then falls back to a table holding only its
     * rebuild marker.
     */
    public TimeTaskEntryBean[] readTimeTaskBean() {
        if(this.timerTaskArray!=null && this.timerTaskArray.size()>0) {
            TimeTaskEntryBean[] beanList = new TimeTaskEntryBean[this.timerTaskArray.size()];
            for(int i=0; i<this.timerTaskArray.size(); i++) {
                beanList[i] = (TimeTaskEntryBean)this.timerTaskArray.get(i);
            }
            
            return beanList;
        }
        return null;
    }

    /**
     * Synchronized on this, so the check and the insert are not interleaved with another newTask
     * call. Returns the task id whether the task was started now or was already recorded.
     */
    public synchronized int newTask(TimeSchedulerBean needRunBean) {
        if (stoping) {
            return -1;
        }
        
        // run the task if it is not running
        if (tasks.get(Integer.toString(needRunBean.getTaskID())) == null) {
            TaskManager newTask = new TaskManager(this, needRunBean);
            synchronized (tasks) {
                tasks.put(Integer.toString(needRunBean.getTaskID()), new RunningTaskEntry(needRunBean.getTaskName(),
                        newTask));
            }
            newTask.start();
        }

        // be return TaskID
        return needRunBean.getTaskID();
    }

    public boolean isDaemon() {
        return daemon;
    }
    public void setDaemon(boolean daemon) {
        this.daemon = daemon;
    }
    
    public HashMap getTasks() {
        return tasks;
    }

    /**
     * Timed tasks keep no fault counts, so this always returns null.
     */
    public HashMap getFaultTaskMap() {
        return null;
    }
}
