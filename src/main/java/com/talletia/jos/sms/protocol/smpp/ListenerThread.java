/*
 * Collects submit messages that failed to send and, on a background loop, hands each to the
 * registered SMPPMessageListener through messageFailed. addFailMessage stamps each message with a
 * fail time before queuing it, and on passes that find work, messages older than the service's
 * clear_interval are dropped from the head of the queue. The loop also watches the owning SMPP:
 * once the service has been seen marked closed for 60 seconds, it calls shutdown. After kill
 * clears isStart, the loop ends and any messages still queued are only logged.
 */
package com.talletia.jos.sms.protocol.smpp;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.smpp.message.SMPPSubmitMessage;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ListenerThread extends Thread{
	static JOSLogger logger = JOSLogger.getLogger(ListenerThread.class);
	/**
	 * Written by kill from another thread, so it is volatile; the loop checks it only at the top
	 * of a pass, which can be up to a 10 second sleep later.
	 */
	private volatile boolean isStart = true;
	private SMPPMessageListener listener;
	private SMPP service;
	/**
	 * No capacity is given, so offer in addFailMessage returns at once; run, checkTimeout and
	 * doShutdown all take from it.
	 */
	LinkedBlockingQueue<SMPPSubmitMessage> failMsgQueue = new LinkedBlockingQueue<SMPPSubmitMessage>();
	//服务被标记关闭后,开始监控无响应的起始时间
	private long monitorCloseTime = 0l;
	
	public ListenerThread(SMPP service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		while(isStart){
			// While the service is open, the continue also skips the expiry and close checks
			// below, so they run only on passes where the queue held a message.
			if(failMsgQueue.size() == 0 && !this.service.isClosed()){
				try {
					Thread.sleep(10*1000l);
				} catch (Exception e) {
					logger.error("SMPP ListenerThread get Exception : ",e);
				}
				continue;
			}
			// Holds the same monitor as setListener, so the listener cannot be replaced partway
			// through a drain.
			synchronized (this) {
				// With no listener set, queued messages are not delivered; they wait for a
				// listener or for checkTimeout to expire them.
				if(listener != null && failMsgQueue.size() > 0){
					try {
						SMPPSubmitMessage failMsg = null;
						do{
							// The loop runs until the queue reads empty, so messages added during
							// the drain are delivered in the same pass.
							failMsg = failMsgQueue.poll(2000, TimeUnit.MILLISECONDS);
							listener.messageFailed(failMsg);
						}while(failMsgQueue.size() > 0);
					} catch (InterruptedException e) {
						logger.error("SMPP ListenerThread get InterruptedException : ",e);
					}catch(Throwable th){
						//防止listener抛出异常中断服务
						logger.error("SMPP ListenerThread get Throwable : ",th);
					}
				}else{
					try {
						Thread.sleep(10*1000l);
					} catch (Exception e) {
						logger.error("SMPP ListenerThread get Exception : ",e);
					}
				}
			}
			try {
				// Runs after delivery, so only messages the listener did not take, such as when
				// none is set, can expire here.
				checkTimeout();
			}catch(Throwable th){
				logger.error("SMPP ListenerThread checkTimeout get Throwable : ",th);
			}
			// While closed, each pass sleeps about 10 s; the first pass records time T, and the
			// first pass at or after T+60000 ms calls shutdown, which also kills this thread.
			if(this.service.isClosed()){
				if(this.monitorCloseTime == 0){
					this.monitorCloseTime = System.currentTimeMillis();
				}else{
					if(System.currentTimeMillis() - this.monitorCloseTime >= 60*1000){
						logger.warn("ListenerThread will shutdown SMPP with no response...");
						this.service.shutdown();
					}
				}
			}
		}
		
		doShutdown();
	}

	public void addFailMessage(SMPPSubmitMessage submitMsg){
		// The fail time is the base that checkTimeout compares with clear_interval.
		submitMsg.setFailTime(System.currentTimeMillis());
		submitMsg.setSetSequenceId(false);//发送失败的消息清零seq_id
		submitMsg.setSendTimes(0);//发送失败的消息清零重发次数
		// If the offer throws, the message is only logged and never reaches the listener.
		try {
			failMsgQueue.offer(submitMsg, 10*1000l, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			logger.error("SMPP ListenerThread offer fail message "+submitMsg+" get Exception : ",e);
		}
	}
	
	/**
	 * Treats the head as the oldest message, since the fail time is stamped just before offering.
	 * With clear_interval 180000 ms, a message failed at T is removed on the first check after
	 * T+180000, and the scan stops at the first message that has not yet expired.
	 */
	private void checkTimeout(){
		SMPPSubmitMessage msg = null;
		boolean flag = true;
		while(flag){
			msg=failMsgQueue.peek();
			if(msg == null){
				break;
			}else{
				if(msg.getFailTime() + this.service.clear_interval < System.currentTimeMillis()){
					msg = failMsgQueue.poll();
					logger.error("Unhandler "+msg);//超过过期时间仍未被处理的失败消息被丢弃,需要记录日志.
				}else{
					flag = false;
				}
			}
		}
	}
	
	/**
	 * Messages left at exit are logged and discarded rather than passed to the listener.
	 */
	private void doShutdown(){
		SMPPSubmitMessage msg = null;
		while(failMsgQueue.size() > 0){
			msg = failMsgQueue.poll();
			logger.error("ListenerThread shutdown "+msg+" do not execute SMPPMessageListener->messageFailed method ...");
		}
	}

	public void kill() {
		this.isStart = false;
	}

	public SMPPMessageListener getListener() {
		return listener;
	}

	public synchronized void setListener(SMPPMessageListener listener) {
		this.listener = listener;
	}
	
	
}
