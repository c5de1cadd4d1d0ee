/*
 * Holds the bureau, module, alarm id and timestamp of a restore-alarm notification and packs them
 * into a fixed-length byte array in a byte order the caller chooses; toString renders the same
 * fields for logging.
 */
package com.talletia.jos.unmi;

import com.talletia.sapi.protocol.ProtocolUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

/**
 * u网营Unmi中通知系统部件恢复报警的请求所包含的任务信息。
 */
class UnmiRestoreMessage {
    /** 恢复消息的总长度 */
    public static final int RESTORE_MESSAGE_LENGTH = 16;
    
    /** 局号 */
    private int m_bureau;
    /** 模块号 */
    private int m_module;
    /** 报警ID */
    private int m_alarmId;
    /** 报警时间 */
    private long m_dateTime;

    /**
     * 构造函数，时间取当前时间
     */
    public UnmiRestoreMessage() {
        // Bureau, module and alarm id stay 0 until their setters are called.
        m_dateTime = System.currentTimeMillis();
    }

    /**
     * 构造函数，时间取当前时间
     */
    public UnmiRestoreMessage(int bureau, int module, int alarmId) {
        m_bureau = bureau;
        m_module = module;
        m_alarmId = alarmId;
        m_dateTime = System.currentTimeMillis();
    }

    public int getBureau() {
        return m_bureau;
    }

    public void setBureau(int bureau) {
        m_bureau = bureau;
    }

    public int getModule() {
        return m_module;
    }

    public void setModule(int module) {
        m_module = module;
    }

    public int getAlarmId() {
        return m_alarmId;
    }

    public void setAlarmId(int alarmId) {
        m_alarmId = alarmId;
    }

    public long getDateTime() {
        return m_dateTime;
    }

    public void setDateTime(long dateTime) {
        m_dateTime = dateTime;
    }

    /**
     * 按指定字节序将消息打包为字节数组。
     * @param byteOrder 字节序
     * @return 打包后的消息
     */
    public byte[] getBytes(ByteOrder byteOrder) {
        // ByteBuffer.allocate zero-fills, so any bytes that are not written stay 0 in the returned
        // array.
        ByteBuffer buf = ByteBuffer.allocate(RESTORE_MESSAGE_LENGTH);
        buf.order(byteOrder);
        // Only the low 8 bits are kept, so bureau 300 is sent as 44; single bytes do not depend on
        // byte order.
        buf.put((byte)m_bureau);
        buf.put((byte)m_module);
        // The alarm id is the only field here whose byte layout depends on byteOrder.
        buf.putInt(m_alarmId);
        ProtocolUtil.packClockStruct2(buf, m_dateTime);
        // array() returns the whole backing array, whatever the buffer's position.
        return buf.array();
    }
    
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer(100);
        buf.append("bureau=").append(m_bureau);
        buf.append(", module=").append(m_module);
        buf.append(", alarmId=").append(m_alarmId);
        // The Calendar only turns the epoch milliseconds into a readable date next to the raw
        // value.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(m_dateTime);
        buf.append(", dateTime=").append(m_dateTime).append(" [").append(calendar.getTime()).append("]");
        
        return buf.toString();
    }
    
    /**
     * Prints a sample message that is stamped with the current time.
     */
    public static void main(String[] args) {
        UnmiRestoreMessage msg = new UnmiRestoreMessage(1, 2, 3);
        System.out.println(msg);
    }
}
