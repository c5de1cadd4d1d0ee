/*
 * Listens for servlet session events and forwards each creation and destruction to the DataCache
 * singleton, taken once when the class loads; its static getters expose that cache's count and
 * live list.
 */
package com.talletia.jservadm;

import java.util.Vector;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionCounter implements HttpSessionListener {
  static DataCache cache ;
  static{
    cache = DataCache.getInstance();
  }
  public void sessionDestroyed(HttpSessionEvent se) {
    cache.sessionDestroyed(se.getSession());
  }
  public void sessionCreated(HttpSessionEvent se){
    cache.sessionCreated(se.getSession());
  }
  public static int getActiveSessions(){
  	return cache.getActiveSessions();
  }
  public static Vector getSessionLists(){
  	return cache.getSessionLists();
  }
}
