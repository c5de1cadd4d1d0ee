/*
 * Keeps two in-memory message lists, one for alarms and one for SNMP messages, in a single
 * instance that is created on first use, together with a system status flag. Each put method adds
 * under the instance lock. Once a list holds 20 entries, the put removes the oldest entry and logs
 * it before adding, so neither list grows past 20.
 */
package com.talletia.jos.common;

import com.talletia._utillog.JOSLogger;
import com.talletia.snmp.WebServerSnmpAgent;

import java.util.ArrayList;
import java.util.List;

public class AlarmCommonQueue {
    
    /**
     * Starts true. It is read and written without the instance lock.
     */
    private  boolean systemStat = true;

	private List alarmlist = null;
	
	private List snmplist = new ArrayList();

	private static AlarmCommonQueue instance = null;

	static JOSLogger logger = JOSLogger.getLogger(AlarmCommonQueue.class);//日志

	private AlarmCommonQueue() {
		alarmlist = new ArrayList();
	}

	public static synchronized AlarmCommonQueue getInstance() {
		if (instance == null) {
			instance = new AlarmCommonQueue();
		}
		return instance;
	}
	
	/**
	 * Prints whether the agent is started before and after getInstance, then queues one
	 * '#'-separated SNMP message that ends with a millisecond timestamp.
	 */
	public static void main(String[] args) {
		System.out.println(WebServerSnmpAgent.isStart());
		com.talletia.snmp.WebServerSnmpAgent.getInstance();
		System.out.println(WebServerSnmpAgent.isStart());
		getInstance().putSnmpMessage("sendR01BrokenAlarm#R01 link[10,129] was broken!#"+String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * Returns the list itself, so a caller reading it is outside the lock that the put methods
	 * take.
	 */
	public List getAlarmList() {
		return alarmlist;
	}

	public List getSnmpList() {
		return snmplist;
	}
	
	public synchronized void putAlarmMessage(String alarmMessage) {
		// Example: with 20 entries, the 21st put removes index 0, logs it at warn level and
		// appends the new message, leaving 20 entries.
		if (alarmlist.size() >= 20) {
			String msg = (String) alarmlist.remove(0);
			logger.warn(msg);
			alarmlist.add(alarmMessage);
		} else {
			alarmlist.add(alarmMessage);
		}
	}
	
	public synchronized void putSnmpMessage(String alarmMessage) {
		if (snmplist.size() >= 20) {
			String msg = (String) snmplist.remove(0);
			logger.warn(msg);
			snmplist.add(alarmMessage);
		} else {
			snmplist.add(alarmMessage);
		}
	}
	
	
	

    public boolean isSystemStat() {
        return systemStat;
    }

    public void setSystemStat(boolean systemStat) {
        this.systemStat = systemStat;
    }
	
	
}
