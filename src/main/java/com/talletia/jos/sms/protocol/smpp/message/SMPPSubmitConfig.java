/*
 * Holds the submit_sm parameters as a plain mutable bean of fifteen fields, filled either all at
 * once by the full constructor or one by one through the setters. Nothing is checked here: any int
 * and any string, including null, is stored as given. Limits such as 0 to 255 for single-byte
 * fields, or 5 and 20 characters for service type and source address, are only enforced when the
 * values reach the SMPPSubmitMessage constructor. It carries no destination address and no message
 * text, so those must come from elsewhere when a message is built.
 */
package com.talletia.jos.sms.protocol.smpp.message;

public class SMPPSubmitConfig {
	/**
	 * May be null; SMPPSubmitMessage turns null into an empty string and rejects more than 5
	 * characters.
	 */
	private String service_type;
	private int source_address_ton;
	private int source_address_npi;
	/**
	 * Length is unchecked here; SMPPSubmitMessage accepts at most 20 characters.
	 */
	private String source_address;
	private int dest_address_ton;
	private int dest_address_npi;
	/**
	 * esm_class and the later int fields each become one byte in the encoded PDU, so only values 0
	 * to 255 pass SMPPSubmitMessage validation.
	 */
	private int esm_class;
	private int protocol_id;
	private int priority_flag;
	/**
	 * Kept as an int, while SMPPSubmitMessage takes a Date for this field, so it cannot be passed
	 * through directly; the same holds for validity_peroid.
	 */
	private int schedule_delivery_time;
	private int validity_peroid;
	private int registered_delivery_flag;
	private int replace_if_present_flag;
	private int data_coding;
	private int sm_default_msg_id;

	/**
	 * Leaves both strings null and every int 0 until the setters are called.
	 */
	public SMPPSubmitConfig() {
	}

	/**
	 * Parameters are assigned in declaration order with no range or null checks.
	 */
	public SMPPSubmitConfig(String service_type, int source_address_ton,
			int source_address_npi, String source_address, int dest_address_ton,
			int dest_address_npi, int esm_class, int protocol_id,
			int priority_flag, int schedule_delivery_time, int validity_peroid,
			int registered_delivery_flag, int replace_if_present_flag,
			int data_coding, int sm_default_msg_id) {
		this.service_type = service_type;
		this.source_address_ton = source_address_ton;
		this.source_address_npi = source_address_npi;
		this.source_address = source_address;
		this.dest_address_ton = dest_address_ton;
		this.dest_address_npi = dest_address_npi;
		this.esm_class = esm_class;
		this.protocol_id = protocol_id;
		this.priority_flag = priority_flag;
		this.schedule_delivery_time = schedule_delivery_time;
		this.validity_peroid = validity_peroid;
		this.registered_delivery_flag = registered_delivery_flag;
		this.replace_if_present_flag = replace_if_present_flag;
		this.data_coding = data_coding;
		this.sm_default_msg_id = sm_default_msg_id;
	}

	public String getService_type() {
		return service_type;
	}

	public void setService_type(String service_type) {
		this.service_type = service_type;
	}

	public int getSource_address_ton() {
		return source_address_ton;
	}

	/**
	 * Setters accept any int; a value outside 0 to 255 only fails later, when a SMPPSubmitMessage
	 * is built from it.
	 */
	public void setSource_address_ton(int source_address_ton) {
		this.source_address_ton = source_address_ton;
	}

	public int getSource_address_npi() {
		return source_address_npi;
	}

	public void setSource_address_npi(int source_address_npi) {
		this.source_address_npi = source_address_npi;
	}

	public String getSource_address() {
		return source_address;
	}

	public void setSource_address(String source_address) {
		this.source_address = source_address;
	}

	public int getDest_address_ton() {
		return dest_address_ton;
	}

	public void setDest_address_ton(int dest_address_ton) {
		this.dest_address_ton = dest_address_ton;
	}

	public int getDest_address_npi() {
		return dest_address_npi;
	}

	public void setDest_address_npi(int dest_address_npi) {
		this.dest_address_npi = dest_address_npi;
	}

	public int getEsm_class() {
		return esm_class;
	}

	public void setEsm_class(int esm_class) {
		this.esm_class = esm_class;
	}

	public int getProtocol_id() {
		return protocol_id;
	}

	public void setProtocol_id(int protocol_id) {
		this.protocol_id = protocol_id;
	}

	public int getPriority_flag() {
		return priority_flag;
	}

	public void setPriority_flag(int priority_flag) {
		this.priority_flag = priority_flag;
	}

	public int getSchedule_delivery_time() {
		return schedule_delivery_time;
	}

	public void setSchedule_delivery_time(int schedule_delivery_time) {
		this.schedule_delivery_time = schedule_delivery_time;
	}

	public int getValidity_peroid() {
		return validity_peroid;
	}

	public void setValidity_peroid(int validity_peroid) {
		this.validity_peroid = validity_peroid;
	}

	public int getRegistered_delivery_flag() {
		return registered_delivery_flag;
	}

	public void setRegistered_delivery_flag(int registered_delivery_flag) {
		this.registered_delivery_flag = registered_delivery_flag;
	}

	public int getReplace_if_present_flag() {
		return replace_if_present_flag;
	}

	public void setReplace_if_present_flag(int replace_if_present_flag) {
		this.replace_if_present_flag = replace_if_present_flag;
	}

	public int getData_coding() {
		return data_coding;
	}

	public void setData_coding(int data_coding) {
		this.data_coding = data_coding;
	}

	public int getSm_default_msg_id() {
		return sm_default_msg_id;
	}

	public void setSm_default_msg_id(int sm_default_msg_id) {
		this.sm_default_msg_id = sm_default_msg_id;
	}

    @Override
    public String toString() {
        // Prints every field for logging, showing null strings as "null".
        return "SMPPSubmitConfig [service_type=" + service_type
                + ", source_address_ton=" + source_address_ton
                + ", source_address_npi=" + source_address_npi
                + ", source_address=" + source_address + ", dest_address_ton="
                + dest_address_ton + ", dest_address_npi=" + dest_address_npi
                + ", esm_class=" + esm_class + ", protocol_id=" + protocol_id
                + ", priority_flag=" + priority_flag
                + ", schedule_delivery_time=" + schedule_delivery_time
                + ", validity_peroid=" + validity_peroid
                + ", registered_delivery_flag=" + registered_delivery_flag
                + ", replace_if_present_flag=" + replace_if_present_flag
                + ", data_coding=" + data_coding + ", sm_default_msg_id="
                + sm_default_msg_id + "]";
    }

}
