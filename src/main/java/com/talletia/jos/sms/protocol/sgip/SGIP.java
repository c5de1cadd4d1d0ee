package com.talletia.jos.sms.protocol.sgip;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.sgip.message.SGIPBindMessage;
import com.talletia.jos.sms.protocol.sgip.message.SGIPConfig;
import com.talletia.jos.sms.protocol.sgip.message.SGIPMessage;
import com.talletia.jos.sms.protocol.sgip.message.SGIPSubmitMessage;
import com.talletia.jos.sms.protocol.sgip.message.SGIPUnbindMessage;
import com.talletia.jos.sms.protocol.util.SequenceIDCount;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @description SGIP类用于封装SGIP底层协议的GATEWAY端协议、线程、传输对象等封装
 */
public class SGIP {
	static JOSLogger logger = JOSLogger.getLogger(SGIP.class);
	/**
	 * 未指定端口时使用的默认端口号
	 */
	public static final int SP2ISMG_PORT = 8801;
	
	/**
	 * Shared by all instances so each instance gets a distinct suffix for its thread names.
	 */
	private static AtomicInteger THREADIDCOUNT = new AtomicInteger(0);
	/**
	 * sgip登录状态,gateway作为服务端,收到Bind msg,并接收成功，则置为true
	 */
	boolean isLogin = false;
	/**
	 * sgip连接状态,发送解绑消息后置为true
	 */
	private boolean isClosed = false;

	/**
	 * 底层endpoint
	 */
	private String ip;
	private int port;
	
	/**
	 * 序列号生成
	 */
	private SequenceIDCount sequenceCount;
	/**
	 * 底层传输协议
	 */
	private SGIP_SP_Transport sgipTransport;
	/**
	 * sgip协议通道
	 */
	private SGIPChannel channel;
	/**
	 * SGIP登录message，用于登录成功后，持久化
	 */
	SGIPBindMessage loginMsg;
	
	
	/**
	 * sgipTransport的发送接收线程
	 */
	private ConcurrentHashMap<Integer, SGIPMessage> sendMsg = new ConcurrentHashMap<Integer, SGIPMessage>();
	
	/**
	 * 用于发送和收包线程的，读写socket锁
	 */
	private ReentrantLock MsgLock = new ReentrantLock();
	
	private int threadId;
	
	//sgipTransport的读写线程
	private SendThread sendThread;
	private ReceiveThread receiveThread;
	private ListenerThread listenerThread;
	// 应用设置的监听器，login 新建监听线程时交给它
	private SGIPMessageListener messageListener;
	
	/**
	 * 消息超时时间，以及重发次数,时间单位毫秒
	 */
	long message_TO = 30000;//30000
	long message_interval = 30000;//毫秒
	int message_RetryTimes = 3;//3
	int clear_interval = 180000;//毫秒
	
	/**
	 * SGIP本地节点标识，请和IP结合，收到bind信息进行检查，bind中的登录名给出，
	 * 建议SP的前7位编号
	 */
	private int nodeId;
	
	// ====== 比较关键的构造方法
	public SGIP(final String ip) {
		this(ip, SGIP.SP2ISMG_PORT);
	}

	public SGIP(final String ip, final int port) {
		
		// Rejects a null or blank ip and ports outside 0..65535. Port 0 passes this check.
		if (ip == null || ip.trim().length() == 0 || port < 0 || port > 65535) {
			throw new IllegalArgumentException("Create SGIP input ip="
					+ ip + " or port=" + port + " illegal...");
		}
		
		this.ip = ip;
		this.port = port;
		
		sequenceCount = new SequenceIDCount();
		channel = new SGIPChannel(sequenceCount);
		sgipTransport = new SGIP_SP_Transport(this.ip, this.port, channel);
		threadId = THREADIDCOUNT.getAndIncrement();
	}
	
	/**
	 * 创建客户端SGIP时使用
	 * @param sgipConfig
	 * @throws Exception
	 */
	public  SGIP(SGIPConfig sgipConfig) throws Exception{
		
		if (sgipConfig == null) {
			throw new Exception("Create SGIP input sgip config was null...");
		}

		/**
		 * SGIPBindMessage中除了节点信息未必是必须填写的，其它字段也都是必须填写的
		 */
		if (!sgipConfig.checkMessage()) {
			throw new Exception(
					"Create SGIP input sgip config message was incorrect...");
		}
		

		//存储基本配置信息，获取如失败，那么设置为默认值
		ip = sgipConfig.getServer_ip();
		port = sgipConfig.getServer_port();
		// Any value of zero or less falls back to the default: 30000 ms timeout and interval, 3
		// retries, 180000 ms clear interval.
		message_TO = sgipConfig.getMessage_timeout()<=0?30000:sgipConfig.getMessage_timeout();
		message_interval = sgipConfig.getMessage_interval()<=0?30000:sgipConfig.getMessage_interval();
		message_RetryTimes = sgipConfig.getMessage_retrytimes()<=0?3:sgipConfig.getMessage_retrytimes();
		clear_interval = sgipConfig.getClear_interval()<=0?180000:sgipConfig.getClear_interval();
		
		//创建相关对象
		sequenceCount = new SequenceIDCount();
		channel = new SGIPChannel(sequenceCount);
		sgipTransport = new SGIP_SP_Transport(ip, port, channel);
		// The transport keeps its own retry count, so it must be set here and again in
		// setMessage_RetryTimes.
		sgipTransport.setMessage_RetryTimes(message_RetryTimes);
		threadId = THREADIDCOUNT.getAndIncrement();
	}

	/**
	 * 登录接口，如果登录成功，会有收包线程，监听线程，发包线程接收消息，登录失败由发包线程解析登录
	 * 错误码，并提示是否在此登录,如抛异常则说明底层交互错误
	 * @param loginMsg
	 * @return
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public synchronized boolean login(SGIPBindMessage loginMsg)
			throws IOException, InterruptedException {
		// A login asked for by the caller opens an unbound or closed link again.
		return login(loginMsg, true);
	}

	/**
	 * With reopen false, as for the send thread's login again, isClosed is left as it is, so a
	 * link that is being closed is not opened again.
	 */
	private synchronized boolean login(SGIPBindMessage loginMsg, boolean reopen)
			throws IOException, InterruptedException {

		boolean res = false;

		if (loginMsg == null) {
			throw new NullPointerException("Input SGIPBindMessage was null ...");
		}

		// A repeated login returns true at once and does not send the bind again.
		if (isLogin) {
			return true;
		}
		if (reopen) {
			isClosed = false;
		}
		try {
			//尝试链接
			if(!sgipTransport.isConnected()){
				sgipTransport.connect();
			}
			//发送登录消息
			sgipTransport.sendLogin(loginMsg);
			// Kept so that login() without arguments can resend the same bind when reconnecting.
			this.loginMsg = loginMsg;
			/**
			 * 启用收包线程，监听登录回应或是接收后续服务
			 */
			if (receiveThread == null) {
				// The receive thread is created only once. Later logins only wake it if it is
				// parked.
				receiveThread = new ReceiveThread(sgipTransport,sendMsg,
						this,MsgLock);
				receiveThread.setName("SGIP_Receive_Thread_"+threadId);
				receiveThread.setDaemon(true);
				receiveThread.start();
			} else {
				if (receiveThread.isWait()) {
					synchronized (receiveThread) {
						receiveThread.setWait(false);
						receiveThread.notifyAll();
					}
				}
			}
			//只要登录成功，这些线程就一直存在，直到登录失败/主动关闭/异常
			long waitTime = 10000;
			// Waits up to 10 s on this object's monitor, which lets other synchronized calls run
			// meanwhile. The result is whatever isLogin holds after waking or timing out.
			wait(waitTime);
			res = isLogin;
		} catch (IOException e) {
			/**
			 * 底层可能异常时，发包线程或者不处于等待状态，这是收包线程需要被唤醒
			 */
			if (receiveThread != null && isClosed && receiveThread.isWait()) {
				synchronized (receiveThread) {
					receiveThread.setWait(false);
					receiveThread.notifyAll();
				}
			}
			throw e;
		} catch (InterruptedException e) {
			throw e;
		}
		/**
		 * 到这里如果不是出现异常,发包和监听线程都要来
		 */
		if(listenerThread==null){
			//启动监听线程
			listenerThread = new ListenerThread(this);
			if(messageListener != null){
				listenerThread.setListener(messageListener);
			}
			listenerThread.setName("SGIP_Listener_Thread_"+threadId);
			listenerThread.setDaemon(true);
			listenerThread.start();
		}
		
		// Created last because it takes references to the receive and listener threads.
		if(sendThread ==null){
			//启动发送线程,此处最后初始化，确保收包线程已经就绪
			sendThread = new SendThread(sgipTransport,
					sendMsg, this,receiveThread, listenerThread,MsgLock);
			sendThread.setName("SGIP_Send_Thread_"+threadId);
			sendThread.setDaemon(true);
			sendThread.start();
		}
		
		return res;
	}
	
	/**
	 * 用于断线重连的登录
	 * @return
	 * @throws IOException 
	 * @throws InterruptedException 
	 */
	boolean login() throws IOException, InterruptedException{
		// Needs an earlier login(SGIPBindMessage) or setLoginMsg; a null loginMsg throws
		// NullPointerException.
		return login(this.loginMsg, false);
	}

	/**
	 * 提交接口
	 * @param submitMsg
	 * @return
	 * @throws IOException
	 */
	public boolean submit(SGIPSubmitMessage submitMsg) throws IOException,
			NullPointerException {
		
		// The closed check runs before the null check. The send thread exists only after login()
		// and until shutdown; without it this returns false.
		if (isClosed) {
			throw new IOException("SGIP Transport has been marked closed ...");
		}
		
		if (submitMsg == null) {
			throw new NullPointerException("Input SGIPSubmitMessage was null ...");
		}
		
		// The message is queued and the send thread is woken if parked. Returning true means
		// queued, not delivered.
		SendThread st = sendThread;
		if (st == null) {
			return false;
		}
		st.send(submitMsg);
		if (st.isWait()) {
			synchronized (st) {
				st.setWait(false);
				st.notifyAll();
			}
		}

		return true;
	}

	/**
	 * 发送解绑消息，并拒绝后续消息
	 * @param unbindMsg
	 * @return
	 * @throws IOException 
	 */
	public boolean unbind(SGIPUnbindMessage unbindMsg) throws IOException{

		// When not logged in this returns false before the null check, so a null message is
		// accepted then.
		if(!isLogin){
			return false;
		}

		if (unbindMsg == null) {
			throw new NullPointerException(
					"Input SGIPUnbindMessage was null ...");
		}
		
		sendThread.send(unbindMsg);
		if (sendThread.isWait()) {
			synchronized (sendThread) {
				sendThread.setWait(false);
				sendThread.notifyAll();
			}
		}
		// Once set, every later submit throws IOException.
		isClosed = true;

		return true;
	}
	
	/**
	 * 如果自己主动断开，那么就不会走流程
	 * @param unbindMsg
	 */
	private void unbindInner(SGIPUnbindMessage unbindMsg){

		// Unlike unbind(), there is no isLogin check here, and the message goes through
		// sendThread.unbind rather than send. Without a send thread (before login, or after a
		// failed one) there is nothing to unbind, and the connection is shut down at once.
		if (sendThread != null) {
			sendThread.unbind(unbindMsg);
			if (sendThread.isWait()) {
				synchronized (sendThread) {
					sendThread.setWait(false);
					sendThread.notifyAll();
				}
			}
			isClosed = true;
		} else {
			shutdown();
		}
	}

	public void close(){

		SGIPUnbindMessage unbindMsg = new SGIPUnbindMessage(nodeId);
		unbindInner(unbindMsg);
	}
	
	/**
	 * 必须在断开以后做，否则会出现无法读取的异常
	 */
	void shutdown(){
		
		// All threads stop before the transport closes. Resetting isLogin makes the next login()
		// connect and bind again.
		if (sendThread != null) {
			sendThread.kill();
			sendThread = null;
		}
		if (receiveThread != null) {
			receiveThread.kill();
			receiveThread = null;
		}		
		if (listenerThread != null) {
			listenerThread.kill();
			listenerThread = null;
		}
		isLogin = false;
		if(sgipTransport != null){
			sgipTransport.close();
		}
	}
	
	// ====== getter & setter
	/**
	 * 设置监听接口
	 * @param listener
	 */
	public void setMessageListener(SGIPMessageListener listener){
		// Kept so that a listener thread created by a later login receives it, and applied at once
		// to a listener thread that already exists.
		this.messageListener = listener;
		if(listenerThread != null){
			listenerThread.setListener(listener);
		}
	}
	
	public SGIPMessageListener getMessageListener(){
		
		if(listenerThread != null){
			return listenerThread.getListener();
		}
		return null;
	}	

	public boolean isLogin() {
		return isLogin;
	}

	public boolean isClosed() {
		return isClosed;
	}
	
	public SGIPBindMessage getLoginMsg() {
		return loginMsg;
	}

	public void setLoginMsg(SGIPBindMessage loginMsg) {
		this.loginMsg = loginMsg;
	}

	public long getMessage_TO() {
		return message_TO;
	}

	public void setMessage_TO(long timeout) {
		this.message_TO = timeout;
	}
	public long getMessage_interval() {
		return message_interval;
	}

	public void setMessage_interval(long interval) {
		this.message_interval = interval;
	}	

	public int getMessage_RetryTimes() {
		return message_RetryTimes;
	}

	public void setMessage_RetryTimes(int retrytimes) {
		this.message_RetryTimes = retrytimes;
		sgipTransport.setMessage_RetryTimes(retrytimes);
	}	
}
