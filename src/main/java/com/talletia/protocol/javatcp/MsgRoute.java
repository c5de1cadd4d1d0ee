/*
 * Routes messages between this node and remote nodes over TCP, and keeps the remote links alive.
 * The constructor reads the local profile and the module table from the XML config, can start a
 * LinkServer for incoming sockets, and then starts this thread. Each second the thread runs
 * LinkCheck, which prunes dead links and opens outgoing links for configured modules; every third
 * second it runs LinkKeep, which sends a link-keep event down each usable link. SendOut passes a
 * message to the local service when the receiver's module is this node's, and otherwise to the
 * RemoteLink found by post and module. All link lookups read a snapshot of remoteLinkTable, which
 * is only replaced, never edited in place, under modifyLinkLock.
 */
package com.talletia.protocol.javatcp;

import com.talletia._utillog.JOSLogger;
import com.talletia._utillog.SysOut;
import com.talletia.anyservice.os.device.ZxDNSAdapter;
import com.talletia.jos.common.AlarmCommonQueue;
import com.talletia.sapi.protocol.ErrorCode;
import com.talletia.sapi.protocol.ModuleProfile;
import com.talletia.sapi.protocol.PID;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;
import com.talletia.zxywpub.encrypt;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MsgRoute extends Thread {

	static JOSLogger logger = JOSLogger.getLogger(MsgRoute.class);
	static SysOut out = SysOut.getOut(MsgRoute.class);

	/**
	 * Set by the constructor to the most recently built router, so other code can reach it
	 * statically.
	 */
	public static MsgRoute instance;
	private TCPServiceImpl tcpServiceImpl;
	public LinkServer tLinkServer;
	/**
	 * Copy-on-write: AddLink, RemoveLink and closeRemoteLink build a new array under
	 * modifyLinkLock and swap it in, so readers can loop over a snapshot without locking.
	 */
	private RemoteLink[] remoteLinkTable;  //所有的远程连接（逻辑连接时）
	private Object modifyLinkLock = new Object();
	public LocalProfile config;
	public ModuleProfile[] remoteNodeTable;   //远程设备表（逻辑连接时）
	/**
	 * Keyed by "post-module" (for example "3-12"), so the counters for a node carry over when its
	 * outgoing link is dropped and created again; incoming links from CreateLink(Socket) get their
	 * own counters and are not stored here.
	 */
	public Hashtable linkStatInfo = new Hashtable();

	/**
	 * Any LocalProfile from TCPServiceImpl.lp1 wins over the one read from the config file; the
	 * constructor throws if neither yields a profile.
	 */
	public MsgRoute(TCPServiceImpl _tcpServiceImpl) throws Exception {
		super.setName("Winnttcp");
		super.setDaemon(true);
		MsgRoute.instance = this;
		this.tcpServiceImpl = _tcpServiceImpl;
		this.config = loadLocalProfile();
		if (null != TCPServiceImpl.lp1) {
			this.config = TCPServiceImpl.lp1;
		}
		if (this.config == null) {
			throw new Exception("LocalProfile is null,please check config!");
		}
		this.remoteNodeTable = loadModules();

		// Rejects the config when two connectTo modules share the same IP and port, for example
		// two entries both set to port 5000 on the same host; modules with connectTo off or a null
		// IP are not compared.
		for (int i = 0; i < this.remoteNodeTable.length; i++) {
			ModuleProfile module = this.remoteNodeTable[i];
			logger.info(module.toString());
			if (!module.connectTo)
				continue;
			for (int j = 0; j < this.remoteNodeTable.length; j++) {
				if (j == i)
					continue;
				if (!this.remoteNodeTable[j].connectTo)
					continue;
				if ((module.dwIP == null)
						|| (this.remoteNodeTable[j].dwIP == null)
						|| (!module.dwIP.equals(this.remoteNodeTable[j].dwIP))
						|| (module.iPort != this.remoteNodeTable[j].iPort))
					continue;

				throw new R01Exception("##R01-ERROR-20002",
						module.names + " duplicate ip:port["
								+ module.dwIP + ":"
								+ module.iPort
								+ "], please reconfig ip:port!");
			}

		}

		// The table must exist before LinkServer starts, because accepted sockets are added to it
		// through CreateLink(Socket).
		this.remoteLinkTable = new RemoteLink[0];
		if (this.config.asServer) {
			try {
				this.tLinkServer = new LinkServer(this);
				this.tLinkServer.start();
			} catch (Exception e) {
				logger.error("Create winnttcp server fail", e);
				// If the server cannot be created, construction ends here, without the shutdown
				// hook, the first LinkCheck or the thread start below.
				return;
			}
		}
		try {
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					MsgRoute.this.shutdown();
				}
			});
		} catch (Throwable localThrowable) {
		}
		// One check and keep pass runs on the caller's thread before run() takes over, so outgoing
		// links begin connecting at once.
		LinkCheck();
		LinkKeep();
		super.start();
		Thread.sleep(4000L); // 等待各连接创建和该线程启动
	}

	/**
	 * Releases every link in the current snapshot and then the listening server; it is called from
	 * the JVM shutdown hook.
	 */
	private void shutdown() {
		for (int i = 0; i < this.remoteLinkTable.length; i++) {
			RemoteLink tItem = this.remoteLinkTable[i];
			tItem.release();
		}
		if (this.tLinkServer != null)
			this.tLinkServer.Release();
	}

	/**
	 * Takes every link whose module and post both match (there can be more than one) out of the
	 * table under the lock, then drops the node's counters and releases the removed links outside
	 * the lock. Returns false only if an exception was thrown.
	 */
	public boolean closeRemoteLink(ModuleProfile mp) {
		boolean flag = true;
		try {
			int post = mp.iPost;
			int module = mp.iModule;
			RemoteLink remoteLink = null;
			List list = new ArrayList();
			List removed = new ArrayList();
			synchronized (this.modifyLinkLock) {
				RemoteLink[] a = remoteLinkTable;
				for (int i = 0; i < a.length; i++) {

					if (a[i].iModule == module && a[i].iPost == post) { // 根据设备模块号
						remoteLink = a[i];
						removed.add(remoteLink);
					} else {
						list.add(a[i]);
					}

				}
				RemoteLink tmp[] = new RemoteLink[list.size()];
				list.toArray(tmp);
				remoteLinkTable = tmp;
			}
			String key = post + "-" + module;
			linkStatInfo.remove(key);
			for (int i = 0; i < removed.size(); i++) {
				shutdownNode((RemoteLink) removed.get(i));
			}

		} catch (Exception e) {
			logger.error(e);
			flag = false;
		}

		return flag;
	}

	private void shutdownNode(RemoteLink tItem) {
		tItem.release();
	}

	/**
	 * Removes every link that reports isNeedRelease(), working on a snapshot so the table may be
	 * swapped by RemoveLink while the loop runs.
	 */
	public void checkRemoteLink() {
		RemoteLink[] tmpRemoteLinkTable = this.remoteLinkTable;
		for (int i = 0; i < tmpRemoteLinkTable.length; i++) {
			RemoteLink tItem = tmpRemoteLinkTable[i];
			if (tItem.isNeedRelease())
				RemoveLink(tItem);
		}
	}

	/**
	 * Releases and removes each link not already marked for release whose bRegisterSock() is true
	 * and whose connected time is more than 30000 ms in the past.
	 */
	public void checkRemoteTimeoutLink() {
		RemoteLink[] tmpRemoteLinkTable = this.remoteLinkTable;
		for (int i = 0; i < tmpRemoteLinkTable.length; i++) {
			RemoteLink tItem = tmpRemoteLinkTable[i];
			if (!tItem.isNeedRelease() && tItem.bRegisterSock()
					&& System.currentTimeMillis() - tItem.getConnectedTime() > 30000L) {
				tItem.release();

				RemoveLink(tItem);
			}
		}
	}

	//根据请求的socket创建一个订阅或发布的Link
	public RemoteLink CreateLink(Socket socket) throws DuplicateLinkException, IOException {
		checkRemoteLink();

		RemoteLink tNewLinkItem = new RemoteLink(socket, new LinkStatInfo());
		AddLink(tNewLinkItem);
		tNewLinkItem.start();

		return tNewLinkItem;
	}

	/**
	 * A link with the same post and module only causes a warning, but an outgoing link already
	 * open to the same IP and port throws DuplicateLinkException. Stat counters are reused from
	 * linkStatInfo or created and stored under "post-module".
	 */
	public RemoteLink CreateLink(int iPost, int iModule, int iUnit, String dwIP, int iPort)
			throws UnknownHostException, DuplicateLinkException {
		checkRemoteLink();

		RemoteLink tLinkItem = GetLink(iPost, iModule, iUnit);

		if (tLinkItem != null)
			logger.warn("duplicate remote link " + iPost + "-" + iModule + "-" + iUnit);

		if (GetLink(dwIP, iPort) != null)
			throw new DuplicateLinkException("##R01-ERROR-20003:Duplicate remote link " + dwIP + ":" + iPort);

		String key = iPost + "-" + iModule;
		LinkStatInfo linkStat = (LinkStatInfo) this.linkStatInfo.get(key);
		if (linkStat == null) {
			linkStat = new LinkStatInfo();
			this.linkStatInfo.put(key, linkStat);
		}
		RemoteLink tNewLinkItem = new RemoteLink(iPost, iModule, iUnit, dwIP, iPort, linkStat);  //订阅连接
		AddLink(tNewLinkItem);
		tNewLinkItem.start();
		return tNewLinkItem;
	}

	/**
	 * Same checks as the public overload; the RemoteLink constructor is chosen by the flags: proxy
	 * with authentication, proxy only, or direct. isAuthenticator without isProxy gives a direct
	 * link.
	 */
	private RemoteLink CreateLink(int iPost, int iModule, int iUnit, String dwIP, int iPort, boolean isProxy,
								  String proxyIp, int proxyPort, boolean isAuthenticator, String userName,
								  String passWord) throws DuplicateLinkException, UnknownHostException {
		checkRemoteLink();

		RemoteLink tLinkItem = GetLink(iPost, iModule, iUnit);

		if (tLinkItem != null)
			logger.warn("duplicate remote link " + iPost + "-" + iModule + "-" + iUnit);

		if (GetLink(dwIP, iPort) != null)
			throw new DuplicateLinkException("##R01-ERROR-20003:Duplicate remote link " + dwIP + ":" + iPort);

		String key = iPost + "-" + iModule;
		LinkStatInfo linkStat = (LinkStatInfo) this.linkStatInfo.get(key);
		if (linkStat == null) {
			linkStat = new LinkStatInfo();
			this.linkStatInfo.put(key, linkStat);
		}

		RemoteLink tNewLinkItem = null;
		if (isProxy && isAuthenticator) {// 认证proxy
			tNewLinkItem = new RemoteLink(iPost, iModule, iUnit, dwIP, iPort, proxyIp, proxyPort, isAuthenticator,
					userName, passWord, linkStat);
		} else if (isProxy) {// proxy
			tNewLinkItem = new RemoteLink(iPost, iModule, iUnit, dwIP, iPort, proxyIp, proxyPort, linkStat);
		} else {// direct
			tNewLinkItem = new RemoteLink(iPost, iModule, iUnit, dwIP, iPort, linkStat);
		}

		AddLink(tNewLinkItem);
		tNewLinkItem.start();
		return tNewLinkItem;
	}

	/**
	 * Matches outgoing links only (bConnect true); links with a null IP, or a null dwIP argument,
	 * never match.
	 */
	public RemoteLink GetLink(String dwIP, int iPort) {
		RemoteLink[] tmpRemoteLinkTable = this.remoteLinkTable;
		for (int i = 0; i < tmpRemoteLinkTable.length; i++) {
			RemoteLink tItem = tmpRemoteLinkTable[i];
			if (tItem.dwIP == null || dwIP == null)
				continue;
			if ((tItem.dwIP.equals(dwIP)) && (tItem.bConnect) && (tItem.iPort == iPort))
				return tItem;
		}
		return null;
	}

	/**
	 * iUnit is not compared. A post of 0 matches any post, and links marked for release are
	 * skipped; the first match in table order wins.
	 */
	public RemoteLink GetLink(int iPost, int iModule, int iUnit) {
		RemoteLink[] tmpRemoteLinkTable = this.remoteLinkTable;
		for (int i = 0; i < tmpRemoteLinkTable.length; i++) {
			RemoteLink tItem = tmpRemoteLinkTable[i];
			if ((tItem.iModule == iModule)
					&& ((iPost == 0) || (tItem.iPost == iPost))
					&& (!tItem.isNeedRelease()))
				return tItem;
		}
		return null;
	}

	/**
	 * Rebuilds the array without this exact instance, compared by reference. A null link only logs
	 * an error.
	 */
	public void RemoveLink(RemoteLink tLinkItem) {
		if (tLinkItem == null) {
			logger.error("##R01-ERROR-20004:Remote link is null, can not remove.");
			return;
		}
		synchronized (this.modifyLinkLock) {
			if (this.remoteLinkTable.length == 0) {
				return;
			}

			List list = new ArrayList();
			RemoteLink[] a = remoteLinkTable;
			for (int i = 0; i < a.length; i++) {
				if (a[i] != tLinkItem) {
					list.add(a[i]);
				}

			}
			RemoteLink tmp[] = new RemoteLink[list.size()];
			list.toArray(tmp);
			remoteLinkTable = tmp;

			String key = tLinkItem.iPost + "-" + tLinkItem.iModule;

			// Bounds linkStatInfo: with 4 configured nodes the limit is 4*2+10 = 18, so once it
			// holds 19 or more keys the node's entry is dropped; otherwise its disconnect count
			// goes up by one.
			if (this.linkStatInfo.size() > this.remoteNodeTable.length * 2 + 10) {
				this.linkStatInfo.remove(key);
			} else {
				LinkStatInfo statInfo = (LinkStatInfo) this.linkStatInfo.get(key);
				if (statInfo != null)
					statInfo.disConnectCnt += 1;
			}
		}
	}

	/**
	 * Appends by copying into an array one slot longer, so a link added twice appears twice.
	 */
	public void AddLink(RemoteLink tLinkItem) {
		synchronized (this.modifyLinkLock) {
			int len = this.remoteLinkTable.length;
			RemoteLink tmp[] = new RemoteLink[len + 1];
			RemoteLink[] a = remoteLinkTable;
			System.arraycopy(a, 0, tmp, 0, len);
			tmp[len] = tLinkItem;
			remoteLinkTable = tmp;

		}
	}

	/**
	 * LinkCheck runs every second; dwSleepCount reaches 3 on the third pass, LinkKeep runs and the
	 * count goes back to 0. An interrupt during sleep ends the thread, while any other Throwable
	 * is logged and the inner loop starts again.
	 */
	public void run() {
		long dwSleepCount = 0L;

		while (true) {
			try {
				while (true) {
					LinkCheck();
					try {
						sleep(1000L);
					} catch (InterruptedException e) {
						return;
					}

					dwSleepCount += 1L;
					if (dwSleepCount % 3L == 0L) {
						dwSleepCount = 0L;
						//1000*3 ms后间隔调用LinkKeep发送编码为1100的链路监测事件
						LinkKeep();
					}
				}

			} catch (Throwable t) {
				logger.error("Unexcepted error", t);
			}
		}

	}

	/**
	 * Prunes released and timed-out links first, so GetLink below does not count them as open.
	 */
	private void LinkCheck() {
		checkRemoteLink();

		checkRemoteTimeoutLink();
		ZxDNSAdapter dns = ZxDNSAdapter.getInstance();

		for (int i = 0; i < this.remoteNodeTable.length; i++) {
			ModuleProfile tConnectItem = this.remoteNodeTable[i];

			logger.debug("before module and post is " + tConnectItem.iModule + " and " + tConnectItem.iPost);
			// In DNS mode 1 the ModuleProfile's IP, module and post are overwritten in place, so
			// the remapped values stay in remoteNodeTable and are used in later passes.
			if (dns.getCurDNSModeFlag() == 1) {
				tConnectItem.dwIP = dns.getActiveIP(tConnectItem.dwIP);
				int moduleAndpast[] = dns.getActiveModuleandPost(tConnectItem.iModule, tConnectItem.iPost);
				tConnectItem.iModule = moduleAndpast[0];
				tConnectItem.iPost = moduleAndpast[1];
				logger.debug("dns after module and post is " + tConnectItem.iModule + " and " + tConnectItem.iPost);
			}

			// A node is dialled only if connectTo is set and no outgoing link to its IP and port
			// exists yet.
			if ((!tConnectItem.connectTo) || (GetLink(tConnectItem.dwIP, tConnectItem.iPort) != null))
				continue;
			try {
				logger.info("tConnectItem.iPost = " + tConnectItem.iPost + " tConnectItem.iModule=" + tConnectItem.iModule
						+ " tConnectItem.dwIP=" + tConnectItem.dwIP
						+ " tConnectItem.iPort=" + tConnectItem.iPort
						+ " tConnectItem.isProxy=" + tConnectItem.isProxy
						+ " tConnectItem.proxyIP=" + tConnectItem.proxyIP
						+ " tConnectItem.proxyPort=" + tConnectItem.proxyPort);
				CreateLink(tConnectItem.iPost,
						tConnectItem.iModule,
						tConnectItem.iUnit,
						tConnectItem.dwIP,
						tConnectItem.iPort,
						tConnectItem.isProxy,
						tConnectItem.proxyIP,
						tConnectItem.proxyPort,
						tConnectItem.isAuthenticator,
						tConnectItem.userName,
						tConnectItem.passWord);
			} catch (Exception e) {
				// A failure for one node is logged and the loop goes on with the next node.
				logger.error("Error create link to " + tConnectItem.dwIP + "," + e.getMessage());
			}
		}
	}

	/**
	 * The sender is this node's post and module, with unit and pno 0; each receiver is a link's
	 * post and module.
	 */
	private void LinkKeep() {
		CNPID tSender = new CNPID();
		tSender.iModule = this.config.CurModule;
		tSender.iUnit = 0;
		tSender.iPost = this.config.CurPost;
		tSender.iPno = 0;
		RemoteLink[] items = this.remoteLinkTable;
		for (int i = 0; i < items.length; i++) {
			RemoteLink tItem = items[i];
			if (tItem.isNeedRelease())
				continue;
			if (!tItem.bRegisterSock())
				continue;
			// A link whose socket is registered but whose node has not registered within
			// LINK_REG_TIMEOUT is skipped.
			if ((!tItem.bRegisterNode())
					&& (System.currentTimeMillis() - tItem.getConnectedTime()) > TcpConst.LINK_REG_TIMEOUT)
				continue;
			CNPID tReceiver = new CNPID();

			tReceiver.iModule = tItem.iModule;
			tReceiver.iUnit = 0;
			tReceiver.iPost = tItem.iPost;
			tReceiver.iPno = 0;

			// 1100事件表示链路监测
			if (SendToRemote(1100, null, 0, TcpConst.MSG_LINK_KEEP, tSender,
					tReceiver, tItem, TCPServiceImpl.order) != 0) {
				logger.error("Link[" + tReceiver.iPost + ","
						+ tReceiver.iModule + "] was broken!");

				// The alarm text is built from three fields joined by '#': the alarm name, the
				// message and the current time in milliseconds.
				AlarmCommonQueue.getInstance().putSnmpMessage("sendR01BrokenAlarm" + "#R01 link["
						+ tReceiver.iPost + "," + tReceiver.iModule
						+ "] was broken!" + "#" + System.currentTimeMillis());
			}
		}
	}

	/**
	 * Delivery is local when the receiver's module equals CurModule, whatever its post, unless the
	 * message is a link-keep; link-keeps always go remote. The PIDs are copied for the local path
	 * and converted to CNPIDs for the remote one.
	 */
	public int SendOut(int iEvent, byte byBuff[], int iLen, int iType, PID tSender, PID tReceiver, int order) {
		int iRet;
		if ((tReceiver.iModule == this.config.CurModule) && (iType != TcpConst.MSG_LINK_KEEP)) {
			iRet = SendToLocal(iEvent, byBuff, iLen, iType, new PID(tSender), new PID(tReceiver), order);
		} else {
			CNPID tCnSender = PID_CNPID(tSender);
			CNPID tCnReceiver = PID_CNPID(tReceiver);
			iRet = SendToRemote(iEvent, byBuff, iLen, iType, tCnSender, tCnReceiver, order);
		}
		return iRet;
	}

	/**
	 * Unlike the PID overload, local delivery here also needs the receiver's post to be 0 or
	 * CurPost, and the message type is not checked.
	 */
	public int SendOut(int iEvent, byte byBuff[], int iLen, int iType, CNPID tSender, CNPID tReceiver, int order) {
		int iRet;
		if ((tReceiver.iModule == this.config.CurModule) && ((tReceiver.iPost == 0) || (tReceiver.iPost == this.config.CurPost))) {
			PID tSenderPid = CNPID_PID(tSender);
			PID tReceiverPid = CNPID_PID(tReceiver);
			iRet = SendToLocal(iEvent, byBuff, iLen, iType, tSenderPid, tReceiverPid, order);
		} else {
			iRet = SendToRemote(iEvent, byBuff, iLen, iType, tSender, tReceiver, order);
		}
		return iRet;
	}

	/**
	 * Returns FAIL_INVALID_INPUT for a null sender or receiver; otherwise returns the result of
	 * the service's onLocalMsg.
	 */
	public int SendToLocal(int iEvent, byte byBuff[], int iLen, int iType, PID tSender, PID tReceiver, int order) {
		if ((tSender == null) || (tReceiver == null)) {
			return ErrorCode.FAIL_INVALID_INPUT;
		}

		return this.tcpServiceImpl.onLocalMsg(iEvent, byBuff, iLen, iType, tSender, tReceiver, order);
	}

	/**
	 * Fails with FAIL_INVALID_INPUT on a null PID or when iLen exceeds MaxPackLen, and with
	 * FAIL_NO_DEST when no link matches or the link reports it cannot be used.
	 */
	public int SendToRemote(int iEvent, byte byBuff[], int iLen, int iType, CNPID tSender, CNPID tReceiver, int order) {
		if ((tSender == null) || (tReceiver == null) || (iLen > TcpConst.MaxPackLen)) {
			logger.warn("TO->REMOTE failed : " + tReceiver
					+ ", invalid parameter");
			return ErrorCode.FAIL_INVALID_INPUT;
		}

		RemoteLink tLinkItem = GetLink(tReceiver.iPost, tReceiver.iModule, tReceiver.iUnit);
		if (tLinkItem == null) {
			logger.warn("TO->REMOTE failed : " + tReceiver.toString()
					+ ", no available route");
			return ErrorCode.FAIL_NO_DEST;
		}
		if (!tLinkItem.bLinkCanUse()) {
			logger.warn("TO->REMOTE failed : " + tReceiver.toString()
					+ ", no available route");
			return ErrorCode.FAIL_NO_DEST;
		}
		return SendToRemote(iEvent, byBuff, iLen, iType, tSender, tReceiver, tLinkItem, order);
	}

	/**
	 * The order value goes in the header's dwReserve2 field, and MakeSecretHead is called once all
	 * fields are set. Any exception from sendMessage becomes FAIL_IO_ERROR.
	 */
	public static int SendToRemote(int iEvent, byte byBuff[], int iLen, int iType, CNPID tSender,
								   CNPID tReceiver, RemoteLink tLinkItem, int order) {
		CNMsgHead tMsgHead = new CNMsgHead();
		tMsgHead.tSender = tSender;
		tMsgHead.tReceiver = tReceiver;
		tMsgHead.iEvent = iEvent;
		tMsgHead.iMsgType = iType;
		tMsgHead.iLen = iLen;
		tMsgHead.dwReserve2 = order;
		tMsgHead.MakeSecretHead();

		try {
			tLinkItem.sendMessage(new RemoteTcpMessage(tMsgHead, byBuff));
		} catch (Exception e) {
			logger.error("TO->REMOTE Fail : " + tMsgHead.GetMsgHeadStr() + ","
					+ e);

			return ErrorCode.FAIL_IO_ERROR;
		}
		return ErrorCode.SEND_SUCCESS;
	}

	/**
	 * Copies post, module, unit and pno one to one between the two address types.
	 */
	public static PID CNPID_PID(CNPID cnPid) {
		return new PID(cnPid.iPost, cnPid.iModule, cnPid.iUnit, cnPid.iPno);
	}

	public static CNPID PID_CNPID(PID tPid) {
		CNPID cnPid = new CNPID();
		cnPid.iPost = tPid.iPost;
		cnPid.iModule = tPid.iModule;
		cnPid.iUnit = tPid.iUnit;
		cnPid.iPno = tPid.iPno;
		return cnPid;
	}

	// 获取zteconfig.xml中本地配置信息
	public static LocalProfile loadLocalProfile() throws Exception {
		try {
			XmlConfig config = XmlConfig.getInstance("com/talletia/zteconfig.xml");
			ConfigNode ele = config.selectSingleNode("/config/WinMgt/general");
			if (null == ele) {
				logger.warn
						("Not find com/talletia/zteconfig.xml or /config/WinMgt/general");
				return null;
			}
			String names = ele.getAttribute("name");
			int area = Integer.parseInt(ele.getAttribute("area"));
			int post = Integer.parseInt(ele.getAttribute("postoffice"));
			int module = Integer.parseInt(ele.getAttribute("module"));
			String ip = ele.getAttribute("ip");
			int port = 0;

			if (ele.getAttribute("port").length() == 0)
				port = TcpConst.DEFAULT_SERVER_PORT;
			else {
				port = Integer.parseInt(ele.getAttribute("port"));
			}
			boolean asServer = "1".equals(ele.getAttribute("asserver"));
			boolean enableZxtool = "1".equals(ele.getAttribute("zxtool"));

			logger.info(" area =" + area + " module=" + module + " post" + " ip=" + ip + " port");

			LocalProfile tmpConfig = new LocalProfile();

			tmpConfig.names = names;
			tmpConfig.CurArea = area;
			tmpConfig.CurPost = post;
			tmpConfig.CurModule = module;
			tmpConfig.CurUnit = 0;
			tmpConfig.CurIP = ip;
			tmpConfig.CurPort = port;
			tmpConfig.asServer = asServer;
			tmpConfig.byteOrder = ByteOrder.nativeOrder();
			tmpConfig.enableZxtool = enableZxtool;
			logger.info("LocalConfig=" + tmpConfig);
			return tmpConfig;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	// 获取zteconfig.xml中远程节点配置信息
	// Ppost/Pmodule/Pnumber
	public static ModuleProfile[] loadModules() throws Exception {
		try {
			XmlConfig config = XmlConfig.getInstance("com/talletia/zteconfig.xml");
			List eles = config.selectNodes("/config/WinMgt/module");

			ModuleProfile[] modules = new ModuleProfile[eles.size()];
			logger.info("eles.length =" + eles.size());
			for (int i = 0; i < eles.size(); i++) {
				ConfigNode ele = (ConfigNode) eles.get(i);
				String names = ele.getAttribute("name");
				int area = Integer.parseInt(ele.getAttribute("area"));
				int post = Integer.parseInt(ele.getAttribute("postoffice"));
				int module = Integer.parseInt(ele.getAttribute("module"));
				String ip = ele.getAttribute("ip");
				int port = 0;

				if (ele.getAttribute("port").length() == 0)
					port = TcpConst.DEFAULT_SERVER_PORT;
				else {
					port = Integer.parseInt(ele.getAttribute("port"));
				}
				String ifConnect = ele.getAttribute("connect");
				// A missing or empty connect attribute counts as "1", so only an explicit value
				// other than "1", such as "0", turns dialling off.
				if (ifConnect == null || ifConnect.equals("")) {
					ifConnect = "1";
				}
				boolean connect = "1".equals(ifConnect);
				// Only "L" gives little-endian; any other value, or none, gives big-endian.
				ByteOrder byteOrder = "L".equals(ele.getAttribute("byteorder"))
						? ByteOrder.LITTLE_ENDIAN
						: ByteOrder.BIG_ENDIAN;
				int localPID = 0;
				int modulePID = 0;
				if (ele.getAttribute("localpno") != null
						&& ele.getAttribute("localpno").length() > 0)
					localPID = Integer.parseInt(ele.getAttribute("localpno"));
				if (ele.getAttribute("modulepno") != null
						&& ele.getAttribute("modulepno").length() > 0)
					modulePID = Integer.parseInt(ele.getAttribute("modulepno"));

				// proxy
				boolean isProxy = getAttr2Boolean(ele, "proxy");
				String proxyIp = "";
				int proxyPort = 0;
				String userName = "";
				String passWord = "";
				boolean isAuthenticator = false;
				boolean isEncrypt = false;
				// Proxy fields are read only when proxy is "1"; an empty proxyport means 1080.
				// Credentials are read only when authent is "1", and passed through decrypt when
				// isencrypt is "1".
				if (isProxy) {// proxy
					proxyIp = ele.getAttribute("proxyip");
					if (ele.getAttribute("proxyport") == null
							|| ele.getAttribute("proxyport").length() == 0) {
						proxyPort = 1080;
					} else {
						proxyPort = Integer.valueOf(ele.getAttribute("proxyport"));
					}

					// proxy-认证，proxy-无认证
					isAuthenticator = getAttr2Boolean(ele, "authent");
					if (isAuthenticator) {// 有认证
						isEncrypt = getAttr2Boolean(ele, "isencrypt");
						userName = ele.getAttribute("user");
						passWord = ele.getAttribute("pass");
						if (isEncrypt) {// 加密
							userName = decrypt(userName);
							passWord = decrypt(passWord);
						}
					}
				}

				logger.info("--------------------- area =" + area
						+ " module=" + module + " post=" + post + " ip=" + ip
						+ " port=" + port + " isProxy=" + isProxy
						+ " isAuthenticator=" + isAuthenticator
						+ " isEncrypt=" + isEncrypt);

				modules[i] = new ModuleProfile();

				modules[i].names = names;
				modules[i].iArea = area;
				modules[i].iPost = post;
				modules[i].iUnit = 0;
				modules[i].iModule = module;
				modules[i].dwIP = ip;
				modules[i].iPort = port;
				modules[i].connectTo = connect;
				modules[i].byteOrder = byteOrder;
				modules[i].localPID = localPID;
				modules[i].modulePID = modulePID;
				// proxy info
				modules[i].isProxy = isProxy;
				modules[i].proxyIP = proxyIp;
				modules[i].proxyPort = proxyPort;
				modules[i].isAuthenticator = isAuthenticator;
				modules[i].userName = userName;
				modules[i].passWord = passWord;

				logger.info("modules[" + i + "]=" + modules[i]);
			}

			return modules;
		} catch (Exception e) {
			logger.error(e);

			throw e;
		}
	}

	/**
	 * Missing or empty means false; the value is trimmed, so " 1 " is true, while "yes" or "2" is
	 * false.
	 */
	private static boolean getAttr2Boolean(ConfigNode ele, String attrName) {
		String attrValue = ele.getAttribute(attrName);
		if (attrValue == null || attrValue.equals("")) {
			attrValue = "0";
		}
		return "1".equals(attrValue.trim());
	}

	/**
	 * Only values of one of three set lengths that end in "=" are passed to dbAesEncrypt with -1;
	 * anything else is logged and returned unchanged.
	 */
	private static String decrypt(String encryptValue) {
		// 校验
		if ((encryptValue.length() == 24 || encryptValue.length() == 44 || encryptValue
				.length() == 64) && encryptValue.endsWith("=")) {
			return encrypt.dbAesEncrypt(encryptValue, -1);// 解密
		} else {
			logger.error("R01 decrypt proxy user/password ERROR : value ["
					+ encrypt.dbAesEncrypt(encryptValue, 18)
					+ "] was error.");
		}

		return encryptValue;
	}

	/**
	 * Defaults to 300 when the config, the general node or the parallel attribute is missing or
	 * empty, or when parsing fails, since parseInt throws before the assignment.
	 */
	public int getParallel() {
		int parallel = 300;
		try {
			XmlConfig config = XmlConfig.getInstance("com/talletia/zteconfig.xml");
			ConfigNode ele = config
					.selectSingleNode("/config/WinMgt/general");
			if (ele == null)
				return parallel;
			if (ele.getAttribute("parallel") == null
					|| ele.getAttribute("parallel").equals(""))
				return parallel;
			parallel = Integer.parseInt(ele.getAttribute("parallel"));
		} catch (Exception e) {
			logger.error(e);
		}
		return parallel;
	}

	/**
	 * Lists each link not marked for release, with "To" for outgoing links and "From" for incoming
	 * ones. UnReg comes before UnConn, and UnConn applies only to outgoing links.
	 */
	public void printConnections()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("\n");
		buf.append("*****************************************************************************************").append(" \n");
		buf.append("R01 Links(" + this.linkStatInfo.size() + "," + this.remoteLinkTable.length + "):\n");
		buf.append("FromTo  PeerIP          PNode   Status  SendC           ReceC           LostC   DisconnC").append("\n");
		RemoteLink[] links = this.remoteLinkTable;
		for (int i = 0; i < links.length; i++) {
			RemoteLink link = links[i];
			if (link.isNeedRelease())
				continue;

			String fromTo = link.bConnect ? "To" : "From";
			String status = "OK";
			if (!link.bRegisterNode()) {
				status = "UnReg";
			} else if ((link.bConnect) && (!link.bRegisterSock()))
				status = "UnConn";

			String node = link.iPost + "." + link.iModule;
			buf.append(fromTo + "\t" + link.dwIP + "\t" + node
					+ "\t" + status + "\t" + link.linkStat.totalSendCnt + "\t\t"
					+ link.linkStat.totalReceiveCnt
					+ "\t\t" + link.linkStat.totalLostCnt + "\t"
					+ link.linkStat.disConnectCnt).append("\n");
		}

		buf.append("*****************************************************************************************");

		out.info(buf.toString());
	}

	/**
	 * Each row shows counts since the previous call: a send total of 150 against a stored 100
	 * prints 50 and stores 150, so every call resets the baseline. Slots for links marked for
	 * release stay null in the returned array.
	 */
	public String[] printLinksDetail()
	{
		StringBuffer buf = null;
		RemoteLink[] links = this.remoteLinkTable;
		String[] s = new String[links.length];
		for (int i = 0; i < links.length; i++) {
			buf = new StringBuffer();
			RemoteLink link = links[i];
			if (link.isNeedRelease())
			{
				continue;
			}

			String node = link.iPost + "." + link.iModule;
			long tempSendCnt = link.linkStat.totalSendCnt;
			long SendCnt = tempSendCnt - link.linkStat.beftotalSendCnt;
			link.linkStat.beftotalSendCnt = tempSendCnt;
			long tempReceiveCnt = link.linkStat.totalReceiveCnt;
			long ReceiveCnt = tempReceiveCnt - link.linkStat.beftotalReceiveCnt;
			link.linkStat.beftotalReceiveCnt = tempReceiveCnt;
			long tempLostCnt = link.linkStat.totalLostCnt;
			long LostCnt = tempLostCnt - link.linkStat.beftotalLostCnt;
			link.linkStat.beftotalLostCnt = tempLostCnt;
			int tempdisConnectCnt = link.linkStat.disConnectCnt;
			int disConnectCnt = tempdisConnectCnt - link.linkStat.befdisConnectCnt;
			link.linkStat.befdisConnectCnt = tempdisConnectCnt;

			buf.append(node + ",\t"
					+ SendCnt + ",\t\t"
					+ ReceiveCnt + ",\t\t"
					+ LostCnt + ",\t"
					+ disConnectCnt);
			s[i] = buf.toString();
		}
		return s;
	}
}
