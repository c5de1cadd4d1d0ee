/*
 * Builds the single SNMP agent for the process. The constructor creates one request handler per
 * scalar group and table, registers each with the dispatcher and starts listening on the
 * configured host and port. It then creates the trap sender with its heartbeat and a listener on
 * the TCP service. getInstance serializes creation and hands the half-built object to re-entrant
 * calls made while construction runs. The send methods raise and restore link-broken alarms
 * through WebServerSnmpAgentTrap with one fixed level and type.
 */
package com.talletia.snmp;

import com.adventnet.snmp.snmp2.agent.SnmpAgentDispatcher;
import com.adventnet.snmp.snmp2.agent.SnmpTrapService;
import com.talletia._utillog.JOSLogger;
import com.talletia.jos.common.SNMPAlarmCode;
import com.talletia.protocol.javatcp.TCPServiceImpl;

import java.nio.charset.Charset;

/**
 * SNMP代理：创建各标量组、表的请求处理程序并注册到分发器，在配置的地址上监听，
 * 并启动告警心跳。对其他模块提供告警接口。
 */
public class WebServerSnmpAgent
{
  /** * 日志支持 */
  public static JOSLogger logger = JOSLogger.getLogger(WebServerSnmpAgent.class);
  /** * 统计与告警计数共用的锁 */
  public static final Object lock = new Object();
  /** * 配置目录（表文件在其下的conf中） */
  public static String snmpConf = SnmpConfig.getInstance().snmpconf;
  /** * 启动时间 */
  public static long START_TIME = System.currentTimeMillis();
  /** * 本周期各级告警数 */
  public static int cycle_alarmLevel1_num = 0;
  public static int cycle_alarmLevel2_num = 0;
  public static int cycle_alarmLevel3_num = 0;
  public static int cycle_alarmLevel4_num = 0;
  public static int cycle_alarmLevel5_num = 0;

  /** * 告警链路断开的等级与类型 */
  private static final long BROKEN_ALARM_LEVEL = 2L;
  /**
   * Level and type used by every link-broken alarm and restore sent from this class.
   */
  private static final int BROKEN_ALARM_TYPE = 0;

  /**
   * Assigned only after the constructor returns. It is volatile so that getInstanceNotInvoke,
   * which takes no lock, sees a fully built object.
   */
  private static volatile WebServerSnmpAgent instance = null;
  /** * 创建中的实例（仅创建线程可见） */
  private static WebServerSnmpAgent pending = null;
  /** * 正在创建（创建过程中同一线程再次调用getInstance时返回创建中的实例） */
  private static boolean creating = false;
  /** * 已开始监听 */
  private static boolean started = false;

  /**
   * Created with the object; all handlers are registered on it before start is called.
   */
  private SnmpAgentDispatcher dispatcher = new SnmpAgentDispatcher();
  private WebServerSnmpAgentTrap trap = null;
  /**
   * Incremented only inside incrementSnmpOutTraps under the shared static lock.
   */
  private long snmpOutTraps = 0;

  private AttributeinfoRequestHandler attributeinfo;
  private HardwareinfoRequestHandler hardwareinfo;
  private SoftwareinfoRequestHandler softwareinfo;
  private StatinfoRequestHandler statinfo;
  private AlarmConfigRequestHandler alarmConfig;
  private CmdParameterRequestHandler cmdParameter;
  private PerformanceTableRequestHandler performanceTable;
  private EpgTableRequestHandler epgTable;
  private WebTableRequestHandler webTable;
  private EasTableRequestHandler easTable;
  private AlarminfoTableRequestHandler alarminfoTable;

  private WebServerSnmpAgent()
  {
    // Published first, so any code run below that calls getInstance on this thread receives this
    // object instead of starting a second construction.
    pending = this;
    attributeinfo = new AttributeinfoRequestHandler(this);
    attributeinfo.setAttributeinfoInstrument(new AttributeinfoInstrument());
    hardwareinfo = new HardwareinfoRequestHandler(this);
    hardwareinfo.setHardwareinfoInstrument(new HardwareinfoInstrument());
    softwareinfo = new SoftwareinfoRequestHandler(this);
    softwareinfo.setSoftwareinfoInstrument(new SoftwareinfoInstrument());
    statinfo = new StatinfoRequestHandler(this);
    statinfo.setStatinfoInstrument(new StatinfoInstrument());
    alarmConfig = new AlarmConfigRequestHandler(this);
    alarmConfig.setAlarmConfigInstrument(new AlarmConfigInstrument());
    cmdParameter = new CmdParameterRequestHandler(this);
    cmdParameter.setCmdParameterInstrument(new CmdParameterInstrument());
    performanceTable = new PerformanceTableRequestHandler(this);
    epgTable = new EpgTableRequestHandler(this);
    webTable = new WebTableRequestHandler(this);
    easTable = new EasTableRequestHandler(this);
    alarminfoTable = new AlarminfoTableRequestHandler(this);

    dispatcher.register(attributeinfo);
    dispatcher.register(hardwareinfo);
    dispatcher.register(softwareinfo);
    dispatcher.register(statinfo);
    dispatcher.register(alarmConfig);
    dispatcher.register(cmdParameter);
    dispatcher.register(performanceTable);
    dispatcher.register(epgTable);
    dispatcher.register(webTable);
    dispatcher.register(easTable);
    dispatcher.register(alarminfoTable);

    // 监听地址形如 127.0.0.1/16161
    String address = SnmpConfig.getInstance().getStringValue("/general/global/agentAddress", "127.0.0.1/16161");
    String community = SnmpConfig.getInstance().getStringValue("/general/global/community", "public");
    try
    {
      int slash = address.lastIndexOf('/');
      dispatcher.start(address.substring(0, slash), Integer.parseInt(address.substring(slash + 1).trim()), community);
      // Reached only when start returns normally. A failure is logged and construction goes on, so
      // the trap heartbeat and the TCP listener still start.
      started = true;
      logger.info("snmp agent listens on " + address);
    }
    catch (Exception e)
    {
      logger.error("snmp agent cannot listen on " + address, e);
    }
    trap = new WebServerSnmpAgentTrap(this, new SnmpTrapService());
    trap.heartBeatSchedule();
    // TCP消息（进程号100）转为告警
    new ZxToolListener(TCPServiceImpl.getInstance());
  }

  /**
   * Synchronized on the class, so other threads wait while construction runs and only the
   * constructing thread can re-enter. If the constructor throws, the finally block resets the
   * flags, instance stays null and the exception propagates, so the next call tries again.
   */
  public static synchronized WebServerSnmpAgent getInstance()
  {
    if (instance == null && !creating)
    {
      creating = true;
      try
      {
        instance = new WebServerSnmpAgent();
      }
      finally
      {
        creating = false;
        pending = null;
      }
    }
    // While construction is running instance is still null, so a re-entrant call gets pending.
    return instance != null ? instance : pending;
  }

  /** 不创建代理，只返回已有的实例（可能为null） */
  public static WebServerSnmpAgent getInstanceNotInvoke()
  {
    // Unsynchronized read that is null until construction has finished.
    return instance;
  }

  /** 代理是否已在监听 */
  public static boolean isStart()
  {
    return started;
  }

  /** R01 socket断开告警 */
  public static void sendWintcpSocketAlarm(String reason)
  {
    WebServerSnmpAgentTrap.trap(SNMPAlarmCode.R01BrokeCode, BROKEN_ALARM_LEVEL, BROKEN_ALARM_TYPE, reason, 0, 0);
  }

  /** R01链路断开告警，当前值为链路序号 */
  public static void sendR01BrokenAlarm(int order, String reason)
  {
    WebServerSnmpAgentTrap.trap(SNMPAlarmCode.R01BrokeCode, BROKEN_ALARM_LEVEL, BROKEN_ALARM_TYPE, reason, order, 0);
  }

  /** R01链路恢复 */
  public static void sendR01BrokenRestore(int order, long occurTime, long restoreTime)
  {
    WebServerSnmpAgentTrap.Restore(SNMPAlarmCode.R01BrokeCode, BROKEN_ALARM_LEVEL, BROKEN_ALARM_TYPE,
                                   occurTime, restoreTime, order);
  }

  /** AlarmCommonQueue消息 sendR01BrokenAlarm#原因#时间 的处理 */
  public void sendR01BrokenAlarm(String reason)
  {
    sendR01BrokenAlarm(0, reason);
  }

  /** AlarmCommonQueue消息 sendZXDBBrokenAlarm#原因#时间 的处理 */
  public void sendZXDBBrokenAlarm(String reason)
  {
    WebServerSnmpAgentTrap.trap(SNMPAlarmCode.ZXDBBrokeCode, BROKEN_ALARM_LEVEL, BROKEN_ALARM_TYPE, reason, 0, 0);
  }

  /** 时间跳变告警 */
  public void sendJumpAlarm(long last, long current)
  {
    // Requires a constructed agent, because trap is assigned near the end of the constructor.
    trap.sendJumpAlarm(last, current);
  }

  public AlarminfoTableRequestHandler getAlarminfoTable()
  {
    return alarminfoTable;
  }

  public EasEntry getEasEntryInstance()
  {
    return new EasEntry();
  }

  public EpgEntry getEpgEntryInstance()
  {
    return new EpgEntry();
  }

  public PerformanceEntry getPerformanceEntryInstance()
  {
    return new PerformanceEntry();
  }

  public WebEntry getWebEntryInstance()
  {
    return new WebEntry();
  }

  /** 字符编码由代理自身提供 */
  public WebServerSnmpAgent getSnmpAPI()
  {
    return this;
  }

  public String getCharacterEncoding()
  {
    // Name of the JVM default charset, for example "UTF-8".
    return Charset.defaultCharset().name();
  }

  /** 运行时长，单位为百分之一秒 */
  public long getUpTime()
  {
    // 12345 ms after START_TIME gives 1234, the TimeTicks unit SNMP uses.
    return (System.currentTimeMillis() - START_TIME) / 10;
  }

  public void incrementSnmpOutTraps()
  {
    synchronized (lock)
    {
      snmpOutTraps++;
    }
  }

  /** 停止监听（测试与停机用） */
  public void stop()
  {
    // started becomes false only if dispatcher.stop succeeds; a failure is logged and the flag
    // keeps its value.
    try
    {
      dispatcher.stop();
      started = false;
    }
    catch (Exception e)
    {
      logger.error(e);
    }
  }
}
