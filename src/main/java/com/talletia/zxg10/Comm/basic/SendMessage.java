package com.talletia.zxg10.Comm.basic;

import com.talletia.zxg10.Comm.Pid;

/**
 * Each implementation in CommBaisc supports one of these two methods; the other returns false.
 */
public interface SendMessage 
{
	/**
     * 进行标准消息的发送
     * @param eventType 消息类型
     * @param paraIn 要发送的消息内容
     * @return bool 
     */
	public boolean ZXClientSendMsg(short eventType, byte[] paraIn,short paraInLen, Pid receivePid, Pid senderPid);
	
	/**
	 * 进行普通消息的发送
	 * @param paraIn 
	 * @return
	 */
	public boolean ASend(byte[] paraIn);
}
