/*
 * Holds the fields of an alarm acknowledgement and fills some of them from a little-endian buffer
 * via setBytes; toString prints all five fields.
 */
package com.talletia.jos.unmi;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 功能: 反序列化告警回报消息
 * 
 */
class UnmiAlarmAckStruc {
    public int alarmCode;
    public int ackType;
    public int eventType;
    public int alarmAid;
    public int result;
    
    static final int ACKTYPE_ALARM = 1;
    static final int ACKTYPE_RESTORE = 2;
    
    /**
     * 2 bytes of alarmCode, 4 of alarmAid and 1 of result make the 7 bytes that setBytes consumes.
     */
    public static final int LENGTH = 7;

    @Override
    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("[AlarmAckStruc]")
        .append("ackType=").append(ackType).append(",")
        .append("alarmCode=").append(alarmCode).append(",")
        .append("alarmAid=").append(alarmAid).append(",")
        .append("result=").append(result).append(",")
        .append("eventType=").append(eventType).append(".");
        return sb.toString();
    }

    public void setBytes(byte[] data) {
        ByteBuffer buf = ByteBuffer.wrap(data);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        // getChar reads an unsigned 16-bit value, so alarmCode ranges from 0 to 65535; ackType and
        // eventType are not filled here and keep their prior values.
        this.alarmCode = buf.getChar();
        this.alarmAid = buf.getInt();
        // The result byte is sign-extended, so 0xFF becomes -1; input shorter than 7 bytes throws
        // BufferUnderflowException.
        this.result = buf.get();
    }
    public static void main(String[] args){
      new UnmiAlarmAckStruc();
  }
}
