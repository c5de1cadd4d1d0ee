/*
 * Int alarm codes kept as constants rather than an enum, so any int is accepted where one is
 * expected. Each is public static final with a literal value, so callers compile the number itself
 * in and see a changed value only after they are recompiled.
 */
package com.talletia.sapi.unmi;

public class UnmiAlarmType {
		/**
		 * Zero is a valid code here, so 0 cannot stand for no alarm.
		 */
		public final static int FEERATETABLE_LOAD_FAIL = 0	;

		public final static int Connect_Failure = 4;

		public final static int Database_Full = 5;

		public final static int Connect_scFailure = 6;

		public final static int CSTA_CTICommInterrupt = 7	;

		public final static int RESOURCE_FAIL	= 8;

		public final static int BILL_CONNECT_FAIL = 9	;





		/**
		 * Code 10 is skipped before this one, and 12 and 13 after it.
		 */
		public final static int 	PROCESS_TOO_MORE						  = 11;

		public final static int FTP_CONNECT_FAIL  = 14	;

		public final static int CDR_FAIL   = 15;

		public final static int CLUSTER_FAIL  = 16	;

		/**
		 * Codes 20 to 31 follow one another without gaps.
		 */
		public final static int FileOpenError  = 20	;

		public final static int FileReadError  = 21	;

		public final static int FileWriteError = 22		;

		public final static int FileAlreadyExist = 23	;

		public final static int FileFormatError = 24	;

		public final static int MemAllocError = 25		;

		public final static int TransMessageFail = 26	;

		public final static int CP_START_NO_SERVICE = 27;

		public final static int DIALOGID_EXCEED_MAX = 28	;

		public final static int CP_START_LOAD_SERVICE_ERROR = 29	;

		public final static int FEERATE_INFO_NOFIND = 30	;

		public final static int PHONECODE_NOFAND	= 31;

		public final static int MainTable_NotUsed = 33		;

		public final static int SDFSoft_Error = 34		;

		public final static int SerLoad_Failure  = 35	;

		public final static int Call_ODBCorDBLIB_Failure = 36	;

		public final static int AddorDelDB_Failure = 37	;

		public final static int CTI_AgentCommInterrupt = 38	;

		public final static int Queue_Error			= 39;

		public final static int MemDBLoadError			= 40;

		public final static int SysTaskStatError		= 43;

		/**
		 * Sits among codes in the 40s but has the value 268, above every other code in this class.
		 */
		public final static int CpuBusyAlarm = 268;

		public final static int GetRefofFrameworkErr = 43;

		public final static int SCP_Overload  = 60;

		/**
		 * Codes 70 to 83 form an unbroken run.
		 */
		public final static int ServiceNotExist = 70;

		public final static int SerLoadError  = 71;

		public final static int SerUnloadError  = 72	;

		public final static int SerActiveError  = 73	;

		public final static int SerUnactiveError = 74	;

		public final static int ServiceStatError = 75	;

		public final static int SIBLINK_NOT_FOUND = 76	;

		public final static int IllegalSib = 77	;

		public final static int RunSibError = 78	;

		public final static int SSPNoResponse = 79		;

		public final static int SlpDeadCycle = 80		;

		public final static int Dlg_Abnorm_End = 81		;

		public final static int SCHEDULE_SER_RUN_ERROR = 82	;

		public final static int MESSAGE_ACCESS_ERROR = 83		;

		/**
		 * From here the codes are 100 and up: 100, 103, 104, then 130 to 143 with gaps.
		 */
		public final static int cpsmpservicenomatch = 100	;

		public final static int DeviceFuncError			= 103			;

		public final static int SoftwareEnvError = 104		;

		public final static int MemoryOverFlow			= 130			;

		public final static int VERSION_TIME_ERROR = 131		;

		public final static int HARDWARE_ERROR = 132	;

		public final static int DiskOverFlow			 = 135	;

		public final static int SIPPingFault = 136				;

		public final static int SIPTCPFault = 138;

		public final static int CommInterrupt = 140		;

		public final static int MSConnectionLostAlarm			= 141	;

		public final static int SIP_ALARM_CONNECTION2SS_LOST = 142	;

		public final static int SIPCommunicationFault = 143		;

}
