package com.talletia.omm;

import com.talletia.sapi.protocol.ProtocolUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * OMM server alarm position header file.
 */
class AlarmStruct {
	/**
	 * Serialized in this order by getBytes and setBytes. alarmType, status, the counters and
	 * encode are never written to the wire.
	 */
	public int deviceNo;
	public int alarmCode;
	public int pno;
	public String servicekey;
	public int id;
	public int canResume;
	public int alarmAid;
	public String reason;

	/**
	 * the structur is generated from the message received.
	 */
	static final int ALARMTYPE_ALARM = 1;
	/**
	 * alarmType values, parallel to AlarmAckStruc's ACKTYPE_ALARM and ACKTYPE_RESTORE.
	 */
	static final int ALARMTYPE_RESTORE = 2;
	
	/**
	 * current status of alarm.
	 * When the structure is initialized, status is set to be zero.
	 */
	static final int STATUS_ALARM_SENDED = 2;
	/**
	 * A sent status is followed by its ack status: 2→3 for an alarm, 5→6 for a restore.
	 */
	static final int STATUS_ALARM_ACK = 3;
	static final int STATUS_RESTORE_SENDED = 5;
	static final int STATUS_RESTORE_ACK = 6;
	
	public int alarmType;
	public int status;
	
	/*current send count of alarm*/
	public int alarmCount = 0;
	
	/*current alarm has been responded times*/
	public int alarmAckCount = 0;
	
	/*current send count of restore*/
	public int restoreCount = 0;
	
	/*current restore has been responded times*/
	public int restoreAckCount = 0;
	
	/*the last send time of this alarm or restore*/
	public long lastUpdTime;
	
	/* character encoding of the reason text */
	public String encode;
	
	/**
	 * The fixed fields take 272 bytes (2+2+2+4+2+1+4+255). The rest is for the clock written by
	 * packClockStruct.
	 */
	public static final int LENGTH = 281;
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[AlarmStruct] {").append("deviceNo="+deviceNo).append(",alarmCode="+alarmCode)
		  .append(",pno="+pno).append(",servicekey="+servicekey).append(",id="+id)
		  .append(",canResume="+canResume).append(",alarmAid="+alarmAid)
		  .append(",reason="+reason).append(",alarmType="+alarmType).append(",status="+status)
		  .append(",lastUpdTime="+lastUpdTime).append(",alarmCount="+alarmCount).append(",alarmAckCount="+alarmAckCount)
		  .append(",restoreCount="+restoreCount).append(",restoreAckCount="+restoreAckCount)
		  .append("}");
		return sb.toString();
	}

	/**
	 * "B" gives big-endian, anything else little-endian. The 2-byte fields go through putChar, so
	 * values wrap modulo 65536, e.g. 70000 becomes 4464.
	 */
	public byte[] getBytes(String byteorder) {
		ByteBuffer buf = ByteBuffer.allocate(LENGTH);
		if("B".equals(byteorder))
			buf.order(ByteOrder.BIG_ENDIAN);
		else
			buf.order(ByteOrder.LITTLE_ENDIAN);
		
		buf.putChar((char)deviceNo);
		buf.putChar((char)alarmCode);
		buf.putChar((char)pno);
		ProtocolUtil.putString(buf,this.servicekey,4);
		buf.putChar((char)id);
		buf.put((byte)canResume);
		buf.putInt(alarmAid);
		ProtocolUtil.packClockStruct(buf,lastUpdTime);
		// The reason is written into a 255-byte field using the charset named by encode.
		ProtocolUtil.putString(buf,this.reason,255,this.encode);
		return buf.array();
	}

	/**
	 * Always reads little-endian. The 2-byte fields come back unsigned, while canResume is
	 * sign-extended. alarmType, status and the counters are left untouched.
	 */
	public void setBytes(byte[] data) {
		ByteBuffer buf = ByteBuffer.wrap(data);	
		buf.order(ByteOrder.LITTLE_ENDIAN);
		this.deviceNo = buf.getChar();
		this.alarmCode = buf.getChar();	
		this.pno = buf.getChar();
		this.servicekey = ProtocolUtil.bytes2string(buf,4);
		this.id = buf.getChar();
		this.canResume =  buf.get();
		this.alarmAid = buf.getInt();
		
		this.lastUpdTime = ProtocolUtil.getTime(buf);
		this.reason = ProtocolUtil.bytes2string(buf,255);
	}
	
	/**
	 * Compare two AlarmStruct when send message .how two AlarmStruct will be not equal?
	 * 	Maybe event was changed while the alarm was uploading, so we must check the coming
	 * message whether equals the record in hashtable.
	 * @param stu
	 * @return true if alarm code, pno, id and service key match
	 */
	public boolean equals_forSend(AlarmStruct stu)
	{
		if(stu == null) return false;
		
		// deviceNo and alarmAid are not compared. stu.servicekey must be non-null, and it is
		// matched ignoring case.
		if(stu.alarmCode == this.alarmCode
		&&(stu.pno == this.pno)
		&&(stu.id == this.id)
		&&(stu.servicekey.equalsIgnoreCase(this.servicekey)))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Compare the AlarmAckStruc when OMM response to compare.
	 * @param stc
	 * @return true if alarm code and alarm aid match
	 */
	public boolean equals_forAck(AlarmAckStruc stc)
	{
		if(stc == null) return false;
		
		// An ack matches on alarm code and aid only. ackType is not checked, so an alarm ack and a
		// restore ack for the same code and aid both match.
		if(stc.alarmCode == this.alarmCode
		&&(stc.alarmAid == this.alarmAid))
		{
			return true;
		}
		return false;
	}
}
