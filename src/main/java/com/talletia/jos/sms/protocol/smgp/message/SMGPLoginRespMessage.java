/*
 * Parses a login response. The first 12 bytes become the header, followed by status at offset 12,
 * a 16-byte server authenticator at 16 to 31 and the version byte at 32, so buf needs at least 33
 * bytes.
 */
package com.talletia.jos.sms.protocol.smgp.message;

import com.talletia.jos.sms.protocol.util.TypeConvert;

import java.util.Arrays;

public class SMGPLoginRespMessage extends SMGPMessage {

	private int status;
	private byte[] AuthenticatorServer = new byte[16];
	private String version;

	/**
	 * 反序列化，解析buf
	 * 
	 * @param buf
	 */
	public SMGPLoginRespMessage(byte[] buf) {
		this.buf = buf;
		// The header gets its own 12-byte copy, while this.buf keeps the whole response.
		this.header = new MessageHeader(Arrays.copyOfRange(this.buf, 0, 12));
		status = TypeConvert.byte2int(buf, 12);
		System.arraycopy(buf, 16, AuthenticatorServer, 0, 16);
		version = TypeConvert.byte2version(buf[32]);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the internal array, so changes made by the caller show up here.
	 */
	public byte[] getAuthenticatorServer() {
		return AuthenticatorServer;
	}

	public void setAuthenticatorServer(byte[] authenticatorServer) {
		AuthenticatorServer = authenticatorServer;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "SMGPLoginRespMessage [status=" + status
				+ ", AuthenticatorServer=" + Arrays.toString(AuthenticatorServer)
				+ ", version=" + version + ", header=" + header + "]";
	}
	
	
}
