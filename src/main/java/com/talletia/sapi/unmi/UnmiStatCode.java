/*
 * Int codes 1 to 14 for statistic items, numbered without gaps.
 */
package com.talletia.sapi.unmi;

public class UnmiStatCode {
	/**
	 * All of them fall inside the 1 to 80 range accepted by the UnmiStatData constructor that
	 * takes a statCode.
	 */
	public final static int STAT_RECIEVE_SMPOP		= 1;
	public final static int STAT_EXE_SMPOP_SUCCESS	= 2;
	public final static int STAT_EXE_SMPOP_FAIL		= 3;
	public final static int STAT_MSGNUM				= 4;
	public final static int STAT_CPURATE			= 5;
	public final static int STAT_FREEDISKSIZE		= 6;
	public final static int STAT_FREEDISKRATE		= 7;
	public final static int STAT_DBFREESPACE_SIZE	= 8;
	public final static int STAT_DBFREESPACE_RATE	= 9;
	public final static int STAT_FREE_MEM_SIZE		= 10;
	public final static int STAT_FREE_MEM_RATE		= 11;
	public final static int STAT_NETHEAVY			= 12;
	public final static int STAT_IOBUSY				= 13;
	public final static int STAT_WAITIO				= 14;
}
