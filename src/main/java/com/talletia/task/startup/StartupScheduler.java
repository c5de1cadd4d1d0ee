/*
 * Runs startup tasks once each, in dependency order, through one shared instance. init loads the
 * task map from the config and returns false when DependTestTools finds a lock. start then hands
 * every task to newTask, which starts a task's dependencies recursively before the task itself.
 * tasks records the ids already started, and faultTaskMap holds per-id counts. A task whose count
 * has reached its own getCount() is not started. Each start blocks for up to five minutes on the
 * task's params object, so tasks start one after another.
 */
package com.talletia.task.startup;

import com.talletia.task.RunningTaskEntry;
import com.talletia.task.Schedulerable;
import com.talletia.task.TaskManager;
import com.talletia.task.config.TaskConfig;
import com.talletia.task.startup.data.StartupTaskEntryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class StartupScheduler implements Schedulerable {
    /**
     * Task beans keyed by decimal id string, as loaded by init. start and newTask rely on init
     * having set it.
     */
    private HashMap startupTaskMap;
    /**
     * Holds a RunningTaskEntry for each id handed to a TaskManager. newTask skips any id found
     * here, so an id starts again only after deleteTask removes it.
     */
    private HashMap tasks;
    /**
     * Per-id counts keyed by decimal id. newTask raises a task's count when one of its
     * dependencies has an entry.
     */
    private HashMap faultTaskMap;
    
    /**
     * Set by init; while true, start does nothing.
     */
    private boolean isLock;
    
    private static StartupScheduler singleton = null;
    
    private StartupScheduler() {
        tasks = new HashMap();
        faultTaskMap = new HashMap();
    }

    private void loadConfig(TaskConfig conf) {
        startupTaskMap = conf.getStartupTaskList();
    }

    public static synchronized StartupScheduler getInstance() {
        if (singleton == null) {
            singleton = new StartupScheduler();
        }

        return singleton;
    }

    /**
     * True means no lock was found and start may run the tasks.
     */
    public boolean init(TaskConfig conf) {
        loadConfig(conf);
        isLock = DependTestTools.IsDependLock(startupTaskMap);
        return !isLock;
    }

    /**
     * HashMap order is unspecified. Dependency order comes from newTask's recursion, and tasks
     * already started by that recursion are skipped when the loop reaches them.
     */
    public void start() {
        if(isLock){
            return;
        }
        for (Iterator it = startupTaskMap.keySet().iterator(); it.hasNext();) {
            StartupTaskEntryBean tmpTask = (StartupTaskEntryBean) startupTaskMap.get(it.next());
            newTask(tmpTask);
        }
    }
    /**
     * Returns true only if an entry existed. It locks on the map, as newTask does when adding.
     */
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
    public boolean deleteFaultTaskMap(int iTaskID) {
        synchronized (faultTaskMap) {
            if (faultTaskMap.remove(Integer.toString(iTaskID)) == null) {
                return false;
            }
            else {
                return true;
            }
        }
    }

    /**
     * Example: A depends on B. newTask(A) calls newTask(B), which starts B and waits. Then, with B
     * recorded in tasks and no fault entry for B, A starts.
     */
    public void newTask(StartupTaskEntryBean needRunBean) {
        if(tasks.get(Integer.toString(needRunBean.getTaskID()))!=null){
            return;
        }
        Integer testCount = (Integer)faultTaskMap.get(Integer.toString(needRunBean.getTaskID()));
        if(testCount!=null){
            int testFaultCount = testCount.intValue() ;
            // The task's own count has reached its limit, so it is not started.
            if(testFaultCount >= needRunBean.getCount()){
                return;
            }
        }
        ArrayList depends = needRunBean.getDependTask();
        if (depends == null || depends.isEmpty()) {
            TaskManager newTask = new TaskManager(this, needRunBean);
            synchronized (tasks) {
                tasks.put(Integer.toString(needRunBean.getTaskID()), new RunningTaskEntry(needRunBean.getTaskName(),
                        newTask));
            }
            try {
                // Blocks up to 300000 ms (5 minutes) on the task's params object, so the next task
                // starts only after a notify or the timeout. An interrupt just ends the wait
                // early. The lock is taken before the task thread starts, so its notify can't come
                // before the wait.
                synchronized (needRunBean.getParamsInfo()) {
                    newTask.start();
                    needRunBean.getParamsInfo().wait(300000);
                }
            }
            catch (InterruptedException ex) {
            }
            return;
        }
        //check depend task
        for(int i = 0; i< depends.size();i++){
            // Dependencies not present in the startup map are ignored.
            StartupTaskEntryBean tmpStartupTask = (StartupTaskEntryBean)startupTaskMap.get((String)depends.get(i));
            if(tmpStartupTask==null){
                continue;
            }
            // A dependency that is already started counts as met.
            if(tasks.get((String)depends.get(i))!=null){
                continue;
            }
            
            Integer tmpCount  =(Integer)faultTaskMap.get((String)depends.get(i));
            if(tmpCount==null){
                newTask((StartupTaskEntryBean)startupTaskMap.get((String)depends.get(i)));
            }
            else{
                int faultCount = tmpCount.intValue() ;
                // The dependency is at its limit, so this task's count rises by one and it is not
                // started.
                if(faultCount >= tmpStartupTask.getCount()){
                    synchronized (faultTaskMap) {
                        Integer count = (Integer)faultTaskMap.get(Integer.toString(needRunBean.getTaskID()));
                        if(count==null){
                            faultTaskMap.put(Integer.toString(needRunBean.getTaskID()),new Integer(1));
                        }
                        else{
                            faultTaskMap.put(Integer.toString(needRunBean.getTaskID()),new Integer(count.intValue()+1));
                        }
                    }
                    return;
                }
                else{
                    newTask((StartupTaskEntryBean)startupTaskMap.get((String)depends.get(i)));
                }
            }
            // Read again after the recursive start. Any entry for the dependency, even one below
            // its limit, also raises this task's count and stops it.
            tmpCount  =(Integer)faultTaskMap.get((String)depends.get(i));
            if(tmpCount!=null){
                synchronized (faultTaskMap) {
                    Integer count = (Integer)faultTaskMap.get(Integer.toString(needRunBean.getTaskID()));
                    if(count==null){
                        faultTaskMap.put(Integer.toString(needRunBean.getTaskID()),new Integer(1));
                    }
                    else{
                        faultTaskMap.put(Integer.toString(needRunBean.getTaskID()),new Integer(count.intValue()+1));
                    }
                }
                return;
            }
        }
        // Every dependency was met, so this task starts and waits as in the no-dependency branch
        // above.
        TaskManager newTask = new TaskManager(this, needRunBean);
        synchronized (tasks) {
            tasks.put(Integer.toString(needRunBean.getTaskID()), new RunningTaskEntry(needRunBean.getTaskName(),
                    newTask));
        }
        try {
            synchronized (needRunBean.getParamsInfo()) {
                newTask.start();
                needRunBean.getParamsInfo().wait(300000);
            }
        }
        catch (InterruptedException ex) {
        }
        return;
    }
       
    /**
     * Returns the same map object that deleteTask and newTask lock on.
     */
    public HashMap getTasks() {
        return tasks;
    }

    public HashMap getFaultTaskMap() {
        return faultTaskMap;
    }
}
