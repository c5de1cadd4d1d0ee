package com.talletia.jos.sms.protocol.smgp;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.smgp.message.SMGPActiveRespMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPConfig;
import com.talletia.jos.sms.protocol.smgp.message.SMGPExitMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPExitRespMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPLoginMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPSubmitMessage;
import com.talletia.jos.sms.protocol.util.SequenceIDCount;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One SP-to-ISMG SMGP connection. It owns the transport, the sequence generator and the map of
 * requests awaiting responses, and it starts the receive, listener and send threads on login.
 */
public class SMGP {
	/**
	 * log
	 */
	static JOSLogger logger = JOSLogger.getLogger(SMGP.class);

	/**
	 * 默认的ISMG端口号
	 */
	private static final int SP2ISMG_PORT = 8890;

	/**
	 * SP与ISMG之间的通道，主要用于创建sequenceId。
	 */
	private SMGPChannel channel;

	/**
	 * 序号生成器
	 */
	private SequenceIDCount sequenceCount;

	/**
	 * 数据传输传送层对象
	 */
	private SMGP_SP_Transport smgpTransport;

	/**
	 * 用于发送的消息列表
	 */
	private ConcurrentHashMap<Integer, SMGPMessage> sendMsg = new ConcurrentHashMap<Integer, SMGPMessage>();

	/**
	 * 消息处理锁
	 */
	private ReentrantLock MsgLock = new ReentrantLock();

	/**
	 * 用于在创建线程时为线程命名的索引
	 */
	private static AtomicInteger THREADIDCOUNT = new AtomicInteger(0);

	/**
	 * 与当前SMGP连接SMGP的ID标记（用于显示thread name）
	 */
	private int threadId;

	/**
	 * SMGP两端ISMG与SP之间连接的IP地址
	 */
	private String ip;

	/**
	 * SMGP两端ISMG与SP之间连接的端口号
	 */
	private int port;

	/**
	 * SMGP是否登陆成功的标志
	 */
	boolean isLogin = false;

	/**
	 * SMGP是否关闭的标志
	 */
	private boolean isClosed = false;

	/**
	 * 滑动窗口的尺寸，默认为10
	 */
	int slidingWindowSize = 10;

	/**
	 * 两条相邻的发送的最小间隔时间默认为500毫秒
	 */
	int sendmessage_interval = 500;

	/**
	 * 心跳请求查询发送周期时间，默认是180000毫秒
	 */
	long heartbeatInterval = 180000;

	/**
	 * 心跳请求查询发送次数，默认为3次
	 */
	int heartbeatRetryTimes = 3;

	/**
	 * 心跳请求相应超时时间，默认60000毫秒
	 */
	long heartbeat_RTO = 60000;

	/**
	 * 注册短信请求相应超时时间，默认60000毫秒
	 */
	long message_RTO = 60000;

	/**
	 * 注册短信请求发送次数，默认为3次
	 */
	int message_RetryTimes = 3;

	/**
	 * 超时检测周期，默认3分钟
	 */
	int clear_interval = 180000;

	/**
	 * 登录消息
	 */
	SMGPLoginMessage loginMsg;

	/**
	 * 发送消息线程，负责从sendWindow中取出消息，然后发送给服务端。
	 */
	private volatile SendThread sendThread;

	/**
	 * 接收消息线程，负责接收服务端返回的数据包。
	 */
	private ReceiveThread receiveThread;

	/**
	 * 响应监听线程，负责接收发送失败的消息，并返回给监听者。
	 */
	private ListenerThread listenerThread;

	/**
	 * 应用设置的监听器，login 新建监听线程时交给它
	 */
	private SMGPMessageListener messageListener;

	/**
	 * 通过指定的IP进行连接SMGP，端口号采用默认的8890
	 * 
	 * @param ip
	 *            ISMG的IP
	 * @throws IllegalArgumentException
	 *             如果ip为空或者port不符合端口要求
	 */
	public SMGP(String ip) throws IllegalArgumentException {
		this(ip, SP2ISMG_PORT);
	}

	/**
	 * 通过指定的ip和port连接SMGP的构造函数
	 * 
	 * @param ip
	 *            ISMG的IP
	 * @param port
	 *            SP与ISMG连接的端口
	 * @throws IllegalArgumentException
	 *             如果ip为空或者port不符合端口要求
	 */
	public SMGP(String ip, int port) throws IllegalArgumentException {
		/**
		 * ip为空或端口不合法时，都是 IllegalArgument
		 */
		if (ip == null || ip.trim().length() == 0 || port < 0 || port > 65535) {
			// Ports 0 to 65535 inclusive are accepted; a null, empty or whitespace-only ip is
			// rejected.
			throw new IllegalArgumentException("Create SMGP input ip=" + ip + " or port=" + port + " illegal...");
		}
		this.ip = ip;
		this.port = port;
		// 序号生成器
		sequenceCount = new SequenceIDCount();
		// 通道
		channel = new SMGPChannel(sequenceCount);
		// 通讯传输层
		smgpTransport = new SMGP_SP_Transport(this.ip, this.port, channel);
		// 线程名编号
		threadId = THREADIDCOUNT.getAndIncrement();
	}

	/**
	 * 通过SMGPConfig配置文件类配置连接SMGP服务的构造函数
	 * 
	 * @param config
	 *            SMGP配置文件类
	 * @throws Exception
	 *             如果配置文件为空或SMGPConfig检查不合格
	 * @see SMGPConfig
	 */
	public SMGP(SMGPConfig config) throws Exception {
		if (config == null) {
			throw new Exception("Create SMGP input smgp config was null...");
		}
		if (!config.checkMessage()) {
			throw new Exception("Create SMGP input SMGPConfig" + config.toString() + " was incorrect...");
		}
		ip = config.getServer_ip();
		port = config.getServer_port();

		// Non-positive config values fall back to the defaults. sendmessage_interval keeps 0; only
		// a negative value falls back to 500.
		slidingWindowSize = config.getSlidingWindowSize() <= 0 ? 10 : config.getSlidingWindowSize();
		heartbeatInterval = config.getHeartbeat_interval() <= 0 ? 180000 : config.getHeartbeat_interval();
		heartbeat_RTO = config.getHeartbeat_timeout() <= 0 ? 60000 : config.getHeartbeat_timeout();
		heartbeatRetryTimes = config.getHeartbeat_retrytimes() <= 0 ? 3 : config.getHeartbeat_retrytimes();
		message_RTO = config.getMessage_timeout() <= 0 ? 60000 : config.getMessage_timeout();
		message_RetryTimes = config.getMessage_retrytimes() <= 0 ? 3 : config.getMessage_retrytimes();
		sendmessage_interval = config.getSendmessage_interval() < 0 ? 500 : config.getSendmessage_interval();
		clear_interval = config.getClear_interval() <= 0 ? 180000 : config.getClear_interval();

		sequenceCount = new SequenceIDCount();
		channel = new SMGPChannel(sequenceCount);
		smgpTransport = new SMGP_SP_Transport(ip, port, channel);
		// Only this constructor passes the retry count to the transport. The ip/port constructor
		// leaves the transport's own value.
		smgpTransport.setMessage_RetryTimes(message_RetryTimes);
		threadId = THREADIDCOUNT.getAndIncrement();
	}

	// -----------------------public start-----------------------

	/**
	 * 登录ISMG
	 * 
	 * @param loginMsg
	 *            SMGPLoginMessage 进行登录的多必备要素类
	 * @return boolean 是否成功登录
	 * @throws NullPointerException
	 *             如果SMGPLoginMessage参数为Null
	 * @throws IOException
	 *             如果连接器未连接或者连接器已关闭
	 * @throws InterruptedException
	 *             如果线程等待被中断
	 * @see SMGPLoginMessage
	 */
	public synchronized boolean login(SMGPLoginMessage loginMsg) throws IOException, InterruptedException {
		// 业务调用的登录会重新打开已 terminate 或 close 的连接
		return login(loginMsg, true);
	}

	/**
	 * reopen为false时（发送线程的重新登录）不改变isClosed，正在关闭的连接不会被重新打开
	 */
	private synchronized boolean login(SMGPLoginMessage loginMsg, boolean reopen) throws IOException, InterruptedException {
		boolean res = false;
		if (loginMsg == null) {
			throw new NullPointerException("Input SMGPLoginMessage was null ...");
		}
		// 已登录直接返回
		if (isLogin) {
			return true;
		}
		if (reopen) {
			isClosed = false;
		}
		try {
			// 未连接时先建立连接
			if (!smgpTransport.isConnected()) {
				smgpTransport.connect();
			}
			// 发送login消息
			smgpTransport.sendLogin(loginMsg);
			
			// Stored only after sendLogin succeeds, so login() retries reuse the message that was
			// actually sent.
			this.loginMsg = loginMsg;
			
			// The receive thread is started after sendLogin because it is the one that reads the
			// login response. After shutdown sets the thread fields to null, the next login builds
			// fresh threads.
			if (receiveThread == null) {
				// 消息接收类（监听消息类）
				receiveThread = new ReceiveThread(smgpTransport, sendMsg, this, MsgLock);
				receiveThread.setName("SMGP_Receive_Thread_" + threadId);
				receiveThread.setDaemon(true);
				receiveThread.start();
			}

			// 等待接收线程通知登录结果，最长10000毫秒
			wait(10000);

			res = isLogin;
		} catch (IOException e) {
			throw e;
		} catch (InterruptedException e) {
			throw e;
		}

		// 响应监听线程
		if (listenerThread == null) {
			
			listenerThread = new ListenerThread(this);
			if (messageListener != null) {
				listenerThread.setListener(messageListener);
			}
			listenerThread.setName("SMGP_Listener_Thread_" + threadId);
			listenerThread.setDaemon(true);
			listenerThread.start();
		}

		if (sendThread == null) {
			// 消息发送类
			sendThread = new SendThread(this.sendMsg, this.smgpTransport, this.listenerThread, this, this.MsgLock);
			// 名称
			sendThread.setName("SMGP_Send_Thread_" + threadId);
			// 后台线程
			sendThread.setDaemon(true);
			// 开启线程
			sendThread.start();
			receiveThread.setSendThread(sendThread);
		}

		return res;
	}

	/**
	 * 重新登录装置
	 * 
	 * @return
	 * @throws IOException
	 * @throws InterruptedException
	 */
	boolean login() throws IOException, InterruptedException {
		return login(loginMsg, false);
	}

	/**
	 * 提交短消息<br>
	 * 
	 * <pre>
	 * 说明：提交短消息给SMGW，SMGW向SP发送响应 
	 * 涉及到消息 SMGP 3.1「SUBMIT」短消息提交,该操作由SP向SMGW发起，SMGW收到后返回应答 
	 * </pre>
	 * 
	 * @param submitMsg
	 *            SMGPSubmitMessage 短消息包
	 * @return boolean 提交信息的返回
	 * @throws NullPointerException
	 *             如果submitMsg参数为Null
	 * @throws IOException
	 *             如果连接器已关闭
	 * @see SMGPSubmitMessage
	 */
	public boolean submit(SMGPSubmitMessage submitMsg) throws IOException, NullPointerException {
		// 未登录时直接返回false
		if (!isLogin) {
			// Returns false instead of throwing when not logged in. This is tested before
			// isClosed, so after shutdown clears isLogin the result is false rather than an
			// exception.
			return false;
		}
		if (isClosed) {
			throw new IOException("SMGP Transport has been marked closed ...");
		}
		// 判断对象为空
		if (submitMsg == null) {
			throw new NullPointerException("Input SMGPSubmitMessage was null ...");
		}
		// 交由发送线程发送
		SendThread st = sendThread;
		if (st == null) {
			return false;
		}
		st.send(submitMsg);
		return true;
	}

	/**
	 * 心跳请求响应
	 * 
	 * @param activeRespMsg
	 *            响应报文
	 * @return boolean 处理成功标志
	 * @throws IOException
	 *             连接异常
	 * @throws NullPointerException
	 *             对象空
	 */
	public boolean activeResp(SMGPActiveRespMessage activeRespMsg) throws IOException, NullPointerException {
		// 未登录时直接返回false
		if (!isLogin) {
			return false;
		}
		if (isClosed) {
			throw new IOException("SMGP Transport has been marked closed ...");
		}
		if (activeRespMsg == null) {
			throw new NullPointerException("Input SMGPActiveRespMessage was null ...");
		}

		sendThread.send(activeRespMsg);
		return true;
	}

	/**
	 * 处理对端发起的退出请求
	 * 
	 * 
	 * @param exitRespMsg
	 *            SMGPExitRespMessage
	 * @return boolean
	 * @throws IOException
	 * @throws NullPointerException
	 */
	public boolean exitResp(SMGPExitRespMessage exitRespMsg) throws IOException, NullPointerException {
		if (!isLogin) {
			return false;
		}
		if (isClosed) {
			throw new IOException("SMGP Transport has been marked closed ...");
		}
		if (exitRespMsg == null) {
			throw new NullPointerException("Input SMGPExitRespMessage was null ...");
		}

		sendThread.send(exitRespMsg);
		return true;
	}

	/**
	 * 终止与ISMG之间的连接。
	 * 
	 * 
	 * @param exitMsg
	 *            SMGPExitMessage 退出短消息包
	 * @return boolean 退出信息的返回
	 * @throws IOException
	 *             如果连接器已关闭
	 * @throws NullPointerException
	 * @see SMGPExitMessage
	 */
	public boolean terminate(SMGPExitMessage exitMsg) throws IOException {
		if (!isLogin) {
			return false;
		}
		if (exitMsg == null) {
			throw new NullPointerException("Input SMGPExitMessage was null ...");
		}

		sendThread.send(exitMsg);
		// Only the exit request is queued here. The actual shutdown happens when the receive
		// thread gets the exit response, or when ListenerThread forces it 60 s after closing.
		isClosed = true;
		return true;
	}

	/**
	 * 正常终止与ISMG的连接。
	 * 
	 * 
	 * <pre>
	 * 说明：SP向SMGW请求终止连接 
	 * </pre>
	 * 
	 * @see SMGPExitMessage
	 */
	public void close() {
		SMGPExitMessage terminateMsg = new SMGPExitMessage();
		// Unlike terminate, this runs whether or not the connection is logged in.
		terminateInner(terminateMsg);
	}

	// -----------------------public end-----------------------

	/**
	 * 终止与ISMG的连接。该方法供服务器异常时快速停止SMGP服务使用。
	 * 
	 * <pre>
	 * 说明：SP向SMGW请求终止连接 
	 * </pre>
	 * 
	 * @param exitMsg
	 *            SMGPExitMessage
	 * @see SMGPExitMessage
	 */
	public void terminateInner(SMGPExitMessage exitMsg) {
		// Without a send thread (before login, or after shutdown) there is nothing to send the
		// exit with, so the connection is shut down at once and not left marked closed.
		SendThread st = sendThread;
		if (st != null) {
			st.terminate(exitMsg);
			isClosed = true;
		} else {
			shutdown();
		}
	}

	/**
	 * 用于退出sendThread、receiveThread与listenerThread三个线程的入口
	 */
	void shutdown() {
		// Nulling the thread fields lets a later login start new threads. isClosed is not reset
		// here; a later login(SMGPLoginMessage) resets it.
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
		if (smgpTransport != null) {
			smgpTransport.close();
		}
	}

	/**
	 * 设置消息监听器。<br/>
	 * 用于跟踪处理失败的短消息列表（实现SMGPMessageListener接口），例如:超时、指定次数发送失败、滑动窗口缓冲空间不够的消息
	 * 
	 * @param listener
	 *            SMGPMessageListener 监听器对象
	 * @see SMGPMessageListener
	 */
	public void setMessageListener(SMGPMessageListener listener) {
		// The listener thread only exists after login. The listener is kept, so a listener thread
		// created by a later login receives it; until then getMessageListener returns null.
		this.messageListener = listener;
		if (listenerThread != null) {
			listenerThread.setListener(listener);
		}
	}

	/**
	 * 获取消息监听器
	 * 
	 * @return SMGPMessageListener 监听器对象
	 */
	public SMGPMessageListener getMessageListener() {
		if (listenerThread != null) {
			return listenerThread.getListener();
		}
		return null;
	}

	/**
	 * 业务用来检测是否登录成功的标志
	 * 
	 * @return boolean 是否登录
	 */
	public boolean isLogin() {
		return isLogin;
	}

	/**
	 * 用于检测当前是否连接停止（调用terminate()或close()之后返回true）
	 * 
	 * @return boolean 处于连接停止状态则返回true
	 */
	public boolean isClosed() {
		return isClosed;
	}

	/**
	 * 获取登录SMGP的登录参数
	 * 
	 * @return SMGPLoginMessage SMGPLoginMessage
	 */
	public SMGPLoginMessage getLoginMsg() {
		return loginMsg;
	}

	/**
	 * 设置登录SMGP的登录参数
	 * 
	 * @param loginMsg
	 *            SMGPLoginMessage
	 */
	public void setLoginMsg(SMGPLoginMessage loginMsg) {
		this.loginMsg = loginMsg;
	}

	/**
	 * 获取滑动窗口尺寸，默认为10。
	 * 
	 * @return 返回当前设置的滑动窗口尺寸
	 */
	public int getSlidingWindowSize() {
		return slidingWindowSize;
	}

	/**
	 * 设置滑动窗口尺寸，默认为10
	 * 
	 * @param slidingWindowSize
	 *            int 滑动窗口尺寸
	 */
	public void setSlidingWindowSize(int slidingWindowSize) {
		this.slidingWindowSize = slidingWindowSize;
	}

	/**
	 * 获取相邻两次消息发送时间的间隔（ms）
	 * 
	 * @return 相邻两次消息发送时间的间隔（ms）
	 */
	public int getSendmessage_interval() {
		return sendmessage_interval;
	}

	/**
	 * 设置相邻两次消息发送时间的间隔（ms），默认为500毫秒
	 * 
	 * @param sendmessage_interval
	 *            相邻两次消息发送时间的间隔（ms）
	 */
	public void setSendmessage_interval(int sendmessage_interval) {
		this.sendmessage_interval = sendmessage_interval;
		logger.warn("SMGP setSendmessage_interval = " + sendmessage_interval);
	}

	/**
	 * 获取发送心跳的周期，默认180秒一个周期
	 * 
	 * @return long 心跳的发送周期
	 */
	public long getHeartbeatInterval() {
		return heartbeatInterval;
	}

	/**
	 * 设置心跳周期，默认180秒一个周期
	 * 
	 * @param heartbeatInterval
	 *            心跳的发送周期
	 */
	public void setHeartbeatInterval(long heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}

	/**
	 * 获取发送心跳的重试次数
	 * 
	 * @return int 心跳重试次数
	 */
	public int getHeartbeatRetryTimes() {
		return heartbeatRetryTimes;
	}

	/**
	 * 设置发送心跳的重试次数，默认3次
	 * 
	 * @param heartbeatRetryTimes
	 *            心跳重试次数
	 */
	public void setHeartbeatRetryTimes(int heartbeatRetryTimes) {
		this.heartbeatRetryTimes = heartbeatRetryTimes;
	}

	/**
	 * 获取心跳超时的时间初始化值
	 * 
	 * @return long 心跳超时的时间初始化值
	 * @see SendThread
	 */
	public long getHeartbeat_RTO() {
		return heartbeat_RTO;
	}

	/**
	 * 设置心跳超时的时间初始化值
	 * 
	 * @param heartbeat_RTO
	 *            心跳超时的时间初始化值
	 * @see SendThread
	 */
	public void setHeartbeat_RTO(long heartbeat_RTO) {
		this.heartbeat_RTO = heartbeat_RTO;
	}

	/**
	 * 获取消息超时的时间初始化值
	 * 
	 * @return long 消息超时的时间初始化
	 * @see SendThread
	 */
	public long getMessage_RTO() {
		return message_RTO;
	}

	/**
	 * 设置消息超时的时间初始化值
	 * 
	 * @param message_RTO
	 *            消息超时的时间初始化
	 * @see SendThread
	 */
	public void setMessage_RTO(long message_RTO) {
		this.message_RTO = message_RTO;
	}

	/**
	 * 获取消息重试的次数
	 * 
	 * @return int 消息重试的次数
	 */
	public int getMessage_RetryTimes() {
		return message_RetryTimes;
	}

	/**
	 * 设置消息重试的次数，默认为3次
	 * 
	 * @param message_RetryTimes
	 *            消息重试的次数
	 */
	public void setMessage_RetryTimes(int message_RetryTimes) {
		this.message_RetryTimes = message_RetryTimes;
		smgpTransport.setMessage_RetryTimes(this.message_RetryTimes);
	}

}
