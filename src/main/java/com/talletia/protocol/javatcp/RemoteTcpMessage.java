/*
 * Immutable pairing of a CNMsgHead with an optional body byte array, passed as one unit over the
 * link.
 */
package com.talletia.protocol.javatcp;

/**
 * RemoteTcpMessage: RemoteLink上收发的一条消息, 由消息头CNMsgHead和消息体组成;
 * 消息体可为null(如链路监测消息).
 */
public class RemoteTcpMessage
{
	/** message header */
	private CNMsgHead header;

	/** message body */
	private byte[] data;

	public RemoteTcpMessage(CNMsgHead header, byte[] data)
	{
		this.header = header;
		this.data = data;
	}

	public CNMsgHead getHeader()
	{
		return header;
	}

	public byte[] getData()
	{
		// Returns the same array given to the constructor, not a copy.
		return data;
	}
}
