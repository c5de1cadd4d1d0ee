/*
 * Carries one message between process addresses: event number, body bytes with a separate length,
 * type, sender, receiver and an order value.
 */
package com.talletia.webos.sapi.socketr01;

/**
 * 消息：消息号、消息体、长度、类型、发送者、接收者
 */
public class AppMsg
{
	public int iEvent;

	public byte[] byBody;

	public int iLen;

	public int iMsgType;

	public PID tSender;

	public PID tReceiver;

	public int tOrder;

	public AppMsg(int iEventIn, byte[] byBuffIn, int iLenIn, int iTypeIn,
				PID tSenderIn, PID tReceiverIn, int iorder)
	{
		tSender = tSenderIn;
		tReceiver = tReceiverIn;
		iEvent = iEventIn;
		iMsgType = iTypeIn;
		iLen = iLenIn;
		// The array is stored by reference, not copied.
		byBody = byBuffIn;
		tOrder = iorder;
	}

	/**
	 * Leaves out byBody and tOrder, so logs show only the addressing and sizes.
	 */
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("[tSender=").append(tSender);
		buf.append(",tReceiver=").append(tReceiver);
		buf.append(",iEvent=").append(iEvent);
		buf.append(",iMsgType=").append(iMsgType);
		buf.append(",iLen=").append(iLen);
		buf.append("]");
		return buf.toString();
	}
}
