/*
 * Runs a singleton background thread that forwards alarm and restore records to a remote peer
 * through the TCP service and tracks whether the peer acknowledges them. sendAlarm and sendRestore
 * only wrap their arguments in UnmiAlarmStruct records and put them on alarmStructQueue. Once a
 * second the run loop drops stale entries from itemList and requeues unsent ones, then drains the
 * queue, matching each record against itemList before sending it with sendingItem.
 * messageReceived, which the TCP service calls for the local process number, updates matching
 * itemList entries when acks arrive. The shared list is guarded by this object's monitor, and run
 * starts its two helper threads only after the restart handshake in sendStartWaitAck has ended.
 */
package com.talletia.jos.unmi;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.common.AlarmCommonQueue;
import com.talletia.protocol.javatcp.MsgRoute;
import com.talletia.protocol.javatcp.TCPServiceImpl;
import com.talletia.sapi.protocol.AppMsg;
import com.talletia.sapi.protocol.ErrorCode;
import com.talletia.sapi.protocol.ModuleProfile;
import com.talletia.sapi.protocol.PID;
import com.talletia.sapi.protocol.TCPService;
import com.talletia.sapi.protocol.TcpMessageListener;
import com.talletia.sapi.unmi.UnmiAlarmService;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 复测管理接口实现.<br>
 * 单例模式,JVM唯一.<br>
 * 发送方法实现不需加锁,无需同步处理.<br>
 * <br>
 */
public class UnmiAlarmImpl extends Thread implements UnmiAlarmService,
		TcpMessageListener {
	private static JOSLogger logger = JOSLogger.getLogger(UnmiAlarmImpl.class);

	// 固定配置项,一般不会经常变化
	private String moduleName;
	/**
	 * Age limit in milliseconds for itemList entries, read from the "timeoutmill" attribute;
	 * clearTimeoutItems drops any entry whose lastUpdTime is older than now minus this value.
	 */
	private long timeoutMill;
	/**
	 * When true, loadAlarmConfig also reads the sysalarm threshold section, and run calls
	 * checkSystem every sysalarmIntervalSecond passes.
	 */
	private boolean sysalarm;
	/**
	 * Upper bound on restart messages sent by sendStartWaitAck; -1, the default when the attribute
	 * is absent, means keep sending until the ack arrives.
	 */
	private int sendRestartNum;
	/**
	 * Byte-order string handed to UnmiAlarmStruct.getBytes in sendingItem, default "L";
	 * sendMessage takes its order from the module profile instead.
	 */
	private String byteorder;

	/**
	 * Local process number; initR01 uses it to resolve localPid and to register this object as the
	 * TCP listener.
	 */
	int pno$localPno;
	/**
	 * localPid is the sender of every message; remotePid receives restart, alarm and restore
	 * traffic as well as sendMessage output.
	 */
	private PID localPid;
	private PID remotePid;
	/**
	 * Target of the periodic heartbeat sent by sendBeatMsg.
	 */
	private PID remoteBeatPid;

	/**
	 * Event numbers loaded from config; messageReceived compares header.iEvent with the beat and
	 * ack values, and the sending methods use the restart, alarm and restore values.
	 */
	private int beatRequestEvent;
	private int beatResponseEvent;
	private int restartEvent;
	private int alarmEvent;
	private int restoreEvent;
	private int restartAckEvent;
	private int alarmAckEvent;
	private int restoreAckEvent;

	/**
	 * Number of one-second passes of run between checkSystem calls, default 10; for example with
	 * 10, checks run on passes 10, 20, 30 and so on.
	 */
	private int sysalarmIntervalSecond;

	/**
	 * Each resource has two threshold groups, a pre-warning set (prealarmcode, preid,
	 * prewarnvalue, precanrestore) and an alarm set; loadAlarmConfig fills them only when sysalarm
	 * is true, and they have package access so other classes in this package can read them.
	 */
	int cpuusedratio$prealarmcode;
	int cpuusedratio$preid;
	double cpuusedratio$prewarnvalue;
	boolean cpuusedratio$precanrestore;
	
	int cpuusedratio$alarmcode;
	int cpuusedratio$id;
	double cpuusedratio$warnvalue;
	boolean cpuusedratio$canrestore;

	
	int memoryusedratio$prealarmcode;
	int memoryusedratio$preid;
	double memoryusedratio$prewarnvalue;
	boolean memoryusedratio$precanrestore;
	
	int memoryusedratio$alarmcode;
	int memoryusedratio$id;
	double memoryusedratio$warnvalue;
	boolean memoryusedratio$canrestore;

	
	int diskusedratio$prealarmcode;
	int diskusedratio$preid;
	double diskusedratio$prewarnvalue;
	boolean diskusedratio$precanrestore;
	
	int diskusedratio$alarmcode;
	int diskusedratio$id;
	double diskusedratio$warnvalue;
	boolean diskusedratio$canrestore;

	int diskio$prealarmcode;
	int diskio$preid;
	double diskio$prewarnvalue;
	boolean diskio$precanrestore;
	
	int diskio$alarmcode;
	int diskio$id;
	double diskio$warnvalue;
	boolean diskio$canrestore;

	int swapusedratio$prealarmcode;
	int swapusedratio$preid;
	double swapusedratio$prewarnvalue;
	boolean swapusedratio$precanrestore;
	
	int swapusedratio$alarmcode;
	int swapusedratio$id;
	double swapusedratio$warnvalue;
	boolean swapusedratio$canrestore;

	int ethernetioreceive$prealarmcode;
	int ethernetioreceive$preid;
	double ethernetioreceive$prewarnvalue;
	boolean ethernetioreceive$precanrestore;
	
	int ethernetioreceive$alarmcode;
	int ethernetioreceive$id;
	double ethernetioreceive$warnvalue;
	boolean ethernetioreceive$canrestore;

	int ethernetiosend$prealarmcode;
	int ethernetiosend$preid;
	double ethernetiosend$prewarnvalue;
	boolean ethernetiosend$precanrestore;
	
	int ethernetiosend$alarmcode;
	int ethernetiosend$id;
	double ethernetiosend$warnvalue;
	boolean ethernetiosend$canrestore;

	/**
	 * Obtained in initR01 from TCPServiceImpl.getInstance(); every outgoing message in this class
	 * goes through its ASEND.
	 */
	public TCPService tcpService;

	/**
	 * Set true by messageReceived when restartAckEvent arrives; sendStartWaitAck reads it to end
	 * its retry loop.
	 */
	private boolean receiveRestartAck = false;

	private static final int EVENT_QUEUE_SIZE = 200;
	/**
	 * Bounded queue of 200 records, filled by sendAlarm, sendRestore and the requeue in
	 * clearTimeoutItems, and drained by processNewItems on the run thread; offers use a zero
	 * timeout and any exception is only logged, so that record is lost.
	 */
	private UnmiQueue alarmStructQueue = new UnmiQueue(EVENT_QUEUE_SIZE);

	/**
	 * Read by UNMIAlarmThread with a blocking take; each object taken is passed to sendMessage.
	 */
	private UnmiQueue alarmMessageQueue = new UnmiQueue(EVENT_QUEUE_SIZE);

	/**
	 * Records that have been sent or tried, at most one per key as judged by equals_forSend; it is
	 * changed only inside methods synchronized on this object.
	 */
	private List itemList = new ArrayList();

	/**
	 * Created after start() returns; checkSystem delegates to its check method.
	 */
	public UnmiSysAlarm systemAlarm = null;

	/**
	 * Starting ack id: the decimal string of currentTimeMillis from index 5 on, parsed as an int;
	 * for example 1700000123456 gives "00123456", which is 123456. sendAlarm pre-increments it for
	 * each alarm.
	 */
	private int alarmAid = Integer.valueOf(
			String.valueOf(System.currentTimeMillis()).substring(5)).intValue(); // alarm
																					// ack
																					// id

	private int alarmcode;
	/**
	 * level, servicekey, enable and canrestore come from the optional restartalarm node in
	 * initR01; servicekey falls back to an empty string, enable and canrestore fall back to
	 * "false".
	 */
	private int level;
	private String servicekey;
	private String enable;
	private String canrestore;

	/**
	 * True only when the restartalarm canrestore attribute is exactly "true".
	 */
	private boolean restore = false;

	/**
	 * 单实例.
	 */
	private static UnmiAlarmImpl instance = null;

	/**
	 * 获取单实例.
	 */
	public synchronized static UnmiAlarmImpl getInstance() {
		// The method is synchronized, so concurrent first callers cannot build two instances;
		// building one also starts the worker thread.
		if (instance == null) {
			instance = new UnmiAlarmImpl();
		}
		return instance;
	}

	/**
	 * 构造方法.
	 */
	private UnmiAlarmImpl() {
		logger.info("begin AlarmImpl()");
		// A failure here is fatal: it is rethrown as a RuntimeException, so getInstance propagates
		// it and instance stays null.
		try {
			initR01();
		} catch (Exception e) {
			logger.fatal("init R01 failed.", e);
			throw new RuntimeException(e);
		}
		// A failure here is only logged, and the thread still starts with whatever config fields
		// were set before the failing read.
		try {
			loadAlarmConfig();
		} catch (Exception e) {
			logger.fatal("loadAlarmConfig failed.", e);
		}
		// Daemon status and name must be set before start(), because Thread rejects setDaemon on a
		// thread that is already running.
		super.setDaemon(true);
		super.setName("UNMIAlarmThread");
		start();

		systemAlarm = new UnmiSysAlarm(this);
		logger.info("end AlarmImpl()");
	}

	/**
	 * Loop condition for run; the loop keeps cycling while it stays true.
	 */
	private boolean runFlag = true;

	/**
	 * 工作线程.
	 */
	public void run() {
		logger.info("begin run()");
		// 发送启动消息，最多尝试配置的次数（默认为永远），直到收到应答
		sendStartWaitAck();

		// Drains alarmMessageQueue; it gets the same thread name as the outer worker.
		UNMIAlarmThread msgThread = new UNMIAlarmThread();
		msgThread.setDaemon(true);
		msgThread.setName("UNMIAlarmThread");
		msgThread.start();

		// Turns '#'-separated strings from AlarmCommonQueue into sendAlarm and sendRestore calls.
		ModuleAlarmThread moduleAlarm = new ModuleAlarmThread();
		moduleAlarm.setDaemon(true);
		moduleAlarm.setName("ModuleAlarmThread");
		moduleAlarm.start();

		// Counts one-second passes and drives the periodic tasks: a beat every 3rd pass,
		// checkSystem every sysalarmIntervalSecond-th pass and a stat log every 30th pass.
		long _runCount = 0;
		while (runFlag) {
			_runCount++;

			try {
				// Runs before processNewItems, so unsent items requeued here are tried again later
				// in this same pass.
				Map _timeoutMap = clearTimeoutItems(timeoutMill);
				logger.debug("clearTimeoutItems(). " + _timeoutMap);
			} catch (Exception e) {
				logger.error("clearTimeoutItems error.", e);
			}

			try {
				// Each step has its own try block, so one failing step does not stop the others or
				// end the loop.
				Map _processMap = processNewItems();
				logger.debug("processNewItems(). " + _processMap);
			} catch (Exception e) {
				logger.error("processNewItems error.", e);
			}

			// Heartbeat on every third pass, about every three seconds plus processing time.
			if (_runCount % 3 == 0) {
				try {
					sendBeatMsg();
					logger.debug("sendBeatMsg() OK");
				} catch (Exception e) {
					logger.error("sendBeatMsg error.", e);
				}
			}

			// 定期checkSystem
			if (sysalarm && (_runCount % sysalarmIntervalSecond == 0)) {
				// Reached only when sysalarm is true; the && short-circuits, so the modulus by
				// sysalarmIntervalSecond, which stays 0 when sysalarm is off, is never computed in
				// that case.
				try {
					checkSystem();
					logger.debug("checkSystem() OK");
				} catch (Exception e) {
					logger.error("checkSystem error.", e);
				}
			}

			try {
				// Paces the loop at roughly one pass per second; an interruption is ignored and
				// the loop goes on.
				Thread.sleep(1000);
			} catch (Exception e) {
			}

			if (_runCount % 30 == 0) {
				logger.info("Alarm stat-------------------------------------");
			}
			// Resets the counter to keep it bounded; the next pass counts from 1 again, which
			// shifts the phase of the modulo schedules once.
			if (_runCount > 88888888) {
				_runCount = 0;
			}
		}
		logger.info("end run()");
	}

	/**
	 * 发送告警.<br>
	 * 
	 * @param alarmCode
	 *            告警代码
	 * @param pno
	 *            告警进程号
	 * @param id
	 *            告警关键号
	 * @param alarmLevel
	 *            告警等级
	 * @param serviceKey
	 *            业务关键号
	 * @param canResume
	 *            是否需要恢复
	 * @param reason
	 *            告警原因或描述
	 */
	public void sendAlarm(int alarmCode, int pno, int id, int alarmLevel,
			String serviceKey, boolean canResume, String reason) {
		// The value is also logged and stored as 0, whatever the caller passed.
		pno = 0; // 此参数使用无意义，此处直接强制赋值为0
		logger.info("begin sendAlarm(). " + "alarmCode=" + alarmCode + ","
				+ "pno=" + pno + "," + "alarmLevel=" + alarmLevel + ","
				+ "serviceKey=" + serviceKey + "," + "canResume=" + canResume
				+ "," + "reason=" + reason);

		UnmiAlarmStruct item = new UnmiAlarmStruct();

		item.moduleNo = localPid.iModule;
		item.alarmCode = alarmCode;
		item.pno = pno;
		item.servicekey = serviceKey;
		item.id = id;
		item.canResume = canResume ? 1 : 0;
		// Incremented under this object's monitor, so concurrent callers each get a distinct
		// alarmAid; the list-handling methods use the same monitor.
		synchronized (this) {
			item.alarmAid = ++alarmAid;
		}
		item.reason = reason;
		item.alarmLevel = alarmLevel;
		// lastUpdTime is never refreshed later in this class, so an entry leaves itemList once it
		// is older than timeoutMill, whether or not it was acked; with 60000 ms, an alarm queued
		// at time T is dropped on the first pass after T+60000.
		item.lastUpdTime = System.currentTimeMillis();
		item.alarmType = UnmiAlarmStruct.ALARMTYPE_ALARM;
		try {
			// Only enqueues the record; sending happens later on the run thread in
			// processNewItems.
			alarmStructQueue.offer(item, 0L);
		} catch (Exception e) {
			logger.error(e);
		}

		logger.info("end sendAlarm()");
	}

	/**
	 * 发送恢复.<br>
	 * 
	 * @param alarmCode
	 *            告警代码
	 * @param pno
	 *            告警进程号
	 * @param id
	 *            告警关键号
	 * @param serviceKey
	 *            业务关键号
	 * @see com.talletia.sapi.unmi.UnmiAlarmService#sendRestore(int,
	 *      int, int, java.lang.String)
	 */
	public void sendRestore(int alarmCode, int pno, int id, String serviceKey) {
		pno = 0;
		logger.info("being sendRestore(). " + "alarmCode=" + alarmCode + ","
				+ "pno=" + pno + "," + "id=" + id + "," + "serviceKey="
				+ serviceKey);

		// No alarmAid is assigned here; processRestoreItem copies it from a matching alarm entry,
		// otherwise the record keeps the value UnmiAlarmStruct gives it.
		UnmiAlarmStruct item = new UnmiAlarmStruct();

		item.moduleNo = localPid.iModule;
		item.alarmCode = alarmCode;
		item.pno = pno;
		item.servicekey = serviceKey;
		item.id = id;
		// Restores are always marked as resumable.
		item.canResume = 1;
		item.reason = "RESTORE ALARM";
		item.lastUpdTime = System.currentTimeMillis();
		item.alarmType = UnmiAlarmStruct.ALARMTYPE_RESTORE;

		try {
			alarmStructQueue.offer(item, 0L);
		} catch (Exception e) {
			logger.error(e);
		}

		logger.info("end sendRestore()");
	}

	/**
	 * 事件回调.<br>
	 * 接收复测代理的事件.<br>
	 * 
	 * @param header
	 *            消息头
	 * @param data
	 *            消息体
	 */
	public void messageReceived(AppMsg header, byte[] data) {
		logger.info("begin messageReceived(). " + "header=" + header + ","
				+ "data=" + data);

		try {
			// Branches are tested in order, so if config gives two event fields the same number,
			// only the earlier branch handles it; an event matching no branch is ignored.
			if (header.iEvent == restartAckEvent) {
				logger.info("receive restartAckEvent:" + header.iEvent);
				// Ends the retry loop in sendStartWaitAck after its current sleep.
				receiveRestartAck = true;
			} else if (header.iEvent == alarmAckEvent) {
				logger.debug("receive alarmAckEvent:" + header.iEvent);

				UnmiAlarmAckStruc item = new UnmiAlarmAckStruc();
				item.ackType = UnmiAlarmAckStruc.ACKTYPE_ALARM;
				// The ack body is decoded into the ack record, and processAckEvent matches it
				// against itemList with equals_forAck.
				item.setBytes(data);

				processAckEvent(item);
			} else if (header.iEvent == restoreAckEvent) {
				logger.debug("receive restoreAckEvent:" + header.iEvent);

				UnmiAlarmAckStruc item = new UnmiAlarmAckStruc();
				item.ackType = UnmiAlarmAckStruc.ACKTYPE_RESTORE;
				item.setBytes(data);

				processAckEvent(item);
			} else if (header.iEvent == beatRequestEvent) {
				logger.debug("receive beatRequestEvent:" + header.iEvent);
				// The beat reply goes back to whoever sent the request, not to remoteBeatPid.
				tcpService.ASEND(beatResponseEvent, new byte[0], 0, localPid,
						header.tSender);
			} else if (header.iEvent == UnmiInnerConst.AlarmMMLEvent) {
				
				logger.warn("unexpect receive AlarmMMLEvent:" + header.iEvent);
				
				if (header.iEvent <= 0){
					logger.warn("UNMI alarm input not correct");
					return;
				}
				
				try {
					// Decoded with the platform default charset; the text must follow the quoted
					// code=..,id=..,program=..,servicekey='..',canresume=..,desc='..', layout.
					String cmd = new String(data);
					String[] cols = UnmiUtils
							.scanf(
									"\"code=%s,id=%s,program=%s,servicekey='%s',canresume=%s,desc='%s',\"",
									cmd);
					// Any missing field or non-numeric value throws here, and the catch below only
					// logs a usage line; canresume counts as true only when it equals 1, and the
					// level is fixed at 255.
					int code = Integer.parseInt(cols[0]);
					int id = Integer.parseInt(cols[1]);
					int program = Integer.parseInt(cols[2]);
					String servicekey = cols[3];
					int canresume = Integer.parseInt(cols[4]);
					String desc = cols[5];
					// program is passed as pno, but sendAlarm overwrites that value with 0.
					sendAlarm(code, program, id, 255, servicekey, canresume == 1,
							desc);
					logger.debug("Send mml alarm success");
				} catch (Exception e) {
					logger.warn("Input not correct, example: zxtool send 2 "
							+ "30233"
							+ " \"code=75,id=2,program=0,"
							+ "servicekey='',canresume=1,desc='xxxxx',\"");
				}

			} else if (header.iEvent == UnmiInnerConst.RestoreMMLEvent) {

				logger.warn("unexpect receive RestoreMMLEvent:" + header.iEvent);
				try {
					String cmd = new String(data);
					// Same parsing as the alarm command, with only code, id, program and
					// servicekey.
					String[] cols = UnmiUtils.scanf("\"code=%s,id=%s,"
							+ "program=%s,servicekey='%s',\"", cmd);
					int code = Integer.parseInt(cols[0]);
					int id = Integer.parseInt(cols[1]);
					int program = Integer.parseInt(cols[2]);
					String servicekey = cols[3];

					sendRestore(code, program, id, servicekey);
					logger.debug("Send alarm restore msg success");
				} catch (Exception e) {
					logger.info("Input not correct, example: zxtool send 2 "
							+ "30234"
							+ " \"code=75,id=2,program=0,servicekey='',\"");
				}

			} else if (header.iEvent == UnmiInnerConst.ManageMMLEvent) {

				logger.warn("unexpect receive ManageMMLEvent:" + header.iEvent);
				try {
					String cmd = new String(data);
					String[] cols = UnmiUtils.scanf("\"command=%s,\"", cmd);
					// Only command 1 has an effect: it dumps every non-null itemList entry to the
					// log, and other numbers are ignored.
					int command = Integer.parseInt(cols[0]);
					if (command == 1) {
						StringBuffer sb = new StringBuffer(256);
						sb.append("Alarms:\n");
						for (int i = 0; i < itemList.size(); i++) {
							UnmiAlarmStruct _stu = (UnmiAlarmStruct) itemList
									.get(i);
							if (_stu != null) {
								sb.append(_stu);
							}
						}
						logger.info(sb);
					}
				} catch (Exception e) {
					logger.info("Input not correct,zxtool send 2 "
							+ "30235" + " \"command=1,\"");
				}

			} else if (header.iEvent == 1) {
				
				// Event 1 only logs the usage text for the three text commands.
				logger.warn("unexpect receive helpEvent:" + header.iEvent);
				String s = "\n"
						+ "**********************************************************\n"
						+ "zxtool send 2 "
						+ "30233"
						+ " \"code=75,id=2,program=0,servicekey='',"
						+ "canresume=1,desc='xxxxx',\"\n"
						+ "zxtool send 2 "
						+ "30234"
						+ " \"code=75,id=2,program=0,servicekey='',\"\n"
						+ "zxtool send 2 " + "30235"
						+ " \"command=1,\"\n"
						+ "**********************************************************";
				logger.debug(s);
			}
		} catch (Exception e) {
			// Catches anything thrown by the branches above, so an error is logged here and does
			// not reach the TCP service.
			logger.error(e);
		}

		logger.info("end messageReceived()");
	}

	/**
	 * 加载复侧规则配置.<br>
	 * 包括配置项timeoutmill,sysalarm,以及各个事件号.<br>
	 * 若配置项云改,请在代码中及时更新注释说明(例如timeoutMill).
	 */
	private void loadAlarmConfig() {
		logger.info("begin loadAlarmConfig()");
		// If either config node is missing, the call on it throws, the rest of the load is skipped
		// and the constructor logs the failure.
		XmlConfig _xmlConfig = XmlConfig.getInstance();

		ConfigNode _alarmNode = _xmlConfig
				.selectSingleNode("/config/unmi/alarm");
		timeoutMill = ConfigTypeUtil.toLong(_alarmNode
				.getAttribute("timeoutmill"));
		sysalarm = ConfigTypeUtil.isTrueIgnoreCase(_alarmNode
				.getAttribute("sysalarm"));
		// With no attribute this gives -1, which sendStartWaitAck treats as unlimited retries.
		sendRestartNum = ConfigTypeUtil.toInt(_alarmNode
				.getAttribute("sendrestartnum"), -1);
		byteorder = ConfigTypeUtil.toString(_alarmNode
				.getAttribute("byteorder"), "L");

		ConfigNode _eventNode = _xmlConfig
				.selectSingleNode("/config/unmi/alarm/event");
		beatRequestEvent = ConfigTypeUtil.toInt(_eventNode
				.getAttribute("beatrequestevent"));
		beatResponseEvent = ConfigTypeUtil.toInt(_eventNode
				.getAttribute("beatresponseevent"));
		restartEvent = ConfigTypeUtil.toInt(_eventNode
				.getAttribute("restartevent"));
		alarmEvent = ConfigTypeUtil.toInt(_eventNode.getAttribute("alarmevent"));
		restoreEvent = ConfigTypeUtil.toInt(_eventNode
				.getAttribute("restoreevent"));
		restartAckEvent = ConfigTypeUtil.toInt(_eventNode
				.getAttribute("restartackevent"));
		alarmAckEvent = ConfigTypeUtil.toInt(_eventNode
				.getAttribute("alarmackevent"));
		restoreAckEvent = ConfigTypeUtil.toInt(_eventNode
				.getAttribute("restoreackevent"));

		// Each resource child node must exist; if one is missing, the call on it throws and the
		// resources after it, along with the summary log, are skipped, though the event numbers
		// above are already set.
		if (sysalarm) {
			ConfigNode _sysalarmNode = _xmlConfig
			.selectSingleNode("/config/unmi/alarm/sysalarm");
			sysalarmIntervalSecond = ConfigTypeUtil.toInt(_sysalarmNode
					.getAttribute("intervalsecond"), 10);

			// cpuusedratio
			ConfigNode _cpuusedratioNode = _sysalarmNode.selectSingleChildNode("cpuusedratio");
			
			// Defaults: every resource shares the same pair of alarm codes and is told apart by
			// its id, 1 to 7 in the order read here; the ratio groups default to 0.8 and 0.95
			// thresholds.
			cpuusedratio$prealarmcode = ConfigTypeUtil.toInt(_cpuusedratioNode.getAttribute("prealarmcode"), 157);
			cpuusedratio$preid = ConfigTypeUtil.toInt(_cpuusedratioNode.getAttribute("preid"), 1);
			cpuusedratio$prewarnvalue = ConfigTypeUtil.toDouble(_cpuusedratioNode.getAttribute("prewarnvalue"), 0.8d);
			// The restore flags are true only when the attribute reads as true, ignoring case;
			// otherwise they are false.
			cpuusedratio$precanrestore = ConfigTypeUtil.isTrueIgnoreCase(_cpuusedratioNode.getAttribute("precanrestore"));
			
			cpuusedratio$alarmcode = ConfigTypeUtil.toInt(_cpuusedratioNode.getAttribute("alarmcode"), 156);
			cpuusedratio$id = ConfigTypeUtil.toInt(_cpuusedratioNode.getAttribute("id"), 1);
			cpuusedratio$warnvalue = ConfigTypeUtil.toDouble(_cpuusedratioNode.getAttribute("warnvalue"), 0.95d);
			cpuusedratio$canrestore = ConfigTypeUtil.isTrueIgnoreCase(_cpuusedratioNode.getAttribute("canrestore"));
			
			// memoryusedratio
			ConfigNode _memoryusedratioNode = _sysalarmNode.selectSingleChildNode("memoryusedratio");
			
			memoryusedratio$prealarmcode = ConfigTypeUtil.toInt(_memoryusedratioNode.getAttribute("prealarmcode"), 157);
			memoryusedratio$preid = ConfigTypeUtil.toInt(_memoryusedratioNode.getAttribute("preid"), 2);
			memoryusedratio$prewarnvalue = ConfigTypeUtil.toDouble(_memoryusedratioNode.getAttribute("prewarnvalue"), 0.8d);
			memoryusedratio$precanrestore = ConfigTypeUtil.isTrueIgnoreCase(_memoryusedratioNode.getAttribute("precanrestore"));
			
			memoryusedratio$alarmcode = ConfigTypeUtil.toInt(_memoryusedratioNode.getAttribute("alarmcode"), 156);
			memoryusedratio$id = ConfigTypeUtil.toInt(_memoryusedratioNode.getAttribute("id"), 2);
			memoryusedratio$warnvalue = ConfigTypeUtil.toDouble(_memoryusedratioNode.getAttribute("warnvalue"), 0.95d);
			memoryusedratio$canrestore = ConfigTypeUtil.isTrueIgnoreCase(_memoryusedratioNode.getAttribute("canrestore"));
			
			// diskusedratio
			ConfigNode _diskusedratioNode = _sysalarmNode.selectSingleChildNode("diskusedratio");
			
			diskusedratio$prealarmcode = ConfigTypeUtil.toInt(_diskusedratioNode.getAttribute("prealarmcode"), 157);
			diskusedratio$preid = ConfigTypeUtil.toInt(_diskusedratioNode.getAttribute("preid"), 3);
			diskusedratio$prewarnvalue = ConfigTypeUtil.toDouble(_diskusedratioNode.getAttribute("prewarnvalue"), 0.8d);
			diskusedratio$precanrestore = ConfigTypeUtil.isTrueIgnoreCase(_diskusedratioNode.getAttribute("precanrestore"));
			
			diskusedratio$alarmcode = ConfigTypeUtil.toInt(_diskusedratioNode.getAttribute("alarmcode"), 156);
			diskusedratio$id = ConfigTypeUtil.toInt(_diskusedratioNode.getAttribute("id"), 3);
			diskusedratio$warnvalue = ConfigTypeUtil.toDouble(_diskusedratioNode.getAttribute("warnvalue"), 0.95d);
			diskusedratio$canrestore = ConfigTypeUtil.isTrueIgnoreCase(_diskusedratioNode.getAttribute("canrestore"));
			
			// diskio
			ConfigNode _diskioNode = _sysalarmNode.selectSingleChildNode("diskio");
			
			diskio$prealarmcode = ConfigTypeUtil.toInt(_diskioNode.getAttribute("prealarmcode"), 157);
			diskio$preid = ConfigTypeUtil.toInt(_diskioNode.getAttribute("preid"), 4);
			diskio$prewarnvalue = ConfigTypeUtil.toDouble(_diskioNode.getAttribute("prewarnvalue"), 0.8d);
			diskio$precanrestore = ConfigTypeUtil.isTrueIgnoreCase(_diskioNode.getAttribute("precanrestore"));
			
			diskio$alarmcode = ConfigTypeUtil.toInt(_diskioNode.getAttribute("alarmcode"), 156);
			diskio$id = ConfigTypeUtil.toInt(_diskioNode.getAttribute("id"), 4);
			diskio$warnvalue = ConfigTypeUtil.toDouble(_diskioNode.getAttribute("warnvalue"), 0.95d);
			diskio$canrestore = ConfigTypeUtil.isTrueIgnoreCase(_diskioNode.getAttribute("canrestore"));
			
			// swapusedratio
			ConfigNode _swapusedratioNode = _sysalarmNode.selectSingleChildNode("swapusedratio");
			
			swapusedratio$prealarmcode = ConfigTypeUtil.toInt(_swapusedratioNode.getAttribute("prealarmcode"), 157);
			swapusedratio$preid = ConfigTypeUtil.toInt(_swapusedratioNode.getAttribute("preid"), 5);
			swapusedratio$prewarnvalue = ConfigTypeUtil.toDouble(_swapusedratioNode.getAttribute("prewarnvalue"), 0.8d);
			swapusedratio$precanrestore = ConfigTypeUtil.isTrueIgnoreCase(_swapusedratioNode.getAttribute("precanrestore"));
			
			swapusedratio$alarmcode = ConfigTypeUtil.toInt(_swapusedratioNode.getAttribute("alarmcode"), 156);
			swapusedratio$id = ConfigTypeUtil.toInt(_swapusedratioNode.getAttribute("id"), 5);
			swapusedratio$warnvalue = ConfigTypeUtil.toDouble(_swapusedratioNode.getAttribute("warnvalue"), 0.95d);
			swapusedratio$canrestore = ConfigTypeUtil.isTrueIgnoreCase(_swapusedratioNode.getAttribute("canrestore"));
			
			// ethernetioreceive
			ConfigNode _ethernetioreceiveNode = _sysalarmNode.selectSingleChildNode("ethernetioreceive");
			
			ethernetioreceive$prealarmcode = ConfigTypeUtil.toInt(_ethernetioreceiveNode.getAttribute("prealarmcode"), 157);
			ethernetioreceive$preid = ConfigTypeUtil.toInt(_ethernetioreceiveNode.getAttribute("preid"), 6);
			// The two network groups default to 8000 and 9000 instead of fractions, so their
			// values are on a different scale from the ratio groups.
			ethernetioreceive$prewarnvalue = ConfigTypeUtil.toDouble(_ethernetioreceiveNode.getAttribute("prewarnvalue"), 8000d);
			ethernetioreceive$precanrestore = ConfigTypeUtil.isTrueIgnoreCase(_ethernetioreceiveNode.getAttribute("precanrestore"));
			
			ethernetioreceive$alarmcode = ConfigTypeUtil.toInt(_ethernetioreceiveNode.getAttribute("alarmcode"), 156);
			ethernetioreceive$id = ConfigTypeUtil.toInt(_ethernetioreceiveNode.getAttribute("id"), 6);
			ethernetioreceive$warnvalue = ConfigTypeUtil.toDouble(_ethernetioreceiveNode.getAttribute("warnvalue"), 9000d);
			ethernetioreceive$canrestore = ConfigTypeUtil.isTrueIgnoreCase(_ethernetioreceiveNode.getAttribute("canrestore"));
			
			// ethernetiosend
			ConfigNode _ethernetiosendNode = _sysalarmNode.selectSingleChildNode("ethernetiosend");
			
			ethernetiosend$prealarmcode = ConfigTypeUtil.toInt(_ethernetiosendNode.getAttribute("prealarmcode"), 157);
			ethernetiosend$preid = ConfigTypeUtil.toInt(_ethernetiosendNode.getAttribute("preid"), 7);
			ethernetiosend$prewarnvalue = ConfigTypeUtil.toDouble(_ethernetiosendNode.getAttribute("prewarnvalue"), 8000d);
			ethernetiosend$precanrestore = ConfigTypeUtil.isTrueIgnoreCase(_ethernetiosendNode.getAttribute("precanrestore"));
			
			ethernetiosend$alarmcode = ConfigTypeUtil.toInt(_ethernetiosendNode.getAttribute("alarmcode"), 156);
			ethernetiosend$id = ConfigTypeUtil.toInt(_ethernetiosendNode.getAttribute("id"), 7);
			ethernetiosend$warnvalue = ConfigTypeUtil.toDouble(_ethernetiosendNode.getAttribute("warnvalue"), 9000d);
			ethernetiosend$canrestore = ConfigTypeUtil.isTrueIgnoreCase(_ethernetiosendNode.getAttribute("canrestore"));
		}

		logger.info("end loadAlarmConfig(). " + "timeoutmill=" + timeoutMill
				+ "," + "sysalarm=" + sysalarm + ","
				+ "beatrequestevent=" + beatRequestEvent + ","
				+ "beatresponseevent=" + beatResponseEvent + ","
				+ "restartevent=" + restartEvent + "," + "alarmevent="
				+ alarmEvent + "," + "restoreevent=" + restoreEvent + ","
				+ "restartackevent=" + restartAckEvent + ","
				+ "alarmackevent=" + alarmAckEvent + "," + "restoreackevent="
				+ restoreAckEvent);
	}

	/**
	 * 获得复侧相关配置.<br>
	 */
	private void initR01() {
		logger.info("begin initR01()");
		XmlConfig _xmlConfig = XmlConfig.getInstance();

		ConfigNode _alarmNode = _xmlConfig
				.selectSingleNode("/config/unmi/alarm");
		// The module name is used to resolve both remote PIDs here and the module profile in
		// getByteOrder.
		moduleName = _alarmNode.getAttribute("modulename");

		ConfigNode _pnoNode = _xmlConfig
				.selectSingleNode("/config/unmi/alarm/pno");
		pno$localPno = ConfigTypeUtil.toInt(_pnoNode.getAttribute("localpno"));
		int _remotePno = ConfigTypeUtil
				.toInt(_pnoNode.getAttribute("remotepno"));
		int _remoteBeatPno = ConfigTypeUtil.toInt(_pnoNode
				.getAttribute("remotebeatpno"));

		ConfigNode alarmNode = _xmlConfig
				.selectSingleNode("/config/unmi/alarm/restartalarm");
		// The restartalarm node is optional; without it these fields keep their initial values.
		if (alarmNode != null) {
			alarmcode = ConfigTypeUtil
					.toInt(alarmNode.getAttribute("alarmcode"));
			level = ConfigTypeUtil.toInt(alarmNode.getAttribute("level"));
			servicekey = null == alarmNode.getAttribute("servicekey") ? ""
					: alarmNode.getAttribute("servicekey");
			enable = null == alarmNode.getAttribute("enable") ? "false"
					: alarmNode.getAttribute("enable");
			canrestore = null == alarmNode.getAttribute("canrestore") ? "false"
					: alarmNode.getAttribute("canrestore");

			if (canrestore.equals("true"))
				restore = true;
		}

		// The PIDs are resolved once at startup and every later send reuses them.
		tcpService = TCPServiceImpl.getInstance();
		localPid = tcpService.getLocalPID(pno$localPno);
		remotePid = tcpService.getModulePID(moduleName, _remotePno);
		remoteBeatPid = tcpService.getModulePID(moduleName, _remoteBeatPno);

		// 注册Tcp消息监听器
		tcpService.addMessageListener(this, pno$localPno);
		logger.info("end initR01()." + " modulename=" + moduleName + ","
				+ "localpno=" + pno$localPno + "," + "remotepno=" + _remotePno + ","
				+ "remotebeatpno=" + _remoteBeatPno);
	}

	/**
	 * 处理复侧应答.<br>
	 * 在队列中查找相关的消息记录,并进行相应更新.<br>
	 * 
	 * @param stu
	 */
	private synchronized void processAckEvent(UnmiAlarmAckStruc stu) {
		// Synchronized on the same monitor as the other itemList methods; only the first entry
		// that matches under equals_forAck is updated.
		logger.info("begin processAckEvent(). " + "stu=" + stu);
		boolean _foundFlag = false;
		UnmiAlarmStruct _itemInList = null;
		for (int i = 0; i < itemList.size(); i++) {
			_itemInList = (UnmiAlarmStruct) itemList.get(i);
			if (_itemInList.equals_forAck(stu)) {
				_foundFlag = true;
				break;
			}
		}

		if (_foundFlag) {
			// 更新
			logger.info("found in itemList. _itemInList=" + _itemInList);
			if (stu.ackType == UnmiAlarmAckStruc.ACKTYPE_ALARM) {// alarm ack
				// First ack moves SENDED to ACK with count 1, and each further ack for the same
				// entry only raises the count; the restore branch below does the same with the
				// restore states.
				if (_itemInList.status == UnmiAlarmStruct.STATUS_ALARM_SENDED) { // ALARM_SENDED
					_itemInList.status = UnmiAlarmStruct.STATUS_ALARM_ACK; // ALARM_ACK
					_itemInList.alarmAckCount = 1;
				} else if (_itemInList.status == UnmiAlarmStruct.STATUS_ALARM_ACK) {
					_itemInList.alarmAckCount++;
				} else {
					logger.warn("what should do for alarmack? _itemInList="
							+ _itemInList);
				}
			} else if (stu.ackType == UnmiAlarmAckStruc.ACKTYPE_RESTORE) {// restore ack
				if (_itemInList.status == UnmiAlarmStruct.STATUS_RESTORE_SENDED) { // RESTORE_SENDED
					_itemInList.status = UnmiAlarmStruct.STATUS_RESTORE_ACK; // RESTORE_ACK
					_itemInList.restoreAckCount = 1;
				} else if (_itemInList.status == UnmiAlarmStruct.STATUS_RESTORE_ACK) {
					_itemInList.restoreAckCount++;
				} else {
					logger.warn("what should do for restoreack? _itemInList="
							+ _itemInList);
				}
			} else {
				logger.warn("unknown ackType. stu=" + stu);
			}
		} else {
			// An ack with no matching entry, for example one for an entry already removed as timed
			// out, is only logged.
			logger.info("unexpected ack. stu=" + stu);
		}

		logger.info("end processAckEvent().");
	}

	/**
	 * 发送复侧告警或恢复记录.<br>
	 * 根据消息的类别分别调用对应的发送事件.<br>
	 * 
	 * @param item
	 *            消息记录(告警或恢复记录)
	 */
	private int sendingItem(UnmiAlarmStruct item) {
		logger.info("begin sendingItem(). " + "item=" + item);
		// Returns the ASEND result, or -1 if building or sending the message threw; callers treat
		// 0 as success.
		int result = -1;

		try {
			// A record that is neither alarm nor restore still goes to ASEND, with event -1.
			int event = -1;
			if (item.alarmType == UnmiAlarmStruct.ALARMTYPE_ALARM) { // alarm
				event = alarmEvent;
			} else if (item.alarmType == UnmiAlarmStruct.ALARMTYPE_RESTORE) { // restore
				event = restoreEvent;
			}

			// The record is serialized with the configured byteorder string, not the module
			// profile order used by sendMessage.
			byte[] data = item.getBytes(byteorder);
			result = tcpService.ASEND(event, data, data.length, localPid,
					remotePid);
			logger.info("ASEND(). " + "result=" + result + ". event=" + event
					+ "," + "data=" + data.length + "," + "localPid="
					+ localPid + "," + "remotePid=" + remotePid);
		} catch (Exception e) {
			logger.error("ASEND alarm failed.", e);
		}

		logger.info("end sendingItem().");
		return result;
	}

	/**
	 * 清除列表中超时的记录.<br>
	 * 
	 * @param timeoutMill
	 *            记录超时时间(ms).<br>
	 */
	private synchronized Map clearTimeoutItems(long timeoutMill) {
		Map _statMap = new HashMap();
		int _timeoutNum = 0;

		long _now = System.currentTimeMillis();
		// Worked case: now=100000 and timeoutMill=30000 give a limit of 70000, so an entry updated
		// at 69999 is removed and one updated at 70000 stays.
		long _limit = _now - timeoutMill; // 上次更新时间小于此时间的,为超时记录,需清除.
		for (int i = 0; i < itemList.size(); i++) {
			UnmiAlarmStruct _itemInList = (UnmiAlarmStruct) itemList.get(i);

			long _lastUpdMill = _itemInList.lastUpdTime;
			if (_lastUpdMill < _limit) {
				// The index goes back after each removal so the element shifted into slot i is
				// examined next and not skipped.
				itemList.remove(i);
				_timeoutNum++;
				i--;
				logger.info("remove item (timeout). item=" + _itemInList);
			} else {
				// A recent entry whose send failed leaves the list and goes back on the queue; it
				// keeps its old lastUpdTime, so repeated failures end once it ages past the limit.
				if (!_itemInList.isSendSuccess) {
					itemList.remove(_itemInList);
					i--;
					try {
						alarmStructQueue.offer(_itemInList, 0L);
						logger
								.info("remove a failed item from tempList and add to queue. item="
										+ _itemInList);
					} catch (Exception e) {
						logger.error(e);
					}
				}
			}
		}

		// The map returned to run carries only the number of timed-out entries removed.
		_statMap.put("timeoutNum", new Integer(_timeoutNum));
		return _statMap;
	}

	/**
	 * 处理新加入的复侧记录(告警和恢复).<br>
	 * 
	 * 根据记录的类型分别调用对应的处理方法.<br>
	 */
	private Map processNewItems() throws Exception {
		Map _statMap = new HashMap();
		int _alarmNum = 0;
		int _restoreNum = 0;

		// Polls with zero wait until the queue is empty; the monitor is taken per record inside
		// the process methods, so acks can be handled between two records.
		UnmiAlarmStruct item = (UnmiAlarmStruct) alarmStructQueue.poll(0L);
		while (item != null) {
			if (item.alarmType == UnmiAlarmStruct.ALARMTYPE_ALARM) { // alarm
				processSendAlarmItem(item);
				_alarmNum++;
			} else if (item.alarmType == UnmiAlarmStruct.ALARMTYPE_RESTORE) { // restore
				processRestoreItem(item);
				_restoreNum++;
			} else {
				logger.warn("unknown alarmType. item=" + item);
			}
			item = (UnmiAlarmStruct) alarmStructQueue.poll(0L);
		}
		return (_statMap);
	}

	/**
	 * 处理一条新的告警记录.<br>
	 * 
	 * 在列表中查找相关的记录,根据不同的情况进行更新或生成新的记录.<br>
	 */
	private synchronized void processSendAlarmItem(UnmiAlarmStruct item) {
		logger.info("begin processSendAlarmItem(). " + "item=" + item);
		boolean _foundFlag = false;
		int _foundIndex = 0;
		UnmiAlarmStruct _itemInList = null;
		// Linear search; the first entry equal under equals_forSend decides the outcome.
		for (int i = 0; i < itemList.size(); i++) {
			_itemInList = (UnmiAlarmStruct) itemList.get(i);
			if (_itemInList.equals_forSend(item)) {
				_foundFlag = true;
				_foundIndex = i;
				break;
			}
		}

		// Nothing matches: send now; on success the record enters the list as ALARM_SENDED with
		// count 1, and on failure it enters flagged unsent so clearTimeoutItems requeues it.
		if (false == _foundFlag) {
			// 告警未发送,也未发送过恢复,直接发送,并置状态,添加.
			logger.info("not in itemList. item=" + item);
			if (sendingItem(item) == 0) {
				item.status = UnmiAlarmStruct.STATUS_ALARM_SENDED;
				item.alarmCount = 1;
				item.isSendSuccess = true;
				itemList.add(item);
				logger.info("addLast item [ALARM_SENDED]:" + item);
			} else {
				item.isSendSuccess = false;
				itemList.add(item);
			}
		} else {
			// 告警未发送,但是存在上次未发送的恢复;或者已发送.
			logger.info("found in itemList. item=" + item);
			switch (_itemInList.status) {
			// A repeat of an alarm that is already sent or acked is not sent again; only its count
			// goes up.
			case UnmiAlarmStruct.STATUS_ALARM_SENDED: // ALARM_SENDED
				// 更新告警次数
				_itemInList.alarmCount++;
				break;
			case UnmiAlarmStruct.STATUS_ALARM_ACK: // ALARM_ACK
				// 更新告警次数
				_itemInList.alarmCount++;
				break;
			case UnmiAlarmStruct.STATUS_RESTORE_SENDED: // RESTORE_SENDED
				// A new alarm replaces a pending or acked restore for the same key, so the old
				// restore entry is removed before the alarm is sent.
				itemList.remove(_foundIndex);
				logger.info("remove item [RESTORE_SENDED]:" + _itemInList);
				if (sendingItem(item) == 0) {
					item.status = UnmiAlarmStruct.STATUS_ALARM_SENDED;
					item.alarmCount = 1;
					itemList.add(item);
					logger.info("addLast item [ALARM_SENDED]:" + item);
				}
				// 发送失败的,不会实际加入itemList,故无超时处理.
				break;
			case UnmiAlarmStruct.STATUS_RESTORE_ACK: // RESTORE_ACK
				itemList.remove(_foundIndex);
				logger.info("remove item [RESTORE_ACK]:" + _itemInList);
				if (sendingItem(item) == 0) {
					item.status = UnmiAlarmStruct.STATUS_ALARM_SENDED;
					item.alarmCount = 1;
					itemList.add(item);
					logger.info("addLast item [ALARM_SENDED]:" + item);
				}
				break;
			default:
				logger.error("Unknown state. _itemInList=" + _itemInList);
				// 状态不正常的,不做处理.由超时机制处理.
				break;
			}
		}
		logger.info("end processSendAlarmItem()");
	}

	/**
	 * 处理一条新的恢复记录.<br>
	 * 
	 * 在列表中查找相关的记录,根据不同的情况进行更新或生成新的记录.<br>
	 * 
	 */
	private synchronized void processRestoreItem(UnmiAlarmStruct item) {
		logger.info("begin processRestoreItem(). " + "item=" + item);
		boolean _foundFlag = false;
		int _foundIndex = 0;
		UnmiAlarmStruct _itemInList = null;
		for (int i = 0; i < itemList.size(); i++) {
			_itemInList = (UnmiAlarmStruct) itemList.get(i);
			if (_itemInList.equals_forSend(item)) {
				_foundFlag = true;
				_foundIndex = i;
				break;
			}
		}

		if (false == _foundFlag) {
			// 恢复未发送,且未接到上一次的告警的,直接发送,并置状态,添加.
			logger.info("not in itemList. item=" + item);
			// Nothing matches: send now; on success the record enters as RESTORE_SENDED, and on
			// failure it enters flagged unsent for requeue.
			if (sendingItem(item) == 0) {
				item.status = UnmiAlarmStruct.STATUS_RESTORE_SENDED;
				item.restoreCount = 1;
				item.isSendSuccess = true;
				itemList.add(item);
				logger.info("addLast item [RESTORE_SENDED]:" + item);
			} else {
				item.isSendSuccess = false;
				itemList.add(item);
			}
		} else {
			// 恢复未发送,但是存在上次未发送的告警;或者已发送恢复消息.
			logger.info("found in itemList. item=" + item);
			switch (_itemInList.status) {
			case UnmiAlarmStruct.STATUS_ALARM_SENDED: // ALARM_SENDED
				// The restore takes over the alarm's ack id, so the ack to the restore can be
				// matched against it.
				item.alarmAid = _itemInList.alarmAid; // copy
				// The old alarm record is removed before sending. If the restore send fails,
				// the restore is kept as a failed item so that clearTimeoutItems requeues it.
				itemList.remove(_foundIndex);
				logger.info("remove item [ALARM_SENDED]:" + _itemInList);
				if (sendingItem(item) == 0) {
					item.status = UnmiAlarmStruct.STATUS_RESTORE_SENDED;
					item.restoreCount = 1;
					itemList.add(item);
					logger.info("addLast item [RESTORE_SENDED]:" + item);
				} else {
					item.isSendSuccess = false;
					itemList.add(item);
				}
				break;
			case UnmiAlarmStruct.STATUS_ALARM_ACK: // ALARM_ACK
				item.alarmAid = _itemInList.alarmAid; // copy
				itemList.remove(_foundIndex);
				logger.info("remove item [ALARM_ACK]:" + _itemInList);
				if (sendingItem(item) == 0) {
					item.status = UnmiAlarmStruct.STATUS_RESTORE_SENDED;
					item.restoreCount = 1;
					itemList.add(item);
					logger.info("addLast item [RESTORE_SENDED]:" + item);
				} else {
					item.isSendSuccess = false;
					itemList.add(item);
				}
				break;
			case UnmiAlarmStruct.STATUS_RESTORE_SENDED: // RESTORE_SENDED
				// A repeat of a restore that is already sent or acked is not sent again; only its
				// count goes up.
				_itemInList.restoreCount++;
				break;
			case UnmiAlarmStruct.STATUS_RESTORE_ACK: // RESTORE_ACK
				_itemInList.restoreCount++;
				break;
			default:
				// A matching alarm entry whose send failed is replaced by this restore, which is
				// added to the list on either outcome, with isSendSuccess set to match the result,
				// so a failed restore is retried later by clearTimeoutItems.
				if (_itemInList.alarmType == UnmiAlarmStruct.ALARMTYPE_ALARM && !_itemInList.isSendSuccess) {
					item.alarmAid = _itemInList.alarmAid; // copy
					itemList.remove(_foundIndex);
					logger.info("remove failed alarm item:" + _itemInList);
					if (sendingItem(item) == 0) {
						item.status = UnmiAlarmStruct.STATUS_RESTORE_SENDED;
						item.restoreCount = 1;
						item.isSendSuccess = true;
						logger.info("addLast item [RESTORE_SENDED]:" + item);
					} else {
						item.isSendSuccess = false;
					}
					itemList.add(item);
					break;
				}
				logger.error("Unknown state. _itemInList=" + _itemInList);
				break;
			}
		}
		logger.info("end processRestoreItem()");
	}

	/**
	 * 启动时发送重启告警,并等待应答.<br>
	 * 
	 * 1 发送间隔.<br>
	 * 2 发送次数.<br>
	 * 3 是否已接收到有效应答<br>
	 * 只有满足次数或者收到应答时,线程结束.<br>
	 */
	private void sendStartWaitAck() {
		logger.info("begin sendStartWaitAck()");
		int _sendedNum = 0;
		// Stops once the ack flag is set or the count is used up; for example sendRestartNum=3
		// with no ack sends three times over about 5.4 s of sleep, and 0 sends nothing.
		while ((false == receiveRestartAck)
				&& ((sendRestartNum == -1) || (_sendedNum < sendRestartNum))) {
			try {
				// The restart message carries the value MsgRoute.PID_CNPID gives for the local
				// PID.
				UnmiRestartEventMsg msg = new UnmiRestartEventMsg(MsgRoute
						.PID_CNPID(localPid));
				int result = tcpService.ASEND(restartEvent, msg.getMsg(), msg
						.size(), localPid, remotePid);
				logger.info("ASEND(). " + "result=" + result + ","
						+ "event=" + restartEvent + "," + "size=" + msg.size()
						+ "," + "localPid=" + localPid + "," + "remotePid="
						+ remotePid);
			} catch (Exception e) {
				logger.error(e);
			}
			_sendedNum++;
			// The flag is checked only after this sleep, so even a fast ack costs one full 1.8 s
			// wait.
			try {
				Thread.sleep(1800);
			} catch (Exception e) {
			}
			logger.info("receiveRestartAck=" + receiveRestartAck + ","
					+ "_sendedNum=" + _sendedNum);
		}
		logger.info("end sendStartWaitAck()." + "_sendedNum=" + _sendedNum);
	}

	/**
	 * 检查系统状态.<br>
	 */
	private void checkSystem() {
		// Runs on the worker thread during the periodic check in run.
		systemAlarm.check();
	}

	/**
	 * 发送心跳消息.<br>
	 */
	private void sendBeatMsg() {
		// The heartbeat sends the configured beat response event with an empty body to the beat
		// PID.
		tcpService.ASEND(beatResponseEvent, new byte[0], 0, localPid,
				remoteBeatPid);
	}

	/**
	 * @class UNMIAlarmThread
	 * @brief 负责从UnmiQueue中获取alarm或restoreMessage，逐个调用send方法发送到UNMI上
	 */
	private class UNMIAlarmThread extends Thread {
		/**
		 * Blocks on alarmMessageQueue and hands each object to the outer sendMessage.
		 */
		JOSLogger in_logger = JOSLogger.getLogger(UNMIAlarmThread.class);
		private boolean in_runFlag = true;

		public boolean isRunning() {
			return this.in_runFlag;
		}

		public void exit() {
			// Clearing the flag takes effect only after the blocked take returns its next object.
			this.in_runFlag = false;
		}

		public void run() {
			while (in_runFlag) {
				try {
					UnmiQueue queue = UnmiAlarmImpl.this.alarmMessageQueue;
					// Any exception from take or from sendMessage is logged and the loop waits for
					// the next object.
					Object obj = queue.take(); // 阻塞取，获取alarmMesage
					in_logger.info("get an message, now send it.");
					if (obj != null) {
						UnmiAlarmImpl.this.sendMessage(obj);
					}
				} catch (Exception e) {
					in_logger.error(e);
				}
			}
		}
	}

    private class ModuleAlarmThread extends Thread {
        JOSLogger in_logger = JOSLogger.getLogger(ModuleAlarmThread.class);

        private boolean in_runFlag = true;

        public boolean isRunning() {
            return this.in_runFlag;
        }

        public void exit() {
            this.in_runFlag = false;
        }

        /**
         * Empties the shared alarm list roughly once per second.
         */
        public void run() {
            while (in_runFlag) {
                processModuleAlarm();
                try {
                	Thread.sleep(1000);
                } catch (InterruptedException e) {
					e.printStackTrace();
				}
            }
        }
        
        @SuppressWarnings("unchecked")
		private void processModuleAlarm() {
        	try{
        		// Lines are removed from the front of the list one by one until it is empty.
        		List list = AlarmCommonQueue.getInstance().getAlarmList();
        		while (list.size() > 0) {
                    String strMessage = (String)list.remove(0);
                    in_logger.info("take a message from AlarmQueue, process it now.");
                    if (strMessage != null) {
                        // Eight fields mean an alarm:
                        // code#pno#id#level#serviceKey#canResume#reason#millis; five fields mean a
                        // restore: code#pno#id#serviceKey#millis. A reason containing '#' changes
                        // the count and the line falls to the unknown branch.
                        String[] strArray = strMessage.split("#");

                        if (strArray.length == 8) {
                        	long alarmTime = Long.parseLong(strArray[7]);
                        	// Alarm lines older than 3000 ms are discarded, and the pass goes on
                        	// with the next line in the list.
                        	if (System.currentTimeMillis() > ( alarmTime + 3000)) {
                                logger.info("take a overtime alarm message, alarm time = " + alarmTime);
                                continue;
                        	}
                        	
                        	int alarmCode = Integer.parseInt(strArray[0]);
                        	int pno = Integer.parseInt(strArray[1]);
                        	int id = Integer.parseInt(strArray[2]);
                        	int alarmLevel = Integer.parseInt(strArray[3]);
                        	String serviceKey = strArray[4];
                        	// canResume is true only when the field reads as "true" ignoring case;
                        	// any other text gives false.
                        	boolean canResume = Boolean.parseBoolean(strArray[5]);
                        	String reason = strArray[6];
                        	
                        	// Only enqueues the record; the run thread sends it later.
                        	sendAlarm(alarmCode, pno, id, alarmLevel,serviceKey, canResume, reason);
                        } else if (strArray.length == 5) {
                        	long alarmTime = Long.parseLong(strArray[4]);
                        	if (System.currentTimeMillis() > ( alarmTime + 3000)) {
                                logger.info("take a overtime restore message, restore time = " + alarmTime);
                                continue;
                        	}
                        	
                        	int alarmCode = Integer.parseInt(strArray[0]);
                        	int pno = Integer.parseInt(strArray[1]);
                        	int id = Integer.parseInt(strArray[2]);
                        	String serviceKey = strArray[3];

                        	// pno is ignored here because sendRestore sets it to 0.
                        	sendRestore(alarmCode, pno, id, serviceKey);
                        } else {
                            in_logger.warn("take a unknown module ararm message from AlarmQueue, length = " + strArray.length);
                        }
                    }
        		}
        	}catch(Exception e){
        		// A number parse failure ends this pass at the bad line, which is already removed;
        		// the lines after it stay in the list for the next pass.
        		in_logger.error(e);
        	}
        }
    }

	/**
	 * 发送复测消息到复测代理.<br>
	 * 
	 * @param message
	 *            复测消息对象.<br>
	 */
	private void sendMessage(Object message) {
		logger.info("begin sendMessage()");
		int event = -1;
		byte[] data = null;
		// The byte order comes from the module profile of moduleName, looked up on every call.
		ByteOrder byteOrder = getByteOrder();
		// Only the two message types are sent; anything else, null included, is logged and
		// skipped.
		if (message instanceof UnmiRestoreMessage) {
			event = UnmiInnerConst.ALARM_RESTORE_EVENT;
			UnmiRestoreMessage restoreMessage = (UnmiRestoreMessage) message;
			data = restoreMessage.getBytes(byteOrder);
		} else if (message instanceof UnmiAlarmMessage) {
			event = UnmiInnerConst.ALARM_SEND_EVENT;
			UnmiAlarmMessage alarmMessage = (UnmiAlarmMessage) message;
			data = alarmMessage.getBytes(byteOrder);
		} else {
			logger.warn("Unknown message type. " + "type="
					+ (message == null ? "null" : ("" + message.getClass()))
					+ ",");
			return;
		}

		logger.info("ASEND msg. event=" + event + ",data.length=" + 
				(data == null ? 0 : data.length) +
				",localPid="
				+ localPid + ",remotePid=" + remotePid);
		int result = tcpService.ASEND(event, data, data.length, localPid,
				remotePid);
		// The result is used as an index into CODE_REMARK, so a value outside that array throws,
		// and UNMIAlarmThread logs the exception.
		logger.info("ASEND result:" + ErrorCode.CODE_REMARK[result]);
		logger.info("end sendMessage()");
	}

	private ByteOrder getByteOrder() {
		ByteOrder byteOrder = null;
		// Asks the TCP service for the module profile each time, so it follows the profile as the
		// service holds it at the moment of the call.
		ModuleProfile mp = tcpService.getModuleProfile(moduleName);
		byteOrder = mp.byteOrder;
		return byteOrder;
	}

}
