/*
 * State names that SysAlarm's per-metric status fields hold and compare against.
 */
package com.talletia.omm;

class status {
	static String alarm = "ALARM";
	static String prealarm = "PREALARM";
	static String normal = "NORMAL";
}
