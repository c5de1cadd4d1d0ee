/*
 * Builds or parses the heartbeat request, a bare 12-byte header with request ID SMGP_ACTIVE and no
 * body. The inherited buf is the header's own array, so the bytes sent are exactly those header
 * bytes.
 */
package com.talletia.jos.sms.protocol.smgp.message;

public class SMGPActiveMessage extends SMGPMessage {

	/**
	 * SMGP协议的心跳包消息，一般在会话两端，无数据传输超过一定时间（比如1分钟）时，会话一方向另外一方发送SMGP_ACTIVE消息，另外一方收到后向本端发送SMGP_ACTIVE_RESP消息，
	 * 以判断对端是否在线。
	 */
	public SMGPActiveMessage() {
		// Length 12 covers only the header, and sequence ID 0 is used when the caller supplies
		// none.
		header = new MessageHeader(12, CommandID.SMGP_ACTIVE, 0);
		buf = header.getBuf();
	}

	/**
	 * SMGP协议的心跳包消息，一般在会话两端，无数据传输超过一定时间（比如1分钟）时，会话一方向另外一方发送SMGP_ACTIVE消息，另外一方收到后向本端发送SMGP_ACTIVE_RESP消息，
	 * 以判断对端是否在线。
	 * 
	 * @param sequenceId
	 *            用于标识心跳包的唯一序列号
	 */
	public SMGPActiveMessage(int sequenceId) {
		header = new MessageHeader(12, CommandID.SMGP_ACTIVE, sequenceId);
		buf = header.getBuf();
	}

	/**
	 * 反序列号SMGP_ACTIVE消息，用于消息收发双方对收到的消息进行解析
	 * 
	 * @param buf
	 *            用于存放消息内容的字节数组
	 */
	public SMGPActiveMessage(byte[] buf) {
		this.buf = buf;
		header = new MessageHeader(buf);
	}

	@Override
	public String toString() {
		return "SMGPActiveMessage [header.sequenceId=" + sequenceId + "]";
	}

}
