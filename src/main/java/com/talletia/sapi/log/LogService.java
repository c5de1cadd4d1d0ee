package com.talletia.sapi.log;

import com.talletia.log.data.OperLogData;
import com.talletia.log.data.SecuLogData;
import com.talletia.log.data.SysLogData;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The null ambiguity also applies within this interface. writeRuntimeLog(level, null, obj) matches
 * both the String and the String[] overloads, so the null needs a cast. The writeOperateLog
 * methods take an int staff id, which LogContainer holds as a long.
 */
public interface LogService {

    /**
     * These values are the logType codes. LogContainer uses -1 when no type is set.
     */
    public static final int OPERATE_TYPE = 0;
    public static final int RUNTIME_TYPE = 1;
    public static final int ALARM_TYPE = 2;

    /**
     * @return boolean r. if true, the operate log will be written in configed condition.
     */
    public boolean getOperateLogIsOn();

    /**
     * @param isOn  the swithc of operate log. if true, the log will be written.
     */
    public void setOperateLogIsOn(boolean isOn);

    /**
     * @return boolean r. if true, the runtime log will be written in configed condition.
     */
    public boolean getRuntimeLogIsOn();

    /**
     * @param isOn the swithc of runtime log. if true, the log will be written.
     */
    public void setRuntimeLogIsOn(boolean isOn);

    /**
     * @return boolean r. if true, writes alarm log in configed condition;or else not write alarm log.
     */
    public boolean getAlarmLogIsOn();

    /**
     * @param isOn if true, writes alarm log,or else not write alarm log.
     */
    public void setAlarmLogIsOn(boolean isOn);

    /**
     * Writing operate log,result is 0.
     * @param argLogObj the object include log content. detail contents depend on implements.
     * @param argStaffId the user who acticated the operation.
     * @param argStaffName the name of user.
     * @param argTypeId the operate type id.
     * @param argServiceKey the project where log belongs to.
     */
    public void writeOperateLog(Object argLogObj, int argStaffId, String argStaffName, int argTypeId, String argServiceKey);

    /**
     * Writing operate log.
     * @param argLogObj the object include log content. detail contents depend on implements.
     * @param argStaffId the user who acticated the operation.
     * @param argStaffName the name of user.
     * @param argTypeId the operate type id.
     * @param argServiceKey the project where log belongs to.
     * @param result about this operation.
     */
    public void writeOperateLog(Object argLogObj, int argStaffId, String argStaffName, int argTypeId, String argServiceKey, String result);

    /**
     * Writing runtime log in configed level.
     * @param logObject the object include log content. detail contents depend on implements.
     */
    public void writeRuntimeLog(Object logObject);

    /**
     * Writing runtime log in configed level.
     * @param logObject the object include log content. detail contents depend on implements.
     * @param logLevel the level of current log.
     */
    public void writeRuntimeLog(int logLevel, Object logObject);

    /**
     * Writing runtime log in configed level.
     * @param logObject the object include log content. detail contents depend on implements.
     * @param logLevel the level of current log.
     * @param application the name of application which log belongs to.
     */
    public void writeRuntimeLog(int logLevel, String application, Object logObject);

    /**
     * Writing runtime log in configed level.
     * @param logObject the object include log content. detail contents depend on implements.
     * @param logLevel the level of current log.
     * @param application the name of application which log belongs to.
     * @param project the name of project which log belongs to.
     */
    public void writeRuntimeLog(int logLevel, String application, String project, Object logObject);

    /**
     * Writing runtime log in configed level.
     * @param logObject the object include log content. detail contents depend on implements.
     * @param logLevel the level of current log.
     * @param application the name of application which log belongs to.
     * @param project the name of project which log belongs to.
     * @param hostIP the ip of host.
     */
    public void writeRuntimeLog(int logLevel, String application, String project, String hostIP, Object logObject);

    /**
     * Writing runtime log only when all parts setted is not null and same to what configed.
     * @param logLevel the level of current log.
     * @param params the parts of the log which are checked against the configuration.
     * @param logObj the object include log content. detail contents depend on implements.
     */
    public void writeRuntimeLog(int logLevel, String[] params, Object logObj);

    /**
     * Writing the alarm only when the configuration allows the alarm log.
     * @param argLogObj the object include log content. detail contents depend on implements.
     */
    public void writeAlarmLog(Object argLogObj);

    /**
     * @param typeId the log type id.
     * @param startTime the start time of the log.
     * @param endTime the end time of the log.
     * @param queryKey key work of query
     * @return Collection
     */
    public Collection queryLogContent(long typeId, java.sql.Timestamp startTime,java.sql.Timestamp endTime,String queryKey);

    /**
     * Generate the log to a special file which include the information of the log.
     * @param logType the type of log;see the static variant for detail
     * @param logContent the information of the log. the keys of the map depends on
     * the type of the log.
     * @return true if succeed otherwhile false
     */
    public boolean insertLogToFile(int logType, HashMap logContent);

    /**
     * The insert*ToFile methods report failure by returning false rather than by throwing.
     */
    public boolean insertOperLogToFile(OperLogData operLogData);

    public boolean insertSecuLogToFile(SecuLogData secuLogData);

    public boolean insertSysLogToFile(SysLogData sysLogData);

    /**
     * A null fourth argument matches both this method and the Map overload below, so the call is
     * ambiguous and needs a cast.
     */
    public boolean insertDefaultSuccOperLogToFile(String staffName, int typeId, String serviceKey, String hostAddr, String result);

    /**
     * A null fourth argument is ambiguous between this method and the Map overload that also takes
     * six arguments.
     */
    public boolean insertDefaultFailOperLogToFile(String staffName, int typeId, String serviceKey, String hostAddr, String result, String errorMsg);

    /**
     * The parameter takes java.util.Date, so a java.sql.Timestamp such as LogContainer's
     * createTime can be passed directly.
     */
    public boolean insertDefaultSysLogToFile(String staffName, String serviceKey, String hostAddr, String level, String content, Date createTime);

    public boolean insertDefaultSecuLogToFile(String staffName, String serviceKey, String hostAddr, String level, String content, String result);

    /**
     * This overload takes a Map in the fourth position where the other overload takes a String. A
     * null there needs a cast to choose between them.
     */
    public boolean insertDefaultFailOperLogToFile(String staffName, int typeId, String serviceKey, Map logContent, String hostAddr, String result);

    /**
     * A null third argument matches both this Map overload and the String staffName overload, so
     * it needs a cast.
     */
    public boolean insertDefaultISMPFailOperLogToFile(int typeId,String serviceKey,Map params,String resultStr,String hostAddr);

    public boolean insertDefaultISMPFailOperLogToFile(int typeId,String serviceKey,String staffName,String resultStr,String hostAddr);

    /**
     * The same Map versus String ambiguity for a null third argument applies to this pair.
     */
    public boolean insertDefaultISMPSuccOperLogToFile(int typeId,String serviceKey,Map params,String hostAddr);

    public boolean insertDefaultISMPSuccOperLogToFile(int typeId,String serviceKey,String staffName,String hostAddr);

    /**
     * The time parameter is a java.util.Date, so a java.sql.Timestamp is accepted as well.
     */
    public boolean insertDefaultISMPSysLogToFile(String staffName,String name,String hostAddr,String status,java.util.Date time);

    public boolean insertDefaultSuccOperLogToFile(String staffName, int typeId, String serviceKey, Map logContent, String hostAddr);

    /**
     * This is a plain method with no checked exception, unlike NotifyService.initConsumer.
     */
    public void initConsumer();
}
