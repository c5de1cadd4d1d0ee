/*
 * Alarm-type codes kept as int constants, with no methods or state. The values are sparse and not
 * in order (there is none for 1 to 3, 10, 12, 13 or 17 to 19, for example), and one value is
 * shared by two names. They therefore work only as identifiers, never as array indexes or as a
 * count of types.
 */
package com.talletia.sapi.omm;

public class AlarmType
{
	/**
	 * Zero is a real code here, so a default int of 0 cannot be read as "no alarm type set".
	 */
	public static final int FEERATETABLE_LOAD_FAIL = 0;
	public static final int Connect_Failure = 4;
	public static final int Database_Full = 5;
	public static final int Connect_scFailure = 6;
	public static final int CSTA_CTICommInterrupt = 7;
	public static final int RESOURCE_FAIL = 8;
	public static final int BILL_CONNECT_FAIL = 9;
	public static final int PROCESS_TOO_MORE = 11;
	public static final int FTP_CONNECT_FAIL = 14;
	public static final int CDR_FAIL = 15;
	public static final int CLUSTER_FAIL = 16;
	public static final int FileOpenError = 20;
	public static final int FileReadError = 21;
	public static final int FileWriteError = 22;
	public static final int FileAlreadyExist = 23;
	public static final int FileFormatError = 24;
	public static final int MemAllocError = 25;
	public static final int TransMessageFail = 26;
	public static final int CP_START_NO_SERVICE = 27;
	public static final int DIALOGID_EXCEED_MAX = 28;
	public static final int CP_START_LOAD_SERVICE_ERROR = 29;
	public static final int FEERATE_INFO_NOFIND = 30;
	public static final int PHONECODE_NOFAND = 31;
	public static final int MainTable_NotUsed = 33;
	public static final int SDFSoft_Error = 34;
	public static final int SerLoad_Failure = 35;
	public static final int Call_ODBCorDBLIB_Failure = 36;
	public static final int AddorDelDB_Failure = 37;
	public static final int CTI_AgentCommInterrupt = 38;
	public static final int Queue_Error = 39;
	public static final int MemDBLoadError = 40;
	/**
	 * Has the value 43, the same as GetRefofFrameworkErr below, so a receiver cannot tell these
	 * two apart by number.
	 */
	public static final int SysTaskStatError = 43;
	 //CPU 负荷过高
	public static final int CpuBusyAlarm = 268;
	
	/**
	 * Because it equals SysTaskStatError, the two constants cannot both be case labels in one
	 * switch, since Java rejects duplicate case labels.
	 */
	public static final int GetRefofFrameworkErr = 43;
	public static final int SCP_Overload = 60;
	public static final int ServiceNotExist = 70 ;
	public static final int SerLoadError = 71 ;
	public static final int SerUnloadError = 72 ;
	public static final int SerActiveError = 73 ;
	public static final int SerUnactiveError = 74;
	public static final int ServiceStatError = 75;
	public static final int SIBLINK_NOT_FOUND = 76;
	public static final int IllegalSib = 77;
	public static final int RunSibError = 78;
	
	public static final int SSPNoResponse = 79;
	public static final int SlpDeadCycle = 80;
	public static final int Dlg_Abnorm_End = 81;
	
	public static final int SCHEDULE_SER_RUN_ERROR = 82;
	
	public static final int MESSAGE_ACCESS_ERROR = 83;
	
	public static final int cpsmpservicenomatch = 100;
	
	public static final int DeviceFuncError = 103;
	public static final int SoftwareEnvError = 104;
	/**
	 * From here the values jump to 130 and upward. A new code should be checked against every
	 * value in the class, including CpuBusyAlarm at 268, to keep them distinct.
	 */
	public static final int MemoryOverFlow = 130;
	public static final int VERSION_TIME_ERROR	= 131;
	public static final int HARDWARE_ERROR = 132;
	public static final int DiskOverFlow = 135;
	public static final int SIPPingFault = 136;
	public static final int SIPTCPFault = 138;
	public static final int CommInterrupt = 140;
	public static final int MSConnectionLostAlarm = 141;
	public static final int SIP_ALARM_CONNECTION2SS_LOST = 142;
	public static final int SIPCommunicationFault = 143;
}
