/*
 * Runs this module's alarm client as a singleton daemon thread. Callers queue alarms and restores,
 * and the thread forwards them over the TCP service to a remote module resolved from
 * /config/omm/alarm. There are two paths. sendAlarm and sendRestore put AlarmStruct items on
 * alarmStructQueue; the run loop drains that queue once a second through a per-alarm state machine
 * kept in itemList, which messageReceived also updates from incoming acks. sendAlarmMessage and
 * sendRestoreMessage put message objects on alarmMessageQueue, which an inner thread sends one by
 * one with no tracking. Before either path sends anything, the run thread repeats a restart
 * message until it is acknowledged or the configured count runs out. After that, the same loop
 * expires stale items, sends a heartbeat every third pass and, when enabled, triggers the system
 * load check; every access to itemList holds this object's monitor.
 */
package com.talletia.omm;

import com.talletia._utillog.JOSLogger;
import com.talletia.protocol.javatcp.MsgRoute;
import com.talletia.protocol.javatcp.TCPServiceImpl;
import com.talletia.sapi.omm.AlarmService;
import com.talletia.sapi.protocol.AppMsg;
import com.talletia.sapi.protocol.ErrorCode;
import com.talletia.sapi.protocol.ModuleProfile;
import com.talletia.sapi.protocol.PID;
import com.talletia.sapi.protocol.ProtocolUtil;
import com.talletia.sapi.protocol.TCPService;
import com.talletia.sapi.protocol.TcpMessageListener;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;

import java.net.InetAddress;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 告警接口
 * 
 */
public class AlarmImpl extends Thread implements AlarmService, TcpMessageListener {
	private static JOSLogger logger = JOSLogger.getLogger(AlarmImpl.class);
	/**
	 * Text encoding from the encoding attribute, copied into every alarm item built by sendAlarm.
	 */
	private String encode;
	/**
	 * Age in milliseconds after which clearTimeoutItems drops an item from itemList, measured from
	 * the item's lastUpdTime.
	 */
	private long timeoutMill;
	/**
	 * Set by messageReceived when the restart ack arrives; sendStartWaitAck checks it between
	 * sends to stop repeating the restart message.
	 */
	private boolean receiveRestartAck = false;
	/**
	 * Maximum number of restart sends: -1, the default when the attribute is absent, repeats until
	 * acknowledged, and 0 makes the loop condition false at once so no restart message is sent.
	 */
	private int sendRestartNum;

	/**
	 * Obtained from TCPServiceImpl in initR01; every outgoing alarm, restore, restart, heartbeat
	 * and login message goes through its ASEND.
	 */
	public TCPService tcpService;
	/**
	 * Read from the localpno attribute; it is also the pno under which this object registers as a
	 * message listener.
	 */
	int pno$localPno;// 供应用使用的逻辑号
	/**
	 * Sender address of every outgoing message; its iPost and iModule fill the bureau, module and
	 * device fields of alarms and login replies.
	 */
	private PID localPid;
	private String moduleName;
	/**
	 * Destination of restart, alarm, restore and message-path traffic, resolved from modulename
	 * and remotepno.
	 */
	private PID remotePid;
	/**
	 * Destination of the periodic heartbeat, resolved from modulename and remotebeatpno.
	 */
	private PID remoteBeatPid;
	/**
	 * Event numbers read from /config/omm/alarm/event; messageReceived dispatches on the incoming
	 * ones and the send methods tag outgoing data with the others.
	 */
	private int beatRequestEvent;
	private int beatResponseEvent;
	private int restartEvent;
	private int alarmEvent;
	private int restoreEvent;
	private int restartAckEvent;
	private int alarmAckEvent;
	private int restoreAckEvent;
	private int loginRequestEvent;
	private int loginResponseEvent;
	
	/**
	 * When true, the run loop calls checkSystem every sysAlarmIntervalSecond passes, and
	 * loadAlarmConfig fills the threshold fields below.
	 */
	private boolean sysalarm;
	/**
	 * Number of loop passes between system checks; each pass sleeps 1000 ms, so the value 10 means
	 * roughly every ten seconds plus the loop's own work.
	 */
	private int sysAlarmIntervalSecond;
	/**
	 * Per-metric settings filled by loadAlarmConfig: a pre set and a main set, each made of an
	 * alarm code, an id, a threshold value and a restore flag. The fields are package-private.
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
	 * 数据包队列的长度
	 */
	private static final int EVENT_QUEUE_SIZE = 200;

	/**
	 * Filled by sendAlarm and sendRestore on any caller thread and drained by processNewItems on
	 * the run thread; created with capacity 200.
	 */
	private Queue alarmStructQueue = new Queue(EVENT_QUEUE_SIZE);
	/**
	 * Filled by sendAlarmMessage and sendRestoreMessage and drained by OmmAlarmThread through
	 * take.
	 */
	private Queue alarmMessageQueue = new Queue(EVENT_QUEUE_SIZE);
	/**
	 * AlarmStruct entries already sent, each in one of the four sent or acked statuses. Each
	 * processor removes a matching entry before it adds a replacement, so the list keeps at most
	 * one entry per equals_forSend match.
	 */
	private List itemList = new ArrayList();
	/**
	 * Byte order code from the byteorder attribute, defaulting to L. It is used to encode
	 * AlarmStruct and login payloads, while sendMessage takes its order from the module profile
	 * instead.
	 */
	private String byteorder;
	/**
	 * Created after the thread starts; checkSystem delegates to it.
	 */
	public SysAlarm systemAlarm = null;
	/**
	 * Seeded from the current time in milliseconds with the first five digits cut off. A 13-digit
	 * value keeps its last eight digits, so the seed stays below 100,000,000 and fits an int, and
	 * successive starts usually begin from different values.
	 */
	private int alarmAid = Integer.valueOf(String.valueOf(System.currentTimeMillis()).substring(5));

	/**
	 * Synchronized so that sendAlarm and sendAlarmMessage, called on different threads, draw
	 * distinct ids from this one counter.
	 */
	private synchronized int nextAlarmAid() {
		return ++alarmAid;
	}

	/**
	 * Restart-alarm settings from the restartalarm node. enable must be exactly the string true
	 * for run to send the alarm, and canrestore equal to true sets restore.
	 */
	private int alarmcode;
	private int level;
	private String servicekey;
	private String enable;
	private String canrestore;
	private boolean restore = false;

	private static AlarmImpl instance = null;

	/**
	 * Builds the single instance lazily under the class lock. The first call does all setup,
	 * including starting the thread, so it blocks while the configuration is read and the listener
	 * is registered.
	 */
	public static synchronized AlarmImpl getInstance() {
		if (instance == null) {
			instance = new AlarmImpl();
		}
		return instance;
	}

	/**
	 * The order matters: configuration is loaded before initR01 resolves addresses and registers
	 * the listener, and both finish before start, because run uses localPid, remotePid and the
	 * event numbers right away. A configuration failure is only logged and leaves fields at zero
	 * or null. An initR01 failure aborts construction, so getInstance throws and instance stays
	 * null.
	 */
	private AlarmImpl() {
		logger.info("begin AlarmImpl()");
		// 读取配置
		try {
			loadAlarmConfig();
		} catch (Exception e) {
			logger.fatal("loadAlarmConfig failed.", e);
		}
		// R01初始化
		try {
			initR01();
		} catch (Exception e) {
			logger.fatal("init R01 failed.", e);
			throw new RuntimeException(e);
		}

		// Daemon, so this thread does not keep the JVM alive.
		super.setDaemon(true);
		super.setName("OMMAlarmThread");
		this.start();

		systemAlarm = new SysAlarm(this);

		logger.info("end AlarmImpl()");
	}

	private boolean runFlag = true;

	/**
	 * Thread body: the restart handshake first, then the message sender is started, then the
	 * optional restart alarm is sent once, then the loop runs about once a second.
	 */
	public void run() {
		logger.info("begin run()");
		// 发送启动消息，最多尝试配置的次数（默认为永远），直到收到应答
		sendStartWaitAck();
		// The message-path sender starts only after the handshake, so messages queued earlier wait
		// in alarmMessageQueue until then.
		OmmAlarmThread msgThread = new OmmAlarmThread();
		msgThread.setDaemon(true);
		msgThread.setName("OmmAlarmThread");
		msgThread.start();
		if ("true".equals(this.enable)) {
			// If the local host lookup fails, the restart alarm still goes out with an empty host
			// name and address.
			String IP = "";
			String hostName = "";
			try {
				IP = InetAddress.getLocalHost().getHostAddress();
				hostName = InetAddress.getLocalHost().getHostName();
			} catch (Exception e) {
				logger.error(e);
			}
			// pno and id are 0 here; this alarm goes through the same queue and state machine as
			// caller alarms.
			this.sendAlarm(alarmcode, 0, 0, level, servicekey, restore, hostName+"(" + IP + ") WAS Restart in "
					+ ProtocolUtil.getDate(System.currentTimeMillis()));

			logger.info(ProtocolUtil.getDate(System.currentTimeMillis()) + " send a restart alarm !");

		}
		// Counts loop passes; each pass ends with a 1000 ms sleep, so the modulo tests below turn
		// pass counts into rough second intervals.
		long _runCount = 0;
		while (this.runFlag) {
			_runCount++;

			// 清除超时的数据
			try {
				// Expiry runs before new items are handled, so a stale entry is removed first and
				// a fresh alarm with the same key is sent rather than merged into it.
				Map _timeoutMap = clearTimeoutItems(this.timeoutMill);
				logger.debug("clearTimeoutItems(). " + _timeoutMap);
			} catch (Exception e) {
				logger.error("clearTimeoutItems error.", e);
			}

			// 处理新增数据
			try {
				Map _processMap = processNewItems();
				logger.debug("processNewItems(). " + _processMap);
			} catch (Exception e) {
				logger.error("processNewItems error.", e);
			}

			// 每3秒钟发送心跳
			if (_runCount % 3 == 0) {
				try {
					sendBeatMsg();
					logger.debug("sendBeatMsg() OK");
				} catch (Exception e) {
					logger.error("sendBeatMsg error.", e);
				}
			}
			// Example: with sysAlarmIntervalSecond 10, passes 10, 20 and 30 run the check.
			if (sysalarm && _runCount % sysAlarmIntervalSecond == 0) {
				try {
					checkSystem();
					logger.debug("checkSystem() OK");
				} catch (Exception e) {
					logger.error("checkSystem error.", e);
				}
			}
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				/* 什么都不干*/}
			if (_runCount % 30 == 0) {
				logger.info("Alarm stat-------------------------------------");
			}
			// Wraps the counter long before int-range trouble; after the reset, the modulo
			// schedules count again from zero.
			if (_runCount > 88888888) {
				_runCount = 0;
			}
		}
		logger.info("end run()");
	}

	/**
	 * 发送告警
	 * 
	 * @param alarmCode
	 *            告警码
	 * @param pno
	 *            程序号
	 * @param id
	 *            告警ID
	 * @param alarmLevel
	 *            告警级别
	 * @param serviceKey
	 *            业务关键字
	 * @param canResume
	 *            是否可以恢复
	 * @param reason
	 *            故障描述信息
	 */
	@Override
	public void sendAlarm(int alarmCode, int pno, int id, int alarmLevel, String serviceKey, boolean canResume,
			String reason) {
		// Only builds and queues the item; sending, duplicate suppression and ack tracking happen
		// later on the run thread. If offer throws, the alarm is only logged.
		logger.info("begin sendAlarm(). alarmCode=" + alarmCode + ",pno=" + pno + ",alarmLevel=" + alarmLevel
				+ ",serviceKey=" + serviceKey + ",canResume=" + canResume + ",reason=" + reason);
		AlarmStruct item = new AlarmStruct();
		item.deviceNo = localPid.iModule;
		item.alarmCode = alarmCode;
		item.pno = pno;
		item.servicekey = serviceKey;
		item.id = id;
		item.canResume = (canResume ? 1 : 0);
		// Each alarm gets a fresh aid; a later restore for the same key takes this aid over in
		// processRestoreItem.
		item.alarmAid = nextAlarmAid();
		item.reason = reason;
		// lastUpdTime is the expiry clock for clearTimeoutItems; no method in this class changes
		// it after the item is created.
		item.lastUpdTime = System.currentTimeMillis();

		// The type routes the item to processSendAlarmItem when processNewItems drains the queue.
		item.alarmType = AlarmStruct.ALARMTYPE_ALARM;
		item.encode = encode;
		try {
			alarmStructQueue.offer(item, 0);
		} catch (Exception e) {
			logger.error(e);
		}

		logger.info("end sendAlarm()");
	}

	/**
	 * 发送恢复告警
	 * 
	 * @param alarmCode
	 *            告警码
	 * @param pno
	 * @param id
	 * @param serviceKey
	 *            业务关键字
	 */
	@Override
	public void sendRestore(int alarmCode, int pno, int id, String serviceKey) {
		// A restore item gets no aid of its own here; processRestoreItem copies the aid of the
		// matching alarm when one is still tracked. canResume is always 1.
		logger.info("being sendRestore(). alarmCode=" + alarmCode + ",pno=" + pno + ",id=" + id + ",serviceKey="
				+ serviceKey);
		AlarmStruct item = new AlarmStruct();
		item.deviceNo = localPid.iModule;
		item.alarmCode = alarmCode;
		item.pno = pno;
		item.servicekey = serviceKey;
		item.id = id;
		item.canResume = 1;
		item.reason = "RESTORE ALARM";
		item.lastUpdTime = System.currentTimeMillis();

		// The type routes the item to processRestoreItem.
		item.alarmType = AlarmStruct.ALARMTYPE_RESTORE;
		try {
			alarmStructQueue.offer(item, 0);
		} catch (Exception e) {
			logger.error(e);
		}

		logger.info("end sendRestore()");
	}

	/**
	 * Listener callback, registered for pno$localPno in initR01. It dispatches on the event number
	 * in if-else order, and any exception inside is logged and swallowed, so a bad message never
	 * propagates to the caller.
	 */
	public void messageReceived(AppMsg header, byte[] data) {
		logger.info("begin messageReceived(). header=" + header + ",data=" + data);
		try {
			if (header.iEvent == this.restartAckEvent) {
				logger.info("receive restartAckEvent:" + header.iEvent);
				// 收到启动告警ACK。将不再发送启动告警。
				this.receiveRestartAck = true;
			} else if (header.iEvent == this.alarmAckEvent) {
				logger.debug("receive alarmAckEvent:" + header.iEvent);
				// Ack payloads are decoded into AlarmAckStruc, and the ack type is set before
				// processAckEvent matches the ack against itemList under the monitor.
				AlarmAckStruc item = new AlarmAckStruc();
				item.ackType = AlarmAckStruc.ACKTYPE_ALARM;
				item.setBytes(data);
				processAckEvent(item);
			} else if (header.iEvent == this.restoreAckEvent) {
				logger.debug("receive restoreAckEvent:" + header.iEvent);
				AlarmAckStruc item = new AlarmAckStruc();
				item.ackType = AlarmAckStruc.ACKTYPE_RESTORE;
				item.setBytes(data);
				processAckEvent(item);
			} else if (header.iEvent == this.beatRequestEvent) {
				logger.debug("receive beatRequestEvent:" + header.iEvent);
				// Heartbeat requests are answered straight to the sender with an empty body,
				// independent of the periodic heartbeat in run.
				tcpService.ASEND(this.beatResponseEvent, new byte[0], 0, this.localPid, header.tSender);
			} else if(header.iEvent == this.loginRequestEvent){
				logger.debug("receive loginRequestEvent:" + header.iEvent + ", and remote node : "  + header.tSender);
				
				logger.debug(">>>>>>Create default AlarmLoginStruct ......");
				
				// The login reply describes this node: post and module from localPid, 0 in the
				// third field, the current time and the host name, plus one module detail placed
				// at index 0.
				long restartTime = System.currentTimeMillis();
				String hostName = InetAddress.getLocalHost().getHostName();
				
				AlarmLoginStruct login = new AlarmLoginStruct(localPid.iPost, localPid.iModule, 0,  restartTime, hostName);
				
				AlarmModuleDetail moduleDetail = new AlarmModuleDetail(localPid.iPost, localPid.iModule);
				login.moduleDetails[0] = moduleDetail;
				
				logger.debug("ASEND login message : " + login.toString());
				
				// Encoded with the configured byteorder, like AlarmStruct payloads.
				byte[] loginStrutBytes = login.getBytes(byteorder);
				
				logger.debug("ASEND login message byte length: " + loginStrutBytes.length);
				
				tcpService.ASEND(this.loginResponseEvent, loginStrutBytes, loginStrutBytes.length , this.localPid, header.tSender);
			} else if (header.iEvent == InnerConst.AlarmMMLEvent) {

				logger.warn("unexpect receive AlarmMMLEvent:" + header.iEvent);
				if (header.iEvent > 0) {
					try {
						// The payload is decoded with the platform default charset and must match
						// the quoted template. For example,
						// code=75,id=2,program=0,servicekey='',canresume=1,desc='xxxxx', queues
						// alarm code 75 with id 2, pno 0 and canResume true. Any parse failure
						// only logs a usage hint.
						String cmd = new String(data);

						String[] cols = Utils.scanf(
								"\"code=%s,id=%s,program=%s,servicekey='%s',canresume=%s,desc='%s',\"", cmd);
						int code = Integer.parseInt(cols[0]);
						int id = Integer.parseInt(cols[1]);
						int program = Integer.parseInt(cols[2]);
						String servicekey = cols[3];
						int canresume = Integer.parseInt(cols[4]);
						String desc = cols[5];

						// Alarms entered this way always use level 0xFF.
						this.sendAlarm(code, program, id, 0xFF, servicekey, canresume == 1, desc);
						logger.debug("Send mml alarm success");
					} catch (Exception e) {
						logger.warn("Input not correct, example: zxtool send 2 30233 "
								+ "\"code=75,id=2,program=0,servicekey='',canresume=1,desc='xxxxx',\"");
					}
				} else {
					logger.warn("Omm alarm input not correct");
					return;
				}

			} else if (header.iEvent == InnerConst.RestoreMMLEvent) {
				logger.warn("unexpect receive RestoreMMLEvent:" + header.iEvent);
				try {
					String cmd = new String(data);
					// Same scheme without canresume and desc:
					// code=75,id=2,program=0,servicekey='', queues a restore for code 75, id 2,
					// pno 0.
					String[] cols = Utils.scanf("\"code=%s,id=%s,program=%s,servicekey='%s',\"", cmd);
					int code = Integer.parseInt(cols[0]);
					int id = Integer.parseInt(cols[1]);
					int program = Integer.parseInt(cols[2]);
					String servicekey = cols[3];
					this.sendRestore(code, program, id, servicekey);
					logger.debug("Send alarm restore msg success");
				} catch (Exception e) {
					logger.info("Input not correct, example: zxtool send 2 30234 "
							+ "\"code=75,id=2,program=0,servicekey='',\"");
				}

			} else if (header.iEvent == InnerConst.ManageMMLEvent) {
				logger.warn("unexpect receive ManageMMLEvent:" + header.iEvent);
				try {
					String cmd = new String(data);
					// Only command=1 has an effect. It logs every tracked item while holding the
					// monitor, so the run thread cannot change itemList during the loop.
					String[] cols = Utils.scanf("\"command=%s,\"", cmd);
					int command = Integer.parseInt(cols[0]);
					if (command == 1) {
						StringBuffer sb = new StringBuffer(256);
						sb.append("Alarms:\n");
						synchronized (this) {
						for (int i = 0; i < this.itemList.size(); i++) {
							AlarmStruct _stu = (AlarmStruct) this.itemList.get(i);
							if (_stu == null) {
								continue;
							}
							sb.append(_stu);
						}
						}
						logger.info(sb);
					}
				} catch (Exception e) {
					logger.info("Input not correct," + "zxtool send 2 30235 " + "\"command=1,\"");
				}

			} else if (header.iEvent == 1) {
				logger.warn("unexpect receive helpEvent:" + header.iEvent);
				// Event 1 only logs the usage text for the three manual commands.
				String s = "\n**********************************************************\n"
						+ "zxtool send 2 30233 " + "\"code=75,id=2,program=0,servicekey='',canresume=1,desc='xxxxx',\"\n"
						+ "zxtool send 2 30234 " + "\"code=75,id=2,program=0,servicekey='',\"\n"
						+ "zxtool send 2 30235 " + "\"command=1,\"\n"
						+ "**********************************************************";
				logger.debug(s);
			}
		} catch (Exception e) {
			logger.error(e);
		}

		logger.info("end messageReceived()");
	}

	/**
	 * Second path, not tracked: builds an AlarmMessage, queues it for OmmAlarmThread and returns
	 * its id, which the caller keeps for sendRestoreMessage. It returns -1 when offer throws. The
	 * id comes from the same counter as AlarmStruct aids.
	 */
	@Override
	public int sendAlarmMessage(int posType, int posKey1, int posKey2, int posKey3, int code, int level, boolean mask,
			int reasonCode, String content) {
		logger.info("begin sendAlarmMessage(). posType=" + posType + ",posKey1=" + posKey1 + ",posKey2=" + posKey2
				+ ",posKey3=" + posKey3 + ",code=" + code + ",level=" + level + ",mask=" + mask
				+ ",resonCode=" + reasonCode + ",content=" + content);
		int alarmId = -1; // 入队失败时返回-1
		AlarmMessage.AlarmPos pos = new AlarmMessage.AlarmPos();
		pos.setType(posType);
		pos.setKey1(posKey1);
		pos.setKey2(posKey2);
		pos.setKey3(posKey3);
		AlarmMessage message = new AlarmMessage();
		message.setBureau(this.localPid.iPost);
		message.setModule(this.localPid.iModule);
		message.setAlarmPos(pos);
		message.setAlarmId(nextAlarmAid());

		message.setCode(code);
		message.setLevel(level);
		// Booleans travel as 1 or 0.
		message.setMask(mask ? 1 : 0);
		message.setReason(reasonCode);
		message.setContent(content);
		try {
			alarmMessageQueue.offer(message, 3000);
			alarmId = message.getAlarmId();
		} catch (Exception e) {
			logger.error(e);
		}
		logger.info("end sendAlarmMessage(). alarmId=" + alarmId);
		return alarmId;
	}

	@Override
	public void sendRestoreMessage(int alarmId) {
		// Clears a message-path alarm by the id that sendAlarmMessage returned; the id is sent as
		// given.
		logger.info("begin sendRestoreMessage(). alarmId=" + alarmId);
		RestoreMessage message = new RestoreMessage();
		message.setBureau(this.localPid.iPost);
		message.setModule(this.localPid.iModule);
		message.setAlarmId(alarmId);
		try {
			alarmMessageQueue.offer(message, 3000);
		} catch (Exception e) {
			logger.error(e);
		}
		logger.info("end sendRestoreMessage()");
	}

	/**
	 * 读取配置（/config/omm/alarm 及其子节点 event、sysalarm）.
	 */
	private void loadAlarmConfig() {
		// Reads the alarm node attributes, then the event numbers, then the thresholds, but only
		// when sysalarm is on. A missing alarm or event node makes getAttribute fail on null,
		// which the constructor catches and logs.
		logger.info("begin loadAlarmConfig()");
		XmlConfig _xmlConfig = XmlConfig.getInstance();

		// 读配置项。
		ConfigNode _alarmNode = _xmlConfig.selectSingleNode("/config/omm/alarm");

		encode = _alarmNode.getAttribute("encoding");
		// No default is passed for timeoutmill, unlike sendrestartnum (-1) and byteorder (L).
		timeoutMill = ConfigTypeUtil.toLong(_alarmNode.getAttribute("timeoutmill"));
		sysalarm = ConfigTypeUtil.isTrueIgnoreCase(_alarmNode.getAttribute("sysalarm"));
		sendRestartNum = ConfigTypeUtil.toInt(_alarmNode.getAttribute("sendrestartnum"), -1);
		byteorder = ConfigTypeUtil.toString(_alarmNode.getAttribute("byteorder"), "L");

		// 读配置项。
		ConfigNode _eventNode = _xmlConfig.selectSingleNode("/config/omm/alarm/event");
		beatRequestEvent = ConfigTypeUtil.toInt(_eventNode.getAttribute("beatrequestevent"));
		beatResponseEvent = ConfigTypeUtil.toInt(_eventNode.getAttribute("beatresponseevent"));
		restartEvent = ConfigTypeUtil.toInt(_eventNode.getAttribute("restartevent"));
		alarmEvent = ConfigTypeUtil.toInt(_eventNode.getAttribute("alarmevent"));
		restoreEvent = ConfigTypeUtil.toInt(_eventNode.getAttribute("restoreevent"));
		restartAckEvent = ConfigTypeUtil.toInt(_eventNode.getAttribute("restartackevent"));
		alarmAckEvent = ConfigTypeUtil.toInt(_eventNode.getAttribute("alarmackevent"));
		restoreAckEvent = ConfigTypeUtil.toInt(_eventNode.getAttribute("restoreackevent"));
		loginRequestEvent = ConfigTypeUtil.toInt(_eventNode.getAttribute("loginrequestevent"));
		loginResponseEvent = ConfigTypeUtil.toInt(_eventNode.getAttribute("loginresponseevent"));
		
		if (sysalarm) {
			ConfigNode _sysalarmNode = _xmlConfig.selectSingleNode("/config/omm/alarm/sysalarm");
			// With the sysalarm node present, each metric's child node is read with per-attribute
			// defaults. Without it, the else branch applies the same numbers and sets every
			// restore flag to true.
			if(_sysalarmNode != null)
			{
				// Defaults: interval 10 passes; the ratio metrics use pre 0.8 and main 0.95;
				// diskio uses 2000 and 5000; the two ethernet metrics use 8000 and 9000. Pre codes
				// default to 0x9D, main codes to 0x9C, and ids run from 1 to 7 in metric order.
				sysAlarmIntervalSecond = ConfigTypeUtil.toInt(_sysalarmNode.getAttribute("intervalsecond"), 10);
				ConfigNode _cpuusedratioNode = _sysalarmNode.selectSingleChildNode("cpuusedratio");
				cpuusedratio$prealarmcode = ConfigTypeUtil.toInt(_cpuusedratioNode.getAttribute("prealarmcode"), 0x9D);
				cpuusedratio$preid = ConfigTypeUtil.toInt(_cpuusedratioNode.getAttribute("preid"), 0x01);
				cpuusedratio$prewarnvalue =  ConfigTypeUtil.toDouble(_cpuusedratioNode.getAttribute("prewarnvalue"), 0.8);
				cpuusedratio$precanrestore = ConfigTypeUtil.isTrueIgnoreCase(_cpuusedratioNode.getAttribute("precanrestore"));
				cpuusedratio$alarmcode = ConfigTypeUtil.toInt(_cpuusedratioNode.getAttribute("alarmcode"), 0x9C);
				cpuusedratio$id = ConfigTypeUtil.toInt(_cpuusedratioNode.getAttribute("id"), 0x01);
				cpuusedratio$warnvalue =  ConfigTypeUtil.toDouble(_cpuusedratioNode.getAttribute("warnvalue"), 0.95);
				cpuusedratio$canrestore = ConfigTypeUtil.isTrueIgnoreCase(_cpuusedratioNode.getAttribute("canrestore"));
				
				ConfigNode _memoryusedratioNode = _sysalarmNode.selectSingleChildNode("memoryusedratio");
				memoryusedratio$prealarmcode = ConfigTypeUtil.toInt(_memoryusedratioNode.getAttribute("prealarmcode"), 0x9D);
				memoryusedratio$preid = ConfigTypeUtil.toInt(_memoryusedratioNode.getAttribute("preid"), 0x02);
				memoryusedratio$prewarnvalue =  ConfigTypeUtil.toDouble(_memoryusedratioNode.getAttribute("prewarnvalue"), 0.8);
				memoryusedratio$precanrestore = ConfigTypeUtil.isTrueIgnoreCase(_memoryusedratioNode.getAttribute("precanrestore"));
				memoryusedratio$alarmcode = ConfigTypeUtil.toInt(_memoryusedratioNode.getAttribute("alarmcode"), 0x9C);
				memoryusedratio$id = ConfigTypeUtil.toInt(_memoryusedratioNode.getAttribute("id"), 0x02);
				memoryusedratio$warnvalue =  ConfigTypeUtil.toDouble(_memoryusedratioNode.getAttribute("warnvalue"), 0.95);
				memoryusedratio$canrestore = ConfigTypeUtil.isTrueIgnoreCase(_memoryusedratioNode.getAttribute("canrestore"));
				
				ConfigNode _diskusedratioNode = _sysalarmNode.selectSingleChildNode("diskusedratio");
				diskusedratio$prealarmcode = ConfigTypeUtil.toInt(_diskusedratioNode.getAttribute("prealarmcode"), 0x9D);
				diskusedratio$preid = ConfigTypeUtil.toInt(_diskusedratioNode.getAttribute("preid"), 0x03);
				diskusedratio$prewarnvalue =  ConfigTypeUtil.toDouble(_diskusedratioNode.getAttribute("prewarnvalue"), 0.8);
				diskusedratio$precanrestore = ConfigTypeUtil.isTrueIgnoreCase(_diskusedratioNode.getAttribute("precanrestore"));
				diskusedratio$alarmcode = ConfigTypeUtil.toInt(_diskusedratioNode.getAttribute("alarmcode"), 0x9C);
				diskusedratio$id = ConfigTypeUtil.toInt(_diskusedratioNode.getAttribute("id"), 0x03);
				diskusedratio$warnvalue =  ConfigTypeUtil.toDouble(_diskusedratioNode.getAttribute("warnvalue"), 0.95);
				diskusedratio$canrestore = ConfigTypeUtil.isTrueIgnoreCase(_diskusedratioNode.getAttribute("canrestore"));
				
				ConfigNode _diskioNode = _sysalarmNode.selectSingleChildNode("diskio");
				diskio$prealarmcode = ConfigTypeUtil.toInt(_diskioNode.getAttribute("prealarmcode"), 0x9D);
				diskio$preid = ConfigTypeUtil.toInt(_diskioNode.getAttribute("preid"), 0x04);
				diskio$prewarnvalue =  ConfigTypeUtil.toDouble(_diskioNode.getAttribute("prewarnvalue"), 2000);
				diskio$precanrestore = ConfigTypeUtil.isTrueIgnoreCase(_diskioNode.getAttribute("precanrestore"));
				diskio$alarmcode = ConfigTypeUtil.toInt(_diskioNode.getAttribute("alarmcode"), 0x9C);
				diskio$id = ConfigTypeUtil.toInt(_diskioNode.getAttribute("id"), 0x04);
				diskio$warnvalue =  ConfigTypeUtil.toDouble(_diskioNode.getAttribute("warnvalue"), 5000);
				diskio$canrestore = ConfigTypeUtil.isTrueIgnoreCase(_diskioNode.getAttribute("canrestore"));
				
				ConfigNode _swapusedratioNode = _sysalarmNode.selectSingleChildNode("swapusedratio");
				swapusedratio$prealarmcode = ConfigTypeUtil.toInt(_swapusedratioNode.getAttribute("prealarmcode"), 0x9D);
				swapusedratio$preid = ConfigTypeUtil.toInt(_swapusedratioNode.getAttribute("preid"), 0x05);
				swapusedratio$prewarnvalue =  ConfigTypeUtil.toDouble(_swapusedratioNode.getAttribute("prewarnvalue"), 0.8);
				swapusedratio$precanrestore = ConfigTypeUtil.isTrueIgnoreCase(_swapusedratioNode.getAttribute("precanrestore"));
				swapusedratio$alarmcode = ConfigTypeUtil.toInt(_swapusedratioNode.getAttribute("alarmcode"), 0x9C);
				swapusedratio$id = ConfigTypeUtil.toInt(_swapusedratioNode.getAttribute("id"), 0x05);
				swapusedratio$warnvalue =  ConfigTypeUtil.toDouble(_swapusedratioNode.getAttribute("warnvalue"), 0.95);
				swapusedratio$canrestore = ConfigTypeUtil.isTrueIgnoreCase(_swapusedratioNode.getAttribute("canrestore"));
				
				ConfigNode _ethernetioreceiveNode = _sysalarmNode.selectSingleChildNode("ethernetioreceive");
				ethernetioreceive$prealarmcode = ConfigTypeUtil.toInt(_ethernetioreceiveNode.getAttribute("prealarmcode"), 0x9D);
				ethernetioreceive$preid = ConfigTypeUtil.toInt(_ethernetioreceiveNode.getAttribute("preid"), 0x06);
				ethernetioreceive$prewarnvalue =  ConfigTypeUtil.toDouble(_ethernetioreceiveNode.getAttribute("prewarnvalue"), 8000);
				ethernetioreceive$precanrestore = ConfigTypeUtil.isTrueIgnoreCase(_ethernetioreceiveNode.getAttribute("precanrestore"));
				ethernetioreceive$alarmcode = ConfigTypeUtil.toInt(_ethernetioreceiveNode.getAttribute("alarmcode"), 0x9C);
				ethernetioreceive$id = ConfigTypeUtil.toInt(_ethernetioreceiveNode.getAttribute("id"), 0x06);
				ethernetioreceive$warnvalue =  ConfigTypeUtil.toDouble(_ethernetioreceiveNode.getAttribute("warnvalue"), 9000);
				ethernetioreceive$canrestore = ConfigTypeUtil.isTrueIgnoreCase(_ethernetioreceiveNode.getAttribute("canrestore"));
				
				ConfigNode _ethernetiosendNode = _sysalarmNode.selectSingleChildNode("ethernetiosend");
				ethernetiosend$prealarmcode = ConfigTypeUtil.toInt(_ethernetiosendNode.getAttribute("prealarmcode"), 0x9D);
				ethernetiosend$preid = ConfigTypeUtil.toInt(_ethernetiosendNode.getAttribute("preid"), 0x07);
				ethernetiosend$prewarnvalue =  ConfigTypeUtil.toDouble(_ethernetiosendNode.getAttribute("prewarnvalue"), 8000);
				ethernetiosend$precanrestore = ConfigTypeUtil.isTrueIgnoreCase(_ethernetiosendNode.getAttribute("precanrestore"));
				ethernetiosend$alarmcode = ConfigTypeUtil.toInt(_ethernetiosendNode.getAttribute("alarmcode"), 0x9C);
				ethernetiosend$id = ConfigTypeUtil.toInt(_ethernetiosendNode.getAttribute("id"), 0x07);
				ethernetiosend$warnvalue =  ConfigTypeUtil.toDouble(_ethernetiosendNode.getAttribute("warnvalue"), 9000);
				ethernetiosend$canrestore = ConfigTypeUtil.isTrueIgnoreCase(_ethernetiosendNode.getAttribute("canrestore"));
			}
			else{
				sysAlarmIntervalSecond = 10;
				cpuusedratio$prealarmcode = 0x9D;
				cpuusedratio$preid = 0x01;
				cpuusedratio$prewarnvalue = 0.8;
				cpuusedratio$precanrestore = true;
				cpuusedratio$alarmcode = 0x9C;
				cpuusedratio$id = 0x01;
				cpuusedratio$warnvalue = 0.95;
				cpuusedratio$canrestore = true;
				
				memoryusedratio$prealarmcode = 0x9D;
				memoryusedratio$preid = 0x02;
				memoryusedratio$prewarnvalue = 0.8;
				memoryusedratio$precanrestore = true;
				memoryusedratio$alarmcode = 0x9C;
				memoryusedratio$id = 0x02;
				memoryusedratio$warnvalue = 0.95;
				memoryusedratio$canrestore = true;
				
				diskusedratio$prealarmcode = 0x9D;
				diskusedratio$preid = 0x03;
				diskusedratio$prewarnvalue = 0.8;
				diskusedratio$precanrestore = true;
				diskusedratio$alarmcode = 0x9C;
				diskusedratio$id = 0x03;
				diskusedratio$warnvalue = 0.95;
				diskusedratio$canrestore = true;
				
				diskio$prealarmcode = 0x9D;
				diskio$preid = 0x04;
				diskio$prewarnvalue = 2000;
				diskio$precanrestore = true;
				diskio$alarmcode = 0x9C;
				diskio$id = 0x04;
				diskio$warnvalue = 5000;
				diskio$canrestore = true;
				
				swapusedratio$prealarmcode = 0x9D;
				swapusedratio$preid = 0x05;
				swapusedratio$prewarnvalue = 0.8;
				swapusedratio$precanrestore = true;
				swapusedratio$alarmcode = 0x9C;
				swapusedratio$id = 0x05;
				swapusedratio$warnvalue = 0.95;
				swapusedratio$canrestore = true;
				
				ethernetioreceive$prealarmcode = 0x9D;
				ethernetioreceive$preid = 0x06;
				ethernetioreceive$prewarnvalue = 8000;
				ethernetioreceive$precanrestore = true;
				ethernetioreceive$alarmcode = 0x9C;
				ethernetioreceive$id = 0x06;
				ethernetioreceive$warnvalue = 9000;
				ethernetioreceive$canrestore = true;
				
				ethernetiosend$prealarmcode = 0x9D;
				ethernetiosend$preid = 0x07;
				ethernetiosend$prewarnvalue = 8000;
				ethernetiosend$precanrestore = true;
				ethernetiosend$alarmcode = 0x9C;
				ethernetiosend$id = 0x07;
				ethernetiosend$warnvalue = 9000;
				ethernetiosend$canrestore = true;
			}

		}
		logger.info("end loadAlarmConfig()."
				+ " timeoutmill=" + timeoutMill + ",sysalarm=" + sysalarm + ",beatrequestevent=" + beatRequestEvent
				+ ",beatresponseevent=" + beatResponseEvent + ",restartevent=" + restartEvent + ",alarmevent="
				+ alarmEvent + ",restoreevent=" + restoreEvent + ",restartackevent=" + restartAckEvent
				+ ",alarmackevent=" + alarmAckEvent + ",restoreackevent=" + restoreAckEvent 
				+ ",loginRequestEvent=" + loginRequestEvent + ",loginResponseEvent=" + loginResponseEvent);
	}

	/**
	 * R01初始化
	 */
	private void initR01() {
		// Reads modulename and the three pnos, and the restartalarm settings when that node
		// exists. It then asks the TCP service for the local PID and the two remote PIDs and
		// registers this object as listener; any exception here ends construction.
		logger.info("begin initR01()");
		XmlConfig _xmlConfig = XmlConfig.getInstance();
		ConfigNode _alarmNode = _xmlConfig.selectSingleNode("/config/omm/alarm");
		moduleName = _alarmNode.getAttribute("modulename");
		ConfigNode _pnoNode = _xmlConfig.selectSingleNode("/config/omm/alarm/pno");
		pno$localPno = ConfigTypeUtil.toInt(_pnoNode.getAttribute("localpno"));
		int _remotePno = ConfigTypeUtil.toInt(_pnoNode.getAttribute("remotepno"));
		int _remoteBeatPno = ConfigTypeUtil.toInt(_pnoNode.getAttribute("remotebeatpno"));
		ConfigNode alarmNode = _xmlConfig.selectSingleNode("/config/omm/alarm/restartalarm");
		// Without a restartalarm node, enable stays null, so run sends no restart alarm.
		if (alarmNode != null) {
			alarmcode = ConfigTypeUtil.toInt(alarmNode.getAttribute("alarmcode"));
			level = ConfigTypeUtil.toInt(alarmNode.getAttribute("level"));
			servicekey = alarmNode.getAttribute("servicekey") == null ? ""
					: alarmNode.getAttribute("servicekey");
			enable = alarmNode.getAttribute("enable") == null ? "false" : alarmNode.getAttribute("enable");
			canrestore = alarmNode.getAttribute("canrestore") == null ? "false" : alarmNode
					.getAttribute("canrestore");
			if (this.canrestore.equals("true"))
				this.restore = true;
		}
		tcpService = TCPServiceImpl.getInstance();
		localPid = tcpService.getLocalPID(pno$localPno);
		remotePid = tcpService.getModulePID(moduleName, _remotePno);
		remoteBeatPid = tcpService.getModulePID(moduleName, _remoteBeatPno);

		// Registered last, after the PIDs are set, so messageReceived always finds localPid ready
		// for replies.
		tcpService.addMessageListener(this, pno$localPno);

		logger.info("end initR01(). modulename=" + moduleName + ",localpno=" + pno$localPno + ",remotepno=" + _remotePno
				+ ",remotebeatpno=" + _remoteBeatPno);
	}

	/**
	 * Finds the first tracked item that equals_forAck matches and advances it. The first alarm ack
	 * moves ALARM_SENDED to ALARM_ACK with count 1, and later alarm acks only increase the count;
	 * restore acks do the same for the restore statuses. An ack that does not fit the item's
	 * status, or that matches nothing, is only logged.
	 */
	private synchronized void processAckEvent(AlarmAckStruc stu) {
		logger.info("begin processAckEvent(). stu=" + stu);
		boolean _foundFlag = false;
		AlarmStruct _itemInList = null;
		for (int i = 0; i < this.itemList.size(); i++) {
			_itemInList = (AlarmStruct) itemList.get(i);
			if (_itemInList.equals_forAck(stu)) {
				_foundFlag = true;
				break;
			}
		}
		if (_foundFlag) {
			logger.info("found in itemList. _itemInList=" + _itemInList);
			if (stu.ackType == AlarmAckStruc.ACKTYPE_ALARM) {
				// '告警ACK'
				if (_itemInList.status == AlarmStruct.STATUS_ALARM_SENDED) {
					// This first ack resets the counter to 1; repeated acks reach the branch
					// below.
					_itemInList.status = AlarmStruct.STATUS_ALARM_ACK;
					_itemInList.alarmAckCount = 1;
				} else if (_itemInList.status == AlarmStruct.STATUS_ALARM_ACK) {
					_itemInList.alarmAckCount++;
				} else {
					logger.warn("what should do for alarmack? _itemInList=" + _itemInList);
				}
			} else if (stu.ackType == AlarmAckStruc.ACKTYPE_RESTORE) {
				// '恢复告警ACK'
				if (_itemInList.status == AlarmStruct.STATUS_RESTORE_SENDED) {
					_itemInList.status = AlarmStruct.STATUS_RESTORE_ACK;
					_itemInList.restoreAckCount = 1;
				} else if (_itemInList.status == AlarmStruct.STATUS_RESTORE_ACK) {
					_itemInList.restoreAckCount++;
				} else {
					logger.warn("what should do for restoreack? _itemInList=" + _itemInList);
				}
			} else {
				logger.warn("unknown ackType. stu=" + stu);
			}

		} else {
			logger.info("unexpected ack. stu=" + stu);
		}
		logger.info("end processAckEvent().");
	}

	/**
	 * Picks the event from alarmType, encodes the item with byteorder and sends it to remotePid.
	 * Returns the ASEND result, which callers treat as success when it is 0, or -1 when encoding
	 * or sending throws.
	 */
	private int sendingItem(AlarmStruct item) {
		logger.info("begin sendingItem(). item=" + item);
		int result = -1;
		try {
			int event = -1;

			if (item.alarmType == AlarmStruct.ALARMTYPE_ALARM) {
				event = this.alarmEvent;
			} else if (item.alarmType == AlarmStruct.ALARMTYPE_RESTORE) {
				event = this.restoreEvent;
			}

			byte[] data = item.getBytes(this.byteorder);

			result = tcpService.ASEND(event, data, data.length, localPid, remotePid);

			logger.info("ASEND(). result=" + result + ". event=" + event + ",data=" + data.length + ",localPid="
					+ localPid + ",remotePid=" + remotePid);
		} catch (Exception e) {
			logger.error("ASEND alarm failed.", e);
		}
		logger.info("end sendingItem().");
		return result;
	}

	/**
	 * Example: timeoutMill 60000 and a current time of 100000 give a limit of 40000, so an item
	 * updated at 39999 is removed and one at 40000 stays. Returns a map holding timeoutNum.
	 */
	private synchronized Map clearTimeoutItems(long timeoutMill) {
		Map _statMap = new HashMap();
		int _timeoutNum = 0;
		long _now = System.currentTimeMillis();
		long _limit = _now - timeoutMill;
		for (int i = 0; i < this.itemList.size(); i++) {
			AlarmStruct _itemInList = (AlarmStruct) this.itemList.get(i);
			long _lastUpdMill = _itemInList.lastUpdTime;

			if (_lastUpdMill < _limit) {
				// i is stepped back after the removal so that the element that slid into slot i is
				// checked too.
				this.itemList.remove(i);
				_timeoutNum++;
				i--;
				logger.info("remove item (timeout). item=" + _itemInList);
			}
		}
		_statMap.put("timeoutNum", _timeoutNum);
		return _statMap;
	}

	/**
	 * Drains every item now in alarmStructQueue and routes each by alarmType. Each processor takes
	 * the monitor per item, so acks can interleave between items.
	 */
	private Map processNewItems() throws Exception {
		Map _statMap = new HashMap();
		AlarmStruct item = null;
		int _alarmNum = 0;
		int _restoreNum = 0;
		item = (AlarmStruct) alarmStructQueue.poll(0);
		while (item != null) {
			if (item.alarmType == AlarmStruct.ALARMTYPE_ALARM) {
				processSendAlarmItem(item);
				_alarmNum++;
			} else if (item.alarmType == AlarmStruct.ALARMTYPE_RESTORE) {
				processRestoreItem(item);
				_restoreNum++;
			} else {
				logger.warn("unknown alarmType. item=" + item);
			}

			item = (AlarmStruct) this.alarmStructQueue.poll(0);
		}
		return _statMap;
	}

	/**
	 * A key not yet tracked is sent, and it is tracked only if ASEND returns 0. A repeat while the
	 * alarm is still active only increases alarmCount and is not resent. A repeat after a restore
	 * replaces the old entry with the new item and sends it again.
	 */
	private synchronized void processSendAlarmItem(AlarmStruct item) {
		logger.info("begin processSendAlarmItem(). item=" + item);
		boolean _foundFlag = false;
		int _foundIndex = 0;
		AlarmStruct _itemInList = null;
		for (int i = 0; i < this.itemList.size(); i++) {
			_itemInList = (AlarmStruct) this.itemList.get(i);
			if (_itemInList.equals_forSend(item)) {
				_foundFlag = true;
				_foundIndex = i;
				break;
			}
		}
		if (!_foundFlag) {
			logger.info("not in itemList. item=" + item);
			if (sendingItem(item) == 0) { // result==0 表示成功
				item.status = AlarmStruct.STATUS_ALARM_SENDED;
				item.alarmCount = 1;
				this.itemList.add(item);
				logger.info("addLast item [ALARM_SENDED]:" + item);
			}
			// 注意，如果发送失败，则内存中的数据就会消失不见
		} else {
			logger.info("found in itemList. item=" + item);
			switch (_itemInList.status) {
				case AlarmStruct.STATUS_ALARM_SENDED:
					_itemInList.alarmCount++;
					break;

				case AlarmStruct.STATUS_ALARM_ACK:
					_itemInList.alarmCount++;
					break;

				case AlarmStruct.STATUS_RESTORE_SENDED:
					// 需要发送告警
					itemList.remove(_foundIndex);
					logger.info("remove item [RESTORE_SENDED]:" + _itemInList);
					if (sendingItem(item) == 0) { // result==0 表示成功
						item.status = AlarmStruct.STATUS_ALARM_SENDED;
						item.alarmCount = 1; // 发送了一次
						itemList.add(item);
						logger.info("addLast item [ALARM_SENDED]:" + item);
					}
					break;

				case AlarmStruct.STATUS_RESTORE_ACK:
					// 需要发送告警
					itemList.remove(_foundIndex);
					logger.info("remove item [RESTORE_ACK]:" + _itemInList);
					if (sendingItem(item) == 0) { // result==0 表示成功
						item.status = AlarmStruct.STATUS_ALARM_SENDED;
						item.alarmCount = 1; // 发送了一次
						itemList.add(item);
						logger.info("addLast item [ALARM_SENDED]:" + item);
					}
					break;
				default:
					logger.error("Unknown state. _itemInList=" + _itemInList);
			}
		}
		logger.info("end processSendAlarmItem()");
	}

	/**
	 * Mirrors the alarm path. A restore with no tracked alarm is still sent and tracked, a restore
	 * over an active alarm replaces it, and a repeated restore only increases restoreCount.
	 */
	private synchronized void processRestoreItem(AlarmStruct item) {
		logger.info("begin processRestoreItem(). item=" + item);
		boolean _foundFlag = false;
		int _foundIndex = 0;
		AlarmStruct _itemInList = null;
		for (int i = 0; i < this.itemList.size(); i++) {
			_itemInList = (AlarmStruct) this.itemList.get(i);
			if (_itemInList.equals_forSend(item)) {
				_foundFlag = true;
				_foundIndex = i;
				break;
			}
		}

		if (!_foundFlag) {
			logger.info("not in itemList. item=" + item);
			if (sendingItem(item) == 0) { // result==0 表示成功
				item.status = AlarmStruct.STATUS_RESTORE_SENDED;
				item.restoreCount = 1;
				this.itemList.add(item);
				logger.info("addLast item [RESTORE_SENDED]:" + item);
			}

		} else {
			logger.info("found in itemList. item=" + item);
			switch (_itemInList.status) {
				case AlarmStruct.STATUS_ALARM_SENDED:
					// The restore takes over the aid of the alarm it replaces, so the pair shares
					// one aid.
					item.alarmAid = _itemInList.alarmAid;
					itemList.remove(_foundIndex);
					logger.info("remove item [ALARM_SENDED]:" + _itemInList);

					if (sendingItem(item) == 0) { // result==0 表示成功
						item.status = AlarmStruct.STATUS_RESTORE_SENDED;
						item.restoreCount = 1;
						itemList.add(item);
						logger.info("addLast item [RESTORE_SENDED]:" + item);
					}
					break;

				case AlarmStruct.STATUS_ALARM_ACK:
					item.alarmAid = _itemInList.alarmAid;
					itemList.remove(_foundIndex);
					logger.info("remove item [ALARM_ACK]:" + _itemInList);

					if (sendingItem(item) == 0) { // result==0 表示成功
						item.status = AlarmStruct.STATUS_RESTORE_SENDED;
						item.restoreCount = 1;
						itemList.add(item);
						logger.info("addLast item [RESTORE_SENDED]:" + item);
					}
					break;

				case AlarmStruct.STATUS_RESTORE_SENDED:
					_itemInList.restoreCount++;
					break;

				case AlarmStruct.STATUS_RESTORE_ACK:
					_itemInList.restoreCount++;
					break;
				default:
					logger.error("Unknown state. _itemInList=" + _itemInList);
			}
		}
		logger.info("end processRestoreItem()");
	}

	/**
	 * 发送启动等待应答，如果已经收到应答，则直接退出。
	 */
	private void sendStartWaitAck() {
		// Example: with sendRestartNum 3 and no ack, it sends at most three restart messages about
		// 1.8 s apart and returns after about 5.4 s; with -1 it repeats until messageReceived sets
		// receiveRestartAck. The flag is checked only after each sleep.
		logger.info("begin sendStartWaitAck()");
		int _sendedNum = 0;
		while (!this.receiveRestartAck && (this.sendRestartNum == -1 || _sendedNum < this.sendRestartNum)) {
			try {
				// The restart payload is built from the local PID converted through
				// MsgRoute.PID_CNPID.
				RestartEventMsg msg = new RestartEventMsg(MsgRoute.PID_CNPID(this.localPid));
				int result = tcpService.ASEND(this.restartEvent, msg.getMsg(), msg.size(), localPid, remotePid);
				logger.info("ASEND(). result=" + result + ",event=" + this.restartEvent + ",size=" + msg.size()
						+ ",localPid=" + localPid + ",remotePid=" + remotePid);
			} catch (Exception e) {
				logger.error(e);
			}
			// Counted even when ASEND throws, so failed attempts also use up the limit.
			_sendedNum++;
			try {
				Thread.sleep(1800);
			} catch (Exception e) {
				/* 什么都不干*/}

			logger.info("receiveRestartAck=" + receiveRestartAck + ",_sendedNum=" + _sendedNum);
		}
		logger.info("end sendStartWaitAck()." + "_sendedNum=" + _sendedNum);
	}

	/**
	 * 定期检查系统负荷情况，如果超出预定值，就发告警.
	 * 
	 */
	private void checkSystem() {
		systemAlarm.check();
	}

	/**
	 * 发送心跳响应信号
	 * 
	 */
	private void sendBeatMsg() {
		// Sent on the run loop's three-pass schedule whether or not a heartbeat request has
		// arrived.
		tcpService.ASEND(this.beatResponseEvent, new byte[0], 0, this.localPid, this.remoteBeatPid);
	}

	/**
	 * Sender for the message path: it blocks on take, passes each object to sendMessage and keeps
	 * looping after errors. exit only clears the flag, so a thread blocked in take stops after its
	 * next message.
	 */
	private class OmmAlarmThread extends Thread {
		JOSLogger in_logger = JOSLogger.getLogger(OmmAlarmThread.class);
		private boolean in_runFlag = true;

		public boolean isRunning() {
			return this.in_runFlag;
		}

		public void exit() {
			this.in_runFlag = false;
		}

		public void run() {
			while (in_runFlag) {
				try {
					// take blocks until sendAlarmMessage or sendRestoreMessage queues something.
					Object obj = AlarmImpl.this.alarmMessageQueue.take();
					in_logger.info("get an message, now send it.");
					if (obj != null) {
						AlarmImpl.this.sendMessage(obj);
					}
				} catch (Exception e) {
					in_logger.error(e);
				}
			}
		}
	}

	/**
	 * Send AlarmMessage or RestoreMessage
	 * 
	 * @param message
	 *            AlarmMessage or RestoreMessage
	 */
	private void sendMessage(Object message) {
		// Runs on OmmAlarmThread. It chooses ALARM_RESTORE_EVENT or ALARM_SEND_EVENT by runtime
		// type, encodes with the module profile's byte order and sends to remotePid; objects of
		// any other type are logged and dropped.
		logger.info("begin sendMessage()");
		int event = -1;
		byte[] data = null;
		// Looked up on every send, so the TCP service must know a profile for moduleName.
		ByteOrder byteOrder = getByteOrder();

		if (message instanceof RestoreMessage) {
			event = InnerConst.ALARM_RESTORE_EVENT;
			RestoreMessage restoreMessage = (RestoreMessage) message;
			data = restoreMessage.getBytes(byteOrder);
		} else if (message instanceof AlarmMessage) {
			event = InnerConst.ALARM_SEND_EVENT;
			AlarmMessage alarmMessage = (AlarmMessage) message;
			data = alarmMessage.getBytes(byteOrder);
		} else {
			logger.warn("Unknown message type. type=" + ((message == null) ? "null" : ("" + message.getClass())) + ",");
			return;
		}
		logger.info("ASEND msg. event=" + event + ",data.length=" + ((data == null) ? 0 : data.length) + ",localPid="
				+ localPid + ",remotePid=" + remotePid);
		// The result code is looked up in ErrorCode.CODE_REMARK only for logging; nothing is
		// retried.
		int result = tcpService.ASEND(event, data, data.length, localPid, remotePid);
		logger.info("ASEND result:" + ErrorCode.CODE_REMARK[result]);
		logger.info("end sendMessage()");
	}

	/**
	 * 获取本模块的字节序。
	 * 
	 * @return 返回模块的字节序
	 */
	private ByteOrder getByteOrder() {
		// Takes the order from the TCP service's profile for moduleName rather than from the
		// byteorder attribute.
		ByteOrder byteOrder = null;

		ModuleProfile mp = this.tcpService.getModuleProfile(this.moduleName);
		byteOrder = mp.byteOrder;

		return byteOrder;
	}
}
