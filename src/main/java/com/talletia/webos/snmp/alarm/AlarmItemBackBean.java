/*
 * Carries one alarm's severity code, reason and text, and packs them into a fixed 258-byte record.
 * Code and reason go first as two-byte shorts in the given byte order, then the text as 254 bytes.
 */
package com.talletia.webos.snmp.alarm;

import com.talletia.webos.snmp.exception.MsgServiceException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AlarmItemBackBean {

    private short code;
    private short reason;
    private String content;

    public AlarmItemBackBean() {
    }

    public void setCode(short code) {
        this.code = code;
    }

    public void setReason(short reason) {
        this.reason = reason;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public short getCode() {
        return code;
    }

    public short getReason() {
        return reason;
    }

    public String getContent() {
        return content;
    }

    /**
     * Copies the string's bytes, in the platform default charset, into a zero-filled array of
     * exactly length bytes and cuts off anything longer, so abc with length 254 gives 3 bytes and
     * 251 zeros. A null string throws MsgServiceException; the byte order has no effect on raw
     * bytes.
     */
    private byte[] StringToBuf(String source, int length, ByteOrder order) throws MsgServiceException {
        ByteBuffer buf = ByteBuffer.allocate(length);
        buf.order(order);
        if (source == null || length < 0) {
            throw new MsgServiceException("StringToBuf error, maybe string is null or the length of buffer less than zero");
        }
        byte[] array = new byte[length];
        int len = source.getBytes().length <= length ? source.getBytes().length : length;
        System.arraycopy(source.getBytes(), 0, array, 0, len);
        buf.put(array);
        return buf.array();
    }

    /**
     * Content must be set before this call, because a null content throws MsgServiceException.
     */
    public byte[] buffers(ByteOrder order) throws MsgServiceException {
        ByteBuffer buf = ByteBuffer.allocate(258);
        buf.order(order);
        buf.putShort(code);
        buf.putShort(reason);
        buf.put(this.StringToBuf(content, 254, order));
        return buf.array();
    }
}
