package com.talletia.protocol.javatcp;

import com.talletia._utillog.JOSLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

/**
 * RemoteLink实现描述:
 *  一个RemoteLink实例为一条物理连接(TCP Socket);
 *  成员变量bMsgHeader、bSendMsgHeader用以实现消息头结构体
 *  成员变量tSock是RemoteLink进行数据通讯时的Socket
 *  成员变量ipAddr、iPort则分别是实际Socket连接的IP地址和端口号
 *  成员变量iPost、iModule、iUnit用于实现唯一节点标识：
 *  	1>iPost: 板位
 *  	2>iModule 模块
 *  	3>iUnit: 从单元号
 *  	值得注意的是：被动接入的连接产生RemoteLink实例时，
 *  	iPost、iModule、iUnit为0，在通讯节点标识后，该值才会赋值;
 *  软件结构为: RemoteLink进行连接 ---> 进行标识Identify
 *  	--------> 通讯接受线程RemoteLinkReader产生 ----> 数据通讯流程 -----> 结束
 *  在对节点的通讯ID标识后，才能算初步确定一个存在的物理连接；
 *  在建立节点物理连接时需检查一下标识冲突的情形
 *
 */
public class RemoteLink extends Thread
{
	//日志句柄
	static JOSLogger logger = JOSLogger.getLogger(RemoteLink.class);

	/** Largest accepted message body length. */
	private static final int MAX_DATA_LENGTH = 32768;

	/** buffer for receiving message header */
	private byte bMsgHeader[]=new byte[CNMsgHead.Length()];

	/** buffer for sending message header */
	private byte bSendMsgHeader[]=new byte[CNMsgHead.Length()];

	/** socket for data communication */
	Socket tSock=null;

	/** peer ip address */
	String dwIP;

	/** peer port */
	int iPort;

	InetAddress ipAddr;

	/** proxy ip address */
	String proxyIP;

	/** proxy port */
	int proxyPort;

	/** connect to proxy?<br>
	 * true : yes<br>
	 * false : no<br>
	 * default false. */
	boolean isProxy=false;

	/** username of proxy */
	String userName;

	/** password of proxy */
	String passWord;

	/** need to authenticate<br>
	 * true : yes<br>
	 * false : no */
	boolean isAuthenticator=false;

	/** identify communication node--MST post */
	int iPost=0;

	/** identify communication node--MST modules id */
	int iModule=0;

	/** identify communication node--MST units id */
	int iUnit=0;

	/** id identify, to identify node master or slave */
	private int iMasterStatus = TcpConst.MS_MASTER;

	/** true --->client <br/> false--->server<br/> */
	boolean bConnect=false;

	/** stream of input */
	InputStream input=null;

	/** stream of output */
	OutputStream output=null;

	/** is link need release? */
	private boolean bNeedRelease=false;

	long dwLinkHaltCnts=0;

	public LinkStatInfo linkStat;

	/** max number of messages that are waited for send. */
	public static int QUEUE_SIZE = 50;

	/** Max time to wait for putting a message into msg queue. */
	public static final int MAX_WAIT_TIME = 60000;//60 s

	private RemoteLinkReader reader;

	private long connectedTime=System.currentTimeMillis();
	private BoundedQueue msgs;

	/* regular ip */
	public RemoteLink(int post, int module, int unit, String dwIP, int portIn,
			LinkStatInfo aLinkStat) throws UnknownHostException
	{
		super ("RemoteLink");
		this.setDaemon(true);
		this.linkStat=aLinkStat;

		iPost=post;
		iModule=module;
		iUnit=unit;
		this.dwIP=dwIP;
		iPort=portIn;
		this.ipAddr=InetAddress.getByName(dwIP);

		bConnect=true; //bool of connecting
		msgs=new BoundedQueue(QUEUE_SIZE);
	}

	/**
	 * socket proxy ip
	 * @param post module container id
	 * @param module the id of module
	 * @param unit the id of module's unit
	 * @param innerIP real ip
	 * @param innerPort real port
	 * @param proxyIp proxy ip
	 * @param proxyPort proxy port
	 * @param aLinkStat link stat info
	 */
	public RemoteLink(int post, int module, int unit, String innerIP, int innerPort,
			String proxyIp, int proxyPort,LinkStatInfo aLinkStat){

		this(post, module, unit, innerIP, innerPort, proxyIp, proxyPort, false, "", "", aLinkStat);

	}

	/**
	 * socket proxy ip
	 * @param post module container id
	 * @param module the id of module
	 * @param unit the id of module's unit
	 * @param innerIP real ip
	 * @param innerPort real port
	 * @param proxyIp proxy ip
	 * @param proxyPort proxy port
	 * @param isAuthenticator need Authenticator?
	 * @param userName user name when need Authenticator
	 * @param passWord pass word when need Authenticator
	 * @param aLinkStat link stat info
	 */
	public RemoteLink(int post, int module, int unit, String innerIP, int innerPort,
			String proxyIp, int proxyPort, boolean isAuthenticator, String userName,
			String passWord, LinkStatInfo aLinkStat){

		super ("ProxyRemoteLink");
		this.setDaemon(true);

		this.linkStat=aLinkStat;

		iPost=post;
		iModule=module;
		iUnit=unit;
		this.dwIP=innerIP;
		iPort=innerPort;

		this.proxyIP = proxyIp;

		this.proxyPort = proxyPort;
		isProxy = true;

		this.isAuthenticator = isAuthenticator;
		this.userName = userName;
		this.passWord = passWord;

		bConnect=true; //bool of connecting
		msgs=new BoundedQueue(QUEUE_SIZE);
	}


	public RemoteLink(Socket socket, LinkStatInfo aLinkStat) throws IOException
	{
		super ("RemoteLink");
		this.setDaemon(true);
		this.linkStat=aLinkStat;

		this.dwIP = socket.getInetAddress().getHostAddress();
		msgs=new BoundedQueue(QUEUE_SIZE);
		RegisterSock(socket);

		this.ipAddr=null;
		bConnect=false; //bool of connecting
	}

	public void RegisterSock(Socket tSockIn)
	{
		if (tSockIn==null)
			return;

		tSock=tSockIn;

		try
		{
			if (input==null)
				input=tSock.getInputStream();
			if (output==null)
				output=tSock.getOutputStream();

			connectedTime=System.currentTimeMillis();
		}
		catch (IOException e)
		{
			logger.error("Remote LInk error get input/output stream ");
			release();
		}
	}

	/**
	 * bind iPost, iModule, iUint with this link.
	 * and create link statinfo into MsgRouter.
	 * @param iPostIn module container id
	 * @param iModuleIn module id
	 * @param iUnitIn  module's unit id
	 *
	 */
	public void RegisterNode(int iPostIn, int iModuleIn, int iUnitIn)
	{
		iPost=iPostIn;
		iModule=iModuleIn;
		iUnit=iUnitIn;

		String key = iPost + "-" + iModule;
		LinkStatInfo linkStatTemp = (LinkStatInfo) MsgRoute.instance.linkStatInfo.get(key);
		if (linkStatTemp == null) {
			MsgRoute.instance.linkStatInfo.put(key, linkStat);
		} else {
			linkStat = linkStatTemp;
		}
		connectedTime=System.currentTimeMillis();
	}

	public void SetMsStatus(int iStatus)
	{
		if (iStatus==TcpConst.MS_MASTER || iStatus==TcpConst.MS_SLAVE || iStatus==TcpConst.MS_NOTSURE)
			this.iMasterStatus=iStatus;
	}

	public int  GetMsStatus()
	{
		return iMasterStatus;
	}

	public boolean bRegisterSock()
	{
		return (tSock!=null);
	}

	public boolean bRegisterNode()
	{
		return (iPost!=0 && iModule!=0);
	}

	/**
	 * link can use? maybe need some conditions to justify.
	 * such as check identify from peer and, sometime we
	 * need check the status of peer ip address---master or slave
	 *
	 * @return boolean  -> true = can use<br>
	 * 					-> false = can not use
	 */
	public boolean bLinkCanUse()
	{
		if (bNeedRelease)
		{
			return false;
		}

		if (!bRegisterSock())
		{
			// socket connect peer error or socket not link peer
			return false;
		}

		if (!bRegisterNode())
		{
			return false;
 		}

		if (iMasterStatus!=TcpConst.MS_MASTER)
		{
			return false;
		}

		return true;
	}

	public boolean isNeedRelease()
	{
		return bNeedRelease;
	}

	public void release()
	{
		if (!bNeedRelease)
		{
			bNeedRelease=true;
			reset();
			msgs.interrupt();
			linkStat=null;
		}
	}

	private void reset()
	{
		try
		{
			if (tSock != null)
			{
					tSock.close();
					tSock=null;
			}
		}
		catch (Exception e)
		{
		}
		try
		{
			if (input != null)
			{
				input.close();
				input=null;
			}
		}
		catch (Exception ex)
		{
		}
		try
		{
			if (output != null)
			{
				output.close();
				output=null;
			}
		}
		catch (Exception e)
		{
		}
	}

	public void internalSendMessage(RemoteTcpMessage msg) throws IOException
	{
		OutputStream out = output;
		LinkStatInfo stat = linkStat;

		if (out == null) {
			throw new IOException("##R01-ERROR-20025:Illegal input parameter, output stream is null!");
		}

		if (msg.getHeader().iLen<0 ||
			(msg.getHeader().iLen>0 && (msg.getData()==null || msg.getData().length<msg.getHeader().iLen)))
		{
			throw new IOException("##R01-ERROR-20030:Invalid data or length!");
		}

		try
		{
			synchronized (out)
			{
				//send msg header
				msg.getHeader().GetVal(bSendMsgHeader);
				out.write(bSendMsgHeader);

				//send msg data
				if (msg.getData()!=null && msg.getHeader().iLen>0)
				{
					out.write(msg.getData(),0,msg.getHeader().iLen);
					if (stat != null) stat.totalSendCnt++;
				}
			}
		}
		catch (IOException e)
		{
			if (stat != null) stat.totalLostCnt++;
			logger.warn("TO->REMOTE failed : "+msg.getHeader().GetMsgHeadStr()+", "+e.getMessage());
			release();
			throw e;
		}
	}

	public RemoteTcpMessage readMessage() throws IOException
	{
		InputStream in = input; // get a local copy, avoiding the variable changed by other thread.
		LinkStatInfo stat = linkStat;

		if (in == null) {
			throw new IOException(
					"##R01-ERROR-20029:Illegal input parameter, input stream is null!");
		}

		synchronized (in)
		{
			int iRecvLen;
			int iPackLen = 0;
			//recv header
			while (iPackLen < bMsgHeader.length)
			{
				iRecvLen = in.read(bMsgHeader, iPackLen,
						bMsgHeader.length - iPackLen);
				if (iRecvLen<0)
				{
					throw new IOException("Error read header!");
				}
				iPackLen += iRecvLen;
			}
			CNMsgHead tMsgHeader = new CNMsgHead();
			boolean bRet = tMsgHeader.SetVal(bMsgHeader);
			if (!bRet)
			{
				throw new IOException("##R01-ERROR-20032:Invalid message header!");
			}
			if (tMsgHeader.iLen<0 || tMsgHeader.iLen>MAX_DATA_LENGTH)
			{
				throw new IOException("##R01-ERROR-20031:Invalid message length:"+
						tMsgHeader.iLen);
			}

			//recv data
			if (tMsgHeader.iLen>0)
			{
				iPackLen = 0;
				byte[] bData = new byte[tMsgHeader.iLen];
				while(iPackLen < tMsgHeader.iLen)
				{
					iRecvLen = in.read(bData, iPackLen, tMsgHeader.iLen - iPackLen);
					if (iRecvLen<0)
					{
						throw new IOException("Error read data!");
					}
					iPackLen += iRecvLen;
				}
				if (tMsgHeader.iMsgType != TcpConst.MSG_LINK_KEEP && stat != null) {
					stat.totalReceiveCnt++;
				}
				return new RemoteTcpMessage(tMsgHeader, bData);
			}

			if (tMsgHeader.iMsgType != TcpConst.MSG_LINK_KEEP && stat != null) {
				stat.totalReceiveCnt++;
			}
			return new RemoteTcpMessage(tMsgHeader, null);
		}
	}
	
	/*
	 * connect to proxy
	 */
	private Socket proxyConnect() throws IOException{
		
		InetSocketAddress proxy_addr = new InetSocketAddress(proxyIP,  proxyPort);
	    Proxy proxy = new Proxy(Proxy.Type.SOCKS, proxy_addr);
	    Socket sock = new Socket(proxy);
	    
	    InetSocketAddress dest = new InetSocketAddress(dwIP, iPort);
	    
		if(isAuthenticator){
			R01Authenticator authenticator = R01Authenticator.getInstance();
			
			synchronized(authenticator){
				authenticator.setUser(userName);
				authenticator.setPassword(passWord);
				Authenticator.setDefault(authenticator);
				try{
					String localhostIP = MsgRoute.instance.config.CurIP;
					if(!TcpConst.LOCAL_HOST_ALL.equals(localhostIP)) {
						SocketAddress localAddress = new InetSocketAddress(localhostIP, 0);
						sock.bind(localAddress);
					}
					sock.connect(dest);
				}catch(IOException e){
					sock.close();
					throw e;
				}finally{
					authenticator.setUser("");
					authenticator.setPassword("");
				}
			}
		}else
		{
			try {
				sock.connect(dest);
			} catch (IOException e) {
				sock.close();
				throw e;
			}
		}
		
		return sock;
	}
	
	private Socket connectServer(){
		
		//retry connect to server
		while(!isNeedRelease()){
			String connectRemark=null;
			try
			{
				Socket sock;
				
				if(isProxy){
					
					connectRemark = new StringBuilder()
					.append("real ip/port is ").append(dwIP).append(":").append(iPort)
					.append(" ,connect by proxy, proxy information : ")
					.append(proxyIP).append(" : ").append(proxyPort).append(", ")
					.append("authenticator information : (").append(isAuthenticator).append(")")
					.append("-u : ").append(userName).toString();
					
					sock = proxyConnect();
					
				}else{
					if(TcpConst.LOCAL_HOST_ALL.equals(MsgRoute.instance.config.CurIP))
					{
						connectRemark = ipAddr+":"+iPort;
						sock = new Socket(ipAddr, iPort);
					}else
					{
						InetAddress localAddr = InetAddress.getByName(MsgRoute.instance.config.CurIP);
						connectRemark = "From "+MsgRoute.instance.config.CurIP+":"+" to "+ipAddr+":"+iPort;
						sock = new Socket(ipAddr, iPort,
								localAddr, 0);
					}
				}
				
				logger.info("connectRemark ="+connectRemark);
				return sock;
				
			}catch (IOException e)
			{
				dwLinkHaltCnts++;
				// It is too fresh and would fill the log.
				if (dwLinkHaltCnts%10==1) {
					logger.error("Error connect "+connectRemark+", "+e.getMessage());
				}
				try {
					sleep(3000);
				} catch (Exception ee) {}
			}
		}
		return null;
	}

	public void run()
	{
		try
		{
			if (bConnect && !bRegisterSock())
			{
				//创建本地通讯socket
				Socket tSock = connectServer();
				if (tSock==null)
					return;

				RegisterSock(tSock);
			}
			this.reader=new RemoteLinkReader(this);
			reader.start(); //recv another direction data

			// send data in the background
			while (!isNeedRelease())
			{
			  try
			  {
				RemoteTcpMessage msg;
			    while ((msg=(RemoteTcpMessage)msgs.poll(2000))!=null)
			    {
					try
					{
						this.internalSendMessage(msg);
					}
					catch (IOException ioe)
					{
						break;
					}
			    }
			  }
			  catch (InterruptedException e)
			  {
				  break;
			  }
			  catch (Throwable t)
			  {
			    logger.error("Unexpected error", t);
			    // do nothing except waiting for next loop
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					logger.info("RemoteLink "+(bConnect ? "to " : "from ")+dwIP+" was interrupted.");
					break;
				}
			  }
			}
		}
		finally
		{
			if (reader!=null && reader.isAlive()) {
				reader.interrupt();
			}
			if (!isNeedRelease()) {
				release();
			}
		}

	}

	public void sendMessage(RemoteTcpMessage msg) throws IOException
	{
		if (bNeedRelease) {
			throw new IOException("##R01-ERROR-20033:Link was released.");
		}

		if (QUEUE_SIZE<=0) //no queue, send directly
		{
			internalSendMessage(msg);
		}
		else
		{
			try
			{
				if (!msgs.offer(msg,MAX_WAIT_TIME))
				{
					logger.warn("RemoteLink "+
							(bConnect ? ("to "+dwIP+" is busy") : ("from "+dwIP+" is busy"))+
							", give up msg "+ msg.getHeader().GetMsgHeadStr());
					LinkStatInfo stat = linkStat;
					if (stat != null) stat.totalLostCnt++;
					throw new IOException("Link is busy");
				}

				if (bNeedRelease) {
					throw new IOException("##R01-ERROR-20033:Link was released.");
				}
			}
			catch (InterruptedException e)
			{
				throw new IOException("RemoteLink "+
						(bConnect ? ("to "+dwIP) : ("from "+dwIP))+" was interrupted.");
			}
		}
	}

	public String getLinkDescription()
	{
		if(bConnect)
			return "RemoteLink to " + dwIP + ":" + iPort;
		return "RemoteLink from " + dwIP;
	}
	public long getConnectedTime() {
		return connectedTime;
	}

	public void setConnectedTime() {
		this.connectedTime = System.currentTimeMillis();
	}


}
