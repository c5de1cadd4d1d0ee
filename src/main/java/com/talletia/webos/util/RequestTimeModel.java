/*
 * Mutable tally: the setters replace values and the add methods accumulate, so addCount(1) twice
 * after setCount(0) gives 2. startTime has a setter but no getter.
 */
package com.talletia.webos.util;

/**
 * 一个页面在统计周期内的请求次数与总耗时(毫秒)
 */
public class RequestTimeModel {
	private long requestTime;
	private int count;
	private long startTime;

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void addCount(int count) {
		this.count += count;
	}

	public void addRequestTime(long requestTime) {
		this.requestTime += requestTime;
	}

	public long getRequestTime() {
		return requestTime;
	}

	public int getCount() {
		return count;
	}
}
