/*
 * Logger that writes each formatted line to standard output; every getOut call creates a new
 * instance for the given class.
 */
package com.talletia._utillog;

/**
 * 用于向标准输出打印信息
 */
public class SysOut extends FormatLogger
{
	public static SysOut getOut(Class clazz)
	{
		return new SysOut(clazz);

	}
	
	private SysOut(Class clazz)
	{
		super(clazz);
	}

	final void _printlnLog(String logStr)
	{
		//把日志信息输出到标准输出
		System.out.println(logStr);
	}

	

	public static void main(String[] args)
			{
		SysOut out = SysOut.getOut(SysOut.class);
		out.setEnableLevel("DEBUG");
		out.info("hello");
		out.warn("gushen");


	}
}
