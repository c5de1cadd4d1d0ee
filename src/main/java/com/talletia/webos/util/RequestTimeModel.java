package com.talletia.webos.util;

/**
 * Request time of one URL for StatReqPageTime: the summed time, the number of requests and the
 * time the first of them started.
 */
public class RequestTimeModel {
	private long requestTime;

	private int count;

	private long startTime;

	public long getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	public void addRequestTime(long requestTime) {
		this.requestTime += requestTime;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void addCount(int count) {
		this.count += count;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
