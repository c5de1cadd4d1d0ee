/*
 * Runs one sender thread that moves SGIP messages from a 100-slot queue onto the transport,
 * logging in whenever service.isLogin is false. send() waits up to offerTimeout for queue room.
 * run() writes up to five messages per pass and records each in the shared msgMap under its
 * sequence id. It sends a pending unbind only once the queue is empty, and every message_interval
 * ms rescans msgMap to resend or fail unanswered messages. An IOException clears service.isLogin
 * and keeps the failed message in tempMsg so it goes out first after the next login. After kill(),
 * doShutdown closes the transport and drops what is still queued.
 */
package com.talletia.jos.sms.protocol.sgip;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.sgip.message.SGIPMessage;
import com.talletia.jos.sms.protocol.sgip.message.SGIPSubmitMessage;
import com.talletia.jos.sms.protocol.sgip.message.SGIPUnbindMessage;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class SendThread extends Thread {
	
	static JOSLogger logger = JOSLogger.getLogger(SendThread.class);		// 日志
	
	/**
	 * 将SGIPMessage对象放入此队列超时时间(ms)
	 */
	private long offerTimeout = 30 * 1000;
	
	/**
	 * SGIPMessage消息缓存队列
	 */
	private LinkedBlockingQueue<SGIPMessage> msgQueue = new LinkedBlockingQueue<SGIPMessage>(100);
	
	/**
	 * SGIP_SP_Transport实例
	 */
	private SGIP_SP_Transport sgipTransport;
	
	/**
	 * ListenerThread实例
	 */
	private ListenerThread listenerThread;
	
	/**
	 * sendThread start flag
	 */
	private volatile boolean isStart = true;

	/**
	 * 发送失败、待重新发送的消息
	 */
	private SGIPMessage tempMsg = null;
	
	/**
	 * 等待标示
	 */
	private boolean isWait = false;
	
	/**
	 * 指令信息反馈队列
	 */
	private Map<Integer, SGIPMessage> msgMap;
	
	/**
	 * sgip service实例
	 */
	private SGIP service;
	
	/**
	 * ReceiveThread实例
	 */
	private ReceiveThread receiveThread;
	
	/**
	 * 发送消息时使用的锁
	 */
	private ReentrantLock MsgLock;
	
	/**
	 * 上次同步超时的时间
	 */
	private long lastCheckTimeout = System.currentTimeMillis();
	
	/**
	 * 待发送的unbind消息
	 */
	private SGIPUnbindMessage unbindMsg;

	public SendThread(SGIP_SP_Transport sgipTransport, Map<Integer, SGIPMessage> msgMap,
			SGIP service, ReceiveThread receiveThread, ListenerThread listenerThread,ReentrantLock MsgLock) {
		super();
		this.sgipTransport = sgipTransport;
		this.msgMap = msgMap;
		this.service = service;
		this.receiveThread = receiveThread;
		this.listenerThread = listenerThread;
		this.MsgLock = MsgLock;
	}

	@Override
	public void run() {
		while (isStart) {
			SGIPMessage msg = null;
			// Parks only when nothing is pending in tempMsg, msgQueue, msgMap or unbindMsg.
			// Otherwise it keeps trying to log in so that pending work can still go out. kill()
			// wakes it through notifyAll, and a killed thread does not log in again.
			if (!service.isLogin) {
				synchronized (this) {
					if (isStart && tempMsg == null && msgQueue.size() == 0 && msgMap.size() == 0 && unbindMsg == null) {
						try {
							receiveThread.setWait(true);
							isWait = true;
							logger.warn("SendThread run method wait ... isWait =" + isWait);
							wait();
						} catch (InterruptedException e) {
							logger.error("SGIP SendThread get InterruptedException : ", e);
						}
					}
				}
				if (!isStart) {
					continue;
				}
				try {
					if (service.getLoginMsg() != null) {
						service.login();
					} else {
						logger.error("SGIPService getLoginMsg was null ...");
						// The 3 s sleep keeps the loop from spinning while getLoginMsg() stays
						// null.
						Thread.sleep(3000);
					}
				} catch (IOException e) {
					logger.error("SendThread login exception : ", e);
				} catch (Exception e) {
					logger.error("SendThread login exception : ", e);
				}
			} else {
				int sendCount = 0;
				try {
					// tempMsg goes first so a message that failed before the last disconnect stays
					// ahead of newer queued ones; it is cleared only after sendSGIPMessage returns
					// normally.
					if (tempMsg != null) {
						sendSGIPMessage(tempMsg);
						tempMsg = null;
					}
					// Sends at most five per pass, stopping sooner if the queue empties or kill()
					// runs; e.g. with 12 queued, passes send 5, 5 and 2, with the unbind and
					// timeout checks between them.
					do {
						msg = null;
						// poll waits at most 2 s and returns null on an empty queue;
						// sendSGIPMessage ignores null, so an idle queue costs one 2 s wait per
						// pass instead of a busy spin.
						msg = msgQueue.poll(2000, TimeUnit.MILLISECONDS);
						sendSGIPMessage(msg);
						msg = null;
					} while ((++sendCount != 5) && isStart && msgQueue.size() > 0);
					
					// The unbind waits until the queue is drained, so queued messages go out
					// before it.
					if (msgQueue.size() == 0 && unbindMsg != null) {
						sendSGIPMessage(unbindMsg);
						unbindMsg = null;
					}
					
					if ((this.lastCheckTimeout + service.message_interval) < System.currentTimeMillis()) {
						checkTimeout();
						this.lastCheckTimeout = System.currentTimeMillis();
					}
				} catch (IOException e) {
					logger.warn("SGIP SendThread get IOException : ", e);
					// msg is non-null only when the failure came from a polled message; a failed
					// tempMsg or unbind is still held in its own field and is retried after login.
					if (msg != null) {
						tempMsg = msg;
					}
					service.isLogin = false;
				} catch (InterruptedException e) {
					logger.error("SGIP SendThread get InterruptedException : ", e);
				} catch (Exception e) {
					logger.error("SGIP SendThread get Exception : ", e);
				}
				// Both timestamps older than message_TO means nothing was sent or received for
				// that long; e.g. with message_TO 60000, 70 s of silence closes the transport.
				if ((sgipTransport.lastSendTime + service.message_TO) < System.currentTimeMillis()
						&& ((sgipTransport.lastReceiveTime + service.message_TO) < System.currentTimeMillis())) {
					logger.warn("Send and Receive timeout, will close sgipTransport ...");
					sgipTransport.close();
					service.isLogin = false;
					if (msgQueue.size() == 0 ) {
						try {
							synchronized (this) {
								receiveThread.setWait(true);
								isWait = true;
								// Checking isStart while holding the monitor means a kill() is
								// either seen here or its notifyAll must wait until wait()
								// releases the monitor, so the wakeup cannot be lost.
								if (isStart) {
									wait();
								}
							}
						} catch (InterruptedException e) {
							logger.error("SGIP SendThread timeout get InterruptedException : ", e);
						}
					}
				}
			}
		}
		doShutdown();
	}
	
	public void send(SGIPMessage msg) throws IOException {
		try {
			// Blocks the caller up to 30 s when the queue is full; a timed-out offer becomes an
			// IOException, and an interrupt while waiting is rethrown as an IOException carrying
			// the cause.
			boolean isOffer = msgQueue.offer(msg, offerTimeout,
					TimeUnit.MILLISECONDS);
			if (!isOffer) {
				throw new IOException("SGIP send msg busy ....");
			}
		} catch (InterruptedException e) {
			throw new IOException("", e);
		}
	}
	
	public synchronized void unbind(SGIPUnbindMessage unbindMsg) {
		this.unbindMsg = unbindMsg;
	}
	
	/**
	 * 停止send线程（本线程队列中数据不在发送）
	 */
	public void kill() {
		this.isStart = false;
		synchronized (this) {
			notifyAll();
		}
	}

	/**
	 * 检查msgMap中超时未回应的消息：未达到重传次数则重新发送，
	 * 否则视为发送失败并从msgMap中移除
	 * @throws IOException 
	 */
	private void checkTimeout() throws IOException {
		logger.warn("SGIP msgMap size : " + msgMap.size());
		Set<Integer> keys = msgMap.keySet();
		SGIPMessage value;
		for(int key : keys) {
			value = msgMap.get(key);
			if (value == null) {
				continue;
			}
			// A due entry that has reached message_RetryTimes sends is removed and, if it is a
			// submit, handed to listenerThread as failed; other due entries are resent straight
			// through the transport, without MsgLock, and stay in msgMap.
			if ((value.getLastSendTime() + service.message_interval) < System.currentTimeMillis()) {
				if (value.getSendTimes() >= service.message_RetryTimes) {
					value = msgMap.remove(key);
					logger.error("After send 3 times no response, SGIPMessage=[" + value
							+ "] send fail ...");
					if (value != null && value instanceof SGIPSubmitMessage) {
						listenerThread.addFailMessage((SGIPSubmitMessage) value);
					}
				} else {
					sgipTransport.sendSGIPMessage(value);
				}
			}

		}
	}
	
	/**
	 * 发送sgip消息并放入msgMap集合中
	 * @param msg
	 * @throws Exception 
	 */
	private void sendSGIPMessage(SGIPMessage msg) throws Exception {
		// A null msg (the poll timed out) is skipped. The msgMap entry is added only after the
		// transport write returns, so a failed write leaves no entry; finally always releases
		// MsgLock.
		if (msg != null) {
			try {
				MsgLock.lock();
				sgipTransport.sendSGIPMessage(msg);
				msgMap.put(msg.getSequenceId(), msg);
			} catch (Exception e) {
				throw e;
			} finally {
				MsgLock.unlock();
			}
			
			
		}
	}
	
	public boolean isWait() {
		return isWait;
	}
	
	public void setWait(boolean isWait) {
		this.isWait = isWait;
	}
	
	/**
	 * isStart 为false时，清空msgQueue队列剩余消息
	 */
	private void doShutdown() {
		sgipTransport.close();
		SGIPMessage msg = null;
		while (msgQueue.size() > 0) {
			msg = msgQueue.poll();
			logger.error("SendThread shutdown " + msg + " do not send ...");
		}
	}
	
	
}
