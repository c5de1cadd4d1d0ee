/*
 * Holds the state of one R01 socket link: peer and local endpoints, who dialed, registration and
 * link status, the cached beat message, counters and the handler thread. SocketMonitor reads and
 * writes the public fields directly: it fills the endpoints after connect, caches the beat bytes,
 * raises sendBeatLimit and drops the node from SocketManager's list on a later pass once
 * linkStatus is not LINK_RUNNING.
 */
package com.talletia.webos.socketr01;

import java.net.Socket;

class SocketNode {

	// 发送BeatMessage时要求 linkStatus为0，且registerFlag == true，
	// 否则不发送BeatMessage
	public String localIPAddr = null;
	public int localPort = -1;

	/**
	 * Static, so a single local module, post and unit are shared by every node.
	 */
	public static int local_module = -1;
	public static int local_post = -1;
	public static int local_unit = -1;

	public String peerIPAddr = null;
	public int peerPort = -1;
	public int peerModule = -1;
	public int peerPost = -1;
	public int peerUnit = -1;

	// 是否由本端主动发起连接
	public boolean connectTo = false;

	public boolean registerFlag = false;

	/* 建立时的时间 */
	long startTime = System.currentTimeMillis();

	// 最后更新时间
	private long lastUpdTime = System.currentTimeMillis();

	public int readErrorLimit = 0;
	/**
	 * sendBeatLimit is raised after each successful beat and compared with
	 * Constants.MAX_NOREPONSE_NUM in SocketMonitor; info starts null, but sendBeatMessage writes
	 * through it for every running registered node, so it must be set by then.
	 */
	public int sendBeatLimit = 0;

	/*
	 * 统计数据
	 */
	public SocketStatInfo info = null;

	// 连接状态 0: 正常. 1: 等待关闭, 准备从socketList中删除
	public int linkStatus = Constants.LINK_NEW;

	// 连接对应的处理线程
	private ConnHandler connThd = null;

	/**
	 * Set by SocketMonitor after a successful connect and before SocketManager.startNode.
	 */
	private Socket thisSocket = null;

	// 心跳信息
	private byte[] checkMessage = null;

	@Override
	public String toString() {
		// checkMessage is appended as an array, which prints its identity text rather than its
		// bytes; info is expanded through SocketStatInfo.toString, or printed as null.
		StringBuffer sb = new StringBuffer();
		sb.append("localIPAddr[").append(localIPAddr).append("]").append(", ").append("localPort[").append(localPort)
				.append("]").append(", ").append("peerIpAddr[").append(peerIPAddr).append("]").append(", ")
				.append("peerPort[").append(peerPort).append("]").append(", ").append("peerModule[").append(peerModule)
				.append("]").append(", ").append("peerPost[").append(peerPost).append("]").append(", ")
				.append("peerUnit[").append(peerUnit).append("]").append(", ").append("connectTo[").append(connectTo)
				.append("]").append(", ").append("registerFlag[").append(registerFlag).append("]").append(", ")
				.append("lastUpdTime[").append(lastUpdTime).append("]").append(", ").append("readErrorLimit[")
				.append(readErrorLimit).append("]").append(", ").append("sendBeatLimit[").append(sendBeatLimit)
				.append("]").append(", ").append("linkStatus[").append(linkStatus).append("]").append(", ")
				.append("checkMessage[").append(checkMessage).append("]").append(", ").append("thisSocket[")
				.append(thisSocket).append("]").append(", ").append("connThd[").append(connThd).append("]").append(", ")
				.append("info[").append(info).append("]").append(".");

		return sb.toString();
	}

	public void setConnThd(ConnHandler connThd) {
		this.connThd = connThd;
	}

	public ConnHandler getConnThd() {
		return this.connThd;
	}

	public Socket getSocket() {
		return this.thisSocket;
	}

	public void setSocket(Socket aSocket) {
		this.thisSocket = aSocket;
	}

	public byte[] getCheckMessage() {
		return this.checkMessage;
	}

	public void setCheckMessage(byte[] checkMessage) {
		this.checkMessage = checkMessage;
	}

	public void setLastUpdTime() {
		// Stamps the current time; startTime keeps the creation time while this value moves.
		this.lastUpdTime = System.currentTimeMillis();
	}

	public long getLastUpdTime() {
		return this.lastUpdTime;
	}

}
