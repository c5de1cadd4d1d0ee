/*
 * Keeps one shared registry of HTTP sessions, made of a list of session objects and a count, fed
 * by sessionCreated and sessionDestroyed. A class loaded by reflection reports whether an
 * operator, identified by the OPERID and SERVICEKEY session attributes, is still online. A Manager
 * thread started by the constructor polls it every 3 seconds and invalidates the sessions it
 * reports offline. Destroying a session that has both attributes first passes them to that class's
 * signOut.
 */
package com.talletia.jservadm;

import com.talletia._utillog.JOSLogger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class DataCache {
  static JOSLogger logger = JOSLogger.getLogger(DataCache.class);
  /**
   * Raised on every sessionCreated call, even for a session already listed, so it can differ from
   * sessions.size().
   */
  private int activeSessions = 0; //会话数量
  Vector sessions = new Vector();
  /**
   * Stays null when the class is not found; the reflective calls then throw inside their try
   * blocks and are only logged.
   */
  Class purview = null;
  public static DataCache me ;

  private DataCache() {
    try{
        // Uses the context class loader so a class of the web application can be found, and
        // initializes it.
        purview = Class.forName("com.talletia.zxywpub.Purview",true,Thread.currentThread().getContextClassLoader());
    }catch (java.lang.ClassNotFoundException e){
      logger.error("Purview class not found!");
    }
    System.out.println("SessionCounter created.");
    Thread t = new Thread(new Manager());
    t.start();
  }

  public static synchronized DataCache getInstance() {
    if(me==null) me = new DataCache();
    return me;
  }
  public void sessionCreated(HttpSession se){
       if(!sessions.contains(se))
    	   sessions.add(se);
      synchronized(this){
        activeSessions++;
      }
  }

  /**
   * Returns the first listed session whose OPERID and SERVICEKEY attributes equal the map's
   * values, or null; the map must hold non-null Strings under both keys.
   */
  private HttpSession getSession(HashMap map){
    for(int i=0; i<sessions.size(); i++){
       HttpSession s = (HttpSession)sessions.get(i);
       if(((String)map.get("OPERID")).equals((String)s.getAttribute("OPERID")) && ((String)map.get("SERVICEKEY")).equals((String)s.getAttribute("SERVICEKEY")))
          return s;
    }
    return null;
  }
  public void sessionDestroyed(HttpSession session) {
    Object operId = session.getAttribute("OPERID");
    Object servicekey = session.getAttribute("SERVICEKEY");
    if(operId!=null && servicekey!=null){
        HashMap map = new HashMap();
		        		map.put("OPERID",operId);
		        		map.put("SERVICEKEY",servicekey);
		        		try{
		        			Method mm = purview.getMethod("signOut",new Class[]{HashMap.class});
		        			mm.invoke(purview.newInstance(),new Object[]{map});
		        		}catch (Exception tx){
		        			logger.error("Purview signOut failed: " + tx);
		        		}

		           try{
		        			// Removes the first stored session with the same OPERID and
		        			// SERVICEKEY only when it is this session, so other live
		        			// sessions of the same operator stay stored.
		        			HttpSession ses = getSession(map);
		        			if(ses!=null && ses==session)
		        				sessions.remove(ses);
		        		}catch (Exception ex){}
    			}
    			// Removes this session whether or not it matched above, which covers sessions that
    			// lack the attributes.
    			try{
				sessions.remove(session);
    			}catch (Exception ex){}
    			synchronized(this){
    			if(activeSessions>0) {
    	activeSessions--;
    }
    			}
  }

  public synchronized int getActiveSessions(){
  	return this.activeSessions;
  }

  /**
   * Returns the Vector this class changes, not a copy, so callers see later additions and
   * removals.
   */
  public Vector getSessionLists(){
  	return this.sessions;
  }

  class Manager implements Runnable{
    public void run() {
       for(;;){
         try{
           // The size is reread on every pass. After a removal, i-- revisits the same index:
           // removing index 2 of 5 shifts the old index 3 down to 2.
           for(int i=0; i<sessions.size(); i++){
              HttpSession session = (HttpSession)sessions.get(i);
              Object operid = session.getAttribute("OPERID");
              Object servicekey = session.getAttribute("SERVICEKEY");
              if(operid!=null && servicekey!=null){
                	try{
                		Method m = purview.getMethod("isOnLine",new Class[]{String.class,String.class});
                		if(!((Boolean)m.invoke(purview.newInstance(),new Object[]{operid,servicekey})).booleanValue()){
                		  session.invalidate();
                		  sessions.remove(session);
                		  i--;
                		}
                 	}catch(Exception ex){
                 	  logger.error("Purview isOnLine check failed: " + ex);
                 	}
               }
           }
           }catch(Exception ex){
             logger.error("Session polling pass failed: " + ex);
           }
           try{
           	Thread.sleep(3000);
           }catch (Exception et){}
       }
    }
  }
}
