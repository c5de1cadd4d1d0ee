/*
 * Detects a dependency lock, meaning a cycle, among startup tasks. IsDependLock starts a walk from
 * each task with that task's own decimal id, and testLock follows the depend entries through the
 * map until it finds that id again or passes a step cap.
 */
package com.talletia.task.startup;

import com.talletia.task.startup.data.StartupTaskEntryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DependTestTools {
    /**
     * Returns false for a null or empty map, and skips null values. Otherwise it returns true at
     * the first task that reaches itself.
     */
    public static boolean IsDependLock(HashMap taskMap) {
        if (taskMap == null || taskMap.isEmpty()) {
            return false;
        }
        for (Iterator it = taskMap.keySet().iterator();it.hasNext();) {
            StartupTaskEntryBean tmpTask = (StartupTaskEntryBean)taskMap.get(it.next());
            if(tmpTask == null){
                continue;
            }
            if(testLock(tmpTask,Integer.toString(tmpTask.getTaskID()),taskMap,1)){
                return true;
            }
        }
        
        return false;
    }

    /**
     * id stays the starting task's id at every depth. countOut is raised once for each dependency
     * followed, so siblings go on from the count their earlier siblings left.
     */
    private static boolean testLock(StartupTaskEntryBean task, String id,HashMap taskMap,int countOut) {
        if(task==null){
            return false;
        }
        
        ArrayList depends = task.getDependTask();
        if (depends == null || depends.isEmpty()) {
            return false;
        }
        // Step cap, so the walk ends even on a cycle that skips id. With 4 tasks the cap is 4*3/2+1
        // = 7, and passing it counts as a lock.
        if(countOut > taskMap.size()*(taskMap.size()-1)/2+1){
            return true;
        }
        for(int i=0;i<depends.size();i++){
            // A depend entry equal to the starting id closes the cycle. Entries must be decimal id
            // strings for this to match.
            if(id.equals(depends.get(i))){
                return true;
            }
            StartupTaskEntryBean tmpTask = (StartupTaskEntryBean)taskMap.get(depends.get(i));
            if(tmpTask!=null){
                countOut++;
                if(testLock(tmpTask,id,taskMap,countOut)==true){
                    return true;
                }
            }
            
        }
        
        return false;
    }
}
