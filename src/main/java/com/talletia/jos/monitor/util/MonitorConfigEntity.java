/*
 * Holds one module's monitor settings as ConfigUtil fills them in: whether the module is active,
 * its sample cycle, how many days its sample files are kept, and its alarm events. These field
 * defaults remain only for an inactive module, since ConfigUtil sets the cycle and keep time for
 * active ones.
 */
package com.talletia.jos.monitor.util;

import java.util.ArrayList;
import java.util.List;

public class MonitorConfigEntity {
	//模块是否激活标识码
	private boolean active = false;
	//模块采样周期
	private long samplecycle = 20 ;
	//模块采样文件保留天数
	private int samplekeeptime = 3;
	//模块告警信息列表
	private List<AlarmEvent> list = new ArrayList<AlarmEvent>();
	
	
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public int getSamplekeeptime() {
		return samplekeeptime;
	}
	public void setSamplekeeptime(int samplekeeptime) {
		this.samplekeeptime = samplekeeptime;
	}
	public long getSamplecycle() {
		return samplecycle;
	}
	public void setSamplecycle(long samplecycle) {
		this.samplecycle = samplecycle;
	}
	/**
	 * Returns the live list, which ConfigUtil appends events to directly.
	 */
	public List<AlarmEvent> getList() {
		return list;
	}
	public void setList(List<AlarmEvent> list) {
		this.list = list;
	}
	
	
}
