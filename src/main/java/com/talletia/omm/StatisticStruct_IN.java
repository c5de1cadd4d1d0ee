/*
 * Serializes one statistics record into a byte message of 169 bytes plus 5 per item. The message
 * holds a 10-byte header, device and post office, service key, three numeric and three string IDs
 * and two time strings, followed by one tagged entry per item. The constructor only stores values.
 * getBytes builds a new buffer on every call and leaves the length it used in MSG_LEN.
 */
package com.talletia.omm;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StatisticStruct_IN extends StatisticStruct{
	static final int PRE_LENGTH = 169;
	
	public int MSG_LEN = PRE_LENGTH;
	
	byte[] smpHead = new byte[10];
	
	int deviceId;
	int postOffice;
	String startTime;
	String endTime;
	int ID1 = 0;
	int ID2 = 0;
	int ID3 = 0;
	String strID1 = null;
	String strID2 = null;
	String strID3 = null;
	int[] itemArray;
	int event = 19097;
	
	StatisticStruct_IN(int statType, int event, int deviceId, int postOffice, String serviceKey,
			String startTime, String endTime, int[] itemArray, int ID1, int ID2, int ID3,
			String strID1, String strID2, String strID3){
		this.statType = statType;
		this.deviceId = deviceId;
		this.postOffice = postOffice;
		this.serviceKey = serviceKey;
		this.startTime = startTime;
		this.endTime = endTime;
		this.itemArray = itemArray;
		this.event = event;
		this.ID1 = ID1;
		this.ID2 = ID2;
		this.ID3 = ID3;
		this.strID1 = strID1;
		this.strID2 = strID2;
		this.strID3 = strID3;
	}
	
	byte[] getBytes(String byteorder){
		boolean hasItems = false;
		// MSG_LEN is reset before item space is added, so repeated calls do not accumulate; three
		// items give 169 + 3*5 = 184 bytes.
		MSG_LEN = PRE_LENGTH;
		if(itemArray != null && itemArray.length > 0){
			hasItems = true;
			MSG_LEN += itemArray.length * 5;
		}
		
		ByteBuffer buf = ByteBuffer.allocate(MSG_LEN);
		// Only "B" selects big-endian; any other value, null included, gives little-endian.
		if("B".equals(byteorder)){
			buf.order(ByteOrder.BIG_ENDIAN);
		}else{
			buf.order(ByteOrder.LITTLE_ENDIAN);
		}
		buf.put(smpHead);
		// The casts keep only the low 8 bits of deviceId and the low 16 bits of postOffice.
		buf.put((byte)this.deviceId);
		buf.putChar((char)this.postOffice);
		int svcKey = 0;
		// A service key that does not parse as an integer is logged and written as 0.
		try{
			svcKey = Integer.parseInt(this.serviceKey);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		buf.putInt(svcKey);
		buf.putInt(this.ID1);
		buf.putInt(this.ID2);
		buf.putInt(this.ID3);
		Utils.putString(buf, this.strID1, 32);
		Utils.putString(buf, this.strID2, 32);
		Utils.putString(buf, this.strID3, 32);
		Utils.putString(buf, this.startTime + "0", 20);
		Utils.putString(buf, this.endTime + "0", 20);
		if(hasItems){
			for(int i=0;i<itemArray.length;i++){
				// Item tags count up from 11, so the first item is tagged 11 and the second 12.
				buf.put((byte)(11 + i));
				buf.putInt(itemArray[i]);
			}
		}
		return buf.array();
	}

}
