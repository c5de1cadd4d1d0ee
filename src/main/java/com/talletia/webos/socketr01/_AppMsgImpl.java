/*
 * Package-private message form used inside R01; the convertor classes turn it into the public
 * AppMsg types. Unlike AppMsg, it has no order field.
 */
package com.talletia.webos.socketr01;

/**
 * R01内部的消息
 */
class _AppMsgImpl {
	public int iEvent;
	/**
	 * Held by reference; iLen is kept apart from the array's own length.
	 */
	public byte[] byBody;
	public int iLen;
	public int iMsgType;
	public _PIDImpl tSender;
	public _PIDImpl tReceiver;

	_AppMsgImpl(int event, byte[] body, int len, int type, _PIDImpl sender, _PIDImpl receiver) {
		this.iEvent = event;
		this.byBody = body;
		this.iLen = len;
		this.iMsgType = type;
		this.tSender = sender;
		this.tReceiver = receiver;
	}

	public String toString() {
		return "[tSender=" + tSender + ",tReceiver=" + tReceiver + ",iEvent=" + iEvent + ",iMsgType=" + iMsgType
				+ ",iLen=" + iLen + "]";
	}
}
