/*
 * Builds or parses the exit request that ends an SMGP session. It is a body-less 12-byte header
 * with request ID SMGP_EXIT, and that header array is also the inherited buf.
 */
package com.talletia.jos.sms.protocol.smgp.message;

public class SMGPExitMessage extends SMGPMessage {

	/**
	 * SMGP协议退出包消息，消息发送方向另外一端发送SMGP_EXIT退出消息，表示自已要退出SMGP协议会话，
	 * 另外一端收到SMGP_EXIT退出消息后，向消息端发送SMGP_EXIT_RESP退出响应消息， 结束与本次协议会话。
	 */
	public SMGPExitMessage() {
		// Total length 12 is the header alone, and the sequence ID defaults to 0.
		header = new MessageHeader(12, CommandID.SMGP_EXIT, 0);
		buf = header.getBuf();
	}

	/**
	 * SMGP协议退出包消息，消息发送方向另外一端发送SMGP_EXIT退出消息，表示自已要退出SMGP协议会话，
	 * 另外一端收到SMGP_EXIT退出消息后，向消息端发送SMGP_EXIT_RESP退出响应消息， 结束与本次协议会话。
	 * 
	 * @param squeceId
	 */
	public SMGPExitMessage(int squeceId) {
		header = new MessageHeader(12, CommandID.SMGP_EXIT, squeceId);
		buf = header.getBuf();
	}

	/**
	 * 反序列化，解析消息
	 * 
	 * @param buf
	 */
	public SMGPExitMessage(byte[] buf) {
		this.buf = buf;
		header = new MessageHeader(buf);
	}

	@Override
	public String toString() {
		return "SMGPExitMessage [header=" + header + "]";
	}
}
