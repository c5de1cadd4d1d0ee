/*
 * Decodes a connect response laid out as a header in bytes 0-11, an int status at offset 12, a
 * 16-byte authenticator in bytes 16-31 and a version byte at offset 32. The buffer must therefore
 * hold at least 33 bytes, which is the length Demo checks before building one.
 */
package com.talletia.jos.sms.protocol.cmpp30.message;

import com.talletia.jos.sms.protocol.util.TypeConvert;

import java.util.Arrays;

public class CMPP30ConnectRespMessage extends CMPPMessage {
	
	private int status;
	
	private byte[] AuthenticatorISMG = new byte[16];
	
	private String version;

	public CMPP30ConnectRespMessage(byte[] buf) {
		// The received array itself is kept as buf rather than copied.
		this.buf = buf;
		byte[] headerBuf = new byte[12];
		System.arraycopy(buf, 0, headerBuf, 0, headerBuf.length);
		header = new MessageHeader(headerBuf);
		status = TypeConvert.byte2int(buf, 12);
		System.arraycopy(buf, 16, AuthenticatorISMG, 0, AuthenticatorISMG.length);
		// byte2version turns the single version byte into the string stored in version.
		version = TypeConvert.byte2version(buf[32]);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return header.toString() + "\n " + "Connect Response : [ status = " + status + ", AuthenticatorISMG = " + Arrays.toString(AuthenticatorISMG) + ", version = " + version + "]";
	}

}
