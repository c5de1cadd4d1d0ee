/*
 * Holds the SocketClientImp clients of one configured alias in two tables. locked holds lent
 * clients with their last-touch time, and unlocked holds idle clients with their check-in time;
 * count is the number created. Construction reads the configuration, pre-creates initialthreads
 * clients, and starts a lifeguard thread that reclaims overdue clients and a heartbeat thread.
 * sendPackage and receivePackage talk through defaultSocket for a single pool or for heartbeats,
 * and hand off to SocketPoolLoadBalance when several pools are configured.
 */
package com.talletia.socket.imp.pool;

import com.talletia._utillog.JOSLogger;
import com.talletia.socket.imp.client.SocketClientImp;
import com.talletia.socket.imp.manager.PoolManager;
import com.talletia.socket.imp.util.CommunicationException;
import com.talletia.socket.imp.util.PoolMetaData;
import com.talletia.socket.imp.util.SocketManException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class SocketPool
  implements Pool
{
  static JOSLogger logger = JOSLogger.getLogger(SocketPool.class);
  /**
   * IDs from getIndex run from 0 to 999 and then wrap; MAX_LENG pads them with leading zeros to
   * four characters, so 7 becomes "0007".
   */
  private static final short MAX_VALUE = 1000;
  private static final short MAX_LENG = 4;
  /**
   * Prefix of every heartbeat message; the four-character ID from getAllotIDByString is appended
   * to it.
   */
  private static final String IMPHEARTBEATMSG = new String("0038080102020000######$$$$$$000000");
  public String alias;
  /**
   * Passed to every client create() builds, so all clients of this pool share one map.
   */
  public ConcurrentHashMap<Short, String> datadepository = new ConcurrentHashMap();
  public boolean notAuthenticated = false;
  public boolean authProcSuccess = false;
  /**
   * Obtained lazily by sendPackage through requestSocket, while receivePackage,
   * heartbeatCheckSingle and getPoolInfo use it as it stands, so a sendPackage must come first.
   */
  public SocketClientImp defaultSocket;
  protected Hashtable<SocketClientImp, Long> locked;
  protected Hashtable<SocketClientImp, Long> unlocked;
  protected Thread lifeguard;
  protected Thread heartbeat;
  /**
   * Number of clients created and not yet expired by heartbeatCheck; checkOut creates a client
   * only while this is below maxConnection.
   */
  protected int count;
  Hashtable<String, String> attributeTable;
  short minConnection;
  short maxConnection;
  short initialConnection;
  int locktime;
  boolean isImp;
  private short index;
  
  public SocketPool()
  {
    this("Colorring");
  }
  
  public SocketPool(String alias)
  {
    logger.info("begin SocketPool(). alias = " + alias);
    this.alias = alias;
    this.attributeTable = PoolMetaData.getConfig(alias);
    // Only the exact value "imp" makes heartbeat checks send messages.
    if ("imp".equals(this.attributeTable.get("protocol"))) {
      this.isImp = true;
    } else {
      this.isImp = false;
    }
    this.locked = new Hashtable(1);
    this.unlocked = new Hashtable(1);
    // If init throws, for instance on a non-numeric minthreads, the pool is still built and
    // registered, but the lifeguard and heartbeat threads are not started.
    try
    {
      init();
    }
    catch (Exception err)
    {
      logger.error(err);
    }
    logger.info("end SocketPool()");
  }
  
  public void init()
    throws Exception
  {
    logger.debug("begin init()");
    this.minConnection = Short.parseShort(this.attributeTable.get("minthreads"));
    this.maxConnection = Short.parseShort(this.attributeTable.get("maxthreads"));
    this.initialConnection = Short.parseShort(this.attributeTable.get("initialthreads"));
    this.locktime = Integer.parseInt(this.attributeTable.get("lockedtime"));
    
    logger.debug("minConnection,maxConnection,initialConnection = " + this.minConnection + "," + this.maxConnection + "," + this.initialConnection);
    if (this.initialConnection > 0)
    {
      logger.info("the SocketPool " + this.alias + " lockedtime is " + this.locktime);
      
      logger.info("creating " + this.initialConnection + "/" + this.minConnection + "/" + this.maxConnection + " initial Connection in pool " + this.alias);
      
      List<SocketClientImp> initialObjects = new ArrayList();
      // All clients are checked out before any is returned, so each checkOut finds no idle client
      // and creates one. With initialthreads 3 and maxthreads 5 this leaves count at 3 and three
      // idle clients.
      for (int i = 0; i < this.initialConnection; i++) {
        initialObjects.add(checkOut());
      }
      for (int i = 0; i < initialObjects.size(); i++) {
        checkIn(initialObjects.get(i));
      }
      logger.info("the SocketPool " + this.alias + " completed creation of initial connection");
    }
    this.lifeguard = new Thread(new LifeGuardThread(this));
    this.lifeguard.setDaemon(true);
    this.lifeguard.start();
    this.heartbeat = new Thread(new HeartBeatThread(this));
    this.heartbeat.setDaemon(true);
    this.heartbeat.start();
    logger.debug("end init()");
  }
  
  protected SocketClientImp create()
    throws Exception
  {
    return new SocketClientImp(this.alias, this.datadepository);
  }
  
  protected void expire(SocketClientImp o)
  {
    o.closeAllResources();
  }
  
  public String getPoolname()
  {
    return this.alias;
  }
  
  public SocketClientImp requestSocket()
  {
    try
    {
      return checkOut();
    }
    catch (Exception e)
    {
      logger.error(e);
    }
    return null;
  }
  
  public void returnObject(SocketClientImp o)
  {
    checkIn(o);
  }
  
  public synchronized int numTotalObjects()
  {
    return this.count;
  }
  
  public synchronized int numCheckedOutObjects()
  {
    return this.locked.size();
  }
  
  public synchronized int numCheckedInObjects()
  {
    return this.unlocked.size();
  }
  
  public synchronized SocketClientImp checkOut()
    throws Exception
  {
    logger.debug("begin checkout()");
    long now = System.currentTimeMillis();
    
    SocketClientImp o = null;
    if (this.unlocked.size() > 0)
    {
      Enumeration<SocketClientImp> e = this.unlocked.keys();
      if (e.hasMoreElements())
      {
        o = e.nextElement();
        // With maxConnection 1 or less, the idle client stays in unlocked and is handed to every
        // caller, so one connection is shared and never counted as checked out.
        if (this.maxConnection > 1)
        {
          this.unlocked.remove(o);
          this.locked.put(o, new Long(now));
        }
      }
    }
    if (o != null)
    {
      logger.debug("o 1 = " + o);
      return o;
    }
    if (this.count < this.maxConnection)
    {
      o = create();
      
      logger.debug("o 2 = " + o);
      this.locked.put(o, new Long(now));
      this.count += 1;
      return o;
    }
    logger.info("the SocketPool" + this.alias + " no available connection, just waiting...");
    // wait releases the monitor; a checkIn's notifyAll or the 3 s timeout wakes it, and a
    // recursive call then retries the whole search.
    wait(3000L);
    return checkOut();
  }
  
  public synchronized void checkIn(SocketClientImp o)
  {
    // Also accepts a client that was never in locked; for a shared single connection this only
    // refreshes its idle time.
    this.locked.remove(o);
    this.unlocked.put(o, new Long(System.currentTimeMillis()));
    notifyAll();
  }
  
  public synchronized void updateLocked(SocketClientImp o)
  {
    // Only checked-out clients are refreshed, which postpones checkTimeout's reclaim.
    if (this.locked.containsKey(o)) {
      this.locked.put(o, new Long(System.currentTimeMillis()));
    }
  }
  
  protected synchronized void checkTimeout()
  {
    try
    {
      List<SocketClientImp> lockedObjects = new ArrayList();
      
      Enumeration<SocketClientImp> enumeration = this.locked.keys();
      while (enumeration.hasMoreElements()) {
        lockedObjects.add(enumeration.nextElement());
      }
      for (int i = 0; i < lockedObjects.size(); i++)
      {
        SocketClientImp o = lockedObjects.get(i);
        long lasttouch = this.locked.get(o).longValue();
        // With lockedtime 60, a client is reclaimed once more than 60000 ms have passed since its
        // checkout or last updateLocked.
        if (System.currentTimeMillis() - lasttouch > 1000 * this.locktime)
        {
          logger.error("##Socket-ERROR-50006:Lifeguard returning an object to the SocketPool " + this.alias + 
            " that had exceeded its user timeout.");
          if ((o instanceof SocketClientImp))
          {
            o.clean();
          }
          this.locked.remove(o);
          this.unlocked.put(o, new Long(System.currentTimeMillis()));
        }
      }
    }
    catch (Exception e)
    {
      logger.error(e);
    }
  }
  
  /**
   * Expires idle and checked-out clients alike but leaves both tables and count unchanged.
   */
  public synchronized void closeAllResources()
  {
    Enumeration<SocketClientImp> enumeration = this.unlocked.keys();
    
    while (enumeration.hasMoreElements())
    {
      SocketClientImp o = enumeration.nextElement();
      expire(o);
      o = null;
    }
    Enumeration<SocketClientImp> enumeration1 = this.locked.keys();
    while (enumeration1.hasMoreElements())
    {
      SocketClientImp o = enumeration1.nextElement();
      expire(o);
      o = null;
    }
  }
  
  public void finalize()
  {
    closeAllResources();
  }
  
  public void cleanUp() {}
  
  public void heartbeatCheckSingle()
    throws Exception
  {
    // Unboxes the alias's flag, so the alias must already be seeded in PoolManager's table.
    boolean notauthenticate = PoolManager.notAuthenticate.get(this.alias).booleanValue();
    if (notauthenticate) {
      return;
    }
    if (this.isImp)
    {
      String index = getAllotIDByString();
      StringBuffer sb = new StringBuffer();
      sb.append(IMPHEARTBEATMSG);
      sb.append(index);
      // With several pools the marker goes on both the message and the ID, so sendPackage and
      // receivePackage route this heartbeat to defaultSocket instead of the load balancer.
      if (PoolMetaData.getInstance().poolcount > 1)
      {
        sb.append("*&^%$#@!");
        index = index + "*&^%$#@!";
      }
      try
      {
        if (receivePackage(index, sendPackage(sb.toString())) != null)
        {
          // A non-null reply resets the failure count; a null reply leaves it unchanged.
          PoolManager.timeoutCount.put(this.alias, new Integer(0));
        }
      }
      catch (Exception ex)
      {
        int timeOutCount = PoolManager.timeoutCount.get(this.alias).intValue();
        timeOutCount++;
        PoolManager.timeoutCount.put(this.alias, new Integer(timeOutCount));
        // Counts 1 and 2 only record the failure; the third resets the count to 0 and cleans up
        // defaultSocket.
        if ((!notauthenticate) && (timeOutCount >= 3))
        {
          logger.info("the SockePool " + this.alias + " imp heartbeat signal timed out.");
          PoolManager.timeoutCount.put(this.alias, new Integer(0));
          this.defaultSocket.cleanUp();
        }
      }
    }
  }
  
  public void heartbeatCheck()
  {
    // A pool of at most one connection checks only defaultSocket, and its exceptions are dropped.
    if (this.maxConnection < 2)
    {
      try
      {
        heartbeatCheckSingle();
      }
      catch (Exception ex) {}
      return;
    }
    // Each idle client is probed with its own message and ID, and checked-out clients are skipped.
    Enumeration<SocketClientImp> enumeration = this.unlocked.keys();
    while (enumeration.hasMoreElements())
    {
      SocketClientImp o = null;
      try
      {
        o = enumeration.nextElement();
        if (this.isImp)
        {
          String index = getAllotIDByString();
          StringBuffer sb = new StringBuffer();
          sb.append(IMPHEARTBEATMSG);
          sb.append(index);
          if (o.receivePackage(index, o.sendPackage(sb.toString())) == null) {
            o.cleanUp();
          }
        }
      }
      catch (Exception err)
      {
        synchronized (this)
        {
          // The remove result guards the decrement, so a client already gone from unlocked does
          // not lower count again.
          if (o != null && this.unlocked.remove(o) != null)
          {
            this.count -= 1;
            expire(o);
          }
        }
        o = null;
        System.gc();
      }
    }
  }
  
  private synchronized short getIndex()
  {
    // A call that returns 999 leaves index at 1000, so the next call resets it to 0 and returns 0.
    if (this.index == MAX_VALUE) {
      this.index = 0;
    }
    return this.index++;
  }
  
  public synchronized String getAllotIDByString()
    throws Exception
  {
    String allotNo = null;
    // With several pools, IDs come from SocketPoolLoadBalance's shared counter. A single pool uses
    // its own counter and refuses IDs while the alias is flagged as not authenticated.
    if (PoolMetaData.getInstance().poolcount > 1)
    {
      allotNo = String.valueOf(SocketPoolLoadBalance.getIndex());
      while (MAX_LENG > allotNo.length()) {
        allotNo = "0" + allotNo;
      }
    }
    else
    {
      if (PoolManager.notAuthenticate.get(this.alias).booleanValue()) {
        throw new SocketManException("##Socket-ERROR-50004", "The SocketPool " + this.alias + " zxcomm not ready.");
      }
      allotNo = String.valueOf(getIndex());
      while (MAX_LENG > allotNo.length()) {
        allotNo = "0" + allotNo;
      }
    }
    logger.info("allotNo is " + allotNo);
    return allotNo;
  }
  
  public long sendPackage(String msg)
    throws Exception
  {
    if (PoolMetaData.getInstance().poolcount > 1)
    {
      // Messages carrying the marker are heartbeats: the marker is stripped and the rest is sent
      // on defaultSocket.
      if (msg.endsWith("*&^%$#@!"))
      {
        logger.info("heartbeat check,sendPackage is " + msg);
        try
        {
          if (this.defaultSocket == null) {
            this.defaultSocket = requestSocket();
          }
          return this.defaultSocket.sendPackage(msg.substring(0, msg.length() - "*&^%$#@!".length()));
        }
        catch (Exception err)
        {
          logger.error(err);
          throw new CommunicationException(err.getMessage());
        }
      }
      logger.info("loadbalancing,sendPackage is " + msg);
      // The key is the current millisecond time with getLongNum's digits appended, then parsed, so
      // time 123456 with number 7 gives 1234567. The message is queued under this key, and the key
      // is returned as the sendTime for receivePackage.
      long nowtime = Long.parseLong(new StringBuffer().append(System.currentTimeMillis())
        .append(SocketPoolLoadBalance.getLongNum()).toString());
      logger.info("nowtime flag is " + nowtime);
      SocketPoolLoadBalance.sendPacket.put(Long.valueOf(nowtime), msg);
      
      return nowtime;
    }
    logger.info("single pool,sendPackage is " + msg);
    try
    {
      if (this.defaultSocket == null) {
        // requestSocket returns null when checkOut fails; that failure, like any other, is
        // rethrown as a CommunicationException carrying the same message.
        this.defaultSocket = requestSocket();
      }
      return this.defaultSocket.sendPackage(msg);
    }
    catch (Exception err)
    {
      logger.error(err);
      throw new CommunicationException(err.getMessage());
    }
  }
  
  public String receivePackage(String packageNo, long sendTime)
    throws Exception
  {
    if (PoolMetaData.getInstance().poolcount > 1)
    {
      // Mirrors sendPackage: a marked packageNo loses the marker and is read from defaultSocket,
      // while other IDs go to a new SocketPoolLoadBalance with sendPackage's key as sendTime.
      if (packageNo.endsWith("*&^%$#@!"))
      {
        logger.info("heartbeat check,packageNo is " + packageNo);
        try
        {
          return this.defaultSocket.receivePackage(packageNo.substring(0, packageNo.length() - "*&^%$#@!".length()), sendTime);
        }
        catch (Exception err)
        {
          throw new CommunicationException(err.getMessage());
        }
      }
      logger.info("loadbalancing,packageNo is " + packageNo);
      return new SocketPoolLoadBalance().receivePackageByLoadBalance(packageNo, sendTime);
    }
    logger.info("single pool,packageNo is " + packageNo);
    try
    {
      return this.defaultSocket.receivePackage(packageNo, sendTime);
    }
    catch (Exception err)
    {
      throw new CommunicationException(err.getMessage());
    }
  }
  
  public Vector<Object> getPoolInfo()
  {
    Vector<Object> vec = new Vector();
    // Empty until sendPackage has set defaultSocket; otherwise the pool name followed by the
    // socket's info.
    if (this.defaultSocket == null) {
      return vec;
    }
    vec.add(getPoolname());
    Vector<Object> socketInf = this.defaultSocket.getInfo();
    for (short i = 0; i < socketInf.size(); i = (short)(i + 1)) {
      vec.add(socketInf.elementAt(i));
    }
    return vec;
  }
}
