/*
 * Runs the outbound side of an SMPP session on its own thread. Producers call send to put messages
 * on a bounded queue. While the service is not logged in, the loop calls login. Once logged in,
 * each pass sends up to five queued messages, then a pending unbind, a periodic enquire link and a
 * resend check. Sent requests are recorded by sequence id in the shared msgMap under MsgLock, and
 * checkTimeout later resends or fails them. An I/O error, or too long without any read, marks the
 * service logged out so the next pass binds again.
 */
package com.talletia.jos.sms.protocol.smpp;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.smpp.message.SMPPEnquireLinkMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPSubmitMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPUnbindMessage;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class SendThread extends Thread
{
	static JOSLogger logger = JOSLogger.getLogger(SendThread.class);
	private long offerTimeout = 30000L;
	/**
	 * Holds at most 100 messages. When it is full, send waits up to offerTimeout (30 seconds) for
	 * space.
	 */
	LinkedBlockingQueue<SMPPMessage> msgQueue = new LinkedBlockingQueue<SMPPMessage>(100);
	private SMPP_SP_Transport smppTransport;
	private ListenerThread listenerThread;
	private SMPP service;
	private volatile boolean isStart = true;
	private Map<Integer, SMPPMessage> msgMap;
	/**
	 * The message whose send failed with an IOException. It is resent first on the next logged-in
	 * pass, before anything queued.
	 */
	private SMPPMessage tempMsg = null;
	/**
	 * Starts at 0, so the first logged-in pass sends an enquire link at once.
	 */
	private long lastHeartBeatTime;
	private long lastCheckTimeout = System.currentTimeMillis();
	private ReentrantLock MsgLock;
	private SMPPUnbindMessage unbindMsg;

	public SendThread(Map<Integer, SMPPMessage> msgMap, SMPP_SP_Transport smppTransport, ListenerThread listenerThread,
			SMPP service, ReentrantLock MsgLock) {
		this.msgMap = msgMap;
		this.smppTransport = smppTransport;
		this.listenerThread = listenerThread;
		this.service = service;
		this.MsgLock = MsgLock;
	}

	public void run() {
		while (isStart) {
			SMPPMessage msg = null;
			logger.info("service.isLogin : " + this.service.isLogin);
			if (!this.service.isLogin) {
				// A thread killed by shutdown does not log in again.
				if (!isStart)
					continue;
				try {
					if (this.service.getLoginMsg() == null) {
						logger.error("SMPPService getLoginMsg was null ...");
						Thread.sleep(3000L);
						continue;
					}

					this.service.login();
				} catch (IOException e) {
					logger.error("SendThread login exception : ", e);
				} catch (Exception e) {
					logger.error("SendThread login exception : ", e);
				}
			} else {
				try {
					if (this.tempMsg != null) {
						sendSMPPMessage(this.tempMsg);
						this.tempMsg = null;
					}
					int sendCount = 0;
					do {
						msg = null;
						// Waits up to 2 seconds. A null result on timeout is skipped by
						// sendSMPPMessage.
						msg = this.msgQueue.poll(2000L, TimeUnit.MILLISECONDS);

						sendSMPPMessage(msg);
						// Cleared after a successful send, so if an IOException follows, only the
						// message whose send failed is kept in tempMsg.
						msg = null;

						sendCount++;
						// Caps a pass at five messages so the heartbeat and timeout checks still
						// run under load. For example, with 12 queued, successive passes send 5, 5
						// and 2.
						if (sendCount == 5)
							break;
					} while ((isStart) && (this.msgQueue.size() > 0));

					// The unbind goes out only when the queue is empty at this point, so it
					// follows the queued messages.
					if ((this.msgQueue.size() == 0) && (this.unbindMsg != null)) {
						sendSMPPMessage(this.unbindMsg);
						this.unbindMsg = null;
					}
					if (this.lastHeartBeatTime + this.service.heartbeatInterval < System.currentTimeMillis()) {
						SMPPEnquireLinkMessage enquireLink = new SMPPEnquireLinkMessage();
						sendSMPPMessage(enquireLink);
						this.lastHeartBeatTime = System.currentTimeMillis();
					}

					if (this.lastCheckTimeout + this.service.message_RTO < System.currentTimeMillis()) {
						checkTimeout();
						this.lastCheckTimeout = System.currentTimeMillis();
					}

				} catch (InterruptedException e) {
					logger.error("SMPP SendThread get InterruptedException : ", e);
				} catch (IOException e) {
					logger.warn("SMPP SendThread get IOException : ", e);
					if (msg != null) {
						this.tempMsg = msg;
					}
					// Marks the session logged out, so the next pass calls login again.
					this.service.isLogin = false;
				} catch (Throwable e) {
					logger.error("SMPP SendThread get Exception : ", e);
				}

				// Liveness check: no successful read for heartbeat_RTO times heartbeatRetryTimes
				// forces a close and a fresh login. For example, values of 10000 and 3 allow 30000
				// ms of silence.
				if (this.smppTransport.lastReceiveTime
						+ this.service.heartbeat_RTO * this.service.heartbeatRetryTimes < System.currentTimeMillis()) {
					this.smppTransport.close();
					this.service.isLogin = false;
				}
			}
		}
		doShutdown();
	}

	/**
	 * Any failure reaches the caller as an IOException wrapping the cause. That includes a queue
	 * still full after 30 seconds and an interrupt.
	 */
	public void send(SMPPMessage msg) throws IOException {
		try {
			boolean isOffer = this.msgQueue.offer(msg, this.offerTimeout, TimeUnit.MILLISECONDS);
			if (!isOffer)
				throw new IOException("SMPP send msg busy ....");
		} catch (Exception e) {
			throw new IOException("", e);
		}
	}

	/**
	 * Only stores the unbind. The loop keeps running and sends it on the first pass that finds the
	 * queue empty.
	 */
	public void terminate(SMPPUnbindMessage unbindMsg) {
		this.unbindMsg = unbindMsg;
	}

	/**
	 * The volatile flag ends the loop after the current pass, which then runs doShutdown.
	 */
	public void kill() {
		this.isStart = false;
	}

	private void checkTimeout() throws IOException {
		logger.warn("SMPP msgMap size : " + this.msgMap.size());
		Set<Integer> keys = this.msgMap.keySet();
		for (int key : keys) {
			SMPPMessage value = this.msgMap.get(Integer.valueOf(key));
			// Skips entries whose last send happened less than message_RTO ago.
			if ((value == null) || (value.getLastSendTime() + this.service.message_RTO >= System.currentTimeMillis())) {
				continue;
			}
			// Entries out of retries leave the map. Failed submits go to the listener thread, and
			// other types are only logged.
			if (value.getSendTimes() >= this.service.message_RetryTimes) {
				value = this.msgMap.remove(Integer.valueOf(key));
				logger.error("After send 3 times no response, SMPPMessage=[" + value + "] send fail ...");
				if ((value != null) && ((value instanceof SMPPSubmitMessage))) {
					this.listenerThread.addFailMessage((SMPPSubmitMessage) value);
				}
			} else {
				// Resent directly through the transport, which bumps the send time and count and
				// refuses the message once its own limit is reached.
				this.smppTransport.sendSMPPMessage(value);
			}
		}
	}

	/**
	 * A null message is ignored. The write and the map entry both happen under MsgLock. Enquire
	 * links, submits and unbinds are recorded by sequence id so checkTimeout can resend or expire
	 * them.
	 */
	private void sendSMPPMessage(SMPPMessage msg) throws Exception {
		if (msg != null)
			try {
				this.MsgLock.lock();
				this.smppTransport.sendSMPPMessage(msg);
				if (((msg instanceof SMPPEnquireLinkMessage)) || ((msg instanceof SMPPSubmitMessage))
						|| ((msg instanceof SMPPUnbindMessage)))
					this.msgMap.put(Integer.valueOf(msg.getSequenceId()), msg);
			} catch (Exception e) {
				throw e;
			} finally {
				this.MsgLock.unlock();
			}
	}

	/**
	 * Closes the transport first, then drains the queue and logs each message as not sent.
	 */
	private void doShutdown() {
		this.smppTransport.close();
		SMPPMessage msg = null;
		while (this.msgQueue.size() > 0) {
			msg = this.msgQueue.poll();
			logger.error("SendThread shutdown " + msg + " do not send ...");
		}
	}
}
