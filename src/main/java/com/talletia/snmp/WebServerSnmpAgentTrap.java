/*
 * Turns periodic system measurements (CPU, free disk, free memory, non-heap ratio, disk IO, swap)
 * and queued alarms into SNMP traps sent to every configured manager. Each trap is made in two
 * steps that must run in this order: initAlarminfoEntry clears the AlarminfoTable handler and
 * stores one row, then sendAlarmMessage reads that single row back through dataCollector and
 * createOID and sends it as varbinds. Per-metric flags remember which alarms are raised so that a
 * restore trap is sent once the value falls back. Static trap and Restore methods let other code
 * fill two bounded synchronized lists, which v2MonitorAlarmTrap drains on each heartbeat. The
 * static initializer loads alarm codes and settings from SnmpConfig, and heartBeatSchedule runs
 * the monitor and doAlarm on a shared Timer.
 */
package com.talletia.snmp;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.BaseTableEntry;
import com.adventnet.snmp.snmp2.agent.BaseTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.SimpleRequestHandler;
import com.adventnet.snmp.snmp2.agent.SnmpAgentInitializer;
import com.adventnet.snmp.snmp2.agent.SnmpTrapService;
import com.adventnet.snmp.snmp2.agent.TrapRequestEvent;
import com.adventnet.utils.agent.utils;
import com.talletia._utillog.JOSLogger;
import com.talletia._utillog.SysOut;
import com.talletia.jos.common.AlarmCommonQueue;
import com.talletia.jos.common.Log;
import com.talletia.jos.common.SNMPAlarmCode;
import com.talletia.zxywpub.DBConnectionManager;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * 事件处理
 */
public class WebServerSnmpAgentTrap
{
  /** * 日志支持 */
  static JOSLogger logger = JOSLogger.getLogger(WebServerSnmpAgentTrap.class);
  /** * 日志支持 */
  static SysOut out = SysOut.getOut(WebServerSnmpAgentTrap.class);
  /** * 代理引用 */
  WebServerSnmpAgent agentRef = null;
  /** * 陷阱监听器 */
  SnmpTrapService trapListener = null;
  /** * 发送陷阱服务 */
  SnmpTrapService sendTrapService = null;
  /** * RequestHandler缓存 */
  Hashtable cacheForHandlers = new Hashtable();
  /** * 系统重启标记 */
  private static boolean restartSystem = true;
  /** * 高可用标记 */
  private static boolean isHASwitchAlarm = true;
  /** * 非堆内存告警标记 */
  private boolean isNonHeapAlarm = false;
  /** * CPU告警标志1 */
  private boolean isCpuAlarm = false;
  /** * CPU告警标志2 */
  private boolean isCpuAlarm2 = false;
  /** * 内存标志1 */
  private boolean isMemAlarm = false;
  /** * 内存标志2 */
  private boolean isMemAlarm2 = false;
  /** * 磁盘标志1 */
  private boolean isDiskAlarm = false;
  /** * 磁盘标志2 */
  private boolean isDiskAlarm2 = false;
  /** * 磁盘IO */
  private boolean isDiskIOAlarm = false;
  /** * 磁盘IO2 */
  private boolean isDiskIOAlarm2 = false;
  /** * 虚拟内存标志1 */
  private boolean isSwapAlarm = false;
  /** * 虚拟内存标志2 */
  private boolean isSwapAlarm2 = false;
  /** * 网络接收标志1 */
  private boolean isEtherIORecvAlarm = false;
  /** * 网络接收标志2 */
  private boolean isEtherIORecvAlarm2 = false;
  /** * 网络发送标志1 */
  private boolean isEtherIOSendAlarm = false;
  /** * 网络发送标志2 */
  private boolean isEtherIOSendAlarm2 = false;
  /** * cpu告警代码1 */
  private Integer last_cpu_alarm_code;
  /** * cpu告警代码2 */
  private Integer last_cpu_alarm_code2;
  /** * cpu告警等级1 */
  private Long last_cpu_alarm_level;
  /** * cpu告警等级2 */
  private Long last_cpu_alarm_level2;
  /** * 内存告警代码1 */
  private Integer last_mem_alarm_code;
  /** * 内存告警代码2 */
  private Integer last_mem_alarm_code2;
  /** * 磁盘告警代码1 */
  private Integer last_disk_alarm_code;
  /** * 磁盘告警代码2 */
  private Integer last_disk_alarm_code2;
  /** * 磁盘告警等级1 */
  private Long last_disk_alarm_level;
  /** * 磁盘告警等级2 */
  private Long last_disk_alarm_level2;
  /** * 磁盘IO告警代码1 */
  private Integer last_diskio_alarm_code;
  /** * 磁盘IO告警代码2 */
  private Integer last_diskio_alarm_code2;
  /** * 磁盘IO告警等级1 */
  private Long last_diskio_alarm_level;
  /** * 磁盘IO告警等级2 */
  private Long last_diskio_alarm_level2;
  /** * 交换告警代码1 */
  private Integer last_swap_alarm_code;
  /** * 交换告警代码2 */
  private Integer last_swap_alarm_code2;
  /** * 交换告警等级1*/
  private Long last_swap_alarm_level;
  /** * 交换告警等级2 */
  private Long last_swap_alarm_level2;
  /** * 网络接收告警代码1 */
  private Integer last_etherIORecv_alarm_code;
  /** * 网络接收告警代码2 */
  private Integer last_etherIORecv_alarm_code2;
  /** * 网络接收告警等级1 */
  private Long last_etherIORecv_alarm_level;
  /** * 网络接收告警等级2 */
  private Long last_etherIORecv_alarm_level2;
  /** * 网络发送告警代码1 */
  private Integer last_etherIOSend_alarm_code;
  /** * 网络发送告警代码2 */
  private Integer last_etherIOSend_alarm_code2;
  /** * 网络发送告警等级1 */
  private Long last_etherIOSend_alarm_level;
  /** * 网络发送告警等级2 */
  private Long last_etherIOSend_alarm_level2;
  /** * 非堆内存告警发生时间*/
  private String NonHeapAlarmOccurTime;
  /** * cpu1告警发生时间 */
  private String cpuAlarmOccurTime;
  /** * cpu2告警发生时间 */
  private String cpuAlarmOccurTime2;
  /** * cpu恢复时间 */
  private String cpuAlarmRestoreTime;
  /** * 内存告警发生时间1 */
  private String memAlarmOccurTime;
  /** * 内存告警发生时间2 */
  private String memAlarmOccurTime2;
  /** * 内存恢复时间*/
  private String memAlarmRestoreTime;
  /** 磁盘告警发生时间1 */
  private String diskAlarmOccurTime;
  /** 磁盘告警发生时间2*/
  private String diskAlarmOccurTime2;
  /** 磁盘告警恢复时间 */
  private String diskAlarmRestoreTime;
  /** * 磁盘IO告警发生时间1 */
  private String diskIOAlarmOccurTime;
  /** * 磁盘IO告警发生时间2 */
  private String diskIOAlarmOccurTime2;
  /** * 磁盘IO告警恢复时间 */
  private String diskIOAlarmRestoreTime;
  /** * 交换告警发生时间1 */
  private String swapAlarmOccurTime;
  /** 交换告警发生时间2  */
  private String swapAlarmOccurTime2;
  /** 交换告警恢复时间 */
  private String swapAlarmRestoreTime;
  /** 网络接收告警发生时间1 */
  private String etherIORecvAlarmOccurTime;
  /** 网络接收告警发生时间2 */
  private String etherIORecvAlarmOccurTime2;
  /** * 网络接收告警恢复时间 */
  private String etherIORecvAlarmRestoreTime;
  /** * 网络发送告警发生时间1 */
  private String etherIOSendAlarmOccurTime;
  /** * 网络发送告警发生时间2 */
  private String etherIOSendAlarmOccurTime2;
  /** * 网络发送告警恢复时间 */
  private String etherIOSendAlarmRestoreTime;
  /** * cpu告警等级 */
  private Long cpuAlarmLevel;
  /** * 内存告警等级 */
  private Long memAlarmLevel;
  /** * 磁盘告警等级 */
  private Long diskAlarmLevel;
  /** * 告警统计 */
  static int alarmnum = 0;
  /** * 还原统计 */
  static int restorenum = 0;
  /** * 通知统计 */
  static int notifynum = 0;
  /** * CPU告警等级 */
  private static final Long CPU_ALARM_LEVEL = new Long("2");// cpu告警等级
  /** 内存告警等级 */
  private static final Long MEM_ALARM_LEVEL = new Long("2");// 内存告警等级
  /** * 磁盘告警等级 */
  private static final Long DISK_ALARM_LEVEL = new Long("3");// 磁盘告警等级
  /** * 磁盘IO告警等级 */
  private static final Long DISKIO_ALARM_LEVEL = new Long("2");// 磁盘IO告警等级
  /** * 交换告警等级 */
  private static final Long SWAP_ALARM_LEVEL = new Long("2");// 交换告警等级
  /** * 网络接收告警等级 */
  private static final Long ETHERIORECV_ALARM_LEVEL = new Long("2");// 网络接收告警等级
  /** * 网络发送告警等级 */
  private static final Long ETHERIOSEND_ALARM_LEVEL = new Long("2");// 网络发送告警等级
  /** * 重启告警等级 */
  private static final Long RESTART_ALARM_LEVEL = new Long("5");// 重启告警等级
  /** 告警类型CPU */
  private static final Integer CUU_ALARM_TYPE = new Integer("1");// 告警类型CPU
  /** * 告警类型内存 */
  private static final Integer MEM_ALARM_TYPE = new Integer("2");// 告警类型内存
  /** * 告警类型磁盘 */
  private static final Integer DISK_ALARM_TYPE = new Integer("2");// 告警类型磁盘
  /** * 告警类型磁盘IO */
  private static final Integer DISKIO_ALARM_TYPE = new Integer("2");// 告警类型磁盘IO
  /** * 交换告警类型 */
  private static final Integer SWAP_ALARM_TYPE = new Integer("2");// 告警类型交换
  /** * 网络接收告警类型 */
  private static final Integer ETHERIORECV_ALARM_TYPE = new Integer("2");// 告警类型网络接收
  /** * 网络发送告警类型 */
  private static final Integer ETHERIOSEND_ALARM_TYPE = new Integer("2");// 告警类型网络发送
  /** * 重启告警类型 */
  private static final Integer RESTART_ALARM_TYPE = new Integer("3");// 告警类型重启
  /** * 告警信号 */
  private static final Long IS_ALARM = new Long("0");// 告警
  /** * 告警还原信号 */
  private static final Long IS_ALARM_RESTORE = new Long("1");// 告警还原
  /** * 发出通知 */
  private static final Long IS_NOTIFY = new Long("2");// 通知
  /** * 门限值1 */
  private static final Integer THRES_HOLD_VALUE1 = new Integer(1);// 门限值1
  /** * 门限值2 */
  private static final Integer THRES_HOLD_VALUE2 = new Integer(2);// 门限值2
  /** * 门限值0 */
  private static final Integer THRES_HOLD_VALUE0 = new Integer(0);// 门限值0
  /** * cpu当前值 */
  private Integer cpuCurValue;// cpu当前值
  /** * MEM当前值 */
  private Integer memCurValue;// 内存当前值
  /** * 磁盘当前值 */
  private Integer diskCurValue;// 磁盘当前值
  /** * 磁盘IO当前值 */
  private String diskIOCurValue;// 磁盘IO当前值
  /** * 交换当前值*/
  private Integer swapCurValue;// 交换当前值
  /** * 当前接收 */
  private Integer etherIORecvCurValue;// 网络接收当前值
  /** * 当前发送值 */
  private Integer etherIOSendCurValue;// 网络发送当前值
  /** * 是否启动 */
  private static String isStart = SnmpConfig.getInstance().getStringValue("/general/global/start", "0");
  /** * CPU一级告警码 */
  private static final Integer CPU_ALARM_CODE1;
  /** * 内存一级告警码 */
  private static final Integer MEM_ALARM_CODE1;
  /** * 磁盘一级告警码 */
  private static final Integer DISK_ALARM_CODE1;
  /** * CPU二级告警码 */
  private static final Integer CPU_ALARM_CODE2;
  /** * 内存二级告警码 */
  private static final Integer MEM_ALARM_CODE2;
  /** * 磁盘二级告警码 */
  private static final Integer DISK_ALARM_CODE2;
  /** * 磁盘IO一级告警码 */
  private static final Integer DISKIO_ALARM_CODE1;
  /** * 磁盘IO二级告警码 */
  private static final Integer DISKIO_ALARM_CODE2;
  /** * 交换一级告警码 */
  private static final Integer SWAP_ALARM_CODE1;
  /** * 交换二级告警码 */
  private static final Integer SWAP_ALARM_CODE2;
  /** * 网络接收一级告警码 */
  private static final Integer ETHERIORECV_ALARM_CODE1;
  /** * 网络接收二级告警码 */
  private static final Integer ETHERIORECV_ALARM_CODE2;
  /** * 网络发送一级告警码 */
  private static final Integer ETHERIOSEND_ALARM_CODE1;
  /** * 网络发送二级告警码 */
  private static final Integer ETHERIOSEND_ALARM_CODE2;
  /** * 非堆内存告警码 */
  private static final Integer NoHeapMemoryCode;
  /** * 磁盘告警原因 */
  private static final String DISK_ALARM_REASON_EN;
  /** * 日志里面记录告警的开关 */
  private static final String ALARM_LOGGER_ON_OFF;
  /** * 一级磁盘阈值 */
  private static int diskThresholdGrade1;
  /** * 二级磁盘阈值 */
  private static int diskThresholdGrade2;
  /** * 一级磁盘使用率阈值 */
  private static int diskThresholdGrade1Rate1;
  /** * 二级磁盘使用率阈值 */
  private static int diskThresholdGrade2Rate2;
    /** 通知 */
  private Hashtable notifHash = null;
  /** * 实例哈希表 */
  private Hashtable instanceHash = null;
  /** * 实例编号 */
  private int[] instanceNo = new int[1];

  /** * 告警队列容量 */
  private static int trapsSize;
  /** * 待发送告警 */
  private static List traps;
  /** * 待发送恢复 */
  private static List restores;
  /** * 心跳检查 */
  private static TimerTask heartBeatCheckTask;// 心跳检测
  /** * 首次心跳延迟 */
  private static final long heartBeatFirst = 2000;
  /** * 心跳间隔 */
  private static final long heartBeatInterval = SnmpConfig.getInstance().getIntValue(
      "/general/global/interval", 30) * 1000;// 设置心跳时间从配置文件读取
  /** * 定时器 */
  private static Timer alarmTimer;// 定时器

  /**
  * 创建事件处理。
  *
  * @param agentRef SnmpAgent引用
  * @param trapListener 陷阱服务
  */
  public WebServerSnmpAgentTrap(WebServerSnmpAgent agentRef,
                                SnmpTrapService trapListener)
  {
    // Only keeps the references here; the listener given may later be replaced by coldStartTrap,
    // and sendNotification sends nothing while it is null.
    this.agentRef = agentRef;
    this.trapListener = trapListener;
    // Must run before any send, because sendNotification walks notifHash and initAlarminfoEntry
    // writes the serial number into instanceHash; both tables are created here.
    initTrapParam();
    createLogger();
  }

  private void createLogger()
  {
  }

  /**
   * 通过反射调用agentRef的get方法获取表/标量组的请求处理程序，并缓存。
   *
   * @param groupName 表/标量组名称
   *
   * @return 请求处理程序，出错时返回null
   */
  public SimpleRequestHandler getGroup(String groupName)
  {
    // Looks in the cache first, so reflection runs only the first time a group is asked for; a
    // null result is never cached, so a failed lookup is tried again on every call.
    SimpleRequestHandler toRet = (SimpleRequestHandler) cacheForHandlers.get(
        groupName);


    if (toRet == null)
    {
      try
      {
        Class c = agentRef.getClass();
        // The getter name is "get" plus the trimmed group name with its first character in upper
        // case; getMethod then looks for a public no-argument method of that name on the agent's
        // runtime class.
        String methodName = "get" + utils.stringFirstCharToUpper(groupName.trim());
        Method m = c.getMethod(methodName);
        // The returned handler is cast to SimpleRequestHandler; a getter that returns some other
        // type throws ClassCastException, which the catch below turns into a null result.
        toRet = (SimpleRequestHandler) m.invoke(agentRef);
        if (toRet != null)
        {
          cacheForHandlers.put(groupName, toRet);
        }
      }
      catch (Exception exp)
      {
        // Any failure (no such getter, access error, exception in the getter, bad cast) is logged
        // and reported as null, and every caller in this class treats null as "group unknown" and
        // gives up.
        logger.error("@@ Table/Scalar Group Name is wrong @@ ", exp);
        return null;
      }
    }
    return toRet;
  }

  /**
   * 从标量/表组的属性类型哈希表中获取属性的类型。
   *
   * @param groupName 表/标量组名称
   *
   * @param objectName 属性名称
   *
   * @return 属性的整数类型，找不到时返回null
   */
  public Integer getAttributeType(String groupName, String objectName)
  {
    // An unknown group gives null, and sendNotification then stops the whole trap with false.
    SimpleRequestHandler shandler = getGroup(groupName);


    if (shandler == null)
    {
      return null;
    }

    Hashtable typeHash = shandler.getObjectTypeHash();


    if (typeHash == null)
    {
      return null;
    }
    // Keys in the type hash are upper case, so the attribute name is upper-cased and trimmed
    // first; for example "alarmCode" is looked up as "ALARMCODE".
    return (Integer) typeHash.get(objectName.toUpperCase().trim());
  }

  /**
   * 根据组属性生成varbind并发送陷阱到配置的所有管理端。
   *
   * @param enterpriseOid 企业OID
   *
   * @param trapIndex 陷阱编号
   *
   * @param notifHash 组名到属性名Vector的映射
   *
   * @param instanceHash 组名到表实例编号数组的映射
   *
   * @param extraVarbinds 追加的varbind
   *
   * @return 发送成功返回true
   */
  public boolean sendNotification(String enterpriseOid, int trapIndex,
                                  Hashtable notifHash, Hashtable instanceHash,
                                  Vector extraVarbinds)
  {
    logger.info("begin sendNotification().");
    int inst[] = null;
    Object value = null;
    Vector varbinds = new Vector();
    Vector objects = new Vector();
    Hashtable values = new Hashtable();
    TrapRequestEvent te;


    // Each group listed in notifHash adds one varbind per attribute name; in this class notifHash
    // holds only "AlarminfoTable" with its thirteen names, so the loop body runs once per send.
    if (notifHash != null && notifHash.size() > 0)
    {
      Enumeration enumeration = notifHash.keys();


      while (enumeration.hasMoreElements())
      {
        String groupName = (String) enumeration.nextElement();


        if (instanceHash != null)
        {
          // inst is the table instance for the group; for AlarminfoTable it is the one-element
          // instanceNo array that initAlarminfoEntry filled with the current serial number.
          inst = (int[]) instanceHash.get(groupName);
        }
        objects = (Vector) notifHash.get(groupName);
        // Collects the current attribute values as a table keyed by numeric attribute id; a null
        // result means the group, instance or instrument could not be resolved, and no trap is
        // sent.
        values = dataCollector(groupName, objects, inst);

        if (values == null)
        {
          return false;
        }
        for (int i = 0; i < objects.size(); i++)
        {
          String objectName = (String) objects.elementAt(i);

          // The SNMP type byte of each attribute is needed to build the variable; without it the
          // value cannot be encoded, so the method returns false rather than send a partial trap.
          Integer type = getAttributeType(groupName, objectName);


          if (type == null)
          {
            logger.warn(
                "@@ Type is NULL." + "GroupName/ObjectName may be Incorrect @@");
            return false;
          }
          try
          {
            // The OID is the group's base OID followed by the attribute id and then either the
            // instance numbers or a single 0 for a scalar.
            int[] temp = createOID(groupName, objectName, inst);
            if (temp != null)
            {
              SnmpOID oid = new SnmpOID(utils.intArrayToString(temp));
              int attributeID;

              // Recovers the attribute id from the OID built by createOID: with a one-element
              // instance, base [1,2,3], attribute 5 and instance [7] give [1,2,3,5,7], and index
              // 5-1-1 = 3 holds 5; for a scalar, [1,2,3,5,0] has 5 at index length-2.
              if (inst != null)
              {
                attributeID = temp[temp.length - inst.length - 1];
              }
              else
              {
                attributeID = temp[temp.length - 2];
              }
              // Values from dataCollector are keyed by Integer attribute id, so the id recovered
              // above selects this attribute's value.
              value = values.get(new Integer(attributeID));
              SnmpVar var = null;

              // Text columns are stored as byte arrays by initAlarminfoEntry; they are decoded
              // with the agent's character encoding, and if that lookup or decoding throws, with
              // the platform default instead.
              if (value instanceof byte[])
              {
                try
                {
                  String enc = agentRef.getSnmpAPI().getCharacterEncoding();
                  var = SnmpVar.createVariable(new String( (byte[]) value, enc),
                                               type.byteValue());
                }
                catch (Exception exp)
                {
                  var = SnmpVar.createVariable(new String( (byte[]) value),
                                               type.byteValue());
                }
              }
              else
              {
                // Numeric values are passed as their string form and converted by
                // SnmpVar.createVariable according to the type byte; a null value throws here and
                // the catch below ends the send with false.
                var = SnmpVar.createVariable(value.toString(),
                                             type.byteValue());
              }
              SnmpVarBind varb = new SnmpVarBind(oid, var);
              varbinds.addElement(varb);
            }
            else
            {
              return false;
            }
          }
          catch (Exception exp)
          {
            // Any failure while building one varbind aborts the whole trap, so a trap is either
            // sent with every requested attribute or not at all.
            logger.error(exp);
            return false;
          }
        }
      }
    }
    // Extra varbinds go after all collected ones, keeping the table attributes first in the trap.
    if (extraVarbinds != null)
    {
      for (int i = 0; i < extraVarbinds.size(); i++)
      {
        varbinds.addElement(extraVarbinds.elementAt(i));
      }
    }
    int sourceForTrapInfo;

    if (SnmpAgentInitializer.getTargetComNotifSupport())
    {
      sourceForTrapInfo = 0;
    }
    else
    {
      sourceForTrapInfo = 0;
    }
    // The event carries the varbinds, enterprise OID and specific trap index; the agent's uptime
    // is stamped on it as the trap's time ticks.
    te = new TrapRequestEvent(this, varbinds, sourceForTrapInfo, enterpriseOid,
                              trapIndex);
    te.setTimeTicks(agentRef.getUpTime());
    logger.info("te. varbinds=" + varbinds
                + ",sourceForTrapInfo=" + sourceForTrapInfo
                + ",enterpriseOid=" + enterpriseOid
                + ",trapIndex=" + trapIndex);

    // With no trap listener the trap is only logged as a warning, yet the method still returns
    // true.
    if (trapListener != null)
    {
      // The sending service is created once per instance and reused for every later trap; only the
      // manager host and port change between sends.
      if (sendTrapService == null)
      {
        sendTrapService = new SnmpTrapService();
        sendTrapService.setVersion(1);
      }

      // Outside stand-alone mode a non-empty configured service IP becomes the local address of
      // outgoing traps; an empty value leaves the local address as it was.
      String workmode = SnmpConfig.getInstance().getStringValue(
          "/general/device/workmode", "stand-alone");

      if(!"stand-alone".equals(workmode)){
          String _serviceIp = SnmpConfig.getInstance().getStringValue("/general/device/serviceIp", "");
          if(_serviceIp!=null&&!_serviceIp.equals(""))
          {
            logger.info("_serviceIp ="+_serviceIp);
            sendTrapService.setLocalAddress(_serviceIp);
          }
      }
      // The manager list is flat, alternating host and port strings; i runs to size/2, so [hostA,
      // "162", hostB, "1162"] sends two traps and an odd trailing element is ignored.
      List list = SnmpConfig.getInstance().getTrapManageInfo();
      for (int i = 0; i < list.size() / 2; i++)
      {
        String manageIP = (String) list.get(2 * i);
        // A port that is not a number throws NumberFormatException here, outside any try, so it
        // leaves sendNotification and stops the sends to the remaining managers.
        int managePort = Integer.parseInt( (String) list.get(2 * i + 1));

        logger.info("Send Trap to N31. [" + manageIP + ":" + managePort + "]");
        sendTrapService.setManagerHost(manageIP);
        sendTrapService.setManagerPort(managePort);
        sendTrapService.sendTrap(te);
      }

      try
      {
        // The out-traps counter rises once per call, however many managers received the trap.
        agentRef.incrementSnmpOutTraps();
      }
      catch (Exception ase)
      {
        logger.error(ase);
        return false;
      }
    }
    else
    {
      logger.warn("trapListener null." + trapListener);
    }
    logger.info("end sendNotification().");
    return true;
  }

  /**
   * 收集表/标量组属性的值的哈希表。
   * @param groupName 表/标量组的名称。
   *
   * @param objects 表/标量组的属性名称向量。
   *
   * @param inst 实例编号数组
   *
   * @return 收集的值构建的Hashtable.
   */
  public Hashtable dataCollector(String groupName, Vector objects, int[] inst)
  {
    Hashtable attributesHash = null;
    Integer attribute = null;
    Hashtable toReturn = new Hashtable();
    Vector attributesVec = new Vector();
    BaseTableEntry entry = null;
    BaseTableRequestHandler handler = null;

    try
    {
      // Resolves the handler through the cache; an unknown group yields null for the caller.
      SimpleRequestHandler shandler = getGroup(groupName);


      if (shandler == null)
      {
        return null;
      }
      // A non-null instance means a table group, so the handler must be a BaseTableRequestHandler;
      // a scalar handler fails the cast and null is returned.
      if (inst != null)
      {
        try
        {
          handler = (BaseTableRequestHandler) shandler;
        }
        catch (ClassCastException cexp)
        {
          logger.error(
              "@@@  Instance given May be Incorrect @@@", cexp);
          return null;
        }
        // When the table model is present, its first element is taken whatever instance was asked
        // for; this matches initAlarminfoEntry, which clears the table before adding the row to
        // send.
        if (handler.tModelComplete != null)
        {
          Vector v = handler.tModelComplete.getTableElements();
          entry = (BaseTableEntry) v.elementAt(0);
        }
        else
        {
          // Without the complete model, the row is looked up by instance through the table
          // listener; a missing row gives null below.
          entry = (BaseTableEntry) handler.getTableListener().get(inst);
        }
        if (entry == null)
        {
          logger.warn(
              "@@@  Instance given is Incorrect @@@");
          return null;
        }
        attributesHash = handler.getObjectHash();
      }
      else
      {
        // A scalar group needs an instrument to read values from; without one nothing can be
        // collected.
        if (shandler.getInstrument() == null)
        {
          logger.warn(
              "@@@  Instance given is Incorrect OR  instrument(of SimpleRequestHandler) is NULL @@@");
          return null;
        }
        attributesHash = shandler.getObjectHash();
      }


      Enumeration attributesEnum = new Vector().elements();


      // A null attribute list yields null, which sendNotification treats as failure.
      if (objects == null)
      {
        return null;
      }
      // If the list names as many attributes as the handler has, every attribute id is enumerated
      // in the hash's own order; otherwise each name is upper-cased and mapped to its id, and an
      // unknown name adds null to the list.
      if (attributesHash.size() == objects.size())
      {
        attributesEnum = attributesHash.elements();
      }
      else
      {
        for (int i = 0; i < objects.size(); i++)
        {
          attribute = (Integer) attributesHash.get( ( (String) objects.
              elementAt(i)).
                                                   toUpperCase());
          attributesVec.addElement(attribute);
        }
        attributesEnum = attributesVec.elements();
      }


      // Rows answer for their own attributes and scalar groups through their instrument; the
      // result maps attribute id to value, as sendNotification expects.
      if (inst != null)
      {
        toReturn = entry.getAttributes(attributesEnum);
      }
      else
      {
        toReturn = shandler.getInstrument().getAttributes(attributesEnum);
      }
      return toReturn;
    }
    catch (Exception exp)
    {
      // Any exception, including a failed cast of a row or a null hash, is logged and reported as
      // null so the caller sends nothing.
      logger.error("@@@  Problem in dataCollector @@@", exp);
      return null;
    }
  }

  /**
   * 根据组、属性、实例计算OID。
   *
   * @param groupName 表/标量组名称。
   *
   * @param objectName 属性名称。
   *
   * @param inst 表实例编号数组，为null时追加"0"。
   *
   * @return 计算出的OID。
   */
  public int[] createOID(String groupName, String objectName, int[] inst)
  {
    int[] oid = null;

    try
    {
      SimpleRequestHandler shandler = getGroup(groupName);


      if (shandler == null)
      {
        return null;
      }
      // Starts from the group's base OID; an unknown attribute name below gives null and makes
      // sendNotification return false.
      oid = shandler.getOidRep();


      Hashtable attributesHash = shandler.getObjectHash();
      Integer attribute = (Integer) attributesHash.get(objectName.toUpperCase());


      if (attribute == null)
      {
        logger.warn("@@@  ObjectName may be Incorrect @@@");
        return null;
      }
      // Appends the attribute id, then the instance or a 0; for example base [1,2,3] with
      // attribute 5 gives [1,2,3,5,0] for a scalar and [1,2,3,5,7] for instance [7].
      oid = utils.addIntArrays(oid, new int[]
                               {
                               attribute.intValue()});
      if (inst != null)
      {
        oid = utils.addIntArrays(oid, inst);
      }
      else
      {
        oid = utils.addIntArrays(oid, new int[]
                                 {
                                 0});
      }
      return oid;
    }
    catch (Exception exp)
    {
      logger.error("@@@  Problem in createOID @@@", exp);
      return null;
    }
  }

  /**
   * 发送告警消息。
   *
   * @param notifHash 组名到属性名Vector的映射
   *
   * @param instanceHash 组名到表实例编号数组的映射
   *
   * @param extraVarbinds 追加的varbind
   *
   * @return 发送成功返回true
   */
  public boolean sendAlarmMessage(Hashtable notifHash, Hashtable instanceHash,
                                  Vector extraVarbinds)
  {
    // Every alarm, restore and notification built by this class goes out under this one enterprise
    // OID with specific trap index 1; the kind is carried in the isAlarm column, not in the trap
    // index.
    return sendNotification(".1.3.6.1.4.1.3902.150.11.3.3", 1, notifHash, instanceHash,
                             extraVarbinds);
  }

  /**
   * 单机部署或服务IP为本机IP时返回true，否则返回false。
   * @return boolean
   */
  private boolean isMasterHandBack()
  {
    // The mode defaults to "stand-alone" when unset, and in that mode the answer is always true
    // without looking at addresses.
    String workmode = SnmpConfig.getInstance().getStringValue(
        "/general/device/workmode", "stand-alone");

    //单机部署
    if ("stand-alone".equals(workmode))
    {
      return true;
    }

    try
    {
      String serviceIp = SnmpConfig.getInstance().getStringValue(
          "/general/device/serviceIp", "");
      // True only when the configured service IP is one of this host's local addresses; an empty
      // service IP or a failed address lookup gives false.
      java.util.Collection cl = StatisticUtil.getAllLocalIP();


      if (!cl.contains(serviceIp))
      {
        return false;
      }
    }
    catch (Exception e)
    {
      logger.error(e);
      return false;
    }
    return true;
  }

  /**
   * 根据系统监测结果发送告警、恢复和通知陷阱。
   */
  public void v2MonitorAlarmTrap() throws Exception
  {
    logger.info("begin v2MonitorAlarmTrap()");
    AlarminfoEntry entry = null;
    // Thresholds are read from AlarmConfigInstrument at the start of each run, so changes made
    // between runs take effect on the next heartbeat.
    int memoryThresholdGrade1 = AlarmConfigInstrument.getMemoryThresholdGrade1();
    int memoryThresholdGrade2 = AlarmConfigInstrument.getMemoryThresholdGrade2();
    int cpuThresholdGrade1 = AlarmConfigInstrument.getCpuThresholdGrade1();
    int cpuThresholdGrade2 = AlarmConfigInstrument.getCpuThresholdGrade2();
    // The disk IO thresholds arrive in a form wrapped in new String(...) and are parsed as int; a
    // non-numeric value throws and ends this run before any check is made.
    int diskIOThresholdGrade1 = Integer.parseInt(new String(AlarmConfigInstrument.getDiskIOThresholdGrade1()));
    int diskIOThresholdGrade2 = Integer.parseInt(new String(AlarmConfigInstrument.getDiskIOThresholdGrade2()));
    int swapUseRatioThresholdGrade1 = AlarmConfigInstrument.getSwapUseRatioThresholdGrade1();
    int swapUseRatioThresholdGrade2 = AlarmConfigInstrument.getSwapUseRatioThresholdGrade2();
    AlarmConfigInstrument.getEtherIORecvThresholdGrade1().intValue();
    AlarmConfigInstrument.getEtherIORecvThresholdGrade2().intValue();
    AlarmConfigInstrument.getEtherIOSendThresholdGrade1().intValue();
    AlarmConfigInstrument.getEtherIOSendThresholdGrade2().intValue();
    int NoHeapMemoryValue = AlarmConfigInstrument.getNoHeapMemoryValue();

    //获取CPU使用率
    long cpuUseRatio = StatInfo.getAvgCpuUseRatio();
    logger.debug("cpuUseRatio =" + cpuUseRatio);
    //磁盘剩余空间
    StatInfo.getFreeDisk().longValue();
    //JVM最大内存
    StatInfo.getMemoryUsedMax().longValue();
    //空闲内存
    long freeMory = StatInfo.getMemoryFree();

    //nonHeapRate
    int nonHeapRate = StatInfo.getnoHeapRatio();
    //一级磁盘阈值
    diskThresholdGrade1 = AlarmConfigInstrument.getDiskThresholdGrade1();
    //二级磁盘阈值
    diskThresholdGrade2 = AlarmConfigInstrument.getDiskThresholdGrade2();
    //一级磁盘使用率阈值
    diskThresholdGrade1Rate1 = AlarmConfigInstrument.getDiskThresholdGradeRate1();
    //二级磁盘使用率阈值
    diskThresholdGrade2Rate2 = AlarmConfigInstrument.getDiskThresholdGradeRate2();

    // The disk check is done in one call that returns text fields: arr[0] is the band ("1", "2" or
    // anything else for normal), arr[1] the reason text and arr[2] the current value; the checks
    // below use all three.
    String[] arr = ExecutSysCmd.readEveryDisk(diskThresholdGrade1, diskThresholdGrade1Rate1,
                                     diskThresholdGrade2, diskThresholdGrade2Rate2);
    logger.debug("arr[] =" + arr[0] + " " + arr[1]);

    String osName = getOsName();
    // On Linux the free-memory figure is replaced by the value from getFreeLinuxMen, so the memory
    // thresholds are compared with that value there.
    if (osName.equals("Linux"))
    {
      freeMory = StatInfo.getFreeLinuxMen();
    }
    logger.info("freeMory =" + freeMory);

    //获取内存当前交换率
    long swapUseRatio = StatInfo.getSwapUseRatio();
    logger.debug("swapUseRatio =" + swapUseRatio);
    //获取网络IO接收
    StatInfo.getEtherIORecv().longValue();
    //获取网络IO发送
    StatInfo.getEtherIOSend().longValue();
    //获取磁盘IO(TPS)

    double diskIO = Double.valueOf(new String(StatInfo.getDiskTPS())).
        doubleValue();
    logger.debug("diskIO =" + diskIO);


    // restartSystem is static, so at most one restart notification is sent per JVM, on the first
    // run with alarms switched on; it uses IS_NOTIFY, which the counters tally as a notification
    // rather than an alarm.
    if (restartSystem)
    {
      if ("1".equals(ALARM_ON_OFF))
      {
        initAlarminfoEntry(new Integer(SNMPAlarmCode.SNMPStartCode), "", new Long(RESTART_ALARM_LEVEL),
                           RESTART_ALARM_TYPE, IS_NOTIFY,
                           "System Restart", SnmpUtil.getSysDateTimeStr(),
                           SnmpUtil.getSysDateTimeStr(), new Integer(0),
                           THRES_HOLD_VALUE0, entry);
        sendAlarmMessage(notifHash, instanceHash, null);
        out.info("+++++++++++++++++++++++" + new Date() +
                 "+++++++++++++++++++++++");
        out.info("[send notofy] coldstart notify.");
        out.info(
            "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
        restartSystem = false;
      }
    }


    // Unlike the checks below, the non-heap check ignores the alarm switch and sends only on
    // transitions: one alarm when the ratio first exceeds the limit and one restore when it falls
    // back.
    if (nonHeapRate > NoHeapMemoryValue )
    {
      if (!isNonHeapAlarm )
      {
        NonHeapAlarmOccurTime = SnmpUtil.getSysDateTimeStr();
        isNonHeapAlarm = true;
        initAlarminfoEntry(NoHeapMemoryCode, "", new Long(1),
                                      Integer.valueOf(1), IS_ALARM, "NonHeapMemory more than " + NoHeapMemoryValue +
                                      " curvalue:"  + nonHeapRate, SnmpUtil.getSysDateTimeStr(),
                                      "", new Integer(nonHeapRate), new Integer(NoHeapMemoryValue),
                                      entry);
        sendAlarmMessage(notifHash, instanceHash, null);
        out.info("++++++++++++++++++++" + new Date() +
                 "++++++++++++++++++++");
        out.info("[send nonHeapRate] curvalue:"  + nonHeapRate + " NoHeapMemoryValue=" + NoHeapMemoryValue);
        out.info(
            "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      }else{
        out.info("[nonHeapRate] curvalue:"  + nonHeapRate + " NoHeapMemoryValue=" + NoHeapMemoryValue);
      }
    }else{
        //已告警则发送恢复
        if (isNonHeapAlarm == true)
        {
          // The restore reuses the first occurrence time saved when the alarm was raised and a
          // current restore time, so the manager can pair it with the original alarm.
          initAlarminfoEntry(NoHeapMemoryCode, "", new Long(1),
                                        Integer.valueOf(1), IS_ALARM_RESTORE,
                                        "",
                                        NonHeapAlarmOccurTime, SnmpUtil.getSysDateTimeStr(),
                                        new Integer(nonHeapRate), new Integer(0),
                                        entry);
          sendAlarmMessage(notifHash, instanceHash, null);
          isNonHeapAlarm = false;
          out.info("+++++++++++++++++++++" + new Date() +
                   "++++++++++++++++++++");
          out.info("[restore nonHeapRate] curvalue:"  + nonHeapRate + " NoHeapMemoryValue=" + NoHeapMemoryValue);
          out.info(
              "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
        }
    }
    //进行cpu第一个阈值判断
    if (cpuUseRatio > cpuThresholdGrade1)
    {
      if ("1".equals(ALARM_ON_OFF))
      {
        // The first occurrence time is kept only on the first crossing; the alarm itself is sent
        // again on every run while the ratio stays above the threshold, each time with the current
        // time.
        if (!isCpuAlarm)
        {
          cpuAlarmOccurTime = SnmpUtil.getSysDateTimeStr();
        }
        //cpuUseRatio当前
        cpuCurValue = new Integer( (int) cpuUseRatio);
        initAlarminfoEntry(CPU_ALARM_CODE1, "", new Long(1), CUU_ALARM_TYPE,
                           IS_ALARM, getCPUAlarmReason(),
                           SnmpUtil.getSysDateTimeStr(), "",
                           cpuCurValue, new Integer(cpuThresholdGrade1), entry);

        sendAlarmMessage(notifHash, instanceHash, null);
        isCpuAlarm = true;
        // The code and level are remembered so that the later restore names the same alarm that
        // was raised.
        last_cpu_alarm_code = CPU_ALARM_CODE1;
        last_cpu_alarm_level = new Long(1);
            out.info("+++++++++++++++++++++++" + new Date() +
                     "+++++++++++++++++++++++");
            out.info("[send alarm] CPU used ratio: " + cpuUseRatio);
            out.info(
                "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      }
      // Logging is switched separately from sending, so a crossing can be logged with traps off or
      // sent with logging off.
      if ("1".equals(ALARM_LOGGER_ON_OFF))
      {
        logger.warn("+++++++++++++++++++++++" + new Date() +
                 "+++++++++++++++++++++++");
        logger.warn("CPU used ratio: " + cpuUseRatio);
        logger.warn(
            "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      }
    }
    else if (cpuUseRatio <= cpuThresholdGrade1 && cpuUseRatio > cpuThresholdGrade2)
    {
      if ("1".equals(ALARM_ON_OFF))
      {
        if (!isCpuAlarm2)
        {
          cpuAlarmOccurTime2 = SnmpUtil.getSysDateTimeStr();
        }
        //cpuUseRatio当前
        cpuCurValue = new Integer( (int) cpuUseRatio);
        initAlarminfoEntry(CPU_ALARM_CODE2, "", new Long(2), CUU_ALARM_TYPE,
                           IS_ALARM, getCPUAlarmReason(),
                           SnmpUtil.getSysDateTimeStr(), "",
                           cpuCurValue, new Integer(cpuThresholdGrade2), entry);
        sendAlarmMessage(notifHash, instanceHash, null);
        isCpuAlarm2 = true;
        last_cpu_alarm_code2 = CPU_ALARM_CODE2;
        last_cpu_alarm_level2 = new Long(2);
            out.info("+++++++++++++++++++++++" + new Date() +
                     "+++++++++++++++++++++++");
            out.info("[send alarm] CPU used ratio: " + cpuUseRatio);
            out.info(
                "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      }
      if ("1".equals(ALARM_LOGGER_ON_OFF))
      {
        logger.warn("+++++++++++++++++++++++" + new Date() +
                 "+++++++++++++++++++++++");
        logger.warn("CPU used ratio: " + cpuUseRatio);
        logger.warn(
            "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      }
    }
    else
    {
      // Each raised band is restored on its own, so one run can send two restore traps; both share
      // cpuAlarmRestoreTime.
      if (isCpuAlarm)
      {
        cpuAlarmRestoreTime = SnmpUtil.getSysDateTimeStr();
        //cpu当前值
        cpuCurValue = new Integer( (int) cpuUseRatio);

        // last_cpu_alarm_code is set whenever isCpuAlarm is set, so it is non-null here.
        initAlarminfoEntry(last_cpu_alarm_code.intValue(), "",
                           last_cpu_alarm_level, CUU_ALARM_TYPE,
                           IS_ALARM_RESTORE, "",
                           cpuAlarmOccurTime, cpuAlarmRestoreTime,
                           cpuCurValue, new Integer(0), entry);
        sendAlarmMessage(notifHash, instanceHash, null);
        isCpuAlarm = false;
            out.info("+++++++++++++++++++++++" + new Date() +
                     "+++++++++++++++++++++++");
            out.info("[send restore] CPU used ratio: " + cpuUseRatio);
            out.info(
                "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      }
      if (isCpuAlarm2)
      {
        cpuAlarmRestoreTime = SnmpUtil.getSysDateTimeStr();
        //cpu当前值
        cpuCurValue = new Integer( (int) cpuUseRatio);

        initAlarminfoEntry(last_cpu_alarm_code2.intValue(), "",
                           last_cpu_alarm_level2, CUU_ALARM_TYPE,
                           IS_ALARM_RESTORE, "",
                           cpuAlarmOccurTime2, cpuAlarmRestoreTime,
                           cpuCurValue, new Integer(0), entry);
        sendAlarmMessage(notifHash, instanceHash, null);
        isCpuAlarm2 = false;
            out.info("+++++++++++++++++++++++" + new Date() +
                     "+++++++++++++++++++++++");
            out.info("[send restore] CPU used ratio: " + cpuUseRatio);
            out.info(
                "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      }
    }
    //进行磁盘阈值判断
    if (Integer.valueOf(arr[0]).intValue() == 1)
    {
      if ("1".equals(ALARM_ON_OFF))
      {
        if (!isDiskAlarm)
        {
          diskAlarmOccurTime = SnmpUtil.getSysDateTimeStr();
        }

        // The current disk value arrives as text in arr[2] and is parsed here; the reason sent is
        // the text readEveryDisk built in arr[1].
        diskCurValue = Integer.valueOf(arr[2]);
        initAlarminfoEntry(DISK_ALARM_CODE1, "", new
                                              Long(1), DISK_ALARM_TYPE,
                                              IS_ALARM, arr[1],
                                              SnmpUtil.getSysDateTimeStr(), "",
                                              diskCurValue,
                           new Integer(diskThresholdGrade1), entry);
        sendAlarmMessage(notifHash, instanceHash, null);
        isDiskAlarm = true;
        last_disk_alarm_code = DISK_ALARM_CODE1;
        last_disk_alarm_level = new Long(1);
      }
      if ("1".equals(ALARM_LOGGER_ON_OFF))
      {
        logger.info("+++++++++++++++++++++++" + new Date() +
                 "+++++++++++++++++++++++");
        logger.info("free disk value: " + arr[1]);
        logger.info(
            "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      }
    }
    else if (Integer.valueOf(arr[0]).intValue() == 2)
    {
      if ("1".equals(ALARM_ON_OFF))
      {
        if (!isDiskAlarm2)
        {
          diskAlarmOccurTime2 = SnmpUtil.getSysDateTimeStr();
        }
        diskCurValue = Integer.valueOf(arr[2]);

        initAlarminfoEntry(DISK_ALARM_CODE2, "", new
                                              Long(2), DISK_ALARM_TYPE,
                                              IS_ALARM, arr[1],
                                              SnmpUtil.getSysDateTimeStr(), "",
                                              diskCurValue,
                           new Integer(diskThresholdGrade2), entry);
        sendAlarmMessage(notifHash, instanceHash, null);
        isDiskAlarm2 = true;
        last_disk_alarm_code2 = DISK_ALARM_CODE2;
        last_disk_alarm_level2 = new Long(2);
      }
      if ("1".equals(ALARM_LOGGER_ON_OFF))
      {
        logger.info("+++++++++++++++++++++++" + new Date() +
                 "+++++++++++++++++++++++");
        logger.info("free disk value: " + arr[1]);
        logger.info(
            "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      }
    }
    else
    {
      // Restores are sent with the code and level remembered at raise time and the first
      // occurrence time of each band.
      if (isDiskAlarm)
      {
        diskAlarmRestoreTime = SnmpUtil.getSysDateTimeStr();
        diskCurValue = Integer.valueOf(arr[2]);

        initAlarminfoEntry(last_disk_alarm_code.intValue(), "",
                           last_disk_alarm_level, DISK_ALARM_TYPE,
                           IS_ALARM_RESTORE, "",
                           diskAlarmOccurTime, diskAlarmRestoreTime,
                           diskCurValue, new Integer(0), entry);
        sendAlarmMessage(notifHash, instanceHash, null);
        isDiskAlarm = false;
      }
      if (isDiskAlarm2)
      {
        diskAlarmRestoreTime = SnmpUtil.getSysDateTimeStr();
        diskCurValue = Integer.valueOf(arr[2]);

        initAlarminfoEntry(last_disk_alarm_code2.intValue(), "",
                           last_disk_alarm_level2, DISK_ALARM_TYPE,
                           IS_ALARM_RESTORE, "",
                           diskAlarmOccurTime2, diskAlarmRestoreTime,
                           diskCurValue, new Integer(0), entry);
        sendAlarmMessage(notifHash, instanceHash, null);
        isDiskAlarm2 = false;
      }
    }
    //进行内存阈值判断
    logger.info("memoryThresholdGrade1 = " + memoryThresholdGrade1);
    logger.info("memoryThresholdGrade2 = " + memoryThresholdGrade2);
    logger.info("freeMory = " + freeMory);
    // Memory is checked as free memory, so lower is worse: with grade1 = 100 and grade2 = 200, 50
    // gives the level-1 code, 150 the level-2 code and 250 restores.
    if (freeMory < memoryThresholdGrade1)
    {
      if ("1".equals(ALARM_ON_OFF))
      {
        if (!isMemAlarm)
        {
          memAlarmOccurTime = SnmpUtil.getSysDateTimeStr();
        }
        // The free-memory long is cast to int for the curValue column, so a value above
        // Integer.MAX_VALUE wraps around.
        memCurValue = new Integer( (int) freeMory);

        // Both memory bands are sent with the fixed MEM_ALARM_LEVEL and differ only by alarm code
        // and threshold.
        initAlarminfoEntry(MEM_ALARM_CODE1, "", MEM_ALARM_LEVEL,
                           MEM_ALARM_TYPE, IS_ALARM, getMemAlarmReason(),
                           SnmpUtil.getSysDateTimeStr(),
                           "", memCurValue, new Integer(memoryThresholdGrade1),
                           entry);
        sendAlarmMessage(notifHash, instanceHash, null);
        isMemAlarm = true;
        last_mem_alarm_code = MEM_ALARM_CODE1;
      }
      if ("1".equals(ALARM_LOGGER_ON_OFF))
      {
        logger.info("+++++++++++++++++++++++" + new Date() +
                 "+++++++++++++++++++++++");
        logger.info("free jvm memory: " + freeMory);
        logger.info(
            "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      }
    }
    else if (freeMory >= memoryThresholdGrade1 &&
        freeMory < memoryThresholdGrade2)
    {
      if ("1".equals(ALARM_ON_OFF))
      {
        if (!isMemAlarm2)
        {
          memAlarmOccurTime2 = SnmpUtil.getSysDateTimeStr();
        }
        memCurValue = new Integer( (int) freeMory);

        initAlarminfoEntry(MEM_ALARM_CODE2, "", MEM_ALARM_LEVEL,
                           MEM_ALARM_TYPE, IS_ALARM, getMemAlarmReason(),
                           SnmpUtil.getSysDateTimeStr(),
                           "", memCurValue, new Integer(memoryThresholdGrade2),
                           entry);
        sendAlarmMessage(notifHash, instanceHash, null);
        isMemAlarm2 = true;
        last_mem_alarm_code2 = MEM_ALARM_CODE2;
      }
      if ("1".equals(ALARM_LOGGER_ON_OFF))
      {
         logger.info("+++++++++++++++++++++++" + new Date() +
                 "+++++++++++++++++++++++");
          logger.info("free jvm memory: " + freeMory);
          logger.info(
              "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      }
    }
    else
    {
      // Memory restores use the same fixed level as the alarms together with the remembered codes.
      if (isMemAlarm)
      {
        memAlarmRestoreTime = SnmpUtil.getSysDateTimeStr();
        memCurValue = new Integer( (int) freeMory);

        initAlarminfoEntry(last_mem_alarm_code.intValue(), "",
                           MEM_ALARM_LEVEL, MEM_ALARM_TYPE,
                           IS_ALARM_RESTORE, "",
                           memAlarmOccurTime, memAlarmRestoreTime,
                           memCurValue, new Integer(0), entry);
        sendAlarmMessage(notifHash, instanceHash, null);
        isMemAlarm = false;
      }
      if (isMemAlarm2)
      {
        memAlarmRestoreTime = SnmpUtil.getSysDateTimeStr();
        memCurValue = new Integer( (int) freeMory);

        initAlarminfoEntry(last_mem_alarm_code2.intValue(), "",
                           MEM_ALARM_LEVEL, MEM_ALARM_TYPE,
                           IS_ALARM_RESTORE, "",
                           memAlarmOccurTime2, memAlarmRestoreTime,
                           memCurValue, new Integer(0), entry);
        sendAlarmMessage(notifHash, instanceHash, null);
        isMemAlarm2 = false;
      }
    }
    if ("1".equals(ALARM_LOGGER_ON_OFF))
    {
      boolean datasourse_usable = true;
      Object[] usable_ds_id = null;
      // Names of full connection pools are only logged when alarm logging is on; no trap is sent
      // for them.
      usable_ds_id = DBConnectionManager.getInstance().getAllFullPoolName();
      if (usable_ds_id != null && usable_ds_id.length != 0)
      {
        datasourse_usable = false;
      }

      if (datasourse_usable == false)
      {
        logger.info("+++++++++++++++++++++++" + new Date() +
                 "+++++++++++++++++++++++");
        if (usable_ds_id != null)
        {
          for (int i = 0; i < usable_ds_id.length; i++)
          {
            logger.info("full datasource pool: " + usable_ds_id[i]);
          }
        }
        else
        {
          logger.info("full datasource pool is null");
        }
        logger.info(
            "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      }
    }
    //diskIO磁盘告警判断
    if (diskIO >= diskIOThresholdGrade1)
    {
      if ("1".equals(ALARM_ON_OFF))
      {
        if (!isDiskIOAlarm)
        {
          diskIOAlarmOccurTime = SnmpUtil.getSysDateTimeStr();
        }
        diskIOCurValue = String.valueOf(diskIO);
        // The IO value is a double, so it is sent inside the reason text, and the current-value
        // and threshold columns are both 0.
        initAlarminfoEntry(DISKIO_ALARM_CODE1, "", new
                                  Long(1), DISKIO_ALARM_TYPE,
                                  IS_ALARM,
                                  "diskIO cur value: " + diskIOCurValue +
                                  " diskIOThresholdGrade1: " +
                                  diskIOThresholdGrade1,
                                  SnmpUtil.getSysDateTimeStr(), "",
                                  new Integer(0), new Integer(0), entry);
        sendAlarmMessage(notifHash, instanceHash, null);
        isDiskIOAlarm = true;
        last_diskio_alarm_code = DISKIO_ALARM_CODE1;
        last_diskio_alarm_level = new Long(1);
      }
      if ("1".equals(ALARM_LOGGER_ON_OFF))
      {
        logger.info("+++++++++++++++++++++++" + new Date() +
                 "+++++++++++++++++++++++");
        logger.info("diskIOCurValue: " + diskIOCurValue);
        logger.info(
            "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      }

    }
    else if (diskIO > diskIOThresholdGrade2 &&
             diskIO < diskIOThresholdGrade1)
    {
      if ("1".equals(ALARM_ON_OFF))
      {
        if (!isDiskIOAlarm2)
        {
          diskIOAlarmOccurTime2 = SnmpUtil.getSysDateTimeStr();
        }
        diskIOCurValue = String.valueOf(diskIO);
        initAlarminfoEntry(DISKIO_ALARM_CODE2, "", new
                                  Long(2), DISKIO_ALARM_TYPE,
                                  IS_ALARM,
                                  "diskIO cur value: " + diskIOCurValue +
                                  " diskIOThresholdGrade2: " +
                                  diskIOThresholdGrade2,
                                  SnmpUtil.getSysDateTimeStr(), "",
                                  new Integer(0), new Integer(0), entry);
        sendAlarmMessage(notifHash, instanceHash, null);
        isDiskIOAlarm2 = true;
        last_diskio_alarm_code2 = DISKIO_ALARM_CODE2;
        last_diskio_alarm_level2 = new Long(2);
      }
      if ("1".equals(ALARM_LOGGER_ON_OFF))
      {
        logger.info("+++++++++++++++++++++++" + new Date() +
                 "+++++++++++++++++++++++");
        logger.info("diskIOCurValue: " + diskIOCurValue);
        logger.info(
            "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      }
    }
    else
    {
      if (isDiskIOAlarm)
      {
        diskIOAlarmRestoreTime = SnmpUtil.getSysDateTimeStr();
        diskIOCurValue = String.valueOf(diskIO);
        // The restore carries the current IO value in its reason text, while the raise time and
        // level come from the fields saved when the alarm was first sent.
        initAlarminfoEntry(last_diskio_alarm_code.intValue(), "",
                              last_diskio_alarm_level, DISKIO_ALARM_TYPE,
                              IS_ALARM_RESTORE,
                              "diskIO cur value: " + diskIOCurValue +
                              "",
                              diskIOAlarmOccurTime, diskIOAlarmRestoreTime,
                              new Integer(0), new Integer(0), entry);
        sendAlarmMessage(notifHash, instanceHash, null);
        isDiskIOAlarm = false;
      }
      if (isDiskIOAlarm2)
      {
        diskIOAlarmRestoreTime = SnmpUtil.getSysDateTimeStr();
        diskIOCurValue = String.valueOf(diskIO);
        initAlarminfoEntry(last_diskio_alarm_code2.intValue(), "",
                              last_diskio_alarm_level2, DISKIO_ALARM_TYPE,
                              IS_ALARM_RESTORE,
                              "diskIO cur value: " + diskIOCurValue +
                              "",
                              diskIOAlarmOccurTime2, diskIOAlarmRestoreTime,
                              new Integer(0), new Integer(0), entry);
        sendAlarmMessage(notifHash, instanceHash, null);
        isDiskIOAlarm2 = false;
      }
    }
    //交换率阈值判断
    if (swapUseRatio > swapUseRatioThresholdGrade1)
    {
      if ("1".equals(ALARM_ON_OFF))
      {
        if (!isSwapAlarm)
        {
          swapAlarmOccurTime = SnmpUtil.getSysDateTimeStr();
        }
        swapCurValue = new Integer( (int) swapUseRatio);

        initAlarminfoEntry(SWAP_ALARM_CODE1, "", new
                                               Long(1), SWAP_ALARM_TYPE,
                                               IS_ALARM, "",
                                               SnmpUtil.getSysDateTimeStr(), "",
                                               swapCurValue, new Integer(swapUseRatioThresholdGrade1),
                                               entry);
        sendAlarmMessage(notifHash, instanceHash, null);
        isSwapAlarm = true;
        last_swap_alarm_code = SWAP_ALARM_CODE1;
        last_swap_alarm_level = new Long(1);
      }
      if ("1".equals(ALARM_LOGGER_ON_OFF))
      {
        logger.info("+++++++++++++++++++++++" + new Date() +
                 "+++++++++++++++++++++++");
        logger.info("SWAP used ratio: " + swapUseRatio);
        logger.info(
            "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      }
    }
    else if (swapUseRatio <= swapUseRatioThresholdGrade1 &&
             swapUseRatio > swapUseRatioThresholdGrade2)
    {
      if ("1".equals(ALARM_ON_OFF))
      {
        if (!isSwapAlarm2)
        {
          swapAlarmOccurTime2 = SnmpUtil.getSysDateTimeStr();
        }
        swapCurValue = new Integer( (int) swapUseRatio);

        initAlarminfoEntry(SWAP_ALARM_CODE2, "", new
                                               Long(2), SWAP_ALARM_TYPE,
                                               IS_ALARM, "",
                                               SnmpUtil.getSysDateTimeStr(),
                                               "",
                                               swapCurValue, new Integer(swapUseRatioThresholdGrade2),
                                               entry);
        sendAlarmMessage(notifHash, instanceHash, null);
        isSwapAlarm2 = true;
        last_swap_alarm_code2 = SWAP_ALARM_CODE2;
        last_swap_alarm_level2 = new Long(2);
      }
      if ("1".equals(ALARM_LOGGER_ON_OFF))
      {
        logger.info("+++++++++++++++++++++++" + new Date() +
                 "+++++++++++++++++++++++");
        logger.info("swapCurValue: " + swapCurValue);
        logger.info(
            "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      }
    }
    else
    {
      // As with CPU, moving from the first band to the second leaves the level-1 flag set until
      // the ratio drops to grade2 or below.
      if (isSwapAlarm)
      {
        swapAlarmRestoreTime = SnmpUtil.getSysDateTimeStr();
        swapCurValue = new Integer( (int) swapUseRatio);

        initAlarminfoEntry(last_swap_alarm_code.intValue(), "",
                              last_swap_alarm_level, SWAP_ALARM_TYPE,
                              IS_ALARM_RESTORE, "",
                              swapAlarmOccurTime, swapAlarmRestoreTime,
                              swapCurValue, new Integer(0), entry);
        sendAlarmMessage(notifHash, instanceHash, null);
        isSwapAlarm = false;
      }
      if (isSwapAlarm2)
      {
        swapAlarmRestoreTime = SnmpUtil.getSysDateTimeStr();
        swapCurValue = new Integer( (int) swapUseRatio);

        initAlarminfoEntry(last_swap_alarm_code2.intValue(), "",
                              last_swap_alarm_level2, SWAP_ALARM_TYPE,
                              IS_ALARM_RESTORE, "",
                              swapAlarmOccurTime2, swapAlarmRestoreTime,
                              swapCurValue, new Integer(0), entry);
        sendAlarmMessage(notifHash, instanceHash, null);
        isSwapAlarm2 = false;
      }
    }

    // Drains alarms queued by the static trap methods in arrival order; each becomes one table row
    // and one trap stamped with the current time and no restore time.
    while (traps.size() > 0)
    {
      Map serTrap = (Map) traps.remove(0);
      logger.info("serTrap=" + serTrap);
      Integer alarmCode = (Integer) serTrap.get("ALARM_CODE");
      Long alarmLevel = (Long) serTrap.get("ALARM_LEVEL");
      Integer alarmType = (Integer) serTrap.get("ALARM_TYPE");
      String reason = (String) serTrap.get("Reason");
      Integer curValue = (Integer) serTrap.get("CurValue");
      Integer thresholdGrade = (Integer) serTrap.get("ThresholdGrade");
      // A queued map without ISALARM would be sent as an alarm; the trap methods always set it, so
      // the value given by the caller is used.
      Long isAlarm = (Long) (serTrap.get("ISALARM") != null ?
                             serTrap.get("ISALARM") : IS_ALARM);
      String _additionalInfo = (String) serTrap.get("ADDITIONAL_INFO");

      if (_additionalInfo == null)
      {
        // Missing additional info becomes a single space, matching the default the trap methods
        // use.
        _additionalInfo = " ";
      }

      initAlarminfoEntry(alarmCode, "", alarmLevel, alarmType,
                         isAlarm,
                         reason, SnmpUtil.getSysDateTimeStr(), "",
                         curValue, thresholdGrade,
                         _additionalInfo, entry);
      sendAlarmMessage(notifHash, instanceHash, null);
    }

    // Drains restores queued by the Restore methods; their times arrive as epoch milliseconds and
    // are formatted here, so the manager sees the original raise and restore times, not the send
    // time.
    while (restores.size() > 0)
    {
      Map serTrap = (Map) restores.remove(0);
      logger.info("serTrap=" + serTrap);
      Integer alarmCode = (Integer) serTrap.get("ALARM_CODE");
      Long alarmLevel = (Long) serTrap.get("ALARM_LEVEL");
      Integer alarmType = (Integer) serTrap.get("ALARM_TYPE");
      Integer curValue = (Integer) serTrap.get("CurValue");
      // Unboxing the times assumes both keys are present; both Restore methods always store them.
      long alarmOccurTime = ( (Long) serTrap.get("AlarmOccurTime"));
      long alarmRestoreTime = ( (Long) serTrap.get("AlarmRestoreTime"));
      // Restores queued without an explicit flag are sent with IS_ALARM_RESTORE (1).
      Long isalarmrestore = (Long) (serTrap.get("ISALARMRESTORE") != null ?
                                    serTrap.get("ISALARMRESTORE") :
                                    IS_ALARM_RESTORE);

      initAlarminfoEntry(alarmCode, "", alarmLevel, alarmType,
                         isalarmrestore,
                         "", formatDateTime(alarmOccurTime),
                         formatDateTime(alarmRestoreTime),
                         curValue, new Integer(0), entry);
      sendAlarmMessage(notifHash, instanceHash, null);
      // The 10 ms pause between restore traps makes a long queue add roughly 10 ms per item to the
      // heartbeat run.
      Thread.sleep(10);
    }
    logger.info("end v2MonitorAlarmTrap()");
  }

  /**
   * 将告警加入待发送队列，队列满时丢弃。
   *
   * @param alarmCode 告警编号。
   *
   * @param alarmLevel 告警等级。
   *
   * @param alarmType 告警类型。
   *
   * @param reason 告警原因。
   *
   * @param curValue 当前值。
   *
   * @param thresholdGrade 门限值。
   */
  public static void trap(int alarmCode, long alarmLevel, int alarmType,
                          String reason, int curValue, int thresholdGrade)
  {
    // Shortest form: sent as a normal alarm (IS_ALARM) with a single space as additional info.
    trap(alarmCode, alarmLevel, alarmType, reason, curValue, thresholdGrade,
         IS_ALARM.longValue(), " ");
  }

  /**
   * Lets the caller choose the isAlarm kind: 0 alarm, 1 restore, 2 notification, as in the class
   * constants.
   */
  public static void trap(int alarmCode, long alarmLevel, int alarmType,
                          String reason, int curValue, int thresholdGrade,
                          long isAlarm)
  {
    trap(alarmCode, alarmLevel, alarmType, reason, curValue, thresholdGrade,
         isAlarm, " ");
  }

  public static void trap(int alarmCode, long alarmLevel, int alarmType,
                          String reason, int curValue,
                          int thresholdGrade, long isAlarm, String additionalInfo)
  {
    logger.info("begin trap(). alarmCode=" + alarmCode
                 + ",alarmLevel=" + alarmLevel
                 + ",alarmType=" + alarmType
                 + ",reason=" + reason
                 + ",curValue=" + curValue
                 + ",thresholdGrade=" + thresholdGrade
                 + ",isAlarm=" + isAlarm
                 + ",additionalInfo=" + additionalInfo
                 ); 

    // The queue is bounded by trapsSize from config (default 10000); once full, new alarms are
    // logged and dropped, not blocked or merged.
    if (traps.size() >= trapsSize)
    {
      logger.info(SnmpUtil.getSysDateTimeStr()
                   + ", traps size is:" + traps.size()
                   + ", ignore. alarmCode=" + alarmCode
                   + ",alarmLevel=" + alarmLevel
                   + ",alarmType=" + alarmType
                   + ",reason=" + reason
                   + ",curValue=" + curValue
                   + ",thresholdGrade=" + thresholdGrade
                   + ",isAlarm=" + isAlarm
                   + ",additionalInfo=" + additionalInfo
                 );
      return;
    }
    // These key names must match the ones v2MonitorAlarmTrap reads when draining; a renamed key
    // would reach the sender as null.
    Map temp = new java.util.HashMap();
    temp.put("ALARM_CODE", new Integer(alarmCode));
    temp.put("ALARM_LEVEL", new Long(alarmLevel));
    temp.put("ALARM_TYPE", new Integer(alarmType));
    temp.put("Reason", reason);
    temp.put("CurValue", new Integer(curValue));
    temp.put("ThresholdGrade", new Integer(thresholdGrade));
    temp.put("ISALARM", new Long(isAlarm));
    temp.put("ADDITIONAL_INFO", additionalInfo);
    traps.add(temp);

    logger.info("end trap().");
  }

  private static String formatDateTime(long time)
  {
    // The time is formatted in the JVM's default time zone; a new formatter is made per call, so
    // no formatter is shared between threads.
    SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String startTime = null;
    Date currDateTime = new Date(time);
    startTime = dtFormat.format(currDateTime);
    return startTime;
  }

  /**
   * This form stores no ISALARMRESTORE key, so the drain sends the item with the default restore
   * flag 1.
   */
  public static void Restore(int alarmCode, long alarmLevel, int alarmType,
                             long alarmOccurTime,
                             long alarmRestoreTime, int curValue)
  {
    logger.info("begin Restore(). alarmCode=" + alarmCode
                + ",alarmLevel=" + alarmLevel
                + ",alarmType=" + alarmType
                + ",alarmOccurTime=" + alarmOccurTime
                + ",alarmRestoreTime=" + alarmRestoreTime
                + ",curValue=" + curValue
                );
    // Restores share the trapsSize bound with alarms but are counted in their own list; once it is
    // full, further restores are logged and dropped.
    if (restores.size() >= trapsSize)
    {
      logger.info(SnmpUtil.getSysDateTimeStr()
                   + ", restores size is:" + restores.size()
                   + " ignore , alarmCode:" + alarmCode
                   + ", alarmLevel:" + alarmLevel
                   + ", alarmType:" + alarmType
                   + ", alarmOccurTime:" + alarmOccurTime
                   + ", alarmRestoreTime:" + alarmRestoreTime
                   + ", curValue:" + curValue
                 );
      return;
    }
    Map temp = new java.util.HashMap();
    temp.put("ALARM_CODE", new Integer(alarmCode));
    temp.put("ALARM_LEVEL", new Long(alarmLevel));
    temp.put("ALARM_TYPE", new Integer(alarmType));
    temp.put("CurValue", new Integer(curValue));
    temp.put("AlarmOccurTime", new Long(alarmOccurTime));
    temp.put("AlarmRestoreTime", new Long(alarmRestoreTime));
    restores.add(temp);
    logger.info("Restore(). add temp=" + temp);
    logger.info("end Restore().");
  }

  /**
   * Stores an explicit flag under ISALARMRESTORE, which the drain passes as the isAlarm column, so
   * a caller can, for example, pass 2 to have it counted as a notification.
   */
  public static void Restore(int alarmCode, long alarmLevel, int alarmType,
                             long alarmOccurTime,
                             long alarmRestoreTime, int curValue, long isrestore)
  {
    logger.info("begin Restore(). alarmCode=" + alarmCode
                + ",alarmLevel=" + alarmLevel
                + ",alarmType=" + alarmType
                + ",alarmOccurTime=" + alarmOccurTime
                + ",alarmRestoreTime=" + alarmRestoreTime
                + ",curValue=" + curValue
                + ",isrestore=" + isrestore
                );
    if (restores.size() >= trapsSize)
    {
      logger.info(SnmpUtil.getSysDateTimeStr()
                   + ", restores size is:" + restores.size()
                   + " ignore , alarmCode:" + alarmCode
                   + ", alarmLevel:" + alarmLevel
                   + ", alarmType:" + alarmType
                   + ", alarmOccurTime:" + alarmOccurTime
                   + ", alarmRestoreTime:" + alarmRestoreTime
                   + ", curValue:" + curValue
                   + ", isalarmrestore:" + isrestore
                 );
      return;
    }
    Map temp = new java.util.HashMap();
    temp.put("ALARM_CODE", new Integer(alarmCode));
    temp.put("ALARM_LEVEL", new Long(alarmLevel));
    temp.put("ALARM_TYPE", new Integer(alarmType));
    temp.put("CurValue", new Integer(curValue));
    temp.put("AlarmOccurTime", new Long(alarmOccurTime));
    temp.put("AlarmRestoreTime", new Long(alarmRestoreTime));
    temp.put("ISALARMRESTORE", new Long(isrestore));
    restores.add(temp);
  }

  /**
   * 发送冷启动陷阱。
   * @return 发送成功返回true
   */
  private boolean coldStartTrap()
  {
    logger.info("begin coldStartTrap().");
    // The enterprise OID comes from config with a built-in default, and the trap has no varbinds.
    String enterpriseOid = SnmpConfig.getInstance().getStringValue("/general/trap/oid",
        ".1.3.6.1.6.3.1.1.5");
    int trapIndex = 1;
    Object value = null;
    Vector varbinds = new Vector();
    int sourceForTrapInfo;
    sourceForTrapInfo = 0;

    TrapRequestEvent te = new TrapRequestEvent(this, varbinds, sourceForTrapInfo,
                                   enterpriseOid, trapIndex);
    te.setTimeTicks(agentRef.getUpTime());
    logger.info("te. varbinds=" + varbinds
                 + ",sourceForTrapInfo=" + sourceForTrapInfo
                 + ",enterpriseOid=" + enterpriseOid
                 + ",trapIndex=" + trapIndex
                 );

    try
    {
      // A new trap service replaces whatever listener the constructor got, so from then on
      // sendNotification sees a non-null trapListener.
      trapListener = new SnmpTrapService();
      trapListener.setVersion(1);
      List list = SnmpConfig.getInstance().getTrapManageInfo();

      // Uses the same flat host/port list as sendNotification; any failure, including a bad port,
      // makes the method return false.
      for (int i = 0; i < list.size() / 2; i++)
      {
        String manageIP = (String) list.get(2 * i);
        int managePort = Integer.parseInt( (String) list.get(2 * i + 1));
        trapListener.setManagerHost(manageIP);
        trapListener.setManagerPort(managePort);
        trapListener.sendTrap(te);
      }
      agentRef.incrementSnmpOutTraps();
    }
    catch (Exception e)
    {
      logger.error(e);
      return false;
    }
    logger.info("end coldStartTrap().");
    return true;
  }

  /**
   * 初始化告警表条目。
   * @param alarmCode 告警代码
   * @param disconnectDeviceCode 断连设备代码
   * @param alarmLevel 告警等级
   * @param alarmType 告警类型
   * @param isAlarm 0:告警; 1:告警恢复; 2:通知
   * @param alarmReason 告警原因
   * @param alarmOccurTime 告警发生时间
   * @param alarmRestoreTime 告警恢复时间
   * @param curValue 当前值
   * @param thresholdValue 门限值
   * @param entry 表条目
   */
  private void initAlarminfoEntry(Integer alarmCode, String disconnectDeviceCode,
                                 Long alarmLevel, Integer alarmType,
                                 Long isAlarm,
                                 String alarmReason,
                                 String alarmOccurTime,
                                 String alarmRestoreTime,
                                 Integer curValue,
                                 Integer thresholdValue,
                                 AlarminfoEntry entry) throws Exception
  {
    // Fills in a single space as the additional info for callers that have none.
    initAlarminfoEntry(alarmCode, disconnectDeviceCode, alarmLevel, alarmType,
                       isAlarm,
                       alarmReason, alarmOccurTime, alarmRestoreTime, curValue,
                       thresholdValue, " ", entry);
  }

  private void initAlarminfoEntry(Integer alarmCode, String disconnectDeviceCode,
                                 Long alarmLevel, Integer alarmType,
                                 Long isAlarm,
                                 String alarmReason,
                                 String alarmOccurTime,
                                 String alarmRestoreTime,
                                 Integer curValue,
                                 Integer thresholdValue,
                                 String additionalInfo,
                                 AlarminfoEntry entry) throws Exception
  {
    // Each row gets a fresh serial number; instanceNo is one shared array, so instanceHash always
    // holds the same array and sendNotification sees the serial written here.
    instanceNo[0] = Counter.getAlarmSerialNo();
    instanceHash.put("AlarminfoTable", instanceNo);
    // The cast assumes the getter returns an AlarminfoTableRequestHandler; if getGroup returns
    // null, the next line throws and the caller gets an exception instead of a trap.
    AlarminfoTableRequestHandler handler = (AlarminfoTableRequestHandler)
        getGroup("AlarminfoTable");
    logger.trace("before size=" + handler.tModelComplete.getTableElements().size());
    // The table keeps at most one row, because dataCollector sends element 0 of this table;
    // leaving older rows would make it send a stale alarm.
    if (handler.tModelComplete.getTableElements().size() > 0)
    {
      handler.tModelComplete.getTableElements().clear();
    }
    logger.trace("after size=" + handler.tModelComplete.getTableElements().size());

    // Text columns are stored as bytes from getBytes in the default charset; the device code comes
    // from config, a null reason or info becomes a single space, and a null occurrence or restore
    // time would throw here.
    handler.createAndAddNewAlarminfoEntry(new Long(instanceNo[0]),
                                          SnmpConfig.getInstance().
                                          getStringValue(
                                              "/general/device/code", "").
                                          getBytes(),
                                          alarmCode, disconnectDeviceCode.
                                          getBytes(),
                                          alarmLevel, alarmType, isAlarm,
                                          alarmReason == null ? " ".getBytes() :
                                          alarmReason.getBytes(),
                                          alarmOccurTime.getBytes(),
                                          alarmRestoreTime.getBytes(), curValue,
                                          thresholdValue,
                                          additionalInfo == null ? " ".getBytes() :
                                          additionalInfo.getBytes()
        );

    // Counters are changed under the agent's lock, which the heartbeat also holds when it writes
    // them to the log and resets them, so no update is lost between read and reset.
    synchronized (WebServerSnmpAgent.lock)
    {
      if (isAlarm.longValue() == 0)
      {
        ++alarmnum;
        // Per-level counts of the cycle, read and reset by SnmpCollectImpl.
        switch (alarmLevel.intValue())
        {
          case 1: ++WebServerSnmpAgent.cycle_alarmLevel1_num; break;
          case 2: ++WebServerSnmpAgent.cycle_alarmLevel2_num; break;
          case 3: ++WebServerSnmpAgent.cycle_alarmLevel3_num; break;
          case 4: ++WebServerSnmpAgent.cycle_alarmLevel4_num; break;
          case 5: ++WebServerSnmpAgent.cycle_alarmLevel5_num; break;
          default: break;
        }
        logger.error("send alarm alarmCode=" + alarmCode + " curValue=" + curValue +
                     " thresholdValue=" + thresholdValue + " alarmReason=" +
                     alarmReason);
      }
      else if (isAlarm.longValue() == 1)
      {
        ++restorenum;
      }
      else if (isAlarm.longValue() == 2)
      {
        ++notifynum;
      }
    }

    logger.trace("after add. size=" + handler.tModelComplete.getTableElements().size());
  }

  /**
   * 初始化陷阱参数
   */
  private void initTrapParam()
  {
    // The thirteen names must be attribute names of AlarminfoTable; dataCollector upper-cases them
    // to find their ids, and createOID fails on any unknown name.
    notifHash = new Hashtable();
    Vector objectVec = new Vector();
    objectVec.addElement("alarmSerialNo");
    objectVec.addElement("deviceCode");
    objectVec.addElement("alarmCode");
    objectVec.addElement("disconnectDeviceCode");
    objectVec.addElement("alarmLevel");
    objectVec.addElement("alarmType");
    objectVec.addElement("isAlarm");
    objectVec.addElement("alarmReason");
    objectVec.addElement("alarmOccurTime");
    objectVec.addElement("alarmRestoreTime");
    objectVec.addElement("curValue");
    objectVec.addElement("thresholdValue");
    objectVec.addElement("additionalInfo");
    notifHash.put("AlarminfoTable", objectVec);
    // Starts empty; initAlarminfoEntry puts the AlarminfoTable instance in before every send.
    instanceHash = new Hashtable();
  }

  /**
   * 获取内存告警原因
   */
  private String getMemAlarmReason()
  {
    String memAlarmReason = "";
    // On Windows the reason stays empty; elsewhere the text from ExecutSysCmd.getHighMemory is
    // appended, and a failure is only logged, leaving the reason empty.
    if (getOsName().toLowerCase().indexOf("window") >= 0)
    {
      return memAlarmReason;
    }
    try
    {
      String reason = ExecutSysCmd.getHighMemory();
      if (reason != null)
      {
        memAlarmReason += reason;
      }
    }
    catch (Exception e)
    {
      logger.error(e);
    }
    return memAlarmReason;
  }

  /**
   * 获取CPU告警原因
   */
  private String getCPUAlarmReason()
  {
    // The fixed text always comes first; on non-Windows systems the result of getHighCPU is
    // appended directly after it with no separator.
    String cpuAlarmReason = "Something is wrong. Please see log file.";
    if (getOsName().toLowerCase().indexOf("window") >= 0)
    {
      return cpuAlarmReason;
    }
    try
    {
      String reason = ExecutSysCmd.getHighCPU();
      if (reason != null)
      {
        cpuAlarmReason += reason;
      }
    }
    catch (Exception e)
    {
      logger.error(e);
    }
    return cpuAlarmReason;
  }

  /** 
   * 获取操作系统名称。
   * @return 操作系统名称
   */
  private static String getOsName()
  {
    // Both reason builders match "window" in lower case against this value, and the monitor
    // compares it exactly with "Linux".
    return System.getProperty("os.name");
  }

  private String getDiskAlarmReason(int diskThresholdGrade2)
  {
    Object[] objList = new Object[1];
    objList[0] = String.valueOf(diskThresholdGrade2);
    // Fills placeholder {0} of the configured pattern with the threshold; for example a pattern
    // "free disk below {0} MB" with 1024 gives "free disk below 1024 MB", and with the default
    // empty pattern the result is empty.
    String diskAlarmReason = MessageFormat.format(DISK_ALARM_REASON_EN, objList);
    return diskAlarmReason;
  }

  /**
   * Declared before the static block, so this switch is already read when the block builds the
   * agent; only the exact value "1" turns alarm sending on.
   */
  private static final String ALARM_ON_OFF = SnmpConfig.getInstance().
      getStringValue("/general/global/inuse", "0");

  /**
   * Every code is read from config as text with an SNMPAlarmCode default; a non-numeric config
   * value throws NumberFormatException and class initialization fails.
   */
  static
  {
    //一级告警码
    CPU_ALARM_CODE1 = new Integer(SnmpConfig.getInstance().getStringValue(
        "/general/alarm/cpu_alarm_code_level1",
        SNMPAlarmCode.toString(SNMPAlarmCode.CpuRank1Code)));

    MEM_ALARM_CODE1 = new Integer(SnmpConfig.getInstance().getStringValue(
        "/general/alarm/mem_alarm_code_level1",
        SNMPAlarmCode.toString(SNMPAlarmCode.MenmoryRank1Code)));

    DISK_ALARM_CODE1 = new Integer(SnmpConfig.getInstance().getStringValue(
        "/general/alarm/disk_alarm_code_level1",
        SNMPAlarmCode.toString(SNMPAlarmCode.DiskRank1Code)));
//二级告警码
    CPU_ALARM_CODE2 = new Integer(SnmpConfig.getInstance().getStringValue(
        "/general/alarm/cpu_alarm_code_level2",
        SNMPAlarmCode.toString(SNMPAlarmCode.CpuRank2Code)));

    MEM_ALARM_CODE2 = new Integer(SnmpConfig.getInstance().getStringValue(
        "/general/alarm/mem_alarm_code_level2",
        SNMPAlarmCode.toString(SNMPAlarmCode.MenmoryRank2Code)));

    DISK_ALARM_CODE2 = new Integer(SnmpConfig.getInstance().getStringValue(
        "/general/alarm/disk_alarm_code_level2",
        SNMPAlarmCode.toString(SNMPAlarmCode.DiskRank2Code)));

    NoHeapMemoryCode = new Integer(SnmpConfig.getInstance().getStringValue(
        "/general/alarm/noheapmemory_code",
        SNMPAlarmCode.toString(SNMPAlarmCode.NoheapMemoryCode)));
    DISKIO_ALARM_CODE1 = new Integer(SnmpConfig.getInstance().getStringValue(
        "/general/alarm/diskio_alarm_code_level1",
        SNMPAlarmCode.toString(SNMPAlarmCode.DiskIORank1Code)));

    DISKIO_ALARM_CODE2 = new Integer(SnmpConfig.getInstance().getStringValue(
        "/general/alarm/diskio_alarm_code_level2",
        SNMPAlarmCode.toString(SNMPAlarmCode.DiskIORank2Code)));
    SWAP_ALARM_CODE1 = new Integer(SnmpConfig.getInstance().getStringValue(
        "/general/alarm/swap_alarm_code_level1",
        SNMPAlarmCode.toString(SNMPAlarmCode.SwapRank1Code)));

    SWAP_ALARM_CODE2 = new Integer(SnmpConfig.getInstance().getStringValue(
        "/general/alarm/swap_alarm_code_level2",
        SNMPAlarmCode.toString(SNMPAlarmCode.SwapRank2Code)));
    ETHERIORECV_ALARM_CODE1 = new Integer(SnmpConfig.getInstance().getStringValue(
        "/general/alarm/etheriorecv_alarm_code_level1",
        SNMPAlarmCode.toString(SNMPAlarmCode.EtherioRecvRank1Code)));

    ETHERIORECV_ALARM_CODE2 = new Integer(SnmpConfig.getInstance().getStringValue(
        "/general/alarm/etheriorecv_alarm_code_level2",
        SNMPAlarmCode.toString(SNMPAlarmCode.EtherioRecvRank2Code)));
    ETHERIOSEND_ALARM_CODE1 = new Integer(SnmpConfig.getInstance().getStringValue(
        "/general/alarm/etheriosend_alarm_code_level1",
        SNMPAlarmCode.toString(SNMPAlarmCode.EtherioSendRank1Code)));

    ETHERIOSEND_ALARM_CODE2 = new Integer(SnmpConfig.getInstance().getStringValue(
        "/general/alarm/etheriosend_alarm_code_level2",
        SNMPAlarmCode.toString(SNMPAlarmCode.EtherioSendRank2Code)));
    //磁盘告警原因
    DISK_ALARM_REASON_EN = SnmpConfig.getInstance().getStringValue(
        "/general/alarm/disk_alarm_reason", "");
    //日志记录告警开关
    ALARM_LOGGER_ON_OFF = SnmpConfig.getInstance().getStringValue(
        "/general/alarm/alarm_logger_on_off", "0");
        //一级磁盘阈值
    diskThresholdGrade1 = new Integer(SnmpConfig.getInstance().getIntValue(
        "/general/alarm/diskThresholdGrade1", 512)).intValue();
        //二级磁盘阈值
    diskThresholdGrade2 = new Integer(SnmpConfig.getInstance().getIntValue(
        "/general/alarm/diskThresholdGrade2", 1024)).intValue();
        //一级磁盘使用率阈值
    diskThresholdGrade1Rate1 = new Integer(SnmpConfig.getInstance().getIntValue(
        "/general/alarm/diskThresholdGradeRate1", 90)).intValue();
        //二级磁盘使用率阈值
    diskThresholdGrade2Rate2 = new Integer(SnmpConfig.getInstance().getIntValue(
        "/general/alarm/diskThresholdGradeRate2", 80)).intValue();
        //告警队列容量
    trapsSize = SnmpConfig.getInstance().getIntValue(
        "/general/alarm/trapsSize", 10000);
    // Both queues are synchronized lists sized to the same capacity, which trap and Restore also
    // use as their limit.
    traps = Collections.synchronizedList(new java.util.ArrayList(trapsSize));
    restores = Collections.synchronizedList(new java.util.ArrayList(trapsSize));
    heartBeatCheckTask = null;
    // One Timer per class drives every heartbeat; new Timer() starts a non-daemon thread.
    alarmTimer = new Timer();
    // Last, so that the agent, which builds a trap object and schedules the heartbeat, finds the
    // alarm codes, traps, restores and alarmTimer set.
    if (isStart.equals("1"))
    {
      // getInstance runs only when the start flag is exactly "1"; otherwise loading this class
      // builds no agent.
      WebServerSnmpAgent.getInstance();
    }
  }

  void heartBeatSchedule()
  {
    logger.info("begin heartBeatSchedule()");
    // Each run first checks thresholds and drains the local queues, then handles messages from the
    // common queue; an exception in the monitor skips doAlarm and the counting for that run.
    heartBeatCheckTask = new TimerTask()
    {
      public void run()
      {
        try {
        v2MonitorAlarmTrap();
        doAlarm();
        heartBeatCount++;
        // The counters are logged and reset every second run, so with the default 30 s interval
        // each log line covers about 60 s.
        if(heartBeatCount ==2){
          Log log = Log.getInstance();
          String msg = "     " + alarmnum + ",         " + restorenum +
              ",           " + notifynum;
          log.writelog("SNMP", "", msg);
          synchronized (WebServerSnmpAgent.lock) {
            alarmnum = 0;
            restorenum = 0;
          notifynum = 0;
          }
          heartBeatCount = 0;
        }
        }catch (Exception ex) {
          logger.error(ex);
        }
      }
    };
    // The first run comes 2000 ms after scheduling and then repeats every interval from config, 30
    // s by default.
    alarmTimer.schedule(heartBeatCheckTask, heartBeatFirst, heartBeatInterval);
    logger.info("end heartBeatSchedule()");
  }
  /**
   * 心跳计数
   */
  int heartBeatCount = 0;

  /**
   * 处理队列中的告警消息，通过反射调用对应方法。
   */
  private void doAlarm()
  {
    // Messages in the shared list have the form "name#argument#milliseconds"; each names a public
    // agent method that takes one String.
    List list = AlarmCommonQueue.getInstance().getSnmpList();


    try
    {
      while (list.size() > 0)
      {
        String message = (String) list.remove(0);
        String[] temp = message.split("#");
        long t = Long.valueOf(temp[2]);
        // A message older than five minutes (300000 ms) is dropped and the method returns at once,
        // leaving the rest of the list for the next heartbeat.
        if (System.currentTimeMillis() - t >= 5 * 60 * 1000)
        {
          return;
        }
        WebServerSnmpAgent wssa = WebServerSnmpAgent.getInstance();
        // Looks up the named public one-String method on the agent and calls it with the middle
        // field; any failure prints a stack trace and stops the loop for this run.
        Method m = wssa.getClass().getMethod(temp[0], new Class[]
                                             {String.class});
        m.setAccessible(true);
        m.invoke(wssa, new Object[]
                 {temp[1]});
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void sendJumpAlarm(long last, long current)
  {
    try
    {
      // Sends one alarm with the previous and current values in its reason; a null entry is fine
      // because initAlarminfoEntry does not read that parameter.
      initAlarminfoEntry(Integer.valueOf(600600), "", new Long(1),
                                    Integer.valueOf(1), IS_ALARM,
                                    "Inspect time jump change" +
                                    " last=" + last +
                                    " current=" + current,
                                    SnmpUtil.getSysDateTimeStr(), "",
                                    Integer.valueOf(1), Integer.valueOf(0), null);
      sendAlarmMessage(notifHash, instanceHash, null);
    }
    catch (Exception e)
    {
    }
  }

  public static void changeDiscAlarm(int rate1, int rate2, int disk1, int disk2)
  {
    out.info("changeDiscAlarm rate1=" + rate1 + " rate2=" + rate2 + " disk1=" + disk1 +
             " disk2=" + disk2);
    // The parameters come in the order rates, then sizes, while the fields are set sizes first;
    // the disk thresholds are read from AlarmConfigInstrument at the start of each monitoring run.
    AlarmConfigInstrument.diskThresholdGrade1 = disk1;
    AlarmConfigInstrument.diskThresholdGrade2 = disk2;
    AlarmConfigInstrument.diskThresholdGradeRate1 = rate1;
    AlarmConfigInstrument.diskThresholdGradeRate2 = rate2;
  }

}
