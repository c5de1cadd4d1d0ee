/*
 * Implements the log service in two halves. Per-service-key instances pack operate, runtime and
 * alarm entries into LogContainer objects and send them asynchronously through a JMS producer. The
 * insert*ToFile methods format operation, security and system records as single text lines and
 * hand them to the matching file logger, looking up a command code's source and description in a
 * dictionary table cached in the static vect on first use. queryLogContent reads back the current
 * month's operation table through the connection pool, and the private *toDB methods parse a
 * monthly log file line by line into the matching XLOG_ table for the month taken from the file
 * name. Failures are mostly caught, logged through CommonLogService and reported as false or an
 * empty result instead of being thrown.
 */
package com.talletia.log;

import com.talletia.log.data.OperLogData;
import com.talletia.log.data.SecuLogData;
import com.talletia.log.data.SysLogData;
import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.ServiceAccessException;
import com.talletia.sapi.db.ConnectionPool;
import com.talletia.sapi.jms.JmsMsgException;
import com.talletia.sapi.jms.JmsProducerService;
import com.talletia.sapi.log.LogContainer;
import com.talletia.sapi.log.LogService;
import com.talletia.zxywpub.ConnectionPoolImpl;
import com.talletia.zxywpub.DateUtil;
import com.talletia.zxywpub.LogUtil;
import com.talletia.zxywpub.OperInfoThreadUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Instances are normally obtained through getInstance, one per service key; that key is written
 * into every container this instance fills and names the operation table that queryLogContent
 * reads.
 */
public class LogImpl implements LogService {
    /**
     * Keyed by service key and filled only by getInstance. The synchronized wrapper makes single
     * get and put calls thread-safe, while the synchronized getInstance keeps its
     * check-then-insert step atomic, so a key never ends up with two instances.
     */
    public static Map logMap = Collections.synchronizedMap(new HashMap());

    // 日志字典数据
    public static Vector vect = null;

    /**
     * Set only by the keyed constructor; it stays null for instances made with the public
     * no-argument constructor.
     */
    private String serviceKey;

    /**
     * Switches reported and changed through the getter and setter pairs below; all three start as
     * true for each new instance.
     */
    private boolean isOperateOn = true;

    private boolean isRuntimeOn = true;

    private boolean isAlarmOn = true;

    private boolean isProcessAlone;

    /**
     * Looked up once in the keyed constructor and used by the runtime and alarm writers; it
     * remains null if that lookup fails or if the no-argument constructor was used.
     */
    private JmsProducerService jmsProducerService = null;

    /**
     * Source tag passed to CommonLogService with each error logged from this class.
     */
    private static String CLASS_NAME = "com.talletia.log.LogImpl";

    /**
     * Replaced by the pool from ServiceAccess at the start of each query or file import, so no
     * method here reads it before assigning it.
     */
    private ConnectionPool pool = null;

    /**
     * Leaves serviceKey and the producer null; getInstance does not use this constructor.
     */
    public LogImpl() {
    }

    /**
     * Construct log service.
     * 
     * @param pServiceKey
     *            String: service key words
     */
    private LogImpl(String pServiceKey) {
        serviceKey = pServiceKey;
        try {
            // A lookup failure is logged but not rethrown, so the instance is still created and
            // cached by getInstance; later runtime and alarm writes through it then fail inside
            // their own try blocks.
            this.jmsProducerService = ServiceAccess.getJmsProducerService("log");
        } catch (ServiceAccessException e) {
            CommonLogService.error(CLASS_NAME, e.getMessage());
        }
    }

    /**
     * Get instance of this class according to service key words. If no instance exists for this key, then create a new
     * one.
     * 
     * @return A instance of this class of one kind of service key.
     * @param pServiceKey
     *            String
     */
    public static synchronized LogService getInstance(String pServiceKey) {
        // Example: the first call with "abc" finds nothing, builds an instance and stores it under
        // "abc"; every later call with "abc" returns that same object, while a call with "xyz"
        // gets a separate one.
        LogService instance = (LogService) logMap.get(pServiceKey);
        if (instance == null) {
            instance = new LogImpl(pServiceKey);
            logMap.put(pServiceKey, instance);
        }

        return instance;
    }

    /**
     * Get operate log active status, return true if active, otherwise return false.
     * 
     * @return Active status of operate log.
     */
    @Override
    public boolean getOperateLogIsOn() {
        return this.isOperateOn;
    }

    /**
     * Set operate log active status, set as true if active, or set as false.
     */
    @Override
    public void setOperateLogIsOn(boolean onOff) {
        this.isOperateOn = onOff;
    }

    /**
     * Get runtime log active status, return true if active, otherwise return false.
     * 
     * @return Active status of runtime log
     */
    @Override
    public boolean getRuntimeLogIsOn() {
        return this.isRuntimeOn;
    }

    /**
     * Set runtime log active status, set as true if active, or set as false.
     */
    @Override
    public void setRuntimeLogIsOn(boolean onOff) {
        this.isRuntimeOn = onOff;
    }

    /**
     * Get alarm log active status, return true if active, otherwise return false.
     * 
     * @return Active status of alarm log
     */
    @Override
    public boolean getAlarmLogIsOn() {
        return this.isAlarmOn;
    }

    /**
     * Set alarm log active status, set as true if active, or set as false.
     */
    @Override
    public void setAlarmLogIsOn(boolean onOff) {
        this.isAlarmOn = onOff;
    }

    /**
     * Write operation log.
     * 
     * @param pOperDetail
     *            Object: The content of log
     * @param pOperatorCode
     *            int: Operator code
     * @param pOperatorName
     *            String: Operator name
     * @param pOperatorType
     *            int: Operator type
     * @param pIPAddress
     *            String: IP address
     * @param pResult
     *            String: Operation result
     */
    @Override
    public void writeOperateLog(Object pOperDetail, int pOperatorCode, String pOperatorName, int pOperatorType,
            String pIPAddress, String pResult) {
        // pOperatorCode goes in as the staff id and pOperatorType as the type id; because the log
        // type is OPERATE_TYPE, fillLogContainer leaves the log code at the container's default.
        LogContainer data = null;

        // Fill log content.
        data = fillLogContainer(pOperDetail, pOperatorType, pOperatorName, pOperatorCode, OPERATE_TYPE,
                pIPAddress, null, pResult);

        try {
            // Unlike the other writers, this looks the producer up on every call instead of using
            // the cached field, so it does not depend on the constructor's lookup having
            // succeeded; a lookup or send failure is only logged and the entry is dropped.
            ServiceAccess.getJmsProducerService("log").asend(data);
        } catch (Exception e) {
            CommonLogService.error(CLASS_NAME, e.getMessage());
        }
    }

    @Override
    public void writeOperateLog(Object pOperDetail, int pOperatorCode, String pOperatorName, int pOperatorType,
            String pIPAddress) {
        // Fills in "0" as the result when the caller gives none.
        writeOperateLog(pOperDetail, pOperatorCode, pOperatorName, pOperatorType, pIPAddress, "0");
    }

    /**
     * Write runtime log.
     * 
     * @param pRuntimeDetail
     *            Object: Runtime log content
     */
    @Override
    public void writeRuntimeLog(Object pRuntimeDetail) {
        // Uses -1 for both operator type and operator id, so staff id, type id and log code of the
        // container all become -1.
        LogContainer data = null;

        // Fill log content.
        data = fillLogContainer(pRuntimeDetail, -1, null, -1, RUNTIME_TYPE, null, null, null);

        try {
            // If the constructor's lookup failed, this field is null and the resulting
            // NullPointerException lands in the catch below, so the entry is dropped with only an
            // error log.
            this.jmsProducerService.asend(data);
        } catch (Exception e) {
            CommonLogService.error(CLASS_NAME, e.getMessage());
        }
    }

    /**
     * Write runtime log.
     * 
     * @param pCode
     *            int: Code number
     * @param pRuntimeDetail
     *            Object: Runtime log content
     */
    @Override
    public void writeRuntimeLog(int pCode, Object pRuntimeDetail) {
        // An empty parameter string still yields a one-element array holding "", not an empty
        // array.
        writeRuntimeLog(pCode, "", pRuntimeDetail);
    }

    /**
     * Write runtime log.
     * 
     * @param pCode
     *            int: Code number
     * @param pParam
     *            String: Parameter string
     * @param pRuntimeDetail
     *            Object: Runtime log content
     */
    @Override
    public void writeRuntimeLog(int pCode, String pParam, Object pRuntimeDetail) {
        // Each fixed-arity overload wraps its strings in an array and funnels into the array
        // version, which does the actual send.
        writeRuntimeLog(pCode, new String[] { pParam }, pRuntimeDetail);
    }

    /**
     * Write runtime log.
     * 
     * @param pCode
     *            int: Code number
     * @param pParam1
     *            String: Parameter1 string
     * @param pParam2
     *            String： Parameter2 string
     * @param pRuntimeDetail
     *            Object: Runtime log content
     */
    @Override
    public void writeRuntimeLog(int pCode, String pParam1, String pParam2, Object pRuntimeDetail) {
        writeRuntimeLog(pCode, new String[] { pParam1, pParam2 }, pRuntimeDetail);
    }

    /**
     * Write runtime log.
     * 
     * @param pCode
     *            int: Code number
     * @param pParam1
     *            String: Parameter1 string
     * @param pParam2
     *            String: Parameter2 string
     * @param pParam3
     *            String: Parameter3 string
     * @param pRuntimeDetail
     *            Object: Runtime log content
     */
    @Override
    public void writeRuntimeLog(int pCode, String pParam1, String pParam2, String pParam3, Object pRuntimeDetail) {
        writeRuntimeLog(pCode, new String[] { pParam1, pParam2, pParam3 }, pRuntimeDetail);
    }

    /**
     * Write runtime log.
     * 
     * @param pCode
     *            int: Code number
     * @param pParamArray String: Parameter strings
     * @param pRuntimeDetail Object: Runtime log content
     */
    @Override
    public void writeRuntimeLog(int pCode, String[] pParamArray, Object pRuntimeDetail) {
        // pCode goes into the operator-id slot; since the type is RUNTIME_TYPE, fillLogContainer
        // copies it to both staffId and logCode. Example: code 1005 with params {"a","b"} gives
        // staffId 1005, logCode 1005, typeId -1 and params {"a","b"}, with null host, name and
        // result.
        LogContainer data = null;

        // Fill log content.
        data = fillLogContainer(pRuntimeDetail, -1, null, pCode, RUNTIME_TYPE, null, pParamArray, null);

        try {
            this.jmsProducerService.asend(data);
        } catch (Exception e) {
            CommonLogService.error(CLASS_NAME, e.getMessage());
        }
    }

    /**
     * Write alarm log.
     * 
     * @param pAlarmDetail
     *            Object: Alarm log content
     */
    @Override
    public void writeAlarmLog(Object pAlarmDetail) {
        // Same shape as the detail-only runtime writer but tagged ALARM_TYPE; staff id and log
        // code are both -1.
        LogContainer data = null;

        // Fill log content.
        data = fillLogContainer(pAlarmDetail, -1, null, -1, ALARM_TYPE, null, null, null);

        try {
            this.jmsProducerService.asend(data);
        } catch (Exception e) {
            CommonLogService.error(CLASS_NAME, e.getMessage());
        }
    }

    /**
     * Fill log content container.
     * 
     * @param pLogDetail
     *            Object: Log detail
     * @param pOperType
     *            int: Operation type
     * @param pOperName
     *            String: Operator name
     * @param pOperID
     *            int: Operator code
     * @param pLogType
     *            int: Log type
     * @param pIPAddress
     *            String: IP address
     * @param pParamArray
     *            String[]
     * @return a log information container
     */
    public LogContainer fillLogContainer(Object pLogDetail, int pOperType, String pOperName, int pOperID, int pLogType,
            String pIPAddress, String[] pParamArray, String pResult) {
        // Builds a fresh container on each call and validates nothing, so nulls and -1
        // placeholders pass straight through to the setters.
        LogContainer data = new LogContainer();
        data.setServiceKey(serviceKey);
        data.setLogObj(pLogDetail);
        data.setTypeId(pOperType);
        // The creation time is the moment of filling, which is before the asynchronous send.
        data.setCreateTime(new Timestamp(Calendar.getInstance().getTimeInMillis()));
        data.setLogType(pLogType);
        data.setStaffId(pOperID);
        // Only runtime and alarm entries get a log code, copied from the same pOperID that fills
        // staffId; operate entries leave it at the container's default.
        if (pLogType != OPERATE_TYPE) {
            // 运行日志和告警日志的日志号
            data.setLogCode(pOperID);
        }
        data.setStaffName(pOperName);
        data.setHostAddr(pIPAddress);
        data.setParams(pParamArray);
        data.setResult(pResult);
        return data;
    }

    /**
     * 查询log内容
     *@param operateId:操作员 为负数表示过滤掉该条件
     *@param startTime:开始时间（如果为null，则没有开始时间） 
     *@param endTime:结束时间（如果为null，则没有结束时间）
     *@param result:操作结果
     *
     *@return Collection<LogContainer> 
     **/
    @Override
    public Collection queryLogContent(long operateId, Timestamp startTime, Timestamp endTime, String result) {
        // Always returns a list: empty when nothing matches or the query fails, and holding the
        // rows already converted if a later row fails.
        Collection resultList = new ArrayList();
        GregorianCalendar time = new GregorianCalendar();
        // Calendar.MONTH counts from 0, hence the +1, and the month is zero-padded to two digits.
        // Example: in March MONTH is 2, date becomes 3 and sDate "03", so service key "abc" reads
        // table oper_abc_log03.
        int date = time.get(Calendar.MONTH) + 1;
        String sDate = null;
        if (date < 10) {
            sDate = "0" + date;
        } else {
            sDate = "" + date;
        }
        // Only the current month's table is read, whatever startTime and endTime are; the "where
        // 1=1" lets every filter below start with " and".
        StringBuffer sql = new StringBuffer("select * from oper_" + this.serviceKey + "_log" + sDate + " where 1=1");
        ArrayList l = new ArrayList();
        // A negative operateId drops the operator filter; 0 and above is added as a Long value.
        if (operateId >= 0) {
            sql.append(" and operid=?");
            l.add(new Long(operateId));
        }
        // One-sided bounds are exclusive (< or >), while two bounds use BETWEEN, which includes
        // both ends; when both are null no time filter is added at all.
        if (startTime == null && endTime != null) {
            sql.append(" and opertime <?");
            l.add(endTime);
        }
        if (startTime != null && endTime == null) {
            sql.append(" and opertime >?");
            l.add(startTime);
        }
        if (startTime != null && endTime != null) {
            sql.append(" and (opertime between ? and ?)");
            l.add(startTime);
            l.add(endTime);
        }
        // A null result disables the result filter; an empty string still filters on an empty
        // result.
        if (result != null) {
            sql.append(" and result=?");
            l.add(result);
        }
        try {
            this.pool = ServiceAccess.getConnectionPool();

            // The values in l were added in the same order as the ? markers appended above, and
            // are handed over together with the SQL text.
            String sqlResult = this.pool.sqlBind(sql.toString(), l.toArray());
            Vector vector = pool.doQuery("scp1", sqlResult);
            for (int i = 0; i < vector.size(); i++) {
                Hashtable hash = (Hashtable) vector.get(i);
                LogContainer log = new LogContainer();
                // Only four columns are mapped: opertype becomes the log code, opername the staff
                // name, decription the log object and opertime the creation time. A null column
                // makes toString throw, which ends the scan through the catch.
                log.setLogCode(new Integer(hash.get("opertype").toString()));
                log.setStaffName(hash.get("opername").toString());
                log.setLogObj(hash.get("decription").toString());
                String create_time = hash.get("opertime").toString();
                // Timestamp.valueOf accepts only the yyyy-[m]m-[d]d hh:mm:ss[.f...] form, so the
                // text returned for opertime must match it or the catch ends the scan.
                log.setCreateTime(Timestamp.valueOf(create_time));
                resultList.add(log);
            }
        } catch (Exception e) {
            CommonLogService.error(CLASS_NAME, e.getMessage());
        }
        return resultList;

    }

    /**
     * Starts the log consumer as a standalone process; the endless hourly sleep only keeps the JVM
     * alive, and a start-up failure or interruption is printed and ends main.
     */
    public static void main(String args[]) {
        try {
            LogService log = ServiceAccess.getLogService();
            log.initConsumer();
            CommonLogService.info(CLASS_NAME, "Log consumer service start!");
            //Delay
            while (true) {
                Thread.sleep(60 * 60 * 1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Writes one record from loose map entries: type 3 is an operation record, 1 security, 2
     * system, and any other type returns false with nothing written. Each record is one line made
     * of "<LOG_BEGIN>", then WS_ key=value pairs joined by "&@", then "<LOG_END>". A missing
     * required key makes toString throw, and a value of the wrong type makes a Date cast throw;
     * the catch turns either into false.
     */
    @Override
    public boolean insertLogToFile(int type, HashMap map) {
        boolean result = false;
        StringBuffer logContent = new StringBuffer("");
        try {
            // The dictionary is loaded on the first operation record that finds vect null and is
            // shared by all instances afterwards; if loading fails, vect stays null and the next
            // operation record tries again.
            if (type == 3) {
                if (vect == null)
                    vect = queryLogDictionary();
                // cmdcode is required; its text is matched against the dictionary's cmd_id, giving
                // a source and a description, or a single space for both when no row matches.
                String[] descript = getLogDictByID(map.get("cmdcode").toString());
                logContent.append("<LOG_BEGIN>");
                logContent.append("WS_LOGDATE=");
                // logdate is cast to Date, so a value of any other type reaches the catch and the
                // method returns false.
                logContent.append(DateUtil.toDateOfMilliSecond((Date) map.get("logdate")));
                logContent.append("&@WS_SERVICE_KEY=");
                // A missing or blank servicekey is written as "all".
                if (map.get("servicekey") == null || "".equals(map.get("servicekey").toString().trim())) {
                    logContent.append("all");
                } else {
                    logContent.append(map.get("servicekey").toString());
                }
                logContent.append("&@WS_CMDCODE=");
                logContent.append(map.get("cmdcode").toString());
                logContent.append("&@WS_SOURCE=");
                logContent.append(descript[0]);
                logContent.append("&@WS_DESCRIPTIONINFO=");
                logContent.append(descript[1]);
                logContent.append("&@WS_USERNAME=");
                // A blank or missing username falls back to the operator info held for the current
                // thread; if that lookup throws, the field is written empty.
                Object userName = map.get("username");
                if (userName == null || "".equals(userName.toString().trim())) {
                    try {
                        userName = String.valueOf(OperInfoThreadUtil.getOperInfo());
                    } catch (Exception ee) {
                        CommonLogService.error(CLASS_NAME, "get operid error~~~~~~~~~~~~~");
                        userName = "";
                    }
                }
                logContent.append(userName);
                logContent.append("&@WS_ISSUCCESS=");
                // issuccess is required and trimmed; failreason below is optional and written
                // empty when absent.
                logContent.append(map.get("issuccess").toString().trim());
                logContent.append("&@WS_FAILREASON=");
                if (map.get("failreason") != null) {
                    logContent.append(map.get("failreason").toString());
                }
                logContent.append("&@WS_CLIENTIP=");
                // In this map-based writer the client IP always comes from the current thread and
                // no IP is read from the map; a failed lookup writes it empty.
                String clientIP = null;
                try {
                    clientIP = String.valueOf(OperInfoThreadUtil.getClientIp());
                } catch (Exception ee) {
                    CommonLogService.error(CLASS_NAME, "get clientIP error~~~~~~~~~~~~~");
                    clientIP = "";
                }
                logContent.append(clientIP);
                logContent.append("&@WS_LINKID=");
                if (map.get("linkid") != null) {
                    logContent.append(map.get("linkid").toString().trim());
                }
                logContent.append("&@WS_LOGRANK=");
                // Log rank defaults to "2" and connect mode to "1"; rank treats a blank string as
                // missing, whereas connect mode only treats null as missing.
                if (map.get("logrank") == null || "".equals(map.get("logrank").toString().trim())) {
                    logContent.append("2");
                } else {
                    logContent.append(map.get("logrank").toString());
                }
                logContent.append("&@WS_CONNECTMODE=");
                if (map.get("connectmode") != null) {
                    logContent.append(map.get("connectmode").toString().trim());
                } else {
                    logContent.append("1");
                }
                logContent.append("&@WS_RESERVED1=");
                if (map.get("reserved1") != null) {
                    logContent.append(map.get("reserved1").toString());
                }
                logContent.append("&@WS_RESERVED2=");
                if (map.get("reserved2") != null) {
                    logContent.append(map.get("reserved2").toString());
                }

                // A non-blank para is appended raw after "&@", so the caller's text must carry its
                // own key=value form; otherwise an empty "WS_PARA=" pair is written.
                if (map.get("para") != null && !"".equals(map.get("para").toString().trim())) {
                    logContent.append("&@");
                    logContent.append(map.get("para").toString());
                } else {
                    logContent.append("&@WS_PARA=");
                }
                logContent.append("<LOG_END>");
                OperationLogService.info(logContent.toString().trim());
            } else if (type == 1) {
                // Security records carry no command code, so the dictionary is neither loaded nor
                // consulted; opresult and operate are required keys.
                logContent.append("<LOG_BEGIN>");
                logContent.append("WS_LOGDATE=");
                logContent.append(DateUtil.toDateOfMilliSecond((Date) map.get("logdate")));
                logContent.append("&@WS_SERVICE_KEY=");
                if (map.get("servicekey") == null || "".equals(map.get("servicekey").toString().trim())) {
                    logContent.append("all");
                } else {
                    logContent.append(map.get("servicekey").toString());
                }
                logContent.append("&@WS_USERNAME=");
                Object userName = map.get("username");
                if (userName == null || "".equals(userName.toString().trim())) {
                    try {
                        userName = String.valueOf(OperInfoThreadUtil.getOperInfo());
                    } catch (Exception ee) {
                        CommonLogService.error(CLASS_NAME, "get operid error~~~~~~~~~~~~~");
                        userName = "";
                    }
                }
                logContent.append(userName);
                logContent.append("&@WS_CLIENTIP=");
                String clientIP = null;
                try {
                    clientIP = String.valueOf(OperInfoThreadUtil.getClientIp());
                } catch (Exception ee) {
                    CommonLogService.error(CLASS_NAME, "get clientIP error~~~~~~~~~~~~~");
                    clientIP = "";
                }
                logContent.append(clientIP);
                logContent.append("&@WS_OPRESULT=");
                logContent.append(map.get("opresult").toString());
                logContent.append("&@WS_OPERATE=");
                logContent.append(map.get("operate").toString());
                logContent.append("&@WS_PARA=");
                // Unlike operation records, para is written under a fixed WS_PARA key whether or
                // not it is present.
                if (map.get("para") != null) {
                    logContent.append(map.get("para").toString());
                }
                logContent.append("&@WS_CONNECTMODE=");
                if (map.get("connectmode") != null) {
                    logContent.append(map.get("connectmode").toString().trim());
                } else {
                    logContent.append("1");
                }
                logContent.append("&@WS_RESERVED1=");
                if (map.get("reserved1") != null) {
                    logContent.append(map.get("reserved1").toString());
                }
                logContent.append("&@WS_RESERVED2=");
                if (map.get("reserved2") != null) {
                    logContent.append(map.get("reserved2").toString());
                }
                logContent.append("<LOG_END>");
                SecurityLogService.info(logContent.toString().trim());
            } else if (type == 2) {
                // System records start with the end date, written as the plain toString text of
                // logenddate rather than through DateUtil as logstartdate is.
                logContent.append("<LOG_BEGIN>");
                logContent.append("WS_LOGENDDATE=");
                if (map.get("logenddate") != null) {
                    logContent.append(map.get("logenddate").toString());
                }
                logContent.append("&@WS_SERVICE_KEY=");
                if (map.get("servicekey") == null || "".equals(map.get("servicekey").toString().trim())) {
                    logContent.append("all");
                } else {
                    logContent.append(map.get("servicekey").toString());
                }
                logContent.append("&@WS_RANK=");
                // Rank defaults to "all" in this map-based writer, while insertSysLogToFile
                // defaults it to "1".
                if (map.get("rank") == null || "".equals(map.get("rank").toString().trim())) {
                    logContent.append("all");
                } else {
                    logContent.append(map.get("rank").toString());
                }
                logContent.append("&@WS_SOURCE=");
                if (map.get("source") != null) {
                    logContent.append(map.get("source").toString());
                }
                logContent.append("&@WS_TASKNAME=");
                if (map.get("taskname") != null) {
                    logContent.append(map.get("taskname").toString());
                }
                logContent.append("&@WS_DETAIL=");
                if (map.get("detail") != null) {
                    logContent.append(map.get("detail").toString());
                }
                logContent.append("&@WS_HOSTNAME=");
                // hostname is required here, and logstartdate is cast to Date just below.
                logContent.append(map.get("hostname").toString());
                logContent.append("&@WS_LOGSTARTDATE=");
                logContent.append(DateUtil.toDateOfMilliSecond((Date) map.get("logstartdate")));
                logContent.append("&@WS_LINKID=");
                if (map.get("linkid") != null) {
                    logContent.append(map.get("linkid").toString().trim());
                }
                // WS_RESERVED1 appears only when reserved1 is set, whereas WS_RESERVED2 is always
                // written, possibly empty.
                if (map.get("reserved1") != null) {
                    logContent.append("&@WS_RESERVED1=");
                    logContent.append(map.get("reserved1").toString());
                }
                logContent.append("&@WS_RESERVED2=");
                if (map.get("reserved2") != null) {
                    logContent.append(map.get("reserved2").toString());
                }

                logContent.append("<LOG_END>");
                SystemLogService.info(logContent.toString().trim());
            } else
                return false;

        } catch (java.lang.Exception e) {
            CommonLogService.error(CLASS_NAME, "insert log to log file error~~~~~~~~~~~~~");
            return false;
        }
        result = true;
        return result;
    }

    /**
     * Builds the same operation record as insertLogToFile type 3 from a typed OperLogData; a null
     * or blank log date, system id, rank or connect mode falls back to now, "all", "2" or "1".
     */
    @Override
    public boolean insertOperLogToFile(OperLogData vpo) {
        boolean result = false;
        StringBuffer logContent = new StringBuffer("");
        try {
            if (vect == null)
                vect = queryLogDictionary();
            // The numeric command code is turned into text before the dictionary lookup so that it
            // can be compared with cmd_id.
            String[] descript = getLogDictByID(String.valueOf(vpo.getCmdCode()));
            logContent.append("<LOG_BEGIN>");
            logContent.append("WS_LOGDATE=");
            if (vpo.getLogDate() == null || "".equals(vpo.getLogDate().toString().trim())) {
                logContent.append(DateUtil.toDateOfMilliSecond(new Date()));
            } else {
                logContent.append(DateUtil.toDateOfMilliSecond(vpo.getLogDate()));
            }
            logContent.append("&@WS_SERVICE_KEY=");
            if (vpo.getSystemId() == null || "".equals(vpo.getSystemId().toString().trim())) {
                logContent.append("all");
            } else {
                logContent.append(vpo.getSystemId());
            }
            logContent.append("&@WS_CMDCODE=");
            logContent.append(vpo.getCmdCode());
            logContent.append("&@WS_SOURCE=");
            logContent.append(descript[0]);
            logContent.append("&@WS_DESCRIPTIONINFO=");
            logContent.append(descript[1]);
            logContent.append("&@WS_USERNAME=");
            // The fallback here is the thread's operator name, not the operator info used by the
            // map-based writer.
            String userName = vpo.getUserName();
            if (userName == null || "".equals(userName.trim())) {
                try {
                    userName = String.valueOf(OperInfoThreadUtil.getOperName());
                } catch (Exception ee) {
                    CommonLogService.error(CLASS_NAME, "get operid error~~~~~~~~~~~~~");
                    userName = "";
                }
            }
            logContent.append(userName);
            logContent.append("&@WS_ISSUCCESS=");
            logContent.append(vpo.getIsSuccess());
            logContent.append("&@WS_FAILREASON=");
            if (vpo.getFailReason() != null) {
                logContent.append(vpo.getFailReason());
            }
            logContent.append("&@WS_CLIENTIP=");
            // A client IP given in the object wins; only a blank one is replaced from the current
            // thread, and a failed lookup leaves a single space.
            String clientIP = vpo.getClientIp();
            if (clientIP == null || "".equals(clientIP.trim())) {
                try {
                    clientIP = String.valueOf(OperInfoThreadUtil.getClientIp());
                } catch (Exception ee) {
                    CommonLogService.error(CLASS_NAME, "get clientIP error~~~~~~~~~~~~~");
                    clientIP = " ";
                }
            }
            logContent.append(clientIP);
            logContent.append("&@WS_LINKID=");
            if (vpo.getlinkId() != null) {
                logContent.append(vpo.getlinkId());
            }
            logContent.append("&@WS_LOGRANK=");
            if (vpo.getLogRank() == null || "".equals(vpo.getLogRank().toString().trim())) {
                logContent.append("2");
            } else {
                logContent.append(vpo.getLogRank());
            }
            logContent.append("&@WS_CONNECTMODE=");
            if (vpo.getConnectMode() != null) {
                logContent.append(vpo.getConnectMode());
            } else {
                logContent.append("1");
            }
            logContent.append("&@WS_RESERVED1=");
            if (vpo.getReserved1() != null) {
                logContent.append(vpo.getReserved1());
            }
            logContent.append("&@WS_RESERVED2=");
            if (vpo.getReserved2() != null) {
                logContent.append(vpo.getReserved2());
            }

            // Same para rule as the map version: non-blank text is appended raw after "&@",
            // otherwise an empty WS_PARA pair is written.
            if (vpo.getPara() != null && !"".equals(vpo.getPara().trim())) {
                logContent.append("&@");
                logContent.append(vpo.getPara());
            } else {
                logContent.append("&@WS_PARA=");
            }
            logContent.append("<LOG_END>");
            OperationLogService.info(logContent.toString().trim());

        } catch (java.lang.Exception e) {
            CommonLogService.error(CLASS_NAME, "insert operation log to log file error~~~~~~~~~~~~~");
            return false;
        }
        result = true;
        return result;
    }

    @Override
    public boolean insertDefaultSuccOperLogToFile(String serviceKey, int cmdCode, String userName, String para,
            String clientIp) {
        // Writes a success operation record with fixed values: the current time as log date,
        // is-success "1", empty fail reason, link id and reserved fields, rank "2" and connect
        // mode "1". The user name is resolved before the try, so a failure there only empties the
        // name and the record is still written.
        boolean result = false;
        StringBuffer logContent = new StringBuffer("");
        if (userName == null || "".equals(userName.trim())) {
            try {
                userName = String.valueOf(OperInfoThreadUtil.getOperName());
            } catch (Exception ee) {
                CommonLogService.error(CLASS_NAME, "get operid error~~~~~~~~~~~~~");
                userName = "";
            }
        }

        try {
            if (vect == null)
                vect = queryLogDictionary();
            String[] descript = getLogDictByID(String.valueOf(String.valueOf(cmdCode)));
            logContent.append("<LOG_BEGIN>");
            logContent.append("WS_LOGDATE=");
            logContent.append(DateUtil.toDateOfMilliSecond(new Date()));
            logContent.append("&@WS_SERVICE_KEY=");
            // serviceKey is written as given; unlike the object-based writers, a blank one is not
            // replaced by "all", and StringBuffer.append writes a null one as the text "null".
            logContent.append(serviceKey);
            logContent.append("&@WS_CMDCODE=");
            logContent.append(String.valueOf(cmdCode));
            logContent.append("&@WS_SOURCE=");
            logContent.append(descript[0]);
            logContent.append("&@WS_DESCRIPTIONINFO=");
            logContent.append(descript[1]);
            logContent.append("&@WS_USERNAME=");
            logContent.append(userName);
            logContent.append("&@WS_ISSUCCESS=");
            logContent.append("1");
            logContent.append("&@WS_FAILREASON=");
            logContent.append("&@WS_CLIENTIP=");
            if (clientIp == null || "".equals(clientIp.trim())) {
                try {
                    clientIp = String.valueOf(OperInfoThreadUtil.getClientIp());
                } catch (Exception ee) {
                    CommonLogService.error(CLASS_NAME, "get clientIP error~~~~~~~~~~~~~");
                    // A failed IP lookup leaves a single space here, while the failure writer and
                    // the security writers leave an empty string.
                    clientIp = " ";
                }
            }
            logContent.append(clientIp);
            logContent.append("&@WS_LINKID=");
            logContent.append("&@WS_LOGRANK=");
            logContent.append("2");
            logContent.append("&@WS_CONNECTMODE=");
            logContent.append("1");
            logContent.append("&@WS_RESERVED1=");
            logContent.append("&@WS_RESERVED2=");

            if (para != null && !"".equals(para.trim())) {
                logContent.append("&@");
                logContent.append(para);
            } else {
                logContent.append("&@WS_PARA=");
            }
            logContent.append("<LOG_END>");
            OperationLogService.info(logContent.toString().trim());

        } catch (java.lang.Exception e) {
            CommonLogService.error(CLASS_NAME, "insert operation log to log file error~~~~~~~~~~~~~");
            return false;
        }
        result = true;
        return result;
    }

    /**
     * 写入成功操作类的日志
     *@param serviceKey : 服务标志
     *@param cmdCode : 命令编号
     *@param userName : 操作员名称
     *@param map : 日志参数
     *@param clientIp : 客户端的ip
     **/
    @Override
    public boolean insertDefaultSuccOperLogToFile(String serviceKey, int cmdCode, String userName, Map map,
            String clientIp) {
        // Flattens the map with LogUtil.addLogParameter outside any try, then delegates to the
        // String overload; an exception from that call reaches the caller instead of becoming
        // false.
        String para = LogUtil.addLogParameter(map);
        return insertDefaultSuccOperLogToFile(serviceKey, cmdCode, userName, para, clientIp);
    }

    /**
     * 写入成功操作类的日志
     *@param cmdCode : 命令编号
     *@param userName : 操作员名称
     *@param para : 日志参数
     *@param clientIp : 客户端的ip
     **/
    @Override
    public boolean insertDefaultISMPSuccOperLogToFile(int cmdCode, String userName, String para, String clientIp) {

        // Delegates with the fixed service key "all".
        return insertDefaultSuccOperLogToFile("all", cmdCode, userName, para, clientIp);
    }

    /**
     * 写入成功操作类的日志
     *@param cmdCode : 命令编号
     *@param userName : 操作员名称
     *@param map : 日志参数
     *@param clientIp : 客户端的ip
     **/
    @Override
    public boolean insertDefaultISMPSuccOperLogToFile(int cmdCode, String userName, Map map, String clientIp) {
        String para = LogUtil.addLogParameter(map);
        return insertDefaultSuccOperLogToFile("all", cmdCode, userName, para, clientIp);
    }

    /**
     * 写入失败操作类的日志
     *@param serviceKey : 服务标志
     *@param cmdCode : 命令编号
     *@param userName : 操作员名称
     *@param para : 日志参数
     *@param failReason : 失败原因
     *@param clientIp : 客户端的ip
     **/
    @Override
    public boolean insertDefaultFailOperLogToFile(String serviceKey, int cmdCode, String userName, String para,
            String failReason, String clientIp) {
        // Mirrors the success writer with is-success "0" and the caller's failReason;
        // StringBuffer.append writes a null failReason as the text "null".
        boolean result = false;
        StringBuffer logContent = new StringBuffer("");
        if (userName == null || "".equals(userName.trim())) {
            try {
                userName = String.valueOf(OperInfoThreadUtil.getOperName());
            } catch (Exception ee) {
                CommonLogService.error(CLASS_NAME, "get operid error~~~~~~~~~~~~~");
                userName = "";
            }
        }
        try {
            if (vect == null)
                vect = queryLogDictionary();
            String[] descript = getLogDictByID(String.valueOf(String.valueOf(cmdCode)));
            logContent.append("<LOG_BEGIN>");
            logContent.append("WS_LOGDATE=");
            logContent.append(DateUtil.toDateOfMilliSecond(new Date()));
            logContent.append("&@WS_SERVICE_KEY=");
            logContent.append(serviceKey);
            logContent.append("&@WS_CMDCODE=");
            logContent.append(String.valueOf(cmdCode));
            logContent.append("&@WS_SOURCE=");
            logContent.append(descript[0]);
            logContent.append("&@WS_DESCRIPTIONINFO=");
            logContent.append(descript[1]);
            logContent.append("&@WS_USERNAME=");
            logContent.append(userName);
            logContent.append("&@WS_ISSUCCESS=");
            logContent.append("0");
            logContent.append("&@WS_FAILREASON=");
            logContent.append(failReason);
            logContent.append("&@WS_CLIENTIP=");
            if (clientIp == null || "".equals(clientIp.trim())) {
                try {
                    clientIp = String.valueOf(OperInfoThreadUtil.getClientIp());
                } catch (Exception ee) {
                    CommonLogService.error(CLASS_NAME, "get clientIP error~~~~~~~~~~~~~");
                    clientIp = "";
                }
            }
            logContent.append(clientIp);
            logContent.append("&@WS_LINKID=");
            logContent.append("&@WS_LOGRANK=");
            logContent.append("2");
            logContent.append("&@WS_CONNECTMODE=");
            logContent.append("1");
            logContent.append("&@WS_RESERVED1=");
            logContent.append("&@WS_RESERVED2=");

            if (para != null && !"".equals(para.trim())) {
                logContent.append("&@");
                logContent.append(para);
            } else {
                logContent.append("&@WS_PARA=");
            }
            logContent.append("<LOG_END>");
            OperationLogService.info(logContent.toString().trim());

        } catch (java.lang.Exception e) {
            CommonLogService.error(CLASS_NAME, "insert operation log to log file error~~~~~~~~~~~~~");
            return false;
        }
        result = true;
        return result;
    }

    /**
     * 写入失败操作类的日志
     *@param serviceKey : 服务标志
     *@param cmdCode : 命令编号
     *@param userName : 操作员名称
     *@param map : 日志参数
     *@param failReason : 失败原因
     *@param clientIp : 客户端的ip
     **/
    @Override
    public boolean insertDefaultFailOperLogToFile(String serviceKey, int cmdCode, String userName, Map map,
            String failReason, String clientIp) {
        String para = LogUtil.addLogParameter(map);
        return insertDefaultFailOperLogToFile(serviceKey, cmdCode, userName, para, failReason, clientIp);
    }

    /**
     * 写入失败操作类的日志
     *@param cmdCode : 命令编号
     *@param userName : 操作员名称
     *@param para : 日志参数
     *@param failReason : 失败原因
     *@param clientIp : 客户端的ip
     **/
    @Override
    public boolean insertDefaultISMPFailOperLogToFile(int cmdCode, String userName, String para, String failReason,
            String clientIp) {
        // Delegates with the fixed service key "all".
        return insertDefaultFailOperLogToFile("all", cmdCode, userName, para, failReason, clientIp);
    }

    /**
     * 写入失败操作类的日志
     *@param cmdCode : 命令编号
     *@param userName : 操作员名称
     *@param map : 日志参数
     *@param failReason : 失败原因
     *@param clientIp : 客户端的ip
     **/
    @Override
    public boolean insertDefaultISMPFailOperLogToFile(int cmdCode, String userName, Map map, String failReason,
            String clientIp) {
        // Goes through the String overload of this ISMP variant, which in turn fixes the service
        // key to "all".
        String para = LogUtil.addLogParameter(map);
        return insertDefaultISMPFailOperLogToFile(cmdCode, userName, para, failReason, clientIp);
    }

    /**
     * 写入系统日志
     *@param serviceKey : 服务标志
     *@param source : 日志产生的类或文件名
     *@param taskName : 任务名
     *@param detail : 描述信息
     *@param hostName : 主机
     *@param logStartDate : 日志开始的时间
     **/
    @Override
    public boolean insertDefaultSysLogToFile(String serviceKey, String source, String taskName, String detail,
            String hostName, Date logStartDate) {
        // Writes a system record whose end date is the current time and whose start date is the
        // caller's logStartDate. Rank is fixed at "1", the reserved fields are written empty, and
        // no WS_LINKID pair is written at all.
        boolean result = false;
        StringBuffer logContent = new StringBuffer("");
        try {
            logContent.append("<LOG_BEGIN>");
            logContent.append("WS_LOGENDDATE=");
            logContent.append(DateUtil.toDateOfMilliSecond(new Date()));
            logContent.append("&@WS_SERVICE_KEY=");
            logContent.append(serviceKey);
            logContent.append("&@WS_RANK=");
            logContent.append("1");
            logContent.append("&@WS_SOURCE=");
            if (source != null) {
                logContent.append(source);
            }
            logContent.append("&@WS_TASKNAME=");
            if (taskName != null) {
                logContent.append(taskName);
            }
            logContent.append("&@WS_DETAIL=");
            if (detail != null) {
                logContent.append(detail);
            }
            logContent.append("&@WS_HOSTNAME=");
            // StringBuffer.append writes a null hostName as the text "null", while null source,
            // task name and detail are written empty by the checks above.
            logContent.append(hostName);
            logContent.append("&@WS_LOGSTARTDATE=");
            logContent.append(DateUtil.toDateOfMilliSecond(logStartDate));
            logContent.append("&@WS_RESERVED1=");
            logContent.append("&@WS_RESERVED2=");
            logContent.append("<LOG_END>");
            SystemLogService.info(logContent.toString().trim());

        } catch (java.lang.Exception e) {
            CommonLogService.error(CLASS_NAME, "insert system log to log file error~~~~~~~~~~~~~");
            return false;
        }
        result = true;
        return result;
    }

    /**
     * 写入系统日志
     *@param source : 日志产生的类或文件名
     *@param taskName : 任务名
     *@param detail : 描述信息
     *@param hostName : 主机
     *@param logStartDate : 日志开始的时间
     **/
    @Override
    public boolean insertDefaultISMPSysLogToFile(String source, String taskName, String detail, String hostName,
            Date logStartDate) {
        // Delegates with the fixed service key "all".
        return insertDefaultSysLogToFile("all", source, taskName, detail, hostName, logStartDate);
    }

    /**
     * 写入安全日志
     * @param serviceKey : 服务标志
     * 
     *@param userName : 操作员名称
     *@param clientIp : 客户端ip
     **/
    @Override
    public boolean insertDefaultSecuLogToFile(String serviceKey, String userName, String clientIp, String opResult,
            String operate, String para) {
        // Writes a security record stamped with the current time, connect mode "1" and empty
        // reserved fields. opResult and operate are appended as given, so a null becomes "null"; a
        // blank user name or client IP is filled from the current thread.
        boolean result = false;
        StringBuffer logContent = new StringBuffer("");
        if (userName == null || "".equals(userName.trim())) {
            try {
                userName = String.valueOf(OperInfoThreadUtil.getOperName());
            } catch (Exception ee) {
                CommonLogService.error(CLASS_NAME, "get operid error~~~~~~~~~~~~~");
                userName = "";
            }
        }
        try {
            logContent.append("<LOG_BEGIN>");
            logContent.append("WS_LOGDATE=");
            logContent.append(DateUtil.toDateOfMilliSecond(new Date()));
            logContent.append("&@WS_SERVICE_KEY=");
            logContent.append(serviceKey);
            logContent.append("&@WS_USERNAME=");
            logContent.append(userName);
            logContent.append("&@WS_CLIENTIP=");
            if (clientIp == null || "".equals(clientIp.trim())) {
                try {
                    clientIp = String.valueOf(OperInfoThreadUtil.getClientIp());
                } catch (Exception ee) {
                    CommonLogService.error(CLASS_NAME, "get clientIP error~~~~~~~~~~~~~");
                    clientIp = "";
                }
            }
            logContent.append(clientIp);
            logContent.append("&@WS_OPRESULT=");
            logContent.append(opResult);
            logContent.append("&@WS_OPERATE=");
            logContent.append(operate);
            logContent.append("&@WS_PARA=");
            if (para != null) {
                logContent.append(para);
            }
            logContent.append("&@WS_CONNECTMODE=");
            logContent.append("1");
            logContent.append("&@WS_RESERVED1=");
            logContent.append("&@WS_RESERVED2=");
            logContent.append("<LOG_END>");
            SecurityLogService.info(logContent.toString().trim());

        } catch (java.lang.Exception e) {
            CommonLogService.error(CLASS_NAME, "insert security log to log file error~~~~~~~~~~~~~");
            return false;
        }
        result = true;
        return result;
    }

    /**
     * 写入安全日志
     * @param vpo : 安全日志
     **/
    @Override
    public boolean insertSecuLogToFile(SecuLogData vpo) {
        // Typed counterpart of the map-based security record: a missing log date becomes now, a
        // missing system id "all" and a missing connect mode "1"; a client IP in the object is
        // kept and only a blank one is looked up from the thread.
        boolean result = false;
        StringBuffer logContent = new StringBuffer("");
        try {
            logContent.append("<LOG_BEGIN>");
            logContent.append("WS_LOGDATE=");
            if (vpo.getLogDate() == null || "".equals(vpo.getLogDate().toString().trim())) {
                logContent.append(DateUtil.toDateOfMilliSecond(new Date()));
            } else {
                logContent.append(DateUtil.toDateOfMilliSecond(vpo.getLogDate()));
            }
            logContent.append("&@WS_SERVICE_KEY=");
            if (vpo.getSystemId() == null || "".equals(vpo.getSystemId().toString().trim())) {
                logContent.append("all");
            } else {
                logContent.append(vpo.getSystemId());
            }
            logContent.append("&@WS_USERNAME=");
            String userName = vpo.getUserName();
            if (userName == null || "".equals(userName.trim())) {
                try {
                    userName = String.valueOf(OperInfoThreadUtil.getOperName());
                } catch (Exception ee) {
                    CommonLogService.error(CLASS_NAME, "get operid error~~~~~~~~~~~~~");
                    userName = "";
                }
            }
            logContent.append(userName);
            logContent.append("&@WS_CLIENTIP=");
            String clientIP = vpo.getClientIp();
            if (clientIP == null || "".equals(clientIP.trim())) {
                try {
                    clientIP = String.valueOf(OperInfoThreadUtil.getClientIp());
                } catch (Exception ee) {
                    CommonLogService.error(CLASS_NAME, "get clientIP error~~~~~~~~~~~~~");
                    clientIP = "";
                }
            }
            logContent.append(clientIP);
            logContent.append("&@WS_OPRESULT=");
            logContent.append(vpo.getOpResult());
            logContent.append("&@WS_OPERATE=");
            logContent.append(vpo.getOperate());
            logContent.append("&@WS_PARA=");
            if (vpo.getPara() != null) {
                logContent.append(vpo.getPara());
            }
            logContent.append("&@WS_CONNECTMODE=");
            if (vpo.getConnectMode() != null) {
                logContent.append(vpo.getConnectMode());
            } else {
                logContent.append("1");
            }
            logContent.append("&@WS_RESERVED1=");
            if (vpo.getReserved1() != null) {
                logContent.append(vpo.getReserved1());
            }
            logContent.append("&@WS_RESERVED2=");
            if (vpo.getReserved2() != null) {
                logContent.append(vpo.getReserved2());
            }
            logContent.append("<LOG_END>");
            SecurityLogService.info(logContent.toString().trim());

        } catch (java.lang.Exception e) {
            CommonLogService.error(CLASS_NAME, "insert security log to log file error~~~~~~~~~~~~~");
            return false;
        }
        result = true;
        return result;
    }

    /**
     * 写入系统日志
     *@param vpo : 系统日志
     **/
    @Override
    public boolean insertSysLogToFile(SysLogData vpo) {
        // Typed system record: a missing end date becomes now, a missing system id "all" and a
        // missing rank "1". A missing start date leaves WS_LOGSTARTDATE empty instead of failing,
        // and WS_RESERVED1 is written only when reserved1 is set.
        boolean result = false;
        StringBuffer logContent = new StringBuffer("");
        try {
            logContent.append("<LOG_BEGIN>");
            logContent.append("WS_LOGENDDATE=");
            if (vpo.getLogEndDate() == null || "".equals(vpo.getLogEndDate().toString().trim())) {
                logContent.append(DateUtil.toDateOfMilliSecond(new Date()));
            } else {
                logContent.append(DateUtil.toDateOfMilliSecond(vpo.getLogEndDate()));
            }
            logContent.append("&@WS_SERVICE_KEY=");
            if (vpo.getSystemId() == null || "".equals(vpo.getSystemId().toString().trim())) {
                logContent.append("all");
            } else {
                logContent.append(vpo.getSystemId());
            }
            logContent.append("&@WS_RANK=");
            if (vpo.getRank() == null || "".equals(vpo.getRank().toString().trim())) {
                logContent.append("1");
            } else {
                logContent.append(vpo.getRank());
            }
            logContent.append("&@WS_SOURCE=");
            if (vpo.getSource() != null) {
                logContent.append(vpo.getSource());
            }
            logContent.append("&@WS_TASKNAME=");
            if (vpo.getTaskName() != null) {
                logContent.append(vpo.getTaskName());
            }
            logContent.append("&@WS_DETAIL=");
            if (vpo.getDetail() != null) {
                logContent.append(vpo.getDetail());
            }
            logContent.append("&@WS_HOSTNAME=");
            // StringBuffer.append writes a null host name as the text "null".
            logContent.append(vpo.getHostName());
            logContent.append("&@WS_LOGSTARTDATE=");
            if (vpo.getLogStartDate() == null || "".equals(vpo.getLogStartDate().toString().trim())) {
                logContent.append("");
            } else {
                logContent.append(DateUtil.toDateOfMilliSecond(vpo.getLogStartDate()));
            }
            logContent.append("&@WS_LINKID=");
            if (vpo.getLinkId() != null) {
                logContent.append(vpo.getLinkId());
            }
            if (vpo.getReserved1() != null) {
                logContent.append("&@WS_RESERVED1=");
                logContent.append(vpo.getReserved1());
            }
            logContent.append("&@WS_RESERVED2=");
            if (vpo.getReserved2() != null) {
                logContent.append(vpo.getReserved2());
            }

            logContent.append("<LOG_END>");
            SystemLogService.info(logContent.toString().trim());

        } catch (java.lang.Exception e) {
            CommonLogService.error(CLASS_NAME, "insert system log to log file error~~~~~~~~~~~~~");
            return false;
        }
        result = true;
        return result;
    }

    /**
     *@param type : 日志的类型
     *@param fileName : 导入到数据库中的日志文件名
     *
     *@return 导入数据库成功，则返回true
     **/
    private boolean insertLogFileToDB(int type, String fileName) {
        // Imports one log file into the month table named by two characters of the file name, then
        // adds a ".bak" suffix to the file only when the import reported success.
        boolean result = false;
        String strMon = "01";
        // A short name is only reported here; processing goes on to the month parse below.
        if (fileName.length() < 11) {
            CommonLogService.error(CLASS_NAME, "file name is invalid!!!");
        }
        try {
            // The month is the two characters just before the last three. Example:
            // "oper_log_05.gz" has length 14, so substring(9, 11) gives "05" and the rows go to
            // the table ending in 05.
            strMon = fileName.substring(fileName.length() - 5, fileName.length() - 3);
            // "00" and values above 12 are refused; non-numeric text throws NumberFormatException,
            // which the catch reports as an invalid month.
            if (Integer.parseInt(strMon) > 12 || Integer.parseInt(strMon) == 0) {
                CommonLogService.error(CLASS_NAME, "month digit must be between 01~12!!!");
                return false;
            }
        } catch (Exception e) {
            CommonLogService.error(CLASS_NAME, "month info is invalid!!!");
            return false;
        }
        // Type codes match insertLogToFile: 3 operation, 1 security, 2 system; any other type
        // returns false and the file keeps its name.
        if (type == 3) {
            if (operationLogtoDB(fileName, strMon))
                result = true;
        } else if (type == 1) {
            if (securityLogtoDB(fileName, strMon))
                result = true;
        } else if (type == 2) {
            if (systemLogtoDB(fileName, strMon))
                result = true;
        } else
            return false;

        if (result) {
            File file = new File(fileName);
            file.renameTo(new File(fileName + ".bak"));
        }
        return result;
    }

    /**
     * Reads the file line by line and issues one INSERT into XLOG_OPERATION plus the month for
     * each non-blank line; the first exception ends the import with false.
     */
    private boolean operationLogtoDB(String fileName, String strMon) {
        boolean result = false;
        int seqId = 0;
        try {
            BufferedReader in = new BufferedReader(new FileReader(fileName));
            this.pool = ServiceAccess.getConnectionPool();
            String line;
            while ((line = in.readLine()) != null) {
                if (line == null || "".equals(line.trim())) {
                    continue;
                }
                // Text before <LOG_BEGIN> and after <LOG_END> is discarded; a line without
                // <LOG_BEGIN> has no element 1 and throws, ending the import.
                String afterBegin = (line.split("<LOG_BEGIN>"))[1];
                String content = (afterBegin.split("<LOG_END>"))[0];
                // Fields are taken by position from the comma-separated content, and each has a
                // fixed-length prefix stripped by substring. The operation import uses fields 0, 1
                // and 4 to 14 and skips 2 and 3, so a line with fewer than 15 fields throws.
                String[] fields = content.split(",");
                StringBuffer buffer = new StringBuffer("");

                // The row count of the month table plus one becomes the first column's value; the
                // count is read again before every insert, so each line sees the rows added by
                // earlier lines. Example: with 7 rows present, the next line is inserted with 8.
                String sql = "select * from " + "XLOG_OPERATION" + strMon;
                Vector vec = pool.doQuery("scp1", sql);
                if (vec != null && vec.size() > 0) {
                    seqId = vec.size();
                }
                buffer.append("insert into ");
                buffer.append("XLOG_OPERATION");
                buffer.append(strMon);
                buffer.append(" values(");
                buffer.append(String.valueOf(seqId + 1));
                buffer.append(",'");
                buffer.append((fields[0].substring(10, fields[0].length())));
                buffer.append("','");
                buffer.append((fields[1].substring(8, fields[1].length())));
                buffer.append("','");
                buffer.append((fields[4].substring(9, fields[4].length())));
                // An optional field no longer than its prefix is written as SQL null instead of a
                // quoted empty string. Required fields are always quoted, so each branch must emit
                // matching quotes and commas to keep the column order of the INSERT intact.
                if (fields[5].length() > 5) {
                    buffer.append("','");
                    buffer.append((fields[5].substring(5, fields[5].length())));
                    buffer.append("','");
                } else {
                    buffer.append("',");
                    buffer.append("null");
                    buffer.append(",'");
                }
                buffer.append((fields[6].substring(8, fields[6].length())));
                buffer.append("','");
                buffer.append((fields[7].substring(10, fields[7].length())));
                if (fields[8].length() > 12) {
                    buffer.append("','");
                    buffer.append((fields[8].substring(12, fields[8].length())));
                    buffer.append("','");
                } else {
                    buffer.append("',");
                    buffer.append("null");
                    buffer.append(",'");
                }
                buffer.append((fields[9].substring(9, fields[9].length())));
                if (fields[10].length() > 7) {
                    buffer.append("','");
                    buffer.append((fields[10].substring(7, fields[10].length())));
                    buffer.append("','");
                } else {
                    buffer.append("',");
                    buffer.append("null");
                    buffer.append(",'");
                }
                buffer.append((fields[11].substring(8, fields[11].length())));
                buffer.append("','");
                buffer.append((fields[12].substring(12, fields[12].length())));
                if (fields[13].length() > 10) {
                    buffer.append("','");
                    buffer.append((fields[13].substring(10, fields[13].length())));
                    buffer.append("',");
                } else {
                    buffer.append("',");
                    buffer.append("null");
                    buffer.append(",");
                }
                if (fields[14].length() > 10) {
                    buffer.append("\'");
                    buffer.append((fields[14].substring(10, fields[14].length())));
                    buffer.append("')");
                } else {
                    buffer.append("null");
                    buffer.append(")");
                }
                pool.doUpdate("scp1", buffer.toString());
            }
            // Reached only after every line was inserted without an exception.
            result = true;
            in.close();

        } catch (java.lang.Exception ex) {
            CommonLogService.error(CLASS_NAME, "insert operation log to db error~~~~~~~~~~~~~");
            return false;
        }
        return result;
    }

    /**
     * Same line parsing and row-count numbering as the operation import, into XLOG_SYSTEM plus the
     * month, with eleven positional fields: 0, 1 and 6 are required, and 2 to 5 and 7 to 10 may
     * become SQL null.
     */
    private boolean systemLogtoDB(String fileName, String strMon) {
        boolean result = false;
        int seqId = 0;
        try {
            BufferedReader in = new BufferedReader(new FileReader(fileName));
            this.pool = ServiceAccess.getConnectionPool();
            String line;
            while ((line = in.readLine()) != null) {
                if (line == null || "".equals(line.trim())) {
                    continue;
                }
                String afterBegin = (line.split("<LOG_BEGIN>"))[1];
                String content = (afterBegin.split("<LOG_END>"))[0];
                String[] fields = content.split(",");

                String sql = "select * from " + "XLOG_SYSTEM" + strMon;
                Vector vec = pool.doQuery("scp1", sql);
                if (vec != null && vec.size() > 0) {
                    seqId = vec.size();
                }
                StringBuffer buffer = new StringBuffer("");
                buffer.append("insert into ");
                buffer.append("XLOG_SYSTEM");
                buffer.append(strMon);
                buffer.append(" values(");
                buffer.append(seqId + 1);
                buffer.append(",'");
                buffer.append((fields[0].substring(10, fields[0].length())));
                buffer.append("','");
                buffer.append((fields[1].substring(5, fields[1].length())));
                if (fields[2].length() > 7) {
                    buffer.append("','");
                    buffer.append((fields[2].substring(7, fields[2].length())));
                    buffer.append("',");
                } else {
                    buffer.append("',");
                    buffer.append("null");
                    buffer.append(",");
                }
                if (fields[3].length() > 9) {
                    buffer.append("'");
                    buffer.append((fields[3].substring(9, fields[3].length())));
                    buffer.append("',");
                } else {
                    buffer.append("null");
                    buffer.append(",");
                }
                if (fields[4].length() > 7) {
                    buffer.append("'");
                    buffer.append((fields[4].substring(7, fields[4].length())));
                    buffer.append("',");
                } else {
                    buffer.append("null");
                    buffer.append(",");
                }
                if (fields[5].length() > 9) {
                    buffer.append("'");
                    buffer.append((fields[5].substring(9, fields[5].length())));
                    buffer.append("','");
                } else {
                    buffer.append("null");
                    buffer.append(",'");
                }
                buffer.append((fields[6].substring(13, fields[6].length())));
                if (fields[7].length() > 11) {
                    buffer.append("','");
                    buffer.append((fields[7].substring(11, fields[7].length())));
                    buffer.append("',");
                } else {
                    buffer.append("',");
                    buffer.append("null");
                    buffer.append(",");
                }
                if (fields[8].length() > 7) {
                    buffer.append("\'");
                    buffer.append((fields[8].substring(7, fields[8].length())));
                    buffer.append("',");
                } else {
                    buffer.append("null");
                    buffer.append(",");
                }
                if (fields[9].length() > 10) {
                    buffer.append("\'");
                    buffer.append((fields[9].substring(10, fields[9].length())));
                    buffer.append("',");
                } else {
                    buffer.append("null");
                    buffer.append(",");
                }
                if (fields[10].length() > 10) {
                    buffer.append("\'");
                    buffer.append((fields[10].substring(10, fields[10].length())));
                    buffer.append("')");
                } else {
                    buffer.append("null");
                    buffer.append(")");
                }
                pool.doUpdate("scp1", buffer.toString());
            }
            result = true;
            in.close();

        } catch (java.lang.Exception ex) {
            CommonLogService.error(CLASS_NAME, "insert system log to db error~~~~~~~~~~~~~");
            return false;
        }
        return result;
    }

    /**
     * Same procedure for XLOG_SECURITY plus the month, with nine positional fields: 0 to 3, 5 and
     * 6 are required, while 4, 7 and 8 may become SQL null.
     */
    private boolean securityLogtoDB(String fileName, String strMon) {
        boolean result = false;
        int seqId = 0;
        try {
            BufferedReader in = new BufferedReader(new FileReader(fileName));
            this.pool = ServiceAccess.getConnectionPool();
            String line;
            while ((line = in.readLine()) != null) {
                if (line == null || "".equals(line.trim())) {
                    continue;
                }
                String afterBegin = (line.split("<LOG_BEGIN>"))[1];
                String content = (afterBegin.split("<LOG_END>"))[0];
                String[] fields = content.split(",");

                String sql = "select * from " + "XLOG_SECURITY" + strMon;
                Vector vec = pool.doQuery("scp1", sql);
                if (vec != null && vec.size() > 0) {
                    seqId = vec.size();
                }
                StringBuffer buffer = new StringBuffer("");
                buffer.append("insert into ");
                buffer.append("XLOG_SECURITY");
                buffer.append(strMon);
                buffer.append(" values(");
                buffer.append(seqId + 1);
                buffer.append(",'");
                buffer.append((fields[0].substring(10, fields[0].length())));
                buffer.append("','");
                buffer.append((fields[1].substring(9, fields[1].length())));
                buffer.append("','");
                buffer.append((fields[2].substring(9, fields[2].length())));
                buffer.append("','");
                buffer.append((fields[3].substring(8, fields[3].length())));
                if (fields[4].length() > 5) {
                    buffer.append("','");
                    buffer.append((fields[4].substring(5, fields[4].length())));
                    buffer.append("','");
                } else {
                    buffer.append("',");
                    buffer.append("null");
                    buffer.append(",'");
                }
                buffer.append((fields[5].substring(8, fields[5].length())));
                buffer.append("','");
                buffer.append((fields[6].substring(12, fields[6].length())));
                if (fields[7].length() > 10) {
                    buffer.append("','");
                    buffer.append((fields[7].substring(10, fields[7].length())));
                    buffer.append("',");
                } else {
                    buffer.append("',");
                    buffer.append("null");
                    buffer.append(",");
                }
                if (fields[8].length() > 10) {
                    buffer.append("\'");
                    buffer.append((fields[8].substring(10, fields[8].length())));
                    buffer.append("')");
                } else {
                    buffer.append("null");
                    buffer.append(")");
                }
                pool.doUpdate("scp1", buffer.toString());
            }
            result = true;
            in.close();

        } catch (java.lang.Exception ex) {
            CommonLogService.error(CLASS_NAME, "insert security log to db error~~~~~~~~~~~~~");
            return false;
        }
        return result;
    }

    @Override
    public void initConsumer() {
        // The consumer returned for "log" is not kept; a lookup failure is logged and not
        // rethrown.
        try {
            ServiceAccess.getJmsConsumerService("log");
        } catch (ServiceAccessException e) {
            CommonLogService.error(CLASS_NAME, e.getMessage());
        }
    }

    /**
     * Loads the whole dictionary table through the pool under key "133", storing it in the static
     * vect as well as returning it. If the database type cannot be read, type 2 is assumed; type 1
     * selects the zxinsys..XLOG_DICTIONARY name and any other type zxinsys.XLOG_DICTIONARY.
     */
    private Vector queryLogDictionary() {
        ConnectionPool dbPool = null;
        int dbType = 1;
        String sql = null;
        try {
            dbPool = ConnectionPoolImpl.getInstance();
            dbType = dbPool.getDbType("133");
        } catch (Exception ex) {
            dbType = 2;
        } finally {
            if (dbType == 1) {
                sql = "select * from  zxinsys..XLOG_DICTIONARY";
            } else {
                sql = "select * from  zxinsys.XLOG_DICTIONARY";
            }
        }

        try {
            // If ConnectionPoolImpl.getInstance threw, dbPool is still null here; the exception
            // from the query is caught and null is returned, leaving vect unchanged.
            vect = dbPool.doQuery("133", sql);
        } catch (Exception e) {
            CommonLogService.error(CLASS_NAME, "query log dictionart error~~~~~~~~~~~~~");
            return null;
        }
        return vect;
    }

    /**
     * Linear scan of the cached dictionary, comparing trimmed cmd_id text with the trimmed id.
     * There is no break, so when several rows share an id the last one wins. Example: id "101"
     * matching rows with sources "A" then "B" returns "B" and its description; no match or a null
     * vect returns a single space for both. A row with a null cmd_id, source or description makes
     * toString throw, which the calling writer turns into false.
     */
    private String[] getLogDictByID(String id) {
        String[] logDict = null;
        logDict = new String[2];
        logDict[0] = " ";
        logDict[1] = " ";
        for (int i = 0; vect != null && i < vect.size(); i++) {
            Hashtable hash = (Hashtable) vect.get(i);
            if (hash.get("cmd_id").toString().trim().equals(id.trim())) {
                logDict[0] = hash.get("source").toString().trim();
                logDict[1] = hash.get("description").toString().trim();
            }
        }
        return logDict;
    }
}
