/*
 * Interface for sending an alarm described by int codes and a text description, with constants for
 * the position, system type and event codes that callers pass.
 */
package com.talletia.sapi.unmi;

public interface IGeneralAlarmService {

	public final static byte ALMPOS_SPN = 1;
	public final static byte ALMPOS_MSP = 2;
	public final static byte ALMPOS_IN = 3;
	public final static byte ALMPOS_IN_OTHER = 4;
	public final static byte ALMPOS_POS = 1;

	/**
	 * Fields in an interface are implicitly public static final, so this char is a constant too
	 * even without the modifiers.
	 */
	final char NO_POS = 0x0A;
	final static int MOA_CONTENT_MAX_LENGTH = 254;

	public final static byte SYSTYPE_MSP = 1;
	public final static byte SYSTYPE_IN = 2;

	public final static byte SYSTYPE_IPSIU = 101;
	public final static byte SYSTYPE_MSG9000 = 102;
	public final static byte SYSTYPE_INTELCMM = 103;
	public final static byte SYSTYPE_ZXATCA = 104;
	public final static byte SYSTYPE_DFS = 105;

	public final static int MOAH_ALARM_EVENT = 3001;
	public final static int MOAH_RESTORE_EVENT = 3002;
	public final static int MOAH_INFORM_EVENT = 3003;
	
	public void sendGeneralAlarm(int almCode, int severity, int almPos, int locationNo, java.lang.String almDesc,
			int enSmpTime, int sysType, int productCode, int stockCode);



}
