package com.talletia.jos.sms.protocol.smpp.message;

import java.util.Arrays;

/**
 * bind_transmitter: 16-byte header, then system_id, password and system_type as C-strings,
 * interface_version, addr_ton, addr_npi one byte each, and address_range as a C-string. Null
 * strings are encoded as empty.
 */
public class SMPPBindTransmitterMessage extends SMPPMessage {

	private String systemId;
	private String systemType;
	private int interfaceVersion;

	public SMPPBindTransmitterMessage(String systemId, String password,
			String systemType, int interfaceVersion, int addrTon, int addrNpi,
			String addressRange) {
		byte[] id = systemId == null ? new byte[0] : systemId.getBytes();
		byte[] pwd = password == null ? new byte[0] : password.getBytes();
		byte[] type = systemType == null ? new byte[0] : systemType.getBytes();
		byte[] range = addressRange == null ? new byte[0] : addressRange.getBytes();
		int len = 16 + id.length + 1 + pwd.length + 1 + type.length + 1 + 3
				+ range.length + 1;
		header = new MessageHeader(len, CommandID.ESME_BIND_TRANSMITTER, 0, 0);
		buf = new byte[len];
		System.arraycopy(header.getBuf(), 0, buf, 0, 16);
		// The +1 steps over each string's terminator, which is already zero in the new array.
		int pos = 16;
		System.arraycopy(id, 0, buf, pos, id.length);
		pos += id.length + 1;
		System.arraycopy(pwd, 0, buf, pos, pwd.length);
		pos += pwd.length + 1;
		System.arraycopy(type, 0, buf, pos, type.length);
		pos += type.length + 1;
		buf[pos++] = (byte) interfaceVersion;
		buf[pos++] = (byte) addrTon;
		buf[pos++] = (byte) addrNpi;
		System.arraycopy(range, 0, buf, pos, range.length);

		this.systemId = systemId;
		this.systemType = systemType;
		this.interfaceVersion = interfaceVersion;
	}

	@Override
	public String toString() {
		return "SMPPBindTransmitterMessage [header=" + header + ", systemId="
				+ systemId + ", systemType=" + systemType
				+ ", interfaceVersion=" + interfaceVersion + ", buf="
				+ Arrays.toString(buf) + "]";
	}
}
