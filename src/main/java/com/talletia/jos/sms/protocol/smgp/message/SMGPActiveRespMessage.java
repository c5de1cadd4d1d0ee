/*
 * Builds or parses the heartbeat response, a body-less 12-byte header whose request ID is
 * SMGP_ACTIVE_RESP and whose sequence ID echoes the request it answers.
 */
package com.talletia.jos.sms.protocol.smgp.message;

public class SMGPActiveRespMessage extends SMGPMessage {

	/**
	 * 反序列化，解析消息内容
	 * 
	 * @param buf
	 */
	public SMGPActiveRespMessage(byte[] buf) {
		this.buf = buf;
		header = new MessageHeader(buf);
	}

	/**
	 * SMGP协议的心跳响应包消息，用于表示本地正常
	 * 
	 * @param sequenceId
	 *            用于标识响应心跳包序列号，与请求消息的一致
	 */
	public SMGPActiveRespMessage(int sequenceId) {
		header = new MessageHeader(12, CommandID.SMGP_ACTIVE_RESP, sequenceId);
		buf = header.getBuf();
	}

	@Override
	public String toString() {
		return "SMGPActiveRespMessage [header=" + header + "]";
	}

}
