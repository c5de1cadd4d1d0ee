/*
 * Holds the submit parameters for SMGP messages as one bean: message type, report request,
 * priority, service and fee codes, format, validity and scheduled times, source and charge
 * numbers, and a reserve string. The full constructor copies every value without checks. The
 * no-argument form leaves msg_type at 1, need_report at 0, the other numbers at 0 and every string
 * null. Setters also store values as given, so getters return exactly what was set.
 */
package com.talletia.jos.sms.protocol.smgp.message;

public class SMGPSubmitConfig {

	/**
	 * The default of 1 applies only through the no-argument constructor; the full constructor
	 * overwrites it.
	 */
	private byte msg_type = 1;
	private byte need_report = 0;
	private byte priority;
	private String service_id;
	/**
	 * Fee type, fee code and fixed fee are strings, so a numeric code such as fee type 1 is kept
	 * as the text "1".
	 */
	private String fee_type;
	private String fee_code;
	private String fixed_fee;
	private byte msg_format;
	/**
	 * Stored as ints, while the constructor of SMGPLongSubmitMessage takes validTime and atTime as
	 * Date.
	 */
	private int valid_time;
	private int at_time;
	private String src_term_id;
	private String charge_term_id;
	private String reserve;

	public SMGPSubmitConfig() {
	}

	/**
	 * SMGP协议消息生成的参数配置信息
	 * 
	 * @param msg_type
	 *            消息类型 0 ：非状态报告 1 ：状态报告
	 * @param need_report
	 *            要求返回状态报告 0 ：不需要 1 ：需要 2 ：返回状态报告时除外
	 * @param priority
	 *            优先级 0 ：最低优先 1 ：普通 2 ：高优先 3 ：短信管理系统占用，在GSM系统中使用 3 ：最高优先
	 * 
	 * @param service_id
	 *            业务标识
	 * @param fee_type
	 *            计费类别 0 ：免费 1 ：按条 2 ：按包月 3 ：按封顶 4 ：按月封顶
	 * @param fee_code
	 *            业务类型(资费代码01 ：免费02 ：收费)（单位：分）
	 * @param fixed_fee
	 *            业务类型(固定资费代码)（单位：8位）
	 * @param msg_format
	 *            短消息格式0 ：ASCII 串3 ：短信写卡操作4 ：二进制信息8 ：UCS2 编码15 ：含GB 汉字
	 * @param valid_time
	 *            业务类型(存活有效期)（精确到分钟）
	 * @param at_time
	 *            业务类型(定时发送时间)（精确到分钟）
	 * @param src_term_id
	 *            业务类别(源终端MSISDN 号码（状态报告时填为SP 的接收短信息号码）)
	 * @param charge_term_id
	 *            业务类别(计费用户号码)
	 * @param reserve
	 *            业务类别(保留)
	 */
	public SMGPSubmitConfig(byte msg_type, byte need_report, byte priority,
			String service_id, String fee_type, String fee_code,
			String fixed_fee, byte msg_format, int valid_time, int at_time,
			String src_term_id, String charge_term_id, String reserve) {
		// Assigns each argument directly; null strings and out-of-range codes are stored
		// unchanged.
		this.msg_type = msg_type;
		this.need_report = need_report;
		this.priority = priority;
		this.service_id = service_id;
		this.fee_type = fee_type;
		this.fee_code = fee_code;
		this.fixed_fee = fixed_fee;
		this.msg_format = msg_format;
		this.valid_time = valid_time;
		this.at_time = at_time;
		this.src_term_id = src_term_id;
		this.charge_term_id = charge_term_id;
		this.reserve = reserve;
	}

	public byte getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(byte msg_type) {
		this.msg_type = msg_type;
	}

	public byte getNeed_report() {
		return need_report;
	}

	public void setNeed_report(byte need_report) {
		this.need_report = need_report;
	}

	public byte getPriority() {
		return priority;
	}

	public void setPriority(byte priority) {
		this.priority = priority;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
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

	public String getFixed_fee() {
		return fixed_fee;
	}

	public void setFixed_fee(String fixed_fee) {
		this.fixed_fee = fixed_fee;
	}

	public byte getMsg_format() {
		return msg_format;
	}

	public void setMsg_format(byte msg_format) {
		this.msg_format = msg_format;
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

	public String getSrc_term_id() {
		return src_term_id;
	}

	public void setSrc_term_id(String src_term_id) {
		this.src_term_id = src_term_id;
	}

	public String getCharge_term_id() {
		return charge_term_id;
	}

	public void setCharge_term_id(String charge_term_id) {
		this.charge_term_id = charge_term_id;
	}

	public String getReserve() {
		return reserve;
	}

	public void setReserve(String reserve) {
		this.reserve = reserve;
	}

	@Override
	public String toString() {
		// Lists every field, and null strings print as "null".
		return "SMGPSubmitConfig [msg_type=" + msg_type + ", need_report="
				+ need_report + ", priority=" + priority + ", service_id="
				+ service_id + ", fee_type=" + fee_type + ", fee_code="
				+ fee_code + ", fixed_fee=" + fixed_fee + ", msg_format="
				+ msg_format + ", valid_time=" + valid_time + ", at_time="
				+ at_time + ", src_term_id=" + src_term_id
				+ ", charge_term_id=" + charge_term_id + ", reserve=" + reserve
				+ "]";
	}
}
