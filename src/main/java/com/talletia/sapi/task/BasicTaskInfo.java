/*
 * Holds a task definition set field by field through setters: its name and class name, whether it
 * takes parameters along with their map, and whether it is a singleton along with a method name
 * and that method's parameters. Nothing here checks that the flags agree with the data, and the
 * getters return the stored map and array themselves. Both flags start false.
 */
package com.talletia.sapi.task;

import java.util.Map;

public class BasicTaskInfo {
    private String name;
    private  String className;
    private boolean isParams=false;
    private Map paramsInfo;
    private boolean isSingleton=false;
    private String singleMethod;
    private MethodParameter[] singleMethodParams;
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public boolean isParams() {
        return isParams;

    }
    public void setIsParams(boolean isParams) {
        this.isParams = isParams;
    }
    public Map getParamsInfo() {
        return paramsInfo;
    }
    public void setParamsInfo(Map paramsInfo) {
        this.paramsInfo = paramsInfo;
    }
    public String getClassName() {
        return className;
    }
    public void setClassName(String className) {
        this.className = className;
    }
    public String getSingleMethod() {
        return singleMethod;
    }
    public void setSingleMethod(String singleMethod) {
        this.singleMethod = singleMethod;
    }
    /**
     * Returns the stored array itself, so changes a caller makes to it are seen by this object.
     */
    public MethodParameter[] getSingleMethodParams() {
        return singleMethodParams;
    }
    public void setSingleMethodParams(MethodParameter[] singleMethodParams) {
        this.singleMethodParams = singleMethodParams;
    }
    public boolean isSingleton() {
        return isSingleton;
    }
    public void setIsSingleton(boolean isSingleton) {
        this.isSingleton = isSingleton;
    }
}
