/*
 * Per-node traffic counters kept in SocketNode.info and printed inside the node's log text;
 * SocketMonitor raises the beat send counters, and all are plain fields updated without locking.
 */
package com.talletia.webos.socketr01;

class SocketStatInfo {
	public long sendAppCntSuccess = 0;
	public long sendAppCntFailed = 0;
	public long sendBeatCntSuccess = 0;
	public long sendBeatCntFailed = 0;
	public long receiveAppCntSuccess = 0;
	public long receiveBeatCntSuccess = 0;
	public long receiveCntFailed = 0;
	public int disConnectCnt = 0;

	/**
	 * Builds one comma-separated line ending in a period, as it appears within
	 * SocketNode.toString.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("sendAppCntSuccess=").append(sendAppCntSuccess).append(",").append("sendAppCntFailed=")
				.append(sendAppCntFailed).append(",").append("sendBeatCntSuccess=").append(sendBeatCntSuccess)
				.append(",").append("sendBeatCntFailed=").append(sendBeatCntFailed).append(",")
				.append("receiveAppCntSuccess=").append(receiveAppCntSuccess).append(",")
				.append("receiveBeatCntSuccess=").append(receiveBeatCntSuccess).append(",")
				.append("receiveCntFailed=").append(receiveCntFailed).append(",").append("disConnectCnt=")
				.append(disConnectCnt).append(".");

		return sb.toString();
	}
}
