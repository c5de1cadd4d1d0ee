package com.talletia.omm;

import com.talletia.sapi.protocol.ProtocolUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

/**
 * A fixed-length alarm record. The order in getBytes is the wire layout. dateTime defaults to the
 * time the object was created.
 */
class AlarmMessage {
    /**
     * The fields other than the clock take 279 of these 289 bytes: 1+1+13+4+2+1+1+2+254.
     */
    public static final int ALARM_MESSAGE_LENGTH = 289;
    public static final int CONTENT_LENGTH = 254;

    /** 部门ID */
    private int m_bureau;
    /** 所属模块 */
    private int m_module;
    /** 位置信息 */
    private AlarmPos m_alarmPos;
    /** 告警号 */
    private int m_alarmId;
    /** 时间信息 */
    private long m_dateTime = System.currentTimeMillis();
    /** 代号 */
    private int m_code;
    /** 告警级别 */
    private int m_level;
    /** 过滤项，最大数量=8 */
    private int m_mask;
    /** 告警原因 */
    private int m_reason;
    /** 告警信息 */
    private String m_content;

    /** Creates a new instance of AlarmMessage */
    public AlarmMessage() {

    }

    /**
     * The casts keep only the low bits, e.g. bureau 300 is sent as 44. alarmPos must be set before
     * this call.
     */
    public byte[] getBytes(ByteOrder byteOrder) {
        ByteBuffer buf = ByteBuffer.allocate(ALARM_MESSAGE_LENGTH);
        // Any order other than BIG_ENDIAN, null included, serializes the outer fields
        // little-endian. The position block receives byteOrder exactly as passed.
        if (ByteOrder.BIG_ENDIAN == byteOrder)
            buf.order(ByteOrder.BIG_ENDIAN);
        else
            buf.order(ByteOrder.LITTLE_ENDIAN);

        /** 部门ID */
        buf.put((byte) m_bureau);
        /** 所属模块 */
        buf.put((byte) m_module);
        /** 位置信息 */
        buf.put(m_alarmPos.getBytes(byteOrder));
        /** 告警号 */
        buf.putInt(m_alarmId);
        /** 时间信息 */
        ProtocolUtil.packClockStruct2(buf, m_dateTime);
        /** 代号 */
        buf.putShort((short) m_code);
        /** 告警级别 */
        buf.put((byte) m_level);
        /** 过滤项，最大数量=8 */
        buf.put((byte) m_mask);
        /** 告警原因 */
        buf.putShort((short) m_reason);
        /** 告警信息 */
        String content = getContent();
        // The content fills the last 254 bytes, starting at offset 35.
        ProtocolUtil.putString(buf, content, CONTENT_LENGTH);
        return buf.array();
    }
    
    public String toString() {
    	
        StringBuffer buf = new StringBuffer(200);
        
        buf.append("bureau=").append(m_bureau);
        buf.append(", module=").append(m_module);
        buf.append(", alarmPos=").append("[").append(m_alarmPos).append(']');
        buf.append(", alarmId=").append(m_alarmId);
        
        // The Date shown is rendered in the JVM's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(m_dateTime);
        buf.append(", dateTime=").append(m_dateTime).append(" [").append(calendar.getTime()).append("]");
        
        buf.append(", code=").append(m_code);
        buf.append(", level=").append(m_level);
        buf.append(", mask=").append(m_mask);
        buf.append(", reason=").append(m_reason);
        buf.append(", content=").append(m_content);
        
        return buf.toString();
    }

    /** Getter for property bureau. */
    public int getBureau() {
        return m_bureau;
    }

    /** Setter for property bureau. */
    public void setBureau(int bureau) {
        this.m_bureau = bureau;
    }

    /** Getter for property module. */
    public int getModule() {
        return m_module;
    }

    /** Setter for property module. */
    public void setModule(int module) {
        this.m_module = module;
    }

    /** Getter for property alarm pos. */
    public AlarmPos getAlarmPos() {
        return m_alarmPos;
    }

    /** Setter for property alarm pos. */
    public void setAlarmPos(AlarmPos alarmPos) {
        m_alarmPos = alarmPos;
    }

    /** Getter for property alarmId. */
    public int getAlarmId() {
        return m_alarmId;
    }

    /** Setter for property alarmId. */
    public void setAlarmId(int alarmId) {
        this.m_alarmId = alarmId;
    }

    /** Getter for property dateTime. */
    public long getDateTime() {
        return m_dateTime;
    }

    /** Setter for property dateTime. */
    public void setDateTime(long timestamp) {
        this.m_dateTime = timestamp;
    }

    /** Getter for property code. */
    public int getCode() {
        return m_code;
    }

    /** Setter for property code. */
    public void setCode(int code) {
        this.m_code = code;
    }

    /** Getter for property alarmLevel. */
    public int getLevel() {
        return m_level;
    }

    /** Setter for property alarmLevel. */
    public void setLevel(int alarmLevel) {
        this.m_level = alarmLevel;
    }

    /** Getter for property mask. */
    public int getMask() {
        return m_mask;
    }

    /** Setter for property mask. */
    public void setMask(int mask) {
        this.m_mask = mask;
    }

    /** Getter for property reason. */
    public int getReason() {
        return m_reason;
    }

    /** Setter for property reason. */
    public void setReason(int reason) {
        this.m_reason = reason;

    }

    /** Getter for property content. */
    public String getContent() {
        return m_content;
    }

    /** Setter for property content. */
    public void setContent(String content) {
        this.m_content = content;
    }

    /**
     * Builds a sample message and prints only its toString. getBytes is not called here.
     */
    public static void main(String[] args) {
        AlarmMessage.AlarmPos pos = new AlarmMessage.AlarmPos();
        pos.setType(0x0A);
        pos.setKey1(11);
        pos.setKey2(22);
        pos.setKey3(33);
        
        AlarmMessage message = new AlarmMessage();
        message.setBureau(1);
        message.setModule(2);
        message.setAlarmPos(pos);
        message.setAlarmId(3);
        message.setCode(4);
        message.setLevel(5);
        message.setMask(0);
        message.setReason(6);
        message.setContent("Alarm message content here!");
        
        System.out.println(message);
    }

    /** 内部类：对应alarmpos_t结构 */
    public static class AlarmPos {
        /**
         * 13 = 1 type byte + three 4-byte keys.
         */
        public static final int ALARM_POS_LENGTH = 13;
        /** 定位类型 */
        private int m_type;
        /** 定位信息1 */
        private int m_key1;
        /** 定位信息2 */
        private int m_key2;
        /** 定位信息3 */
        private int m_key3;

        /** Creates a new instance of AlarmPos */
        public AlarmPos() {
        }

        public byte[] getBytes(ByteOrder byteOrder) {
            ByteBuffer buf = ByteBuffer.allocate(ALARM_POS_LENGTH);
            // Uses the caller's order directly, without the BIG_ENDIAN check that the outer class
            // makes.
            buf.order(byteOrder);

            // The type is cut to one byte, so 0x0A fits but 0x10A would be sent as 0x0A.
            buf.put((byte) m_type);
            /** 定位信息1 */
            buf.putInt(m_key1);
            /** 定位信息2 */
            buf.putInt(m_key2);
            /** 定位信息3 */
            buf.putInt(m_key3);

            return buf.array();
        }
        
        public String toString() {
        	StringBuffer buf = new StringBuffer(50);
        	buf.append("type=").append(m_type);
        	buf.append(", key1=").append(m_key1);
        	buf.append(", key2=").append(m_key2);
        	buf.append(", key3=").append(m_key3);
           	return buf.toString();
        }

        /** Getter for property type. */
        public int getType() {
            return m_type;
        }

        /** Setter for property type. */
        public void setType(int type) {
            m_type = type;
        }

        /** Getter for property key1. */
        public int getKey1() {
            return m_key1;
        }

        /** Setter for property key1. */
        public void setKey1(int key1) {
            m_key1 = key1;
        }

        /** Getter for property key2. */
        public int getKey2() {
            return m_key2;
        }

        /** Setter for property key2. */
        public void setKey2(int key2) {
            m_key2 = key2;
        }

        /** Getter for property key3. */
        public int getKey3() {
            return m_key3;
        }

        /** Setter for property key3. */
        public void setKey3(int key3) {
            this.m_key3 = key3;
        }
    }

}
