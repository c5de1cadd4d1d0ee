/*
 * Watches the protected folder for changes by comparing MD5 digests. init takes a baseline once
 * and schedules check on a daemon timer. check recomputes the digests, marks each path as deleted,
 * modified or added, and drives a two-state alarm held in alarmOccurTime. init, stopProtect and
 * check all lock the singleton, so a check never runs at the same moment as starting or stopping.
 */
package com.talletia.guard;

import com.talletia.guard.util.ConfigUtil;
import com.talletia.guard.util.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * 网页防护: takes the digests of the files under DigestCreate.dir_path at start and compares
 * them every checkinterval seconds (config.properties, default 60). A change raises the SNMP
 * alarm and mails the report to mailto; when the files match again the alarm is restored.
 */
public class DigestProtect {
	private static Logger logger = Logger.getInstance();
	private static DigestProtect instance = null;

	/**
	 * Replaced only by init while no timer runs, so while protection is on, every check compares
	 * against the files as they were at start.
	 */
	private Map<String, String> baseDigest = null;
	private Timer timer = null;
	//告警发生时间, 0 表示没有告警
	private long alarmOccurTime = 0;

	private DigestProtect() {
	}

	public static synchronized DigestProtect getInstance() {
		if (instance == null) {
			instance = new DigestProtect();
		}
		return instance;
	}

	/**
	 * A second call while running only logs, keeping the original baseline. If the first digest
	 * fails, nothing is scheduled and timer stays null, so init can be called again.
	 */
	public synchronized void init() {
		if (timer != null) {
			logger.info("web protect is started.");
			return;
		}
		try {
			baseDigest = DigestCreate.createDigest();
		} catch (Exception e) {
			logger.info("create digest failed. dir_path=" + DigestCreate.dir_path + " " + e);
			return;
		}
		// checkinterval is in seconds and sets both the first delay and the period; for example,
		// "30" gives 30000 ms. A non-numeric value throws NumberFormatException after the baseline
		// is set but before the timer exists, and a value of 0 or less makes Timer.schedule throw.
		long interval = 1000L * Long.parseLong(ConfigUtil.getInstance().getConfigPara("checkinterval", "60").trim());
		logger.info("web protect start. dir_path=" + DigestCreate.dir_path + ", files=" + baseDigest.size());
		// The timer runs on a daemon thread, so it does not keep the JVM alive by itself.
		timer = new Timer("WebProtect", true);
		timer.schedule(new TimerTask() {
			public void run() {
				check();
			}
		}, interval, interval);
	}

	public synchronized void stopProtect() {
		if (timer != null) {
			timer.cancel();
			// Clearing timer lets a later init take a new baseline and start over.
			timer = null;
		}
		logger.info("web protect stop.");
	}

	/**
	 * One comparison with the digests taken at start.
	 */
	synchronized void check() {
		Map<String, String> current;
		try {
			// A failed scan skips this round and leaves the alarm state untouched.
			current = DigestCreate.createDigest();
		} catch (Exception e) {
			logger.info("check digest failed. " + e);
			return;
		}
		// A TreeMap keeps the report sorted by path, for example {a.html=modified,
		// img/x.png=added}.
		Map<String, String> changes = new TreeMap<String, String>();
		for (Iterator<String> it = baseDigest.keySet().iterator(); it.hasNext();) {
			String name = it.next();
			if (!current.containsKey(name)) {
				changes.put(name, "deleted");
			} else if (!current.get(name).equals(baseDigest.get(name))) {
				changes.put(name, "modified");
			}
		}
		for (Iterator<String> it = current.keySet().iterator(); it.hasNext();) {
			String name = it.next();
			if (!baseDigest.containsKey(name)) {
				changes.put(name, "added");
			}
		}
		// The alarm is raised only on the first difference. While alarmOccurTime is nonzero,
		// further changes are neither logged nor mailed. The alarm clears only once the folder
		// again matches the baseline exactly.
		if (!changes.isEmpty() && alarmOccurTime == 0) {
			alarmOccurTime = System.currentTimeMillis();
			String msg = "web page changed under " + DigestCreate.dir_path + ": " + changes;
			logger.info(msg);
			SnmpAlert.getInstance().doAlarm(msg);
			// An empty mailto, which is the default, turns mailing off; the mail result code is
			// only logged.
			String mailTo = ConfigUtil.getInstance().getConfigPara("mailto", "");
			if (mailTo.length() > 0) {
				int result = ReportHelper.mailReport(mailTo, "web page changed", msg, null);
				logger.info("mail report to " + mailTo + " result=" + result);
			}
		} else if (changes.isEmpty() && alarmOccurTime != 0) {
			logger.info("web pages restored under " + DigestCreate.dir_path);
			// The restore carries the original occurrence time along with the restore time.
			// Resetting alarmOccurTime afterwards allows a new alarm on the next difference.
			SnmpAlert.getInstance().doRestorAlarm(alarmOccurTime, System.currentTimeMillis());
			alarmOccurTime = 0;
		}
	}
}
