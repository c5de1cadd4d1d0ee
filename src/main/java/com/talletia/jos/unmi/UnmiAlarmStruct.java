/*
 * Holds one alarm or restore record with its send and acknowledgement counters, and converts its
 * wire fields to and from a 282-byte buffer. getBytes writes in a caller-chosen byte order, while
 * setBytes always reads little-endian using the same layout. equals_forSend matches a record
 * against another by alarm identity. equals_forAck matches it against a decoded UnmiAlarmAckStruc
 * by alarmCode and alarmAid.
 */
package com.talletia.jos.unmi;

import com.talletia.sapi.protocol.ProtocolUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 功能: 序列化告警消息
 * 
 */
class UnmiAlarmStruct {
    public int    moduleNo;     //device               no
    public int    alarmCode;    //alarm                code
    public int    pno;
    public String servicekey;
    public int    id;
    public int	  alarmLevel;
    public int    canResume;
    public int    alarmAid;
    public String reason;

    public int	  alarmType;	//告警、恢复
    public int 	  status;
    public int 	  alarmCount=0;
    public int 	  alarmAckCount=0; 
    public int    restoreCount = 0;
    public int    restoreAckCount = 0;
    public long   lastUpdTime;

    public boolean isSendSuccess = true;

    static final int ALARMTYPE_ALARM   = 1;
    static final int ALARMTYPE_RESTORE = 2;
    
    /**
     * Status values 2, 3, 5 and 6 mark the alarm or restore as sent or acknowledged; nothing in
     * this class assigns them.
     */
    static final int STATUS_ALARM_SENDED    = 2;
    static final int STATUS_ALARM_ACK       = 3;
    static final int STATUS_RESTORE_SENDED = 5;
    static final int STATUS_RESTORE_ACK    = 6;

    /**
     * The fixed fields take 2+2+2+4+2+1+1+4 bytes and reason takes 255, for 273 in all, which
     * leaves 9 bytes for the clock struct from ProtocolUtil.packClockStruct.
     */
    public static final int LENGTH  = 282;

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("[AlarmStruct] {")
                .append("deviceNo=" + moduleNo)
                .append(",alarmCode=" + alarmCode)
                .append(",pno=" + pno)
                .append(",servicekey=" + servicekey)
                .append(",id=" + id)
                .append(",alarmLevel=" + alarmLevel)
                .append(",canResume=" + canResume)
                .append(",alarmAid=" + alarmAid)
                .append(",reason=" + reason)
                .append(",alarmType=" + alarmType)
                .append(",status=" + status)
                .append(",lastUpdTime=" + lastUpdTime)
                .append(",alarmCount=" + alarmCount)
                .append(",alarmAckCount=" + alarmAckCount)
                .append(",restoreCount=" + restoreCount)
                .append(",restoreAckCount=" + restoreAckCount)
                .append("}");

        return sb.toString();
    }

    public byte[] getBytes(String byteorder) {
        ByteBuffer buf = ByteBuffer.allocate(LENGTH);
        // Only the exact string "B" selects big-endian; null, "b" or any other value gives
        // little-endian.
        if ("B".equals(byteorder)){
            buf.order(ByteOrder.BIG_ENDIAN);
        }else {
            buf.order(ByteOrder.LITTLE_ENDIAN);
        }
        // Casting to char keeps the low 16 bits; for example, a moduleNo of 70000 is written as
        // 4464.
        buf.putChar((char)moduleNo);
        buf.putChar((char)alarmCode);
        buf.putChar((char)pno);
        ProtocolUtil.putString(buf,servicekey,4);
        buf.putChar((char)id);
        buf.put((byte)alarmLevel);
        buf.put((byte)canResume);
        buf.putInt(alarmAid);
        ProtocolUtil.packClockStruct(buf,lastUpdTime);
        ProtocolUtil.putString(buf,reason,255);
        return buf.array();
    }

    public void setBytes(byte[] data) {
        ByteBuffer buf = ByteBuffer.wrap(data);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        this.moduleNo = buf.getChar();
        this.alarmCode = buf.getChar();
        this.pno = buf.getChar();
        this.servicekey = ProtocolUtil.bytes2string(buf,4);
        this.id = buf.getChar();
        // The level byte is read and discarded so the later offsets line up, which means
        // alarmLevel is not set by this method.
        buf.get();
        this.canResume = buf.get();
        this.alarmAid = buf.getInt();
        lastUpdTime = ProtocolUtil.getTime(buf);
        this.reason = ProtocolUtil.bytes2string(buf,255);
    }

    /**
     * Compares alarmCode, pno, id and servicekey (ignoring case); moduleNo, alarmAid and the
     * counters play no part, and a null servicekey on the argument throws NullPointerException.
     */
    public boolean equals_forSend(UnmiAlarmStruct stu){
        if(stu==null)
            return false;
        if(stu.alarmCode==this.alarmCode
        &&stu.pno==this.pno
        &&stu.id==this.id
        &&stu.servicekey.equalsIgnoreCase(this.servicekey))
            return true;
        return false;
    }

    /**
     * Matches an acknowledgement only when both alarmCode and alarmAid agree.
     */
    public boolean equals_forAck(UnmiAlarmAckStruc stc){
        if(stc==null)
            return false;
        if(stc.alarmCode==this.alarmCode
        && stc.alarmAid==this.alarmAid)
            return true;
        return false;
    }
    
}
