/*
 * Holds the settings a CMPP 3.0 client needs: server address and port, the login identifiers and
 * password, and the heartbeat, message-retry and clear timing values. checkMessage reports whether
 * the connect fields are present and the port is in range; it does not look at the timing values.
 * The port setter and most timing setters ignore a negative argument and keep the old value, while
 * setClear_interval stores anything. The constructors assign fields directly, so none of those
 * setter guards apply to values passed in through a constructor.
 */
package com.talletia.jos.sms.protocol.cmpp30.message;

public class CMPP30Config {
	
	private String nation_code;
	
	private String server_ip;
	
	private int server_port;

	private String icpid;

	private String pwd;
	
	private String spid;
	
	private int heartbeat_interval;

	private int heartbeat_timeout;
	
	private int heartbeat_retrytimes;

	private int message_timeout;

	private int message_retrytimes;

	private int clear_interval;
	
	/**
	 * Leaves every string null and every number 0, so checkMessage returns false until server_ip,
	 * icpid, pwd and spid are set.
	 */
	public CMPP30Config() {}

	/**
	 * Sets only the connect fields; nation_code stays null and every timing value stays 0.
	 */
	public CMPP30Config(String server_ip, int server_port, String icpid, String pwd, String spid) {
		this.server_ip = server_ip;
		this.server_port = server_port;
		this.icpid = icpid;
		this.pwd = pwd;
		this.spid = spid;
	}

	public CMPP30Config(String nation_code, String server_ip, int server_port, String icpid, String pwd, 
			String spid, int heartbeat_interval, int heartbeat_timeout, int heartbeat_retrytimes,
			int message_timeout, int message_retrytimes, int clear_interval) {
		this.nation_code = nation_code;
		this.server_ip = server_ip;
		this.server_port = server_port;
		this.icpid = icpid;
		this.pwd = pwd;
		this.spid = spid;
		this.heartbeat_interval = heartbeat_interval;
		this.heartbeat_timeout = heartbeat_timeout;
		this.heartbeat_retrytimes = heartbeat_retrytimes;
		this.message_timeout = message_timeout;
		this.message_retrytimes = message_retrytimes;
		this.clear_interval = clear_interval;
	}

	/**
	 * Returns true only when server_ip, icpid, pwd and spid are all non-blank and the port lies in
	 * 0..65535. For example, port 70000 or a pwd of three spaces gives false.
	 */
	public boolean checkMessage() {
		if (checkStr(server_ip) == true || server_port < 0 || server_port > 65535 || checkStr(icpid) == true || checkStr(pwd) == true || checkStr(spid) == true) {
			return false;
		} 
		return true;
	}
	
	// true when the value is null or blank
	private boolean checkStr(String msg) {
		if (msg == null || msg.trim().length() == 0) {
			return true;
		}
		return false;	
	}
	
	public String getNation_code() {
		return nation_code;
	}

	public void setNation_code(String nation_code) {
		this.nation_code = nation_code;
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
	 * A negative port is dropped and the old value kept, but a value above 65535 is stored and is
	 * only caught later by checkMessage.
	 */
	public void setServer_port(int server_port) {
		if (server_port < 0) {
			return;
		}
		this.server_port = server_port;
	}
	
	public String getIcpid() {
		return icpid;
	}

	public void setIcpid(String icpid) {
		this.icpid = icpid;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getSpid() {
		return spid;
	}

	public void setSpid(String spid) {
		this.spid = spid;
	}

	public int getHeartbeat_interval() {
		return heartbeat_interval;
	}

	/**
	 * The same guard, ignoring negatives, is repeated in the other heartbeat and message setters
	 * below.
	 */
	public void setHeartbeat_interval(int heartbeat_interval) {
		if (heartbeat_interval < 0) {
			return;
		}
		this.heartbeat_interval = heartbeat_interval;
	}

	public int getHeartbeat_timeout() {
		return heartbeat_timeout;
	}

	public void setHeartbeat_timeout(int heartbeat_timeout) {
		if (heartbeat_timeout < 0) {
			return;
		}
		this.heartbeat_timeout = heartbeat_timeout;
	}

	public int getHeartbeat_retrytimes() {
		return heartbeat_retrytimes;
	}

	public void setHeartbeat_retrytimes(int heartbeat_retrytimes) {
		if (heartbeat_retrytimes < 0) {
			return;
		}
		this.heartbeat_retrytimes = heartbeat_retrytimes;
	}

	public int getMessage_timeout() {
		return message_timeout;
	}

	public void setMessage_timeout(int message_timeout) {
		if (message_timeout < 0) {
			return;
		}
		this.message_timeout = message_timeout;
	}

	public int getMessage_retrytimes() {
		return message_retrytimes;
	}

	public void setMessage_retrytimes(int message_retrytimes) {
		if (message_retrytimes < 0) {
			return;
		}
		this.message_retrytimes = message_retrytimes;
	}

	public int getClear_interval() {
		return clear_interval;
	}

	/**
	 * Unlike the other timing setters, this one stores negative values as given.
	 */
	public void setClear_interval(int clear_interval) {
		this.clear_interval = clear_interval;
	}

	@Override
	public String toString() {
		return "CMPP30Config [nation_code=" + nation_code + ", server_ip="
				+ server_ip + ", server_port=" + server_port + ", icpid="
				+ icpid + ", pwd=" + pwd + ", spid=" + spid
				+ ", heartbeat_interval=" + heartbeat_interval
				+ ", heartbeat_timeout=" + heartbeat_timeout
				+ ", heartbeat_retrytimes=" + heartbeat_retrytimes
				+ ", message_timeout=" + message_timeout
				+ ", message_retrytimes=" + message_retrytimes
				+ ", clear_interval=" + clear_interval + "]";
	}

}
