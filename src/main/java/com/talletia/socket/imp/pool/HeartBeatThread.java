/*
 * Runs the pool's heartbeatCheck forever, every heartinterval seconds; with heartinterval 30 that
 * is one check about every 30 s plus the time the check itself takes. An interrupt is logged and
 * followed by a 30 s pause before the next cycle.
 */
package com.talletia.socket.imp.pool;

import com.talletia._utillog.JOSLogger;

public class HeartBeatThread
  implements Runnable
{
  static JOSLogger logger = JOSLogger.getLogger(HeartBeatThread.class);
  private long interval;
  private SocketPool pool;
  private String alias;
  
  public HeartBeatThread(SocketPool pool)
  {
    this.pool = pool;
    this.interval = Long.parseLong(this.pool.attributeTable.get("heartinterval"));
    this.alias = pool.alias;
  }
  
  public void run()
  {
    while (true) {
      try
      {
        Thread.sleep(this.interval * 1000L);
        this.pool.heartbeatCheck();
      }
      catch (InterruptedException iee)
      {
        logger.error(iee);
        try
        {
          Thread.sleep(30000L);
        }
        catch (Exception e)
        {
          logger.error(e);
        }
      }
    }
  }
}
