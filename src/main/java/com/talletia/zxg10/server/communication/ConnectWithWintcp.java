/*
 * Base class for a self-reconnecting client link. Subclasses supply their own identity and the
 * remote endpoint. beginConnect runs run on a new thread. run checks the settings, then retries
 * the socket every getTryConnInterval ms until it connects, abortTrConn is called, or the retry
 * limit is passed. Once connected it starts a link-check timer and a receiver. OnInterrupt closes
 * the link and starts a new connect thread, so a dropped link reconnects on its own.
 */
package com.talletia.zxg10.server.communication;

import com.talletia.zxg10.Comm.basic.Basic;
import com.talletia.zxg10.Comm.basic.CommBaisc;
import com.talletia.zxg10.Comm.basic.ReceiveInter;
import com.talletia.zxg10.Comm.basic.ReceiveMsg;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

abstract public class ConnectWithWintcp extends CommBaisc implements ReceiveInter,Runnable
{

	private Socket theSocket;
	private TcpCheckToOMMTimer tcpCheckTimer;
	private ReceiveMsg receiveMsg;

	

	/**
	 * Identity and endpoint values supplied by the subclass; run rejects a zero module, post, unit
	 * or Ip_1, and a unit of 32 or more.
	 */
	abstract protected byte getModule();
	abstract protected byte getPost();
	abstract protected byte getUnit();
	abstract protected byte getIp_1();
	abstract protected String getRemoteAddress();
	abstract protected int getRemotePort();
	abstract protected byte getRemoteModule();
	
	protected OutputStream getOut()
	{
		try
		{
			return this.theSocket.getOutputStream();
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public InputStream getIn()
	{
		try
		{
			return this.theSocket.getInputStream();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public void run()
	{
		int currTryCount = 0;
		boolean bCheck = true;
		// Any failed check clears bCheck, so run logs once and returns without a single connect
		// attempt.
		if(this.getRemoteAddress()==null||this.getRemotePort()<0||this.getRemotePort()>65536)
			bCheck &= false;
		if(this.getModule() == 0||this.getPost() == 0||this.getUnit() == 0|| this.getIp_1() == 0 || this.getUnit() >= 32)
			bCheck &= false;
		if(!bCheck)
		{
			this.RaiseErrorAndWriteLog("Link to OMM server err,possibaly due to argument illegal");
			return;
		}
		
		// Each pass checks bExit first, so abortTrConn stops the loop before its next attempt.
		while(true)
		{
			if(this.bExit)
				break;
			
			try
			{
				this.beforeConnect();
				this.theSocket = new Socket(getRemoteAddress(),getRemotePort());				
				this.afterConnect();
				break;
			}
			catch(Exception e)
			{
				this.RaiseErrorAndWriteLog("Connect to server err,"+e.getMessage());
				try{
					// A limit of 0 means retry forever. With a limit of 3 the counter reaches 4 on
					// the fourth failure, so four attempts are made and the last one is not
					// followed by a sleep.
					if(this.getMaxTryConnCount()!=0)
					{
						currTryCount++;
						if(currTryCount>this.getMaxTryConnCount())
							break;
					}
					Thread.sleep(this.getTryConnInterval());
				}catch(Exception e1){}
			}
		}
		// The flag is reset so that a later beginConnect can retry after an abort.
		this.bExit = false;
	}
	
	protected int getTryConnInterval()
	{
		return 5000;
	}
	
	protected int getMaxTryConnCount()
	{
		return 0;
	}
	
	protected void abortTrConn()
	{
		this.bExit = true;
	}
	
	protected void beginConnect()
	{
		Thread theThread = new Thread(this);
		theThread.start();
	}
	
	/**
	 * Each drop starts a fresh connect thread, which keeps retrying with the same interval and
	 * limit.
	 */
	public void OnInterrupt(Basic basic)
	{
		this.closeConnect();
		this.beginConnect();
	}
	
	protected void beforeConnect()
	{
		
	}
	
	protected void afterConnect()
	{
		this.startTcpCheck();
		this.startReciverMsg();
	}
	
	/**
	 * Does nothing if no socket was ever connected. The check and receive loops are only flagged
	 * to stop, and they end on their next loop pass.
	 */
	protected void closeConnect()
	{
		if(this.theSocket==null||!this.theSocket.isConnected())
			return;
		this.stopTcpCheck();
		this.stopReciverMsg();
		
		try{
			if(this.theSocket.isInputShutdown())
				this.theSocket.shutdownInput();
			if(this.theSocket.isOutputShutdown())
				this.theSocket.shutdownOutput();
			this.theSocket.close();
		}catch(Exception e){}
	}
	
	private void startTcpCheck()
	{
		this.getRemoteAddress();
		this.tcpCheckTimer = new TcpCheckToOMMTimer(this.getOut(),this.getRemoteModule());
		this.tcpCheckTimer.setCurrModule((short)this.getModule());
		new Thread(this.tcpCheckTimer).start();
	}
	
	/**
	 * One ReceiveMsg is reused across reconnects; its exit flag is cleared before each new thread
	 * starts.
	 */
	private void startReciverMsg()
	{
		if(this.receiveMsg==null)
			this.receiveMsg = new ReceiveMsg(this);
		this.receiveMsg.bExit = false;
		new Thread(this.receiveMsg).start();
	}
	
	/**
	 * Only sets the flag, so the timer may send one more check during its 5-second sleep before it
	 * stops.
	 */
	private void stopTcpCheck()
	{
		if(this.tcpCheckTimer!=null&&!this.tcpCheckTimer.bExit)
			this.tcpCheckTimer.bExit = true;
	}
	
	private void stopReciverMsg()
	{	
		if(this.receiveMsg!=null&&!this.receiveMsg.bExit)
			this.receiveMsg.bExit = true;
	}

	private boolean bExit = false;
}
