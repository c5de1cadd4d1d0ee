/*
 * Plain holder of an operator's id, name and client IP with getters and setters. Nothing is
 * checked, and the fields stay 0 and null until they are set.
 */
package com.talletia.zxywpub;

//线程中传递的操作员信息
public class OperInfo
{
	private long operId;
	private String operName;
	private String clientIp;

	public long getOperId()
	{
		return operId;
	}

	public void setOperId(long operId)
	{
		this.operId = operId;
	}

	public String getOperName()
	{
		return operName;
	}

	public void setOperName(String operName)
	{
		this.operName = operName;
	}

	public String getClientIp()
	{
		return clientIp;
	}

	public void setClientIp(String clientIp)
	{
		this.clientIp = clientIp;
	}
}
