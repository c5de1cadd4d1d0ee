package com.talletia.jos.sms.protocol.cmpp30;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30ActiveRespMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30Config;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30ConnectMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30SubmitMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30TerminateMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30TerminateRespMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPPMessage;
import com.talletia.jos.sms.protocol.util.SequenceIDCount;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/******************************************************************************
 * <p>
 * Description: CMPP3.0 main class
 * </p>
 ******************************************************************************/
public class CMPP30 {

	static JOSLogger logger = JOSLogger.getLogger(CMPP30.class);

	/**
	 * Default IP Mobile SMSG(MnMG) receiving SP message port
	 */
	private static final int SP2ISMG_PORT = 7890;
	/**
	 * Shared by all instances, so each instance gets a distinct threadId for its thread names.
	 */
	private static AtomicInteger THREADIDCOUNT = new AtomicInteger(0);
	// whether login
	boolean isLogin = false;
	// whether close, need reconnect
	private boolean isClosed = false;
	
	//Default Login Message heartbeat interval(millisecond)
	long heartbeatInterval = 180000l;
    //heartbeat retry times
    int heartbeatRetryTimes = 3;
    //heartbeat retry timeout(millisecond)
    long heartbeat_RTO = 60000l;
    //message retry timeout(millisecond)
    long message_RTO = 60000l;
    //message retry times
    int message_RetryTimes = 3;
    //every 180000ms , clear useless data in the queue
    int clear_interval = 180000;
	// IP Mobile SMSG(MnMG) IP
	private String ip;
	// Mobile SMSG(MnMG) port
	private int port;
	// Message process Channel(Encode and Decode)
	private CMPPChannel channel;
	// SP message sequence id
	private SequenceIDCount sequenceCount;
	// Used to communicate with Mobile SMSG(MnMG)
	private CMPP30_SP_Transport cmpp30Transport;
	// CMPP3.0 Login Message
	CMPP30ConnectMessage loginMsg;
	// Store the CMPP30SubmitMessage through the current send mapped to
	// sequenceID
	private ConcurrentHashMap<Integer, CMPPMessage> sendMsg = new ConcurrentHashMap<Integer, CMPPMessage>();
	// Lock shared by the send and receive threads
	private ReentrantLock MsgLock = new ReentrantLock();
	// Used for threading recognised by the system
	private int threadId ;
	// CMPP3.0 Message Send thread
	private volatile SendThread sendThread;
	// CMPP3.0 Message receive thread
	private ReceiveThread receiveThread;
	// CMPP3.0 Listener thread
	private ListenerThread listenerThread;
	// Application message listener, handed to each listener thread that login creates
	private CMPP30MessageListener messageListener;

	/**
	 * CMPP3.0 Constructor Default port :7890
	 * 
	 * @param ip
	 *            IP Address
	 * 
	 * @exception IllegalArgumentException
	 */
	public CMPP30(String ip) throws IllegalArgumentException {
		this(ip, SP2ISMG_PORT);
	}

	/**
	 * CMPP3.0 Constructor
	 * 
	 * @param ip
	 *            IP Address
	 * @param port
	 *            Port
	 * 
	 * @exception IllegalArgumentException
	 */
	public CMPP30(String ip, int port) throws IllegalArgumentException {
		// Rejects a null or blank ip and any port outside 0..65535.
		if (ip == null || ip.trim().length() == 0 || port < 0 || port > 65535) {
			throw new IllegalArgumentException(
					"Create CMPP30 input ip=" + ip + " or port=" + port + " illegal...");
		}
		this.ip = ip;
		this.port = port;
		sequenceCount = new SequenceIDCount();
		channel = new CMPP30Channel(sequenceCount);
		cmpp30Transport = new CMPP30_SP_Transport(this.ip, this.port, channel);
		// The id is taken last, so an instance that fails to build consumes no id.
		threadId = THREADIDCOUNT.getAndIncrement();
	}
	
	/**
	 * CMPP3.0 Constructor
	 * 
	 * @param config CMPP3.0 config bean
	 * 
	 * @exception Exception
	 */
	public CMPP30(CMPP30Config config) throws Exception{
	  if (config == null) {
		throw new Exception(
			"Create CMPP30 input cmpp config was null...");
	  }
	  if(!config.checkMessage()){
		throw new Exception(
				  "Create CMPP30 input CMPP30Config" + config.toString() + " was incorrect...");  
	  }
	  this.ip = config.getServer_ip();
	  this.port = config.getServer_port();
	  // Any non-positive config value falls back to a default: 180000 ms heartbeat interval, 60000
	  // ms timeouts, 3 retries and a 180000 ms clear interval.
	  this.heartbeatInterval = config
				.getHeartbeat_interval() <= 0 ? 180000l : config
				.getHeartbeat_interval();
	  this.heartbeat_RTO = config.getHeartbeat_timeout() <= 0 ? 60000l
				: config.getHeartbeat_timeout();
	  this.heartbeatRetryTimes = config
				.getHeartbeat_retrytimes() <= 0 ? 3 : config
				.getHeartbeat_retrytimes();
	  this.message_RTO = config.getMessage_timeout() <= 0 ? 60000l
				: config.getMessage_timeout();
	  this.message_RetryTimes = config
				.getMessage_retrytimes() <= 0 ? 3 : config
				.getMessage_retrytimes();
	  this.clear_interval = config
				.getClear_interval() <= 0 ? 180000 : config
				.getClear_interval();
	  this.sequenceCount = new SequenceIDCount();
	  this.channel = new CMPP30Channel(sequenceCount);
	  this.cmpp30Transport = new CMPP30_SP_Transport(this.ip, this.port, channel);
	  // The ip/port constructor does not make this call.
	  this.cmpp30Transport.setMessage_RetryTimes(this.message_RetryTimes);
	  threadId = THREADIDCOUNT.getAndIncrement();
	}

	/**
	 * Login 
	 * loginMsg login message
	 * @return boolean login result(true : success, false : fail)
	 * 
	 * @exception IOException
	 * @exception InterruptedException
	 * @exception NullPointerException login
	 */
	public synchronized boolean login(CMPP30ConnectMessage loginMsg)
			throws IOException, InterruptedException {
		// A login asked for by the caller opens a terminated or closed link again.
		return login(loginMsg, true);
	}

	/**
	 * With reopen false, as for the send thread's login again, isClosed is left as it is, so a
	 * link that is being closed is not opened again.
	 */
	private synchronized boolean login(CMPP30ConnectMessage loginMsg, boolean reopen)
			throws IOException, InterruptedException {
		// Synchronized because wait needs this monitor. The result is whatever isLogin holds when
		// wait returns, either after 10 s or after an earlier notify on this object.
		boolean res = false;
		if (loginMsg == null) {
			throw new NullPointerException(
					"Input CMPP30ConnectMessage was null ...");
		}
		// When already logged in, this returns true without sending anything.
		if (isLogin) {
			return true;
		} 
		if (reopen) {
			isClosed = false;
		}

		// Login needs wait 10 seconds
		try {
			// Connects only when not connected, so a re-login reuses a live connection.
			if (!cmpp30Transport.isConnected()) {
				cmpp30Transport.connect();
			}
			cmpp30Transport.sendLogin(loginMsg);
			// Stored so that login() without arguments can resend it.
			this.loginMsg = loginMsg;

			// Each thread is created once. shutdown nulls them, so the next login creates them
			// again.
			if (receiveThread == null) {
				// Receives the login response among other messages
				receiveThread = new ReceiveThread(cmpp30Transport,
						sendMsg, this,MsgLock);
				receiveThread.setName("CMPP_Receive_Thread_" + threadId);
				receiveThread.setDaemon(true);
				receiveThread.start();
			}
			wait(10000);
			res = isLogin;
		} catch (IOException e) {
			throw e;
		} catch (InterruptedException e) {
			throw e;
		}

		// The listener and send threads start even when login failed. The listener must exist
		// first, because the send thread is given it.
		if (listenerThread == null) {
			listenerThread = new ListenerThread(this);
			if (messageListener != null) {
				listenerThread.setListener(messageListener);
			}
			listenerThread.setName("CMPP_Listener_Thread_" + threadId);
			listenerThread.setDaemon(true);
			listenerThread.start();
		}

		if (sendThread == null) {
			sendThread = new SendThread(sendMsg, cmpp30Transport,
					listenerThread, this,MsgLock);
			sendThread.setName("CMPP_Send_Thread_" + threadId);
			sendThread.setDaemon(true);
			sendThread.start();
		}

		return res;
	}
	
	/**
	 * Login again with the stored login message
	 * return 
	 * if login successful return true;
	 * if not return false;
	 * 
	 * @exception IOException
	 * @exception InterruptedException
	 */
	boolean login() throws IOException, InterruptedException {
		// Uses the message stored by the last login or by setLoginMsg. A null stored message
		// throws NullPointerException.
		return login(loginMsg, false);
	}

	/**
	 * CMPP3.0 submit message
	 * submitMsg CMPP3.0 single/multiple submit message
	 * @return BOOLEAN mesage processing results(true : success false : fail)
	 * 
	 * @exception IOException
	 * @exception NullPointerException
	 */
	public boolean submit(CMPP30SubmitMessage submitMsg) throws IOException,
			NullPointerException {
		// The login check comes before the null check, so a null message while logged out returns
		// false instead of throwing.
		if (!isLogin) {
			return false;
		}
		if (isClosed) {
			throw new IOException("CMPP Transport has been marked closed ...");
		}
		if (submitMsg == null) {
			throw new NullPointerException(
					"Input CMPP30SubmitMessage was null ...");
		}
		// true only means the message was passed to sendThread.send. A shutdown running on another
		// thread may have cleared sendThread since the login check; then this returns false.
		SendThread st = sendThread;
		if (st == null) {
			return false;
		}
		st.send(submitMsg);
		return true;
	}

	/**
	 * CMPP3.0 Message ActiveResp
	 * activeRespMsg CMPP3.0 ActiveRespMessage
	 * @return BOOLEAN mesage processing results(true : success false : fail)
	 * 
	 * @exception IOException
	 * @exception NullPointerException
	 */
	public boolean activeResp(CMPP30ActiveRespMessage activeRespMsg)
			throws IOException, NullPointerException {
		if (!isLogin) {
			return false;
		}
		if (isClosed) {
			throw new IOException("CMPP Transport has been marked closed ...");
		}
		if (activeRespMsg == null) {
			throw new NullPointerException(
					"Input CMPP30ActiveRespMessage was null ...");
		}
		sendThread.send(activeRespMsg);
		return true;
	}

	/**
	 * Terminate response
	 * terminateRespMsg CMPP3.0 TerminateRespMessage
	 * @return BOOLEAN mesage processing results(true : success false : fail)
	 * 
	 * @exception IOException
	 * @exception NullPointerException
	 */
	public boolean terminateResp(CMPP30TerminateRespMessage terminateRespMsg)
			throws IOException, NullPointerException {
		if (!isLogin) {
			return false;
		}
		if (isClosed) {
			throw new IOException("CMPP Transport has been marked closed ...");
		}
		if (terminateRespMsg == null) {
			throw new NullPointerException(
					"Input CMPP30TerminateRespMessage was null ...");
		}
		sendThread.send(terminateRespMsg);
		return true;
	}

	/**
	 * Terminate request
	 * terminateMsg CMPP3.0 TerminateMessage
	 * @return BOOLEAN mesage processing results(true : success false : fail)
	 * 
	 * @exception IOException
	 */
	public boolean terminate(CMPP30TerminateMessage terminateMsg)
			throws IOException {
		if (!isLogin) {
			return false;
		}
		// isClosed is not checked here. It is set after the hand-off, so later submit, activeResp
		// and terminateResp calls throw IOException.
		if (terminateMsg == null) {
			throw new NullPointerException(
					"Input CMPP30TerminateMessage was null ...");
		}
		sendThread.send(terminateMsg);
		isClosed = true;
		return true;
	}

	/**
	 * Terminate link
	 * @param terminateMsg CMPP3.0 TerminateMessage
	 */
	private void terminateInner(CMPP30TerminateMessage terminateMsg) {
		// sendThread is null before login and after shutdown; then there is nothing to send the
		// terminate with, so the connection is shut down at once.
		if (sendThread != null) {
			sendThread.terminate(terminateMsg);
			isClosed = true;
		} else {
			shutdown();
		}
	}

	/**
	 * Termination link
	 */
	public void close() {
		CMPP30TerminateMessage terminateMsg = new CMPP30TerminateMessage();
		terminateInner(terminateMsg);
	}

	/**
	 * Link shutdown
	 */
	void shutdown() {
		// Stops the send, receive and listener threads in that order, then clears isLogin and
		// closes the transport. isClosed is not reset here.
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
		if (cmpp30Transport != null) {
			cmpp30Transport.close();
		}
	}

	/**
	 * Set listener
	 */
	public void setMessageListener(CMPP30MessageListener listener) {
		// Kept so that a listener thread created by a later login receives it, and applied at
		// once to a listener thread that already exists.
		this.messageListener = listener;
		if (listenerThread != null) {
			listenerThread.setListener(listener);
		}
	}

	/**
	 * Get listener
	 */
	public CMPP30MessageListener getMessageListener() {
		if (listenerThread != null) {
			return listenerThread.getListener();
		}
		return null;
	}

	/**
	 * Get Login Status
	 */
	public boolean isLogin() {
		return isLogin;
	}

	/**
	 * get close status
	 */
	public boolean isClosed() {
		return isClosed;
	}

	/**
	 * get Login message
	 */
	public CMPP30ConnectMessage getLoginMsg() {
		return loginMsg;
	}

	/**
	 * set LoginMsg
	 */
	public void setLoginMsg(CMPP30ConnectMessage loginMsg) {
		this.loginMsg = loginMsg;
	}

	/**
	 * get Heartbeat Interval
	 */
	public long getHeartbeatInterval() {
		return heartbeatInterval;
	}

	/**
	 * set Heartbeat Interval
	 */
	public void setHeartbeatInterval(long heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}

	/**
	 * get Heartbeat Retry Times
	 */
	public int getHeartbeatRetryTimes() {
		return heartbeatRetryTimes;
	}

	/**
	 * set Heartbeat Retry Times
	 * 
	 * @param heartbeatRetryTimes
	 *            Heart beat retry times
	 */
	public void setHeartbeatRetryTimes(int heartbeatRetryTimes) {
		this.heartbeatRetryTimes = heartbeatRetryTimes;
	}
	/**
	 * get Message receive/return message maximum time
	 */
	public long getHeartbeat_RTO() {
		return heartbeat_RTO;
	}
	/**
	 * set Message receive/return message maximum time
	 */
	public void setHeartbeat_RTO(long heartbeat_RTO) {
		this.heartbeat_RTO = heartbeat_RTO;
	}
	
	/**
	 * get Message maximum time
	 */
	public long getMessage_RTO() {
		return message_RTO;
	}
	/**
	 * set Message maximum time
	 */
	public void setMessage_RTO(long message_RTO) {
		this.message_RTO = message_RTO;
	}

	/**
	 * get sent message maximum number of retransmissions
	 */
	public int getMessage_RetryTimes() {
		return message_RetryTimes;
	}

	/**
	 * set sent message maximum number of retransmissions
	 * @param message_RetryTimes sent message maximum number of retransmissions
	 */
	public void setMessage_RetryTimes(int message_RetryTimes) {
		this.message_RetryTimes = message_RetryTimes;
		// The transport exists from construction, so the new count is pushed to it at once. The
		// other setters change only fields of this object.
		cmpp30Transport.setMessage_RetryTimes(this.message_RetryTimes);
	}

}
