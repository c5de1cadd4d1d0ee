/*
 * Serializes a statistics record into a byte message with a fixed 77-byte prefix followed by one
 * 5-byte tagged entry per item. The prefix is a 10-byte header, a device byte, a 2-byte post
 * office, a task id, a service key, a 16-byte cp id and two 20-byte time fields. getBytes
 * recomputes MSG_LEN and returns a newly allocated array on each call.
 */
package com.talletia.omm;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StatisticStruct_UOE extends StatisticStruct{
	static final int PRE_LENGTH = 77;
	
	public int MSG_LEN = PRE_LENGTH;
	
	byte[] smpHead = new byte[10];
	
	int deviceId;
	int postOffice;
	long taskId;
	String cpId;
	String startTime;
	String endTime;
	int[] itemArray;
	int event;
	
	StatisticStruct_UOE(int statType, int event, int deviceId, int postOffice, 
			long taskId, String serviceKey, String cpId, String startTime, String endTime, int[] itemArray){
		this.statType = statType;
		this.deviceId = deviceId;
		this.postOffice = postOffice;
		this.taskId = taskId;
		this.serviceKey = serviceKey;
		this.cpId = cpId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.itemArray = itemArray;
		this.event = event;
	}
	
	byte[] getBytes(String byteorder){
		boolean hasItems = false;
		MSG_LEN = PRE_LENGTH;
		if(itemArray != null && itemArray.length > 0){
			hasItems = true;
			MSG_LEN += itemArray.length * 5;
		}
		
		ByteBuffer buf = ByteBuffer.allocate(MSG_LEN);
		if("B".equals(byteorder)){
			buf.order(ByteOrder.BIG_ENDIAN);
		}else{
			buf.order(ByteOrder.LITTLE_ENDIAN);
		}
		buf.put(smpHead);
		buf.put((byte)this.deviceId);
		buf.putChar((char)this.postOffice);
		// Only the low 32 bits of taskId are written.
		buf.putInt((int)this.taskId);
		int svcKey = 0;
		// A service key that is not an integer is logged and written as 0.
		try{
			svcKey = Integer.parseInt(this.serviceKey);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		buf.putInt(svcKey);
		Utils.putString(buf, this.cpId, 16);
		// Each time string gets a "0" appended before it goes into its 20-byte field.
		Utils.putString(buf, this.startTime + "0", 20);
		Utils.putString(buf, this.endTime + "0", 20);
		if(hasItems){
			for(int i=0;i<itemArray.length;i++){
				buf.put((byte)(11 + i));
				buf.putInt(itemArray[i]);
			}
		}
		return buf.array();
	}

}
