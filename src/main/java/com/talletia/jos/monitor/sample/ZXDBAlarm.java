/*
 * Runs one alarm event for a ZXDBSample: while isStart is true it sleeps cycle seconds, then calls
 * warning(eventId); exceptions are printed and the loop goes on.
 */
package com.talletia.jos.monitor.sample;

class ZXDBAlarm implements Runnable {
	private ZXDBSample zxdbSample = null;
	private long cycle = 0; // 采集周期
	private String eventId = ""; // 告警名称
	
	public ZXDBAlarm(ZXDBSample zxdbSample, long cycle, String eventId) {
		this.zxdbSample = zxdbSample;
		this.cycle = cycle;
		this.eventId = eventId;
	}
	
	public void run() {
		while (zxdbSample.isStart) {
			try {
				Thread.sleep(this.cycle * 1000);
				this.zxdbSample.warning(eventId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
