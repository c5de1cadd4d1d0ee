/*
 * Provides two SendMessage adapters over the one output stream that a subclass exposes through
 * getOut. The standard adapter frames an event type and two Pids with CommFun.makeMsgBytesStream;
 * the normal adapter passes raw bytes straight through. Both end in one synchronized writer, so
 * sends on the same object do not interleave. Module and position numbers are kept here so the
 * pool can match clients to links.
 */
package com.talletia.zxg10.Comm.basic;

import com.talletia.zxg10.Comm.CommFun;
import com.talletia.zxg10.Comm.Pid;

import java.io.OutputStream;

public abstract class CommBaisc extends Basic
{
    /// <summary>
    /// 当前模块
    /// </summary>
    protected short currModule = 0;
    /// <summary>
    /// 当前模块物理路径
    /// </summary>
    protected short currPno = 0;
    
    /// <summary>
    /// 发送标准消息
    /// </summary>
    public SendMessage SendStardandMessage() {
        // Each call builds a new adapter that has no state of its own and only reaches the
        // enclosing object's stream.
        SendMessage msg = new SendMessage() {
            
            @Override
			public boolean ZXClientSendMsg(short eventType,
					byte[] paraIn, short paraInLen, Pid receivePid,
					Pid senderPid) {
					byte[] msg = CommFun.makeMsgBytesStream(eventType, paraIn, paraInLen, receivePid, senderPid);
					return WriteIntoStream(msg);				
			}

			@Override
			public boolean ASend(byte[] paraIn) 
			{
				// The standard adapter does not take raw sends, so ASend reports failure every
				// time.
				return false;
			}
        };
        return msg;
    }
    
    /// <summary>
    /// 发送普通消息
    /// </summary>
    public SendMessage SendNormalMessage() {
        SendMessage msg = new SendMessage() 
        {
            @Override
			public boolean ZXClientSendMsg(short paraEventType,
					byte[] paraIn, short paraInLen, Pid receivePid,
					Pid senderPid) 
			{
				// The normal adapter does not frame messages, so ZXClientSendMsg reports failure
				// every time.
				return false;
			}
            
			@Override
			public boolean ASend(byte[] paraIn) 
			{
				if (null == paraIn) 
				{
					return false;
				}
				return WriteIntoStream(paraIn);
			}
			
        };
        return msg;
    }

	protected abstract OutputStream getOut();
	
	/*向流发送消息*/
	private synchronized boolean WriteIntoStream(byte[] msg) {
		
		boolean result = false;
		try {
	
			// A null stream gives false without a log entry; a write or flush failure is logged
			// and also gives false.
			if (null != this.getOut()) {
				this.getOut().write(msg);
				this.getOut().flush();
				result = true;
			}
		} catch (Exception e) {
			String err = "发送消息错误，" + e.getMessage();
			RaiseErrorAndWriteLog(err);
		}
		return result;
	}

	public short getCurrMoudle() {
		return currModule;
	}

	/*物理位置*/
	public short getCurrPno() {
		return currPno;
	}

	/*当前模块*/
	public void setCurrModule(short value) {
		currModule = value;
	}

	/*物理位置*/
	public void setCurrPno(short value) {
		currPno = value;
	}

}
