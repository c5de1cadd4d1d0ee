/*
 * Holds the fields of an alarm-template record and packs them into a fixed 173-byte record in the
 * given byte order. The object is filled through its setters and read only through buffers. Its
 * string fields start as empty strings, so any that are left unset become zero-filled fields.
 */
package com.talletia.webos.snmp.alarm;

import com.talletia.webos.snmp.exception.MsgServiceException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AlarmItemBean {

    private byte node;
    private short code;
    private short reason;
    private byte itemuserFlag;//是否定制
    //要更改的数据库中批告警模板的user_data1
    private String item = "";
    //09：前台机
    //08：nms
    //04：TAF平台
    //05：其他
    private byte flag = 0;
    //0：前台机
    //1：nms
    //2：TAF平台
    //3：其它
    private byte itemNode = 0;
    //告警模板所在数据库名称
    private String databaseName = "";
    //告警发送指向地址  login@ip:port
    private String strEsmeAddr = "";

    public void setNode(byte node) {
        this.node = node;
    }

    public void setCode(short code) {
        this.code = code;
    }

    public void setReason(short reason) {
        this.reason = reason;
    }

    public void setItemuserFlag(byte itemuserFlag) {
        this.itemuserFlag = itemuserFlag;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public void setItemNode(byte itemNode) {
        this.itemNode = itemNode;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public void setStrEsmeAddr(String strEsmeAddr) {
        this.strEsmeAddr = strEsmeAddr;
    }

    /**
     * Layout: node 1 byte, code 2, reason 2, user flag 1, item 101, flag 1, item node 1, database
     * name 24 and address 40, which adds up to the 173 allocated. Changing any field width means
     * changing the allocation as well.
     */
    public byte[] buffers(ByteOrder order) throws MsgServiceException {
        ByteBuffer buf = ByteBuffer.allocate(173);
        buf.order(order);
        buf.put(node);
        buf.putShort(code);
        buf.putShort(reason);
        buf.put(itemuserFlag);
        buf.put(this.StringToBuf(item, 101, order));//101
        buf.put(flag);
        buf.put(itemNode);
        buf.put(this.StringToBuf(databaseName, 24, order));//24
        buf.put(this.StringToBuf(strEsmeAddr, 40, order));//40
        return buf.array();
    }

    /**
     * Same rules as in AlarmItemBackBean: bytes in the platform default charset, cut to length and
     * zero-padded, with MsgServiceException for null, so passing null to a string setter makes
     * buffers fail.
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
}
