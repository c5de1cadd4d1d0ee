/*
 * A singleton daemon thread collects alarms and forwards them over TCP. The private constructor
 * loads the XML alarm config, builds SystemAlarmImpl, resolves process IDs, registers itself as a
 * TCP listener and starts itself. That order matters, because both initializeR01 and run read the
 * loaded fields. run starts two helper threads. GeneralAlarmThread drains msgQueue and sends each
 * message by its alarm type. ModuleAlarmThread turns "#"-separated strings from AlarmCommonQueue
 * into alarm or restore messages via sendGeneralAlarm, which builds a GeneralAlarmMessage and
 * offers it to msgQueue. Meanwhile run's own one-second loop sends heartbeats and triggers system
 * checks.
 */
package com.talletia.jos.unmi;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.common.AlarmCommonQueue;
import com.talletia.protocol.javatcp.TCPServiceImpl;
import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.ServiceAccessException;
import com.talletia.sapi.protocol.AppMsg;
import com.talletia.sapi.protocol.PID;
import com.talletia.sapi.protocol.TCPService;
import com.talletia.sapi.protocol.TcpMessageListener;
import com.talletia.sapi.unmi.IGeneralAlarmService;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;

import java.nio.ByteOrder;
import java.util.List;

/**
 * 标准告警的实现类，告警管理中心，负责接收其他模块发送的告警信息。
 */
public class GeneralAlarmImpl extends Thread implements IGeneralAlarmService, TcpMessageListener{
	
	/**
	 * Shared by the outer class and GeneralAlarmThread; ModuleAlarmThread uses it for overtime
	 * messages and its own logger otherwise.
	 */
	static JOSLogger logger = JOSLogger.getLogger(GeneralAlarmImpl.class);
	
	public static final int EVENT_QUEUE_SIZE = 200;
	 
	/**
	 * Capacity EVENT_QUEUE_SIZE (200); it decouples callers of sendGeneralAlarm from the sending
	 * thread.
	 */
	private UnmiQueue msgQueue;
	
	private static GeneralAlarmImpl instance;
	
	private ISystemAlarm iSystemAlarm;
	
	private TCPService tcpService;
	private boolean runFlag = true;
	private int beatResponseEvent;

	/**
	 * Position values read from the position node (type defaults to 3 and the keys to 0).
	 * ModuleAlarmThread passes them on every alarm it forwards.
	 */
	int type ;
	int key1 ;
	int key2 ;
	int key3 ;
	
	private String moduleName;
	private String isSysAlarm;
	
	private int systype;
    private int reasoncode;
	private int sysAlarmInterval;
	
	
	private int  localPno;  
	private int  remotePno;  
	private int  remoteBeatPno;

	private PID  localPid;
	private PID  remotePid;  
	private PID  remoteBeatPid;
	

	
	/**
	 * synchronized so concurrent first calls cannot build and start two instances, each of which
	 * would start its own threads.
	 */
	public static synchronized GeneralAlarmImpl getInstance(){
		if (instance == null){
			instance = new GeneralAlarmImpl();
		}
		
		return instance;
	}
	/**
	 * The first getInstance call pays for config loading, TCP setup and thread start.
	 */
	private GeneralAlarmImpl(){
		msgQueue = new UnmiQueue(EVENT_QUEUE_SIZE);
		loadAlarmConfig();
		iSystemAlarm = new SystemAlarmImpl(this);
		initializeR01();
		// Daemon status must be set before start(), otherwise setDaemon throws.
		super.setDaemon(true);
		super.setName("GeneralAlarmImplThread");
		start();
	}
	
	/**
	 * 该线程起了两个异步线程：
	 * 1. 消息发送线程
	 * 2. 模块告警线程
	 * 并在自身循环中发送心跳消息和检测系统状态
	 */
	public void run(){

		// 从消息队列中获取消息并发送
		GeneralAlarmThread msgThread = new GeneralAlarmThread();
		msgThread.setDaemon(true);
		msgThread.setName("GeneralAlarmThread");
		msgThread.start();
		
		// 模块告警
		ModuleAlarmThread moduleAlarm = new ModuleAlarmThread();
		moduleAlarm.setDaemon(true);
		moduleAlarm.setName("ModuleAlarmThread");
		moduleAlarm.start();
		
		long runCount = 0;
		
		// Each pass sleeps about one second, so runCount roughly counts seconds. With
		// sysAlarmInterval 10, the check runs on passes 10, 20, 30 and so on.
		while(runFlag){
			runCount ++;
			
			// 每隔3秒发送一个心跳
			if (runCount % 3 == 0){
				try {
					this.sendHeartBeatMsg();
					logger.debug("sendBeatMsg() OK");
				}catch (Exception e) {
					logger.error("sendBeatMsg error.", e);
				}
			}
			

			// 每隔sysAlarmInterval秒检测一次系统状态
			if ("true".equals(isSysAlarm) && runCount % sysAlarmInterval == 0 ){
				try {
					logger.info("begin to check system");
					iSystemAlarm.check();
					logger.debug("checkSystem() OK");
				}catch (Exception e) {
					logger.error("checkSystem error.", e);
				}
			}
			
			try {
				// sleep 1 Sec
				Thread.sleep(1000);
			}catch (Exception e) {
				logger.error("exception occurs when thread sleep ", e);
			}
			
			// 防止runCount越界
			if (runCount > 88888888){
				runCount = 0;
			}
		}
		
	}

	/*
	 * 从配置表中获取告警模块的基本参数，包括：
	 *    1. 告警模块程序的名字。
	 *    2. 是否自动检测系统状态
	 *    3. 系统类型
	 *    4. 模块的消息路由参数
	 *  
	 */
	private void loadAlarmConfig() {
        XmlConfig xmlConfig = XmlConfig.getInstance();
        ConfigNode alarmNode = xmlConfig.selectSingleNode("/config/unmi/alarm");

        // isSysAlarm enables the periodic check only when it is exactly "true".
        moduleName = alarmNode.getAttribute("modulename");      
        isSysAlarm = alarmNode.getAttribute("sysalarm");
        
        String tmpType = alarmNode.getAttributeOrNullIfUnfound("systype");
        // systype defaults to 2 when the attribute is absent.
        systype = (tmpType == null)? 2 : Integer.parseInt(tmpType);
        
		// "L" selects little-endian in sendMessage; any other value gives big-endian.
		this.byteorder = ConfigTypeUtil.toString(
				alarmNode.getAttribute("byteorder"), "L");
        
        ConfigNode pnoNode = xmlConfig.selectSingleNode("/config/unmi/alarm/pno");
        localPno        = ConfigTypeUtil.toInt(pnoNode.getAttribute("localpno"));
        remotePno     = ConfigTypeUtil.toInt(pnoNode.getAttribute("remotepno"));
        remoteBeatPno = ConfigTypeUtil.toInt(pnoNode.getAttribute("remotebeatpno"));
        
    
        // 网元的地址信息
        ConfigNode positionNode = xmlConfig.selectSingleNode("/config/unmi/alarm/position");
        type = ConfigTypeUtil.toInt(positionNode.getAttribute("type"), 3);
        key1 = ConfigTypeUtil.toInt(positionNode.getAttribute("key1"), 0);
        key2 = ConfigTypeUtil.toInt(positionNode.getAttribute("key2"), 0);
        key3 = ConfigTypeUtil.toInt(positionNode.getAttribute("key3"), 0);

    
        ConfigNode sysAlarmNode = xmlConfig.selectSingleNode("/config/unmi/alarm/sysalarm");
        // Without a sysalarm node, both the interval and the reason code default to 10.
        if(sysAlarmNode == null){
        	sysAlarmInterval = 10;
        	reasoncode = 10;
        }else{
            sysAlarmInterval = Integer.parseInt(sysAlarmNode.getAttribute("intervalsecond"));
            reasoncode       = (sysAlarmNode.getAttributeOrNullIfUnfound("reasoncode") == null)? 10 :
            	Integer.parseInt(sysAlarmNode.getAttribute("reasoncode"));
        }
        
        ConfigNode eventNode = xmlConfig.selectSingleNode("/config/unmi/alarm/event");
        beatResponseEvent  =  ConfigTypeUtil.toInt(eventNode.getAttribute("beatresponseevent"));
    }
	 
	private void initializeR01(){
		// This first instance is used to resolve the three PIDs from the configured numbers.
		tcpService = TCPServiceImpl.getInstance();
		
	    localPid  = tcpService.getLocalPID(localPno);
	    remotePid = tcpService.getModulePID(moduleName,remotePno);
	    remoteBeatPid = tcpService.getModulePID(moduleName,remoteBeatPno);

        try {
        	// If the ServiceAccess lookup throws, tcpService keeps the TCPServiceImpl instance and
        	// no listener is registered.
        	tcpService = ServiceAccess.getTCPService();
        	tcpService.addMessageListener(this, this.localPno);
		} catch (ServiceAccessException e) {
			logger.error("error occur when initializing R01", e);
		}

	}

	private class GeneralAlarmThread extends Thread{
		private boolean runFlag = true;
		
		public void run(){
			while(runFlag){
				try {
					// 从队列中获取消息
					Object msg = msgQueue.take();
					// At most one message is handled per pass, and each pass then sleeps a second.
					if (msg != null){
						logger.info("get a message, now send it.");
						sendMessage(msg);
					}
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					logger.error(e);
				}
			}
		}
		
		public boolean isRunning(){
			return runFlag;
		}
		
		public void exit(){
			runFlag = false;
		}
	}
	
	/**
	 * 模块告警消息的接收器，通过该线程不停的读取AlarmQueue的新数据，有读写问题需要注意。
	 */
	private class ModuleAlarmThread extends Thread{
		
		JOSLogger moduleLogger;
		public ModuleAlarmThread(){
			moduleLogger = JOSLogger.getLogger(ModuleAlarmThread.class);
		}
		private boolean moduleRunFlag = true;
		public void run(){
			while(moduleRunFlag){
				try {
					// 每轮处理后sleep 1秒
					// 取得remove之前队列的大小，以此大小作为移除操作的次数
					// remove的同时，进行发送逻辑
					
					List list = AlarmCommonQueue.getInstance().getAlarmList();
					// The size is fixed before removing, so entries added during this pass wait
					// for the next one. remove(0) takes them oldest first.
					int removeCount = list.size();
					for(int i = 0; i < removeCount; i++){
						String strMsg = (String)list.remove(0);
						if (strMsg != null){
							// Three fields (code#reason#millis) form an alarm and four form a
							// restore; in both, the third field is the event time in epoch
							// milliseconds, and the fourth field is not read.
							String strArray[] = strMsg.split("#");
							if (strArray.length == 3){
								long alarmTime = Long.parseLong(strArray[2]);
								/**
								 * 如果当前系统时间与告警发生的时间超过3秒钟，
								 * 该告警消息就会被丢弃，不再处理
								 */	
								if (System.currentTimeMillis() > alarmTime + 3000){
									logger.info("take a overtime alarm message, " +
											"alarm time = "+alarmTime);
									continue;
								}
								int alarmCode = Integer.parseInt(strArray[0]);
								String almReason = strArray[1];
								sendGeneralAlarm(0,
										alarmCode,systype, reasoncode, almReason,  type, key1, key2, key3);
							}else if (strArray.length == 4){
								long alarmTime = Long.parseLong(strArray[2]);
								/** 恢复消息针对的是未被恢复的告警消息，
								 *  如果当前系统时间与恢复发生的时间超过3秒钟，
								 *  该告警消息就会被丢弃，不再处理
								 */
								if (System.currentTimeMillis() > alarmTime + 3000){
									logger.info("take a overtime restore message, "
											+"restore time = "+alarmTime);
									continue;
								}
								int alarmCode = Integer.parseInt(strArray[0]);
								String restoreReason = strArray[1];
								sendGeneralAlarm(1,
										alarmCode,systype, reasoncode, restoreReason,  type, key1, key2, key3);
				            }else{
								moduleLogger.warn("take a unknown module ararm message from AlarmQueue, " +
										"length = "+strArray.length);
							}
						}
					}
					Thread.sleep(1000);
				} catch (Exception e) {
					moduleLogger.error(e);
				}
			}
		}
		
		public boolean isRunning(){
			return moduleRunFlag;
		}
		
		public void exit(){
			moduleRunFlag = false;
		}
	}
	
	/**
	 * 
	 * 真正的发送逻辑，
	 * 通过TCP把消息投递到对端。
	 */
	public void sendMessage(Object obj){
		GeneralAlarmMessage almMsg = (GeneralAlarmMessage)obj;
		byte[] data = null;
		// The byte order comes from the config attribute, with "L" as its default.
		if ("L".equals(byteorder)){
		  data = almMsg.getMsgBytes(ByteOrder.LITTLE_ENDIAN);
		}else{
		  data = almMsg.getMsgBytes(ByteOrder.BIG_ENDIAN);
		}
		int result;
		// Alarm type 0 sends an alarm event, 1 a restore event and 2 an inform event, all from
		// localPid to remotePid. Any other type is only logged. The ASEND result is only logged.
		if(almMsg.getAlarmType() == 0){
			logger.info("begin to send a general alarm message : "+almMsg);
			result = tcpService.ASEND(IGeneralAlarmService.MOAH_ALARM_EVENT, data, data.length, localPid, remotePid);
			logger.info("ASEND result = "+result);
		}else if (almMsg.getAlarmType() == 1){
			logger.info("begin to send a general restore message : "+almMsg);
			result = tcpService.ASEND(IGeneralAlarmService.MOAH_RESTORE_EVENT, data, data.length, localPid, remotePid);
			logger.info("ASEND result = "+result);
		}else if (almMsg.getAlarmType() == 2){
			logger.info("begin to send a general inform message : "+almMsg);
			result = tcpService.ASEND(IGeneralAlarmService.MOAH_INFORM_EVENT, data, data.length, localPid, remotePid);
			logger.info("ASEND result = "+result);
		}else{
			logger.error("this kind of alarm is not supported");
		}
	}
	  
	/**
	 * 发送心跳消息
	 */
	private void sendHeartBeatMsg(){
		// A heartbeat has an empty body and goes to remoteBeatPid, not remotePid.
		tcpService.ASEND(beatResponseEvent, new byte[0], 0, localPid, remoteBeatPid);
	}
	
	/**
	 * 实现IGeneralAlarmService.sendGeneralAlarm方法，向告警中心发送告警信息
	 */
	public void sendGeneralAlarm(int alarmType, 
								 int alarmCode,
								 int sysType,
								 int reasonCode,
								 String additionalInfo,
								 int type,
								 int key1,
								 int key2,
								 int key3){
		// Builds the message here and only queues it; the actual send happens on
		// GeneralAlarmThread.
		GeneralAlarmMessage.AlarmPosition
			alarmPosition = new GeneralAlarmMessage.AlarmPosition();
			alarmPosition.setType(type);
			alarmPosition.setKey1(key1);
			alarmPosition.setKey2(key2);
			alarmPosition.setKey3(key3);
			
			GeneralAlarmMessage almMsg = new GeneralAlarmMessage();
			
			almMsg.setAlmPos(alarmPosition);
			almMsg.setAlarmCode(alarmCode);
			almMsg.setReasonCode(reasonCode);
			almMsg.setSysType(sysType);
			almMsg.setContent(additionalInfo);
			almMsg.setAlarmType(alarmType);
			
		    logger.info("the  message to be put into queue is : "+almMsg);

		    try {
			    // The offer uses a timeout of 0, and its result is not inspected, so this method
			    // never reports whether the message was queued.
			    msgQueue.offer(almMsg, (long)0);
			} catch (InterruptedException e) {
				logger.error(" error occurs when putting data into msg queue"+e);
			}

	}

	  /**
	   * Incoming TCP messages are only logged; body is printed as an array reference.
	   */
	  public void messageReceived(AppMsg msg, byte[] body) {
		  logger.info("begin messageReceived(). header = "+msg+", body = "+body);
		  logger.info("end messageReceived()");
	}

	  /******************************************
	   * 以下内容是系统检测相关的状态。
	   */
	public String cpuStatus = AlarmStatus.normal;
	public String memoryStatus = AlarmStatus.normal;
	public String diskStatus = AlarmStatus.normal;	
	public String diskIOStatus = AlarmStatus.normal;
	public String swapStatus = AlarmStatus.normal;
	public String ethernetIOReceiveStatus = AlarmStatus.normal;
	public String ethernetIOSendStatus = AlarmStatus.normal;
	/**
	 * Set in loadAlarmConfig before the sender thread starts.
	 */
	public String byteorder;
	
	
	
	public static void main(String[] args) {
		// Splitting on "#" gives three parts, the field count ModuleAlarmThread treats as an
		// alarm.
		String aString = "156#hello world#11.11";
		String s[] = aString.split("#");
		for (int i = 0; i < s.length; i++) {
			System.out.println(s[i]);
		}
		System.out.println(s.length);
	}
	
}
