/*
 * Builds one alias's SocketPool on a separate thread and stores it in the table PoolManager
 * shares. The pool constructor creates the initial clients, so getPool waits for this put.
 */
package com.talletia.socket.imp.pool;

import com.talletia._utillog.JOSLogger;

import java.util.Hashtable;

public class InitThread
  implements Runnable
{
  static JOSLogger logger = JOSLogger.getLogger(InitThread.class);
  Hashtable<String, SocketPool> pools;
  String alias;
  
  public InitThread(Hashtable<String, SocketPool> pools, String alias)
  {
    this.pools = pools;
    this.alias = alias;
  }
  
  public void run()
  {
    logger.debug("begin run()");
    this.pools.put(this.alias, new SocketPool(this.alias));
    logger.debug("[put]alias = " + this.alias);
    logger.debug("end run()");
  }
}
