/*
 * Pairs a scheduled task definition from the base bean with the absolute time, in milliseconds, at
 * which it is due.
 */
package com.talletia.task.time.data;

import com.talletia.task.BasicSchedulerBean;

/**
 * 时间表中的一项：任务定义及其运行时刻（毫秒）
 */
public class TimeSchedulerBean extends BasicSchedulerBean {
	private long timeMillis;

	public long getTimeMillis() {
		return timeMillis;
	}

	public void setTimeMillis(long timeMillis) {
		this.timeMillis = timeMillis;
	}
}
