/*
 * Serializable bean that describes one scheduled task: its id, name, implementing class, parameter
 * map and an optional static factory method with typed arguments. TaskManager copies these values
 * in its constructor, so later changes to the bean do not reach a manager already built, except
 * through the shared parameter map object.
 */
package com.talletia.task;

import com.talletia.sapi.task.MethodParameter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BasicSchedulerBean implements Serializable{
	// 任务ID
	private int taskID;
	
	// 任务名称
	private String taskName;

	// 任务类名称
	private String className;

	// 是否带参数
	private boolean isParams;

	// 任务参数信息
	private Map paramsInfo = new HashMap();

	// 是否采用指定的方法来创建任务
	private boolean isSingleton;

	// 采用指定的方法
	private String singleMethod;

	// 传递给指定方法的参数信息
	private MethodParameter[] singleMethodParams;

	public int getTaskID(){
		return taskID;
	}

	public void setTaskID(int taskID){
		this.taskID = taskID;
	}

	public String getTaskName(){
		return taskName;
	}

	public void setTaskName(String taskName){
		this.taskName = taskName;
	}

	public String getClassName(){
		return className;
	}

	public void setClassName(String className){
		this.className = className;
	}

	public boolean isParams(){
		return isParams;
	}

	public void setIsParams(boolean isParams){
		this.isParams = isParams;
	}

	public Map getParamsInfo(){
		return paramsInfo;
	}

	/**
	 * TaskManager passes this map to the task's start and locks on it when startup fails, so it
	 * must not be null.
	 */
	public void setParamsInfo(Map paramsInfo){
		this.paramsInfo = paramsInfo;
	}

	public boolean isSingleton(){
		return isSingleton;
	}

	public void setIsSingleton(boolean isSingleton){
		this.isSingleton = isSingleton;
	}

	public String getSingleMethod(){
		return singleMethod;
	}

	public void setSingleMethod(String singleMethod){
		this.singleMethod = singleMethod;
	}

	public MethodParameter[] getSingleMethodParams(){
		return singleMethodParams;
	}

	public void setSingleMethodParams(MethodParameter[] singleMethodParams){
		this.singleMethodParams = singleMethodParams;
	}
}
