/*
 * Keeps a pool of MmlClientImp connections for one alias, tracking idle clients in unlocked and
 * busy ones in locked, each mapped to the time it was last handed out or returned. All clients
 * share one reply table, datadepository. The constructor reads the alias config, creates and
 * returns the initial connections, starts a lifeguard and a heartbeat thread, then checks out
 * defaultSocket, the client through which MmlClientSendMsg and GetMsgHandle go. checkOut, checkIn
 * and checkTimeout synchronize on the pool, and checkIn wakes callers waiting for a free client.
 */
package com.talletia.socket.sc;

import com.talletia._utillog.JOSLogger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MmlPool implements Pool
{
	static JOSLogger logger = JOSLogger.getLogger(MmlPool.class);
	private String alias;
	public Hashtable datadepository=new Hashtable(); // 共享数据存储库
	public MmlClientImp defaultSocket;
	/**
	 * Number of clients created; checkOut does not create past maxConnection.
	 */
	protected int count;
	protected Hashtable locked;
	protected Hashtable unlocked;
	
  Hashtable attributeTable;
	
  int minConnection;
	int maxConnection ;
  int initialConnection;
	int locktime;
	/**
	 * Next transaction number handed out by getTransaction, kept between 2 and 499.
	 */
	int index = 2;
  protected Thread lifeguard;
  protected Thread heartbeat;

	public MmlPool(String alias)
	{	
    logger.info("begin MmlPool(). alias="+alias);

    try
    {
      this.alias=alias;

      PoolMetaData.getInstance();

      attributeTable = PoolMetaData.getConfig(alias);

      locked = new Hashtable(1);
      unlocked = new Hashtable(1);

      init();
      
      defaultSocket = requestSocket();
    }
    catch (Exception err)
    {
      // Failures are only logged, so defaultSocket may stay null.
      logger.error(err);
    }

    logger.info("end MmlPool()");
	}


  public void init() throws Exception
  {
    logger.info("begin init()");

    // Short.parseShort rejects missing entries and values outside the short range, and the
    // exception ends init before the threads start.
    minConnection = Short.parseShort((String)attributeTable.get("minthreads"));
    maxConnection = Short.parseShort((String)attributeTable.get("maxthreads"));
    initialConnection = Short.parseShort((String)attributeTable.get("initialthreads"));
    // lockedtime is in seconds; checkTimeout multiplies it by 1000.
    locktime = Integer.parseInt((String) this.attributeTable.get("lockedtime"));

    // 连接池初始化
    if (initialConnection > 0)
    {
      MmlUtil.writeLog("lockedtime "+this.locktime, alias);
      MmlUtil.writeLog("Creating " + initialConnection
          +"/"+minConnection+"/"+maxConnection+" initial Connection in pool "+alias,alias);
      ArrayList initialObjects = new ArrayList();

      // Nothing is idle yet, so each checkOut creates a new client; checking them all back in
      // leaves initialConnection idle clients.
      for (int i = 0; i < initialConnection; i++)
      {
        initialObjects.add(checkOut());
      }

      for (int i = 0; i < initialObjects.size(); i++)
      {
        checkIn((MmlClientImp) initialObjects.get(i));
      }
      MmlUtil.writeLog("Completed creation of initial Connection",alias);
    }

    // Both threads are daemons, so they do not keep the JVM alive.
    lifeguard = new Thread(new LifeGuardThread(this));
    lifeguard.setDaemon(true);
    lifeguard.start();
    
    heartbeat = new Thread(new HeartBeatThread(this));
    heartbeat.setDaemon(true);
    heartbeat.start();

    logger.info("end init()");
  }

	protected MmlClientImp create() throws Exception {
    return (new MmlClientImp(this.alias,this.datadepository));
  }

	protected void expire(MmlClientImp o) {
    o.closeAllResources();
  }
	
	public String getPoolname() {
    return alias;
  }

  @Override
  public MmlClientImp requestSocket()
  {
    try
    {
      return checkOut();
    }
    catch (Exception e)
    {
      logger.error(e);
      return null;
    }
  }
	
  @Override
  public void returnObject(MmlClientImp o) {
    checkIn(o);
  }

  public synchronized int numTotalObjects() {
    return count;
  }
  
  public synchronized int numCheckedOutObjects() {
    return locked.size();
  }
  
  public synchronized int numCheckedInObjects() {
    return unlocked.size();
  }

  public synchronized MmlClientImp checkOut() throws Exception
  {
    long now = System.currentTimeMillis();
    MmlClientImp o = null;

    if (unlocked.size() > 0)
    {
      Enumeration e = unlocked.keys();

      if (e.hasMoreElements())
      {
        // Takes whichever idle client the enumeration yields first; with maxConnection 1 it stays
        // in unlocked, so every caller shares that one client and checkTimeout never sees it.
        o = (MmlClientImp) e.nextElement();

        // 单电路不放入LOCKED
        if(this.maxConnection>1) {
          unlocked.remove(o);
          locked.put(o,new Long(now));
        }
      }
    } // if

    if (o != null)
    {
      return o;
    }
    else
    {
      // When none is idle and count is below maxConnection, a new client is created, locked and
      // counted.
      if (count < maxConnection)
      {
        o = create();
        locked.put(o,new Long(now));
        count++;
        return o;
      }
      else
      {
        MmlUtil.writeLog("SocketPool: 无可用连接，等待中",alias);
                
        // wait releases the pool monitor for up to 3 s so checkIn can run, then the whole search
        // is retried; while every client stays busy this keeps waiting.
        this.wait(3000);
        return (checkOut());
      }
    }
  }

  public synchronized void checkIn(MmlClientImp o)
  {
    // Also accepts a client that was never locked; notifyAll wakes every checkOut waiting in
    // wait(3000).
    locked.remove(o);
    unlocked.put(o, new Long(System.currentTimeMillis()));
    this.notifyAll();
  }

  /**
   * Refreshes a busy client's timestamp so checkTimeout does not reclaim it; idle clients are left
   * alone.
   */
  public synchronized void updateLocked(MmlClientImp o) {
    if (locked.containsKey(o)) {
      locked.put(o, new Long(System.currentTimeMillis()));
    }
  }

  protected synchronized void checkTimeout()
  { 
    long now = System.currentTimeMillis ();

    try
    {
      // Keys are copied first so clients can be moved between tables while the copy is walked.
      ArrayList lockedObjects = new ArrayList();

      for (Enumeration enumeration = locked.keys();
        enumeration.hasMoreElements (); ) {
        lockedObjects.add (enumeration.nextElement());
      }
      for (int i = 0; i < lockedObjects.size(); i++)
      {
        MmlClientImp o = (MmlClientImp) lockedObjects.get(i);
        long lasttouch = ((Long) locked.get(o)).longValue();
        
        // With lockedtime 60, a client busy for more than 60000 ms since its last touch is cleaned
        // and moved back to unlocked; count is unchanged.
        if(System.currentTimeMillis()-lasttouch >1000*locktime)
        {             	  
          MmlUtil.writeLog("LifeGuard returning an object to pool "
                + alias + " that had exceeded its user timeout",alias);
          if (o instanceof MmlClientImp) {
            o.clean();
          }
          locked.remove(o);
          unlocked.put (o, new Long(System.currentTimeMillis ()));
        }
      }
    }
    catch(Exception e)
    {
      logger.error(e);
      e.printStackTrace();
    }
  }

  public synchronized void closeAllResources()
  {
    // Expires every client in both tables but leaves the entries and count as they are.
    for (Enumeration enumeration = unlocked.keys (); enumeration.hasMoreElements(); )
    {
      MmlClientImp o = (MmlClientImp) enumeration.nextElement ();      
      expire (o);
      o = null;
    }

    for (Enumeration enumeration = locked.keys (); enumeration.hasMoreElements(); )
    {
	  MmlClientImp o = (MmlClientImp) enumeration.nextElement ();
      expire (o);
      o = null;
    }
  }

  //  析构函数
  @Override
  public void finalize (){closeAllResources();}
	
  public void cleanUp(){}
	
  public void heartbeatCheckSingle()
  {
    boolean notauthenticate = (Boolean)PoolManager.notAuthenticate.get(alias);

    // A true flag for this alias in PoolManager.notAuthenticate skips the heartbeat.
    if(notauthenticate) {return;}
		
    try {
      // An empty command and ID make defaultSocket send the configured heartbeat frame.
      MmlClientSendMsg("","");
    }catch(Exception ex) {
      logger.error(ex);
    }
  }
  /**
   * 连接池心跳检测
   */
  public void heartbeatCheck()
  {
    // Pools that allow one connection heartbeat the default client; larger pools only walk the
    // idle table here.
    if(maxConnection<2) {
      heartbeatCheckSingle();
      return;
    }
    
    for (Enumeration e = unlocked.keys (); e.hasMoreElements(); )
    {
      MmlClientImp  o = null;

      try {
        o = (MmlClientImp)e.nextElement();
      }catch(Exception err) {
        logger.error(err);
        unlocked.remove(o);
        count--;
        o=null;
        System.gc();
      }			
    }
  }

  public long MmlClientSendMsg(String mml,String transId) throws Exception
  {
    // Every send and receive of the pool goes through defaultSocket, whichever clients are checked
    // out.
    return defaultSocket.MmlClientSendMsg(mml,transId);
  }
	
  public String GetMsgHandle(String transId,long send) throws Exception
  {
    return defaultSocket.GetMsgHandle(transId,send);
  }

  @Override
  public Vector getPoolInfo()
  {
    Vector vec=new Vector();
    // A pool whose init failed has no defaultSocket and reports nothing.
    if (defaultSocket == null) {
      return vec;
    }
    vec.add(this.getPoolname());
		
    Vector socketInf = defaultSocket.getInfo();

    for(short i=0;i<socketInf.size();i++) {
      vec.add(socketInf.elementAt(i));
    }

    return vec;
  }
	
  public synchronized String getTransaction() throws Exception
  {
    // Synchronized, so two callers never get the same index in one cycle; after 498 IDs a number
    // comes round again, which is why a send clears the old reply under it.
    if((Boolean)PoolManager.notAuthenticate.get(this.alias)) {
      throw new Exception("mml interface not ready.");
    }

    // IDs cycle through 2 to 499 as 8 hex digits, for example 2 gives "00000002" and 499 gives
    // "000001f3".
    if(index>=500) {
      index = 2;
    }

    return MmlClientImp.prefixAppend(Integer.toHexString(index++),8);
  }
}
