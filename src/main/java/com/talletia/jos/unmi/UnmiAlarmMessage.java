package com.talletia.jos.unmi;

import com.talletia.sapi.protocol.ProtocolUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

/**
 * This class represents an alarm message.
 * 
 */
class UnmiAlarmMessage {
    /**
     * Fixed part is 1 + 1 + 13 + 4 + 2 + 1 + 1 + 2 + 254 = 279 bytes, which leaves 10 of the 289
     * for the clock struct.
     */
    public static final int ALARM_MESSAGE_LENGTH = 289;

    public static final int CONTENT_LENGTH = 254;

    private int m_bureau;
    private int m_module;
    private AlarmPos m_alarmPos;
    private int m_alarmId;
    /**
     * Defaults to the time the object was built. setDateTime overrides it.
     */
    private long m_dateTime = System.currentTimeMillis();
    private int m_code;
    private int m_level;
    private int m_mask;
    private int m_reason;
    private String m_content;

    public UnmiAlarmMessage() {
      
    }

    /**
     * Precondition: m_alarmPos must be set, or this throws NullPointerException.
     */
    public byte[] getBytes(ByteOrder byteOrder) {
        ByteBuffer buf = ByteBuffer.allocate(ALARM_MESSAGE_LENGTH);
        if (ByteOrder.BIG_ENDIAN.equals(byteOrder)){
            buf.order(ByteOrder.BIG_ENDIAN);
        }else {
            buf.order(ByteOrder.LITTLE_ENDIAN);
        }
        // Bureau and module keep only their low 8 bits.
        buf.put((byte)m_bureau);
        buf.put((byte)m_module);

        // The position bytes use the caller's byteOrder as passed, independent of the order chosen
        // for buf above.
        buf.put(m_alarmPos.getBytes(byteOrder));

        buf.putInt(m_alarmId);
        // The field order from here on is the wire layout. Reordering these puts changes the frame
        // the receiver parses.
        ProtocolUtil.packClockStruct2(buf, m_dateTime);

        // code and reason keep their low 16 bits; level and mask keep their low 8 bits.
        buf.putShort((short)m_code);
        buf.put((byte)m_level);
        buf.put((byte)m_mask);
        buf.putShort((short)m_reason);

        // Goes through getContent(), so an override of that getter changes what gets sent.
        ProtocolUtil.putString(buf, getContent(), CONTENT_LENGTH);

        return buf.array();
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer(200);
        buf.append("bureau=").append(m_bureau);
        buf.append(", module=").append(m_module);
        buf.append(", alarmPos=[").append(m_alarmPos).append(']');
        buf.append(", alarmId=").append(m_alarmId);
        
        // Only used to print a readable date next to the raw millisecond value.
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

    /**
     * @return Returns the bureau.
     */
    public int getBureau() {
        return m_bureau;
    }

    /**
     * @param bureau The bureau to set.
     */
    public void setBureau(int bureau) {
        m_bureau = bureau;
    }

    /**
     * @return Returns the module.
     */
    public int getModule() {
        return m_module;
    }

    /**
     * @param module The module to set.
     */
    public void setModule(int module) {
        m_module = module;
    }

    /**
     * @return Returns the alarmPos.
     */
    public AlarmPos getAlarmPos() {
        return m_alarmPos;
    }

    /**
     * @param alarmPos The alarmPos to set.
     */
    public void setAlarmPos(AlarmPos alarmPos) {
        m_alarmPos = alarmPos;
    }

    /**
     * @return Returns the alarmId.
     */
    public int getAlarmId() {
        return m_alarmId;
    }

    /**
     * @param alarmId The alarmId to set.
     */
    public void setAlarmId(int alarmId) {
        m_alarmId = alarmId;
    }

    /**
     * @return Returns the dateTime.
     */
    public long getDateTime() {
        return m_dateTime;
    }

    /**
     * @param dateTime The dateTime to set.
     */
    public void setDateTime(long dateTime) {
        m_dateTime = dateTime;
    }

    /**
     * @return Returns the alarm code.
     */
    public int getCode() {
        return m_code;
    }

    /**
     * @param code The alarm code to set.
     */
    public void setCode(int code) {
        m_code = code;
    }

    /**
     * @return Returns the alarm level.
     */
    public int getLevel() {
        return m_level;
    }

    /**
     * @param level The alarm level to set.
     */
    public void setLevel(int level) {
        m_level = level;
    }

    /**
     * @return Returns the alarm mask.
     */
    public int getMask() {
        return m_mask;
    }

    /**
     * @param mask The alarm mask to set.
     */
    public void setMask(int mask) {
        m_mask = mask;
    }

    /**
     * @return Returns the reason.
     */
    public int getReason() {
        return m_reason;
    }

    /**
     * @param reason The reason to set.
     */
    public void setReason(int reason) {
        m_reason = reason;
    }

    /**
     * @return Returns the alarm content.
     */
    public String getContent() {
        return m_content;
    }

    /**
     * @param content The alarm content to set.
     */
    public void setContent(String content) {
        m_content = content;
    }
    
    /**
     * 13-byte position block: type (1 byte) followed by three 4-byte keys.
     */
    public static class AlarmPos {
        public static final int ALARM_POS_LENGTH = 13;

        private int m_type;
        private int m_key1;
        private int m_key2;
        private int m_key3;

        public byte[] getBytes(ByteOrder byteOrder) {
            ByteBuffer buf = ByteBuffer.allocate(ALARM_POS_LENGTH);
            buf.order(byteOrder);

            // Only the low 8 bits of m_type are written.
            buf.put((byte)m_type);
            buf.putInt(m_key1);
            buf.putInt(m_key2);
            buf.putInt(m_key3);

            return buf.array();
        }

        @Override
        public String toString() {
            StringBuffer buf = new StringBuffer(50);
            buf.append("type=").append(m_type);
            buf.append(", key1=").append(m_key1);
            buf.append(", key2=").append(m_key2);
            buf.append(", key3=").append(m_key3);
            return buf.toString();
        }

        /**
         * @return Returns the type.
         */
        public int getType() {
            return m_type;
        }

        /**
         * @param type The type to set.
         */
        public void setType(int type) {
            m_type = type;
        }

        /**
         * @return Returns the key1.
         */
        public int getKey1() {
            return m_key1;
        }

        /**
         * @param key1 The key1 to set.
         */
        public void setKey1(int key1) {
            m_key1 = key1;
        }

        /**
         * @return Returns the key2.
         */
        public int getKey2() {
            return m_key2;
        }

        /**
         * @param key2 The key2 to set.
         */
        public void setKey2(int key2) {
            m_key2 = key2;
        }

        /**
         * @return Returns the key3.
         */
        public int getKey3() {
            return m_key3;
        }

        /**
         * @param key3 The key3 to set.
         */
        public void setKey3(int key3) {
            m_key3 = key3;
        }
    }

    /**
     * Manual demo: prints the message fields only. It never serializes them.
     */
    public static void main(String[] args) {
        AlarmPos almPos = new AlarmPos();
        almPos.setType(10); almPos.setKey1(11); almPos.setKey2(22); almPos.setKey3(33);
        UnmiAlarmMessage message = new UnmiAlarmMessage();
        message.setBureau(1); message.setModule(2); message.setAlarmPos(almPos); message.setAlarmId(3);
        message.setCode(4); message.setLevel(5); message.setMask(0); message.setReason(6);
        message.setContent("Alarm message content here!");
        System.out.println(message);
    }

}
