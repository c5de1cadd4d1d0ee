/*
 * Holds one statistics module's settings as raw Strings. Each is null until it is set, and no
 * value is parsed or checked here.
 */
package com.talletia.webos.config;

/**
 * 统计功能模块配置
 */
class STATISTIC
{
	/**modulename*/
	String  modulename  = null;
	
	/**intervalmill*/
	String intervalmill = null;
	
	/**cyclenum*/
	String cyclenum = null;
	
	/**sendlimit*/
	String sendlimit = null;
	
	/**sysstatistic*/
	String sysstatistic = null;
	
	/**pno$localpno*/
	String pno$localpno = null;
	
	/**pno$remotepno*/
	String pno$remotepno = null;
	
	/**pno$deviceremotepno*/
	String pno$deviceremotepno = null;
	
	/**event$reportevent*/
	String event$reportevent = null;
	
	/**event$responseevent*/
	String event$responseevent  = null;
	
	/**event$devicereportevent*/
	String event$devicereportevent = null;
	
	/**sysstatistic$intervalsecond*/
	String  sysstatistic$intervalsecond = null;
	
	
	
	
	/**
	 * Prints 9 of the 12 fields. pno$deviceremotepno, event$devicereportevent and
	 * sysstatistic$intervalsecond are left out, so they never appear in text built from this
	 * string.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[modulename=").append(modulename).
		append(",intervalmill=").append(intervalmill).
		append(",cyclenum=").append(cyclenum).
		append(",sendlimit=").append(sendlimit).
		append(",sysstatistic=").append(sysstatistic).
		append(",pno$localpno=").append(pno$localpno).
		append(",pno$remotepno=").append(pno$remotepno).
		append(",event$reportevent=").append( event$reportevent).
		append(",event$responseevent=").append(event$responseevent).
		append("]");
		return sb.toString();
	}
}
