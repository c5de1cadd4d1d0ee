/*
 * Holds a startup task's settings on top of the shared scheduler fields: the tasks it depends on,
 * a count limit, and a reload flag. StartupScheduler compares count with the task's entry in its
 * fault map. toString writes one "name = value" line per field, using the platform line separator.
 */
package com.talletia.task.startup.data;

import com.talletia.task.BasicSchedulerBean;

import java.io.Serializable;
import java.util.ArrayList;

public class StartupTaskEntryBean extends BasicSchedulerBean implements Serializable{
    /**
     * Elements are used as map keys by StartupScheduler and compared with an id string by
     * DependTestTools, so they must be decimal task ids as Strings. Null or empty means no
     * dependencies.
     */
    private ArrayList dependTask; 
    /**
     * Upper bound for the task's fault-map count. Once that count is greater than or equal to
     * this, the task is not started.
     */
    private int count;
    private boolean isReload;

    public ArrayList getDependTask() {
        return dependTask;
    }

    public void setDependTask(ArrayList dependTask) {
        this.dependTask = dependTask;
    }
    
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * @return Returns the isReload.
     */
    public boolean isReload() {
        return isReload;
    }

    /**
     * @param isReload The isReload to set.
     */
    public void setIsReload(boolean isReload) {
        this.isReload = isReload;
    }


    public String toString() {
        String sep = System.getProperty("line.separator");
        StringBuffer buffer = new StringBuffer();
        buffer.append(sep).append("id = ").append(getTaskID()).append(sep).append("name = ")
              .append(getTaskName()).append(sep).append("className = ")
              .append(getClassName()).append(sep);
        buffer.append("isParams = ").append(isParams()).append(sep)
              .append("isSingleton = ").append(isSingleton()).append(sep)
              .append("singleMethod = ").append(getSingleMethod()).append(sep);
        
        // Each dependency gets a numbered line, for example "depend0 = 3". A null list prints
        // "depend = null" instead.
        if (dependTask != null) {
            for (int i = 0; i < dependTask.size(); i++) {
                buffer.append("depend" + i + " = ").append(dependTask.get(i)).append(sep);
            }
        }
        else {
            buffer.append("depend = null ").append(sep);
        }
           
        buffer.append("isReload = ").append(isReload).append(sep);
        buffer.append("count = ").append(count).append(sep);
        
        return buffer.toString();
    }

}
