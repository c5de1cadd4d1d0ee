package com.talletia.sapi.protocol;

/**
 * Message envelope. iLen is stored separately from byBody.length and is not checked against it.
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
	
	/**
	 * @param iEventIn 消息号
	 * @param byBuffIn 消息体
	 * @param iLenIn 长度
	 * @param iTypeIn 消息类型
	 * @param tSenderIn 发送者
	 * @param tReceiverIn 接受者
	 * @param iorder 顺序号
	 */
	public AppMsg(int iEventIn, byte[] byBuffIn, int iLenIn,int iTypeIn, 
				PID tSenderIn,PID tReceiverIn, int iorder)
	{
		tSender=tSenderIn;
		tReceiver=tReceiverIn;
		iEvent=iEventIn;
		iMsgType=iTypeIn;
		iLen=iLenIn; 
		byBody=byBuffIn;
		tOrder = iorder;
	}
	
	/**
	 * Shallow copy: the clone shares the same byBody array and PID objects, so a change to either
	 * shows in both.
	 */
	public AppMsg cloneMsg()
	{	
		return 
		new AppMsg(iEvent,byBody,iLen,iMsgType,tSender,tReceiver,tOrder);
	}
	
	/**
	 * The body is left out of the text.
	 */
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("[tSender=").append(tSender);
		buf.append(",tReceiver=").append(tReceiver);
		buf.append(",iEvent=").append(iEvent);
		buf.append(",iMsgType=").append(iMsgType);
		buf.append(",Order=").append(tOrder);
		buf.append("]");
		
		return buf.toString();
	}
}
