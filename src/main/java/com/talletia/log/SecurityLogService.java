/*
 * Static front for security-related logging. Each info call first ensures the private instance
 * exists, whose constructor runs LogFileInit when log4j is not configured or the log path is
 * missing. The text then goes to a DebugPrnService obtained under this class's name.
 */
package com.talletia.log;

import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.log.DebugPrnService;

public class SecurityLogService {
    //安全相关日志服务类实例
    private static SecurityLogService logService=null;
    
    /**
     * 
     * 功能描述: 构造方法
     *
     */
    private SecurityLogService(){
        if (!LogConst.IF_CONFIG_LOG4J || !LogConst.IF_LOG_PATHEXIST)
            new LogFileInit();
    }
    
    /**
     * 
     * 功能描述: 返回安全相关日志服务类实例
     * @return SecurityLogService logService
     *
     */
    private static SecurityLogService getInstance(){
    	if (logService==null){
    		logService = new SecurityLogService();
    	}
    	return logService;
    }

    private static DebugPrnService debugPrn = ServiceAccess.getDebugPrnService("com.talletia.log.SecurityLogService");
    
	/**
	 * 
	 * 功能描述: 记录具体的安全相关日志信息
	 * @param secuInfo String,具体的安全相关日志信息
	 * 
	 */
    public static void info(String secuInfo){
    	getInstance();
    	debugPrn.info(secuInfo);
    }
}
