/*
 * Builds the 20-byte message head from version, terminal ID and service name, in that order.
 */
package com.talletia.socket.sc;

import java.nio.ByteBuffer;

/**
 * MML协议的消息头
 */
public class MsgHead
{
	private String version="1.00"; // 版本号
	private String terminalId="PPZZABCD";	 // 接入终端标识
	private String serviceName="XXXABCDE";
	public static final int LENGTH=20; // 消息头总长度
	
	public MsgHead()
	{

	}
	public void setVersion(String version) {
		this.version=version;
	}
	
	public void setTerminalId(String terminalId) {
		this.terminalId=terminalId;
	}
	
	public void setServiceName(String serviceName) {
		this.serviceName=serviceName;
	}
	
	public byte[] createArray()
	{
		// Strings go in as encoded bytes without padding; the defaults fill 4 + 8 + 8 = 20,
		// shorter values leave trailing zeros, longer ones throw BufferOverflowException.
		ByteBuffer buf=ByteBuffer.allocate(LENGTH);
		buf.put(version.getBytes());
		buf.put(terminalId.getBytes());
		buf.put(serviceName.getBytes());
		return buf.array();
	}
}
