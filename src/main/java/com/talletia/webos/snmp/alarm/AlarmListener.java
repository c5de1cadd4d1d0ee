/*
 * Callback that AlarmFilter calls with the trap's host and each alarm bean it builds.
 */
package com.talletia.webos.snmp.alarm;

public abstract interface AlarmListener {

    public abstract void receiveAlarmInfo(String host, AlarmItemBackBean bean);
}
