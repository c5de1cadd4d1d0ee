/*
 * Reads SGIP responses from the transport on its own thread and switches between logged-out and
 * logged-in handling. Until service.isLogin is set, each response is checked as a bind reply, and
 * result 0 sets it; after every such attempt the thread calls notifyAll on the service monitor.
 * Once logged in, each response is matched by message id against the shared msgMap under MsgLock
 * and its request removed, and an unbind reply shuts the service down. An IOException while logged
 * in clears isLogin, returning the loop to bind handling.
 */
package com.talletia.jos.sms.protocol.sgip;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.sgip.message.SGIPBindMessage;
import com.talletia.jos.sms.protocol.sgip.message.SGIPBindRespMessage;
import com.talletia.jos.sms.protocol.sgip.message.SGIPMessage;
import com.talletia.jos.sms.protocol.sgip.message.SGIPRespMessage;
import com.talletia.jos.sms.protocol.sgip.message.SGIPSubmitMessage;
import com.talletia.jos.sms.protocol.sgip.message.SGIPSubmitRespMessage;
import com.talletia.jos.sms.protocol.sgip.message.SGIPUnbindMessage;
import com.talletia.jos.sms.protocol.sgip.message.SGIPUnbindRespMessage;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class ReceiveThread extends Thread {

	static JOSLogger logger = JOSLogger.getLogger(ReceiveThread.class);
	private SGIP_SP_Transport sgipTransport;

	private Map<Integer, SGIPMessage> msgMap;
	private SGIP service;

	private volatile boolean isStart = true;
	private boolean isWait = false;

	private ReentrantLock MsgLock;

	public ReceiveThread(SGIP_SP_Transport sgipTransport,
			Map<Integer, SGIPMessage> msgMap, SGIP service,
			ReentrantLock MsgLock) {
		this.sgipTransport = sgipTransport;
		this.msgMap = msgMap;
		this.service = service;
		this.MsgLock = MsgLock;
	}

	@Override
	public void run() {
		while (isStart) {
			// When disconnected and setWait(true) was called, the thread parks on its own monitor
			// until another thread calls notify on it; without the flag it polls every second
			// instead.
			if (!sgipTransport.isConnected() && isWait) {
				synchronized (this) {
					try {
						logger.warn("SGIP ReceiveThread will waiting ...");
						wait();
					} catch (InterruptedException e) {
						logger.error("ReceiveThread wait for notify : ", e);
					}
				}
				continue;
			}

			if (!sgipTransport.isConnected()) {
				logger.warn("SGIP_SP_Transport was not Connected...");
				// A closed service with no connection is shut down here; otherwise the loop keeps
				// retrying until the transport reconnects.
				if (service.isClosed()) {
					logger.warn("ReceiveThread will shutdown SGIP with no response...");
					service.shutdown();
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						logger.error(
								"ReceiveThread sleep for SGIP_SP_Transport connected : ",
								e);
					}
				}
				continue;
			}
			SGIPRespMessage resp = null;
			if (!service.isLogin) {
				try {
					resp = sgipTransport.receiveResponse();
					if (resp != null && resp instanceof SGIPBindRespMessage) {
						SGIPBindRespMessage bindResp = (SGIPBindRespMessage) resp;
						if (bindResp.getResult() == 0) {
							logger.info("Login Ok... ReceiveThread get SGIPBindRespMessage : "
									+ bindResp);
							service.isLogin = true;
						} else {
							logger.error("Login Fail... ReceiveThread get SGIPBindRespMessage : "
									+ bindResp);
							if (service.isClosed()) {
								logger.warn("ReceiveThread will shutdown SGIP with no response...");
								service.shutdown();
							}
						}
					} else {
						logger.warn("ReceiveThread get response : " + resp);
					}
				} catch (IOException e) {
					logger.warn("ReceiveThread get IOException : ", e);
				} catch (Exception e) {
					logger.error("ReceiveThread get Exception : ", e);
				}
				synchronized (service) {
					// Runs after success, failure or exception alike, so any thread waiting on the
					// service monitor for the login outcome is woken each time.
					service.notifyAll();
				}
			} else {// service.isLogin
				logger.warn("SGIP msgMap size : " + msgMap.size());
				try {
					resp = sgipTransport.receiveResponse();
					if (resp != null) {
						
						// The lock is taken only for a non-null response, and the finally block
						// unlocks under the same condition, so lock and unlock stay paired.
						MsgLock.lock();
						
						SGIPMessage send = msgMap.get(resp.getHeader()
								.getMessageId());
						
						// A response whose id is unknown, or whose type does not match the stored
						// request, is ignored, and its entry, if any, stays in msgMap.
						if (send != null && isPair(send, resp)) {
							if (resp instanceof SGIPUnbindRespMessage) {
								logger.warn("ReceiveThread get SGIPUnbindRespMessage : "
										+ ((SGIPUnbindRespMessage) resp)
												.toString()
										+ " SGIP will shutdown...");
								service.shutdown();
							}
							SGIPMessage remove = msgMap.remove(resp.getHeader()
									.getMessageId());
						}
					} else {
						logger.warn("ReceiveThread receive response was null...");
					}
				} catch (IOException e) {
					logger.warn("ReceiveThread get IOException : ", e);
					service.isLogin = false;
				} catch (Exception e) {
					logger.error("ReceiveThread get Exception : ", e);
				} finally {
					if (resp != null) {
						MsgLock.unlock();
					}
				}
			}
		}
		doShutdown();
	}

	/**
	 * Only bind, submit and unbind requests pair with their own response types; any other
	 * combination returns false.
	 */
	private boolean isPair(SGIPMessage req, SGIPRespMessage resp) {
		if (req instanceof SGIPBindMessage
				&& resp instanceof SGIPBindRespMessage) {
			return true;
		}
		if (req instanceof SGIPSubmitMessage
				&& resp instanceof SGIPSubmitRespMessage) {
			return true;
		}
		if (req instanceof SGIPUnbindMessage
				&& resp instanceof SGIPUnbindRespMessage) {
			return true;
		}
		return false;
	}

	/**
	 * Logs each submit still in msgMap, since its response never arrived; other request types are
	 * skipped.
	 */
	private void doShutdown() {
		Set<Integer> keys = msgMap.keySet();

		for (int key : keys) {
			SGIPMessage value = msgMap.get(key);
			if (value != null && value instanceof SGIPSubmitMessage) {
				logger.error("ReceiveThread shutdown " + value
						+ " do not received response ...");
			}
		}
	}

	public void kill() {
		isStart = false;
	}

	public boolean isWait() {
		return isWait;
	}

	public void setWait(boolean isWait) {
		logger.warn("ReceiveThread setWait " + isWait + " ...");
		this.isWait = isWait;
	}

}
