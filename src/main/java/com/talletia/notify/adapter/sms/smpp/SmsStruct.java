/*
 * Serializes one message record into a fixed 236-byte little-endian array. Callers set the public
 * fields, then getBytes writes them in declaration order, packs the address type fields into
 * single bytes and pads strings to fixed widths through ProtocolUtil. The destination section
 * depends on flag, so flag must be set before getBytes is called. Values are not checked, and the
 * char casts cut larger ints to 16 bits.
 */
package com.talletia.notify.adapter.sms.smpp;

import com.talletia.sapi.protocol.ProtocolUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Fixed-size record that getBytes writes out little-endian, field by field, into exactly LENGTH
 * bytes.
 */
public class SmsStruct {

	/**
	 * Capacity of the buffer in getBytes. Any field written past it throws
	 * BufferOverflowException.
	 */
	public static final int LENGTH = 236;

	private String encoding = "GBK";

	public int index;

	public int header_index;

	public int sequence_no;

	public String service_type;

	public byte source_npi;

	public byte source_ton;

	public byte source_ext;

	public byte source_num;

	public String source_ISDN;

	public byte flag;

	public byte dest_npi;

	public byte dest_ton;

	public byte dest_ext;

	public String dl_name;

	public byte dest_num;

	public String dest_ISDN;

	public byte PID;

	public byte DCS = 8;

	public byte msg_flag;

	public int delivery_year;

	public byte delivery_month;

	public byte delivery_day;

	public byte delivery_hour;

	public byte delivery_minute;

	public byte delivery_second;

	public byte delivery_zone;

	public byte vp_exist_flag;

	public int validity_year;

	public byte validity_month;

	public byte validity_day;

	public byte validity_hour;

	public byte validity_minute;

	public byte validity_second;

	public byte validity_zone;

	public byte registered_flag;

	public byte replace_flag;

	public byte default_sm_id;

	public byte sm_length;

	/**
	 * Sized 161 to match the width passed to putStringBytes in getBytes.
	 */
	public byte[] short_message = new byte[161];

	public SmsStruct() {

	}

	public SmsStruct(String encoding) {
		this.encoding = encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getEncoding() {
		return this.encoding;
	}

	public void setDCS(byte DCS) {
		this.DCS = DCS;
	}

	public byte getDCS() {
		return this.DCS;
	}

	public byte[] getBytes() {
		ByteBuffer buf = ByteBuffer.allocate(LENGTH);
		buf.order(ByteOrder.LITTLE_ENDIAN);

		// Casting to char keeps only the low 16 bits, so index 0x12345 is written as the bytes 45
		// 23.
		buf.putChar((char) this.index);
		buf.putChar((char) this.header_index);
		buf.putInt(this.sequence_no);
		ProtocolUtil.putString(buf, this.service_type, 6);

		// The masks select bit ranges without shifting, so each value must already sit in place:
		// npi 0x10, ton 3 and ext 1 give 0x10 + 2 + 1 = 0x13, and ton's low bit is dropped.
		byte source = (byte) ((this.source_npi & 240) + (this.source_ton & 14) + (this.source_ext & 1));
		buf.put(source);
		buf.put(this.source_num);
		ProtocolUtil.putString(buf, this.source_ISDN, 10);
		buf.put(this.flag);

		byte dest = (byte) ((this.dest_npi & 240) + (this.dest_ton & 14) + (this.dest_ext & 1));
		buf.put(dest);
		// With flag 1 this branch writes 1 + 10 + 10 bytes, the same as the 21-byte dl_name
		// branch, so the later fields keep the same offsets.
		if (this.flag == 1) {
			buf.put(this.dest_num);

			ProtocolUtil.putString(buf, this.dest_ISDN, 10);
			ProtocolUtil.putString(buf, this.dest_ISDN, 10);

		} else {

			ProtocolUtil.putString(buf, this.dl_name, 21);
		}

		buf.put(this.PID);
		buf.put(this.DCS);
		buf.put(this.msg_flag);
		buf.putChar((char) this.delivery_year);
		buf.put(this.delivery_month);
		buf.put(this.delivery_day);
		buf.put(this.delivery_hour);
		buf.put(this.delivery_minute);
		buf.put(this.delivery_second);
		buf.put(this.delivery_zone);
		buf.put(this.vp_exist_flag);
		buf.putChar((char) this.validity_year);
		buf.put(this.validity_month);
		buf.put(this.validity_day);
		buf.put(this.validity_hour);
		buf.put(this.validity_minute);
		buf.put(this.validity_second);
		buf.put(this.validity_zone);
		buf.put(this.registered_flag);
		buf.put(this.replace_flag);
		buf.put(this.default_sm_id);
		buf.put(this.sm_length);
		// The widths add up to 234 bytes, so if ProtocolUtil writes exactly each width passed, two
		// zero bytes remain and the first message is printed.
		ProtocolUtil.putStringBytes(buf, this.short_message, 161);

		if (buf.hasRemaining())
			System.out.println("###################**************###########");
		else
			System.out.println("###################******&&&&********###########");

		// array() returns the whole backing array, all 236 bytes, whatever the buffer position.
		return buf.array();
	}
}
