/*
 * Interface for raising an alarm and later restoring it, with severity levels 1 to 5 and 255 as
 * the default.
 */
package com.talletia.sapi.unmi;

public interface UnmiAlarmService {
	public final static int ALARMLEVEL_1 = 1;
	public final static int ALARMLEVEL_2 = 2;
	public final static int ALARMLEVEL_3 = 3;
	public final static int ALARMLEVEL_4 = 4;
	public final static int ALARMLEVEL_5_NOTIFY = 5;
	public final static int ALARMLEVEL_DEFAULT = 255;

    public void sendAlarm(int alarmCode, int severity, int locationNo, int productCode, String addInfo, boolean toBeRestored, String atrribution);
    /**
     * Takes no productCode or attribution, unlike sendAlarm.
     */
    public void sendRestore(int alarmCode, int severity, int locationNo, String addInfo);

}
