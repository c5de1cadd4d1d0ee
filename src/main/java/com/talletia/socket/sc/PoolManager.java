/*
 * Singleton that builds one MmlPool per configured alias and routes requests to them. The
 * constructor seeds the shared dialog and authSuccess tables for each alias and starts an
 * InitThread per alias, so pools appear in the pools table asynchronously; getPool blocks on a
 * configured name until its pool is there. addPool makes the first pool added the default, which
 * backs the no-argument request and return methods. The static tables hold each alias's dialog ID
 * and authentication state, read by the clients and pools.
 */
package com.talletia.socket.sc;

import com.talletia._utillog.JOSLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Socket连接的池管理
 */
public class PoolManager
{
	static JOSLogger logger = JOSLogger.getLogger(PoolManager.class);
	protected Hashtable pools;
	protected MmlPool defaultpool;
	private static PoolManager instance; 
	/**
	 * Per-alias session dialog ID, read by each client when it sends.
	 */
	public static Hashtable dialog = new Hashtable();
	public static Hashtable authSuccess = new Hashtable();
	/**
	 * Per-alias Boolean flags; MmlPool refuses transaction IDs and skips heartbeats while an
	 * alias's flag is true.
	 */
	public static Hashtable notAuthenticate=new Hashtable();
	private static final String XML_CONFIG_FILE = "mmlcomm.xml";

	private PoolManager()
	{	
	  logger.info("begin PoolManager()");
		pools = new Hashtable();

    PoolMetaData.getInstance().printAll();
		// 根据连接池配置文件建立连接池
		PoolMetaData.getInstance();
		Enumeration enumeration = PoolMetaData.getAllPoolAlias();
		while (enumeration.hasMoreElements())
		{
      String poolalias=(String)enumeration.nextElement();
      dialog.put(poolalias, SessionHead.INITDIALOG);
      authSuccess.put(poolalias,Boolean.FALSE);
      // Each pool is built on its own thread, which receives the shared pools table.
      Thread t = new Thread(new InitThread(pools, poolalias));
      t.start();
		}
		
		defaultpool=null;
		
		logger.info("end PoolManager()");
	}
	
	// 获得所有连接池名称
	public Enumeration getAllPoolnames() {
		return pools.keys();
	}
	
	// 获得连接池信息
	public Vector getPoolInfo()
	{
		Vector vec=new Vector();
		
		Enumeration enumeration = pools.keys ();
		while (enumeration.hasMoreElements ())
		{
			Object key = enumeration.nextElement ();
			MmlPool pool=(MmlPool)this.pools.get(key);
			Vector poolinf=pool.getPoolInfo();
			for(short i=0;i<poolinf.size();i++) {
				vec.add(poolinf.elementAt(i));
			}
			
			// Each pool's entries are followed by the Integer 5.
			vec.add(new Integer(5));
		}
		
		return vec;
	}

	// 根据连接池的别名获得连接池
	public MmlPool getPool(String name) {
		if (name == null) {
			// A null name returns the default pool, which may itself be null.
			return defaultpool;
		}

		// A configured name blocks here until its pool is built, rechecking every 500 ms. An
		// unknown name is not waited for.
		while(!pools.containsKey(name) && PoolMetaData.getConfig(name) != null)
		{
			try {
				Thread.sleep(500);
			}catch(Exception e){}
		}
		
		if (pools.containsKey(name))
		{
			try {
				return (MmlPool)pools.get(name);
			}catch(Exception e){
				logger.error(e);
			}
		}

    // Reached for a name that has neither a config nor a pool.
    throw new NullPointerException(
        "ERROR: Could not locate " + name +
        ". This usually means that the " +
        XML_CONFIG_FILE +
        " file could not be found, or that it " +
        "does not contain configuration data for a " +
        "pool with a name equal to " + name);
	}


    //把指定的连接池加入到管理器中
    public void addPool(String id, MmlPool newpool) {
        // A duplicate ID is logged and the new pool dropped; otherwise the first pool added
        // becomes the default.
        if (pools.containsKey(id)) {
          logger.error("ERROR: A pool identified by the id " + id + " already exists, ignoring it.");
        } else {
            pools.put(id, newpool);
            if (defaultpool == null)defaultpool = newpool;
        } // end else
    } // end addPool()

    //把指定ID的连接池从管理器删除
    public void removePool(String id) {
        if (pools.containsKey(id)) {
            // The default is cleared when the removed pool's hashCode equals the default's.
            int th = (defaultpool == null) ? 0 : defaultpool.hashCode();
            int oh = pools.get(id).hashCode();
            if (defaultpool != null && th == oh) {
                defaultpool = null;
            } // end if
            pools.remove(id);
        } // end if
    } // end removePool()

    //方法重载,获取连接池中的连接
    public MmlClientImp requestObject() {
        try {
            // With no default pool the NullPointerException is caught and logged, and null is
            // returned.
            return defaultpool.checkOut();
        } catch (Exception e) {
            logger.error("requestObject error.", e);
            return null;
        } // end try/catch
    } // end requestObject()

    public MmlClientImp requestObject(String poolname) {
        MmlPool pool = null;
        try {
            // Hashtable.get throws on a null name; that is caught and treated as no pool, so null
            // is returned.
            pool = (MmlPool)pools.get(poolname);
        } catch (NullPointerException ne) {
        } // end try/catch
        if (pool != null)
            try {
                return pool.checkOut();
            } catch (Exception e) {
              logger.error(e);
                return null;
            } // end try/catch
        return null;
    } // end requestObject()

    //方法重载
    public void returnObject(MmlClientImp o) {
        // Without a default pool the connection goes back to the pool of its own alias.
        if (defaultpool != null) {
            defaultpool.checkIn(o);
        } else {
            returnObject(o, o.alias);
        }
    } // end returnObject()
    
    public void returnObject(MmlClientImp o, String poolname) {
      MmlPool pool = null;
      try {
          // An unknown or null pool name leaves the client unreturned, without any error.
          pool = (MmlPool)pools.get(poolname);
      } catch (NullPointerException ne) {
      } // end try/catch
      if (pool != null)
          pool.checkIn(o);
  } // end returnObject()

    //销毁管理器中存放的所有连接池实例
    public void destroyPools() {
        if (pools != null) {
            Enumeration enumeration = pools.keys ();
            while (enumeration.hasMoreElements ()) {
                Object key = enumeration.nextElement ();
                MmlPool pool = (MmlPool)pools.get(key);
                // Resources are released, but the pools stay registered.
                pool.closeAllResources();
            } // End while().
        }
    }

    // 唯一的连接池管理器
    public synchronized static PoolManager getInstance() {
        // Synchronized, so only the first call builds the manager and later calls share it.
        if (instance == null) {
            instance = new PoolManager();
        }
        return instance;
    } // end getInstance()

  public static void main(String args[]) {
      PoolManager application = PoolManager.getInstance ();

      // Demo: blocks until this alias's pool is built, then sends an authentication command in a
      // loop and prints each reply.
      MmlPool pool = application.getPool("ivpn");
      String mml="";
      String trasnaction="";
      try
      {
        while(true)
        {
          // 获取事务号
          try {trasnaction=pool.getTransaction();}catch(Exception exp){logger.error(exp);}
        String handle = "";

        mml="AUTH IVPN GRP:GRPID=11111111111,VPNNO=123456,PWD=123456";
        long t1=pool.MmlClientSendMsg(mml,trasnaction);
        // The send time returned by MmlClientSendMsg starts the reply timeout.
        handle = pool.GetMsgHandle(trasnaction,t1);
        System.out.println(handle);
        Thread.sleep(100);
        }
      }
      catch(Exception ex)
      {
        logger.error(ex);
      }
	}

}
