/*
 * Keeps one shared SMGP session alive on a daemon thread and sends submit requests synchronously
 * for callers. getInstance creates the worker lazily; its constructor opens the session and then
 * starts the thread, whose run loop rechecks the link every five minutes and rebuilds it when
 * broken. sendSms builds a SubmitRequest and calls send, which stores a lock object in sendLocks
 * under the request's sequence number and waits on it. handleEvent, registered with the session
 * through session.start(this), swaps that lock for the response PDU and wakes the waiter. Inbound
 * PDUs with command id 3 or 5 have number prefixes stripped and go to the listener instead.
 */
package com.talletia.notify.adapter.sms.smgp.common;

import com.talletia._utillog.JOSLogger;
import com.talletia.notify.adapter.sms.smgp.DeliverSms;
import com.talletia.notify.adapter.sms.smgp.SmgpSession;
import com.talletia.notify.adapter.sms.smgp.SubmitRequest;
import com.talletia.notify.adapter.sms.smgp.SubmitResponse;
import com.talletia.notify.adapter.sms.smgp.pdu.PDU;
import com.talletia.notify.adapter.sms.smgp.pdu.Request;
import com.talletia.notify.adapter.sms.smgp.pdu.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * SMS Session工作线程类<br>
 *
 */
public class SmsSessionWorker extends Thread implements ServerPDUEventListener {

	static JOSLogger logger = JOSLogger.getLogger(SmsSessionWorker.class);// 网元级日志工具

	/**
	 * Upper bound on how long send waits for a matching response; if it elapses and the lock
	 * object is still in sendLocks, send throws "Response timeout".
	 */
	private static final int WAIT_TIME_OUT = 60*1000;// SMS响应超时时间（单位:ms）

	private static int lastSequence = 0;
	private static long lastTime = 0;
	/**
	 * Guards only instance creation in getInstance.
	 */
	private static final Object lock = new Object();

	/**
	 * Volatile so the unlocked first check in getInstance sees a fully built worker.
	 */
	private static volatile SmsSessionWorker instance = null;

	private SmsSession session = null;

	/**
	 * Maps Integer sequence number to either the waiting caller's lock object or, once handleEvent
	 * has run, the Response PDU; a missing key after wakeup means releaseLocks cleared it.
	 */
	private HashMap sendLocks = new HashMap();
	private Calendar calendar;

	private boolean stopFlag = false;

	/**
	 * Fixed to five minutes in the constructor; also how long a failed reconnect waits before the
	 * next try.
	 */
	private long sessionCheckInterval;// check Sms session iteration time(ms)

	private String smsProtocal;

	private SmsListener smsListener = null; // 保存smsLinstener,用于判断是否是第一次绑定SMS

	/**
	 * Chooses event code 1 for the first successful bind and 3 for later ones.
	 */
	private boolean firstBind = true;// 判断是否为首次绑定SMS

	SmgpConfig config;
	/**
	 * 构造函数
	 * 
	 * @param config
	 *            Sms配置信息
	 * @param listener
	 *            Sms事件监听器
	 * @throws Exception
	 */
	private SmsSessionWorker(SmgpConfig config,SmsListener listener) throws Exception {
		super("Sms Worker");
		super.setDaemon(true);
		this.config = config;

		sessionCheckInterval = 5 * 60 * 1000;
		logger.info("sessionCheckInterval:" + sessionCheckInterval);

		smsProtocal = "smgp";

		smsListener = listener;

		this.calendar = Calendar.getInstance();
		// The session is created before start(), so a connect failure throws out of the
		// constructor and getInstance, no thread runs, instance stays null, and the next
		// getInstance call tries again.
		createSession();

		start();
	}

	/**
	 * 关闭Smsworker
	 */
	public void shutdown() {
		// Set before interrupt() so run's InterruptedException handler sees it and leaves the loop
		// instead of rethrowing.
		stopFlag = true;

		if (session != null) {
			try {
				session.stop();
			} catch (SmsException e) {
				logger.error(e);
			}
		}
		interrupt();
	}

	/**
	 * 释放所有发送等待SMS响应的锁定
	 * 
	 */
	private void releaseLocks() {
		// Locks are copied and the map cleared under its monitor, then notified outside it, so
		// this thread never holds sendLocks and a lock object at once; each woken send finds its
		// key gone and throws "Connection broken".
		ArrayList list = new ArrayList();
		synchronized (sendLocks) {
			// Copy to lock listt
			list.addAll(sendLocks.values());
			sendLocks.clear();
		}
		// Unlock all pending lock object
		Iterator ir = list.iterator();
		while (ir.hasNext()) {
			Object lock = ir.next();
			synchronized (lock) {
				lock.notify();
			}
		}
	}

	/**
	 * 创建SMS连接
	 * 
	 * @throws Exception
	 *             构建异常
	 */
	private void createSession() throws Exception {
		// Wakes every pending send before the session is replaced.
		releaseLocks();

		if ("smgp".equals(smsProtocal)) {
			session = new SmgpSession(config);
		}
		
		try {
			SmsEvent smsEvent;
			session.start(this);
			logger.info("Create Sms connection");

			// Successful starts report code 1 the first time and 3 afterwards; a failed start
			// reports code 2.
			if (firstBind)// 第一次连接为OK事件
			{
				smsEvent = new SmsEvent(1, smsProtocal
						+ " Login Ok To SMS ");
				firstBind = false;
			} else
				smsEvent = new SmsEvent(3, smsProtocal
						+ " Link Restore");

			if (smsListener != null) {
				synchronized (smsListener) {
					smsListener.onOmcSmppEvent(smsEvent);
				}
			}

		} catch (SmsException e) {
			SmsEvent smsEvent = new SmsEvent(2,
					smsProtocal + " Creat Link Failed");
			if (smsListener != null) {
				synchronized (smsListener) {
					smsListener.onOmcSmppEvent(smsEvent);
				}
			}
			logger.error("Create Sms connection failed" + e);
			throw e;
		} catch (Throwable t) {
			logger.info("Create Sms connection failed" + t);
			throw new Exception(t);
		}
	}

	/**
	 * 检查连接状态并重建链接<br>
	 * 
	 */
	private void checkSession() throws Exception {
		SmsEvent smsEvent = null;
		logger.info("checkSession");
		if (session == null) {
			createSession();
			logger.error("checkSession 1");
		} else if (!session.isStarting() && !session.isLinkReady()) {
			logger.info("Sms connection broken");
			smsEvent = new SmsEvent(2, smsProtocal
					+ " Link Error");
			if (smsListener != null) {
				synchronized (smsListener) {
					smsListener.onOmcSmppEvent(smsEvent);
				}
			}
			// Stop failures are only logged so the rebuild below still runs.
			try {
				session.stop();
			} catch (Throwable e) {
				logger.error("session stop", e);
			}
			createSession();
		}
	}

	/**
	 * 线程运行函数
	 * 
	 * 
	 */
	public void run() {
		while (stopFlag == false) {
			try {
				// A failed check throws into the outer catch, is logged, and the loop sleeps and
				// retries on the next pass.
				checkSession();
				try {
					Thread.sleep(sessionCheckInterval);
				} catch (InterruptedException e) {
					e.printStackTrace();
					if (stopFlag) {
						break;
					} else {

						// An interrupt while still running is rethrown, logged by the outer catch,
						// and the loop calls checkSession again right away without sleeping.
						throw e;
					}
				}
			} catch (Throwable t) {
				logger.error("Unknown error", t);
			}
		}
	}

	/**
	 * 获取线程实例<br>
	 * 
	 * @param config
	 *            Sms配置信息
	 * @param listener
	 *            Sms事件监听器
	 * @throws Exception
	 */
	public static SmsSessionWorker getInstance(SmgpConfig config,SmsListener listener) throws Exception {
		// Once an instance exists, the config and listener of later calls are ignored.
		if (instance != null)
			return instance;

		synchronized (lock) {
			if (instance == null)
				instance = new SmsSessionWorker(config,listener);

			return instance;
		}
	}

	/**
	 * 格式转换（int -> String）<br>
	 * 
	 * @param v
	 *            输入int值
	 * @param len
	 *            输出String长度
	 * @return 转换后String
	 */
	private String format(int v, int len) {
		// Left-pads with '0' to len, then keeps the leftmost len characters, e.g. format(7,3)
		// gives "007" and format(12345,3) gives "123".
		String s = String.valueOf(v);
		while (s.length() < len)
			s = '0' + s;

		if (s.length() > len) {
			s = s.substring(0, len);
		}

		return s;
	}

	/**
	 * 格式转换（String -> String）<br>
	 * 
	 * @param s
	 *            输入String值
	 * @param len
	 *            输出String长度
	 * @return 转换后String
	 */
	private String format(String s, int len) {
		// Same padding and truncation as the int overload; s must not be null.
		while (s.length() < len)
			s = '0' + s;
		if (s.length() > len) {
			s = s.substring(0, len);
		}

		return s;
	}

	/**
	 * 时间转换（Date -> String）<br>
	 * 
	 * @param date
	 *            输入Date
	 * @return 转换后String
	 */
	private String dateToStr(Date date) {
		// Yields an empty string for a null date.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		if (date != null)
			return format.format(date);

		return "";
	}

	/**
	 * 发送SMS 短消息<br>
	 * 
	 * @param destAddr
	 *            接收端地址——手机号码
	 * @param smsText
	 *            待发送短信
	 * @param rNum
	 *            追加到源号码之后的号码
	 * @return 成功返回响应序列号，失败（包括超时）返回-1
	 */
	public int sendSms(String destAddr, String smsText, String rNum) {
		// Returns the response's sequence number only when the status is 0; a non-zero status, a
		// connection not ready, a timeout, a broken link or an I/O error all give -1.
		boolean ret = false;
		int seqNo = 0;

		if ("smgp".equals(smsProtocal)) {
			try {
				// Message length is the GBK byte count, e.g. "Hi" plus two Chinese characters
				// gives 2 + 4 = 6; the source number is the configured smg_source_addr with rNum
				// appended.
				SubmitRequest request = new SubmitRequest();
				// 消息类别
				request.setMsgType(config.getInt("smg_msg_type", 3));
				// 不需反馈
				request.setNeedReport(0);
				// 优先级
				request.setPriority(2);
				// 服务代码
				request.setServiceId(config.get("smg_service_id"));
				// 收费类型
				request.setFeeType(config.get("smg_fee_type", "00"));
				// 服务费用
				request.setFixedFee(config.get("smg_fixed_fee", "000000"));

				// 收费号码
				request.setFeeCode(config.get("smg_fee_code", "000000"));
				// 格式
				request.setMsgFormat(15);
				// 存活有效期
				request.setValidTime("");
				// 源号码?
				request.setSrcTermId(config.get("smg_source_addr")+rNum);
				// 定时发送时间
				request.setAtTime("");
				// 计费号码
				request.setChargeTermId(destAddr);
				// 目标号码个数
				request.setDestTermIdCount(1);
				// 目标手机号码
				request.setDestTermId(destAddr);
				// 消息长度
				request.setMsgLength(smsText.getBytes("GBK").length);
				// 消息内容
				request.setMsgContent(smsText);
				// 保留字段
				request.setReserve("");

				// Blocks the caller for up to WAIT_TIME_OUT waiting for the gateway's reply.
				SubmitResponse resp = (SubmitResponse) send(request);
				ret = resp.getStatus() == 0;
				seqNo = resp.getSequenceNumber();
			} catch (SmsException e) {
				ret = false;
				logger.error(e);
			} catch (IOException e) {
				ret = false;
				logger.error(e);
			}
		}
		
		if (ret) {
			return seqNo;
		} else {
			return -1;
		}
	}

	/**
	 * 发送SMS 短消息<br>
	 * 
	 * @param destAddr
	 *            接收端地址——手机号码
	 * @param smsText
	 *            待发送短信
	 * @return 成功返回响应序列号，失败（包括超时）返回-1
	 */
	public int sendSms(String destAddr, String smsText) {
		// Same as the three-argument sendSms except that the source number is smg_source_addr with
		// nothing appended.
		boolean ret = false;
		int seqNo = 0;
		if ("smgp".equals(smsProtocal)) {
			try {
				SubmitRequest request = new SubmitRequest();
				// 消息类别
				request.setMsgType(config.getInt("smg_msg_type", 3));
				// 不需反馈
				request.setNeedReport(0);
				// 优先级
				request.setPriority(2);
				// 服务代码
				request.setServiceId(config.get("smg_service_id"));
				// 收费类型
				request.setFeeType(config.get("smg_fee_type", "00"));
				// 服务费用
				request.setFixedFee(config.get("smg_fixed_fee", "000000"));

				// 收费号码
				request.setFeeCode(config.get("smg_fee_code", "000000"));
				// 格式
				request.setMsgFormat(15);
				// 存活有效期
				request.setValidTime("");
				// 源号码?
				request.setSrcTermId(config.get("smg_source_addr"));
				// 定时发送时间
				request.setAtTime("");
				// 计费号码
				request.setChargeTermId(destAddr);
				// 目标号码个数
				request.setDestTermIdCount(1);
				// 目标手机号码
				request.setDestTermId(destAddr);
				// 消息长度
				request.setMsgLength(smsText.getBytes("GBK").length);
				// 消息内容
				request.setMsgContent(smsText);
				// 保留字段
				request.setReserve("");

				SubmitResponse resp = (SubmitResponse) send(request);
				ret = resp.getStatus() == 0;
				seqNo = resp.getSequenceNumber();
			} catch (SmsException e) {
				ret = false;
				logger.error(e);
			} catch (IOException e) {
				ret = false;
				logger.error(e);
			}
		}
		
		if (ret) {
			return seqNo;
		} else {
			return -1;
		}
	}

	/**
	 * 发送SMS<br>
	 * 
	 * @param req
	 *            SMS请求包
	 * @return Sms响应包
	 * @throws SmsException
	 * @throws IOException
	 */
	private Response send(Request req) throws SmsException, IOException {
		// Checked before a sequence number is assigned, so a failed call leaves no entry in
		// sendLocks.
		if (session == null || !session.isLinkReady()) {
			throw new SmsException("Sms connection not ready");
		}

		// Assign sequence number;
		req.assignSequenceNumber();

		logger.info("send request " + req.getSequenceNumber());
		// The lock is registered before the request goes out so that even a very fast response
		// finds its entry.
		Object lockObj = new Object();
		Integer key = new Integer(req.getSequenceNumber());

		synchronized (sendLocks) {
			sendLocks.put(key, lockObj);
		}
		try {
			// sendReq runs while this thread holds lockObj; handleEvent must take the same monitor
			// to notify, so its notify cannot happen before wait() releases it.
			synchronized (lockObj) {
				session.sendReq(req);
				try {
					// Ends on notify, on timeout or spuriously; interrupts are swallowed, and the
					// outcome is decided only by what the map now holds.
					lockObj.wait(WAIT_TIME_OUT);
				} catch (InterruptedException e) {

				}
			}

			Response response;
			synchronized (sendLocks) {
				// A Response means success; the lock object still present means no reply in time;
				// no entry means releaseLocks cleared it during a reconnect.
				Object o = sendLocks.get(key);
				if (o instanceof Response) {
					sendLocks.remove(key);
					response = (Response) o;

				} else {
					// 如果已经不需要这个锁定(超时失效)，移除此锁定对象
					if (o != null) {

						sendLocks.remove(key);
						throw new SmsException("Response timeout");
					} else {
						throw new SmsException("Connection broken");
					}
				}
			}

			return response;
		} 
		catch (SmsException e)
		{
			// Removing the key here keeps failed sends, including an IOException from sendReq,
			// from leaving entries behind.
			synchronized (sendLocks) {
				sendLocks.remove(key);
			}
			throw e;
		}
		catch (IOException e)
		{
			synchronized (sendLocks) {
				sendLocks.remove(key);
			}
			throw e;
		}

	}

	/**
	 * 事件处理<br>
	 * 
	 */
	public void handleEvent(ServerPDUEvent event) {
		PDU pdu = event.getPDU();

		// 从配置中获取有关号码的配置信息，而不是直接表现在代码中
		String smsPreSourceAddr = config.get("sms_pre_source_addr", "118");
		String smsNationalCode = config.get("sms_nation_code", "86");

		if (pdu.isResponse()) {
			Integer key = new Integer(pdu.getSequenceNumber());
			int pduCommandId = pdu.getCommandId();
			Object lockObj = null;

			synchronized (sendLocks) {
				// These are handled as inbound messages regardless of any pending sequence number,
				// and the listener is called while sendLocks is held.
				if ((pduCommandId == 3) || (pduCommandId == 5)) {
					// 处理送达报告或者MO消息
					if (smsListener != null) {

						String sourceAddr = null;
						String destAddr = null;
						String smsText = null;
						if (smsProtocal.equals("smgp")) {
							DeliverSms resp = (DeliverSms) pdu;

							sourceAddr = resp.getSrcTermId(); // 短消息主叫号码
							logger.info("sourceAddr:[" + sourceAddr + "]");

							destAddr = resp.getDestTermId(); // 短消息被叫号码
							logger.info("destAddr:[" + destAddr + "]");

							smsText = resp.getMsgContent();
							logger.info("smsText:[" + smsText + "]");

							// 将sourceAddr的国码去除
							// 将destAddr的国码去除同时将其前缀去除
							if (sourceAddr.indexOf(smsNationalCode) == 0) {
								sourceAddr = sourceAddr.replaceFirst(
										smsNationalCode, "");// 去除国码
							}
							if (destAddr.indexOf(smsNationalCode) == 0) {
								destAddr = destAddr.replaceFirst(
										smsNationalCode, "");// 去除国码
							}
							// e.g. destination "8611812345" becomes "11812345" after the national
							// code, then "12345" after the "118" prefix.
							if (destAddr.indexOf(smsPreSourceAddr) == 0) {
								destAddr = destAddr.replaceFirst(
										smsPreSourceAddr, "");// 去除前缀
							}
							
							// The configured source number also loses the prefix and its first
							// match is removed from destAddr, e.g. "11812" becomes "12", so
							// "12345" leaves "345", the digits appended after the source number.
							String cSourceAddr = config.get("smg_source_addr");
							if(cSourceAddr.indexOf(smsPreSourceAddr)==0){//去除源号码的前缀
								cSourceAddr = cSourceAddr.replaceFirst(smsPreSourceAddr, "");
							}
							destAddr = destAddr.replaceFirst(cSourceAddr,"");//去除源号码

						}
						smsListener.getSms(sourceAddr, destAddr, smsText);

					}

				} else if (sendLocks.containsKey(key)) {
					logger.info("Receive response " + pdu.getSequenceNumber());
					lockObj = sendLocks.get(key);
					if (lockObj != null) {
						sendLocks.put(key, pdu);
					} else {
						// 如果已经不需要这个锁定(超时失效)，移除此锁定对象
						sendLocks.remove(key);

					}
				} else {
					logger.info("Receive unknown response "
							+ pdu.getSequenceNumber() + ",commandid=0x"
							+ Integer.toHexString(pdu.getCommandId()));
				}
			}
			// Notified outside the sendLocks monitor, matching releaseLocks, so no thread holds
			// both.
			if (lockObj != null) {
				synchronized (lockObj) {
					lockObj.notify();
				}
			}
		} else {
			logger.info("Receive unknown request " + pdu.getCommandId());
		}
	}

	/**
	 * Error事件处理<br>
	 * 
	 */
	public void handleLinkException() {
		// Only stops the session; the run loop rebuilds it at its next check, and until then
		// pending sends wait for their timeout or for createSession to release them.
		logger.info("ISMAP connection broken");
		if (session != null) {
			try {
				session.stop();
			} catch (SmsException e) {
				logger.error(e);
			}
		}
	}

}
