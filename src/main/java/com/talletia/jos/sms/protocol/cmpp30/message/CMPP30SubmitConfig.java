/*
 * Carries the per-message settings for a submit: the packet total and number, the delivery-report
 * flag, level, service and fee fields, the format, source, valid and at times, the source id, the
 * destination terminal type and the link id. Every setter stores its argument unchanged, with no
 * range or null check, and the full constructor copies all nineteen values the same way. Nothing
 * in this class encodes the values to bytes. Any checking of them has to happen where a submit
 * message is built from this config.
 */
package com.talletia.jos.sms.protocol.cmpp30.message;

public class CMPP30SubmitConfig {
	
	/**
	 * Starts at 1, as pk_number does, so a default config describes packet 1 of 1.
	 */
	private byte pk_total = 1;
	
	private byte pk_number = 1;
	
	private byte registered_delivery; // 默认为0
	
	private byte msg_level;
	
	private String service_id; // 默认为空
	
	private byte fee_usertype;
	
	private String fee_terminal_Id; // 默认为空.计费用户号码
	
	private byte fee_terminal_type;
	
	private byte tp_pid;
	
	private byte tp_udhi;
	
	private byte msg_fmt;
	
	private String msg_src; // 默认为空
	
	private String fee_type;
	
	private String fee_code; // 默认为空
	
	/**
	 * Held as an int here, whereas the submit message built in Demo is given Date values for both
	 * valid and at times.
	 */
	private int valid_time; // 默认为 0
	
	private int at_time; // 默认为  0
	
	private String src_id; // 默认为空
	
	private byte dest_terminal_type; // 默认值是0
	
	
	private String link_id; // 默认为空

	/**
	 * Keeps the defaults: 1 for both packet counters, 0 for every other numeric field and null for
	 * every string.
	 */
	public CMPP30SubmitConfig() {}

	/**
	 * Takes the values in field order and assigns them without checks, so a pk_number larger than
	 * pk_total, or a null string, is stored exactly as passed.
	 */
	public CMPP30SubmitConfig(byte pk_total, byte pk_number, byte registered_delivery, byte msg_level, String service_id, byte fee_usertype, String fee_terminal_Id, byte fee_terminal_type, 
			byte tp_pid, byte tp_udhi, byte msg_fmt, String msg_src, String fee_type,String fee_code, int valid_time,  int at_time, String src_id, byte dest_terminal_type, String link_id) {
		this.pk_total = pk_total;
		this.pk_number = pk_number;
		this.registered_delivery = registered_delivery;
		this.msg_level = msg_level;
		this.service_id = service_id;
		this.fee_usertype = fee_usertype;
		this.fee_terminal_Id = fee_terminal_Id;
		this.fee_terminal_type = fee_terminal_type;
		this.tp_pid = tp_pid;
		this.tp_udhi = tp_udhi;
		this.msg_fmt = msg_fmt;
		this.msg_src = msg_src;
		this.fee_type = fee_type;
		this.fee_code = fee_code;
		this.valid_time = valid_time;
		this.at_time = at_time;
		this.src_id = src_id;
		this.dest_terminal_type = dest_terminal_type;
		this.link_id = link_id;
	}

	public byte getPk_total() {
		return pk_total;
	}

	/**
	 * Byte fields hold -128 to 127, so a caller casting an int such as 200 to byte stores -56
	 * here. The same holds for every byte setter in this class.
	 */
	public void setPk_total(byte pk_total) {
		this.pk_total = pk_total;
	}

	public byte getPk_number() {
		return pk_number;
	}

	public void setPk_number(byte pk_number) {
		this.pk_number = pk_number;
	}

	public byte getRegistered_delivery() {
		return registered_delivery;
	}

	public void setRegistered_delivery(byte registered_delivery) {
		this.registered_delivery = registered_delivery;
	}

	public byte getMsg_level() {
		return msg_level;
	}

	public void setMsg_level(byte msg_level) {
		this.msg_level = msg_level;
	}

	public String getService_id() {
		return service_id;
	}

	/**
	 * Null is accepted here and by every other string setter.
	 */
	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public byte getFee_usertype() {
		return fee_usertype;
	}

	public void setFee_usertype(byte fee_usertype) {
		this.fee_usertype = fee_usertype;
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

	public String getMsg_src() {
		return msg_src;
	}

	public void setMsg_src(String msg_src) {
		this.msg_src = msg_src;
	}

	public String getFee_type() {
		return fee_type;
	}

	public void setFee_type(String fee_type) {
		this.fee_type = fee_type;
	}

	public String getFee_code() {
		return fee_code;
	}

	public void setFee_code(String fee_code) {
		this.fee_code = fee_code;
	}

	public int getValid_time() {
		return valid_time;
	}

	public void setValid_time(int valid_time) {
		this.valid_time = valid_time;
	}

	public int getAt_time() {
		return at_time;
	}

	public void setAt_time(int at_time) {
		this.at_time = at_time;
	}

	public String getSrc_id() {
		return src_id;
	}

	public void setSrc_id(String src_id) {
		this.src_id = src_id;
	}

	public String getFee_terminal_Id() {
		return fee_terminal_Id;
	}

	public void setFee_terminal_Id(String fee_terminal_Id) {
		this.fee_terminal_Id = fee_terminal_Id;
	}
	
	public byte getFee_terminal_type() {
		return fee_terminal_type;
	}

	public void setFee_terminal_type(byte fee_terminal_type) {
		this.fee_terminal_type = fee_terminal_type;
	}
	
	public byte getMsg_fmt() {
		return msg_fmt;
	}
	
	public void setMsg_fmt(byte msg_fmt) {
		this.msg_fmt = msg_fmt;
	}

	public byte getDest_terminal_type() {
		return dest_terminal_type;
	}

	public void setDest_terminal_type(byte dest_terminal_type) {
		this.dest_terminal_type = dest_terminal_type;
	}

	public String getLink_id() {
		return link_id;
	}

	public void setLink_id(String link_id) {
		this.link_id = link_id;
	}

	/**
	 * Unset strings appear as "null" and unset numbers as 0.
	 */
	@Override
	public String toString() {
		return "CMPP30SubmitConfig [pk_total=" + pk_total + ", pk_number="
				+ pk_number + ", registered_delivery=" + registered_delivery
				+ ", msg_level=" + msg_level + ", service_id=" + service_id
				+ ", fee_usertype=" + fee_usertype + ", fee_terminal_Id="
				+ fee_terminal_Id + ", fee_terminal_type=" + fee_terminal_type
				+ ", tp_pid=" + tp_pid + ", tp_udhi=" + tp_udhi + ", msg_fmt="
				+ msg_fmt + ", msg_src=" + msg_src + ", fee_type=" + fee_type
				+ ", fee_code=" + fee_code + ", valid_time=" + valid_time
				+ ", at_time=" + at_time + ", src_id=" + src_id
				+ ", dest_terminal_type=" + dest_terminal_type + ", link_id="
				+ link_id + "]";
	}
	
}
