/*
 * Static logging facade over DebugPrnService. Every method first calls getInstance, whose one-time
 * construction runs LogFileInit when log4j is not configured or the log path is missing. The two-
 * and three-argument forms prefix the message with the class name and use one service fetched at
 * class load. The forms with propertiesPath fetch a service bound to that path on each call and
 * hand it the class name, key and parameters unchanged.
 */
package com.talletia.log;

import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.log.DebugPrnService;

public class CommonLogService {

    /**
     * Created lazily by getInstance; nothing uses it beyond forcing that construction.
     */
    private static CommonLogService logService=null;
    
    private CommonLogService()
    {
		// LogFileInit runs unless both LogConst flags are true; the check happens once, on the
		// first getInstance call.
		if(!LogConst.IF_CONFIG_LOG4J||!LogConst.IF_LOG_PATHEXIST) new LogFileInit();
    }
    /**
     * Synchronized so that concurrent first log calls build only one instance and run LogFileInit
     * once.
     */
    private static synchronized CommonLogService getInstance()
    {
        if (logService == null)
        {
        	logService=new CommonLogService();
        }
        
        return logService;
    }
    
    /**
     * Fetched during class initialization, before any getInstance call, so this service exists
     * before LogFileInit has run.
     */
    private static DebugPrnService debugPrn = ServiceAccess.getDebugPrnService( "com.talletia.log.CommonLogService" );


	public static void info( String className, Object msgorkey )
	{
		getInstance();
		// For example, info("Foo", "started") logs "[Foo] started"; a null msgorkey becomes "null"
		// through string concatenation.
		debugPrn.info( "["+className+"] "+msgorkey );
	}

	public static void info( String className, Object msgorkey, Throwable t )
	{
		getInstance();
		debugPrn.info( "["+className+"] "+msgorkey, t );
	}

	public static void info( String className, String propertiesPath, String key, Object params[] )
	{
		// Here the service is fetched before getInstance, so on a first call this lookup also
		// comes before LogFileInit.
		DebugPrnService dugPrn = ServiceAccess.getDebugPrnService( "com.talletia.log.CommonLogService" , propertiesPath );
		getInstance();
		// No prefix is added; className goes to the service as its own argument.
		dugPrn.info(className, key, params);
	}

	public static void info( String className, String propertiesPath, String key, Object params[], Throwable t )
	{
		DebugPrnService dugPrn = ServiceAccess.getDebugPrnService( "com.talletia.log.CommonLogService" , propertiesPath );
		getInstance();
		dugPrn.info(className, key, params, t);
	}

	public static void debug( String className, Object msgorkey )
	{
		getInstance();
		debugPrn.debug( "["+className+"] "+msgorkey );
	}

	public static void debug( String className, Object msgorkey, Throwable t )
	{
		getInstance();
		// The Throwable is passed on beside the prefixed message rather than appended to it.
		debugPrn.debug( "["+className+"] "+msgorkey, t );
	}

	public static void debug( String className, String propertiesPath, String key, Object params[] )
	{
		DebugPrnService dugPrn = ServiceAccess.getDebugPrnService( "com.talletia.log.CommonLogService" , propertiesPath );
		getInstance();
		dugPrn.debug(className, key, params);
	}

	public static void debug( String className, String propertiesPath, String key, Object params[], Throwable t )
	{
		DebugPrnService dugPrn = ServiceAccess.getDebugPrnService( "com.talletia.log.CommonLogService" , propertiesPath );
		getInstance();
		dugPrn.debug(className, key, params, t);
	}

	public static void error( String className, Object msgorkey )
	{
		getInstance();
		debugPrn.error( "["+className+"] "+msgorkey );
	}

	public static void error( String className, Object msgorkey, Throwable t )
	{
		getInstance();
		// Same shape as the other overloads; only the service method called, and so the level,
		// differs.
		debugPrn.error( "["+className+"] "+msgorkey, t );
	}

	public static void error( String className, String propertiesPath, String key, Object params[] )
	{
		DebugPrnService dugPrn = ServiceAccess.getDebugPrnService( "com.talletia.log.CommonLogService" , propertiesPath );
		getInstance();
		dugPrn.error(className, key, params);
	}

	public static void error( String className, String propertiesPath, String key, Object params[], Throwable t )
	{
		DebugPrnService dugPrn = ServiceAccess.getDebugPrnService( "com.talletia.log.CommonLogService" , propertiesPath );
		getInstance();
		dugPrn.error(className, key, params, t);
	}

	public static void fatal( String className, Object msgorkey )
	{
		getInstance();
		debugPrn.fatal( "["+className+"] "+msgorkey );
	}

	public static void fatal( String className, Object msgorkey, Throwable t )
	{
		getInstance();
		debugPrn.fatal( "["+className+"] "+msgorkey, t );
	}

	public static void fatal( String className, String propertiesPath, String key, Object params[] )
	{
		DebugPrnService dugPrn = ServiceAccess.getDebugPrnService( "com.talletia.log.CommonLogService" , propertiesPath );
		getInstance();
		dugPrn.fatal(className, key, params);
	}

	public static void fatal( String className, String propertiesPath, String key, Object params[], Throwable t )
	{
		DebugPrnService dugPrn = ServiceAccess.getDebugPrnService( "com.talletia.log.CommonLogService" , propertiesPath );
		getInstance();
		dugPrn.fatal(className, key, params, t);
	}

	public static void warn( String className, Object msgorkey )
	{
		// Warn-level counterpart of info, using the same "[className] " prefix.
		getInstance();
		debugPrn.warn( "["+className+"] "+msgorkey );
	}

	public static void warn( String className, Object msgorkey, Throwable t )
	{
		getInstance();
		debugPrn.warn( "["+className+"] "+msgorkey, t );
	}

	public static void warn( String className, String propertiesPath, String key, Object params[] )
	{
		DebugPrnService dugPrn = ServiceAccess.getDebugPrnService( "com.talletia.log.CommonLogService" , propertiesPath );
		getInstance();
		dugPrn.warn(className, key, params);
	}

	public static void warn( String className, String propertiesPath, String key, Object params[], Throwable t )
	{
		// A new lookup happens on each call, as in every propertiesPath overload, so the path may
		// differ between calls.
		DebugPrnService dugPrn = ServiceAccess.getDebugPrnService( "com.talletia.log.CommonLogService" , propertiesPath );
		getInstance();
		dugPrn.warn(className, key, params, t);
	}

}
