package com.talletia.protocol.javatcp;

import com.talletia._utillog.JOSLogger;

import java.io.IOException;

/**
 * RemoteLinkReader实现描述:
 * 	建立的 RemoteLink实例创建时，创建一个相应的接收数据的线程 RemoteLinkReader，
 *  在连接创建后线程 RemoteLinkReader开始运行，接收本地或远程发送的数据，并进行
 *  按数据接收的流程进行数据的组织，并把数据传递给 MsgRoute进行分发处理;
 *  以上描述即标示本类作用
 *
 */
public class RemoteLinkReader extends Thread
{
	static JOSLogger logger = JOSLogger.getLogger(RemoteLinkReader.class);

	/** link to read data from */
	private RemoteLink tLinkItem;

	public RemoteLinkReader(RemoteLink tLinkItemIn)
	{
		super ("RemoteLinkReader");

		tLinkItem=tLinkItemIn;
	}

	/** recv data()  */
	private void recvData() throws IOException
	{
		while (!tLinkItem.isNeedRelease())
		{
			RemoteTcpMessage msg = tLinkItem.readMessage();
			OnRecvMsgOK(msg.getHeader(), msg.getData()); //deal with message, so to process event.
		}
	}

	public void run()
	{
		try
		{
			recvData();
		}
		catch (IOException e)
		{
			logger.error("Remote Node<"+tLinkItem.iPost+","+tLinkItem.iModule+"> RecvData Error: "+e.getMessage());
		}
		catch(Throwable t)
		{
			logger.error("Remote Node<"+tLinkItem.iPost+","+tLinkItem.iModule+"> Unexpected Error: "+t.getMessage());
		}finally
		{
			tLinkItem.release();
			tLinkItem=null;
		}
	}

	/** dispose msg of keepLink: marks the link as master.
	 * @param tMsgHead  the message of peer protocol
	 */
	private void OnRecvLinkKeep(CNMsgHead tMsgHead)
	{
		int iNewMsStatus=TcpConst.MS_MASTER;

		if ( iNewMsStatus!=tLinkItem.GetMsStatus() )
		{
			tLinkItem.SetMsStatus(iNewMsStatus);
		}
	}

	private void OnRecvMsgOK(CNMsgHead tMsgHead, byte[] byBuff)
	{
		if (tMsgHead.iMsgType == TcpConst.MSG_LINK_KEEP) {
			if (tMsgHead.tSender.iModule!=0) //peer has identified itself, then set identify for this link.
			{
				RemoteLink existLink=
					MsgRoute.instance.GetLink(tMsgHead.tSender.iPost,tMsgHead.tSender.iModule,tMsgHead.tSender.iUnit);
				tLinkItem.setConnectedTime();
				if (!tLinkItem.bRegisterNode()) {
					// 该通道已存在可用链接，新识别包重复，记录日志方便分析
					if (existLink!=null && !existLink.isNeedRelease())
					{
						logger.warn("Duplicate Link <"+tMsgHead.tSender.iPost+","+tMsgHead.tSender.iModule+"> ");
					}
					tLinkItem.RegisterNode(tMsgHead.tSender.iPost, tMsgHead.tSender.iModule,tMsgHead.tSender.iUnit);
				}
			}
			return;
		}

		//whatever dispatch the message, to eventRouter.
		MsgRoute.instance.SendOut(tMsgHead.iEvent, byBuff, tMsgHead.iLen, tMsgHead.iMsgType,
				tMsgHead.tSender , tMsgHead.tReceiver, tMsgHead.dwReserve2);
	}

}
