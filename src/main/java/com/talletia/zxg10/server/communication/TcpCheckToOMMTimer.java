/*
 * Sends an empty EV_OMC_FLAG message to the target module every 5 seconds over the given stream
 * until bExit is set. The receiver Pid carries targetModule, and the sender Pid carries the module
 * set through setCurrModule. Every exception, an interrupt included, is swallowed, so only bExit
 * ends the loop.
 */
package com.talletia.zxg10.server.communication;

import com.talletia.zxg10.Comm.CommDef;
import com.talletia.zxg10.Comm.Pid;
import com.talletia.zxg10.server.basic.BasicServer;

import java.io.OutputStream;

public class TcpCheckToOMMTimer extends BasicServer implements Runnable
{
	private OutputStream out;
	private byte targetModule;
	public boolean bExit=false;
	public boolean bExit1 = false;
	
	protected OutputStream getOut()
	{
		return this.out;	
	}
	
	public TcpCheckToOMMTimer(OutputStream out,byte targetModule)
	{
		this.out = out;
		this.targetModule = targetModule;
	}
	private  void tcpCheckSign()
	{
		byte[] ParaIn = new byte[0];
		Pid SenderPid = new Pid();
		Pid ReceiverPid = new Pid();
		
		ReceiverPid.setPno_unitslave_mpleft((short)123);
		ReceiverPid.setUnit((byte)0);
		ReceiverPid.setModule(this.targetModule);
		ReceiverPid.setPostOffice((byte)0);

		SenderPid.setPno_unitslave_mpleft((short)277);
		SenderPid.setUnit((byte)0);
		SenderPid.setModule((byte)this.getCurrMoudle());
		SenderPid.setPostOffice((byte)0);
		this.SendStardandMessage(). ZXClientSendMsg(CommDef.EV_OMC_FLAG,ParaIn,(short)0, ReceiverPid, SenderPid);	
	}
	
	/**
	 * A failed send skips the sleep in that pass, so sending may retry at once.
	 */
	public void run()
	{
		while(!this.bExit)
		{
			try
			{
				this.tcpCheckSign();
				 Thread.sleep(5000);
			}
			catch(Exception iee)
			{
			}
		}
	}

	
}
