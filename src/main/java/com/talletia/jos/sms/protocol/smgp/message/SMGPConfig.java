/*
 * Holds the connection settings for an SMGP session: server address, login credentials, heartbeat
 * and per-message retry timings, and optional sliding-window flow control. Constructors fill
 * either the login fields alone or the login fields plus the timings. Each shorter form delegates
 * to a longer one with slidingWindowSize 0 and sendmessage_interval -1. checkMessage validates
 * only the login fields, and some setters silently ignore negative values while others accept
 * anything.
 */
package com.talletia.jos.sms.protocol.smgp.message;

public class SMGPConfig {

	private String server_ip;
	private int server_port;
	private String client_id;
	private String password;
	private int login_mode;
	private int client_version;
	/**
	 * The shorter constructors set this to 0, so flow control is off unless a caller passes a
	 * positive value.
	 */
	private int slidingWindowSize;
	// 流量控制启用时使用，发送消息的时间间隔
	private int sendmessage_interval;
	// 秒
	private int heartbeat_interval;
	private int heartbeat_timeout;
	private int heartbeat_retrytimes;
	// 毫秒
	private int message_timeout;
	private int message_retrytimes;
	// 秒
	private int clear_interval;

	/**
	 * Leaves every numeric field at 0 and every string null, so checkMessage returns false until
	 * server_ip, client_id and password are set.
	 */
	public SMGPConfig() {
	}

	public SMGPConfig(String server_ip, int server_port, String client_id,
			String password, int login_mode, int client_version) {
		// With this constructor the heartbeat, timeout, retry and clear settings stay 0.
		this(server_ip, server_port, client_id, password, login_mode,
				client_version, 0, -1);
	}

	/**
	 * 
	 * @param server_ip
	 * @param server_port
	 * @param client_id
	 * @param password
	 * @param login_mode
	 * @param client_version
	 * @param slidingWindowSize
	 *            大于0表示启用，且表示多少数量窗口； 用于流量控制，表示消息滑动窗口大小。
	 * @param sendmessage_interval
	 */
	public SMGPConfig(String server_ip, int server_port, String client_id,
			String password, int login_mode, int client_version,
			int slidingWindowSize, int sendmessage_interval) {
		this.server_ip = server_ip;
		this.server_port = server_port;
		this.client_id = client_id;
		this.password = password;
		this.login_mode = login_mode;
		this.client_version = client_version;
		this.slidingWindowSize = slidingWindowSize;
		this.sendmessage_interval = sendmessage_interval;
	}

	public SMGPConfig(String server_ip, int server_port, String client_id,
			String password, int login_mode, int client_version,
			int heartbeat_interval, int heartbeat_timeout,
			int heartbeat_retrytimes, int message_timeout,
			int message_retrytimes, int clear_interval) {
		// Turns flow control off by passing slidingWindowSize 0 and sendmessage_interval -1.
		this(server_ip, server_port, client_id, password, login_mode,
				client_version, heartbeat_interval, heartbeat_timeout,
				heartbeat_retrytimes, message_timeout, message_retrytimes,
				clear_interval, 0, -1);
	}

	public SMGPConfig(String server_ip, int server_port, String client_id,
			String password, int login_mode, int client_version,
			int heartbeat_interval, int heartbeat_timeout,
			int heartbeat_retrytimes, int message_timeout,
			int message_retrytimes, int clear_interval, int slidingWindowSize,
			int sendmessage_interval) {
		this.server_ip = server_ip;
		this.server_port = server_port;
		this.client_id = client_id;
		this.password = password;
		this.login_mode = login_mode;
		this.client_version = client_version;
		this.heartbeat_interval = heartbeat_interval;
		this.heartbeat_timeout = heartbeat_timeout;
		this.heartbeat_retrytimes = heartbeat_retrytimes;
		this.message_timeout = message_timeout;
		this.message_retrytimes = message_retrytimes;
		this.clear_interval = clear_interval;
		this.slidingWindowSize = slidingWindowSize;
		this.sendmessage_interval = sendmessage_interval;
	}

	/**
	 * Returns true only when server_ip, client_id and password each hold a non-blank string,
	 * server_port lies in 0..65535, and login_mode and client_version each lie in 0..255. For
	 * example, port 70000 or login_mode 256 gives false. Timing and flow-control fields are not
	 * checked.
	 */
	public boolean checkMessage() {
		if (checkStr(this.server_ip) || this.server_port < 0
				|| this.server_port > 65535 || checkStr(this.client_id)
				|| checkStr(this.password) || this.login_mode < 0
				|| this.login_mode > 255 || this.client_version < 0
				|| this.client_version > 255) {
			return false;
		}
		return true;
	}

	// 字符串为空或只含空白时返回true
	private boolean checkStr(String msg) {
		if (msg == null || msg.trim().length() == 0)
			return true;
		return false;
	}

	public String getServer_ip() {
		return server_ip;
	}

	public void setServer_ip(String server_ip) {
		this.server_ip = server_ip;
	}

	public int getServer_port() {
		return server_port;
	}

	/**
	 * A negative port is dropped without error and the old value stays. Values above 65535 are
	 * stored and rejected only later by checkMessage.
	 */
	public void setServer_port(int server_port) {
		if (server_port < 0)
			return;
		this.server_port = server_port;
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getLogin_mode() {
		return login_mode;
	}

	/**
	 * Stores any int; the 0..255 range is enforced only by checkMessage.
	 */
	public void setLogin_mode(int login_mode) {
		this.login_mode = login_mode;
	}

	public int getClient_version() {
		return client_version;
	}

	public void setClient_version(int client_version) {
		this.client_version = client_version;
	}

	public int getHeartbeat_interval() {
		return heartbeat_interval;
	}

	/**
	 * Like the other heartbeat and message setters, this ignores negative input and keeps the
	 * previous value.
	 */
	public void setHeartbeat_interval(int heartbeat_interval) {
		if (heartbeat_interval < 0)
			return;
		this.heartbeat_interval = heartbeat_interval;
	}

	public int getHeartbeat_timeout() {
		return heartbeat_timeout;
	}

	public void setHeartbeat_timeout(int heartbeat_timeout) {
		if (heartbeat_timeout < 0)
			return;
		this.heartbeat_timeout = heartbeat_timeout;
	}

	public int getHeartbeat_retrytimes() {
		return heartbeat_retrytimes;
	}

	public void setHeartbeat_retrytimes(int heartbeat_retrytimes) {
		if (heartbeat_retrytimes < 0)
			return;
		this.heartbeat_retrytimes = heartbeat_retrytimes;
	}

	public int getMessage_timeout() {
		return message_timeout;
	}

	public void setMessage_timeout(int message_timeout) {
		if (message_timeout < 0)
			return;
		this.message_timeout = message_timeout;
	}

	public int getMessage_retrytimes() {
		return message_retrytimes;
	}

	public void setMessage_retrytimes(int message_retrytimes) {
		if (message_retrytimes < 0)
			return;
		this.message_retrytimes = message_retrytimes;
	}

	public int getClear_interval() {
		return clear_interval;
	}

	/**
	 * Unlike the timing setters above, this accepts negative values, as do the remaining setters
	 * below.
	 */
	public void setClear_interval(int clear_interval) {
		this.clear_interval = clear_interval;
	}

	public int getSlidingWindowSize() {
		return slidingWindowSize;
	}

	public void setSlidingWindowSize(int slidingWindowSize) {
		this.slidingWindowSize = slidingWindowSize;
	}

	public int getSendmessage_interval() {
		return sendmessage_interval;
	}

	public void setSendmessage_interval(int sendmessage_interval) {
		this.sendmessage_interval = sendmessage_interval;
	}

	@Override
	public String toString() {
		return "SMGPConfig [server_ip=" + server_ip + ", server_port="
				+ server_port + ", client_id=" + client_id + ", password="
				+ password + ", login_mode=" + login_mode
				+ ", client_version=" + client_version + ", slidingWindowSize="
				+ slidingWindowSize + ", heartbeat_interval="
				+ heartbeat_interval + ", sendmessage_interval="
				+ sendmessage_interval + ", heartbeat_timeout="
				+ heartbeat_timeout + ", heartbeat_retrytimes="
				+ heartbeat_retrytimes + ", message_timeout=" + message_timeout
				+ ", message_retrytimes=" + message_retrytimes
				+ ", clear_interval=" + clear_interval + "]";
	}
}
