/*
 * Static front for system logging. Each info call first ensures the private instance exists, whose
 * constructor runs LogFileInit when log4j is not configured or the log path is missing. The text
 * then goes to a DebugPrnService obtained under this class's name.
 */
package com.talletia.log;

import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.log.DebugPrnService;

/**
 * 
 * 说明：系统日志服务类
 */
public class SystemLogService {
    //系统日志服务类实例
    private static SystemLogService logService=null;
    
    /**
     * 
     * 功能描述: 构造方法
     *
     */
    private SystemLogService(){
        if (!LogConst.IF_CONFIG_LOG4J || !LogConst.IF_LOG_PATHEXIST)
            new LogFileInit();
    }
    
    /**
     * 
     * 功能描述: 返回系统日志服务类实例
     * @return SystemLogService logService
     */
    private static SystemLogService getInstance(){
    	if (logService==null){
    		logService = new SystemLogService();
    	}
    	return logService;
    }
    
    private static DebugPrnService debugPrn = ServiceAccess.getDebugPrnService("com.talletia.log.SystemLogService");
    
	/**
	 * 
	 * 功能描述: 记录具体的系统日志信息
	 * @param sysInfo String,具体的系统日志信息
	 * 
	 */
    public static void info(String sysInfo){
    	getInstance();
    	debugPrn.info(sysInfo);
    }
}
