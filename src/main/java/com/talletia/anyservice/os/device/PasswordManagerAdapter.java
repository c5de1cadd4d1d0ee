/*
 * Connects Java to a native password library, loaded once in the static initializer, and picks the
 * 32-bit or 64-bit build from the sun.arch.data.model property. A single lazily created instance
 * exposes the native lookups, and the wrappers turn failures into null or -1. getIPByDBurl splits
 * a JDBC URL into a type code and a host, and getDBPasswordByzxagentpwd passes those to the native
 * getDBPassword call. That call returns a status and the plain password. The public static
 * loadflag and pswflag report the library load and the last database lookup.
 */
package com.talletia.anyservice.os.device;

import com.talletia._utillog.JOSLogger;

public class PasswordManagerAdapter
{

    //Get log instance
    static JOSLogger logger = JOSLogger.getLogger(PasswordManagerAdapter.class);
    
    private static final String DLL_FILE_NAME_WITHOUT_EXT = "zxagentpwd";
    private static final String DLL_FILE_NAME_WITHOUT_EXT_64 = "zxagentpwd64";

    static final String DLL_FILE_NAME = DLL_FILE_NAME_WITHOUT_EXT + ".dll";
    static final String DLL_FILE_NAME_UNIX = "lib" + DLL_FILE_NAME_WITHOUT_EXT + ".so";
    
    static final String JDK_MODEL_32 = "32";

    /**
     * True only after System.loadLibrary succeeded; getOSPassWord checks it, while the other
     * wrappers rely on catching the Error a native call throws.
     */
    public static boolean loadflag = false;
    /**
     * Reset at the start of each getDBPasswordByzxagentpwd call and set only on success, so it
     * describes the most recent call.
     */
    public static boolean pswflag = false;
    
    private static PasswordManagerAdapter adapter = null;

    static //loading file
    {
        try
        {    
            if(! loadflag)
            {
                // Any value other than 32, including 64, selects the 64-bit library;
                // System.loadLibrary maps the bare name to the platform file name, such as
                // lib<name>.so on Unix or <name>.dll on Windows.
                String JDKMoedl=java.lang.System.getProperty ("sun.arch.data.model");
                if (JDKMoedl.equals(JDK_MODEL_32))
                {
                    System.loadLibrary(DLL_FILE_NAME_WITHOUT_EXT);
                    logger.info("zxagentpwd is exist and load succeed.");
                }
                else
                {
                    System.loadLibrary(DLL_FILE_NAME_WITHOUT_EXT_64);
                    logger.info("zxagentpwd64 is exist and load succeed.");
                }
                // 动态库可以加载并且打印信息
                loadflag = true;
            }            
        }
        catch(Error ex)
        {
            // A missing library throws UnsatisfiedLinkError, which is an Error, so the class still
            // initializes and loadflag stays false.
            loadflag = false;
            logger.warn(ex.getMessage());
        }
    }

    private PasswordManagerAdapter()
    {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static PasswordManagerAdapter getInstance()
    {
        if (adapter == null)
            adapter = new PasswordManagerAdapter();
        return adapter;
    }


   /**
	* 根据IP和用户名获取主机上的加密密码
	* 
	* @param hostIP
	* @param userName
	* 
	* @return results 结果  长度为2 第一个 0 成功  非0 失败 第二个 密码
	*/    
   public native String[] getOSPasswordByIP(String hostIP, String userName);
   /**
	* 根据主机类型和网元版本 IP 获取主机上的加密密码
	* 
	* @param moduleID 主机的项目号
	* @param postflag 主备标志
	* @param hostIP
	* 
	* @return results 结果  长度为2 第一个 0 成功  非0 失败 第二个 密码
	*/   
   public native String[] getOSPasswordByModule(byte moduleID, byte postflag, String hostIP);
   
   /**
	* 根据数据库类型，IP，用户名获取数据库上的密码
	* 
	* @param hostIP
	* @param DBType
	* @param userName
	* 
	* @return results 结果  长度为2 第一个 0 成功  非0 失败 第二个 密码
	*/ 
   public native String[] getDBPassword(String hostIP, byte DBType, String userName);
   
   /**
	* 获取主机上当前机器的密码模式标志
	* 
	* 
	* @return 0：使用传统模式  1：表示使用新的密码管理 -1：某种意义上说，可以认为是传统模式
	*/ 
   public native byte getPwdModeFlag();
   
   /**
	* 获取主机上当前机器的密码模式标志
	* 
	* 
	* @return 0：使用传统模式  1：表示使用新的密码管理 -1：某种意义上说，可以认为是传统模式
	*/ 
    public byte getCurPwdModeFlag()
	{
    	logger.info("getCurPwdModeFlag method is start.");
        byte res = 0;
        try
        {
            // Without the library this native call throws UnsatisfiedLinkError, which is caught
            // below and reported as -1, the same as a failed call.
            res = this.getPwdModeFlag();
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
        
        logger.info("PwdModeFlag is "+ res);
        logger.info("getCurPwdModeFlag method is end.");
        
        return res;
	}
    
    public static String[] getIPByDBurl(String DBUrl)
    {
         String[] IPAndDBType = new String[2];
         String hostIP = "-1";
         String dbType = "-1";
         
         DBUrl = DBUrl.trim();

         logger.info("DBUrl:" + DBUrl);

         // The type is found by substring on the lowercased URL, but the prefix is cut by a fixed
         // length, so the URL must begin with exactly that prefix.
         if(DBUrl.toLowerCase().indexOf("sqlserver") > -1)  //sqlserver
         {
           dbType = "0";
           hostIP = DBUrl.substring("jdbc:microsoft:sqlserver://".length(), DBUrl.length());
         }
         else if(DBUrl.toLowerCase().indexOf("sybase") > -1)   //sybase
         {
           dbType = "1";
           hostIP = DBUrl.substring("jdbc:sybase:Tds:".length(), DBUrl.length());
         }
         else if(DBUrl.toLowerCase().indexOf("oracle") > -1)    //oracle
         {
            dbType = "3";
            hostIP = DBUrl.substring("jdbc:oracle:thin:@".length(), DBUrl.length());
         }
         else if(DBUrl.toLowerCase().indexOf("xbase") > -1)    //xbase
         {
            dbType = "4";
            hostIP = DBUrl.substring("jdbc:xbase:".length(), DBUrl.length());
         }
         else
         {
           logger.info(DBUrl + " not supported.");
         }

         hostIP = hostIP.split(":")[0];
         IPAndDBType[0] = dbType;
         IPAndDBType[1] = hostIP;
         return IPAndDBType;
    }
    
    
    /*
     *使用密码管理模块获取数据库的加密密码，并返回明文
     *参数说明：
     *    hostIP(String): 数据库所在主机IP号
     *    DBType(String): 数据库类型，0：Sqlserver，1：Sybase，3：ORACLE，4：Xbase
     *    userName(String): 数据库帐户，如SA  ZXCFG等
     *
     *返回值（String）：数据库的明文密码
     */
    public synchronized static String getDBPasswordByzxagentpwd(String hostIP,String DBType,String userName)
    {
        logger.info("begin getDBPasswordByzxagentpwd().");
        // The method is synchronized, so no other call can change this flag before it is read
        // below.
        pswflag = false;
        String password = null;
        byte type = -1;
        // Type strings that are not recognized map to -1 and skip the native call.
        type = getDBType(DBType);

        if(type != -1)
        {
            try
            {
                PasswordManagerAdapter pwdAdapter = PasswordManagerAdapter.getInstance();
                // When the first element is the string 0, the second element is the password; any
                // other status leaves password null.
                String[] results = pwdAdapter.getDBPassword(hostIP, type, userName);
                logger.info("results[0]:" + results[0]);
                if(results[0].equals("0"))
                {
                    password = results[1];
                    pswflag = true;
                }
                else
                {
                    logger.info("failed to get password by zxagentpwd");
                }
            }
            catch(Error e)
            {
                logger.error(e.getMessage());
            }
            catch(Exception ex)
            {
                logger.error(ex.getMessage());
            }
        }
        else
        {
            logger.info("DBType is -1.");
        }

        // Logs the host, user and type but not the password.
        logger.info("hostIP:" + hostIP + ",userName:" + userName + ",DBType:" + DBType + "pswflag:" + pswflag);

        if(!pswflag)
        {
           logger.info("native method called dynamic library error.");
        }

        logger.info("end getDBPasswordByzxagentpwd().");
        return password;
    }
    /**
     * Accepts only the exact strings 0, 1, 3 and 4, the codes getIPByDBurl produces; any other
     * string, such as -1, gives -1.
     */
    private static byte getDBType(String DBType)
    {
    	byte type = -1;
        if(DBType.equals("0"))
        {
            //sqlserver
            type = 0;
        }
        else if(DBType.equals("1"))
        {
            //sybase
            type = 1;
        }
        else if(DBType.equals("3"))
        {
            //oracle
            type = 3;
        }
        else if(DBType.equals("4"))
        {
            //xbase
            type = 4;
        }
    	return type;
    }
    
    /**
     * 获取操作系统账号的明文密码
     * @param ip 主机的IP地址
     * @param username 主机的账号
     * @return String 主机的密码明文
     */
	public String getOSPassWord(String ip, String username)
	{
		// Checks loadflag first and returns null without native code when the library is missing;
		// only Exception is caught, so an Error propagates.
		if(loadflag)
		{
			try
			{
				String[] str=getOSPasswordByIP(ip, username);
				if("0".equals(str[0]))
				{
					return str[1];
				}
				logger.debug("getOSPassWord arr[0]="+str[0]);
			}
			catch(Exception e)
			{
				logger.error(e);
			}
			
		}
		logger.debug("getOSPassWord PasswordManagerAdapter.loadflag="+PasswordManagerAdapter.loadflag);
		return null;
	}

    /**
     * Prints the mode flag, and only when it is 1 looks up the OS password for the IP and user
     * given as the first two arguments.
     */
    public static void main(String[] args) throws Exception{


        System.out.println(loadflag);
        PasswordManagerAdapter obj = PasswordManagerAdapter.getInstance();
        byte modeFlag = obj.getPwdModeFlag();
        System.out.println("0:使用传统模式 1:表示使用新的密码管理 -1:某种意义上说，可以认为是传统模式");
        System.out.println("modeFlag:"+modeFlag);
        if( modeFlag == 1 )
        {
        	String ip = args[0];
        	String username = args[1];
        	System.out.println("ip:" + ip);
            System.out.println("username:" + username);
        	String[] results = getInstance().getOSPasswordByIP(ip, username);
        	System.out.println("返回一个长度为2的数组，第一位是成功失败标志 0:表示成功 非0:表示失败  第二位是返回的明文密码");
        	System.out.println("results[0]:" + results[0]);          
            System.out.println("results[1]:" + results[1]);
       
        }
       
    }
}
