/*
 * Holds device statistics, with times stored as whole seconds since local midnight on 1994-01-01,
 * and serializes them into a 298-byte record. The record has post office and module bytes, four id
 * ints and a 32-byte id string, two time ints, 20 item ints and five 32-byte strings, which sum to
 * exactly 298. The constructor converts millisecond times to that base, toString converts them
 * back for display, and getBytes uses stringToBytes for every fixed-width text field.
 */
package com.talletia.jos.unmi;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Date;

/**
 * 设备统计数据，时间以1994-01-01起的秒数保存。
 * 
 */
class UnmiStatisticStruct_device extends UnmiStatisticStruct{

    final int LENGTH = 298;

    int postOffice;
    int module;
    ID_T id = new ID_T();
    long startTime;
    long endTime;
    int[] itemArray = new int[20];
    /**
     * Unset entries stay null and are packed as 32 zero bytes.
     */
    String[] strValue = new String[5];


    public String toString(){
        long _1994 = getTimemill_1994();
        StringBuffer buf = new StringBuffer(512);
        buf.append("sendCnt=").append(sendCnt);
        buf.append(",statType=").append(statType);
        buf.append(",postOffice=").append(postOffice);
        buf.append(",module=").append(module);
        buf.append(",id=").append("["+id.index+","+id.id1+","+id.id2+","+id.id3+","+id.strId).append("]");
        // Reverses the constructor's conversion, but the sub-second part was already dropped, so
        // only whole seconds are shown.
        buf.append(",startTime=").append(UnmiUtils.formatDate(new Date((startTime*1000)+_1994)));
        buf.append(",endTime=").append(UnmiUtils.formatDate(new Date((endTime*1000)+_1994)));
        buf.append(",packageSerial=").append(packageSerial);
        buf.append(",itemArray=[");
        for(int i=0;i<20;i++){
            buf.append(" ").append(itemArray[i]);
        }
        buf.append("]");
        for (int i = 0; i < 5; i++) {
            buf.append(" ").append(strValue[i]);
        }
        return buf.toString();

    }

    UnmiStatisticStruct_device(int statType,long startTime,long endTime,int post,int module){
        this.statType = statType;
        long _1994 = getTimemill_1994();
        // Integer division truncates, e.g. 3,600,500 ms after the base becomes 3600 seconds; times
        // before the base give negative values, truncated toward zero.
        this.startTime = (startTime - _1994) / 1000;
        this.endTime = (endTime - _1994) / 1000;
        this.postOffice = post;
        this.module = module;
    }
    byte[] getBytes(String byteorder){
        ByteBuffer buf = ByteBuffer.allocate(LENGTH);
        // Only "B" gives big-endian; anything else, null included, gives little-endian.
        if("B".equals(byteorder)){
            buf.order(ByteOrder.BIG_ENDIAN);
        }else{
            buf.order(ByteOrder.LITTLE_ENDIAN);
        }

        buf.put((byte)postOffice);
        buf.put((byte)module);
        buf.putInt(id.index);
        buf.putInt(id.id1);
        buf.putInt(id.id2);
        buf.putInt(id.id3);
        buf.put(stringToBytes(id.strId, 32));
        // Seconds since the base are written as 32-bit ints.
        buf.putInt((int)startTime);
        buf.putInt((int)endTime);
        for(int i=0;i<itemArray.length;i++){
            buf.putInt(itemArray[i]);
        }
        for(int i=0;i<strValue.length;i++){
            buf.put(stringToBytes(strValue[i], 32));
        }
        return buf.array();

    }

    /**
     * Always returns exactly length bytes; text encoded in the platform default charset is copied
     * up to length bytes and the rest stays zero, so text that fills the field has no terminating
     * zero.
     */
    byte[] stringToBytes(String text,int length){
        if(text == null || text.length() == 0){
            return new byte[length];
        }else{
            byte[] result = new byte[length];
            byte[] strBytes = text.getBytes();
            // 长度不够则截断
            System.arraycopy(strBytes, 0, result, 0, strBytes.length > length ? length : strBytes.length);

            return result;
        }

    }

    /**
     * Rebuilt on every call in the default time zone, so the base depends on that zone.
     */
    static long getTimemill_1994(){
        Calendar _cal = Calendar.getInstance();
        _cal.set(Calendar.YEAR, 1994);
        _cal.set(Calendar.MONTH, 0);
        _cal.set(Calendar.DATE, 1);

        _cal.set(Calendar.HOUR_OF_DAY, 0);
        _cal.set(Calendar.MINUTE, 0);
        _cal.set(Calendar.SECOND, 0);
        _cal.set(Calendar.MILLISECOND, 0);

        long _1994 = _cal.getTimeInMillis();
        return _1994;

    }

}
