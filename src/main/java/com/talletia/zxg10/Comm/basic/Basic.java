/*
 * Appends a timestamped line to a log file whose path each subclass supplies. The error call and
 * the int overload both go through the string writer, which opens, appends to and closes the file
 * on every call.
 */
package com.talletia.zxg10.Comm.basic;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class Basic implements BasicInter{

	/*出错并在日志中记载*/
	public void RaiseErrorAndWriteLog(String errMsg)
	{
		WriteLog(errMsg);
	}

	/*将日志记入文件*/
	public void WriteLog(String logStr)
	{
		if(null == logStr)
			return;
		
		DataOutputStream of = null;
		try
		{	
			Date date = new Date();
			of = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(getlogWriteName(),true)));
			SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// writeChars stores each char as two bytes, so the file holds UTF-16 text rather than
			// bytes in the platform charset.
			of.writeChars(dateFormate.format(new Date()) + " " +logStr + "\n");
			of.close();
		}
		catch(Exception e)
		{}
		finally
		{
			if(of != null)
			{
				try
				{
					of.close();
				}
				catch(Exception e)
				{}
			}
		}
	}

	/*定义日志存储路径*/
	abstract protected String getlogWriteName();
	
	/*将日志记入文件*/
	public void WriteLog(int i)
	{
		WriteLog(String.valueOf(i));
	}
}
