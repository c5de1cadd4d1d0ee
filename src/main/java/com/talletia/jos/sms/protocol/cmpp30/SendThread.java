/*
 * Owns all writes to the CMPP connection. Callers enqueue through send into a queue of 100 slots.
 * While isLogin is false, run tries to log in; once logged in, each pass writes up to five queued
 * messages, then a pending terminate once the queue is empty, a heartbeat every heartbeatInterval,
 * and resend checks every message_RTO. Active, submit and terminate messages are recorded in
 * msgMap under MsgLock so ReceiveThread can match responses, and submits still unanswered after
 * message_RetryTimes are handed to ListenerThread as failures. An IOException, or silence longer
 * than heartbeat_RTO times heartbeatRetryTimes, clears isLogin and forces a new login.
 */
package com.talletia.jos.sms.protocol.cmpp30;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30ActiveMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30SubmitMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30TerminateMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPPMessage;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class SendThread extends Thread {
	
	static JOSLogger logger = JOSLogger.getLogger(SendThread.class) ;
	private long offerTimeout = 30000;// 阻塞式 offer 调用超时等待的时间，单位为毫秒
	
	/**
	 * Bounded at 100, so send blocks for up to offerTimeout when the queue is full.
	 */
	LinkedBlockingQueue<CMPPMessage> msgQueue = new LinkedBlockingQueue<CMPPMessage>(100);
	private CMPP30_SP_Transport cmpp30Transport;
	private ListenerThread listenerThread;
	private CMPP30 service;
	private volatile boolean isStart = true;
	
	private Map<Integer, CMPPMessage> msgMap;
	private CMPPMessage tempMsg = null;// 防止 IOException 抛出后消息丢失
	
	/**
	 * Starts at zero, so the first logged-in pass sends a heartbeat at once.
	 */
	private long lastHeartBeatTime;
	private long lastCheckTimeout = System.currentTimeMillis();
	
	private ReentrantLock MsgLock;
	/**
	 * Set by terminate and sent only after the queue has emptied.
	 */
	private CMPP30TerminateMessage terminateMsg;
	
	public SendThread(Map<Integer, CMPPMessage> msgMap, CMPP30_SP_Transport cmpp30Transport, ListenerThread listenerThread, CMPP30 service, ReentrantLock MsgLock){
		this.msgMap = msgMap;
		this.cmpp30Transport = cmpp30Transport;
		this.listenerThread = listenerThread;
		this.service = service;
		this.MsgLock = MsgLock;
	}
	
	@Override
	public void run() {
		
		CMPPMessage msg = null;
		int sendCount = 0;
		
		while(isStart){
			
			msg = null;
			
			logger.info("service.isLogin : " + service.isLogin);
			
			// While logged out, login is retried on every pass. With no login message it waits 3 s
			// between checks. A thread killed by shutdown does not log in again.
			if(!service.isLogin){
				
				if(!isStart){
					continue;
				}
				try {
					if( service.getLoginMsg() != null ){
						service.login() ;
					}else{
						logger.error("CMPP30Service getLoginMsg was null ...");
						Thread.sleep(3000);
					}
				} catch (IOException e) {// 放弃本次连接
					logger.error("SendThread login exception : ", e);
				} catch (Exception e) {
					logger.error("SendThread login exception : ", e);
				}
				
				continue ;
				
			}
			
			try {
				
				// A message whose write failed on an earlier pass is sent again before any new
				// ones.
				if(tempMsg != null){
					sendCMPPMessage(tempMsg);
					tempMsg = null;
				}
				
				sendCount = 0;
				
				// Example: with 12 messages queued, one pass writes 5, then handles terminate,
				// heartbeat and timeouts before the next 5. With an empty queue, poll waits 2 s
				// and returns null, which sendCMPPMessage ignores.
				do{
					
					msg = null;
					msg = msgQueue.poll(2000, TimeUnit.MILLISECONDS);
					sendCMPPMessage(msg);
					msg = null;
					
					sendCount += 1;
					
				}while(sendCount != 5 && isStart && msgQueue.size() > 0);
				
				if(msgQueue.size() == 0 && terminateMsg != null ){// 当消息队列为空时，发送 CMPP30TerminateMessage 消息
					sendCMPPMessage(terminateMsg);
					terminateMsg = null;
				}
				
				// 每隔 heartbeatInterval 发送一次空闲链路检测包
				if(lastHeartBeatTime + service.heartbeatInterval < System.currentTimeMillis()){// CMPP_ACTIVE，心跳
					
					CMPP30ActiveMessage activeMsg = new CMPP30ActiveMessage();
					
					sendCMPPMessage(activeMsg);
					
					lastHeartBeatTime = System.currentTimeMillis();
				}
				
				if(lastCheckTimeout + service.message_RTO < System.currentTimeMillis()){// 检测超时 
					
					checkTimeout();
					
					lastCheckTimeout = System.currentTimeMillis();
				}
				
				
			}catch(InterruptedException e){
				logger.error("CMPP30 SendThread get InterruptedException : ",e);
			}catch (IOException e) {
				logger.warn("CMPP30 SendThread get IOException : ",e);
				if(msg != null){
					tempMsg = msg;
				}
				// 登入状态失效，需要重新登入
				service.isLogin = false;
			}catch(Throwable t){
				logger.error("CMPP30 SendThread get Exception : ",t);
			}
			
			// Example: heartbeat_RTO 10000 and heartbeatRetryTimes 3 close the connection once 30
			// s pass with no frame received.
			if(cmpp30Transport.lastReceiveTime + service.heartbeat_RTO * service.heartbeatRetryTimes < System.currentTimeMillis()){
				
				// 超过 heartbeat_RTO * heartbeatRetryTimes 无响应则断开连接
				cmpp30Transport.close();
				// 登入状态失效，需要重新登入
				service.isLogin = false;
				
			}
			
		}
		
		doShutdown();
	}
	
	public void send(CMPPMessage msg) throws IOException{
		
		try {
			
			// Waits up to 30 s for room; a timeout and an interruption both reach the caller as an
			// IOException.
			boolean isOffer = msgQueue.offer(msg, offerTimeout, TimeUnit.MILLISECONDS);
			if(!isOffer){
				throw new IOException("CMPP30 send msg busy ....");
			}
			
		} catch (Exception e) {
			throw new IOException("", e);
		}
		
	}
	
	public void terminate(CMPP30TerminateMessage terminateMsg){
		
		this.terminateMsg = terminateMsg;
		
	}
	
	public void kill(){
		isStart = false;
	}
	
	/**
	 * Entries unanswered for message_RTO are written again directly through the transport, so
	 * msgMap is not touched. Once getSendTimes reaches message_RetryTimes the entry is removed,
	 * and a submit is passed to ListenerThread.addFailMessage. An IOException from a resend ends
	 * the scan and reaches run's handler, which clears isLogin.
	 */
	private void checkTimeout() throws IOException{
		
		logger.warn("CMPP30 msgMap size : " + msgMap.size());
		
		Set<Integer> keys = msgMap.keySet();
		for (int key : keys) {
			CMPPMessage value = msgMap.get(key);
			
			if(value != null){
				
				if(value.getLastSendTime() + service.message_RTO < System.currentTimeMillis()){// 超时
					
					if(value.getSendTimes() >= service.message_RetryTimes){// 超时后无应答的消息最多重发 message_RetryTimes 次，然后丢弃消息
						value = msgMap.remove(key);
						logger.error("After send 3 times no response, CMPPMessage=[" + value + "] send fail ...");
						if(value != null && value instanceof CMPP30SubmitMessage){
							listenerThread.addFailMessage((CMPP30SubmitMessage)value);
						}
					}else{
						cmpp30Transport.sendCMPPMessage(value);
					}
				}
			}
			
		}
		
	}
	
	private void sendCMPPMessage(CMPPMessage msg) throws Exception {
		
		if( msg != null ){
			try{
				/**
				 * 获取锁
				 */
				MsgLock.lock();
				
				// Writing and recording under one lock means ReceiveThread, which takes the same
				// lock to look up a response, cannot search msgMap before the request has been
				// stored.
				cmpp30Transport.sendCMPPMessage( msg );
				
				if(msg instanceof CMPP30ActiveMessage || msg instanceof CMPP30SubmitMessage || msg instanceof CMPP30TerminateMessage){// 只有cmpp_submit、cmpp_active 和 cmpp_terminate 可作成对的消息，如果消息发送成功则存入 map 中
					msgMap.put( msg.getSequenceId() , msg );
				}
				
			} catch ( Exception e) {
				throw e ;
			} finally {
				/**
				 * 释放锁
				 */
				MsgLock.unlock();
			}
		}
		
		
	}
	
	
	/**
	 * The connection is closed first, then each message still queued is logged and discarded.
	 */
	private void doShutdown(){
		
		cmpp30Transport.close();
		
		CMPPMessage msg = null;
		
		while(msgQueue.size() > 0){
			msg = msgQueue.poll();
			logger.error("SendThread shutdown " + msg + " do not send ...");
		}
		
	}
}
