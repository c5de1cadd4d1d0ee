/*
 * Runs FTP pool monitoring from a lazy singleton. init reads the FTP monitor config and, if it is
 * active, wires static state and starts the threads. A sampling thread counts how often each pool
 * is full and logs its figures. Each enabled poolfull alarm thread checks those counts once per
 * alarm cycle, sends an SNMP trap when a threshold is reached, and resets them. The threads
 * coordinate only through the shared counter map.
 */
package com.talletia.jos.monitor.sample;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.monitor.collect.FtpCollect;
import com.talletia.jos.monitor.util.AlarmEvent;
import com.talletia.jos.monitor.util.ConfigUtil;
import com.talletia.jos.monitor.util.CounterManager;
import com.talletia.jos.monitor.util.FtpCounter;
import com.talletia.jos.monitor.util.MonitorConfigEntity;
import com.talletia.jos.monitor.util.PrintFileUtil;
import com.talletia.protocol.ftppool.FtpCollectImpl;
import com.talletia.snmp.WebServerSnmpAgentTrap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FTPSample {

	private static JOSLogger logger = JOSLogger.getLogger(FTPSample.class);

	/**
	 * Holds the sample cycle in seconds from the config; it is multiplied by 1000 for sleep.
	 */
	private static long Sampleinterval;
	/**
	 * Holds the counter map from CounterManager. The sampling thread increments it, and the alarm
	 * threads read and reset it.
	 */
	private static Map<String, FtpCounter> _map = null;
	private static List<AlarmEvent> _list = null;
	private static FtpCollect _collect = null;

	private static FTPSample instance = null;

	private FTPSample() {
		// just for singleton
	}

	public static synchronized FTPSample getInstance() {
		if (instance == null) {
			instance = new FTPSample();
		}
		return instance;
	}

	/**
	 * Does nothing unless getInstance was called first and the config is active; otherwise no
	 * thread starts and the statics stay null.
	 */
	public void init() {
		logger.info("FTPSample initInstance() begain ");
		MonitorConfigEntity conf = ConfigUtil.getFtpMonitorConfig();
		if (instance != null && conf.isActive()) {
			_map = CounterManager.getInstance().getCounters();
			_collect = FtpCollectImpl.getInstance();
			Sampleinterval = conf.getSamplecycle();
			_list = conf.getList();
			instance.initAlarmEvent();
		}
		logger.info("FTPSample initInstance() end ");
	}

	private void initAlarmEvent() {
		logger.info("FTPSample init() begin.  samplecycle[" + (Sampleinterval * 1000) + "] ");
		try {
			// The caller of init is blocked for two seconds before any thread starts.
			Thread.sleep(2000);
			new SampleTask().start();
			// start the alarm
			for (int i = 0; i < _list.size(); i++) {
				AlarmEvent _alarm = _list.get(i);
				if (!_alarm.isEnable()) {
					continue;
				}
				if ("poolfull".equalsIgnoreCase(_alarm.getId())) {
					new PoolFullAlarmTask(_alarm).start();
				} else {
					logger.warn("Ftp monitor alarmevent id NO found.");
				}
			}
		} catch (InterruptedException e) {
			logger.error("FTPSample init error. ",e);
		}
	}

	// **************************************** class for sample
	// *******************************************//
	class SampleTask extends Thread {
		public void run() {
			while (true) {
				logger.info("+++++++++++++++++Sample Monitor running Counter size[" + _map.size()
						+ "]+++++++++++++++++++");
				String name = null;
				String[] poolNames = _collect.getPoolNamse();
				for (int i = 0; i < poolNames.length; i++) {
					name = poolNames[i];
					// The _map.get below expects the counter created here to appear in _map. If it
					// does not, the NullPointerException from addAlarmTN is caught and logged.
					if (_map.get(name) == null) {
						logger.info("FTP Pool[" + name + "] counter No found. create a new counter");
						CounterManager.getInstance().initFTPCounter(name);
					}
					try {
						// A pool counts as full only when active equals max and no connection is
						// free; e.g. max 10, active 10, free 0 adds one trigger per sample.
						if ((_collect.getActiveNum(name) == _collect.getMaxConnNum(name))
								&& (_collect.getFreeNum(name) == 0)) {
							logger.info("FTP Pool[" + name + "] full .");
							_map.get(name).addAlarmTN();
						}
					} catch (Exception e) {
						logger.error("addAlarmTN() error !",e);
					}
					// print log
					StringBuffer sb = new StringBuffer();
					// The logged figures come from fresh collector calls, so they can differ from
					// those just tested.
					sb.append(" FTPPool=").append(name).append("&");
					sb.append("MaxSize=").append(_collect.getMaxConnNum(name)).append("&");
					sb.append("ActiveNum=").append(_collect.getActiveNum(name)).append("&");
					sb.append("FreeNum=").append(_collect.getFreeNum(name));
					PrintFileUtil._println(PrintFileUtil.FTP_FILE, sb.toString());
				}
				try {
					// An interrupt is only printed; the loop continues, so this thread never
					// exits.
					sleep(Sampleinterval * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class PoolFullAlarmTask extends Thread {

		private AlarmEvent alarme = null;

		public PoolFullAlarmTask(AlarmEvent event) {
			this.alarme = event;
		}

		public void run() {
			logger.info("alarmCycle is :" + alarme.getAlarmcycle());
			while (true) {
				// For example, with a 10 s sample cycle, a 60 s alarm cycle and trigtimes 3, up to
				// six triggers can accumulate. Three or more triggers send a trap and add one to
				// the alarm count.
				for (Iterator it = _map.values().iterator(); it.hasNext();) {
					FtpCounter counter = (FtpCounter) it.next();
					String time = PrintFileUtil.getCurrentTime();
					counter.setCycleStart(time);
					logger.info("counter[" + counter.getFtpId() + "] start Alarm Cycle time :" + time);
					if (counter.getAlarmTN() >= alarme.getTrigtimes()) {
						logger.info("********************* FTP Alarm **************************");
						// The trap runs before resetAlarmTN, so it reports the trigger count
						// reached in this cycle.
						instance.doAlarmEvent(alarme, counter);
						counter.addAlarmNU();
					}
					// The reset runs whether or not an alarm fired, so triggers never carry over
					// into the next cycle.
					counter.resetAlarmTN();
				}

				try {
					// The 1000L keeps the millisecond product in long arithmetic.
					sleep(alarme.getAlarmcycle() * 1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				String cycleMsg = "------------ WT " + alarme.getAlarmcycle() + "(s)--------------";
				PrintFileUtil._println(PrintFileUtil.FTP_FILE, cycleMsg);
			}
		}
	}

	/**
	 * Prefix for the trap text; the pool id is appended to it.
	 */
	private static String full_alarm_msg ="ftp pool full . Pool name:";
	/**
	 * Sends an SNMP trap reporting that the counter's FTP pool is full.
	 * 
	 * @param event
	 * @param counter
	 */
	private void doAlarmEvent(AlarmEvent event, FtpCounter counter) {
		// Passes the current trigger count and the configured trigtimes together with the event's
		// code, level and type.
		WebServerSnmpAgentTrap.trap(event.getAlarmcode(), event.getAlarmlevel(),event.getAlarmType(), 
				full_alarm_msg+counter.getFtpId(),counter.getAlarmTN(), event.getTrigtimes(), 0L);
	}
}
