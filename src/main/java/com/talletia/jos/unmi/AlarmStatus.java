/*
 * Package-level status strings; GeneralAlarmImpl starts its system-check status fields at normal.
 */
package com.talletia.jos.unmi;

public class AlarmStatus{
	static String alarm = "ALARM";
	static String prealarm = "PREALARM";
	static String normal = "NORMAL";
}
