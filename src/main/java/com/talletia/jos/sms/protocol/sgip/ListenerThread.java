/*
 * Holds submit messages that failed in a queue and hands them, one at a time, to the registered
 * SGIPMessageListener on its own thread. Producers call addFailMessage; each run round drains the
 * queue to the listener, drops messages older than the service's clear_interval, and tracks how
 * long the service has been closed. The drain and setListener share this object's monitor, so the
 * listener cannot be swapped mid-drain. After kill, the loop ends and any messages still queued
 * are only logged.
 */
package com.talletia.jos.sms.protocol.sgip;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.sgip.message.SGIPSubmitMessage;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ListenerThread extends Thread {

	static JOSLogger logger = JOSLogger.getLogger(ListenerThread.class);
	private volatile boolean isStart = true;
	private SGIP service;

	public ListenerThread(SGIP service) {
		this.service = service;
	}

	LinkedBlockingQueue<SGIPSubmitMessage> failMsgQueue = new LinkedBlockingQueue<SGIPSubmitMessage>();
	private SGIPMessageListener listener;

	private long monitorCloseTime = 0L;

	@Override
	public void run() {
		while (isStart) {
			// Empty queue: idle 10 s and, unless the service is closed, skip the timeout and close
			// checks this round.
			if (failMsgQueue.size() == 0) {
				try {
					Thread.sleep(10 * 1000);
				} catch (Exception e) {
					logger.error("SGIP ListenerThread get Exception : ", e);
				}
				if (!service.isClosed()) {
					continue;
				}
			}
			synchronized (this) {
				// With no listener nothing is drained, and the thread sleeps 10 s while holding
				// the monitor, so setListener blocks until it wakes; queued messages are later
				// discarded by checkTimeout once they expire.
				if (listener != null && failMsgQueue.size() > 0) {
					try {
						do {
							SGIPSubmitMessage failMsg = failMsgQueue.poll(2000,
									TimeUnit.MILLISECONDS);
							listener.messageFailed(failMsg);
						} while (failMsgQueue.size() > 0);
					} catch (InterruptedException e) {
						logger.error(
								"SGIP ListenerThread get InterruptedException : ",
								e);
					} catch (Throwable t) {
						logger.error("SGIP ListenerThread get Throwable : ", t);
					}
				} else if (listener == null) {
					try {
						Thread.sleep(10 * 1000);
					} catch (Exception e) {
						logger.error("SGIP ListenerThread get Exception : ", e);
					}
				}
			}

			try {
				checkTimeout();
			} catch (Throwable t2) {
				logger.error(
						"SGIP ListenerThread checkTimeout get Throwable : ", t2);
			}
			if (service.isClosed()) {
				// monitorCloseTime is set the first time the service is seen closed and never
				// reset, so shutdown is called on each later round that sees it closed once 60 s
				// have passed.
				if (monitorCloseTime == 0) {
					monitorCloseTime = System.currentTimeMillis();
				} else {
					if (System.currentTimeMillis() - monitorCloseTime >= 60 * 1000) {
						logger.warn("ListenerThread will shutdown SGIP with no response...");
						service.shutdown();
					}
				}
			}
		} // end while
		doShutdown();
	}

	public void addFailMessage(SGIPSubmitMessage submitMsg) {
		// The fail time set here is what checkTimeout measures clear_interval against.
		submitMsg.setFailTime(System.currentTimeMillis());
		submitMsg.setSetSequenceId(false);
		submitMsg.setSendTimes(0);
		try {
			// The queue has no capacity bound, so offer returns at once.
			failMsgQueue.offer(submitMsg, 10 * 1000, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			logger.error("SGIP ListenerThread offer fail message " + submitMsg
					+ " get Exception : ", e);
		}
	}

	private void checkTimeout() {
		SGIPSubmitMessage msg = null;
		boolean flag = true;
		while (flag) {
			msg = failMsgQueue.peek();
			if (msg == null) {
				break;
			}
			// Stops at the first unexpired message at the head, so later entries are checked only
			// once everything ahead of them has expired. Example: with clear_interval 30000 ms, a
			// message failed at time t is removed from t + 30001 ms.
			if (msg.getFailTime() + service.clear_interval < System
					.currentTimeMillis()) {
				msg = failMsgQueue.poll();// 移除超时消息，避免 failMsgQueue 被占满
				logger.error("Unhandler fail submit message " + msg);
			} else {
				flag = false;
			}
		}
	}

	/**
	 * 记录失败队列中未处理的消息
	 */
	private void doShutdown() {
		SGIPSubmitMessage msg = null;
		while (failMsgQueue.size() > 0) {
			msg = failMsgQueue.poll();
			logger.error("ListenerThread shutdown " + msg
					+ " do not execute SGIPMessageListener->messageFailed method ...");
		}
	}

	/**
	 * 让线程在下一轮循环时退出
	 */
	public void kill() {
		isStart = false;
	}

	public SGIPMessageListener getListener() {
		return listener;
	}

	public synchronized void setListener(SGIPMessageListener listener) {
		this.listener = listener;
	}
}
