/*
 * Keeps one logged-in link to the gateway. start opens a TCP connection to the smg_ip and smg_port
 * settings, sends a login request, waits up to two seconds for the reply and then starts a
 * keep-alive thread. stop sends an exit request, stops the receiver and closes the connection.
 * Every outgoing PDU goes through send, which stamps linkActiveTime. Incoming PDUs reach
 * BindServerPDUEventListener on the receiver's thread; it answers active tests and deliveries
 * itself, wakes login or exit through its monitor, and passes the rest to the caller's listener.
 * The openstatus and loginstatus flags are shared by all these paths.
 */
package com.talletia.notify.adapter.sms.smgp;

import com.talletia._utillog.JOSLogger;
import com.talletia.notify.adapter.sms.smgp.common.BasicService;
import com.talletia.notify.adapter.sms.smgp.common.Connection;
import com.talletia.notify.adapter.sms.smgp.common.LinkExceptionListener;
import com.talletia.notify.adapter.sms.smgp.common.Receiver;
import com.talletia.notify.adapter.sms.smgp.common.ServerPDUEvent;
import com.talletia.notify.adapter.sms.smgp.common.ServerPDUEventListener;
import com.talletia.notify.adapter.sms.smgp.common.SmgpConfig;
import com.talletia.notify.adapter.sms.smgp.common.SmsException;
import com.talletia.notify.adapter.sms.smgp.common.SmsSession;
import com.talletia.notify.adapter.sms.smgp.common.TCPIPConnection;
import com.talletia.notify.adapter.sms.smgp.common.TimeoutException;
import com.talletia.notify.adapter.sms.smgp.common.Transmitter;
import com.talletia.notify.adapter.sms.smgp.common.WrongSessionStateException;
import com.talletia.notify.adapter.sms.smgp.pdu.PDU;
import com.talletia.notify.adapter.sms.smgp.pdu.PDUException;
import com.talletia.notify.adapter.sms.smgp.pdu.Request;
import com.talletia.notify.adapter.sms.smgp.pdu.Response;
import com.talletia.notify.adapter.sms.smgp.pdu.ValueNotSetException;
import com.talletia.notify.adapter.sms.smgp.util.ByteBuffer;

import java.io.IOException;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SmgpSession implements SmsSession {

	static JOSLogger logger = JOSLogger.getLogger(SmgpSession.class);

	private Connection connection;

	/**
	 * Set once the TCP connection opens; cleared by close, stop and a link exception.
	 */
	private boolean openstatus = false;

	/**
	 * Set only after a login response with status 0; sendReq and enquireLink need both flags.
	 */
	private boolean loginstatus = false;

	/**
	 * While a start call is in progress, another start returns at once; every path out of start
	 * resets it.
	 */
	private boolean isStarting = false;

	private Transmitter transmitter;

	private Receiver receiver;

	/**
	 * The caller's listener from start; it receives deliveries and any PDU not consumed by the
	 * bind listener.
	 */
	private ServerPDUEventListener oraginalPduServerListener = null;

	/**
	 * A new one is made on each login; login and exit wait on its monitor for their responses.
	 */
	private BindServerPDUEventListener bindPduServerListener = null;

	private EnquireLinkThread enquireLinkThread = null;
	
	/**
	 * Milliseconds of the last PDU sent or received; the keep-alive thread measures idle time from
	 * it.
	 */
	private long linkActiveTime;
	
	int count;

	int sendCount = 0;

	int receiveCount = 0;

	SmgpConfig SmgpConfig;

	public SmgpSession(SmgpConfig SmgpConfig) {
		this.SmgpConfig = SmgpConfig;
	}	

	
	@Override
	public void start(ServerPDUEventListener serverPDUEventListener) throws SmsException {

		logger.debug("start begin");

		if (isStarting()) {
			return;
		}

		isStarting = true;

		oraginalPduServerListener = serverPDUEventListener;

		// Start refuses a link that is already open or logged in, so a live connection is never
		// replaced.
		if (isOpened()) {
			isStarting = false;
			logger.debug("Connection Already Opened!");
			throw new SmsException("Connection Already Open!");
		}
		if (isLogined()) {
			isStarting = false;
			logger.debug("Already Bound");
			throw new SmsException("Already Bound!");
		}

		if (!open()) {
			isStarting = false;
			throw new SmsException("Open Error");
		}

		// An IOException from login becomes a generic Bind Error, while an SmsException keeps its
		// own message, such as Login Timeout.
		try {
			login();
			logger.debug("Login OK");
			isStarting = false;
		} catch (IOException e) {
			logger.debug(e);
			isStarting = false;
			throw new SmsException("Bind Error");
		} catch (SmsException e) {
			logger.debug(e);
			isStarting = false;
			throw e;
		}
		logger.debug("start End");
	}

	@Override
	public void stop() throws SmsException {

		logger.debug("stop begin");

		// Exit is tried only while logged in; its failures are logged and ignored so the teardown
		// below still runs.
		if (isLogined()) {
			try {
				exit();
			} catch (IOException e) {
				logger.debug(e);
			} catch (SmsException e) {
				logger.debug(e);
			}
		}

		try {

			// The flags are cleared first, so the keep-alive loop, which checks them on every
			// pass, ends as well.
			loginstatus = false;
			openstatus = false;

			if (receiver != null) {
				logger.debug("Receiver shutDown begin");
				// interrupt wakes the receiver thread if it is blocked in a wait.
				receiver.shutDown();
				receiver.interrupt();
				receiver = null;
				logger.debug("Receiver shutDown end");
			}

			close();

		} catch (IOException ex) {
		}

		logger.debug("stop end");
	}
	
	@Override
	public boolean isStarting() {
		return isStarting;
	}

	@Override
	public boolean isLinkReady() {
		return openstatus && loginstatus;
	}


	private boolean open() {
		logger.debug("open begin");
		try {
			// When already open, the existing connection is kept and true is still returned.
			if (openstatus != true) {
				connection = new TCPIPConnection(SmgpConfig.get("smg_ip"),
						SmgpConfig.getInt("smg_port"));
				connection.open();
				openstatus = true;
			}
			logger.debug("open end");
			return true;
		} catch (SocketException e) {
			logger.debug(e);
			return false;
		} catch (IOException e) {
			logger.debug(e);
			return false;
		}
	}

	private void close() throws IOException {
		logger.debug("close begin");
		logger.debug("openstatus:" + openstatus);
		logger.debug("connection != null?" + (connection != null));

		// Both flags are cleared even when connection is already null, as after a link exception.
		loginstatus = false;
		openstatus = false;
		if (connection != null) {
			connection.close();
		}
		connection = null;
		logger.debug("close End");
	}

	private boolean isOpened() {
		return openstatus;
	}

	private boolean isLogined() {
		return loginstatus;
	}

	private void login() throws ValueNotSetException, TimeoutException, PDUException, IOException,
			WrongSessionStateException, SmsException {

		// The largest value this format yields, 1231235959, still fits below Integer.MAX_VALUE
		// 2147483647, so parseInt below cannot overflow.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			logger.debug(e);
		}

		LoginRequest loginRequest = new LoginRequest();

		String clientId = SmgpConfig.get("smg_client_id");
		logger.debug("clientId:" + clientId);
		loginRequest.setClientId(clientId);
		loginRequest.setLoginMode(SmgpConfig.getInt("smg_login_mode"));
		String timeStamp = format.format(new Date());
		// The int loses a leading zero for months 01 to 09, but the authenticator below hashes the
		// string form.
		loginRequest.setTimeStamp(Integer.parseInt(timeStamp));
		loginRequest.setVersion(SmgpConfig.getInt("smg_version"));

		// authenticator = MD5(clientId + 7 zero bytes + shared key + timestamp)
		ByteBuffer bbf = new ByteBuffer();
		bbf.appendString(clientId);
		// The seven zero bytes are part of the hashed input; changing their count changes the
		// digest.
		byte[] zeros = new byte[7];
		bbf.appendBytes(zeros, 7);
		bbf.appendString(SmgpConfig.get("smg_client_share_key"));
		// The same timeStamp string set on the request is hashed, so the digest and the timestamp
		// field agree.
		bbf.appendString(timeStamp);

		byte[] AuthenticatorClient = md.digest(bbf.getBuffer());
		loginRequest.setAuthenticatorClient(AuthenticatorClient);
		loginRequest.assignSequenceNumber();

		logger.debug("login:" + loginRequest.getBody().getHexDump());

		if (!openstatus) {
			logger.debug("Connection Not Opened");
			throw new SmsException("Not Opened");
		}

		if (loginstatus) {
			logger.debug("Already Logined");
			throw new SmsException("AlReady Logined");
		}

		// A fresh transmitter and receiver are bound to this connection on each login, and the
		// bind listener is installed before the receiver thread starts.
		transmitter = new Transmitter(connection);

		receiver = new Receiver(transmitter, connection, SmgpConfig);
		receiver.setName("Receiver");

		bindPduServerListener = new BindServerPDUEventListener(this);

		setServerPDUEventListener(bindPduServerListener);
		setLinkExceptionListener(bindPduServerListener);

		logger.debug("Send LoginRequest");
		try {
			// A failed send closes the connection before the error is rethrown, leaving the
			// session fully closed.
			send(loginRequest);
		} catch (SmsException e) {
			logger.debug(e);
			close();
			throw e;
		}

		// The receiver starts only after the request is out; its thread hands the login response
		// to bindPduServerListener.
		receiver.startService();

		try {
			// wait releases the monitor and returns on notify from handleEvent or after two
			// seconds. If the response arrived before this wait, the stored response is still
			// found once the wait ends.
			synchronized (bindPduServerListener) {
				logger.debug("Waiting for LoginResponse!");
				bindPduServerListener.wait(2000L);

				LoginResponse resp = (LoginResponse) bindPduServerListener.getResponse();

				// Null means no matching response within the wait; the receiver and connection are
				// shut down and Login Timeout is thrown.
				if (resp == null) {
					loginstatus = false;
					receiver.shutDown();
					close();
					logger.debug("Login Timeout");
					throw new SmsException("Login Timeout");
				}

				// On a non-zero status the receiver is stopped and this thread pauses ten seconds
				// before closing, so start blocks about ten seconds longer before throwing.
				if (resp.getStatus() != 0x00) {
					logger.debug("login Error" + resp.getStatus());
					receiver.shutDown();
					Object o = new Object();
					synchronized (o) {
						o.wait(10000);
					}
					close();
					throw new SmsException("login Error:" + resp.getStatus());
				}
				loginstatus = true;
				logger.debug("LoginOk");
				// The keep-alive thread starts only after a successful login and reads its timings
				// from SmgpConfig.
				enquireLinkThread = new EnquireLinkThread(SmgpConfig);
				enquireLinkThread.setName("EnquireLinkThread");
				enquireLinkThread.startService();
			}
		} catch (InterruptedException e) {
			logger.debug(e);
		}
		logger.debug("Login End");
	}

	private void exit() throws ValueNotSetException, TimeoutException, PDUException, IOException,
			WrongSessionStateException, SmsException {
		logger.debug("Exit Begin");
		ExitRequest exitReq = new ExitRequest();

		if (!openstatus) {
			logger.debug("Connection not opened");
			throw new SmsException("Not Opened");
		}

		if (!loginstatus) {
			logger.debug("Not bound");
			throw new SmsException("Not Bound");
		}

		// The keep-alive thread is stopped before the exit request is sent.
		synchronized (enquireLinkThread) {
			enquireLinkThread.shutDown();
			enquireLinkThread = null;
			logger.debug("EnquireLink shutdown!");
		}

		exitReq.assignSequenceNumber();
		logger.debug("Send UnbindReq");
		logger.debug("AAA:" + exitReq.getCommandId());
		send(exitReq);
		logger.debug("Send UnBind End");

		// Cleared right after sending, so sendReq fails from here on even if no exit response ever
		// arrives.
		loginstatus = false;

		try {
			synchronized (bindPduServerListener) {
				// Waits up to two seconds for the exit response; the result is not checked, so
				// exit returns either way.
				bindPduServerListener.wait(2000L);
				bindPduServerListener.getResponse();
				logger.debug("Receive Exit Resp");
			}
		} catch (InterruptedException e) {
			logger.debug(e);
		}
	}

	@Override
	public void sendReq(Request req) throws IOException, SmsException {
		logger.debug("sendReq Begin");

		if (openstatus && loginstatus) {
			send(req);
			logger.debug("sendReq End");
			return;
		} else {
			logger.debug("Link Not Open or Not Bind");
			throw new SmsException("Connection not Opened or Not bound");
		}
	}

	public void enquireLink() throws IOException, SmsException {
		logger.debug("EnquireLink begin");
		EnquireLink enquireLink = new EnquireLink();

		if (openstatus && loginstatus) {
			send(enquireLink);
			logger.debug("enquireLink end");
			return;
		} else {
			logger.debug("Link Not Open or Not Bind");
			throw new SmsException("Connection not opened or not bound");
		}
	}


	private void setServerPDUEventListener(ServerPDUEventListener serverpduListener) {
		receiver.setServerPDUEventListener(serverpduListener);
	}

	private void setLinkExceptionListener(LinkExceptionListener linkExceptionListener) {
		receiver.setLinkExceptionListener(bindPduServerListener);
	}

	/**
	 * Returns pdu as a Response only when its command id equals that of expectedResponse;
	 * otherwise it returns null, which login treats as no response.
	 */
	private Response checkResponse(PDU pdu, Response expectedResponse) throws ValueNotSetException, TimeoutException,
			IOException {

		Response response = null;

		if (pdu.getCommandId() == expectedResponse.getCommandId()) {
			response = (Response) pdu;
		}

		return response;
	}
	
	/**
	 * Runs on its own thread. It sends an active test after the link has been idle for the
	 * configured interval. If no reply comes within the timeout, it retries up to
	 * smg_activetest_times more times and then tears the link down.
	 */
	private class EnquireLinkThread extends BasicService implements ServerPDUEventListener {

		private long lastEnquireLinkTime;
		/**
		 * Written by handleEvent on the receiver's thread; a value older than lastEnquireLinkTime
		 * means the latest test got no reply.
		 */
		private long lastEnquireLinkRspTime;
		
		
		private long enquireInterval;
		private long enquireTimeout;
		private long enquireTimes;

		
		public EnquireLinkThread(SmgpConfig config) {
			super(config);

			enquireInterval = SmgpConfig.getLongTimeout("smg_activetest_interval");
			enquireTimeout = SmgpConfig.getLongTimeout("smg_activetest_timeout");
			enquireTimes = SmgpConfig.getLong("smg_activetest_times");
			logger.debug("enquireInterval:" + enquireInterval);
			logger.debug("enquireTimeout:" + enquireTimeout);
			logger.debug("enquireTimes:" + enquireTimes);
		}

		public void process() {
			while (!isStoping() && openstatus && loginstatus) {
				synchronized (this) {
					try {
						logger.debug("Link Idle:" + (System.currentTimeMillis() - linkActiveTime));

						// Below the interval the loop sleeps up to one minute, then checks again.
						// For example, with an interval of 180000 ms and 120000 ms idle, it waits
						// 60000 ms and then sends a test, 60000 ms past the interval.
						if ((System.currentTimeMillis() - linkActiveTime) < enquireInterval) {
							synchronized (this) {
								this.wait(1 * 60 * 1000);
							}
							continue;
						}
						logger.debug("Send Enquire");
						enquireLink();
						lastEnquireLinkTime = System.currentTimeMillis();
						synchronized (this) {
							this.wait(enquireTimeout);
						}

						// With enquireTimes 3, one missed reply leads to up to 3 more tests, each
						// waiting enquireTimeout; a reply at or after the latest send ends the
						// retries.
						if (lastEnquireLinkRspTime < lastEnquireLinkTime) {
							int i = 0;
							while (i < enquireTimes) {
								i++;
								logger.debug("Send Enquire:" + i);
								enquireLink();
								lastEnquireLinkTime = System.currentTimeMillis();
								synchronized (this) {
									this.wait(enquireTimeout);
								}
								if (lastEnquireLinkRspTime >= lastEnquireLinkTime) {
									logger.debug("Receive Enquire Response");
									break;
								}
							}

							// i == enquireTimes separates running out of retries from breaking on
							// a reply; with enquireTimes 0 the first missed reply already tears
							// the link down.
							if (lastEnquireLinkRspTime < lastEnquireLinkTime && i == enquireTimes) {
								logger.debug("Shoud ShutDown");
								
								// Stops this loop and the receiver, waits ten seconds, then closes
								// the connection, which also clears both flags.
								shutDown();
								receiver.shutDown();
								
								Object o = new Object();
								synchronized (o) {
									o.wait(10000);
								}
								
								close();
								logger.debug("ShutDown OK");
								return;
							}
						}

					} catch (InterruptedException ie) {
						return;
					} catch (Exception e) {
						logger.debug(e);
						try {
							this.wait(enquireTimeout);
						} catch (InterruptedException ie) {
							return;
						}
					}
				}
			}
		}

		/**
		 * Called by the bind listener on the receiver's thread; notify cuts short the timeout wait
		 * in process.
		 */
		public void handleEvent(ServerPDUEvent event) {
			logger.debug("Receive EnquireRsp");
			lastEnquireLinkRspTime = System.currentTimeMillis();
			synchronized (this) {
				this.notify();

			}
		}

	}

	/**
	 * Receives every PDU and link failure from the receiver. It stores the latest login or exit
	 * response for login and exit to read.
	 */
	private class BindServerPDUEventListener implements ServerPDUEventListener, LinkExceptionListener {

		SmgpSession session;
		Response expectedResp;
		Response response = null;

		public BindServerPDUEventListener(SmgpSession smgpSession) {
			session = smgpSession;
		}

	
		/**
		 * Detaches itself from the receiver, clears both flags, wakes and stops the keep-alive
		 * thread, and drops the receiver and connection, so only a new start rebuilds them.
		 */
		public void handleLinkException() {
			logger.debug("LinkException");
			receiver.setServerPDUEventListener(null);
			receiver.setLinkExceptionListener(null);

			openstatus = false;
			loginstatus = false;


			if (enquireLinkThread != null) {
				synchronized (enquireLinkThread) {
					enquireLinkThread.notify();
				}

				enquireLinkThread.shutDown();

				enquireLinkThread = null;
			}

			receiver.shutDown();
			receiver = null;

			connection = null;
		}

		public void handleEvent(ServerPDUEvent event) {
			PDU pdu = event.getPDU();

			// Every incoming PDU counts as link activity and resets the keep-alive idle timer.
			linkActiveTime = System.currentTimeMillis();
			receiveCount++;
			try {
				logger.debug("Receive PDU:" + pdu.getData().getHexDump());
			} catch (Exception e) {
				logger.debug(e);
			}

			if (pdu.isRequest() && pdu.getCommandId() != SmgpConst.ID_DELIVERREQ) {

				// active test request from the gateway
				if (pdu.getCommandId() == SmgpConst.ID_ACTIVETESTREQ) {
					// The reply reuses the request's sequence number so the gateway can pair it
					// with its test.
					int seqsenddata = pdu.getSequenceNumber();
					EnquireLinkResp enq_resp = new EnquireLinkResp();
					enq_resp.setSequenceNumber(seqsenddata);
					try {
						send(enq_resp);
					} catch (Exception e) {
						logger.debug(e);
					}
				}
				// Requests other than the active test and deliver are not forwarded to the caller.
				return;

			} else {


				// active test response
				if (pdu.getCommandId() == SmgpConst.ID_ACTIVETESTRES) {
					// Active test responses go only to the keep-alive thread, never to the
					// caller's listener.
					if (enquireLinkThread != null) {
						enquireLinkThread.handleEvent(event);
					}
					return;
				}

				// login and exit responses wake up the waiting login()/exit()
				if (pdu.getCommandId() == SmgpConst.ID_LOGINRES
						|| pdu.getCommandId() == SmgpConst.ID_EXITRES) {
					// notify runs under this monitor, which login and exit wait on; response is
					// replaced on each login or exit response.
					synchronized (this) {
						try {
							if (pdu.getCommandId() == SmgpConst.ID_LOGINRES) {
								expectedResp = new LoginResponse();
							}
							if (pdu.getCommandId() == SmgpConst.ID_EXITRES) {
								expectedResp = new LoginResponse();
							}

							response = session.checkResponse(pdu, expectedResp);
						}
						catch (Exception e) {
							logger.debug(e);
						}
						this.notify();
					}
					return;
				}

				// deliver: acknowledge before handing on
				if (pdu.getCommandId() == SmgpConst.ID_DELIVERREQ) {
					// A delivery is acknowledged with status 0, its sequence number and its
					// message id, and it then falls through to the caller's listener.
					int seqNum = pdu.getSequenceNumber();

					DeliverSms deliverSm = (DeliverSms) pdu;
					String msgId = deliverSm.getMsgId();

					DeliverSmsResp tmpresp = new DeliverSmsResp();
					tmpresp.setSequenceNumber(seqNum);
					tmpresp.setMsgId(msgId);

					logger.debug("msgId:" + msgId);
					tmpresp.setStatus(0);
					try {
						send(tmpresp);
					} catch (SmsException e) {
						logger.debug(e);
					}
				}

				// Deliveries and any response not consumed above reach the caller's listener, if
				// one was given to start.
				if (oraginalPduServerListener != null) {
					oraginalPduServerListener.handleEvent(event);
				}
			}

		}

		/**
		 * Returns the last stored response; it is not cleared between a login and a later exit.
		 */
		public Response getResponse() {
			return response;
		}
	}

	/**
	 * A successful send updates linkActiveTime. A SocketException also runs the link-exception
	 * teardown before it is rethrown, while other failures leave the session state as it was.
	 */
	private final void send(PDU request) throws SmsException {
		logger.debug("Send begin,request:");
		// A failure while building the hex dump is caught, so logging cannot stop the send.
		try{
			logger.debug(request.getData().getHexDump());
		}catch (Exception e) {
			logger.debug(e);
		}
		try {
			transmitter.send(request);
			linkActiveTime = System.currentTimeMillis();
		} catch (SocketException e) {
			logger.debug(e);
			bindPduServerListener.handleLinkException();
			throw new SmsException("SocketException");
		} catch (IOException e) {
			logger.debug(e);
			throw new SmsException("IOException");
		} catch (ValueNotSetException e) {
			 logger.debug(e);
			throw new SmsException("Value not set");
		}
	}

}
