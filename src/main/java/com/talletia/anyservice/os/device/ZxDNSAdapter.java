/*
 * Wraps a native DNS library behind a lazily created single instance, loading it once in the
 * static initializer with the same 32/64-bit choice. Each wrapper calls native code only while
 * loadflag is true. When the library is absent or the native status is not 0, the wrapper returns
 * the values it was given, so callers fall back to their own address or module pair.
 */
package com.talletia.anyservice.os.device;

import com.talletia._utillog.JOSLogger;

/**
 *
 * <p>标题: ZxDNSAdapter</p>
 * <p>描述: 域名调用的适配器
 */
public class ZxDNSAdapter
{

    //Get log instance
    static JOSLogger logger = JOSLogger.getLogger(ZxDNSAdapter.class);
    
    private static final String DLL_FILE_NAME_WITHOUT_EXT = "zxagentdns";
    
    private static final String DLL_FILE_NAME_WITHOUT_EXT_64 = "zxagentdns64";
    
    static final String DLL_FILE_NAME = DLL_FILE_NAME_WITHOUT_EXT + ".dll";
    
    static final String DLL_FILE_NAME_UNIX = "lib" + DLL_FILE_NAME_WITHOUT_EXT + ".so";
    
    static final String JDK_MODEL_32 = "32";

    public static boolean loadflag = false;
    
    public static boolean dnsflag = false;
    
    private static ZxDNSAdapter adapter = null;

    static //loading file
    {
    	try
    	{    
    		if(! loadflag)
    		{
    			String JDKMoedl=java.lang.System.getProperty ("sun.arch.data.model");
    			if (JDKMoedl.equals(JDK_MODEL_32))
    			{
    				System.loadLibrary(DLL_FILE_NAME_WITHOUT_EXT);
    				logger.info("zxagentdns is exist and load succeed.");
    			}
    			else
    			{
    				System.loadLibrary(DLL_FILE_NAME_WITHOUT_EXT_64);
    				logger.info("zxagentdns64 is exist and load succeed.");
    			}
    			// 动态库可以加载并且打印信息
    			loadflag = true;
    		}            
    	}
    	catch(Error ex)
    	{
    		// An UnsatisfiedLinkError leaves loadflag false, which makes the wrappers below return
    		// their inputs, or 0 for the mode.
    		loadflag = false;
    		logger.warn(ex.getMessage());
    	} 
    }

    private ZxDNSAdapter()
    {

    }

    public synchronized static ZxDNSAdapter getInstance()
    {
        if (adapter == null)
            adapter = new ZxDNSAdapter();
        return adapter;
    }


   /**
	* 域名适配器，获取主机IP上的域名解析成的IP地址
	* 
	* @param IpOrUrl
	* 
	* @return results 结果  长度为2 第一个 0 成功  非0 失败 第二个 解析出来的IP地址
	*/    
    public native String[] zxdnsGetActiveIP(String IpOrUrl);
     /**
	* 根据项目号和主备标志获取主机上生效的项目号和主备标志
	* 
	* @param module 主机的项目号
	* @param post 主备标志
	* 
	* 
	* @return results 结果  长度为3 第一个 0 成功  非0 失败 第二个 项目号, 第三个 主备标志
	*/   
    public native int[] zxdnsGetActiveModuleandPost(int module, int post);
    
    /**
	* 根据URL地址获取主机上的生效地址
	* 
	* @param IpOrUrl 需要获取生效IP的地址
	* 
	* 
	* @return results 结果  长度为2 第一个 0 成功  非0 失败 第二个 获取的生效IP
	*/     
    public native String[] zxdnsGetActiveURL(String IpOrUrl);
    
   /**
	* 获取主机上当前机器的域名配置参数 
	* 
	* 
	* @return int 域名模式
	*/ 
    public native int zxGetDNSMode();
    
   /**
	* 获取主机上当前机器的域名配置参数 
	* 
	* 
	* @return 域名模式，未加载动态库时为0，调用失败时为-1
	*/ 
    public int getCurDNSModeFlag()
	{
    	logger.debug("getCurDNSModeFlag method is start.");
        int res = 0;
        try
        {
        	// Without the library the result stays 0; an Error or Exception from the native call
        	// gives -1.
        	if( loadflag )
        	{
        		res = this.zxGetDNSMode();
        	}           
        }
        catch(Error ex)
        {
            logger.error(ex.getMessage());
            res = -1;
        }
        catch(Exception ex){
            logger.error(ex.getMessage());
            res = -1;
        }
        
        logger.debug("DNSModeFlag is "+ res);
        logger.debug("getCurDNSModeFlag method is end.");
        
        return res;
	}
    /**
	* 获取主机上URL地址和网元版本 IP 获取主机上的生效IP
	* 
	* @param IpOrUrl 需要获取生效IP的地址
	* 
	* 
	* @return curIP 结果  获取的生效IP
	*/  
    public String getActiveIP(String IpOrUrl)
	{
    	logger.debug("getActiveIP method is start.");
    	String[] curIP = null;
    	if (loadflag)
    	{
    		 // Only status 0 is accepted, and any other status returns the original IpOrUrl;
    		 // exceptions here are not caught.
    		 curIP = this.zxdnsGetActiveIP( IpOrUrl );
    		 if ("0".equals(curIP[0]))
    		 {
    			logger.info("curIP is "+ curIP[1]);
    	         return curIP[1];
    		 }
    	}

    	logger.info("curIP is "+ IpOrUrl);
        logger.debug("getActiveIP method is end.");
        return IpOrUrl;
	}
    /**
	* 获取主机上当前机器的实际项目号和备机号
	* 
	* @param moduleID 主机的项目号
	* @param postflag 主备标志
	* 
	* 
	* @return int[2]  结果  实际项目号 实际备机号
	*/  
    public int[] getActiveModuleandPost(int moduleID, int postflag)
	{
    	logger.debug("getActiveModuleandPost method is start.");
    	int[] curModuleandPost = new int[2];
    	if (loadflag)
    	{      
    		int[] tmpModuleandPost = this.zxdnsGetActiveModuleandPost( moduleID, postflag );
    		 // The result must have exactly three elements, status first: {0, 7, 1} yields {7, 1},
    		 // while {1, 7, 1} or a shorter array yields the inputs.
    		 if( tmpModuleandPost.length == 3)
    		 {
    			if( tmpModuleandPost[0] == 0)
    			{
    				logger.info("curModuleAndPost is "+ tmpModuleandPost[1] + " and " +tmpModuleandPost[2]);
    				curModuleandPost[0] = tmpModuleandPost[1];
    				curModuleandPost[1] = tmpModuleandPost[2];
        	        return curModuleandPost;
    			}
    		 }
    	}
    	
  		logger.info("curModuleAndPost is "+ moduleID + " and " + postflag);
        logger.debug("getActiveModuleandPost method is end.");
        curModuleandPost[0] = moduleID;
        curModuleandPost[1] = postflag;
        return curModuleandPost;
 
	}
    /**
	* 获取URL地址对应的生效地址
	* 
	* @param IpOrUrl 需要获取生效IP的地址
	* 
	* 
	* @return String  结果  实际生效地址
	*/  
    public String getActiveURL(String IpOrUrl)
	{
    	logger.debug("getActiveURL method is start.");
    	String[] curURL;
    	if (loadflag)
    	{
    		// Status 0 returns the resolved URL, and anything else returns the input.
    		curURL = this.zxdnsGetActiveURL( IpOrUrl );
    		if ("0".equals(curURL[0]))
   		    {
   		    	logger.info("curURL is "+ curURL[1]);
   		    	return curURL[1];    	
   		    }
    	}
    	
    	logger.info("curURL is "+ IpOrUrl);
        logger.debug("getActiveURL method is end.");
        return IpOrUrl;
	}
    
	public static void main(String[] args)
	{
	}
}
