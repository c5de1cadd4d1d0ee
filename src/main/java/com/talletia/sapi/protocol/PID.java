package com.talletia.sapi.protocol;

/**
 * Four-int process address. equals and hashCode are not overridden, so two PIDs with the same
 * numbers are different keys in a map.
 */
public class PID
{	
	/** mobile services organization number
	 */
	public int iPost;
	
	/** mobile services type number
	 */
	public int iModule;
	
	/** machine deployed number within mobile services organization
	 */
	public int iUnit;
	
	/** same type machine number within mobile services organization
	 */
	public int iPno;
	
	/** 
	 * PID构造器
	 * @param iPost1 运营商代码
	 * @param iModule1 地市代码
	 * @param iUnit1 部署机器编号
	 * @param iPno1 进程号
	 */
	public PID(int iPost1, int iModule1, int iUnit1, int iPno1)
	{
		iPost = iPost1;
		iModule = iModule1;
		iUnit = iUnit1;
		iPno = iPno1;
	}
	
	/** 
	 * PID构造器
	 * @param pid PID
	 */
	public PID(PID pid)
	{
		this.iPost = pid.iPost;
		this.iModule = pid.iModule;
		this.iUnit = pid.iUnit;
		this.iPno = pid.iPno;
	}
	
	/** 
	 * clone PID
	 * @return PID
	 */
	public PID clonePID()
	{
		// Independent copy, since all fields are ints.
		return new PID(this);
	}
	
	@Override
	public String toString()
	{
		// Prints as [iPost-iModule-iUnit-iPno], e.g. [1-2-3-4].
		StringBuffer sb = new StringBuffer(64);
		sb.append("[").append(this.iPost);
		sb.append("-").append(this.iModule);
		sb.append("-").append(this.iUnit);
		sb.append("-").append(this.iPno);
		sb.append("]");
		return sb.toString();
	}
	
}
