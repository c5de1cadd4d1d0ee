/*
 * Static front for operation-record logging. Each info call first ensures the private instance
 * exists, whose constructor runs LogFileInit when log4j is not configured or the log path is
 * missing. The text then goes to a DebugPrnService obtained under this class's name.
 */
package com.talletia.log;

import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.log.DebugPrnService;

public class OperationLogService {
    //操作记录日志服务类实例
    private static OperationLogService logService=null;
    
    /**
     * 
     * 功能描述: 构造方法
     *
     */
    private OperationLogService(){
        if (!LogConst.IF_CONFIG_LOG4J || !LogConst.IF_LOG_PATHEXIST)
            new LogFileInit();
    }
    
    /**
     * 
     * 功能描述: 返回操作记录日志服务类实例
     * @return OperationLogService logService
     *
     */
    private static OperationLogService getInstance(){
    	if (logService==null){
    		logService = new OperationLogService();
    	}
    	return logService;
    }

    private static DebugPrnService debugPrn = ServiceAccess.getDebugPrnService("com.talletia.log.OperationLogService");
    
	/**
	 * 
	 * 功能描述: 记录具体的操作记录日志
	 * @param operInfo String,具体的操作记录信息
	 * 
	 */
    public static void info(String operInfo){
    	getInstance();
    	debugPrn.info(operInfo);
    }

}
