/*
 * Holds per-submission settings: charge number, service type, fee type and values, flags,
 * priority, expiry and schedule times, report flag, TP fields, coding, message type and a reserve
 * string. Every field except service_type and reserve starts with a default, so a bare new
 * SGIPSubmitConfig() already has values for the rest. Nothing here validates or encodes the
 * values. Getters and setters store and return them exactly as given.
 */
package com.talletia.jos.sms.protocol.sgip.message;

public class SGIPSubmitConfig {
	/**
	 * Defaults to a string of zeros; the setter replaces it with any string, including null.
	 */
	private String charge_number = "000000000000000000000";
	/**
	 * No default: stays null unless set through the setter or the full constructor.
	 */
	private String service_type ;
	/**
	 * The byte fields default to 0, except report_flag and message_coding, which start non-zero
	 * below.
	 */
	private byte fee_type = (byte)0;
	/**
	 * Fee amounts are kept as strings, and both this and given_value start as "0".
	 */
	private String fee_value = "0";
	private String given_value = "0";
	private byte agent_flag = (byte)0;
	private byte morelateto_MT_flag = (byte)0;
	private byte priority = (byte)0;
	/**
	 * Defaults to 30; no unit or range is enforced anywhere in this class.
	 */
	private int expire_time = 30;//短信息发送有效时间
	private int schedule_time = 0;//短信息定时发送时间
	private byte report_flag = (byte)2;//提交报告标志
	private byte tp_pid = (byte)0;
	private byte tp_udhi = (byte)0;
	private byte message_coding = (byte)15;//短信息编码格式
	private byte message_type = (byte)0;
	/**
	 * Like service_type, starts null.
	 */
	private String reserve ;
	/**
	 * Keeps every declared default, so only service_type and reserve are null afterwards.
	 */
	public SGIPSubmitConfig() {
	}
	/**
	 * Overwrites every default, including those for charge_number and the fee strings, so any
	 * argument passed as null stays null.
	 */
	public SGIPSubmitConfig(String charge_number, String service_type,
			byte fee_type, String fee_value, String given_value,
			byte agent_flag, byte morelateto_MT_flag, byte priority,
			int expire_time, int schedule_time, byte report_flag, byte tp_pid,
			byte tp_udhi, byte message_coding, byte message_type,
			String reserve) {
		this.charge_number = charge_number;
		this.service_type = service_type;
		this.fee_type = fee_type;
		this.fee_value = fee_value;
		this.given_value = given_value;
		this.agent_flag = agent_flag;
		this.morelateto_MT_flag = morelateto_MT_flag;
		this.priority = priority;
		this.expire_time = expire_time;
		this.schedule_time = schedule_time;
		this.report_flag = report_flag;
		this.tp_pid = tp_pid;
		this.tp_udhi = tp_udhi;
		this.message_coding = message_coding;
		this.message_type = message_type;
		this.reserve = reserve;
	}
	public String getService_type() {
		return service_type;
	}
	/**
	 * None of the setters here check their input, unlike the numeric setters in SGIPConfig.
	 */
	public void setService_type(String service_type) {
		this.service_type = service_type;
	}
	public byte getFee_type() {
		return fee_type;
	}
	public void setFee_type(byte fee_type) {
		this.fee_type = fee_type;
	}
	public String getFee_value() {
		return fee_value;
	}
	public void setFee_value(String fee_value) {
		this.fee_value = fee_value;
	}
	public String getGiven_value() {
		return given_value;
	}
	public void setGiven_value(String given_value) {
		this.given_value = given_value;
	}
	public byte getAgent_flag() {
		return agent_flag;
	}
	public void setAgent_flag(byte agent_flag) {
		this.agent_flag = agent_flag;
	}
	public byte getMorelateto_MT_flag() {
		return morelateto_MT_flag;
	}
	public void setMorelateto_MT_flag(byte morelateto_MT_flag) {
		this.morelateto_MT_flag = morelateto_MT_flag;
	}
	public byte getPriority() {
		return priority;
	}
	public void setPriority(byte priority) {
		this.priority = priority;
	}
	public int getExpire_time() {
		return expire_time;
	}
	/**
	 * Zero or negative values are stored unchanged.
	 */
	public void setExpire_time(int expire_time) {
		this.expire_time = expire_time;
	}
	public int getSchedule_time() {
		return schedule_time;
	}
	public void setSchedule_time(int schedule_time) {
		this.schedule_time = schedule_time;
	}
	public byte getReport_flag() {
		return report_flag;
	}
	public void setReport_flag(byte report_flag) {
		this.report_flag = report_flag;
	}
	public byte getTp_pid() {
		return tp_pid;
	}
	public void setTp_pid(byte tp_pid) {
		this.tp_pid = tp_pid;
	}
	public byte getTp_udhi() {
		return tp_udhi;
	}
	public void setTp_udhi(byte tp_udhi) {
		this.tp_udhi = tp_udhi;
	}
	public byte getMessage_type() {
		return message_type;
	}
	public void setMessage_type(byte message_type) {
		this.message_type = message_type;
	}
	public String getCharge_number() {
		return charge_number;
	}
	public void setCharge_number(String charge_number) {
		this.charge_number = charge_number;
	}
	public byte getMessage_coding() {
		return message_coding;
	}
	public void setMessage_coding(byte message_coding) {
		this.message_coding = message_coding;
	}
	public String getReserve() {
		return reserve;
	}
	public void setReserve(String reserve) {
		this.reserve = reserve;
	}
	/**
	 * Prints all sixteen fields in declaration order, with bytes shown as signed decimal numbers.
	 */
	@Override
	public String toString() {
		return "SGIPSubmitConfig [charge_number=" + charge_number
				+ ", service_type=" + service_type + ", fee_type=" + fee_type
				+ ", fee_value=" + fee_value + ", given_value=" + given_value
				+ ", agent_flag=" + agent_flag + ", morelateto_MT_flag="
				+ morelateto_MT_flag + ", priority=" + priority
				+ ", expire_time=" + expire_time + ", schedule_time="
				+ schedule_time + ", report_flag=" + report_flag + ", tp_pid="
				+ tp_pid + ", tp_udhi=" + tp_udhi + ", message_coding="
				+ message_coding + ", message_type=" + message_type
				+ ", reserve=" + reserve + "]";
	}
	
	
}
