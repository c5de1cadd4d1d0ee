/*
 * Wraps one received trap as a thread-pool task. process hands the host and trap data to the given
 * TrapInformation and logs any exception instead of letting it escape.
 */
package com.talletia.webos.snmp.alarm;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.sapi.threadpool.WebOsTask;
import com.talletia.webos.snmp.trap.TrapInformation;

import java.util.Properties;

public class AlarmNotifyTask implements WebOsTask {

    static JOSLogger log = JOSLogger.getLogger(AlarmNotifyTask.class);
    private static int msgCount = 0;
    private TrapInformation trapInfo;
    private String host;
    private Properties trapData;

    @Override
    public String getTaskName() {
        return "AlarmNotifyTask";
    }

    /**
     * Each call returns the next number from a counter shared by all tasks, so the id changes
     * between calls. Once Integer.MAX_VALUE has been returned, the counter overflows to a negative
     * value and the next call restarts at 0.
     */
    @Override
    public int getTaskId() {
        synchronized (AlarmNotifyTask.class) {
            if (msgCount < 0) {
                msgCount = 0;
            }
            return msgCount++;
        }
    }

    public AlarmNotifyTask(TrapInformation trapInfo, String host, Properties trapData) {
        this.trapInfo = trapInfo;
        this.host = host;
        this.trapData = trapData;
    }

    @Override
    public void process() throws Exception {
        try {
            trapInfo.receiveTrapInfo(host, trapData);
        } catch (Exception ex) {
            log.error("AlarmNotifyTask run error", ex);
        }
    }
}
