/*
 * Builds or parses the exit response, a body-less 12-byte header with request ID SMGP_EXIT_RESP
 * whose sequence ID matches the exit request it answers.
 */
package com.talletia.jos.sms.protocol.smgp.message;

public class SMGPExitRespMessage extends SMGPMessage {

	/**
	 * 反序列化，解析消息
	 * 
	 * @param buf
	 */
	public SMGPExitRespMessage(byte[] buf) {
		this.buf = buf;
		header = new MessageHeader(buf);
	}

	/**
	 * SMGP协议退出包响应消息，SMGP退出响应消息只标识收到了退出消息，并不表示对方确认退出
	 * 
	 * @param sequenceId
	 *            用于标识退出响应消息序列号，与请求消息的一致
	 */
	public SMGPExitRespMessage(int sequenceId) {
		header = new MessageHeader(12, CommandID.SMGP_EXIT_RESP, sequenceId);
		buf = header.getBuf();
	}

	@Override
	public String toString() {
		return "SMGPExitRespMessage [header=" + header + "]";
	}
}
