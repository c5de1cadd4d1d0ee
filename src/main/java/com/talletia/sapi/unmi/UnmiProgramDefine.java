/*
 * Int program numbers as constants, falling in two groups: 2 to 3 and 200 to 204.
 */
package com.talletia.sapi.unmi;

public class UnmiProgramDefine {
	public final static int PNO_ALARM_SOU = 2;
	
	public final static int PNO_ALARM_MNG = 3;

	public final static int PNO_STAT_SOU = 200;

	public final static int PNO_STAT_MNG = 201;
	
	public final static int PNO_AP_APP = 203;
	
	public final static int PNO_MC_APP = 204;
}
