/*
 * Carries one device/module statistic record with an identifier, a time window, 20 integer values
 * and 5 string values. It serializes the record into a fixed 298-byte message with no leading
 * header. Times are kept as whole seconds since 1 January 1994 in the JVM's default time zone. The
 * constructor converts them from epoch milliseconds using getTimemill_1994, getBytes writes them
 * as 32-bit ints, and toString adds the same base back for display.
 */
package com.talletia.omm;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Date;

class StatisticStruct_device extends StatisticStruct {
	/**
	 * The layout adds up as 1 + 1 + 4*4 ids + 32 + 2*4 times + 20*4 + 5*32 = 298.
	 */
	final int LENGTH = 298;
	int postOffice;
	int module;
	ID_T id = new ID_T();
	
	long startTime;
	long endTime;
	int[] itemArray = new int[20];
	String[] strValue = new String[5];
	
	@Override
	public String toString(){
		
		long timemill_1994 = getTimemill_1994();
		StringBuffer buf = new StringBuffer(512);
		buf.append("sendCnt=").append(sendCnt);
		buf.append(",statType=").append(statType);
		buf.append(",postOffice=").append(postOffice);
		buf.append(",module=").append(module);
		buf.append(",id=[").append(id.index).append(",").append(id.id1).append(",").append(id.id2).append(",").append(id.id3).append(",").append(id.strId).append("]");
		buf.append(",startTime=").append(Utils.formatDate(new Date((startTime * 1000) + timemill_1994)));
		buf.append(",endTime=").append(Utils.formatDate(new Date((endTime * 1000) + timemill_1994)));
		buf.append(",packageSerial=").append(packageSerial);
		buf.append(",itemArray=[");
		for(int i=0;i<20;i++){
			buf.append(" ").append(itemArray[i]);			
		}
		buf.append("]");
		for(int i=0;i<5;i++){
			buf.append(" ").append(strValue[i]);			
		}
		
		return buf.toString();
	}
	
	StatisticStruct_device(int statType, long startTime, long endTime, int post, int module){
		this.statType = statType;
		long timemill_1994 = getTimemill_1994();
		// Integer division drops sub-second parts; an input 61,500 ms after the 1994 base becomes
		// 61.
		this.startTime = (startTime - timemill_1994)/1000;
		this.endTime = (endTime - timemill_1994)/1000;
		
		this.postOffice = post;
		this.module = module;		
	}
	
	byte[] getBytes(String byteorder){
		ByteBuffer buf = ByteBuffer.allocate(LENGTH);
		
		if("B".equals(byteorder)){
			buf.order(ByteOrder.BIG_ENDIAN);
		}else{
			buf.order(ByteOrder.LITTLE_ENDIAN);
		}
		
		// postOffice and module keep only their low 8 bits. Items are written without tags, unlike
		// the other record types.
		buf.put((byte)postOffice);
		buf.put((byte) module);
		buf.putInt(id.index);
		buf.putInt(id.id1);
		buf.putInt(id.id2);
		buf.putInt(id.id3);
		buf.put(stringToBytes(id.strId, 32));
		
		buf.putInt((int) startTime);
		buf.putInt((int) endTime);
		
		for(int i=0;i<itemArray.length;i++){
			buf.putInt(itemArray[i]);
		}
		
		for(int i=0;i<strValue.length;i++){
			buf.put(stringToBytes(strValue[i], 32));
		}
		
		return buf.array();
	}
	
	byte[] stringToBytes(String value, int len){
		// Null and empty values both become len zero bytes.
		if(value == null || value.length() == 0){
			return new byte[len];
		}else{
			byte[] bytes = new byte[len];
			// Uses the default charset and zero-pads to len bytes. A value longer than len bytes
			// is cut to its first len bytes.
			byte[] valByte = value.getBytes();
			System.arraycopy(valByte, 0, bytes, 0, Math.min(valByte.length, len));
			return bytes;
		}
	}
	
	static long getTimemill_1994(){
		// Every field down to the millisecond is set, so the result depends only on the default
		// time zone and not on the current time.
		Calendar _cal = Calendar.getInstance();
		_cal.set(Calendar.YEAR,1994);
		_cal.set(Calendar.MONTH, Calendar.JANUARY);
		_cal.set(Calendar.DAY_OF_MONTH, 1);
		_cal.set(Calendar.HOUR_OF_DAY, 0);
		_cal.set(Calendar.MINUTE,0);
		_cal.set(Calendar.SECOND, 0);
		_cal.set(Calendar.MILLISECOND, 0);
		long timemill_1994 = _cal.getTimeInMillis();
		
		return timemill_1994;

	}

}
