/*
 * Client side of one SMPP transmitter connection. It owns the transport, the sequence counter and
 * the map of requests awaiting responses, and it starts three daemon threads on the first login.
 * login sends the bind and waits on this object's monitor for ReceiveThread to report the result.
 * SendThread carries submits and replies, and ListenerThread receives failed submits. Public send
 * calls are accepted only while logged in, and all of them except terminate also require that the
 * service is not marked closed. shutdown, called by the threads or directly, kills the threads,
 * clears the login and closes the transport.
 */
package com.talletia.jos.sms.protocol.smpp;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.smpp.message.SMPPBindTransmitterMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPConfig;
import com.talletia.jos.sms.protocol.smpp.message.SMPPEnquireLinkRespMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPSubmitMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPUnbindMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPUnbindRespMessage;
import com.talletia.jos.sms.protocol.util.SequenceIDCount;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * SMPP message 
 *
 */
public class SMPP {

	static JOSLogger logger = JOSLogger.getLogger(SMPP.class);
	/**
	 * Port used by the constructor that takes only an ip.
	 */
	private static final int SP2ISMG_PORT = 2775;		
		
	/**
	 * Shared by all instances so that each instance's threads get a distinct name suffix.
	 */
	private static AtomicInteger THREADIDCOUNT = new AtomicInteger(0);
	
	/**
	 * Set by ReceiveThread on a successful bind response, and cleared on generic_nack, IO errors
	 * and shutdown; login returns early while it is true.
	 */
	boolean isLogin = false;
	/**
	 * Set by terminate and terminateInner and cleared only by the public login. While it is set,
	 * submit and the reply methods throw IOException, and ReceiveThread and ListenerThread shut
	 * the service down.
	 */
	private boolean isClosed = false;
	long heartbeatInterval = 3*60*1000l;//3 mins
	int heartbeatRetryTimes = 3;//心跳重试次数
	long heartbeat_RTO = 60*1000l;// sp->cp link超时时间,heartbeat_RTO内未收到active_resp消息
	long message_RTO = 60*1000l;//sp->cp send message超时时间,message_RTO内未收到SendMSGResponse消息
	int message_RetryTimes = 3;//消息重发次数
	/**
	 * Read by ListenerThread.checkTimeout to expire queued failed submits.
	 */
	int clear_interval = 3*60*1000;//发送失败的消息的过期时间
	
	private String ip;
	private int port;
	private SMPPChannel channel;
	private SequenceIDCount sequenceCount;
	
	private SMPP_SP_Transport smppTransport;
	/**
	 * Shared with SendThread and ReceiveThread, which guard it with MsgLock.
	 */
	private ConcurrentHashMap<Integer, SMPPMessage> sendMsg = new ConcurrentHashMap<Integer, SMPPMessage>();
	private ReentrantLock MsgLock = new ReentrantLock();
	/**
	 * Kept so the package-private login() can bind again with the same message.
	 */
	SMPPBindTransmitterMessage loginMsg;
	
	private int threadId;
	private SendThread sendThread;
	private ReceiveThread receiveThread;
	private ListenerThread listenerThread;
	// 应用设置的监听器，login 新建监听线程时交给它
	private SMPPMessageListener messageListener;
	
	public SMPP(String ip) throws IllegalArgumentException{
		this(ip, SP2ISMG_PORT);
	}
	
	public SMPP(String ip, int port) throws IllegalArgumentException{
		// Port 0 passes this check, while negative ports and ports of 65536 or above throw.
		if(ip == null || ip.trim().length() == 0 || port < 0 || port > 65535)
			throw new IllegalArgumentException("Create SMPP input ip="+ip+" or port="+port+" illegal...");
		this.ip = ip;
		this.port = port;
		this.sequenceCount = new SequenceIDCount();
		// The channel and this instance share one sequence counter.
		channel = new SMPPChannel(this.sequenceCount);
		
		smppTransport = new SMPP_SP_Transport(this.ip, this.port,this.channel);
		threadId = THREADIDCOUNT.getAndIncrement();
	}
	
	public SMPP(SMPPConfig config) throws Exception{
		if(config == null){
			throw new Exception("Create SMPP input smpp config was null...");
		}else if(!config.checkMessage()){
			throw new Exception("Create SMPP input SMPPConfig"+config.toString()+" was incorrect...");
		}else {
			this.ip = config.getServer_ip();
			this.port = config.getServer_port();
			// Each setting of 0 or less falls back to its default; for example, a heartbeat
			// interval of 0 becomes 180000 ms.
			this.heartbeatInterval = config.getHeartbeat_interval()<=0?3*60*1000l:config.getHeartbeat_interval();
			this.heartbeat_RTO = config.getHeartbeat_timeout()<=0?60*1000l:config.getHeartbeat_timeout();// sp->cp link超时时间,heartbeat_RTO内未收到active_resp消息
			this.heartbeatRetryTimes = config.getHeartbeat_retrytimes() <= 0? 3:config.getHeartbeat_retrytimes();
			this.message_RTO = config.getMessage_timeout()<=0?60*1000l:config.getMessage_timeout();//sp->cp send message超时时间,message_RTO内未收到SendMSGResponse消息
			this.message_RetryTimes = config.getMessage_retrytimes()<=0?3:config.getMessage_retrytimes();//消息重发次数
			this.clear_interval = config.getClear_interval()<=0? 3*60*1000 : config.getClear_interval();//发送失败的消息的过期时间
			
			this.sequenceCount = new SequenceIDCount();
			channel = new SMPPChannel(this.sequenceCount);
			
			this.smppTransport = new SMPP_SP_Transport(this.ip, this.port,this.channel);
			// Unlike the ip/port constructor, this one passes the retry count to the transport.
			this.smppTransport.setMessage_RetryTimes(this.message_RetryTimes);
			
			threadId = THREADIDCOUNT.getAndIncrement();
		}
	}
	
	/** 登录SMPP协议,如果已经Login,则忽略
	 * 该方法最多阻塞10秒等待登录应答
	 * @param bindMsg 非空的消息体
	 * @return 成功返回true,否则false
	 * @throws IOException 连接或发送出现IO异常
	 * @throws InterruptedException 等待服务应答异常
	 */
	public synchronized boolean login(SMPPBindTransmitterMessage bindMsg) throws IOException,InterruptedException{
		// 业务调用的登录会重新打开已 unbind 或 close 的连接
		return login(bindMsg, true);
	}
	
	/** reopen为false时（发送线程的重新登录）不改变isClosed，正在关闭的连接不会被重新打开
	 */
	private synchronized boolean login(SMPPBindTransmitterMessage bindMsg, boolean reopen) throws IOException,InterruptedException{
		// Becomes true only if ReceiveThread sets isLogin before the wait below ends.
		boolean res = false;
		if( bindMsg == null){
			throw new NullPointerException("Input SMPPBindTransmitterMessage was null ...");
		}
		//当前未登录才登录
		if(isLogin){
			return true;
		}
		if(reopen){
			this.isClosed = false;
		}
		try {
			//每次登录之前都确定连接,netty异步操作不确定
			if(!smppTransport.isConnected()){
				smppTransport.connect();
			}
			smppTransport.sendLogin(bindMsg);//IO异常
			this.loginMsg = bindMsg;	
			// ReceiveThread is created once and kept across later logins; it must be running
			// before the wait, because it is what ends the wait early.
			if(receiveThread == null){
				receiveThread = new ReceiveThread(this.smppTransport,this.sendMsg,this,this.MsgLock);
				receiveThread.setName("SMPP_Receive_Thread_"+threadId);
				receiveThread.setDaemon(true);
				receiveThread.start();
			}
			// wait releases this object's monitor, which lets ReceiveThread's synchronized
			// notifyAll run; if no reply arrives, the call returns after 10 s with res false.
			wait(10*1000l);//接收线程收到登录应答后会notify解除等待.
			res = isLogin;
		}catch(IOException e){
			throw e;
		}catch(InterruptedException e){
			throw e;
		}
			
		// Reached only when no exception was thrown above; the listener and send threads start
		// even when res is false.
		if(listenerThread == null){
			listenerThread = new ListenerThread(this);
			if(messageListener != null){
				listenerThread.setListener(messageListener);
			}
			listenerThread.setName("SMPP_Listener_Thread_"+threadId);
			listenerThread.setDaemon(true);
			listenerThread.start();
		}
		if(sendThread == null){
			// SendThread is given listenerThread, so the listener thread has to be created first.
			sendThread = new SendThread(this.sendMsg,this.smppTransport,listenerThread,this,this.MsgLock);
			sendThread.setName("SMPP_Send_Thread_"+threadId);
			sendThread.setDaemon(true);
			sendThread.start();
		}
		return res;
	}
	
	/**
	 * Binds again with the stored loginMsg without clearing isClosed; it throws
	 * NullPointerException if no bind message was ever stored.
	 */
	boolean login() throws IOException,InterruptedException{
		return login(this.loginMsg, false);
	}
	
	/** 提交一条待发送的消息
	 * @param submitMsg SMPPSubmitMessage 非空的消息体
	 * @throws IOException 当前已经被标记closed,不接收消息提交
	 * @throws NullPointerException 当前消息体为空时抛出
	 * @return 未登录时返回false,否则提交完成返回true
	 */
	public boolean submit(SMPPSubmitMessage submitMsg) throws IOException, NullPointerException{
		// The login check comes first, so a closed service that is logged out returns false
		// instead of throwing.
		if(!isLogin)
			return false;
		if(this.isClosed)
			throw new IOException("SMPP Transport has been marked closed ...");
		if(submitMsg == null)
			throw new NullPointerException("Input SMPPSubmitMessage was null ...");
		// Read into a local once, because shutdown may set sendThread to null from another thread
		// between the check and the call.
		SendThread st = this.sendThread;
		if(st == null)
			return false;
		st.send(submitMsg);
		return true;
	}
	
	/** 发送链路检测响应消息
	 * @param enquireLinkRespMsg SMPP消息体实例
	 * @throws IOException 当前已经被标记closed
	 * @throws NullPointerException 消息体为空,异常
	 * @return 未登录时返回false,否则提交完成返回true
	 */
	public boolean enquireLinkResp(SMPPEnquireLinkRespMessage enquireLinkRespMsg) throws IOException,NullPointerException{
		if(!isLogin)
			return false;
		if(this.isClosed)
			throw new IOException("SMPP Transport has been marked closed ...");
		if(enquireLinkRespMsg == null)
			throw new NullPointerException("Input SMPPActiveRespMessage was null ...");
		this.sendThread.send(enquireLinkRespMsg);
		return true;
	}
	
	/** 发送链路断开响应消息
	 * @param unbindRespMsg SMPPUnbindRespMessage,SMPP消息体实例
	 * @throws NullPointerException 消息体为空,异常
	 * @throws IOException 当前已经被标记closed
	 * @return 未登录时返回false,否则提交完成返回true
	 */
	public boolean unbindResp(SMPPUnbindRespMessage unbindRespMsg) throws IOException, NullPointerException{
		if(!isLogin)
			return false;
		if(this.isClosed)
			throw new IOException("SMPP Transport has been marked closed ...");
		if(unbindRespMsg == null)
			throw new NullPointerException("Input SMPPUnbindRespMessage was null ...");
		this.sendThread.send(unbindRespMsg);
		return true;
	}
	
	/** 提交断开链路消息并标记服务关闭
	 * @param unbindMsg 非空的断开链路消息
	 * @return 未登录时返回false,否则提交完成返回true
	 */
	public boolean terminate(SMPPUnbindMessage unbindMsg) throws IOException {
		// isClosed is not checked, so each call while logged in queues another unbind.
		if(!isLogin)
			return false;
		if(unbindMsg == null)
			throw new NullPointerException("Input SMPPUnbindMessage was null ...");
		this.sendThread.send(unbindMsg);
		this.isClosed = true;
		return true;
	}
	
	/** 交由发送线程发送unbind消息,并标记服务关闭.
	 * @param unbindMsg 断开链路消息
	 */
	public void terminateInner(SMPPUnbindMessage unbindMsg) {
			// sendThread is null before login and after shutdown; then there is nothing to send the
			// unbind with, so the connection is shut down at once and not left marked closed.
			SendThread st = this.sendThread;
			if(st != null){
				st.terminate(unbindMsg);
				this.isClosed = true;
			}else{
				this.shutdown();
			}
	}
	
	/**
	 * 设置此服务的监听对象,监听线程在login后才存在
	 * @param listener
	 */
	public void setMessageListener(SMPPMessageListener listener){
		// A listener set before login is kept and given to the listener thread that login creates.
		this.messageListener = listener;
		if(listenerThread != null){
			listenerThread.setListener(listener);
		}
	}

	/**
	 * 获取服务的监听对象
	 * @return SMPPMessageListener setMessageListener 参数提供,或NULL
	 */
	public SMPPMessageListener getMessageListener(){
		// Before login this returns null even if setMessageListener has stored a listener, because
		// the value is read from the thread.
		if(listenerThread != null){
			return listenerThread.getListener();
		}else{
			return null;
		}
	}
	/**
	 * @see #terminateInner(SMPPUnbindMessage)
	 */
	public void close(){
		// A new unbind message is built on each call.
		SMPPUnbindMessage unbindMsg = new SMPPUnbindMessage();
		this.terminateInner(unbindMsg);
	}
	
	/**
	 * disconnect client ,停止发送线程、接收线程和监听线程
	 */
	void shutdown(){
		// Each reference is cleared after kill, so a later public login creates fresh threads;
		// kill only clears a flag, so each thread stops at its next loop check.
		if(sendThread != null){
			sendThread.kill();
			sendThread = null;
		}
		if(receiveThread != null){
			receiveThread.kill();
			receiveThread = null;
		}
		if(listenerThread != null){
			listenerThread.kill();
			listenerThread = null;
		}
		// isClosed is left unchanged here; only the public login clears it.
		isLogin = false;
		if(smppTransport != null){
			this.smppTransport.close();
		}
	}
	
	/**
	 * 获取当前SMPP对象的登录状态.
	 * @return true:当前已登录
	 */
	public boolean isLogin(){
		return this.isLogin;
	}
	
	/**
	 * 获取当前SMPP对象是否已被标记关闭.
	 * @return true SMPP服务已被标记关闭,不再接收消息提交
	 * @see #terminate(SMPPUnbindMessage)
	 */
	public boolean isClosed(){
		return this.isClosed;
	}
	
	public SMPPBindTransmitterMessage getLoginMsg() {
		return loginMsg;
	}

	public void setLoginMsg(SMPPBindTransmitterMessage loginMsg) {
		this.loginMsg = loginMsg;
	}

	/**
	 * 获取心跳时间间隔
	 * @return millisecond
	 */
	public long getHeartbeatInterval() {
		return heartbeatInterval;
	}

	/**
	 * 设置心跳时间间隔
	 * @param heartbeatInterval millisecond
	 */
	public void setHeartbeatInterval(long heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}

	/**
	 * 获取超时重试次数
	 * @return 重试次数
	 */
	public int getHeartbeatRetryTimes() {
		return heartbeatRetryTimes;
	}

	/**
	 * 设置心跳超时重试次数
	 * @param heartbeatRetryTimes
	 */
	public void setHeartbeatRetryTimes(int heartbeatRetryTimes) {
		this.heartbeatRetryTimes = heartbeatRetryTimes;
	}

	/** 获取心跳超时阀值
	 * @return 超时阀值
	 */
	public long getHeartbeat_RTO() {
		return heartbeat_RTO;
	}

	/**
	 * 设置心跳超时阀值
	 * @param heartbeat_RTO 心跳超时阀值
	 */
	public void setHeartbeat_RTO(long heartbeat_RTO) {
		this.heartbeat_RTO = heartbeat_RTO;
	}

	/** 提交消息的超时阀值
	 * @return 提交消息的阀值
	 */
	public long getMessage_RTO() {
		return message_RTO;
	}

	/**
	 * 设置提交消息超时阀值
	 * @param message_RTO 提交消息超时阀值
	 */
	public void setMessage_RTO(long message_RTO) {
		this.message_RTO = message_RTO;
	}

	/**
	 * 提交消息重发次数
	 * @return 消息重发次数
	 */
	public int getMessage_RetryTimes() {
		return message_RetryTimes;
	}

	/**
	 * 设置提交消息重发次数
	 * @param message_RetryTimes 消息重发次数
	 */
	public void setMessage_RetryTimes(int message_RetryTimes) {
		this.message_RetryTimes = message_RetryTimes;
		// The transport keeps its own copy of the retry count, so the new value is pushed to it as
		// well.
		this.smppTransport.setMessage_RetryTimes(this.message_RetryTimes);//同步到传输层
	}
	
	
}
