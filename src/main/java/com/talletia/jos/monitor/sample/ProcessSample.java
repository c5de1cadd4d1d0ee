/*
 * Checks a configured list of processes on a fixed cycle and raises or clears SNMP traps for them.
 * init reads the XML configuration through readConfig. When the monitor is active and between one
 * and ten valid entries remain, init starts one non-daemon thread that loops forever in
 * startProcessMonitor. Each entry is a five-string array (name, description, path, miss threshold,
 * consecutive misses) that the loop updates in place, and each list index keeps its own alarm
 * state and trap code, alarmCodeBase plus the index. init is synchronized and guarded by
 * startFlag, so the thread starts at most once.
 */
package com.talletia.jos.monitor.sample;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.monitor.collect.IProcessCollect;
import com.talletia.jos.monitor.collect.ProcessCollectImpl;
import com.talletia.snmp.WebServerSnmpAgentTrap;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;

import java.util.ArrayList;
import java.util.List;

public class ProcessSample {

	private static JOSLogger logger = JOSLogger.getLogger(ProcessSample.class);
	private static ProcessSample instance = null;
	private static IProcessCollect collect = null;
	/**
	 * Set true only after the thread has started, so each early return from init leaves it false
	 * and a later init repeats the whole setup.
	 */
	private static boolean startFlag = false;
	private static String osType;

	XmlConfig xmlConfig = null;
	ConfigNode monitorNode = null;
	ConfigNode processNode = null;

	/**
	 * Seconds between cycles; the sleep multiplies it by 1000.
	 */
	long sampleCycle;

	int alarmCodeBase;
	long alarmLevel;
	int alarmType;
	/**
	 * Compared with "true" ignoring case; any other value, null included, turns off traps while
	 * the checks still run.
	 */
	String enable;

	/**
	 * Each element holds name, description, path, threshold and miss count, in that order.
	 */
	List<String[]> processList = null;

	private ProcessSample(){
	}

	public synchronized static ProcessSample getInstance() {
		if (instance == null)
			instance = new ProcessSample();
		return instance;
	}

	public synchronized void init() {
		logger.info("ProcessSample init begin... ");
		
		if (startFlag) {
			logger.warn("Process monitor has started. " + startFlag);
			return;
		}
		
		// os.name decides both the command set used by the collector and the path-separator
		// conversion in readConfig.
		osType = System.getProperty("os.name");
		collect = ProcessCollectImpl.getInstance();
		
		
		xmlConfig = XmlConfig.getInstance("com/talletia/zxjosmonitor.xml");
		monitorNode = xmlConfig.selectSingleNode("/monitor");
		if (monitorNode == null) {
			logger.info("Monitor module hasn't been configured, monitor failed.");
			return;
		}

		processNode = monitorNode.selectSingleChildNode("process");
		if (processNode == null) {
			logger.info("Process monitor hasn't been configured. starting process monitor failed.");
			return;
		}

		// 判断进程监控是否激活
		boolean _isactive = ConfigTypeUtil.isTrueIgnoreCase(processNode
				.getAttribute("isactive"));
		if (!_isactive) {
			logger.info("Process monitor hasn't been activated, exit process monitoring.");
			return;
		}

		readConfig();
		
		if (processList == null || 0 == processList.size()) {
			logger.warn("there is no valid process to monitor! ");
			return;
		}

		// More than ten entries reject the whole configuration, so nothing at all is monitored.
		if (processList.size() > 10) {
			logger.error("there are over ten processes to monitor, configuration is invalid!! ");
			return;
		}

		ProcessMonitor processMonitor = new ProcessMonitor();
		// A non-daemon thread keeps the JVM alive for the endless loop even after main returns.
		processMonitor.setDaemon(false);
		processMonitor.start();

		startFlag = true;
	}

	/**
	 * 采集流程
	 * 
	 */
	class ProcessMonitor extends Thread {

		@Override
		public void run() {
			startProcessMonitor();
		}

	}
	
	/**
	 * 发送告警给SNMP.
	 * 
	 */
	private void startProcessMonitor() {
		// The arrays are sized once when the thread starts, so processList must keep its size from
		// then on.
		long[] alarmOccurTime = new long[processList.size()];
		long[] alarmRestoreTime = new long[processList.size()];
		boolean[] hasAlarmed = new boolean[processList.size()];

		while (true) {
			for (int i = 0; i < processList.size(); i++) {
				String[] processI = processList.get(i);
				String processName = processI[0].trim();
				String description = processI[1].trim();
				String processInfo = processI[2].trim();
				int times = Integer.parseInt(processI[3]);
				int add = Integer.parseInt(processI[4]);
				
				// 判断进程是否在正常运行，该接口的实现类与操作系统类型有关
				if (!collect.judgeProcessStatus(processName, processInfo, osType)) { // 进程未运行或路径与配置的不一致
					// With times set to 3, the first two misses only log; the third raises a trap.
					// hasAlarmed then blocks further traps until a restore.
					add++;
					processI[4] = String.valueOf(add);
					logger.error("processName =" + processName
							+ " have " + add + " times not monitored!");
					
					if( processInfo != null && !"".equals(processInfo.trim()) ) { // 进程名称、路径都指定的进程未运行且异常
						logger.info(processName + " ,whose path is " + processInfo + " doesn't exist in process list!");
					} else { // 路径没有设置
						logger.info(processName + " ,whose path is empty, doesn't exist in process list!");
					}

					if (false == hasAlarmed[i]) {
						if ("true".equalsIgnoreCase(enable) && (add >= times)) {
							alarmOccurTime[i] = System.currentTimeMillis();
							
							// 无扩展名的进程名称
							String processNameWithoutExe = "";
							// "server.exe" becomes "server"; a mixed-case suffix such as ".Exe" is
							// left as it is.
							if( processName.endsWith(".exe") || processName.endsWith(".EXE") )
								processNameWithoutExe = processName.substring(0, processName.length() - 4);
							else
								processNameWithoutExe = processName;
							
							// 异常的原因，如果没有描述，则设置为进程异常
							String alarmReason = "";
							// description is already trimmed and never null, because readConfig
							// sets missing ones to an empty string.
							if( description.equals("") )
								alarmReason = "process " + processNameWithoutExe + " exception";
							else 
								alarmReason = description.trim();
							
							logger.info("alarmReason : " + alarmReason);
							
							// The code is the entry's list index added to the base: with the
							// default 801050, the third valid entry traps as 801052. Skipped
							// entries do not take an index.
							WebServerSnmpAgentTrap.trap(alarmCodeBase + i,
									alarmLevel, alarmType, alarmReason, 0,
									0, 0L, " ");
							hasAlarmed[i] = true;
						}
					}

				} else {// 进程正常
					logger.info(processName + " ,whose path is " + processInfo + " is up!");
					// A restore is sent only for an entry that trapped earlier. It passes both the
					// occurrence time and the restore time, then clears the flag so a later outage
					// can trap again.
					if (true == hasAlarmed[i]) {// 如果之前有过告警，就需要恢复告警
						if ("true".equalsIgnoreCase(enable)) {
							alarmRestoreTime[i] = System.currentTimeMillis();
							
							WebServerSnmpAgentTrap.Restore(alarmCodeBase + i,
									alarmLevel, alarmType,  
									alarmOccurTime[i], alarmRestoreTime[i],
									0, 1L);
							hasAlarmed[i] = false;
						}
					}
					// Any successful check resets the miss count, so the threshold counts
					// consecutive misses only.
					processI[4] = String.valueOf(0);// 将次数恢复到0开始重新计数
				}
				
				processList.get(i)[4] = processI[4];
			}
			
			logger.info(" process monitor is done in this cycle..");
			try {
				// An interrupt is logged and the loop carries on to the next cycle at once.
				Thread.sleep(sampleCycle * 1000L);
			} catch (InterruptedException e) {
				logger.error("error occurs when sleeping...", e);
			}

		}

	}

	
	/**
	 * 读取配置文件
	 * 
	 */
	private void readConfig() {

		ConfigNode sampleCycleNode = processNode
				.selectSingleChildNode("samplecycle");
		if (sampleCycleNode.getText() == null
				|| sampleCycleNode.getText().trim().length() == 0) {
			logger.warn(" samplecycle value is null ! default value = 60s");
			sampleCycle = 60;
		} else {
			// A non-numeric value throws NumberFormatException, which propagates out of init.
			sampleCycle = Long.valueOf(sampleCycleNode.getText().trim());
		}

		// 读取需要监控的进程列表
		List<ConfigNode> processInfoVarList = processNode
				.selectChildNodes("processInfo");
		// With no entries, processList stays null, and init treats that as nothing to monitor.
		if (processInfoVarList == null || 0 == processInfoVarList.size()) {
			return;
		}

		processList = new ArrayList<String[]>();
		for (int i = 0; i < processInfoVarList.size(); i++) {
			ConfigNode processInfoVarNode = processInfoVarList.get(i);
			
			String[] processConfig = new String[5];
			processConfig[0] = processInfoVarNode.getAttribute("name");
			processConfig[1] = processInfoVarNode.getAttribute("description");
			processConfig[2] = processInfoVarNode.getText();
			processConfig[3] = processInfoVarNode.getAttribute("times");
			processConfig[4] = "0"; // 连续未检测到的次数
			
			// 判断进程名称是否配置了
			if(processConfig[0] == null || "".equals(processConfig[0].trim())) {
				logger.warn("the " + (i+1) + "th process's name hasn't been configured, omit this line..");
				continue;
			}
			
			// 如果次数配置有问题，重置为1;
			try{
				// A missing threshold, one below 1 or one that does not parse becomes "1"; e.g.
				// "0" or "abc" both give 1.
				if ( processConfig[3] == null || Integer.parseInt(processConfig[3]) < 1)
					processConfig[3] = "1";
			}catch(Exception e) {
				processConfig[3] = "1";
			}

			// 进程的异常原因，没有配置不报错，可以为空字符串
			if(processConfig[1] == null || "".equals(processConfig[1].trim())) {
				logger.info(" process " + processConfig[0] + " is " + processConfig[0] + " , its process description is not configured..default set empty string ");
				processConfig[1] = ""; // Default
			} 
			
			// 进程的路径问题&操作系统类型
			if( processConfig[2] == null || "".equals(processConfig[2].trim()) ) {
				logger.info(" process " + processConfig[0] + " is " + processConfig[0] + " , its process path is not configured..will not check path");
				processConfig[2] = ""; // Default
			} else {
				// On Windows, "C:/app/x.exe" becomes "C:\app\x.exe", so it can match the backslash
				// paths that wmic prints.
				if (osType.indexOf("Windows") != -1) { 
					processConfig[2] = processConfig[2].replace("/", "\\");
				}
				logger.info(" process " + processConfig[0] + " is " + processConfig[0] + " , its process path is " + processConfig[2]);
			}
				
			
			// 进程名称已配置，加入监控列表
			processList.add(processConfig);
			
		}

		ConfigNode alarmEventNode = processNode.selectSingleChildNode("alarmevent");
		try {
			// Falls back to 801050 when the attribute is missing or not a number. alarmlevel and
			// alarmtype have no fallback, so a bad value throws out of init before enable is read.
			alarmCodeBase = Integer.parseInt(alarmEventNode.getAttribute("alarmcodebase"));
		} catch (Exception e) {
			alarmCodeBase = 801050;
		}
		alarmLevel = Long.parseLong(alarmEventNode.getAttribute("alarmlevel"));
		alarmType = Integer.parseInt(alarmEventNode.getAttribute("alarmtype"));

		enable = alarmEventNode.getAttribute("enable");
	}

	

	/**
	 * Starts monitoring and sleeps 100 seconds; the non-daemon monitor thread keeps the JVM
	 * running after that.
	 */
	public static void main(String[] args) {
		ProcessSample.getInstance().init();
		try {
			Thread.sleep(1000 * 100);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
	}

}
