/*
 * Runs a background loop that passes failed submit messages to a registered CMPP30MessageListener,
 * away from the sending thread. Other threads push messages in through addFailMessage, which
 * stamps a fail time and resets the send state. run drains the unbounded queue into messageFailed
 * while holding this thread's own monitor, which setListener also takes, so the listener cannot
 * change during a batch. Messages left longer than the service's clear_interval are dropped and
 * logged, and once the service has reported closed for a minute the loop asks it to shut down.
 * After kill ends the loop, any messages still queued are logged and discarded.
 */
package com.talletia.jos.sms.protocol.cmpp30;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30SubmitMessage;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ListenerThread extends Thread {
	
	static JOSLogger logger = JOSLogger.getLogger(ListenerThread.class) ;
	/**
	 * Volatile so that kill, called from another thread, is seen by the loop on its next check.
	 */
	private volatile boolean isStart = true;
	LinkedBlockingQueue<CMPP30SubmitMessage> failMsgQueue = new LinkedBlockingQueue<CMPP30SubmitMessage>();
	private CMPP30MessageListener listener;
	private CMPP30 service;
	
	/**
	 * Zero means the service has not yet been seen closed; otherwise it holds the first time it
	 * was, and the 60 s grace period is measured from it.
	 */
	private long monitorCloseTime = 0;
	
	public ListenerThread(CMPP30 service){
		this.service = service;
	}
	
	@Override
	public void run() {
		
		while(isStart){
			
			// With an empty queue the thread sleeps 10 s and, unless the service is closed, skips
			// checkTimeout and the close check, so a newly failed message can wait up to 10 s
			// before delivery.
			if(failMsgQueue.size() == 0){// 防止消息发送失败队列无消息时的空页旋转
				try {
					Thread.sleep(10000);
				} catch (Exception e) {
					logger.error("CMPP30 ListenerThread get Exception : ",e);
				}
				
				if(!service.isClosed()){
					continue;
				}
			}
			
			// Holding the monitor during delivery means setListener blocks until the current batch
			// is finished.
			synchronized (this) {
				if(listener != null && failMsgQueue.size() > 0){
					try{
						// 后台执行messageFailed方法
						CMPP30SubmitMessage failMsg = null ;
						// Each poll waits at most 2 s. A Throwable from messageFailed ends the
						// batch, and the remaining messages stay queued for a later pass.
						do{
							failMsg = failMsgQueue.poll(2000, TimeUnit.MILLISECONDS);
							listener.messageFailed(failMsg);
						}while(failMsgQueue.size() > 0);
						
					}catch(InterruptedException e){
						logger.error("CMPP30 ListenerThread get InterruptedException : ",e);
					}catch(Throwable t){
						logger.error("CMPP30 ListenerThread get Throwable : ",t);
					}
				} else if(listener == null) {// 防止listener为null时的空页旋转
					try {
						Thread.sleep(10000);
					} catch (Exception e) {
						logger.error("CMPP30 ListenerThread get Exception : ",e);
					}
				}
			}
			
			try {
				checkTimeout();
			} catch (Throwable t) {
				logger.error("CMPP30 ListenerThread checkTimeout get Throwable : ",t);
			}
			
			if(service.isClosed()){
				
				if(monitorCloseTime == 0){
					monitorCloseTime = System.currentTimeMillis();
					continue;
				}
				
				// Example: closed is first seen at t=0, recorded, and the pass restarts; from
				// t=60000 on, every pass calls service.shutdown.
				if(System.currentTimeMillis() - monitorCloseTime >= 60000){
					logger.warn("ListenerThread will shutdown CMPP30 with no response...");
					service.shutdown();
				}
			}
			
		}// End of Outer while(isStart) 
		
		doShutdown();
		
	}
	
	public void addFailMessage(CMPP30SubmitMessage submitMsg){
		
		// The fail time starts the clear_interval clock used by checkTimeout; setSequenceId and
		// sendTimes are cleared before the message is queued.
		submitMsg.setFailTime(System.currentTimeMillis());
		submitMsg.setSetSequenceId(false);
		submitMsg.setSendTimes(0);
		try {
			// The queue has no capacity bound, so offer does not wait for room; if it fails, the
			// failure is only logged and the message is dropped.
			failMsgQueue.offer(submitMsg, 10000, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			logger.error("CMPP30 ListenerThread offer fail message " + submitMsg + " get Exception : ",e);
		}
		
	}
	
	/**
	 * Walks from the head and stops at the first message still within clear_interval, because fail
	 * times are stamped just before queuing. Example: with clear_interval 60000 and fail time
	 * 1000, the message is dropped once the clock passes 61000.
	 */
	private void checkTimeout(){
		
		CMPP30SubmitMessage msg = null;
		boolean flag = true;
		
		while(flag){
			
			msg = failMsgQueue.peek();
			
			if(msg == null){
				break;
			}
			
			if(msg.getFailTime()+service.clear_interval < System.currentTimeMillis()){
				msg = failMsgQueue.poll();
				// TODO 对于未能处理的 msg 需要将其保存，再有其他机制取出来处理
				logger.error("Unhandler " + msg);
			}else{
				flag = false;
			}
			
		}
		
	}
	
	private void doShutdown(){
		
		CMPP30SubmitMessage msg = null;
		
		while(failMsgQueue.size() > 0){
			msg = failMsgQueue.poll();
			logger.error("ListenerThread shutdown " + msg + " do not execute CMPP30MessageListener->messageFailed method ...");
		}
		
	}
	
	public void kill(){
		isStart = false;
	}
	
	
	public CMPP30MessageListener getListener() {
		return listener;
	}

	public synchronized void setListener(CMPP30MessageListener listener) {
		this.listener = listener;
	}
}
