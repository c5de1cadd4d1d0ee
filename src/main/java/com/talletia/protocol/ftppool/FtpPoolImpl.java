/*
 * Keeps a bounded pool of FTP connections for one server, split into a free list and an active
 * list. Callers move entries between the two lists with getConnection and disConnection.
 * activePool must run first: it adds one unconnected entry and starts three daemon timers. A
 * heartbeat prunes unusable free entries and refills an empty free list, a cleaner trims the free
 * list to freenum and closes active connections held past suspendtime minutes, and a watchdog
 * restarts either of those two when it stops reporting. getConnection, disConnection,
 * createNewConn and the heartbeat and cleaner tasks synchronize on the pool instance, so their
 * list moves don't interleave.
 */
package com.talletia.protocol.ftppool;

import com.talletia._utillog.JOSLogger;
import com.talletia.anyservice.os.device.ZxDNSAdapter;
import com.talletia.webos.ftp.FTPImpl;
import com.talletia.webos.sapi.ftp.FTPService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

class FtpPoolImpl extends FtpPoolObject implements FtpPool
{

	static JOSLogger logger = JOSLogger.getLogger(FtpPoolImpl.class);

	/**
	 * Entries not lent out; getConnection connects one when it takes it, and disConnection
	 * disconnects an entry before putting it back here.
	 */
	private List<FtpConnection> freeconns = Collections.synchronizedList(new ArrayList<FtpConnection>());

	/**
	 * Lent-out connections; getConnection adds here, while disConnection and the cleaner's
	 * suspend-time check remove.
	 */
	private List<FtpConnection> activeconns = Collections.synchronizedList(new ArrayList<FtpConnection>());

	/**
	 * Set only after initFTPPool succeeds, so a failed activation can be tried again.
	 */
	private boolean _active = false;

	private Timer hbTimer = null;

	private Timer clearTimer = null;

	private Timer managerTimer = null;
	/**
	 * Stamped at the start of each heartbeat run; ManagerTimerTask treats a gap of over 60 s as a
	 * stalled heartbeat.
	 */
	private long hbTimer_exec_time = 0;
	/**
	 * Stamped at the start of each cleaner run; ManagerTimerTask treats a gap of over 90 s as a
	 * stalled cleaner.
	 */
	private long clearTimer_exec_time = 0;
	/**
	 * Maps each lent connection to the time text it was lent at; filled in getConnection and
	 * cleared in disConnection, and get_status hands out this same map, not a copy.
	 */
	private Map<FtpConnection, String> _status = new HashMap<FtpConnection, String>();

	public FtpPoolImpl()
	{
	}

	public Map<FtpConnection, String> get_status()
	{
		return _status;
	}

	public void activePool() throws Exception
	{
		logger.info("FTPPool[" + cpid + "] begin activePool()");
		// A second call only logs a warning, so the timers are not started a second time.
		if (_active)
		{
			logger.warn("##FTP-WARN-30012:The FTPPool " + cpid + " already active.");
			return;
		}
		else
		{
			try
			{
				initFTPPool();
				_active = true;
			} catch (Exception e)
			{
				logger.error("FTPPool[" + cpid + "] active failed!");
				// initFTPPool has already logged the cause; callers see only this generic message.
				throw new Exception("FTPPool[" + cpid + "] active failed!");
			}
		}
		logger.info("FTPPool[" + cpid + "] end activePool()");
	}

	private void initFTPPool() throws Exception
	{
		logger.info("FTPPool[" + cpid + "] initFTPPool() begin !");
		try
		{
			createNewConn();
		} catch (Exception e)
		{
			logger.error("FTPPool[" + cpid + "] initFTPPool() failed !", e);
			throw e;
		}
		// Both stamps start at activation time so the watchdog's 60 s and 90 s limits count from
		// here.
		hbTimer_exec_time = System.currentTimeMillis();
		clearTimer_exec_time = System.currentTimeMillis();
		startTimer();
		logger.info("FTPPool[" + cpid + "] initFTPPool() end !");
		logger.info(getPoolDetail());
	}

	private void startTimer()
	{
		logger.info("FTPPool[" + cpid + "] start TimerTask begin!");

		// Daemon timers don't keep the JVM alive; the heartbeat first runs after 1 s then every 5
		// s, the cleaner after 1.5 s then every 10 s, and the watchdog at once then every 10 s.
		HbTimerTask hbTask = new HbTimerTask();
		hbTimer = new Timer(true);
		hbTimer.schedule(hbTask, 1000, 5000);
		
		ClearTimerTask clearTask = new ClearTimerTask(); 
		clearTimer = new Timer(true);
		clearTimer.schedule(clearTask, 1500,10000);
		
		ManagerTimerTask managerTask = new ManagerTimerTask();
		managerTimer = new Timer(true);
		managerTimer.schedule(managerTask, 0, 10000);

		logger.info("FTPPool[" + cpid + "] start TimerTask end !");
	}

	/**
	 * Adds one new FTPImpl to the free list and returns true when free plus active is below
	 * maxsize; otherwise returns false, e.g. with maxsize 20 and 3 free plus 17 active nothing is
	 * added. The entry is not connected here; getConnection connects it when lending it.
	 */
	private boolean createNewConn() throws Exception
	{
		synchronized (this)
		{
			FtpConnection ftpconn;
			FTPService ftpconn1 = new FTPImpl();
			ftpconn = ftpconn1;
			if (freeconns.size() + activeconns.size() >= this.getMaxsize())
			{
				logger.info("FTPPool[" + cpid + "] full! MaxSize:[" + maxsize + "], FreeSize:[" + freeconns.size()
						+ "], ActiveSize:[" + activeconns.size() + "]");
				ftpconn1 =null;
				ftpconn=null;
			}
			else
			{
				if (ftpconn != null)
				{
					freeconns.add(ftpconn);
					logger.info("FTPPool[" + cpid + "] has been create a new connection !");
					return true;
				}
			}
		}
		return false;
	}

	public FtpConnection getConnection() throws Exception
	{
		synchronized (this)
		{
			logger.info("getConnection begin " + getPoolDetail());
			FtpConnection ftpconn = null;
			// Fails fast when the active list alone has reached maxsize and nothing is free, e.g.
			// maxsize 20 with 20 active.
			if ((activeconns.size() >= maxsize) && (freeconns.size() <= 0))
			{
				logger.info("activeconns.size()=" + activeconns.size() + " freeconns.size()=" + freeconns.size());
				logger.error("##FTP-ERROR-30013:The FTPPool " + cpid + " has not usable connection! freeSize["
						+ this.getFreeNum() + "], activeSize[" + this.getActiveNum() + "]");
				throw new Exception("##FTP-ERROR-30013:The FTPPool " + cpid + " has not usable connection!");
			}
			// With nothing free, one entry is added if the cap allows; if not, the loop below
			// finds an empty list and the method ends in the 30015 error.
			if (freeconns.size() <= 0)
			{
				if (!createNewConn())
				{
					logger.warn("##FTP-WARN-30014:The FTPPool " + cpid + " create new conn failed!");
				}
			}

			if (freeconns.size() > 0)
			{
				String ftpip="";
				// Walks the free list until one entry connects and reports usable; that entry
				// moves to the active list and the loop breaks.
				for (int i = 0; i < freeconns.size(); i++)
				{
					ftpconn = freeconns.get(i);
					logger.info("get a connection isUsable:{" + ftpconn.isUsable() + "} " );
					logger.info("before ip is " + this.getFtpip());
					ZxDNSAdapter dns = ZxDNSAdapter.getInstance();
					// When the DNS adapter's mode flag is 1, the address to dial comes from its
					// getActiveIP for the configured address; otherwise the configured address is
					// used as is.
					if(dns.getCurDNSModeFlag()==1)
					{
						ftpip=dns.getActiveIP(getFtpip());
						logger.info("dns after ip is "+ftpip);
					}else{
						ftpip = this.getFtpip();
						logger.info("after ip is "+ftpip);
					}
					// Credentials, port, timeout and mode are read at each connect, so
					// updatePoolProperties takes effect on the next lend.
					if (ftpconn != null && ((FTPService)ftpconn).connect(ftpip, this.getPort(), 
							this.getUser(), this.getPasswd(),  this.getTimeout(), this.isMode()))
					{
						if(ftpconn.isUsable())
						{
							try
							{
								// set the connect is usable
								ftpconn.setUsable(true);
								activeconns.add(ftpconn);
								logger.info("add active connection activeconns.size=" + activeconns.size() + " FTPPool["
										+ cpid + "]");
								freeconns.remove(ftpconn);
								break;
							} catch (Exception e)
							{
								logger.error("FTPPool[" + cpid + "] getConnection failed !" + e.getMessage());
								break;
							}
						}
					}
					// FTP connection isn't usable,delete from pool
					try
					{
						if (ftpconn != null && ftpconn.isLink())
						{
							ftpconn.disconnect();
						}
					} catch (Exception e)
					{
						logger.error("FTPPool[" + cpid + "] disconnect unusable connection failed !" + e.getMessage());
					}
					freeconns.remove(ftpconn);
					ftpconn = null;
					// The removal shifts the next entry into index i, so stepping back keeps it
					// from being skipped.
					i--;
					logger.info("getConnection failure!");

				}
			}
			// ftpconn is null unless a connection was taken, so the outcome rests on its isLink().
			if (ftpconn == null || !ftpconn.isLink())
			{
				logger.error("##FTP-ERROR-30015:The FTPPool " + cpid + " get a usable connection failed!");
				throw new Exception("##FTP-ERROR-30015:The FTPPool " + cpid + " get a usable connection failed!");
			}else
			{
				logger.info("getConnection end " + getPoolDetail());
				String time = FTPConfigUtil.getCurrentTime();
				logger.info(time+"  a connection begin active !");		
				// The lend time and exetime stamp let the cleaner close this connection once it
				// has been held for suspendtime minutes.
				_status.put(ftpconn, time);
				ftpconn.setExetime(System.currentTimeMillis());
				return ftpconn;
			}
		}
	}

	/**
	 * Null is ignored. Otherwise the connection leaves the active list and status map, is
	 * disconnected, and is then either kept as a free entry or dropped. It is dropped when the
	 * free list already holds freenum entries or when it reports unusable; e.g. with freenum 1,
	 * returning two connections to an empty free list keeps the first and drops the second.
	 */
	public void disConnection(FtpConnection ftpconn) throws Exception
	{
		if (ftpconn == null)
		{
			return;
		}
        // Setting exetime to 0 takes the connection out of the cleaner's suspend-time check, which
        // skips a zero stamp.
        ftpconn.setDown(false);	
        ftpconn.setExetime(0);
		synchronized (this)
		{

			_status.remove(ftpconn);
			if (ftpconn == null)
			{
				return;
			}
			activeconns.remove(ftpconn);
			

			// A disconnect failure in this branch is rethrown to the caller after the connection
			// has already left the active list.
			if (freeconns.size() >= this.getFreenum())
			{
				logger.info("FTPPool[" + getCpid() + "] free connection has bean filled, FreeSize[" + freeconns.size()
						+ "], MaxFreeSize[" + getFreenum() + "]");
				try
				{
					if (ftpconn != null && ftpconn.isLink())
					{
						ftpconn.disconnect();
					}
				} catch (Exception e)
				{
					logger.error("FTPPool[" + getCpid() + "] free connection disconnect() failed !" + e.getMessage());
					throw new Exception("FTPPool[" + getCpid() + "] disconnect() free connection  failed !"
							+ e.getMessage());
				}
			}
			else
			{
				if (ftpconn.isUsable())
				{
					if (ftpconn != null && ftpconn.isLink())
					{
						ftpconn.disconnect();
					}
					freeconns.add(ftpconn);
					logger.info(" #### freeconns size = " + freeconns.size() + " FTPPool[" + getCpid() + "] !");
					logger.info("disConnection() invoke success! A free Connection return to FTPPool[" + getCpid()
							+ "] !");
				}else
				{
					if (ftpconn != null && ftpconn.isLink())
					{
						ftpconn.disconnect();
					}
					logger.info("disConnection() invoke success! remove the connection isUsable:{" + ftpconn.isUsable() + "}");
				}
			}
		}
		logger.info("Connection returned to FTPPool[" + getCpid() + "] success !" + ", freeSize[" + this.getFreeNum()
				+ "], activeSize[" + this.getActiveNum() + "]");
	}

	/**
	 * Cancels the three timers only; connections stay in both lists, and linked ones stay linked
	 * until disAllConnection runs. Requires activePool to have run, since the timer fields are
	 * null until then.
	 */
	protected void shutdown()
	{
		logger.info("FTPPool[" + this.getCpid() + "] begin stop timerTask");

		hbTimer.cancel();
		hbTimer.purge();

		clearTimer.cancel();
		clearTimer.purge();

		managerTimer.cancel();
		managerTimer.purge();
		logger.info("FTPPool[" + this.getCpid() + "] end stop timerTask");
	}

	/**
	 * Disconnects every linked entry in both lists but leaves the entries in the lists; an
	 * IOException on one entry is logged and the loop goes on.
	 */
	protected void disAllConnection()
	{
		for (int i = 0; i < freeconns.size(); i++)
		{
			try
			{
				logger.info("FTPPool[" + this.getCpid() + "] destroy a free Connection "+freeconns.get(i).isAlive()
						+ getPoolDetail());
				if (freeconns.get(i) != null && freeconns.get(i).isLink()){
					freeconns.get(i).disconnect();
				}
			} catch (IOException e)
			{
				logger.error("FTPPool[" + this.getCpid() + "] disAllConnection() error !", e);
			}
		}
		for (int j = 0; j < activeconns.size(); j++)
		{
			try
			{
				logger.info("FTPPool[" + this.getCpid() + "] destroy a active Connection ");
				if (activeconns.get(j) != null && activeconns.get(j).isLink()){
					activeconns.get(j).disconnect();					
				}
			} catch (IOException e)
			{
				logger.error("FTPPool[" + this.getCpid() + "] disAllConnection() error !", e);
			}
		}
	}

	public String getPoolDetail()
	{
		return " FTP pool[" + this.getCpid() + "] Detail " + " Content[" + maxsize + "]" + ", freeSize["
				+ freeconns.size() + "], activeSize[" + activeconns.size() + "]";
	}

	public int getActiveNum()
	{
		return (activeconns.size());
	}

	public int getFreeNum()
	{
		return (freeconns.size());
	}

	/**
	 * Runs under the pool lock in three passes: it drops null free entries and those whose
	 * lastTime() is 8 or more, trims the free list down to freenum, then closes active connections
	 * held too long.
	 */
	class ClearTimerTask extends TimerTask
	{
		public void run()
		{
			FtpConnection conn;
			logger.info("FTP Pool[" + FtpPoolImpl.this.getCpid() + "] ClearTimerTask begin running");
			FtpPoolImpl.this.clearTimer_exec_time = System.currentTimeMillis();
			synchronized (FtpPoolImpl.this)
			{    
		        for(int i=0;i<freeconns.size();i++)
		        {
		        	conn = freeconns.get(i);
		        	if(conn == null)
		        	{
		        		logger.warn("FTPPool["+ FtpPoolImpl.this.getCpid() + "] remove a null connection!");
		        		freeconns.remove(conn);
		        		i--;
		        	}else
		        	{
		        		logger.info(" object conn=" + conn.lastTime());
			        	if(conn.lastTime() >= 8)
			        	{
			        		logger.info("if object live than 8 hours then delete the object!");
			        		freeconns.remove(conn);
			        		i--;
			        	}	
		        	}
		        }

				if (freeconns.size() > FtpPoolImpl.this.getFreenum())
				{
					conn = null;
					// Removes the surplus from the head of the list, e.g. 4 free with freenum 1
					// removes 3 entries.
					for (int i = freeconns.size() - FtpPoolImpl.this.getFreenum(); i > 0; i--)
					{
						try
						{
							conn = freeconns.get(0);
							freeconns.remove(conn);
							if (conn != null && conn.isLink())
							{
								conn.disconnect();
							}
							logger.info("FTPPool[" + FtpPoolImpl.this.getCpid()
									+ "] 2 ClearTimerTask clear a Connection from FTPPool[" + FtpPoolImpl.this.getCpid()
									+ "], freenum[" + FtpPoolImpl.this.getFreeNum() + "], activenum["
									+ FtpPoolImpl.this.getActiveNum() + "]");
						} catch (Exception e)
						{
							logger.error("FTPPool[" + FtpPoolImpl.this.getCpid() + "] recycle connection failed,"
									+ e.getMessage());
						}
					}
				}
				logger.info("check time out connection begin! setSuspendtime()=" + getSuspendtime());
				for(int j=0;j<activeconns.size();j++)
				{
					FtpConnection ftp = activeconns.get(j);
					if(ftp != null && !ftp.isDown())
					{
						// The limit is suspendtime minutes in milliseconds, e.g. the default 30
						// gives 1,800,000 ms; connections with a zero stamp or with isDown() set
						// are skipped.
						if(ftp.getExetime() != 0 && (System.currentTimeMillis()-ftp.getExetime() >= getSuspendtime() * 60 * 1000))
						{
							try {
								logger.error("##FTP-ERROR-30016:The FTP connection " + ftp + " execute " 
										      + getSuspendtime() + " min! begin to close!");
								// Closing happens on another thread, so this loop and the lock it
								// holds don't wait for close.
								closeFTP(ftp);
							} catch (Exception e) {
								logger.error(e);
							}
							// The entry leaves the active list right away even though closing
							// finishes later; j-- keeps the next entry from being skipped.
							activeconns.remove(ftp);
							j--;
							logger.info("activeconns.size()="+activeconns.size());
						}
					}
				}
				logger.info("check time out connection end!");
			}
			logger.info("FTP Pool ClearTimerTask end");
		}

	}

	/**
	 * Heartbeat check: removes null or unusable free connections and creates a
	 * new connection when no free connection is left.
	 */
	class HbTimerTask extends TimerTask
	{

		public void run()
		{
			logger.info("FTP Pool[" + FtpPoolImpl.this.getCpid() + "] HbTimerTask running .");
			FtpPoolImpl.this.hbTimer_exec_time = System.currentTimeMillis();
			synchronized (FtpPoolImpl.this)
			{
				if (freeconns.size() <= 0)
				{
					try
					{
						createNewConn();
					} catch (Exception e)
					{
						logger.error("HbTimerTask error !",e);
					}
				}

				FtpConnection conn = null;
				for (int i = 0; i < freeconns.size(); i++)
				{
					try
					{
						conn = freeconns.get(i);
						// Null or unusable entries are removed without a disconnect call, and i--
						// offsets the shift that follows the removal.
						if (null == conn || !conn.isUsable())
						{
							logger.warn("a connection is null or unable  . remove !");
							freeconns.remove(conn);
							i--;
						}
					} catch (Exception e)
					{
						logger.error("FTPPool[" + FtpPoolImpl.this.getCpid() + "] heart beat error ." + e);
					}
				}
			}
			logger.info("FTP Pool HbTimerTask end .");
		}
	}

	/**
	 * Watchdog that reads the last-run stamps. If the heartbeat has not started a run for over 60
	 * s, or the cleaner for over 90 s, that task's timer is cancelled and replaced by a new daemon
	 * timer on the original schedule. Timer.cancel does not stop a run in progress, so a stuck
	 * task keeps its old thread while the new timer runs on its own thread.
	 */
	class ManagerTimerTask extends TimerTask 
	{
		@Override
		public void run() {
			logger.info("ManagerTimerTask begin");
			logger.info("hbTimer exce time ="+ (System.currentTimeMillis() - hbTimer_exec_time));
			if (hbTimer_exec_time != 0 && (System.currentTimeMillis() - hbTimer_exec_time) > 60*1000) 
			{
				logger.error("hbTimer have execute long time,maybe have died,restart hbTimer");
				if(hbTimer != null) 
				{
					hbTimer.cancel();
				}
				HbTimerTask hbTask = new HbTimerTask();
				hbTimer = new Timer(true);
				hbTimer.schedule(hbTask, 1000, 5000);
			}
			logger.info("clearTimer exce time ="+ (System.currentTimeMillis() - clearTimer_exec_time));
			if (clearTimer_exec_time != 0 && (System.currentTimeMillis() - clearTimer_exec_time) > 90*1000) 
			{
				logger.error("clearTimer have execute "+(System.currentTimeMillis() - clearTimer_exec_time)+" ms,maybe have died,restart clearTimer");
				if(clearTimer != null) 
				{
					clearTimer.cancel();
				}
				ClearTimerTask clearTask = new ClearTimerTask(); 
				clearTimer = new Timer(true);
				clearTimer.schedule(clearTask, 1500,10000);
			}
			logger.info("ManagerTimerTask end");
		}
	
	}
	
	/**
	 * Closes and sets flush on a separate thread. It casts to FTPImpl, so it expects connections
	 * made by createNewConn, and any exception is swallowed.
	 */
	private static void closeFTP(final FtpConnection ftp)
	{
		   Runnable ftpclose = new Runnable(){
		   public void run(){
		   try {
			((FTPImpl)ftp).close();
			((FTPImpl) ftp).setFlush(true);
			logger.error("closeFTP() close suspend connection over!");
		} catch (Exception e) {
		}  
		}};
		new Thread(ftpclose).start(); 
	 }
}
