/*
 * Contract for a SocketClientImp pool: lend and take back clients, and report its name and info.
 */
package com.talletia.socket.imp.pool;

import com.talletia.socket.imp.client.SocketClientImp;

import java.util.Vector;

public abstract interface Pool
{
  public abstract SocketClientImp requestSocket();
  
  public abstract void returnObject(SocketClientImp o);
  
  public abstract String getPoolname();
  
  public abstract Vector getPoolInfo();
}
