/*
 * Holds one named thread pool's sizing and timeout settings as raw Strings. equals compares two
 * pools value by value through ConfigTypeUtil.nullOrEquals.
 */
package com.talletia.webos.config;

class THREADPOOL
{
	/**
	 * Starts as the literal "comment". toString prints it, but equals ignores it.
	 */
	String comment="comment";
	String name = null;
	
	String initPoolSize = null;
	
	String maxPoolSize = null;
	
	String maxWaitingTask = null;
	
	String processTimeout = null;
	
	
	
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[comment=").append(comment).
		append(",name=").append(name).
		append(",initPoolSize=").append(initPoolSize).
		append(",maxPoolSize=").append(maxPoolSize).
		append(",maxWaitingTask=").append(maxWaitingTask).
		append(",processTimeout=").append(processTimeout).
		append("]");
		return sb.toString();
	}
/**
 * Compares name, initPoolSize, maxPoolSize, maxWaitingTask and processTimeout, and stops at the
 * first pair that fails. Any non-THREADPOOL argument, or null, returns false before any field is
 * read.
 */
public boolean equals(Object obj)
{
	boolean flag=false;
	if(obj==null||!(obj instanceof THREADPOOL))
		return flag;
	THREADPOOL _other=(THREADPOOL)obj;
	flag=ConfigTypeUtil.nullOrEquals(_other.name,this.name)&&
	ConfigTypeUtil.nullOrEquals(_other.initPoolSize,this.initPoolSize)&&
	ConfigTypeUtil.nullOrEquals(_other.maxPoolSize,this.maxPoolSize)&&
	ConfigTypeUtil.nullOrEquals(_other.maxWaitingTask,this.maxWaitingTask)&&
	ConfigTypeUtil.nullOrEquals(_other.processTimeout,this.processTimeout);
	return flag;
}
}
