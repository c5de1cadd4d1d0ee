/*
 * Builds a fixed 296-byte binary alarm record and renders it for logging. A caller creates an
 * instance, which records the local host address and creation time, then fills it through setters
 * and calls getMsgBytes. getMsgBytes writes the nested AlarmPosition block, then the address,
 * system type, two codes and content. The position must be set and content must be non-null before
 * that call. alarmType and currentTime stay on the object and are not written to the bytes.
 */
package com.talletia.jos.unmi;

import com.talletia._utillog.JOSLogger;
import com.talletia.sapi.protocol.ProtocolUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GeneralAlarmMessage {

    private int alarmType;
    private AlarmPosition almPos;
    private String ipAddress ;
    private int sysType;
    private int alarmCode;
    private int reasonCode;
    private String content;
    
    /**
     * Set once at construction in milliseconds since the epoch; setCurrentTime can replace it, and
     * neither getMsgBytes nor toString reads it.
     */
    private long currentTime = System.currentTimeMillis();
    
    private static JOSLogger logger = JOSLogger.getLogger(GeneralAlarmMessage.class);
    
    /**
     * The total is the sum of the field widths written by getMsgBytes: 13 + 20 + 1 + 4 + 4 + 254 =
     * 296.
     */
    public final int ALARM_MESSAGE_LENGTH = 296;
    public final int MOACONTENTMAXLENGTH_M = 254;
    public final int IP_LENGTH = 20;
    
    /**
     * If the local host cannot be resolved, the error is logged and ipAddress stays null, so
     * setIpAddress must be called first or ipAddress.getBytes() throws in getMsgBytes.
     */
    public GeneralAlarmMessage() {
        try {
            ipAddress = InetAddress.getLocalHost().getHostAddress().toString();
        } catch (UnknownHostException e) {
            logger.error(e);
        }
    }
    
    public byte[] getMsgBytes(ByteOrder byteOrder) {
        // 13 bytes for alarm position, 20 bytes for ip address, 1 byte for sysType,
        // 4 bytes for alarmCode, 4 bytes for reasonCode, 254 bytes for content
        ByteBuffer buf = ByteBuffer.allocate(ALARM_MESSAGE_LENGTH);
        // Any order other than BIG_ENDIAN falls back to little-endian for this buffer, while the
        // original argument is passed to AlarmPosition.getBytes unchanged.
        if (ByteOrder.BIG_ENDIAN == byteOrder){
            buf.order(ByteOrder.BIG_ENDIAN);
        }else {
            buf.order(ByteOrder.LITTLE_ENDIAN);
        }
        
        // The order of these puts fixes each field's offset, so reordering them changes the
        // layout; a null almPos throws NullPointerException here.
        buf.put(almPos.getBytes(byteOrder));
        // String.getBytes() uses the platform default charset, so the byte count of non-ASCII text
        // depends on the JVM setting.
        ProtocolUtil.putStringBytes(buf, ipAddress.getBytes(), IP_LENGTH);
        // Only the low 8 bits survive the cast; for example, a sysType of 300 is written as 44.
        buf.put((byte)sysType);
        buf.putInt(alarmCode);
        buf.putInt(reasonCode);
        ProtocolUtil.putStringBytes(buf, content.getBytes(), MOACONTENTMAXLENGTH_M);
        
        // ByteBuffer.allocate zero-fills, so any bytes the puts above did not reach stay zero in
        // the returned array.
        return buf.array();
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[AlarmStruct] {")
                .append("alarm type = "+ alarmType)
                .append("alm position = "+ almPos)
                .append(", ip address = "+ ipAddress)
                .append(", system type "+ sysType)
                .append(", alarm code = "+ alarmCode)
                .append(", reason code ="+ reasonCode)
                .append(", content = "+ content)
                .append("}");
        return sb.toString();
    }

    public AlarmPosition getAlmPos() {
        return almPos;
    }

    public void setAlmPos(AlarmPosition almPos) {
        this.almPos = almPos;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getSysType() {
        return sysType;
    }

    public void setSysType(int sysType) {
        this.sysType = sysType;
    }

    public int getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(int alarmCode) {
        this.alarmCode = alarmCode;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }



    /**
     * Packs a one-byte type and three int keys into 13 bytes, in the order type, key1, key2, key3,
     * using the caller's byte order; a type above 255 keeps only its low byte.
     */
    public static class AlarmPosition {
        public static final int ALARM_POS_LENGTH = 13;

        private int type;
        private int key1;
        private int key2;
        private int key3;

        public byte[] getBytes(ByteOrder byteOrder) {
            ByteBuffer buf = ByteBuffer.allocate(ALARM_POS_LENGTH);
            buf.order(byteOrder);

            buf.put((byte)type);
            buf.putInt(key1);
            buf.putInt(key2);
            buf.putInt(key3);

            return buf.array();
        }

        @Override
        public String toString() {
            StringBuffer buf = new StringBuffer(50);
            buf.append("type=").append(type);
            buf.append(", key1=").append(key1);
            buf.append(", key2=").append(key2);
            buf.append(", key3=").append(key3);
            return buf.toString();
        }

        /**
         * @return Returns the type.
         */
        public int getType() {
            return type;
        }

        /**
         * @param type The type to set.
         */
        public void setType(int type) {
            this.type = type;
        }

        /**
         * @return Returns the key1.
         */
        public int getKey1() {
            return key1;
        }

        /**
         * @param key1 The key1 to set.
         */
        public void setKey1(int key1) {
            this.key1 = key1;
        }

        /**
         * @return Returns the key2.
         */
        public int getKey2() {
            return key2;
        }

        /**
         * @param key2 The key2 to set.
         */
        public void setKey2(int key2) {
            this.key2 = key2;
        }

        /**
         * @return Returns the key3.
         */
        public int getKey3() {
            return key3;
        }

        /**
         * @param key3 The key3 to set.
         */
        public void setKey3(int key3) {
            this.key3 = key3;
        }
    }

    
    /**
     * Builds position 10/11/22/33 with alarm code 0x9C, serializes it big-endian, and prints each
     * byte as a signed decimal followed by the toString form.
     */
    public static void main(String[] args) {
        AlarmPosition almPos = new AlarmPosition();
        almPos.setType(10); almPos.setKey1(11); almPos.setKey2(22); almPos.setKey3(33);
        GeneralAlarmMessage message = new GeneralAlarmMessage();
        try {
            String ipaddString = InetAddress.getLocalHost().getHostAddress().toString();
            message.setIpAddress(ipaddString);
            System.out.println(ipaddString);
            message.setAlarmCode(0x9C);
            message.setAlmPos(almPos);
            message.setContent("111111111111111");
            byte[] by = message.getMsgBytes(ByteOrder.BIG_ENDIAN);
            for (byte bb : by) {
                System.out.print(bb + " ");
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        System.out.println(message);
    }
}
