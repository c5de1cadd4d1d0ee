/*
 * Pool task that delivers one received message body to a listener callback. The constructor
 * accepts four listener/message type pairings; for any other pairing it logs the types and leaves
 * every field null. process dispatches on the listener's type to the matching messageReceived
 * overload and then clears the fields, so a task delivers at most once.
 */
package com.talletia.webos.socketr01;

import com.talletia._utillog.JOSLogger;
import com.talletia.sapi.protocol.TcpMessageListener;
import com.talletia.webos.sapi.socketr01.AppMsg;
import com.talletia.webos.sapi.threadpool.WebOsTask;

/**
 * 回调接口任务。
 */
class AppMsgTask implements WebOsTask {
	private static JOSLogger logger = JOSLogger.getLogger(AppMsgTask.class);
	private static int msgCount = 0;
	private Object listener = null; // S01内端监听实例
	private Object appMsg = null; // S01内端消息
	private byte[] messageBody = null; // 消息内容

	public String getTaskName() {
		return "sendAppMessgeTask";
	}

	/**
	 * msgCount is static and shared by every task; each call returns the next value, and the count
	 * starts again from 1 once it has wrapped negative.
	 */
	public int getTaskId() {
		if (msgCount < 0)
			msgCount = 0;
		return ++msgCount;
	}

	/**
	 * 
	 * @param listener
	 *            内端监听实例
	 * @param appMsg
	 *            内端消息
	 * @param body
	 *            消息内容
	 */
	AppMsgTask(Object listener, Object appMsg, byte[] body) {
		// A null listener or appMsg matches no branch and reaches the else, where getClass throws
		// NullPointerException.
		if (listener instanceof DefaultTcpListener && appMsg instanceof AppMsg) {
			this.listener = listener;
			this.appMsg = appMsg;
			this.messageBody = body;
		} else if (listener instanceof TcpMessageListener && appMsg instanceof com.talletia.sapi.protocol.AppMsg
				|| listener instanceof com.talletia.webos.sapi.socketr01.TcpMessageListener && appMsg instanceof AppMsg
				|| listener instanceof _ImplMessageListener && appMsg instanceof _AppMsgImpl) {
			this.listener = listener;
			this.appMsg = appMsg;
			this.messageBody = body;
		} else {
			logger.error("Unsupport type, listener is:" + listener.getClass() + ",appMsg is:" + appMsg.getClass());
		}
	}

	/**
	 * A task whose types were rejected has a null listener, so no branch matches and nothing is
	 * delivered.
	 */
	public void process() throws Exception {
		try {
			// DefaultTcpListener is tested first and is called through the
			// com.talletia.webos.sapi.socketr01.TcpMessageListener cast.
			if (this.listener instanceof DefaultTcpListener) {
				((com.talletia.webos.sapi.socketr01.TcpMessageListener) this.listener).messageReceived((AppMsg) this.appMsg,	this.messageBody);
			} else if (this.listener instanceof TcpMessageListener) {
				((TcpMessageListener) this.listener).messageReceived((com.talletia.sapi.protocol.AppMsg) this.appMsg, this.messageBody);
			} else if (this.listener instanceof com.talletia.webos.sapi.socketr01.TcpMessageListener) {
				((com.talletia.webos.sapi.socketr01.TcpMessageListener) this.listener).messageReceived((AppMsg) this.appMsg, this.messageBody);
			} else if (this.listener instanceof _ImplMessageListener) {
				((_ImplMessageListener) this.listener).messageReceived((_AppMsgImpl) this.appMsg, this.messageBody);
			}
			// The fields are cleared only after the callback returns; when it throws, the error is
			// logged and the fields stay set.
			this.listener = null;
			this.appMsg = null;
			this.messageBody = null;
		} catch (Exception ex) {
			logger.error("r01 process() error! Listener: " + listener.toString(), ex);
		}
	}
}
