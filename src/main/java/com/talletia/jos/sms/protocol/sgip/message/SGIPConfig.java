/*
 * Holds what a client needs to reach and log in to an SGIP peer: address, port, login name and
 * password, source number, corp id and node id. It also holds the resend timeout, the pause
 * between resends, the retry limit and the cleanup period. Values come in through a constructor or
 * the setters, and checkMessage then reports whether the connection fields are usable. The setters
 * for port, node id and the three resend values drop negative input and keep the previous value.
 * clear_interval and the string setters accept anything.
 */
package com.talletia.jos.sms.protocol.sgip.message;

public class SGIPConfig {
	private String server_ip;
	private int server_port;
	private String login_name;
	private String login_pwd;
	private String src_number;
	private String corp_id;
	private int node_id;// 节点标识
	private int message_timeout ;//短信息重发超时时间
	private int message_interval ;//短信息重发之间暂停时间
	private int message_retrytimes ;//短信息重发最大尝试次数
	private int clear_interval;//未收到响应消息缓存清理周期
	/**
	 * Leaves every string null and every number 0, so checkMessage returns false until the
	 * connection fields are set.
	 */
	public SGIPConfig() {
	}
	/**
	 * Sets only the connection fields, so message_timeout, message_interval, message_retrytimes
	 * and clear_interval stay 0; unlike the setters, it stores negative numbers as given.
	 */
	public SGIPConfig(String server_ip, int server_port, String login_name,
			String login_pwd, String src_number, String corp_id, int node_id) {
		this.server_ip = server_ip;
		this.server_port = server_port;
		this.login_name = login_name;
		this.login_pwd = login_pwd;
		this.src_number = src_number;
		this.corp_id = corp_id;
		this.node_id = node_id;
	}
	/**
	 * Stores all eleven values as given, without the negative-value filtering the setters apply.
	 */
	public SGIPConfig(String server_ip, int server_port, String login_name,
			String login_pwd, String src_number, String corp_id, int node_id,
			int message_timeout, int message_interval, int message_retrytimes,int clear_interval) {
		this.server_ip = server_ip;
		this.server_port = server_port;
		this.login_name = login_name;
		this.login_pwd = login_pwd;
		this.src_number = src_number;
		this.corp_id = corp_id;
		this.node_id = node_id;
		this.message_timeout = message_timeout;
		this.message_interval = message_interval;
		this.message_retrytimes = message_retrytimes;
		this.clear_interval = clear_interval;
	}
	/**
	 * 检查config中是否存在有未赋值属性
	 * @return true:config中所有属性均有效    false：config中不是所有属性均有效
	 */
	public boolean checkMessage(){
		// Fails on the first null or blank string, a port outside 0..65535 or a negative node id.
		// For example, port 8801, node_id 3 and non-blank strings pass, but a login_pwd of three
		// spaces fails. The four resend and cleanup values are never looked at.
		if(checkStr(server_ip)||server_port<0||server_port>65535||checkStr(login_name)||
				checkStr(login_pwd)||checkStr(src_number)||checkStr(corp_id)||node_id<0){			
			return false;
		}		
		return true;
	}
	// 字符串为null或空白时返回true
	private boolean checkStr(String msg){
		// trim() makes a whitespace-only string count as empty, so "   " is treated the same as
		// null.
		if(msg!=null&&msg.trim().length() != 0){
			return false;
		}
		return true;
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
	public void setServer_port(int server_port) {
		// A negative port is ignored and the old one kept; 70000 is stored here and only caught
		// later by checkMessage.
		if(server_port<0){
			return ;
		}
		this.server_port = server_port;
	}
	public String getLogin_name() {
		return login_name;
	}
	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}
	public String getLogin_pwd() {
		return login_pwd;
	}
	public void setLogin_pwd(String login_pwd) {
		this.login_pwd = login_pwd;
	}
	public String getSrc_number() {
		return src_number;
	}
	public void setSrc_number(String src_number) {
		this.src_number = src_number;
	}
	public String getCorp_id() {
		return corp_id;
	}
	public void setCorp_id(String corp_id) {
		this.corp_id = corp_id;
	}
	public int getMessage_timeout() {
		return message_timeout;
	}
	public void setMessage_timeout(int message_timeout) {
		// Same rule as the port: negative input is silently dropped and the old value stays.
		if(message_timeout<0){
			return ;
		}
		this.message_timeout = message_timeout;
	}
	public int getMessage_interval() {
		return message_interval;
	}
	public void setMessage_interval(int message_interval) {
		if(message_interval<0){
			return ;
		}
		this.message_interval = message_interval;
	}
	public int getMessage_retrytimes() {
		return message_retrytimes;
	}
	public void setMessage_retrytimes(int message_retrytimes) {
		if(message_retrytimes<0){
			return ;
		}
		this.message_retrytimes = message_retrytimes;
	}
	public int getNode_id() {
		return node_id;
	}
	public void setNode_id(int node_id) {
		// A negative node id is dropped here, which keeps the node_id<0 branch of checkMessage
		// from firing after a setter call.
		if(node_id<0){
			return ;
		}
		this.node_id = node_id;
	}
	public int getClear_interval() {
		return clear_interval;
	}
	public void setClear_interval(int clear_interval) {
		// No negative check here, unlike the other numeric setters.
		this.clear_interval = clear_interval;
	}	
	
	@Override
	public String toString() {
		return "SGIPConfig [server_ip=" + server_ip + ", server_port="
				+ server_port + ", login_name=" + login_name + ", login_pwd="
				+ login_pwd + ", src_number=" + src_number + ", corp_id="
				+ corp_id + ", node_id=" + node_id + ", message_timeout="
				+ message_timeout + ", message_interval=" + message_interval
				+ ", message_retrytimes=" + message_retrytimes
				+ ", clear_interval=" + clear_interval + "]";
	}
	
	
}
