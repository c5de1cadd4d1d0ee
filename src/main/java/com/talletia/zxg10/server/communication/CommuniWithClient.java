/*
 * Serves one accepted client socket. setTheSocket must come before Init, because getIn and getOut
 * return null while there is no socket. Init starts a ReceiveMsg thread that calls back
 * OnRecieveByteStream. Three events are handled here: a PID request assigns a free module, a
 * database request starts a ReadDatabase thread, and a handshake records its time. Other events,
 * and events whose handler threw, go on to the pool manager. OnInterrupt tears the link down,
 * removes this client from the pool state and tells the manager.
 */
package com.talletia.zxg10.server.communication;

import com.talletia.zxg10.Comm.CommDef;
import com.talletia.zxg10.Comm.CommFun;
import com.talletia.zxg10.Comm.DBParam;
import com.talletia.zxg10.Comm.Pid;
import com.talletia.zxg10.Comm.basic.Basic;
import com.talletia.zxg10.Comm.basic.ReceiveInter;
import com.talletia.zxg10.Comm.basic.ReceiveMsg;
import com.talletia.zxg10.server.Pool.PoolStateInter;
import com.talletia.zxg10.server.basic.BasicServer;
import com.talletia.zxg10.server.basic.ReadDatabase;
import com.talletia.zxg10.server.struct.ParaDef;
import com.talletia.zxg10.server.struct.TcpSeekConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class CommuniWithClient extends BasicServer implements ReceiveInter
{
	public int status;
	public int reLinkCount;
	private int serialID;
	/**
	 * Shared counter across all instances; each constructor call takes the next value as serialID,
	 * so the first client is 1.
	 */
	private static int serialCount = 0;
	private Thread ReceiveThread;
	private Socket theSocket;
	private ReceiveMsg receiveMsg;
	private ReceiveInter poolManager;
	private PoolStateInter poolState;
	private long handShakeTimes;
	private short PnoTo;

	public CommuniWithClient(PoolStateInter poolState)
	{
		this.poolState = poolState;
		this.status = 0;
		this.serialID = ++serialCount;
	}
	/**
	 * Each handled case returns, so only unknown events, or an exception escaping the switch,
	 * reach the forwarding call at the end.
	 */
	public void OnRecieveByteStream(Basic baisc,int eventType, Pid receivePid,Pid SenderPid, byte[] messageBuffer)
	{
		try
		{
			switch(eventType)
			{
			case CommDef.EVENT_CLIENT_GET_PID:
				DealAssignModuleEvent(SenderPid,receivePid);
				return;
			case CommDef.EVENT_OMM_GETDB:
				DealGetDBEvent(messageBuffer);
				return;
			case CommDef.EVENT_BROWSE_AGENT_HANDSHAKE:
				DealHandShakeEvent();
				return;
				default:
					break;
			}
		}
		catch(Exception e)
		{
			RaiseErrorAndWriteLog("Get message from Browse err,"+e.getMessage());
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
	 * Destroy already closes a connected socket, so the second close here applies only if the
	 * socket still reports connected.
	 */
	public void StopConnect()
	{
		this.Destroy();
		try
		{
			if(this.theSocket.isConnected())
			{
				this.theSocket.close();
			}
		}
		catch(Exception e)
		{
			RaiseErrorAndWriteLog("Catch exception when breaking link,"+e.getMessage());
		}
	}
	/**
	 * The order is close, then leave the pool state, then tell the manager, so the manager hears
	 * of the drop only after this client is removed.
	 */
	public void OnInterrupt(Basic baisc)
	{
		this.StopConnect();
		
		this.poolState.PoolDelete(this);
		
		this.poolManager.OnInterrupt(this);
	}
	
	
	public String getAddress()
	{
		return this.theSocket.getInetAddress().getHostAddress();
	}
	
	public int getPort()
	{
		return this.theSocket.getPort();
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
	 * Takes the pno from the sender Pid, picks a module for it, and either rejects the client or
	 * marks it assigned and confirms.
	 */
	private void DealAssignModuleEvent(Pid SenderPid,Pid receiverPid)
	{
		try
		{
			// A class-wide lock, because AssignModule is synchronized only per instance. It lets
			// just one client at a time scan the pool and pick a module.
			synchronized(CommuniWithClient.class)
			{
				this.currPno = SenderPid.getPno_unitslave_mpleft();
				this.currModule = this.AssignModule(this.currPno);
			}
			// -1 means no configured module is free for this pno. The client gets
			// EVENT_NOASSIGNED_MODULE, its receive thread is stopped, and it is removed from
			// ParaDef.Pool.
			if(this.currModule == -1)
			{
				this.status = 7;
				this.SendNoAssignedModuleMessage(SenderPid);
				this.Destroy();
				
				ParaDef.Pool.remove(this);
				this.poolState.PoolChange(ParaDef.Pool);
				return;
			}
			
			// Records the pno of the receiver Pid, which getPnoTo exposes later.
			this.PnoTo = receiverPid.getPno_unitslave_mpleft();
			this.status = 2;
			
			this.poolState.PoolChange(ParaDef.Pool);
			
			// Rewrites the requester's Pid in place with the assigned module and the configured
			// post office and unit, then echoes it back as the reply body.
			SenderPid.setModule((byte)this.currModule);
			SenderPid.setPostOffice((byte)TcpSeekConfig.getInstance().getPostOffice());
			SenderPid.setUnit((byte)TcpSeekConfig.getInstance().getUnit());
					
			this.SendModuleActMsg(SenderPid);
			
			this.poolState.PoolAdd(this);
		}
		catch(Exception e)
		{
			RaiseErrorAndWriteLog("Catch exception when dispatch modual,"+e.getMessage());
		}
	}
	
	/**
	 * Stores the wall-clock milliseconds of the last handshake; getHandShakeTimes returns 0 until
	 * the first one arrives.
	 */
	private void DealHandShakeEvent()
	{
		try
		{
			this.handShakeTimes = new Date().getTime();
		}
		catch(Exception e)
		{
			RaiseErrorAndWriteLog("Handshake message err,"+e.getMessage());
		}
	}
	
	public void Init(ReceiveInter poolManager)
	{
		this.poolManager = poolManager;
		this.receiveMsg = new ReceiveMsg(this);
		this.ReceiveThread = new Thread(receiveMsg);
		this.ReceiveThread.start();
	}
	/**
	 * Init must have run first, since ReceiveThread is used without a null check. The exit flag is
	 * set before the interrupt so that the woken loop sees it.
	 */
	public void Destroy()
	{
		if(this.receiveMsg!=null)
			this.receiveMsg.bExit = true;
		if(this.ReceiveThread.isAlive())
			this.ReceiveThread.interrupt();

		
		try{
			if(this.theSocket!=null&&this.theSocket.isConnected())
				this.theSocket.close();
		}catch(Exception e){}	
	}
	public void setTheSocket(Socket theSocket)
	{
		this.theSocket = theSocket;
	}
	
	/**
	 * Walks the configured module list in order and returns the first module that no client in
	 * ParaDef.Pool holds for the same pno. With list ["1","2"] and one pooled client at module 1,
	 * pno 5, pno 5 gets 2 and pno 6 gets 1.
	 */
	private synchronized short AssignModule(short pno)
	{
		short result = -1;

		Vector vecModule = TcpSeekConfig.getInstance().getModuleList();
		if(vecModule == null)
		{
			return result;
		}
		
		
		for(int i=0;i<vecModule.size();i++)
		{
			// Entries are parsed as shorts; a non-numeric entry throws, and DealAssignModuleEvent
			// catches and logs it.
			short tmp = Short.parseShort((String)vecModule.get(i));
			
			Enumeration enumer = ParaDef.Pool.keys();
			boolean isfound = false;
			while(enumer.hasMoreElements())
			{
				CommuniWithClient client = (CommuniWithClient)enumer.nextElement();
				
				if(client.currModule == tmp && client.currPno == pno)
				{
					isfound = true;
					break;
				}
			}
			if(!isfound)
			{
				result = tmp;
				return result;
			}
		}
		
		return result;
	}

	
	private void SendModuleActMsg(Pid SenderPid)
	{
		this.SendStardandMessage().ZXClientSendMsg(CommDef.EVENT_CLIENT_GET_PID_ACT,SenderPid.getBytes(), (short) SenderPid.getSize(), SenderPid, new Pid());
	}
	
	public void SendLoginOMMFaultMessage()
	{
		this.SendStardandMessage().ZXClientSendMsg(CommDef.EVENT_OMM_LINK_FAULT,null, (short) 0,new Pid(),new Pid());
	}

	public void SendNoAssignedModuleMessage(Pid SenderPid)
	{
		this.SendStardandMessage().ZXClientSendMsg(CommDef.EVENT_NOASSIGNED_MODULE,null, (short) 0,SenderPid,new Pid());
	}
	
	public void SendOMMCutMessage()
	{
		this.SendStardandMessage().ZXClientSendMsg(CommDef.EVENT_BREAK_OMM_LINK,null, (short) 0, new Pid(),new Pid());
	}
	
	public void SendOMMLinkBuildMessage()
	{
		this.SendStardandMessage().ZXClientSendMsg(CommDef.EVENT_OMM_LINK_SUCCESS,null, (short) 0,new Pid(),new Pid());
	}
	
	/**
	 * Decodes the alias and SQL from the message body and runs the query on a new thread, so a
	 * slow query does not block this receive loop. ReadDatabase writes its reply to this socket's
	 * output stream.
	 */
	private synchronized void DealGetDBEvent(byte[] msg)
	{
		try
		{
			byte[] msgBody = CommFun.getMsgBody(msg);
			DBParam dbParam = new DBParam();
			dbParam.setBytes(msgBody);
			ReadDatabase readDB = new ReadDatabase(this.getOut(),dbParam.getDatabaseAlias(),dbParam.getSqlMent());
			Thread theThread = new Thread(readDB);
			theThread.start();
		}
		catch(Exception e)
		{
			RaiseErrorAndWriteLog("Get database event err,"+e.getMessage());
		}
	}
	
	/**
	 * Returns the per-instance serial number from the constructor.
	 */
	public int hashCode()
	{
		return this.serialID;
	}
	
	/**
	 * Two clients are equal when they hold the same module and pno, whatever their sockets.
	 */
	public boolean equals(Object o)
	{
		if(o instanceof CommuniWithClient)
		{
			if(((CommuniWithClient)o).currModule == this.currModule && ((CommuniWithClient)o).currPno == this.currPno)
				return true;
		}
		return false;
	}
	
	public short getPnoTo() {
		return PnoTo;
	}
	
	public long getHandShakeTimes() {
		return handShakeTimes;
	}




	
}
