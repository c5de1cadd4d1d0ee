/*
 * Runs the read side of an SMPP connection as a loop that blocks on the transport for incoming
 * PDUs and updates the owning SMPP's state. Before login, it waits only for the bind_transmitter
 * response, sets isLogin when the status is 0, and wakes the login call waiting on the service
 * monitor. After login, it answers enquire_link and unbind from the peer through the service, and
 * it clears the login and closes the transport on generic_nack. Any other response removes the
 * request in the shared msgMap whose sequence number and type match it, under the lock shared with
 * the sender.
 */
package com.talletia.jos.sms.protocol.smpp;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.smpp.message.SMPPBindTransmitterRespMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPEnquireLinkMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPEnquireLinkRespMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPGenericNak;
import com.talletia.jos.sms.protocol.smpp.message.SMPPMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPSubmitMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPSubmitRespMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPUnbindMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPUnbindRespMessage;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class ReceiveThread extends Thread{
	static JOSLogger logger = JOSLogger.getLogger(ReceiveThread.class);
	private SMPP_SP_Transport smppTransport;
	/**
	 * Requests awaiting a response, keyed by sequence number and shared with SMPP and SendThread;
	 * this thread removes an entry only when a response of the matching type arrives.
	 */
	private Map<Integer, SMPPMessage> msgMap;
	private SMPP service;
	private volatile boolean isStart = true;
	/**
	 * The same lock SMPP passes to SendThread, so the lookup and removal below happen as one step
	 * with respect to that thread.
	 */
	private ReentrantLock MsgLock;

	public ReceiveThread(SMPP_SP_Transport smppTransport,
			Map<Integer, SMPPMessage> msgMap,SMPP service,ReentrantLock MsgLock) {
		super();
		this.smppTransport = smppTransport;
		this.msgMap = msgMap;
		this.service = service;
		this.MsgLock=MsgLock;
	}
	
	@Override
	public void run() {
		while(isStart){
			// If the transport is down but the service is still open, the thread sleeps 1 s and
			// then still falls through to the blocking read below.
			if(!this.smppTransport.isConnected()){
				logger.warn("SMPP_SP_Transport was not Connected...");
				if(service.isClosed()){
					logger.warn("ReceiveThread will shutdown SMPP with no response...");
					this.service.shutdown();
					continue;//确保执行退出步骤后才退出
				}
				//等待netty连接
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					logger.error("ReceiveThread sleep for SMPP_SP_Transport connected : ",e);
					continue;
				}
			}
			SMPPMessage resp = null;
			if(!service.isLogin){
				//未登录时只等待登录应答
				if(service.isClosed()){
					logger.warn("ReceiveThread will shutdown SMPP with no response...");
					this.service.shutdown();
					continue;//确保执行退出步骤后才退出
				}
				try {
					resp = this.smppTransport.receiveResponse();//阻塞获取
					//处理resp
					if(resp != null && resp instanceof SMPPBindTransmitterRespMessage){
						SMPPBindTransmitterRespMessage loginResp = (SMPPBindTransmitterRespMessage)resp;
						// Status 0 is success; any other status leaves isLogin false, so the
						// waiting login returns false once woken.
						if(loginResp.getHeader().getCommandStatus() == 0){
							logger.info("Login Ok... ReceiveThread get SMPPBindTransmitterRespMessage : "+loginResp);
							service.isLogin = true;
						}else{
							logger.error("Login Fail... ReceiveThread get SMPPBindTransmitterRespMessage : "+loginResp);
						}
					}else{
						logger.warn("ReceiveThread get response : "+resp);
					}
				}catch (IOException e) {
					//链路断了,等待连接重置
					logger.warn("ReceiveThread get IOException : ",e);
				}catch(Throwable th){
					logger.error("ReceiveThread get Exception : ",th);//异常时需要记录日志.
				}
				
				// Notifies after every read, including failed ones, so login's 10 second wait ends
				// as soon as any reply or error arrives.
				synchronized (service) {
					service.notifyAll();//通知login()中等待的线程登录状态
				}
			}else{//登录后才能收取消息.
				logger.warn("SMPP msgMap size : "+msgMap.size());
				//响应消息是配对的,配对成功的会从map中移除
				try {
					resp = this.smppTransport.receiveResponse();//阻塞获取
					if(resp != null){
						//对端发来的链路检测和断开请求直接应答
						if(resp instanceof SMPPEnquireLinkMessage){
							// The reply reuses the request's sequence number so the peer can match
							// it.
							SMPPEnquireLinkRespMessage enquireLinkRespMsg = new SMPPEnquireLinkRespMessage(resp.getHeader().getSequenceNo());
							enquireLinkRespMsg.setSetSequenceId(true);
							this.service.enquireLinkResp(enquireLinkRespMsg);
							// Peer-initiated requests have no entry in msgMap, so matching is
							// skipped.
							continue;
						}else if(resp instanceof SMPPUnbindMessage){
							SMPPUnbindRespMessage unbindRespMsg = new SMPPUnbindRespMessage(resp.getHeader().getSequenceNo());
							unbindRespMsg.setSetSequenceId(true);
							this.service.unbindResp(unbindRespMsg);
							continue;
						}else if(resp instanceof SMPPGenericNak){
							SMPPGenericNak genericNak = (SMPPGenericNak)resp;
							logger.error("ReceiveThread get SMPPGenericNak : "+genericNak.getHeader());
							// With isLogin false, the next pass goes to the pre-login branch and
							// only waits for a bind response.
							service.isLogin = false;
							this.smppTransport.close();//关闭,再次发送消息时就可以重启连接.
							continue;
						}
						//如果是应答消息则移除map
						try {
							MsgLock.lock();
							SMPPMessage send = msgMap.get(resp.getHeader().getSequenceNo());
							// A response whose sequence number is unknown, or whose type does not
							// pair with the stored request, is ignored and the entry stays in the
							// map.
							if(send != null && isPair(resp, send)){
								// An unbind_resp to this side's own unbind ends the session:
								// shutdown kills all three threads and closes the transport, and
								// this loop exits at its next check.
								if(resp instanceof SMPPUnbindRespMessage){
									logger.warn("ReceiveThread get SMPPUnbindRespMessage : "+((SMPPUnbindRespMessage)resp).toString()+" SMPP will shutdown...");
									this.service.shutdown();//包含退出步骤
								}
								msgMap.remove(resp.getHeader().getSequenceNo());
							}
						}finally {
							MsgLock.unlock();
						}
					}else{
						logger.warn("ReceiveThread receive response was null...");
					}
				}catch (IOException e) {
					//链路断了,下次发送会重构连接,发送登录.
					logger.warn("ReceiveThread get IOException : ",e);
					// This moves the loop to the pre-login branch until a new bind succeeds.
					this.service.isLogin = false;
				}catch(Exception e){
					logger.error("ReceiveThread get Exception : ",e);
				}
			}
		}
		
		doShutdown();
	}
	
	/**
	 * Only three request/response pairs are recognised: enquire_link, submit and unbind; every
	 * other combination returns false.
	 */
	private boolean isPair(SMPPMessage resp,SMPPMessage req){
		if(resp instanceof SMPPEnquireLinkRespMessage && req instanceof SMPPEnquireLinkMessage){
			return true;
		}
		if(resp instanceof SMPPSubmitRespMessage && req instanceof SMPPSubmitMessage){
			return true;
		}
		if(resp instanceof SMPPUnbindRespMessage && req instanceof SMPPUnbindMessage){
			return true;
		}
		return false;
	}
	
	public void kill() {
		this.isStart = false;
	}

	/**
	 * Logs each submit still in msgMap, which was sent but got no response; entries stay in the
	 * map, and other message kinds are not logged.
	 */
	private void doShutdown(){
		Set<Integer> keys = msgMap.keySet();
		for(int key : keys){
			SMPPMessage value = msgMap.get(key);
			if(value != null && value instanceof SMPPSubmitMessage){
				logger.error("ReceiveThread shutdown "+value+" do not received response ...");
			}
		}
	}
}
