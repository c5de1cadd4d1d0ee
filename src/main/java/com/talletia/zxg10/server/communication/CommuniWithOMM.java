/*
 * Keeps an outbound link to the OMM server. BeginConnect loads TcpSeekConfig, checks the address
 * and port, opens the socket, and then starts a link-check timer thread and a ReceiveMsg thread.
 * Incoming messages, except check replies and type 0, go to the pool manager. StopConnect stops
 * both threads and closes the socket. OnInterrupt also marks the link inactive, removes it from
 * the pool state and notifies the manager.
 */
package com.talletia.zxg10.server.communication;

import com.talletia.zxg10.Comm.Pid;
import com.talletia.zxg10.Comm.basic.Basic;
import com.talletia.zxg10.Comm.basic.ReceiveInter;
import com.talletia.zxg10.Comm.basic.ReceiveMsg;
import com.talletia.zxg10.server.Pool.PoolStateInter;
import com.talletia.zxg10.server.basic.BasicServer;
import com.talletia.zxg10.server.struct.ParaDef;
import com.talletia.zxg10.server.struct.TcpSeekConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class CommuniWithOMM  extends BasicServer implements ReceiveInter,Cloneable
{
	private int serialID;
	private Thread receiveThread,tcpCheckThread;
	private boolean isActive;
	private TcpSeekConfig config;
	private Socket theSocket;
	private ReceiveMsg receiveMsg;
	private TcpCheckToOMMTimer tcpCheckTimer;



	private ReceiveInter poolManager;
	private PoolStateInter poolState;

	
	/**
	 * The object starts inactive; setIsActive is the only way that flag changes.
	 */
	public CommuniWithOMM(ReceiveInter poolManager,PoolStateInter poolState)
	{
		this.isActive = false;
		
		this.poolManager = poolManager;
		this.poolState = poolState;
		
	}

	public synchronized void OnRecieveByteStream(Basic baisc,int eventType, Pid receivePid,Pid SenderPid, byte[] messageBuffer)
	{
		try
		{
			// Link-check echoes and zero-type messages are dropped here. Everything else is passed
			// on with this object as the source.
			if(eventType == ParaDef.OMM_TCP_CHECK_EVENT || eventType == 0)
				return;
		}
		catch(Exception e)
		{
			RaiseErrorAndWriteLog("Receive message from OMM err,"+e.getMessage());
		}
		this.poolManager.OnRecieveByteStream(this,eventType, receivePid, SenderPid,messageBuffer);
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
	
	/**
	 * The exit flags are set before the interrupts, so sleeping or blocked loops wake and then
	 * stop. Closing the socket makes a blocked read fail.
	 */
	public void StopConnect()
	{
		if(this.tcpCheckTimer!=null){
			this.tcpCheckTimer.bExit = true;
			if(this.tcpCheckThread.isAlive())
				this.tcpCheckThread.interrupt();
		}

		
		if(this.receiveMsg!=null)
			this.receiveMsg.bExit = true;
		if(this.receiveThread!=null&&this.receiveThread.isAlive())
			this.receiveThread.interrupt();
		try{
			if(this.theSocket!=null&&this.theSocket.isConnected())
				this.theSocket.close();
		}catch(Exception e){}
	}
	
	/**
	 * Stops the threads first, then clears the active flag, removes this link from the pool state
	 * and notifies the manager.
	 */
	public void OnInterrupt(Basic baisc)
	{
		this.StopConnect();
		this.setIsActive(false);
		this.poolState.PoolDelete(this);
		this.poolManager.OnInterrupt(this);
	}
	
	
	public String getAddress()
	{
		return this.config.getRemoteAddress();
	}
	
	public Socket getSocket(){
		return this.theSocket;
	}
	
	public int getPort()
	{
		return this.config.getRemotePort();
	}
	
	/**
	 * Must run before getAddress or getPort, since both read config.
	 */
	private void Init()
	{
		this.config = TcpSeekConfig.getInstance();
	}
	
	private void OnBeforeConnect()
	{
		
	}
	
	/**
	 * Runs only after the socket exists, because the timer takes getOut, which reads theSocket.
	 * The timer is given the current module so that its check messages carry it.
	 */
	private void OnAfterConnect()
	{
		this.tcpCheckTimer = new TcpCheckToOMMTimer(this.getOut(),(byte)0x81);
		this.tcpCheckTimer.setCurrModule(this.currModule);
		this.tcpCheckThread = new Thread(this.tcpCheckTimer);
		this.tcpCheckThread.start();
		
		this.receiveMsg = new ReceiveMsg(this);
		this.receiveThread = new Thread(this.receiveMsg);
		this.receiveThread.start();
	}
	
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
	
	/**
	 * Object.clone makes a shallow copy, so the copy shares the socket, threads and config of this
	 * object. Returns null if cloning fails.
	 */
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Returns true only when the socket opened and both threads started. An invalid address or
	 * port, or a failed connection, is logged and returns false, with no retry.
	 */
	public boolean BeginConnect()
	{
		boolean result = false;
		this.Init();
		if(this.getAddress()==null||this.getPort()<0||this.getPort()>65536)
		{
			this.RaiseErrorAndWriteLog("Link to OMM server failed,possibaly due to argument err.");
			return result;
		}
		
		try
		{
			this.OnBeforeConnect();
			this.theSocket = new Socket(this.getAddress(),this.getPort());				
			this.OnAfterConnect();
			result = true;
		}
		catch(Exception e)
		{
			this.RaiseErrorAndWriteLog("Link to OMM server err,"+e.getMessage());
		}
		return result;
	}

	public void setIsActive(boolean isActive)
	{
		this.isActive = isActive;
	}

	public ReceiveMsg getReceiveMsg()
	{
		return receiveMsg;
	}

	public boolean isIsActive()
	{
		return isActive;
	}

	public int hashCode()
	{
		return this.serialID;
	}
	
	public boolean equals(Object o)
	{
		if(o instanceof CommuniWithOMM)
		{
			if(((CommuniWithOMM)o).currModule == this.currModule && ((CommuniWithOMM)o).currPno == this.currPno)
				return true;
		}
		return false;
	}


}
