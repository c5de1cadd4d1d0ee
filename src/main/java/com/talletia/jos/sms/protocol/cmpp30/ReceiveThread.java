/*
 * Reads every inbound CMPP frame on its own thread and matches responses to the requests that
 * SendThread recorded. Before login it expects only the connect response: status 0 sets
 * service.isLogin, and each attempt wakes any thread waiting on the service monitor. After login
 * it answers ACTIVE and TERMINATE requests through the service. For other frames it looks up
 * msgMap by sequence id under the lock shared with SendThread, and removes the entry only when
 * isPair matches the response type to the request type. An IOException clears isLogin, so the
 * sending side logs in again.
 */
package com.talletia.jos.sms.protocol.cmpp30;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30ActiveMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30ActiveRespMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30ConnectRespMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30SubmitMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30SubmitRespMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30TerminateMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30TerminateRespMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPPMessage;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class ReceiveThread extends Thread {
	
	
	static JOSLogger logger = JOSLogger.getLogger(ReceiveThread.class) ;
	
	private CMPP30_SP_Transport cmpp30Transport;
	/**
	 * Outstanding requests keyed by sequence id, shared with SendThread; the lookup and removal
	 * during matching happen under MsgLock.
	 */
	private Map<Integer, CMPPMessage> msgMap;
	private volatile boolean isStart = true;
	private CMPP30 service;
	private ReentrantLock MsgLock;
	
	public ReceiveThread(CMPP30_SP_Transport cmpp30Transport, Map<Integer, CMPPMessage> msgMap, CMPP30 service, ReentrantLock MsgLock) {
		this.cmpp30Transport = cmpp30Transport;
		this.msgMap = msgMap;
		this.service = service;
		this.MsgLock = MsgLock;
	}
	
	@Override
	public void run(){
		
		CMPPMessage resp = null;
		
		while(isStart){
			
			// While disconnected it sleeps 1 s and then still attempts the read below; if the
			// service is closed it is shut down instead.
			if(!cmpp30Transport.isConnected()){
				
				logger.warn("CMPP30_SP_Transport was not Connected...");
				if(service.isClosed()){
					logger.warn("ReceiveThread will shutdown CMPP30 with no response...");
					service.shutdown();
					// The loop carries on after shutdown; only kill, by clearing isStart, ends it.
					continue ;
				}
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					logger.error("ReceiveThread sleep for CMPP30_SP_Transport connected : ", e);
					continue ;
				}
			}
			
			resp = null;
			
			if(!service.isLogin){
				
				// 未登入时只处理登入响应
				if(service.isClosed()){
					logger.warn("ReceiveThread will shutdown CMPP30 with no response...");
					service.shutdown();
					continue ;
				}
				
				try {
					resp = cmpp30Transport.receiveResponse();
					if(resp != null && resp instanceof CMPP30ConnectRespMessage){
						CMPP30ConnectRespMessage connectResp = (CMPP30ConnectRespMessage)resp;
						if(connectResp.getStatus() == 0){// 登入成功
							logger.info("Login Ok... ReceiveThread get CMPP30ConnectRespMessage : " + connectResp);
							service.isLogin = true;
						}else{// 登入失败
							logger.error("Login Fail... ReceiveThread get CMPP30ConnectRespMessage : " + connectResp);
						}
						
					} else { // 非登入响应
						// Any other frame that arrives before login is logged and discarded.
						logger.warn("ReceiveThread get response : " + resp);
					}
				} catch (IOException e) {
					logger.warn("ReceiveThread get IOException : ", e);
				} catch (Throwable t) {
					logger.error("ReceiveThread get Exception : ", t);
				}
				
				// Wakes threads waiting on the service monitor after every read attempt, whether
				// or not login succeeded.
				synchronized (service) {
					service.notifyAll();
				}
				
				continue ;
			}
			
			logger.warn("CMPP30 msgMap size : " + msgMap.size());
			
			try {
				resp = cmpp30Transport.receiveResponse();
				
				if(resp == null){
					logger.warn("ReceiveThread receive response was null...");
					continue ;
				}
				
				// Requests started by the gateway are answered at once with their own sequence id
				// and never reach the msgMap matching below.
				if(resp instanceof CMPP30ActiveMessage){// 空闲链路检测，需应答
					CMPP30ActiveRespMessage activeRespMsg = new CMPP30ActiveRespMessage(resp.getHeader().getSequenceId());
					activeRespMsg.setSetSequenceId(true);
					service.activeResp(activeRespMsg);
					continue ;
				}else if(resp instanceof CMPP30TerminateMessage){// CMPP 规范，CMPP_TERMINATE sp 必需应答
					CMPP30TerminateRespMessage terminateRespMsg = new CMPP30TerminateRespMessage(resp.getHeader().getSequenceId());
					terminateRespMsg.setSetSequenceId(true);
					service.terminateResp(terminateRespMsg);
					continue ;
				}
				
				// 成对的消息匹配
				try {
					/**
					 * 获取锁
					 */ 
					MsgLock.lock(); 
					
					// Example: a submit response with sequence id 7 removes entry 7 only if that
					// entry is a CMPP30SubmitMessage. A response that does not match leaves the
					// entry in place for SendThread's resend and timeout handling.
					CMPPMessage send = msgMap.get(resp.getHeader().getSequenceId()); 
					if(send != null){
						if(isPair(resp, send)){
							
							if(resp instanceof CMPP30TerminateRespMessage){// CMPP 规范，CMPP_TERMINATE sp 必需应答
								logger.warn("ReceiveThread get CMPP30TerminateRespMessage : " + ((CMPP30TerminateRespMessage)resp).toString() + " CMPP30 will shutdown...");
								// 关闭CMPP30服务
								service.shutdown();
							}
							
							// 只有成对的消息发送取出，如果不是成对的响应消息应该直接丢弃
							send = msgMap.remove(resp.getHeader().getSequenceId());
							
						}
					}
					
				} finally {
					/**
					 * 释放锁
					 */ 
					MsgLock.unlock();
				}
				
				
			} catch (IOException e) {// 放弃本次连接
				// Dropping the login state makes SendThread log in again on its next pass.
				logger.warn("ReceiveThread get IOException : ", e);
				service.isLogin = false;
			}catch (Exception t) {
				logger.error("ReceiveThread get Exception : ", t);
			}
		
		}
		
		doShutdown();
	}
	
	/**
	 * Matches by class only: active with active response, submit with submit response, terminate
	 * with terminate response. Every other combination returns false.
	 */
	private boolean isPair(CMPPMessage resp, CMPPMessage req){
		
		if(resp instanceof CMPP30ActiveRespMessage && req instanceof CMPP30ActiveMessage){
			return true;
		}else if(resp instanceof CMPP30SubmitRespMessage && req instanceof CMPP30SubmitMessage){
			return true;
		}else if(resp instanceof CMPP30TerminateRespMessage && req instanceof CMPP30TerminateMessage){
			return true;
		}else{
			return false;
		}
		
	}
	
	public void kill(){
		isStart = false;
	}
	
	
	/**
	 * Only logs submit messages that are still waiting for a response; the map itself is not
	 * changed.
	 */
	private void doShutdown(){
		
		Set<Integer> keys = msgMap.keySet();
		for (int key : keys) {
			CMPPMessage value = msgMap.get(key);
			
			if(value != null && value instanceof CMPP30SubmitMessage){
				logger.error("ReceiveThread shutdown " + value + " do not received response ...");
			}
			
		}
		
	}
	
}
