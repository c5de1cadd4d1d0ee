/*
 * Drives one SMGP session on a single worker thread. While service.isLogin is false it keeps
 * calling service.login; once logged in it writes messages through the transport, keeping the
 * shared msgMap below the sliding window size. Producers call send to fill a bounded queue, and
 * sendResponseOrFail routes rejected submits to failMsgQueue for resending and other messages to
 * responseMsgQueue. Each Active, Submit or Exit write is recorded in msgMap by sequence id under
 * MsgLock, and checkTimeout resends or gives up on overdue entries. kill ends the loop, after
 * which doShutdown closes the transport and discards the messages still queued.
 */
package com.talletia.jos.sms.protocol.smgp;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.smgp.message.SMGPActiveMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPExitMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPLongSubmitMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPSubmitMessage;
import com.talletia.jos.sms.protocol.util.LongMessageSequenceCount;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class SendThread extends Thread
{

	/**
	 * Static, so shared by every SendThread; keyed by the text form of the destination terminal
	 * IDs, giving each destination set its own long-message counter.
	 */
	static Map<String, LongMessageSequenceCount> LMSC_Map = new ConcurrentHashMap<String, LongMessageSequenceCount>();

	static JOSLogger logger = JOSLogger.getLogger(SendThread.class);
	private long offerTimeout = 30000;// 30秒
	/**
	 * Bounded at 500, so send blocks up to offerTimeout when producers outrun the gateway.
	 */
	LinkedBlockingQueue<SMGPMessage> msgQueue = new LinkedBlockingQueue<SMGPMessage>(500);
	LinkedBlockingQueue<SMGPMessage> responseMsgQueue = new LinkedBlockingQueue<SMGPMessage>();
	LinkedBlockingQueue<SMGPMessage> failMsgQueue = new LinkedBlockingQueue<SMGPMessage>();
	private SMGP_SP_Transport smgpTransport;
	private ListenerThread listenerThread;
	private SMGP service;
	private volatile boolean isStart = true;
	private Map<Integer, SMGPMessage> msgMap;
	/**
	 * Holds a message that could not be sent; the next logged-in pass sends it before anything
	 * else so it is not lost or overtaken.
	 */
	private SMGPMessage tempMsg = null;
	/**
	 * Starts at 0, so the first logged-in pass sends an Active heartbeat at once.
	 */
	private long lastHeartBeatTime;
	private long lastCheckTimeout = System.currentTimeMillis();
	private ReentrantLock MsgLock;

	private SMGPExitMessage exitMsg;

	public SendThread(Map<Integer, SMGPMessage> msgMap, SMGP_SP_Transport smgpTransport, ListenerThread listenerThread, SMGP service, ReentrantLock MsgLock)
	{
		this.msgMap = msgMap;
		this.smgpTransport = smgpTransport;
		this.listenerThread = listenerThread;
		this.service = service;
		this.MsgLock = MsgLock;
	}
	public void run()
	{
		while (isStart)
		{
			SMGPMessage msg = null;
			logger.info("service.isLogin : " + service.isLogin);
			if (!service.isLogin)
			{
				// 已被shutdown终止的线程不再重新登录
				if (!isStart)
					continue;
				try
				{
					if (service.getLoginMsg() != null)
					{
						service.login();
					} else
					{
						// 没有登录消息则不能登录，睡3秒钟继续循环
						logger.error("SMGPService getLoginMsg was null ...");
						Thread.sleep(3000);
					}
				} catch (IOException e)
				{
					logger.error("SendThread login exception : ", e);
				} catch (Exception e)
				{
					logger.error("SendThread login exception : ", e);
				}
			} else
			{
				try
				{
					// Limits checkTimeout to at most one run per message_RTO milliseconds.
					if (lastCheckTimeout + service.message_RTO < System.currentTimeMillis())
					{
						checkTimeout();
						lastCheckTimeout = System.currentTimeMillis();
					}
					// 在滑动窗口大小以内才处理
					if (msgMap.size() < service.slidingWindowSize)
					{
						if (tempMsg != null)
						{
							boolean isSendOk = sendSMGPMessage(tempMsg);
							logger.info("send tempMsg isSendOk : " + isSendOk);
							if (isSendOk)
							{
								tempMsg = null;
							} else
							{
								// Skips the rest of the pass while the held message is blocked, so
								// nothing newer goes out ahead of it.
								continue;
							}
						}

						while (responseMsgQueue.size() > 0)
						{
							// Peek, then poll only after success, keeps a response that hit the
							// full window at the head of the queue for the next pass.
							SMGPMessage responseMsg = responseMsgQueue.peek();
							if (!transportSMGPMessage(responseMsg))
								break;
							responseMsgQueue.poll();
						}

						while (failMsgQueue.size() > 0)
						{
							msg = failMsgQueue.poll();
							boolean isSendOk = sendSMGPMessage(msg); // 处理发送失败次数并发送
							if (!isSendOk)
								break;
							else
								msg = null;
						}

						// A failed resend leaves msg set; it moves to tempMsg and is retried first
						// on the next pass.
						if (msg != null)
						{
							tempMsg = msg;
							continue;
						}

						//限定从msgQueue导出的消息的数量在本批次最多为5条，若到达了5条，则到下个while循环处理其他事务
						int sendCount = 0;
						do
						{
							// Waits up to 2 seconds; a null from an empty queue counts as sent
							// because sendSMGPMessage returns true for null. At most 5 messages go
							// per pass, e.g. 8 queued means 5 now and 3 on the next pass.
							msg = msgQueue.poll(2000, TimeUnit.MILLISECONDS);
							boolean isSendOk = sendSMGPMessage(msg); // 处理发送失败次数并发送
							if (!isSendOk)
								break;
							else
								msg = null;
						} while (++sendCount != 5 && this.isStart && msgQueue.size() > 0);

						if (msg != null)
						{
							tempMsg = msg;
							continue;
						}
						
						// The Exit stored by terminate goes out only once msgQueue is empty.
						if(msgQueue.size() == 0 && exitMsg != null)
						{
							boolean isSendOk = sendSMGPMessage(exitMsg);
							if(isSendOk)
							{
								exitMsg = null;
							}else
							{
								continue;
							}
						}

						if (lastHeartBeatTime + service.heartbeatInterval < System.currentTimeMillis())
						{
							SMGPActiveMessage activeMsg = new SMGPActiveMessage();
							// On failure lastHeartBeatTime is left unchanged, so the heartbeat is
							// tried again on the next pass.
							boolean isSendOk = sendSMGPMessage(activeMsg);
							if (isSendOk)
								lastHeartBeatTime = System.currentTimeMillis();
						}
					} else
					{
						logger.warn("SMGP SendThread msgMap size > " + service.slidingWindowSize + ", sleep 500 ms wait to process...");
						Thread.sleep(500);
					}
				} catch (InterruptedException e)
				{
					logger.error("SMGP SendThread get InterruptedException : ", e);
				} catch (IOException e)
				{
					logger.warn("SMGP SendThread get IOException : ", e);
					// The transport has already closed itself; the unsent message is kept, and
					// clearing isLogin makes the next pass log in again.
					if (msg != null)
					{
						tempMsg = msg;
					}
					service.isLogin = false;
				} catch (Throwable e)
				{
					logger.error("SMGP SendThread get Exception : ", e);
				}

				// With heartbeat_RTO at 10000 and heartbeatRetryTimes at 3, 30 seconds without any
				// received message closes the link and forces a new login.
				if (smgpTransport.lastReceiveTime + service.heartbeat_RTO * service.heartbeatRetryTimes < System.currentTimeMillis())
				{
					smgpTransport.close();
					service.isLogin = false;
				}
			}
		}
		doShutdown();
	}
	/**
	 * A timeout or an interrupt both reach the caller as an IOException whose cause holds the
	 * detail.
	 */
	public void send(SMGPMessage msg) throws IOException
	{
		try
		{
			boolean isOffer = msgQueue.offer(msg, offerTimeout, TimeUnit.MILLISECONDS);
			if (!isOffer)
				throw new IOException("SMGP send msg busy ....");
		} catch (Exception e)
		{
			throw new IOException("", e);
		}
	}
	protected void sendResponseOrFail(SMGPMessage msg)
	{
		try
		{
			boolean isOffer = false;
			// Submit消息进入失败队列重发，其他消息进入回复队列
			if (msg != null && msg instanceof SMGPSubmitMessage)
			{
				// Once a submit has been sent message_RetryTimes times, it is handed to the
				// listener as failed instead of being queued again.
				if (msg.getSendTimes() >= this.service.message_RetryTimes)
				{
					logger.error("After send 3 times, response status fail, " + msg);
					listenerThread.addFailMessage((SMGPSubmitMessage) msg);
					return;
				} else
					isOffer = failMsgQueue.offer(msg, offerTimeout, TimeUnit.MILLISECONDS);
			} else
			{
				isOffer = responseMsgQueue.offer(msg, offerTimeout, TimeUnit.MILLISECONDS);
			}

			// When a queue stays full past offerTimeout, a submit is reported as failed; other
			// messages are only logged and dropped.
			if (!isOffer)
			{
				if (msg != null && msg instanceof SMGPSubmitMessage)
					listenerThread.addFailMessage((SMGPSubmitMessage) msg);
				logger.error("SMGP SendThread unable to offer response or fail message in responseOrFailMsgQueue, " + msg);
			}
		} catch (InterruptedException e)
		{
			if (msg != null && msg instanceof SMGPSubmitMessage)
				listenerThread.addFailMessage((SMGPSubmitMessage) msg);
			logger.error("SMGP SendThread offer response or fail message " + msg + " in responseOrFailMsgQueue get exception : ", e);
		}
	}
	/**
	 * 当发送队列中的消息全部发送完毕后，再发送此Exit消息。
	 */
	public void terminate(SMGPExitMessage exitMsg)
	{
		// Only stores the message; the run loop sends it once the send queue has drained.
		this.exitMsg = exitMsg;
	}
	public void kill()
	{
		// The loop sees the flag at the end of the current pass and then runs doShutdown.
		isStart = false;
	}
	/**
	 * Resends go straight to the transport, which raises the send count and last send time, and
	 * skip both the window check and the send interval. With the default of 3, an entry sent 3
	 * times that is overdue is removed and reported as failed.
	 */
	private void checkTimeout() throws IOException
	{
		logger.warn("SMGP msgMap size : " + msgMap.size());
		Set<Integer> keys = msgMap.keySet();
		for (int key : keys)
		{
			SMGPMessage value = msgMap.get(key);
			if (value != null)
			{
				if (value.getLastSendTime() + service.message_RTO < System.currentTimeMillis())
				{
					if (value.getSendTimes() >= service.message_RetryTimes)
					{
						// 超时且发送次数达到重试上限时，则认为发送失败
						value = msgMap.remove(key);
						logger.error("After send 3 times no response, SMGPMessage=[" + value + "] send fail ...");
						if (value != null && value instanceof SMGPSubmitMessage)
							listenerThread.addFailMessage((SMGPSubmitMessage) value);
					} else
					{
						// 未达到重试上限时则重传消息
						smgpTransport.sendSMGPMessage(value);
					}
				}
			}
		}
	}
	/**
	 * A long submit is sent part by part. Its long-message sequence id is assigned once, under the
	 * LMSC_Map lock, so resends keep the same id. If a part fails or throws, previous() rewinds so
	 * the next call starts again at that part.
	 */
	private boolean sendSMGPMessage(SMGPMessage msg) throws Exception
	{
		if (msg == null)
			return true;
		if (msg instanceof SMGPLongSubmitMessage)
		{
			SMGPLongSubmitMessage longSubmitMsg = (SMGPLongSubmitMessage) msg;
			LongMessageSequenceCount count = null;
			synchronized (LMSC_Map)
			{
			if (LMSC_Map.containsKey(Arrays.toString(longSubmitMsg.getDestTermID())))
			{
				count = LMSC_Map.get(Arrays.toString(longSubmitMsg.getDestTermID()));
			} else
			{
				count = new LongMessageSequenceCount();
				LMSC_Map.put(Arrays.toString(longSubmitMsg.getDestTermID()), count);
			}
			// 第一次发送，则采用LongMessageSequenceCount给此长短信分配Sequence_id
			if (!longSubmitMsg.isSetLongMessageSequenceId())
				longSubmitMsg.setLongMessageSequenceId(count.getAndIncrease());
			}
			boolean flag = true;
			while (longSubmitMsg.hasNext())
			{
				SMGPMessage submit = longSubmitMsg.next();
				try
				{
					flag = transportSMGPMessage(submit);
				} catch (Exception e)
				{
					longSubmitMsg.previous();// 重回到上一次
					throw e;
				}
				if (!flag)
				{
					longSubmitMsg.previous(); // 未发送成功，回到上一条消息
					break;
				}
			}
			return flag;
		} else
		{
			return transportSMGPMessage(msg);
		}
	}
	/**
	 * Returns false only when the window is full; write errors are thrown. Only Active, Submit and
	 * Exit messages go into msgMap, so other messages take no window slot.
	 */
	private boolean transportSMGPMessage(SMGPMessage msg) throws Exception
	{
		if (msg != null)
		{
			if (msgMap.size() >= service.slidingWindowSize)
			{
				logger.warn("SMGP SendThread msgMap size > " + service.slidingWindowSize);
				return false;
			}
			try
			{
				MsgLock.lock();
				smgpTransport.sendSMGPMessage(msg);
				if (msg instanceof SMGPActiveMessage || msg instanceof SMGPSubmitMessage || msg instanceof SMGPExitMessage)
					msgMap.put(msg.getSequenceId(), msg);
			} catch (Exception e)
			{
				throw e;
			} finally
			{
				MsgLock.unlock();
			}
			try
			{
				// Spaces consecutive writes by sendmessage_interval milliseconds, outside MsgLock
				// so other holders of that lock are not held up.
				Thread.sleep(service.sendmessage_interval);// 发送完消息后sleep多长时间
			} catch (Exception e)
			{
				logger.warn("SMGP SendThread in transportSMGPMessage method get sleep exception : ", e);
			}
		}
		return true;
	}
	private void doShutdown()
	{
		// The transport is closed first, so nothing left in the queues below can still be written.
		smgpTransport.close();
		SMGPMessage msg = null;
		while (msgQueue.size() > 0)
		{
			msg = msgQueue.poll();
			logger.error("SendThread shutdown message : " + msg + " do not send ...");
		}

		while (failMsgQueue.size() > 0)
		{
			msg = failMsgQueue.poll();
			logger.error("SendThread shutdown fail message : " + msg + " do not send ...");
		}
	}

}
