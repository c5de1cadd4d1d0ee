/*
 * Carries what a task reports about a run: a content string and a map of extra information, both
 * null until set.
 */
package com.talletia.sapi.task;

import java.util.Map;

public class RunInfo{
    private String runContent;
    private Map addtionInfo;
    public void setRunContent(String runContent){
        this.runContent = runContent;
    }
    public void setAddtionInfo(Map addtionInfo){
        this.addtionInfo = addtionInfo;
    }
    public String getRunContent(){
        return this.runContent;
    }
    public Map getAddtionInfo(){
        return this.addtionInfo;
    }
}
