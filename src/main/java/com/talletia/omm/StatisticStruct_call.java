/*
 * Holds per-item sums and sample counts for 80 call statistics and serializes the record into a
 * fixed 461-byte message. calculateAverage divides each itemArray entry by the matching countArray
 * entry in place. getBytes then writes whatever itemArray holds. toString prints each value next
 * to its count.
 */
package com.talletia.omm;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

class StatisticStruct_call extends StatisticStruct {
	
	static final int STAT_NUM = 80;
	
	/**
	 * Number of samples behind each itemArray entry, matched to it by index.
	 */
	int[] countArray = new int[STAT_NUM];
	static final int LENGTH = 461;
	
	byte[] smpHead = new byte[10];
	int deviceId;
	int postOffice;
	int sspId;
	long startTime;
	long endTime;
	int[] itemArray = new int[STAT_NUM];
	
	StatisticStruct_call(int statType, long startTime, long endTime, int postOffice, int deviceId, int sspId, String sk){
		this.statType = statType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.postOffice = postOffice;
		this.deviceId = deviceId;
		this.sspId = sspId;
		this.serviceKey = sk;
	}
	
	@Override
	void calculateAverage(){
		for(int i=0;i<STAT_NUM;i++){
			if(countArray[i] > 0){
				itemArray[i] = (int)((float)itemArray[i]/countArray[i]  + 0.5f);
			}
		}
	}

	byte[] getBytes(String byteorder){
		ByteBuffer buf = ByteBuffer.allocate(LENGTH);
		
		if("B".equals(byteorder)){
			buf.order(ByteOrder.BIG_ENDIAN);
		}else{
			buf.order(ByteOrder.LITTLE_ENDIAN);
		}
		
		buf.put(smpHead);
		buf.put((byte)this.deviceId);
		buf.putChar((char) this.postOffice);
		buf.putInt(this.sspId);
		int svcKey = 0;
		try{
			svcKey = Integer.parseInt(this.serviceKey);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		buf.putInt(svcKey);
		// startTime and endTime are epoch milliseconds, and Utils.packClockStruct_statis decides
		// their byte form.
		Utils.packClockStruct_statis(buf, this.startTime);
		Utils.packClockStruct_statis(buf, this.endTime);
		// All 80 entries are always written, tagged 1 to 80 at 5 bytes each, which fills 400 of
		// the 461 bytes.
		for(int i=0;i<STAT_NUM;i++){
			buf.put((byte)(i + 1));
			buf.putInt(this.itemArray[i]);
		}
		return buf.array();
	}
	
	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer(512);
		buf.append("sendCnt=").append(sendCnt);
		buf.append(",statType=").append(statType);
		buf.append(",serviceKey=").append(serviceKey);
		buf.append(",deviceId=").append(deviceId);
		buf.append(",startTime=").append(Utils.formatDate(new Date(startTime)));
		buf.append(",endTime=").append(Utils.formatDate(new Date(endTime)));
		buf.append(",packageSerial=").append(packageSerial);
		buf.append(",statdata=:\n");
		// Prints value:count pairs, eight per line.
		for(int i=0;i<STAT_NUM;i++){
			buf.append(" ").append(itemArray[i]).append(":").append(countArray[i]);
			if((i+1)%8 == 0){
				buf.append("\n");
			}
		}
		
		return buf.toString();
	}
}
