/*
 * Keeps one shared registry of socket pools, one per alias that PoolMetaData lists. Construction
 * seeds the per-alias status tables and starts an InitThread per alias. Each InitThread builds its
 * SocketPool on its own thread and puts it straight into the pools table, so getPool polls until
 * that entry appears. Clients are checked out of and returned to a named pool or the default pool,
 * and the default is set only by addPool, not by the startup threads. SocketPool,
 * AuthenticateThread and AuthProcMonitor read and write the static tables under the pool's alias.
 */
package com.talletia.socket.imp.manager;

import com.talletia._utillog.JOSLogger;
import com.talletia.socket.imp.client.SocketClientImp;
import com.talletia.socket.imp.pool.InitThread;
import com.talletia.socket.imp.pool.SocketPool;
import com.talletia.socket.imp.util.PoolMetaData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class PoolManager
{
    static JOSLogger logger = JOSLogger.getLogger(PoolManager.class);
    /**
     * Per-alias flag; while it is true, SocketPool skips heartbeats and refuses single-pool packet
     * IDs.
     */
    public static Hashtable<String, Boolean> notAuthenticate = new Hashtable();
    /**
     * Per-alias flag that AuthenticateThread resets to false and AuthProcMonitor polls until it
     * turns true.
     */
    public static Hashtable<String, Boolean> authSuccess = new Hashtable();
    /**
     * Per-alias count of consecutive failed heartbeats; SocketPool cleans up its default socket
     * when the count reaches 3 and then sets it back to 0.
     */
    public static Hashtable<String, Integer> timeoutCount = new Hashtable();
    private static final String XML_CONFIG_FILE = "socketman.xml";
    protected Hashtable<String, SocketPool> pools;
    protected SocketPool defaultpool;
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still build one
     * manager and start each InitThread once.
     */
    private static PoolManager instance;
    private PoolMetaData poolMData;
    /**
     * Values must be Strings, because getImpStatus casts each one.
     */
    public Map map = new HashMap();
    
    public static synchronized PoolManager getInstance()
    {
        if (instance == null) {
            instance = new PoolManager();
        }
        return instance;
    }
    
    private PoolManager()
    {
        logger.info("begin PoolManager(), initialze all pools and put them into hashtable");
        this.pools = new Hashtable();
        this.poolMData = PoolMetaData.getInstance();
        
        Enumeration<String> enumeration = this.poolMData.getAllPoolAlias();
        while (enumeration.hasMoreElements())
        {
            String poolalias = enumeration.nextElement();
            
            logger.debug("notAuthenticate() poolname=" + poolalias + " is " + Boolean.FALSE);
            // The tables are seeded before the alias's thread starts, so they hold an entry by the
            // time the pool built by that thread looks the alias up.
            notAuthenticate.put(poolalias, Boolean.FALSE);
            authSuccess.put(poolalias, Boolean.FALSE);
            timeoutCount.put(poolalias, new Integer(0));
            // Each alias gets its own thread, so pools are built concurrently and the constructor
            // returns before any of them is ready.
            Thread t = new Thread(new InitThread(this.pools, poolalias));
            t.setName("inithread");
            t.start();
        }
        // Startup pools go into the table directly rather than through addPool, so the default
        // stays null until addPool is called.
        this.defaultpool = null;
        logger.info("end PoolManager()");
    }
    
    /**
     * A null name returns the default pool, which may be null. A configured name blocks, polling
     * every 500 ms, until the table holds its pool; a name missing from the configuration throws
     * NullPointerException.
     */
    public SocketPool getPool(String name)
    {
        if (name == null) {
            return this.defaultpool;
        }
        // With several pools configured, this waits until the table holds the named pool.
        if (this.poolMData.poolcount > 1)
        {
            do
            {
                try
                {
                    if (this.pools.containsKey(name)) {
                        return this.pools.get(name);
                    }
                }
                catch (Exception e)
                {
                    logger.error(e.getMessage());
                }
                try
                {
                    Thread.sleep(500L);
                }
                catch (Exception ex)
                {
                    logger.error(ex);
                }
            } while (PoolMetaData.getConfig(name) != null);
        }
        // Waits for this alias's InitThread to register the pool. A name missing from the
        // configuration is never registered, so it is not waited for.
        while (!this.pools.containsKey(name) && PoolMetaData.getConfig(name) != null) {
            try
            {
                Thread.sleep(500L);
            }
            catch (Exception e)
            {
                logger.error(e);
            }
        }
        // Reached once the table holds the pool or the name has no configuration; only the first
        // case returns a pool.
        if (this.pools.containsKey(name)) {
            try
            {
                return this.pools.get(name);
            }
            catch (Exception e)
            {
                logger.error(e);
            }
        }
        throw new NullPointerException(
            "##Socket-ERROR-50001:Could not locate " + 
            name + ", this usually means that the " + 
            "socketman.xml" + " file could not be found, or that it " + 
            "does not contain configuration data for a " + 
            "pool with a name equal to " + 
            name);
    }
    
    public Enumeration<String> getAllPoolnames()
    {
        // Lists only pools already registered, so right after getInstance it can miss aliases
        // whose InitThread has not finished.
        return this.pools.keys();
    }
    
    /**
     * Concatenates every registered pool's info vector and appends a Long 6 after each non-empty
     * one. Two pools with 3 and 2 entries give 3+1+2+1 = 7 elements, and a pool with empty info
     * adds nothing.
     */
    public Vector<Object> getPoolInfo()
    {
        Vector<Object> vec = new Vector();
        Enumeration<String> enumeration = this.pools.keys();
        while (enumeration.hasMoreElements())
        {
            Object key = enumeration.nextElement();
            SocketPool pool = this.pools.get(key);
            Vector<Object> poolinf = pool.getPoolInfo();
            for (short i = 0; i < poolinf.size(); i = (short)(i + 1)) {
                vec.add(poolinf.elementAt(i));
            }
            if (poolinf.size() > 0) {
                vec.add(new Long(6L));
            }
        }
        return vec;
    }
    
    public void addPool(String id, SocketPool newpool)
    {
        // An existing id keeps its pool; the new pool is logged and dropped.
        if (this.pools.containsKey(id))
        {
            logger.warn("##Socket-WARN-50002:A pool identified by the name " + 
                id + " already exists, ignoring it.");
        }
        else
        {
            this.pools.put(id, newpool);
            // The first pool added through here becomes the default.
            if (this.defaultpool == null) {
                this.defaultpool = newpool;
            }
        }
    }
    
    public void removePool(String id)
    {
        if (this.pools.containsKey(id))
        {
            // The default is cleared only when its hashCode equals the removed pool's; the pool
            // leaves the table either way.
            int th = this.defaultpool == null ? 0 : this.defaultpool.hashCode();
            int oh = this.pools.get(id).hashCode();
            if (this.defaultpool != null && th == oh) {
                this.defaultpool = null;
            }
            this.pools.remove(id);
        }
    }
    
    public SocketClientImp requestObject()
    {
        try
        {
            // With no default pool, or when checkOut throws, the exception is logged and null is
            // returned.
            return this.defaultpool.checkOut();
        }
        catch (Exception e)
        {
            logger.error(e);
        }
        return null;
    }
    
    public SocketClientImp requestObject(String poolname)
    {
        SocketPool pool = null;
        try
        {
            // Hashtable.get throws NullPointerException on a null key; it is caught, so a null
            // poolname yields null.
            pool = this.pools.get(poolname);
        }
        catch (NullPointerException ne) {}
        if (pool != null) {
            try
            {
                return pool.checkOut();
            }
            catch (Exception e)
            {
                logger.error(e);
            }
        }
        return null;
    }
    
    public void returnObject(SocketClientImp o)
    {
        // When a default exists, every client goes back to it whatever its alias; o.alias is used
        // to find the pool only when there is no default.
        if (this.defaultpool != null) {
            this.defaultpool.checkIn(o);
        } else {
            returnObject(o, o.alias);
        }
    }
    
    public void returnObject(SocketClientImp o, String poolname)
    {
        SocketPool pool = null;
        try
        {
            pool = this.pools.get(poolname);
        }
        catch (NullPointerException ne) {}
        // An unknown or null pool name drops the client without any log.
        if (pool != null) {
            pool.checkIn(o);
        }
    }
    
    public void destroyPools()
    {
        Object key;
        SocketPool pool;
        if (this.pools != null)
        {
            Enumeration<String> enumeration = this.pools.keys();
            while (enumeration.hasMoreElements())
            {
                key = enumeration.nextElement();
                pool = this.pools.get(key);
                // Closes each pool's clients but leaves the pools registered in the table.
                pool.closeAllResources();
            }
        }
    }
    
    public synchronized ArrayList<SocketPool> getSocketPools()
    {
        // Builds a fresh list, so callers may change it without touching the table.
        Enumeration<String> enumeration = this.pools.keys();
        ArrayList<SocketPool> socketPools = new ArrayList();
        while (enumeration.hasMoreElements())
        {
            Object key = enumeration.nextElement();
            socketPools.add(this.pools.get(key));
        }
        return socketPools;
    }
    
    public Hashtable<String, SocketPool> getPools()
    {
        // Returns the live table, not a copy, so changes by callers affect getPool and
        // requestObject.
        return this.pools;
    }
    
    public boolean getImpStatus()
    {
        // Returns false as soon as any value equals "false"; otherwise it returns true, including
        // for an empty map.
        Collection col = this.map.values();
        System.out.println(this.map.size());
        Iterator iterator = col.iterator();
        String string;
        while (iterator.hasNext())
        {
            string = (String)iterator.next();
            if (string.equals("false")) {
                return false;
            }
        }
        return true;
    }
    
    public static void main(String[] args)
        throws Exception
    {
        // Builds the manager, then keeps main alive for 1,000,000 ms (about 16.7 minutes) while
        // the pools start.
        getInstance();
        try
        {
            Thread.sleep(1000000L);
        }
        catch (Exception ex) {}
    }
}
