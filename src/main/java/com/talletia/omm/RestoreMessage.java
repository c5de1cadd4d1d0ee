/*
 * Holds one alarm-restore record (bureau, module, alarm id and a timestamp) and serializes it into
 * a fixed 16-byte buffer. Both constructors stamp the current time, which setDateTime can replace
 * before getBytes is called. toString renders the fields with the time also shown as a date, and
 * main prints a sample built from fixed values.
 */
package com.talletia.omm;

import com.talletia.sapi.protocol.ProtocolUtil;

class RestoreMessage {
    // 恢复消息的长度为16字节
    public static final int RESTORE_MESSAGE_LENGTH = 16;

    private int m_bureau;

    private int m_module;

    private int m_alarmId;

    /**
     * Milliseconds since the epoch, as from System.currentTimeMillis; packed by ProtocolUtil when
     * serialized.
     */
    private long m_dateTime;

    public RestoreMessage() {
        m_dateTime = System.currentTimeMillis();
    }

    public RestoreMessage(int bureau, int module, int alarmId) {
        m_bureau = bureau;
        m_module = module;
        m_alarmId = alarmId;
        m_dateTime = System.currentTimeMillis();
    }

    /**
     * @return Returns the m_bureau.
     */
    public int getBureau() {
        return m_bureau;
    }

    /**
     * @param bureau
     *            The m_bureau to set.
     */
    public void setBureau(int bureau) {
        m_bureau = bureau;
    }

    /**
     * @return Returns the m_module.
     */
    public int getModule() {
        return m_module;
    }

    /**
     * @param module
     *            The m_module to set.
     */
    public void setModule(int module) {
        m_module = module;
    }

    /**
     * @return Returns the m_alarmId.
     */
    public int getAlarmId() {
        return m_alarmId;
    }

    /**
     * @param alarmId
     *            The m_alarmId to set.
     */
    public void setAlarmId(int alarmId) {
        m_alarmId = alarmId;
    }

    /**
     * @return Returns the m_dateTime.
     */
    public long getDateTime() {
        return m_dateTime;
    }

    /**
     * @param dateTime
     *            The m_dateTime to set.
     */
    public void setDateTime(long dateTime) {
        m_dateTime = dateTime;
    }

    /**
     * Writes bureau and module one byte each, then alarmId as four bytes in the requested order,
     * then the time from offset 6; array() returns all 16 bytes, so any bytes the clock packing
     * leaves unwritten stay zero.
     */
    public byte[] getBytes(java.nio.ByteOrder byteOrder) {
        java.nio.ByteBuffer buf = java.nio.ByteBuffer.allocate(RESTORE_MESSAGE_LENGTH);
        buf.order(byteOrder);
        // The cast keeps only the low 8 bits: a bureau of 300 is sent as 44.
        buf.put((byte) m_bureau);
        buf.put((byte) m_module);
        buf.putInt(m_alarmId);
        ProtocolUtil.packClockStruct2(buf, m_dateTime);
        return buf.array();
    }

    public String toString() {
        StringBuffer buf = new StringBuffer(100);
        buf.append("bureau=").append(m_bureau);
        buf.append(", module=").append(m_module);
        buf.append(", alarmId=").append(m_alarmId);
        // Calendar only turns the millisecond value into a readable Date for the text.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(m_dateTime);
        buf.append(", dateTime=").append(m_dateTime).append(" [").append(calendar.getTime()).append("]");
        return buf.toString();
    }

    public static void main(String[] args) {
        RestoreMessage msg = new RestoreMessage(1, 2, 3);
        System.out.println(msg);
    }

}
