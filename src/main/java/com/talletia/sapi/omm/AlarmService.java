package com.talletia.sapi.omm;

/**
 *  Alarm send interface. <br>
 *  
 */
public interface AlarmService
{
	/**
	 *  Default alarm level, its meaning is determinate by operator when it is distributing rights between many systems to report alarm.
	 */
	int ALARMLEVEL_DEFAULT = 0xFF;   
	
	/**
	 *  Notify or debug information,  the alarm not need aggregate, and then the message is sent to the user directly. 
	 */
	int ALARMLEVEL_5_NOTIFY = 5;
	
	/**
	 *  Proposal class alarm, it maybe become critical alarm if this alarm does not treat long time.
	 */
	int ALARMLEVEL_4 = 4;
	
	/**
	 *  Performance degradation alarm, its typically meaning is OMR in alarm <code>com.talletia.ossapp.fm.applications.AlarmImpl#reportToOMR(com.talletia.ossapp.fm.applications.Alarm,int)</code>
	 */
	int ALARMLEVEL_3 = 3;
	
	/**
	 *  Major class of alarm, its meaning: the part function of system maybe not working.
	 */
	int ALARMLEVEL_2 = 2;
	
	/**
	 *  Critical class alarm, its meaning: all functions of system are not working.
	 */
	int ALARMLEVEL_1 = 1;
	
	/**
	 *  Alarm, its alarm message list must be displayed in NMS.
	 */
	public void sendAlarm(int alarmId,int probableCause,int alarmSourceId,int alarmType,String alarmCode,boolean needAggregate,String alarmDescription);
	
	/**
	 *  Alarm restoring from AWS,  the message will be sent to NM DB.
	 */
	public void sendRestore(int alarmId,int alarmSourceId,int alarmType,String alarmDescription);
	
	
	/**
	 * 
	 * @param alarmId, new assigned alarm id by AWS, and then this id is unique in this system.
	 * @param alarmSourceId, alarm source entity
	 * @param alarmType, alarm maybe has some sons type in some module,for example,MC transmit alarm and send alarm.
	 * @param alarmLevel, alarm rank.
	 * @param neId, current ne id, -1 means that it is padding automatically by AWS.
	 * @param neType, current ne type, -1 means that it is padding automatically by AWS.
	 * @param needAggregate, if true, the message will be flow program, or it is sent to NM DB.
	 * @param alarmCode, the code is create by user, its Unicode is UTF-8.
	 * @param alarmDescription, more character information description, its operation same to alarmCode.
	 */
	public int sendAlarmMessage(int alarmId, int alarmSourceId,int alarmType,int alarmLevel,int neId,int neType,
			boolean needAggregate,
			int alarmCode,String alarmDescription);
	
	/**
	 * 
	 * @param alarmId, new assigned alarm id by AWS.
	 */
	public void sendRestoreMessage(int alarmId);
}
