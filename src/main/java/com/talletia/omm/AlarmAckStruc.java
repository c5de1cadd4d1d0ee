package com.talletia.omm;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * OMM reply structure. 
 * 
 */
class AlarmAckStruc {	
	/** for alarm ack */
	static final int ACKTYPE_ALARM = 1;
	/** for  Restore Alarm*/
	static final int ACKTYPE_RESTORE = 2;
	/** ack type */
	public int ackType;	
	/** alarm code in request */
	public int alarmCode;	
	/** alarm aid in request */
	public int alarmAid;
	/** call reply value */
	public int result;	
	/** alarm restore event type */
	public int eventType; 
	
	/**
	 * ToString method
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[AlarmAckStruc]").append("ackType=").append(ackType)
				.append(",").append("alarmCode=").append(alarmCode)
				.append(",").append("alarmAid=").append(alarmAid)
				.append(",").append("result=").append(result)
				.append(",").append("eventType=").append(eventType)
				.append(".");
		return sb.toString();
	}	
	/** length of content */
	public static final int	LENGTH = 1 + 2 + 4;

	/**
	 * The reply is always read little-endian, in the order 2-byte code, 4-byte aid, 1-byte result,
	 * which is 7 bytes (LENGTH). ackType and eventType are not set here.
	 */
	public void setBytes(byte[] data) {
		ByteBuffer buf = ByteBuffer.wrap(data);		
		buf.order(ByteOrder.LITTLE_ENDIAN);
		
		//isShort
		this.alarmCode = buf.getChar();			
		this.alarmAid = buf.getInt();
		// get() sign-extends, so a result byte of 0xFF becomes -1.
		this.result = buf.get();
	}	
	public static void main(String[] args) {
		AlarmAckStruc stu = new AlarmAckStruc();
	}
}
