/*
 * Reclaims clients held too long. With none checked out it sleeps heartinterval seconds; otherwise
 * it sleeps hearttimeout seconds and calls checkTimeout, which returns clients held past
 * lockedtime. Both values are configured in seconds and turned into milliseconds, and an interrupt
 * only cuts a sleep short.
 */
package com.talletia.socket.imp.pool;

import com.talletia._utillog.JOSLogger;

public class LifeGuardThread
  implements Runnable
{
  static JOSLogger logger = JOSLogger.getLogger(LifeGuardThread.class);
  private long timeout;
  private long interval;
  private SocketPool pool;
  
  public LifeGuardThread(SocketPool pool)
  {
    this.pool = pool;
    this.timeout = (Long.parseLong(this.pool.attributeTable.get("hearttimeout")) * 1000L);
    this.interval = (Long.parseLong(this.pool.attributeTable.get("heartinterval")) * 1000L);
  }
  
  public void run()
  {
    while (true)
    {
      if (this.pool.numCheckedOutObjects() <= 0) {
        try
        {
          Thread.sleep(this.interval);
        }
        catch (InterruptedException ie) {}
      } else {
        try
        {
          Thread.sleep(this.timeout);
        }
        catch (InterruptedException iee) {}
        this.pool.checkTimeout();
      }
    }
  }
}
