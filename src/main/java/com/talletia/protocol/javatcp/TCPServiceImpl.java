/*
 * A singleton TCP messaging service. It builds a MsgRoute and sends messages through it, either
 * asynchronously with ASEND or synchronously through a lazily created SyncInvoke. Incoming local
 * messages go to listener threads chosen by process number. Listeners live in an array that is
 * replaced, never edited in place, under listenLock, so delivery and statistics loops can read a
 * snapshot without locking. Remote module profiles are added or closed at runtime by probing the
 * peer socket and then swapping route.remoteNodeTable under tableLock. The constructor starts a
 * daemon that logs link, listener and pending-sync counts every minute, and optionally a console
 * reader that runs "zxtool" commands from standard input.
 */
package com.talletia.protocol.javatcp;

import com.talletia._utillog.JOSLogger;
import com.talletia._utillog.SysOut;
import com.talletia.jos.common.Log;
import com.talletia.omm.Utils;
import com.talletia.sapi.protocol.AppMsg;
import com.talletia.sapi.protocol.ErrorCode;
import com.talletia.sapi.protocol.ModuleProfile;
import com.talletia.sapi.protocol.PID;
import com.talletia.sapi.protocol.TCPService;
import com.talletia.sapi.protocol.TcpMessageListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class TCPServiceImpl implements TCPService
{
	static JOSLogger logger = JOSLogger.getLogger(TCPServiceImpl.class);
	static SysOut out = SysOut.getOut(TCPServiceImpl.class);
	private Log log = null;

	private MsgRoute route;
	/**
	 * Default of 300 that the constructor overwrites with route.getParallel(), but only when
	 * MsgRoute is built without an exception.
	 */
	public int parallel = 300;
	/**
	 * Set true at the start of the constructor, so isStart() reports true even when route setup
	 * then fails.
	 */
	static boolean started = false;
	/**
	 * Each add or remove builds a new array and assigns it, so a caller that copies this reference
	 * once iterates a stable set.
	 */
	private ListenItem[] listenersOnPno;
	private Object listenLock;
	/**
	 * Volatile because IPTV_SEND creates it with double-checked locking; the unlocked first check
	 * must see a fully constructed object.
	 */
	private volatile SyncInvoke syncInvoke;
	/**
	 * Serializes addModuleProfile and closeModuleProfile, so their duplicate checks and table
	 * rebuilds do not interleave.
	 */
	private final Object tableLock = new Object();
	/**
	 * Both counters start at 1 and are pre-incremented under the instance lock, so the first id
	 * handed out is 2.
	 */
	private int sessionId = 1;
	private int msgSeqId = 1;
	private Thread zxtoolThread;
	private static TCPServiceImpl instance;

	public static final int DELEVER_WAIT_TIME = 60000;
	/**
	 * 0 means native little-endian, 1 anything else; ASEND refuses any order other than these two
	 * values.
	 */
	public static int order = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN ? 0 : 1;
    
	static LocalProfile lp1 = null;
	

	public static void setLocalprofile(LocalProfile lp)
	{
		lp1 = lp;
	}
	
	/**
	 * If MsgRoute construction throws, it logs, clears MsgRoute.instance and returns early,
	 * leaving route unset and starting neither the zxtool thread nor the detail thread.
	 */
	private TCPServiceImpl()
	{
		started = true;
		log = Log.getInstance();
		listenersOnPno = new ListenItem[0];
		listenLock = new Object();
		try
		{
			route = new MsgRoute(this);
		}
		catch (Exception e)
		{
			logger.error("Can not start winnttcp", e);
			MsgRoute.instance = null;
			return;
		}
		parallel = route.getParallel();
		if (route.config.enableZxtool)
		{
			// Reads standard input line by line until end of stream or "zxtool close". Every other
			// line goes to processCmd, and a failing command is logged without stopping the loop.
			zxtoolThread = new Thread("zxtool")
			{
				public void run()
				{
					try
					{
						BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
						String str = "";
						while (true)
						{
							str = in.readLine();
							if (str == null)
							{
								break;
							}
							if (str.equals("zxtool close"))
							{
								logger.debug("Close zxtool");
								zxtoolThread = null;
								return;
							}
							else
							{
								try
								{
									processCmd(str);
								}
								catch (Exception e)
								{
									if (e instanceof InterruptedException)
									{
										break;
									}
									logger.error("Process command fail", e);
								}
							}
						}
					}
					catch (Exception e)
					{
						logger.error("", e);
					}
				}
			};
			// Daemon so that a console reader blocked in readLine does not keep the JVM alive.
			zxtoolThread.setDaemon(true);
			zxtoolThread.start();
		}
		printDetail();
	}

	/**
	 * Matches whole commands or the "send"/"send2" prefixes; a line that matches none of them is
	 * ignored without output.
	 */
	private void processCmd(String str)
	{
		if (str.equals("zxtool -mem"))
		{
			long total = Runtime.getRuntime().totalMemory() / 1024;
			long free = Runtime.getRuntime().freeMemory() / 1024;
			long max = Runtime.getRuntime().maxMemory() / 1024;
			long used = total - free;
			logger.debug("Memory: max=" + max + "k,total=" + total + "k,free=" + free + "k,used=" + used + "k");
			return;
		}
		else if (str.equals("zxtool -gc"))
		{
			System.gc();
			logger.debug("Garbage collection finished");
			return;
		}
		else if (str.equals("zxtool -c"))
		{
			printConnections();
			return;
		}
		else if (str.equals("zxtool -a"))
		{
			printQueueAndCache();
		}
		else if (str.startsWith("zxtool send "))
		{
			String[] cols = null;
			int pno = 0;
			int event = 0;
			String msg = null;
			try
			{
				// A "#" is appended so the input ends with the terminator that the pattern's final
				// "%s#" expects; the message field is the text after the event number.
				cols = Utils.scanf("zxtool send %s %s %s#", str + "#");
				pno = Integer.parseInt(cols[0]);
				event = Integer.parseInt(cols[1]);
				msg = cols[2];
				if (msg == null)
				{
					msg = "";
				}
			}
			catch (Exception e)
			{
				logger.debug("Input not correct, must be:zxtool send pno event msg");
				return;
			}
			// The text is encoded with the platform default charset and sent as if from local
			// process 100.
			byte[] data = msg.getBytes();
			PID self = getLocalPID(100);
			PID dest = getLocalPID(pno);
			int ret = ASEND(event, data, data.length, self, dest);
			if (0 == ret)
			{
				logger.debug("Send message(" + event + ") to " + pno + " success");
			}
			else
			{
				// A nonzero return code is used directly as the index into ErrorCode.CODE_REMARK.
				logger.debug("Send msg fail, errCode=" + ErrorCode.CODE_REMARK[ret]);
			}
		}
		else if (str.startsWith("zxtool send2 "))
		{
			String[] cols = null;
			int module = 0;
			int pno = 0;
			int event = 0;
			String msg = null;
			try
			{
				cols = Utils.scanf("zxtool send2 %s %s %s %s#", str + "#");
				module = Integer.parseInt(cols[0]);
				pno = Integer.parseInt(cols[1]);
				event = Integer.parseInt(cols[2]);
				msg = cols[3];
				if (msg == null)
				{
					msg = "";
				}
			}
			catch (Exception e)
			{
				logger.debug("Input not correct, must be:zxtool send2 module pno event msg");
				return;
			}
			byte[] data = msg.getBytes();
			PID self = getLocalPID(100);
			// The destination is on the local post office; only the module and process number come
			// from the command.
			PID dest = new PID(route.config.CurPost, module, 0, pno);
			int ret = ASEND(event, data, data.length, self, dest);
			if (0 == ret)
			{
				logger.debug("Send message(" + event + ") to process" + pno + " in module" + module + " success");
			}
			else
			{
				logger.debug("Send msg fail, errCode=" + ErrorCode.CODE_REMARK[ret]);
			}
		}
		else if (str.equals("zxtool"))
		{
			String help = "\n" + "********************************************\n"
					+ "Usage:\n" + "zxtool -mem: print memory use\n" + "zxtool -gc: garbage collection\n"
					+ "zxtool -c: print winnttcp connections\n" + "zxtool -a: print queue, cache use\n"
					+ "zxtool send pno event msg: send messages to a local process\n"
					+ "zxtool send2 module pno event msg: send message to a remote process\n"
					+ "********************************************";

			logger.debug(help);
		}
	}

	public synchronized int getSessionId()
	{
		return ++sessionId;
	}

	public synchronized int getMsgSeqId()
	{
		return ++msgSeqId;
	}

	/**
	 * Synchronized lazy creation: the constructor runs once per JVM, even when its route setup
	 * failed.
	 */
	public static synchronized TCPServiceImpl getInstance()
	{
		if (instance == null)
		{
			instance = new TCPServiceImpl();
		}
		return instance;
	}


	/**
	 * Resolves the module by name and builds a PID with unit 0 and the caller's process number;
	 * null if the name is unknown.
	 */
	public PID getModulePID(String moduleName, int iPno)
	{
		ModuleProfile module = getModuleProfile(moduleName);
		if (module == null)
		{
			return null;
		}
		return new PID(module.iPost, module.iModule, 0, iPno);
	}

	public PID getModulePID(String moduleName)
	{
		ModuleProfile module = getModuleProfile(moduleName);
		if (module == null)
		{
			return null;
		}

		return new PID(module.iPost, module.iModule, 0, module.modulePID);
	}

	/**
	 * Each names value is a hyphen-separated alias list, so names "a-b" matches both "a" and "b".
	 * The local configuration is checked first and produces a fresh profile with connectTo false;
	 * after that, the first remote entry with a matching alias wins.
	 */
	public ModuleProfile getModuleProfile(String moduleName)
	{

		String[] s = route.config.names.split("-");
		for (int j = 0; j < s.length; j++)
		{
			if (s[j].equals(moduleName))
			{
				ModuleProfile local = new ModuleProfile();
				local.names = route.config.names;
				local.iArea = route.config.CurArea;
				local.iPost = route.config.CurPost;
				local.iUnit = route.config.CurUnit;
				local.iModule = route.config.CurModule;
				local.dwIP = route.config.CurIP;
				local.iPort = route.config.CurPort;
				local.connectTo = false;
				local.byteOrder = route.config.byteOrder;
				return local;
			}
		}

		// The table reference is read once, so a concurrent swap by addModuleProfile or
		// closeModuleProfile does not change the array mid-loop.
		ModuleProfile[] tmp = route.remoteNodeTable;
		for (int i = 0; i < tmp.length; i++)
		{
			String[] s1 = tmp[i].names.split("-");
			for (int j = 0; j < s1.length; j++)
			{
				if (s1[j].equals(moduleName))
				{
					return new ModuleProfile(tmp[i]);
				}
			}

		}

		logger.error("##R01-ERROR-20005:R01 module[" + moduleName + "] not exist!");
		return null;
	}

	public PID getLocalPID(int iPno)
	{
		return new PID(route.config.CurPost, route.config.CurModule, 0, iPno);
	}

	public PID getLocalPID(String moduleName)
	{
		ModuleProfile module = getModuleProfile(moduleName);
		if (module == null)
		{
			return null;
		}

		// Uses the local post office and module, with the named module's localPID as the process
		// number.
		return new PID(route.config.CurPost, route.config.CurModule, 0, module.localPID);
	}

	public int ASEND(int iEvent, byte[] byBuff, int iLen, PID tSender, PID tReceiver)
	{
		return ASEND(iEvent, byBuff, iLen, tSender, tReceiver, order);
	}

	/**
	 * Any order other than 0 or 1 returns 7 before anything reaches the route.
	 */
	public int ASEND(int iEvent, byte[] byBuff, int iLen, PID tSender, PID tReceiver, int order)
	{
		if(order != 0 && order != 1)
		{
			return 7;
		}
		return route.SendOut(iEvent, byBuff, iLen, 0, tSender, tReceiver, order);
	}

	public AppMsg IPTV_SEND(int iEvent, byte[] byBuff, int iLen, PID tSender, PID tReceiver, int timeout, int[] retVal)
	{
    	return IPTV_SEND(iEvent, byBuff, iLen, tSender, tReceiver, timeout, retVal, order);
    	
	}

	/**
	 * Created on first use; the synchronized second check ensures that only one SyncInvoke is ever
	 * assigned.
	 */
	public AppMsg IPTV_SEND(int iEvent, byte[] byBuff, int iLen, PID tSender, PID tReceiver, int timeout, int[] retVal, int order)
	{
		if(syncInvoke == null)
		{
			synchronized(this)
			{
				if(syncInvoke == null)
				{
					syncInvoke = new SyncInvoke(this);
				}
			}
		}
		return syncInvoke.SEND(iEvent, byBuff, iLen, tSender, tReceiver, timeout, retVal, order);

	}

	/**
	 * The local post office and module always count as usable; otherwise the answer comes from the
	 * route's link, and false if no link exists.
	 */
	public boolean linkCanWork(int postOffice, int module)
	{
		if (postOffice == route.config.CurPost && module == route.config.CurModule)
		{
			return true;
		}
		RemoteLink link = route.GetLink(postOffice, module, 0);

		if (link == null)
		{
			return false;
		}
		return link.bLinkCanUse();
	}

	/**
	 * Registers on process number 0; onLocalMsg hands such listeners every local message
	 * regardless of receiver.
	 */
	public void addMessageListener(TcpMessageListener l)
	{
		
		addMessageListener(l, 0);
	}


	public void removeMessageListener(TcpMessageListener l)
	{
		removeMessageListener(l, 0);
	}

	/**
	 * The same listener object on the same pno is logged and ignored. A new ListenItem starts its
	 * own thread in its constructor, so each registration adds a running thread with a 5000-slot
	 * queue.
	 */
	public void addMessageListener(TcpMessageListener l, int pno)
	{
		if (l == null)
		{
			throw new NullPointerException("##R01-ERROR-20006:illegal input parameter, listener is null.");
		}

		synchronized (listenLock)
		{
			for (int i = 0; i < listenersOnPno.length; i++)
			{
				ListenItem item = listenersOnPno[i];
				if (pno == item.pno && l == item.listener)
				{
					logger.error("##R01-ERROR-20007:Listener already registed on pno[" + pno + "]");
					return;
				}
			}
			int len = listenersOnPno.length;
			ListenItem[] tmp = new ListenItem[len + 1];
			System.arraycopy(listenersOnPno, 0, tmp, 0, len);
			tmp[len] = new ListenItem(pno, l);
			listenersOnPno = tmp;
		}
	}

	/**
	 * Matching items are shut down and dropped; shutdown errors are swallowed so the rest still
	 * get rebuilt. With no match, the result is an equal new array.
	 */
	public void removeMessageListener(TcpMessageListener l, int pno)
	{
		if (l == null)
		{
			throw new NullPointerException("##R01-ERROR-20006:Illegal input parameter, listener is null.");
		}
		synchronized (listenLock)
		{
			List list = new ArrayList();
			for (int i = 0; i < listenersOnPno.length; i++)
			{
				ListenItem item = listenersOnPno[i];
				if (pno == item.pno && l == item.listener)
				{
					try
					{
						item.shutdown();
					}
					catch (Exception e)
					{
					}
				}
				else
				{
					list.add(item);
				}
			}
			ListenItem[] tmp = new ListenItem[list.size()];
			list.toArray(tmp);
			listenersOnPno = tmp;
		}

	}

	public static boolean isStart()
	{
		return started;
	}

	public void printConnections()
	{
		route.printConnections();
	}
	
	public void printInfo()
	{
		String[] s = route.printLinksDetail();
		for (int i = 0; i < s.length; i++)
		{
			// The first field, post.module, names the log node; links pending release leave null
			// lines.
			if (s[i] == null)
			{
				continue;
			}
			String node = s[i].split(",")[0];
			if (node.trim().length() == 0)
			{
				continue;
			}
			log.writelog("R01Link", node.trim(), s[i]);
		}
	}

	/**
	 * Logs the sync lock and cache sizes when SyncInvoke exists, then one row per listener with
	 * its name padded to 16, pno, messages taken and messages waiting.
	 */
	public void printQueueAndCache()
	{
		if (syncInvoke != null)
		{
			logger.debug("SyncInvoke.lock.size=" + syncInvoke.responseLocks.size());
			logger.debug("SyncInvoke.msgcache.size=" + syncInvoke.responseMsgCache.size());
		}
		StringBuffer sb = new StringBuffer(512);
		ListenItem[] listenItems = listenersOnPno;
		sb.append("\n" + "PNAME           PNO     RUNNUM          WAIT    \n"
				+ "----------------------------------------------------\n");
		for (int i = 0; i < listenItems.length; i++)
		{
			ListenItem item = listenItems[i];
			int wait = item.queue.size();
			long runNum = item.msgCnt;
			String PNAME = Utils.rpad(item.getName(), 16);
			sb.append(PNAME).append(item.pno + "\t").append(runNum + "\t\t").append(wait).append("\n");
		}
		out.info(sb.toString());
	}

	public String printQueueAndCacheDetail()
	{
		StringBuffer sb = new StringBuffer(512);
		ListenItem[] listenItems = listenersOnPno;
		sb.append("\n");

		sb.append("PNAME           PNO     RUNNUM          WAIT    \n");

		for (int i = 0; i < listenItems.length; i++)
		{
			ListenItem item = listenItems[i];
			int wait = item.queue.size();
			long runNum = item.msgCnt;
			String PNAME = Utils.rpad(item.getName(), 16);
			sb.append(PNAME).append(item.pno + "\t").append(runNum + "\t\t").append(wait).append("\n");
		}

		sb
				.append("*****************************************************************************************\n");
		return sb.toString();
	}

	public String printStock()
	{
		StringBuffer sb = new StringBuffer(512);
		sb.append("StockCnt   \n");
		sb.append(stockCnt());
		sb
				.append("\n*****************************************************************************************");
		return sb.toString();
	}

	/**
	 * Counts pending synchronous responses; 0 until the first IPTV_SEND creates SyncInvoke.
	 */
	public int stockCnt()
	{
		if (syncInvoke != null)
		{
			return syncInvoke.responseLocks.size();
		}
		return 0;
	}

	public void printstockCnt()
	{
		log.writelog("R01Stock", "", String.valueOf(stockCnt()));
	}

	/**
	 * RUNNUM is the change since the previous call: msgCnt 150 with befmsgCnt 100 writes 50 and
	 * resets the baseline to 150. The detail thread calls this every minute, so any extra caller
	 * shortens the next interval's count.
	 */
	public void printListener()
	{
		ListenItem[] listenItems = listenersOnPno;
		for (int i = 0; i < listenItems.length; i++)
		{
			StringBuffer sb = new StringBuffer(512);
			ListenItem item = listenItems[i];
			int wait = item.queue.size();
			long temprunNum = item.msgCnt;
			long runNum = temprunNum - item.befmsgCnt;
			item.befmsgCnt = temprunNum;
			sb.append(item.pno + ",\t").append(runNum + ",\t\t").append(wait);
			log.writelog("R01Listener", String.valueOf(item.pno), sb.toString());
		}
	}

	/**
	 * Listeners on pno 0 are skipped, so catch-all listeners do not double-count messages already
	 * counted by their exact-pno receivers.
	 */
	public long getTotalLocalMsgCnt()
	{
		long cnt = 0;
		ListenItem[] listenItems = listenersOnPno;
		if (listenItems != null)
		{
			for (int i = 0; i < listenItems.length; i++)
			{
				ListenItem item = listenItems[i];
				if (item.pno != 0)
				{
					cnt += item.msgCnt;
				}
			}
		}
		return cnt;
	}

	public long getTotalQueueMsgCnt()
	{
		long cnt = 0;
		ListenItem[] listenItems = listenersOnPno;
		if (listenItems != null)
		{
			for (int i = 0; i < listenItems.length; i++)
			{
				ListenItem item = listenItems[i];
				if (item.pno != 0)
				{
					cnt += item.queue.size();
				}
			}
		}
		return cnt;
	}

	/**
	 * Every listener whose pno equals the receiver's gets the same AppMsg, and every pno-0
	 * listener gets it too. Only exact-pno listeners set the result: FAIL_NO_DEST if there are
	 * none, otherwise the outcome of the last one tried, because a later SEND_SUCCESS or
	 * FAIL_IO_BUSY overwrites an earlier one.
	 */
	public int onLocalMsg(int iEvent, byte[] byBuff, int iLen, int iType, PID tSender, PID tReceiver, int order)
	{
		AppMsg msg = new AppMsg(iEvent, byBuff, iLen, iType, tSender, tReceiver, order);

		ListenItem[] listenItems = listenersOnPno;
		int retCode = ErrorCode.FAIL_NO_DEST;
		for (int i = 0; i < listenItems.length; i++)
		{
			ListenItem item = listenItems[i];
			if (item.pno == msg.tReceiver.iPno)
			{
				try
				{
					if (item.queue.offer(msg, DELEVER_WAIT_TIME))
					{
						retCode = ErrorCode.SEND_SUCCESS;
					}
					else
					{
						logger.error("##R01-ERROR-20008:Fail to deliver msg.");
						item.lostCnt++;
						retCode = ErrorCode.FAIL_IO_BUSY;
					}
				}
				catch (Throwable t)
				{
					logger.error("Process local msg fail ", t);
					
				}
			}
			else if (item.pno == 0)
			{
				try
				{
					if (!item.queue.offer(msg, DELEVER_WAIT_TIME))
					{
						item.lostCnt++;
						logger.error("##R01-ERROR-20008:Fail to deliver msg.");
					}
				}
				catch (Throwable t)
				{
					if (item.queue.size() >= 5000)
					{
						logger.warn("Process local msg too  slow");
					}
					t.printStackTrace();
					logger.error(msg.tReceiver + " Process local msg fail ", t);
				}
			}
		}
		return retCode;
	}

	/**
	 * Return codes: 5 proxy probe failed, 1 direct probe failed, 3 name already present, 2 same
	 * post office and module already present, 4 any exception, 0 added. The probe runs before
	 * tableLock is taken. Each existing entry is checked for a name clash before a post/module
	 * clash.
	 */
	public int addModuleProfile(ModuleProfile mp)
	{
		
		logger.info("addModuleProfile begin " + mp.toString());
		try
		{
			if (mp.isProxy)
			{
				boolean flag = testSocket(mp);
				if (!flag)
				{
					logger.error("##R01-ERROR-21080:Ping remote not exist ip[" + mp.dwIP + "]:port[" + mp.iPort + "]"
							+ " and proxyIp[" + mp.proxyIP + "]:proxyPort[" + mp.proxyPort + "]" + ":isAuthenticator["
							+ mp.isAuthenticator + "]");
					return 5;
				}
			}
			else
			{
				boolean flag = testSocket(mp.dwIP, mp.iPort);
				if (!flag)
				{
					logger.error("##R01-ERROR-20009:Ping remote not exist ip[" + mp.dwIP + "]:port[" + mp.iPort + "]");
					return 1;
				}
			}
			synchronized (tableLock)
			{
			ModuleProfile[] modul = route.remoteNodeTable;
			for (int i = 0; i < modul.length; i++)
			{
				if (modul[i].names.equals(mp.names))
				{
					logger.error("##R01-ERROR-20010:Module name[" + mp.names + "] has exist!");
					return 3;
				}
				if (modul[i].iModule == mp.iModule && modul[i].iPost == mp.iPost)
				{
					logger.error("##R01-ERROR-20011:Module[" + modul[i].iModule + "-" + mp.iModule + "], port["
							+ modul[i].iPost + "-" + mp.iPost + "] have existed!");
					return 2;
				}
			}
			// The stored entry gets unit 0, connectTo true, little-endian when no byte order is
			// given, and localPID and modulePID of 0; proxy credentials are copied only for
			// proxied profiles.
			ModuleProfile tem = new ModuleProfile();
			tem.names = mp.names;
			tem.iArea = mp.iArea;
			tem.iPost = mp.iPost;
			tem.iUnit = 0;
			tem.iModule = mp.iModule;
			tem.dwIP = mp.dwIP;
			tem.iPort = mp.iPort;
			tem.connectTo = true;
			tem.byteOrder = mp.byteOrder == null ? ByteOrder.LITTLE_ENDIAN : mp.byteOrder;
			tem.localPID = 0;
			tem.modulePID = 0;
			if (mp.isProxy)
			{
				tem.isProxy = mp.isProxy;
				tem.proxyIP = mp.proxyIP;
				tem.proxyPort = mp.proxyPort;
				tem.isAuthenticator = mp.isAuthenticator;
				tem.userName = mp.userName;
				tem.passWord = mp.passWord;
			}
			else
			{
				tem.isProxy = mp.isProxy;
			}
			// A new array with the new entry last replaces the table, so readers holding the old
			// reference keep a complete array.
			ModuleProfile[] result = new ModuleProfile[modul.length + 1];
			List list = new ArrayList();
			for (int j = 0; j < modul.length; j++)
			{
				list.add(modul[j]);
			}
			list.add(tem);
			list.toArray(result);
			synchronized (route.remoteNodeTable)
			{
				route.remoteNodeTable = result;
			}
			}

			// The pause happens after tableLock is released but inside the try, so an interrupted
			// sleep returns 4 even though the entry was already added.
			Thread.sleep(4000);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.error(mp.toString());
			return 4;
		}
		logger.info("addModuleProfile end");
		return 0;
	}

	/**
	 * Return codes: 1 empty table or profile not present, 2 the module is in the statically loaded
	 * configuration, 3 link close failed or any exception, 0 closed. Presence needs name, module
	 * and post office to all match, but removal filters by name alone.
	 */
	public int closeModuleProfile(ModuleProfile mp)
	{
		
		logger.info("closeModuleProfile begin " + mp.toString());
		try
		{
			if (route.remoteNodeTable.length <= 0)
			{
				logger.error("##R01-ERROR-20012:Not exist module, route.remoteNodeTable.length is "
						+ route.remoteNodeTable.length);
				return 1;
			}
			ModuleProfile[] lm = MsgRoute.loadModules();
			for (int i = 0; i < lm.length; i++)
			{
				if (lm[i].names.equals(mp.names))
				{
					logger.error("##R01-ERROR-20013:Module name[" + mp.names + "] exists in zteconfig.xml, can not close!");
					return 2;
				}
				if (lm[i].iModule == mp.iModule && lm[i].iPost == mp.iPost)
				{
					logger.error("##R01-ERROR-20014:Module[" + lm[i].iModule + "] and port[" + lm[i].iPost
							+ "] exists in zteconfig.xml, can not close!");
					return 2;
				}
			}
			synchronized (tableLock)
			{
			if (!isExist(mp))
			{
				logger.error("##R01-ERROR-20015:Module[" + mp.toString() + "] not in route.remoteNodeTable!");
				return 1;
			}
			List list = new ArrayList();
			for (int j = 0; j < route.remoteNodeTable.length; j++)
			{
				if (!mp.names.equals(route.remoteNodeTable[j].names))
				{
					list.add(route.remoteNodeTable[j]);
				}
			}
			ModuleProfile[] tmp = new ModuleProfile[list.size()];
			list.toArray(tmp);
			synchronized (route.remoteNodeTable)
			{
				route.remoteNodeTable = tmp;
			}
			}
			// The remote link is closed after the table entry is gone and outside tableLock; a
			// close failure returns 3 without restoring the entry.
			if (!route.closeRemoteLink(mp))
			{
				logger.error("##R01-ERROR-20016:Module[" + mp.toString() + "] close node fail!");
				return 3;
			}
			Thread.sleep(2000);
			logger.info("closeModuleProfile end");
		}
		catch (Exception e)
		{
			logger.error(mp.toString());
			logger.error(e);
			return 3;
		}
		return 0;
	}

	/**
	 * Connects through a SOCKS proxy to the target with a 10000 ms timeout. With authentication,
	 * it sets the shared R01Authenticator as the JVM default and binds to the configured local IP
	 * unless that is "localhost". All of this happens while holding the authenticator's lock, and
	 * the finally block clears the credentials so another probe cannot pick them up. Without
	 * authentication, no local bind is done.
	 */
	private boolean testSocket(ModuleProfile mp)
	{
		boolean flag = true;
		Socket proxySocket = null;
		InetSocketAddress proxy_addr = new InetSocketAddress(mp.proxyIP, mp.proxyPort);
		Proxy proxy = new Proxy(Proxy.Type.SOCKS, proxy_addr);
		
		proxySocket = new Socket(proxy);
		
		InetSocketAddress dest = new InetSocketAddress(mp.dwIP, mp.iPort);

		try
		{
			if (mp.isAuthenticator)
			{
				R01Authenticator authenticator = R01Authenticator.getInstance();
				synchronized (authenticator)
				{
					authenticator.setUser(mp.userName);
					authenticator.setPassword(mp.passWord);
					Authenticator.setDefault(authenticator);
					try
					{
						String localhostIP = route.config.CurIP;
						
						if (!("localhost".equals(localhostIP)))
						{
							SocketAddress localAddress = new InetSocketAddress(localhostIP, 0);
							
							proxySocket.bind(localAddress);
						}
						proxySocket.connect(dest, 10000);
					}
					finally
					{
						authenticator.setUser("");
						authenticator.setPassword("");
					}
				}
			}
			else{
				proxySocket.connect(dest, 10000);
			}
			
		}
		catch (IOException e)
		{
			flag = false;
			logger.error(e.getMessage());
		}
		finally
		{
			if (proxySocket != null)
			{
				try
				{
					proxySocket.close();
				}
				catch (IOException e)
				{
					logger.error(e.getMessage());
				}
			}
		}
		return flag;
	}

	/**
	 * Binds to the configured local IP unless it is "localhost", then connects with a 10000 ms
	 * timeout; any exception means false, and the socket is always closed.
	 */
	private boolean testSocket(String Ip, int port)
	{
		boolean flag = true;
		Socket db_socket = null;
		try
		{
			InetSocketAddress address = new InetSocketAddress(Ip, port);

			db_socket = new Socket();
			
			String localhostIP = route.config.CurIP;
			
			if (!("localhost".equals(localhostIP)))
			{
				SocketAddress localAddress = new InetSocketAddress(localhostIP, 0);
				
				db_socket.bind(localAddress);
			}
			
			db_socket.connect(address, 10000);
		}
		catch (Exception e)
		{
			flag = false;
			logger.error(e.getMessage());
		}
		finally
		{
			if (db_socket != null)
			{
				try
				{
					db_socket.close();
				}
				catch (Exception e)
				{
					logger.error(e);
				}
			}
		}
		return flag;
	}

	private boolean isNumericAndPoint(String str)
	{

		int i = str.length();
		while (--i >= 0)
		{
			int chr = str.charAt(i);
			if ((chr < 48) || (chr > 57))
			{
				if (chr != 46)
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns the names of statically loaded modules in load order, or an empty array if loading
	 * throws.
	 */
	public String[] getModulName()
	{
		try
		{
			ModuleProfile[] tmp = MsgRoute.loadModules();
			String[] name = new String[tmp.length];
			for(int i =0;i<tmp.length;i++)
			{
				name[i] = tmp[i].names;
				logger.info(name[i]);
			}
			 return name;
		}
		catch (Exception e)
		{
			 return new String[0];
		}
	}
	
	/**
	 * Requires name, module and post office to all match; a null table or profile gives false.
	 */
	private boolean isExist(ModuleProfile mp)
	{
		boolean flag = false;
		if (route.remoteNodeTable == null || mp == null)
		{
			return flag;
		}
		for (int i = 0; i < route.remoteNodeTable.length; i++)
		{
			if (route.remoteNodeTable[i].names.equals(mp.names)
					&& route.remoteNodeTable[i].iModule == mp.iModule && route.remoteNodeTable[i].iPost == mp.iPost)
			{
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * The first report comes only after 60 seconds. Errors inside a report are swallowed so the
	 * loop continues, while an interrupted sleep ends the thread after logging.
	 */
	private void printDetail()
	{
		Thread detail = new Thread("R01detail")
		{
			public void run()
			{
				try
				{
					while (true)
					{
						sleep(60 * 1000);
						try
						{
							printInfo();
							printListener();
							printstockCnt();
						}
						catch (Exception e1)
						{
						}
					}
				}
				catch (Exception e)
				{
					logger.error("", e);
				}
			}
		};
		detail.setDaemon(true);
		detail.start();
	}
	
	
	/**
	 * One daemon consumer thread per registration, draining its own queue of at most 5000 messages
	 * into its listener. The thread name is the listener's simple class name cut to its last 16
	 * characters, so "VeryLongListenerClassName" becomes "istenerClassName".
	 */
	public class ListenItem extends Thread
	{
		public int pno;
		public TcpMessageListener listener;
		public BoundedQueue queue;
		public long msgCnt = 0;
		public long befmsgCnt = 0;
		public long lostCnt = 0;
		long time = System.currentTimeMillis();

		public ListenItem(int pno,	TcpMessageListener listener)
		{
			this.pno = pno;
			this.listener = listener;
			queue = new BoundedQueue(5000);
			String className = listener.getClass().getName();
			int idx = className.lastIndexOf(".");
			if (idx > 0)
			{
				 className = className.substring(idx + 1);
			}
			if (className.length() > 16)
			{
				 className = className.substring(className.length() - 16);
			}
			super.setName(className);
			super.setDaemon(true);
			super.start();
		}
		
		/**
		 * Interrupts both the thread and its queue so that a blocked poll ends and run exits
		 * through InterruptedException.
		 */
		public void shutdown()
		{
			interrupt();
			queue.interrupt();
			listener = null;
		}
		
		int count = 0;
		Object o = new Object();
		
		/**
		 * Polls with a 2000 ms wait and loops on null. msgCnt rises before the callback, so
		 * messages whose handler throws still count; a Throwable from the listener is logged and
		 * the loop goes on, and only an interrupt ends it.
		 */
		public void run()
		{
			
			while (true)
			{
				try
				{
					AppMsg msg = (AppMsg) queue.poll(2000);
					if (msg == null)
						continue;
					msgCnt++;
					listener.messageReceived(msg, msg.byBody);
				}
				catch (InterruptedException e)
				{
					logger.error("Process local msg fail and exit", e);
					break;
				}
				catch (Throwable t)
				{
					logger.error("Process local msg fail", t);

				}
			}
		}
	}

}
