/*
 * Holds a message's length and operation code as plain public strings.
 */
package com.talletia.socket.imp.client;

public class ImpMsgHead {

    /**
     * 报文的消息长度
     */
    public String msgLength;

    /**
     * 报文交互的操作码。
     */
    public String opercode;
}
