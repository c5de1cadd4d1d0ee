/*
 * Holds a four-part process address (post, module, unit, pno) and can copy itself or print itself
 * as bracketed, dash-separated text.
 */
package com.talletia.webos.sapi.socketr01;

/**
 * 进程地址：邮局号、模块号、单元号、进程号
 */
public class PID
{
	public int iPost;

	public int iModule;

	public int iUnit;

	public int iPno;

	/**
	 * Leaves all four parts at 0.
	 */
	public PID()
	{
	}

	public PID(int iPost1, int iModule1, int iUnit1, int iPno1)
	{
		iPost = iPost1;
		iModule = iModule1;
		iUnit = iUnit1;
		iPno = iPno1;
	}

	public PID clonePID()
	{
		return new PID(iPost, iModule, iUnit, iPno);
	}

	@Override
	public String toString()
	{
		// Example: PID(1,2,3,4) prints as [1-2-3-4].
		StringBuffer sb = new StringBuffer(64);
		sb.append("[").append(this.iPost);
		sb.append("-").append(this.iModule);
		sb.append("-").append(this.iUnit);
		sb.append("-").append(this.iPno);
		sb.append("]");
		return sb.toString();
	}
}
