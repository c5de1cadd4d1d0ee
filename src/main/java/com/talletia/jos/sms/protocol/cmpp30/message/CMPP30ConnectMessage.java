/*
 * Encodes a CMPP connect request into buf in the constructor. The packet holds the header, the
 * source address, an MD5 authenticator over address, secret and timestamp, the version byte, and
 * the timestamp as an integer. The header's sequence id starts at 0 and is filled in later through
 * setSequenceId.
 */
package com.talletia.jos.sms.protocol.cmpp30.message;

import com.talletia.jos.sms.protocol.util.TypeConvert;
import com.talletia.jos.sms.protocol.util.Utils;

/**
 * 39-byte connect packet: header 0–11, Source_Addr 12–17, AuthenticatorSource 18–33, Version 34,
 * Timestamp int 35–38.
 */
public class CMPP30ConnectMessage extends CMPPMessage {
	private static final int LEN = 39;

	/**
	 * SP与ISMG建立连接后发送的登录请求
	 * 
	 * @param sourceAddr
	 *            源地址，即SP企业代码
	 * @param sharedSecret
	 *            共享密钥
	 * @param version
	 *            双方协商的版本号，CMPP3.0为0x30
	 * @param timestamp
	 *            时间戳MMddHHmmss，为null时取当前时间
	 */
	public CMPP30ConnectMessage(String sourceAddr, String sharedSecret,
			int version, String timestamp) {
		header = new MessageHeader(LEN, CommandID.CMPP_CONNECT, 0);
		buf = new byte[LEN];
		System.arraycopy(header.getBuf(), 0, buf, 0, 12);
		byte[] addr = sourceAddr.getBytes();
		// Only the first 6 address bytes fit the field, and a shorter address leaves the rest
		// zero. The authenticator below still hashes the whole address.
		System.arraycopy(addr, 0, buf, 12, Math.min(addr.length, 6));
		if (timestamp == null) {
			timestamp = Utils.getCMPPTimeStamp();
		}
		// AuthenticatorSource = MD5(Source_Addr + 9个0字节 + shared secret + timestamp)
		byte[] secret = sharedSecret == null ? new byte[0] : sharedSecret.getBytes();
		byte[] time = timestamp.getBytes();
		// The 9 bytes after the address stay zero because a new array is zero-filled. For example,
		// a 6-byte address, 6-byte secret and 10-byte timestamp give a 31-byte input.
		byte[] tmpbuf = new byte[addr.length + 9 + secret.length + time.length];
		System.arraycopy(addr, 0, tmpbuf, 0, addr.length);
		System.arraycopy(secret, 0, tmpbuf, addr.length + 9, secret.length);
		System.arraycopy(time, 0, tmpbuf, addr.length + 9 + secret.length, time.length);
		SecurityTools.md5(tmpbuf, 0, tmpbuf.length, buf, 18);
		buf[34] = (byte) version;
		// parseInt needs an all-digit timestamp, which is written as its numeric value, so
		// "0305080910" becomes 305080910.
		TypeConvert.int2byte(Integer.parseInt(timestamp), buf, 35);
	}
}
