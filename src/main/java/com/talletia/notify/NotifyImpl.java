/*
 * Implements NotifyService as a lazily created singleton that sends notifications in two ways. The
 * sendTextMessage, sendBinarySms and sendBinaryMsg overloads check their arguments, fill a message
 * object and pass it to an email, SMS, WAP push or MMS wrapper. The sendLongTextMessage,
 * sendWappushMessage and sendSmsMessage methods instead build fixed-layout little-endian byte
 * frames and pass them to TCPService.ASEND, then turn the reply code into a boolean.
 * getWappushByte and selfAdd share the wappushFlag counter, which advances once per push frame
 * built. main starts the JMS consumer for "notify" and keeps the process alive.
 */
package com.talletia.notify;

import com.talletia._utillog.JOSLogger;
import com.talletia.notify.util.MessageInfo;
import com.talletia.notify.util.NotifyUtil;
import com.talletia.notify.util.NotifyWraperFactory;
import com.talletia.notify.wrap.NotifyWraper;
import com.talletia.notify.wrap.email.SmtpPushMessage;
import com.talletia.notify.wrap.email.SmtpWraper;
import com.talletia.notify.wrap.mms.MmsPushMessage;
import com.talletia.notify.wrap.mms.MmsWraper;
import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.ServiceAccessException;
import com.talletia.sapi.log.LogService;
import com.talletia.sapi.notify.MimeBody;
import com.talletia.sapi.notify.NotifyService;
import com.talletia.sapi.notify.NotifyServiceException;
import com.talletia.sapi.protocol.PID;
import com.talletia.sapi.protocol.ProtocolUtil;
import com.talletia.sapi.protocol.TCPService;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NotifyImpl implements NotifyService{
	
	static JOSLogger logger = JOSLogger.getLogger(NotifyImpl.class);
	
	public static final String NOTIFY_MODULE_ID = "platform";
	/**
	 * The single instance. getInstance writes it once while holding block, and volatile lets the
	 * unlocked first check see a fully built object.
	 */
	public static volatile NotifyService notifyService;
	
	/**
	 * Monitor used only by getInstance, so that concurrent first callers create at most one
	 * instance.
	 */
	public static Object block = new Object();
	/**
	 * Counter written as decimal digits into each WAP push frame. It starts at 1, and selfAdd
	 * moves it on after each frame, keeping it between 1 and 9999. Since callers share the
	 * singleton, all pushes draw from one sequence.
	 */
	private int wappushFlag = 1;
	
	public static int MAX_MESSAGE_SIZE = 140;
	
	/**
	 * Upper bound on the length field of a long-text frame; getLongMessageByte also copies at most
	 * this many body bytes.
	 */
	public static int MAX_LONGMSG_SIZE = 3000;
	/**
	 * Event code given to ASEND for long-text frames. WAPPUSH_EVENT below holds the same value, so
	 * the event code alone does not tell the two frame kinds apart.
	 */
	public static int LONGMSG_EVENT = 40057;
	public static int WAPPUSH_EVENT = 40057;
	
	static LogService logs;
	
	static {
		// Runs once at class load. If the log service cannot be obtained, the failure is only
		// logged and logs stays null.
		try {
			logs = ServiceAccess.getLogService(NOTIFY_MODULE_ID);
		} catch (ServiceAccessException ex) {
			logger.error("get log service error", ex);
		}
	}

	/**
	 * Private, so instances come only from getInstance. The body throws nothing even though
	 * ServiceAccessException is declared.
	 */
	private NotifyImpl() throws ServiceAccessException {
	}

	/**
	 * Double-checked locking. If construction fails, ns stays null and null is stored, so the next
	 * call tries again. ns is assigned before the sleep, so an interrupt during the pause still
	 * publishes the instance.
	 */
	public static NotifyService getInstance() {
		logger.debug("getInstance start ,instance is:" + notifyService);
		NotifyService ns;
		if (notifyService == null) {
			synchronized (block) {
				if (notifyService == null) {
					ns = null;
					try {

						ns = new NotifyImpl();
						// This 200 ms pause happens while holding block, so every caller that
						// arrives during first creation waits at least that long.
						Thread.sleep(200);
					} catch (ServiceAccessException ex) {
						logger.fatal("notify instance initial failed",
								ex);
					} catch (InterruptedException ex) {
					}
					notifyService = ns;
				}
			}
		}
		return notifyService;
	}

	/**
	 * Delegates with no source address and no validity period.
	 */
	public void sendTextMessage(int messageType, String subject,
			String message, String url, String destination,long subscriberId)
			throws NotifyServiceException {
		sendTextMessage(messageType, subject, message, url,
                null,destination, null,subscriberId);
	}
	
	/**
	 * Rejects any type above MESSAGE_MMS, an empty destination or a null message. EMAIL goes to
	 * the email wrapper, SMS is truncated and then sent through the SMS wrapper, and WAPPUSH goes
	 * to the push wrapper. Any other accepted type, such as MESSAGE_MMS itself, returns without
	 * sending anything.
	 */
	public void sendTextMessage(int messageType, String subject,
			String message, String url, String source, String destination,byte [] validityPeroid,long subscriberId)
			throws NotifyServiceException {
		// Always null here, so the message always carries a null user agent.
		String userAgent=null;
		try {
			if (messageType > NotifyService.MESSAGE_MMS
					|| NotifyUtil.isEmpty(destination)
                    || message == null)
				throw new NotifyServiceException(
						"the destination address is null or message type is false when send notify message");
			
			logger.info("##[NotifyImpl][sendMessage]-start: messageType=" + messageType
					+ ",emailAddr=" + destination);
			
			NotifyWraper wraper = null;
			
			MessageInfo messageInfo = new MessageInfo(new String[] { destination });
			messageInfo.setMessageSubject(subject);
			
			messageInfo.setSrcAddress(source);
	        messageInfo.setValidityPeroid(validityPeroid);
			messageInfo.setMessageText(message);
			
			messageInfo.setSubscriberId(new long[]{subscriberId});
			messageInfo.addUserAgent(userAgent);
			messageInfo.setMessageURL(url);

			// For SMS the first inner branch only truncates the text and the second one sends it.
			// The text was already stored above, so it must be stored again after truncation.
			if (messageType != NotifyService.MESSAGE_EMAIL) {
				if (messageType == NotifyService.MESSAGE_SMS)// 短信则在手机上显示140个字节
				{
					// Counts UTF-16 characters, not encoded bytes. A 200-character text becomes
					// its first 140 characters, while a 140-character Chinese text passes
					// unchanged.
					if (message.length() > 140)
						message = message.substring(0, 140);
					messageInfo.setMessageText(message);
				} else if (messageType == NotifyService.MESSAGE_WAPPUSH) {
					
					logger.debug("send a wap push notify Message, message="
							+ messageInfo);
					
					wraper = NotifyWraperFactory.getInstance().getWraper(NotifyWraperFactory.WAPPUSH_SERIVCE);
					wraper.transMessage(messageInfo);
				}
				if (messageType == NotifyService.MESSAGE_SMS) {
					logger
							.debug("send a sms notify Message, message="
									+ messageInfo);
					
					wraper = NotifyWraperFactory.getInstance().getWraper(NotifyWraperFactory.SMS_SERIVCE);
					wraper.transMessage(messageInfo);
				}
			} else {
				logger.debug("send a email notify Message, message=" + messageInfo);
				wraper = NotifyWraperFactory.getInstance().getWraper(NotifyWraperFactory.EMAIL_SERIVCE);
				wraper.transMessage(messageInfo);
			}
		} catch (NotifyServiceException e) {
			logger.error("sendMessage err", e);
			throw e;
		} catch (Exception e) {
			logger.error("sendMessage err", e);
			throw new NotifyServiceException(e.toString());
		}
	}
	
	/**
	 * Delegates with no validity period and no source.
	 */
	public void sendBinarySms(int messageType, byte[] message,
                              String destination) throws NotifyServiceException{
        sendBinarySms(messageType,message,null,null,destination);
    }
    
	/**
	 * Only MESSAGE_SMS is sent; any other accepted type returns quietly. No subject, text or
	 * subscriber id is set, only the raw bytes.
	 */
	public void sendBinarySms(int messageType, byte[] message,byte[] validityPeriod,
			String source, String destination) throws NotifyServiceException{
		try {
			if (messageType > NotifyService.MESSAGE_MMS
					|| NotifyUtil.isEmpty(destination)
                    || message == null)
				throw new NotifyServiceException(
						"the destination address is null or message type is false when send notify message");
			logger.info("##[NotifyImpl][sendMessage]-start: messageType=" + messageType
					+ ",emailAddr=" + destination);
			NotifyWraper wraper = null;
			MessageInfo messageInfo = new MessageInfo(new String[] { destination });
			messageInfo.setMessageBinary(message);
            messageInfo.setValidityPeroid(validityPeriod);
			messageInfo.setSrcAddress(source);
			if (messageType == NotifyService.MESSAGE_SMS) {
				wraper = NotifyWraperFactory.getInstance().getWraper(NotifyWraperFactory.SMS_SERIVCE);
				wraper.transMessage(messageInfo);
			}
		} catch (NotifyServiceException e) {
			logger.error("sendMessage err", e);
			throw e;
		} catch (Exception e) {
			logger.error("sendMessage err", e);
			throw new NotifyServiceException(e.toString());
		}
	}
	public void sendBinarySms(int messageType, byte[] message,
                              String[] destination) throws NotifyServiceException{
        sendBinarySms(messageType,message,null,null,destination);
	}
	/**
	 * Rejects only a null array. An empty array, or one holding null entries, passes this check
	 * and reaches the wrapper.
	 */
	public void sendBinarySms(int messageType, byte[] message,byte[] validityPeriod,
			 String source,String[] destination) throws NotifyServiceException{
		try {
			if (messageType > NotifyService.MESSAGE_MMS
					|| destination == null
                    || message == null)
				throw new NotifyServiceException(
						"the destination address is null or message type is false when send notify message");
			logger.info("##[NotifyImpl][sendMessage]-start: messageType=" + messageType
					+ ",emailAddr=" + destination);
			NotifyWraper wraper = null;
			MessageInfo messageInfo = new MessageInfo(destination);
			messageInfo.setMessageBinary(message);
			messageInfo.setSrcAddress(source);
            messageInfo.setValidityPeroid(validityPeriod);
			if (messageType == NotifyService.MESSAGE_SMS) {
				wraper = NotifyWraperFactory.getInstance().getWraper(NotifyWraperFactory.SMS_SERIVCE);
				wraper.transMessage(messageInfo);
			}
		} catch (NotifyServiceException e) {
			logger.error("sendMessage err", e);
			throw e;
		} catch (Exception e) {
			logger.error("sendMessage err", e);
			throw new NotifyServiceException(e.toString());
		}
		
	}

	/**
	 * In this overload validityPeriod comes before url, so the first null fills the validity slot
	 * and the second fills source.
	 */
	public void sendTextMessage(int messageType, String subject,
			String message,String url,
			String[] destination, long [] subscriberId) throws NotifyServiceException {
		sendTextMessage(messageType,subject,message,null,url,null,destination,subscriberId);
	}
	
	/**
	 * Same routing as the single-destination version, but it also rejects an empty destination
	 * array and passes the subscriber id array through unchanged.
	 */
	public void sendTextMessage(int messageType, String subject,
			String message,byte [] validityPeriod,String url,
			String source,String[] destination, long [] subscriberId) throws NotifyServiceException {
		
		String userAgent=null;
		try {
			if (messageType > NotifyService.MESSAGE_MMS
					|| destination == null  || destination.length <= 0
                    || message == null)
				throw new NotifyServiceException(
						"the destination address is null or message type is false when send notify message");
			
			logger.info("##[NotifyImpl][sendMessage]-start: messageType=" + messageType
					+ ",emailAddr=" + destination);
			NotifyWraper wraper = null;
			MessageInfo messageInfo = new MessageInfo(destination);
			messageInfo.setMessageSubject(subject);
			messageInfo.setMessageText(message);
			messageInfo.setSrcAddress(source);
            messageInfo.setValidityPeroid(validityPeriod);
			messageInfo.setSubscriberId(subscriberId);
			messageInfo.addUserAgent(userAgent);
			messageInfo.setMessageURL(url);

			if (messageType != NotifyService.MESSAGE_EMAIL) {
				if (messageType == NotifyService.MESSAGE_SMS) {
					if (message.length() > 140)
						message = message.substring(0, 140);
					messageInfo.setMessageText(message);
				} else if (messageType == NotifyService.MESSAGE_WAPPUSH) {
					
					logger.debug("send a wap push notify Message, message="
							+ messageInfo);
					wraper = NotifyWraperFactory.getInstance().getWraper(NotifyWraperFactory.WAPPUSH_SERIVCE);
					wraper.transMessage(messageInfo);
				}
				
				if (messageType == NotifyService.MESSAGE_SMS) {
					logger
							.debug("send a sms notify Message, message="
									+ messageInfo);
					wraper = NotifyWraperFactory.getInstance().getWraper(NotifyWraperFactory.SMS_SERIVCE);
					wraper.transMessage(messageInfo);
				}
			} else {
				logger.debug("send a email notify Message, message=" + messageInfo);
				
				wraper = NotifyWraperFactory.getInstance().getWraper(NotifyWraperFactory.EMAIL_SERIVCE);
				wraper.transMessage(messageInfo);
			}
		} catch (NotifyServiceException e) {
			logger.error("sendMessage err", e);
			throw e;
		} catch (Exception e) {
			logger.error("sendMessage err", e);
			throw new NotifyServiceException(e.toString());
		}
		
	}

	/**
	 * EMAIL builds an SmtpPushMessage with the attachments, subject and text, and fetches its
	 * wrapper by passing NotifyService.MESSAGE_EMAIL as the factory key. MMS builds an
	 * MmsPushMessage without the subject and uses MmsWraper.getInstance. Any other type does
	 * nothing. Neither branch reads subscriberId.
	 */
	public void sendBinaryMsg(int messageType, MimeBody[] contents,
                              String subject, String message,
                              String destination, long subscriberId)  throws NotifyServiceException {
		
        try {
            switch(messageType){
            	case NotifyService.MESSAGE_EMAIL:
            		SmtpPushMessage message1 = new SmtpPushMessage();
            		message1.setAffix(contents);
            		message1.setSubject(subject);
            		message1.setMessageText(message);
            		message1.setDestinationAddress(new String[] {destination});
            		SmtpWraper emailWraper = (SmtpWraper)NotifyWraperFactory.getInstance().getWraper(NotifyService.MESSAGE_EMAIL);
            		emailWraper.transMessage(message1);
            		break;
            	case NotifyService.MESSAGE_MMS:
            		MmsPushMessage message2 = new MmsPushMessage();
            		message2.setContents(contents);
            		message2.setMessageText(message);
            		message2.setDestinationAddress(new String[] {destination});
            		MmsWraper mmsWraper = MmsWraper.getInstance();
            		mmsWraper.transMessage(message2);
            		
            		break;
            		default:
            			break;
            		
            }
        } catch (Exception e) {
        	// Failures from either branch end here, are logged with the same text and are
        	// rethrown, carrying the cause only as a string.
        	logger.error("err send MMS message!" + e); 
            throw new NotifyServiceException("send MMS message error! the error is :" + e);
        }	
	}

	/**
	 * Same as the single-destination version, except that the destination array goes to the
	 * message unchanged.
	 */
	public void sendBinaryMsg(int messageType, MimeBody[] contents,
                              String subject, String message,
                              String[] destinations, long[] subscriberIds) throws NotifyServiceException {
        try {
            switch(messageType){
            	case NotifyService.MESSAGE_EMAIL:
            		SmtpPushMessage message1 = new SmtpPushMessage();
            		message1.setAffix(contents);
            		message1.setSubject(subject);
            		message1.setMessageText(message);
            		message1.setDestinationAddress(destinations);
            		SmtpWraper emailWraper = (SmtpWraper)NotifyWraperFactory.getInstance().getWraper(NotifyService.MESSAGE_EMAIL);
            		emailWraper.transMessage(message1);
            		break;
            	case NotifyService.MESSAGE_MMS:
            		MmsPushMessage message2 = new MmsPushMessage();
            		message2.setContents(contents);
            		message2.setMessageText(message);
            		message2.setDestinationAddress(destinations);
            		MmsWraper mmsWraper = MmsWraper.getInstance();
            		mmsWraper.transMessage(message2);
            		break;
            		default:
            			break;
            		
            }
		} catch (Exception e) {
        	logger.error("err send MMS message!" + e); 
            throw new NotifyServiceException("send MMS message error! the error is :" + e);
		}
	}


	/**
	 * Acts only once the singleton exists. A ServiceAccessException while closing is logged and
	 * not rethrown.
	 */
	public void closeService() {
		if (notifyService != null) {
			try {
				ServiceAccess.getJmsConsumerService("notify").close();
				ServiceAccess.getJmsProducerService("notify").close();
			}catch (ServiceAccessException ex) {
				logger.error("close notify Service error!:" + ex);
			}
		}
	}

	public void initConsumer() throws ServiceAccessException {
		// Called for its effect of obtaining the "notify" consumer service; the returned object is
		// not kept.
		ServiceAccess.getJmsConsumerService("notify");
	}

	/**
	 * Notify consumer daemon: takes the messages of the "notify" queue and hands them to the
	 * adapters.
	 */
	public static void main(String args[]) {
		// After the consumer is set up, the loop sleeps in one-hour steps forever only to keep the
		// JVM running. Any exception is printed and main returns.
		try {
			ServiceAccess.getNotifyService().initConsumer();
			logger.info("Notify consumer service start!");
			while (true) {
				Thread.sleep(60 * 60 * 1000);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean sendLongTextMessage(String subject, String message, String destination, long subscriberId) throws ServiceAccessException {
		byte [] longmsgInfo = null;
		int replyCode = 1;
		TCPService tcpService = null;   

		
		// The frame is built before the TCP service is looked up, so encoding errors surface
		// first. The source is null, which makes the frame use its default source number.
		longmsgInfo = getLongMessageByte(subject,message,null,destination,subscriberId);
		logger.info("end getting byte array , begin to init r01..");
		try {
			tcpService = ServiceAccess.getTCPService();   

		} catch (ServiceAccessException e1) {
			logger.error(" r01 initialization failed..", e1);
			throw e1;
		}
		PID local = tcpService.getLocalPID("SGIP");
		PID remote = tcpService.getModulePID("SGIP");
		logger.info("begin to tranfer message to byte array..");
		if(longmsgInfo != null){	
			logger.info("finish transfering, begin to send to imp...");
			// The whole 3312-byte frame goes to the peer resolved under "SGIP". A reply code of 0
			// means success, and any other code is logged and reported as false.
			replyCode = tcpService.ASEND(LONGMSG_EVENT,longmsgInfo,longmsgInfo.length, local, remote, 0);
			
        	
        	if(replyCode == 0){

				logger.info("long text message send successfully");
				return true;
		}else{
			logger.error("long text message send err, errCode = "+replyCode);
			return false;
		}
		}else{
			logger.error("message is too long..");
			throw new ServiceAccessException();
		}
	}

	/* (non-Javadoc)
	 * @see com.talletia.sapi.notify.NotifyService#sendLongTextMessage(java.lang.String, java.lang.String, java.lang.String, java.lang.String, long)
	 */
	public boolean sendLongTextMessage(String subject, String message, String source,
			String destination, long subscriberId) throws ServiceAccessException {
		// Same flow as the overload above, with the caller's source put into the frame. A null or
		// empty source falls back to the default number.
		byte [] longmsgInfo = null;
		int replyCode = 1;
		TCPService tcpService = null;   

		
		longmsgInfo = getLongMessageByte(subject,message,source,destination,subscriberId);
		logger.info("end getting byte array , begin to init r01..");
		try {
			tcpService = ServiceAccess.getTCPService();   

		} catch (ServiceAccessException e1) {
			logger.error(" r01 initialization failed..", e1);
			throw e1;
		}
		PID local = tcpService.getLocalPID("SGIP");
		PID remote = tcpService.getModulePID("SGIP");
		logger.info("begin to tranfer message to byte array..");
		if(longmsgInfo != null){	
			logger.info("finish transfering, begin to send to imp...");
			replyCode = tcpService.ASEND(LONGMSG_EVENT,longmsgInfo,longmsgInfo.length, local, remote, 0);
			
        	
        	if(replyCode == 0){

				logger.info("long text message send successfully");
				return true;
		}else{
			logger.error("long text message send err, errCode = "+replyCode);
			return false;
		}
		}else{
			logger.error("message is too long..");
			throw new ServiceAccessException();
		}
	}

	public boolean sendWappushMessage(String subject, String message,
			String url, String destination, long subscriberId) throws ServiceAccessException {
		// Passing no charset means the text is encoded with the platform default, and passing no
		// source leaves the 21-byte source field all zero.
		byte [] wappushInfo = getWappushByte(subject, message, url, destination, subscriberId,null,null);
		TCPService tcpService = null;   
		try {
			tcpService = ServiceAccess.getTCPService();   
		} catch (ServiceAccessException e1) {
			logger.error(" r01 init failed..", e1);
			throw e1;
		}
		PID local = tcpService.getLocalPID("SGIP");
		PID remote = tcpService.getModulePID("SGIP");
		logger.info("finish transfering, begin to send to imp...");
		int replyCode =tcpService.ASEND(WAPPUSH_EVENT,wappushInfo,wappushInfo.length, local, remote, 0);
        
		if(replyCode == 0){

			logger.info("wap push message send successfully");
			return true;
		}else{
			logger.error("wap push message send err, errCode = "+replyCode);
			return false;
		}
	}
	
	/**
	 * Synchronized on the same instance as getWappushByte. The wrap turns 9999 into 10000, and
	 * 10000 % 9999 gives 1, so the range is 1 to 9999.
	 */
	synchronized public void selfAdd(){
		wappushFlag = wappushFlag + 1;
		if(wappushFlag > 9999){
			wappushFlag = (wappushFlag) % (9999);
		}
	}
	
	/**
	 * Returns the decimal digits of the number in the platform default charset. For example, 42
	 * gives two bytes, one per digit, and the digit count is what getWappushByte adds into its
	 * length.
	 */
	public byte [] encodeWapCodeFlowToString(int random){
		String rand = Integer.toString(random);
		return rand.getBytes();
	}
	
	/**
	 * Builds a 3312-byte frame. The header takes 10 + 4 + 1 + 1 + 21 + 21 + 1 + 1 + 150 + 4 + 3 =
	 * 217 bytes, the LBA block 95 and the body 3000, and 217 + 95 + 3000 = 3312, so the buffer is
	 * filled exactly.
	 */
	private byte [] getLongMessageByte(String subject, String message,String source, String destination, long subscriberId) throws ServiceAccessException{
		byte msg[] = null;
		try {
			// The length is measured in UTF-8 bytes. For example, 1000 Chinese characters come to
			// 3000 bytes.
			msg = message.getBytes("utf-8");
		} catch (UnsupportedEncodingException e1) {
			logger.error("unsupported encoding",e1);
			throw new ServiceAccessException("UnsupportedEncodingException");
		} 
		ByteBuffer buf = ByteBuffer.allocate(3312);
		buf.order(ByteOrder.LITTLE_ENDIAN);   //byte order set as little endian
		
		int msgLength = msg.length;
		
		
		buf.put(new byte[10]);
		buf.put(new byte[4]);
		buf.put((byte)1);   //use mobile as invoker
		buf.put((byte)0);
		// Each address field is exactly 21 bytes: the address bytes, then zero padding. An address
		// longer than 21 bytes makes the padding size negative, and new byte[] then throws
		// NegativeArraySizeException.
		if (source != null && source.length()>0) {
			buf.put(source.getBytes());
			buf.put(new byte[21 - source.getBytes().length]);
		} else {
			buf.put("10655198".getBytes());
			buf.put(new byte[21 - "10655198".getBytes().length]);
		}
		buf.put(destination.getBytes());
		buf.put(new byte[21 - destination.getBytes().length]);
		buf.put((byte)0);       //use Text Message
		buf.put((byte)16); //use Unicode
		buf.put(new byte[150]);     //message reserve info
		// For example, 3600 encoded bytes are reported as 3000 here, matching how many body bytes
		// are copied below.
		if(msgLength > MAX_LONGMSG_SIZE){
			msgLength = MAX_LONGMSG_SIZE;
		
		}
		// Little-endian, so a length of 300 is written as bytes 0x2C, 0x01, 0x00, 0x00.
		buf.putInt(msgLength);
		
		//below is the LBA reserve filed
		buf.put((byte)1);
		buf.put((byte)0);  //LBA function; use simple LBA
		buf.put((byte)0);   //LBA correlation mark
		buf.put(getLBABytes());	
		
		// Bytes beyond 3000 are dropped and a shorter body is padded with zeros, so this field is
		// always exactly 3000 bytes.
		putByteArrayToByteBuffer(buf,msg,3000);
		
		// Returns the whole backing array, which is always 3312 bytes, not just the part up to the
		// current position.
		return buf.array();
	}
	public static byte getEncodedUrl(String url) {
		String tmpUrl=null;
		if(url==null) return 0;
        tmpUrl=url.trim().toLowerCase();
		if(tmpUrl.startsWith("https://www.")) return 15;
		if(tmpUrl.startsWith("http://www.")) return 13;
		if(tmpUrl.startsWith("https://")) return 14;
		if(tmpUrl.startsWith("http://")) return 12;
		return 0;
	}
	
	private static String getTruncatedHeadUrl(String url) {
		String tmpUrl=null;
		if(url==null) return "";
		url=url.trim();
		tmpUrl=url.toLowerCase();
		if(tmpUrl.startsWith("https://www.")) url=url.substring(12,url.length());
		else if(tmpUrl.startsWith("http://www.")) url=url.substring(11,url.length());
		else if(tmpUrl.startsWith("https://")) url=url.substring(8,url.length());
		else if(tmpUrl.startsWith("http://")) url=url.substring(7,url.length());
		else logger.error("illegal url header: " + url);
		return url;
	}
	public void sendTextMessage(int messageType, String subject,
                                String message, String url, String destination,
                                long subscriberId, String codeScheme) throws NotifyServiceException {
        // Delegates with no source and no validity period, and passes the charset name on.
        sendTextMessage(messageType, subject, message, url, null,destination, null,subscriberId,codeScheme);
    }

    public void sendTextMessage(int messageType, String subject,
                                String message, String url, String source, String destination,byte [] validityPeroid,long subscriberId, String codeScheme)
        throws NotifyServiceException {
        String userAgent=null;
        try {
            if (messageType > NotifyService.MESSAGE_MMS
                || NotifyUtil.isEmpty(destination)
                || message == null)
                throw new NotifyServiceException(
                                                 "the destination address is null or message type is false when send notify message");
			
            logger.info("##[NotifyImpl][sendMessage]-start: messageType=" + messageType
                        + ",emailAddr=" + destination);
			
            NotifyWraper wraper = null;
			
            MessageInfo messageInfo = new MessageInfo(new String[] { destination });
            messageInfo.setMessageSubject(subject);
			
            messageInfo.setSrcAddress(source);
            messageInfo.setValidityPeroid(validityPeroid);
            messageInfo.setMessageText(message);
			
            messageInfo.setSubscriberId(new long[]{subscriberId});
            messageInfo.addUserAgent(userAgent);
            messageInfo.setMessageURL(url);
            // The only difference from the overload without codeScheme: the scheme is stored on
            // the message for the wrapper to use.
            messageInfo.setCode(codeScheme);

            if (messageType != NotifyService.MESSAGE_EMAIL) {
                if (messageType == NotifyService.MESSAGE_SMS)// 短信则在手机上显示140个字节
                    {
                        if (message.length() > 140)
                            message = message.substring(0, 140);
                        messageInfo.setMessageText(message);
                    } else if (messageType == NotifyService.MESSAGE_WAPPUSH) {
					
                    logger.debug("send a wap push notify Message, message="
                                 + messageInfo);
					
                    wraper = NotifyWraperFactory.getInstance().getWraper(NotifyWraperFactory.WAPPUSH_SERIVCE);
                    wraper.transMessage(messageInfo);
                }
                if (messageType == NotifyService.MESSAGE_SMS) {
                    logger
                        .debug("send a sms notify Message, message="
                               + messageInfo);
					
                    wraper = NotifyWraperFactory.getInstance().getWraper(NotifyWraperFactory.SMS_SERIVCE);
                    wraper.transMessage(messageInfo);
                }
            } else {
                logger.debug("send a email notify Message, message=" + messageInfo);
                wraper = NotifyWraperFactory.getInstance().getWraper(NotifyWraperFactory.EMAIL_SERIVCE);
                wraper.transMessage(messageInfo);
            }
        } catch (NotifyServiceException e) {
            logger.error("sendMessage err", e);
            throw e;
        } catch (Exception e) {
            logger.error("sendMessage err", e);
            throw new NotifyServiceException(e.toString());
        }
    }

    public boolean sendWappushMessage(String subject, String message,
                                      String url, String destination, long subscriberId, String code) throws ServiceAccessException {
        // Delegates with a null source.
        return sendWappushMessage(subject,message,url,null,destination,subscriberId, code);
    }


    public boolean sendWappushMessage(String subject, String message,
                                      String url, String source,String destination, long subscriberId, String code) throws ServiceAccessException {
        // Same flow as the overload without a charset, except that the charset and source reach
        // the frame builder.
        byte [] wappushInfo = getWappushByte(subject, message, url, destination, subscriberId, code,source);
        TCPService tcpService = null;   
        try {
            tcpService = ServiceAccess.getTCPService();   
        } catch (ServiceAccessException e1) {
            logger.error(" r01 init failed..", e1);
            throw e1;
        }
        PID local = tcpService.getLocalPID("SGIP");
        PID remote = tcpService.getModulePID("SGIP");
        logger.info("finish transfering, begin to send to imp...");
        int replyCode =tcpService.ASEND(WAPPUSH_EVENT,wappushInfo,wappushInfo.length, local, remote, 0);
        
        if(replyCode == 0){

            logger.info("wap push message send successfully");
            return true;
        }else{
            logger.error("wap push message send err, errCode = "+replyCode);
            return false;
        }
    }	
	/**
	 * Synchronized, so reading wappushFlag, writing its digits and calling selfAdd happen as one
	 * step; two concurrent pushes therefore never share a flag value. The header and LBA block
	 * take 312 bytes, as in the long-text frame. The push body of msgLength bytes follows, then
	 * zero padding up to 3000, for 3312 bytes in total.
	 */
	private synchronized byte [] getWappushByte(String subject, String message,
                                   String url, String destination, long subscriberId, String code,String source) throws ServiceAccessException {
        ByteBuffer buf = ByteBuffer.allocate(3312);
		buf.order(ByteOrder.LITTLE_ENDIAN);   //set the byte order as little order
		
		byte urlByte[] = null;
		byte msgByte[] = null;
		byte urlcode=getEncodedUrl(url);
		url=getTruncatedHeadUrl(url);
		urlByte = url.getBytes();
		// encode the message with the given charset, if any
		if(code != null && !code.trim().equals("")) {
			try {
                msgByte = message.getBytes(code);
            } catch (UnsupportedEncodingException e) {
                logger.error(e);
                throw new ServiceAccessException("UnsupportedEncodingException");
            }
		} else {
            msgByte = message.getBytes();
        }
		// With at most 2972 bytes of URL and text, plus at most 4 flag digits and 23 fixed bytes,
		// msgLength is at most 2999. The padding size 3000 - msgLength therefore stays positive.
		if(urlByte.length + msgByte.length >= 2973 ){
			logger.error("url + msg size > maxlength ");
			throw new ServiceAccessException();
		}
		
		buf.put(new byte[10]);
		buf.putInt(0);
		buf.put((byte)1);   //use mobile as invoker
		buf.put((byte)0);
		// Unlike the long-text frame, a missing source gives 21 zero bytes rather than a default
		// number.
		if (source != null && !source.trim().equals("")) {
            buf.put(source.getBytes());
            buf.put(new byte[21 - source.getBytes().length]);
        } else
            buf.put(new byte[21]);
		buf.put(destination.getBytes());
		buf.put(new byte[21 - destination.getBytes().length]);
		buf.put((byte)0);       //use Text Message
		buf.put((byte)4); //use binary
		buf.put(new byte[150]);     //message reserve info
		int msgLength = 0;
		String pushFlagStr = Integer.toString(wappushFlag);
		
		// The 23 counts the fixed bytes written below: 4 before the URL, 2 + 4 + 6 + 1 before the
		// flag digits, 3 before the text and 3 after it. For example, a 4-byte URL, a 10-byte text
		// and flag 1 give 4 + 10 + 1 + 23 = 38.
		msgLength = urlByte.length + msgByte.length + pushFlagStr.length() + 23;

		
		buf.putInt(msgLength);
		
		//below is the LBA reserve filed
		buf.put((byte)1);
		// Written as the byte 0xFA, which differs from the long-text frame, where this byte is 0.
		buf.put((byte)-6);  //LBA function ; Regsiter Delivery
		buf.put((byte)0);   //LBA correlation mark
		buf.put(getLBABytes());
		
		// Fixed bytes around the URL, flag and text; each one written here is part of the 23 in
		// msgLength.
		buf.put((byte)0x45).put((byte)0xc6).put(urlcode).put((byte)3);
		buf.put(urlByte);
		
		buf.put((byte)0x00).put((byte)0x11);
		buf.put((byte)0x03).put((byte)0x57).put((byte)0x61).put((byte)0x70);
		buf.put((byte)0x49).put((byte)0x44).put((byte)0x45).put((byte)0x5F).put((byte)0x53).put((byte)0x49);
		buf.put((byte)0x2F).put(encodeWapCodeFlowToString(wappushFlag));
		buf.put((byte)0).put((byte)1).put((byte)3);
		buf.put(msgByte);
		buf.put((byte)0).put((byte)1).put((byte)1);
		
		// Pads the body out to 3000 bytes. With msgLength 38 that is 2962 zero bytes.
		buf.put(new byte[3000 - msgLength]);
		logger.info("wappushflag is "+wappushFlag +" urlcode is " + urlcode);
		// Advanced only after the frame is complete, so the digits written above match the count
		// used in msgLength.
		selfAdd();
		return buf.array();
	}
    
    
    /**
     * Always writes exactly len bytes. Null or empty input gives len zeros, longer input is cut to
     * its first len bytes, and a 5-byte value with len 8 gives the 5 bytes followed by 3 zeros.
     * The buffer must have len bytes remaining, otherwise a BufferOverflowException is thrown.
     */
    public static void putByteArrayToByteBuffer(ByteBuffer buf, byte [] value,int len) {
        int restLen = 0;
        if(value == null || value.length == 0)
            restLen = len;
        else if(value.length > len)
            buf.put(value,0,len);
        else {
            buf.put(value);
            restLen = len - value.length;
        }
        if(restLen > 0) {
            byte [] padding = new byte[restLen];
            
            buf.put(padding);
        }
    }
    
    /**
     * Builds a new 95-byte block on each call: 8 + 1 + 1 + 1 + 10 + 1 + 21 + 1 + 1 + 1 + 6 + 2 + 6
     * + 17 + 17 + 1 = 95. The (byte)-1 entries are written as 0xFF.
     */
    private byte [] getLBABytes() {
        ByteBuffer buf = ByteBuffer.allocate(95);
        buf.order(ByteOrder.LITTLE_ENDIAN);   //byte order set as little endian
        buf.put(new byte [8]);   //beginning of the transaction
        buf.put((byte)0);        //to MO SMS
        buf.put((byte)0);       //from GSM
        buf.put((byte)-1);      //to GSM
        buf.put(new byte[10]);     // to GSMADDR
        buf.put((byte)-1);   //from GSM
        buf.put(new byte[21]); //from GSMADDR
        buf.put((byte)-1);  //tp pid
        buf.put((byte)0);   //uncompressed
        buf.put((byte)1);   //from MS
        buf.put(new byte[6]);        //dealy time
        buf.put(new byte [2]);       //reply
        buf.put(new byte [6]);        //REPLY DELAY
        buf.put(new byte[17]);
        buf.put(new byte[17]);
        buf.put((byte)0);   //GSM message body;
        return buf.array();
        
    }
    
    //short message send interface
    public boolean sendSmsMessage(String message, String source,
                                  String destination,int sourceISDN,int destISDN,byte [] validityPeroid) throws ServiceAccessException {
        // The message must not be null, because message.length() is called without a check. Texts
        // longer than 160 characters are cut to 160 before the 233-byte frame is built. The frame
        // goes under event 40503 to the peer resolved under "SMPP", and only reply code 0 counts
        // as success.
        byte [] data = null;
        int retCode = 1;
        TCPService tcpService = null;   
        
        if (message.length() > 160)
            message = message.substring(0, 160);
        data = getBytes(source,destination,
                        validityPeroid,message,sourceISDN,destISDN);
        logger.info("begin to init r01..");
        try {
            tcpService = ServiceAccess.getTCPService();   
            
        } catch (ServiceAccessException e1) {
            logger.error(" r01 initialization failed..", e1);
            throw e1;
        }
        PID selfPID = tcpService.getLocalPID("SMPP");
        PID peerPID = tcpService.getModulePID("SMPP");
        if(data != null){	
            logger.info("finish transfering, begin to send to imp...");
            retCode = tcpService.ASEND(40503, data,data.length, selfPID, peerPID, 0);
            
            if(retCode == 0){
                
                logger.info("Sms message send successfully");
                return true;
            }else{
                logger.error("Sms message send err, errCode = "+retCode);
                return false;
            }
        }else{
            logger.error("message is too long..");
            throw new ServiceAccessException();
        }

    }

    /**
     * The field sizes add up to 14 + 1 + 1 + 10 + 1 + 1 + 1 + 10 + 9 + 1 + 1 + 1 + 8 + 1 + 8 + 3 +
     * 1 + 161 = 233. This holds when the validity array is 8 bytes and the text field takes 161
     * bytes.
     */
    private static  byte [] getBytes(String srcMsisdn, String destMsisdn, byte [] validityPeroid,String shortMessage,
                                     int sourceISDN,int destISDN) {
        ByteBuffer buf = ByteBuffer.allocate(233);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.putChar('\0');
        buf.putChar('\0');
        buf.putInt(0);
        buf.put(new byte [6]);
        byte source = (byte)sourceISDN;
        buf.put(source);
        // This is the number's character count, and toBcd packs those characters into the 10 bytes
        // that follow.
        buf.put((byte)srcMsisdn.length());
        byte [] bcd = new byte[10];
        toBcd(srcMsisdn,bcd);
        buf.put(bcd);
        
        buf.put((byte)1);
        byte dest = (byte)destISDN;
        buf.put(dest);
        buf.put((byte)destMsisdn.length());
        byte [] bcd1 = new byte[10];
        toBcd(destMsisdn,bcd1);
        buf.put(bcd1);
        buf.put(new byte []{0, 0, 0, 0, 0, 0, 0, 0, 0});
        buf.put((byte)0);
        // Compares the length in default-charset bytes with the character count. "hello" gives 5
        // and 5 and writes 0, while any character that needs more than one byte makes the counts
        // differ and writes 8.
        if(shortMessage.getBytes().length == shortMessage.length())
            buf.put((byte)0);
        else
            buf.put((byte)8);
        buf.put((byte)0);
        buf.put(new byte[8]);
        // A non-empty validity period is written after a flag of 1. Otherwise a flag of 0 and 8
        // zero bytes keep the same layout.
        if(null != validityPeroid && 0 != validityPeroid.length){
            buf.put((byte)1);
            buf.put(validityPeroid);
        }
        else{
            buf.put((byte)0);
            buf.put(new byte[8]);         
        }
        buf.put((byte)0);
        buf.put((byte)0);
        buf.put((byte)0);
        // The character count, at most 160 after truncation, so it fits in one unsigned byte.
        buf.put((byte)shortMessage.length());
        ProtocolUtil.putString(buf, shortMessage, 161);
        return buf.array();
        
    }
    
    
    /**
     * Packs decimal digits two per byte, with the first digit in the low nibble. An odd final
     * digit gets 0xF as its high nibble, and unused bytes are set to 0xFF. For example, "12345"
     * gives 0x21, 0x43, 0xF5 and then seven 0xFF bytes. The input must be at most 20 characters
     * for a 10-byte array, and non-digit characters are not checked.
     */
    static void toBcd(String string, byte []Bcd) {
        int strLen = string.length();
        int i = 0;
        byte []Str = string.getBytes();
        for (i = 0; i < strLen/2; i++) {
            Bcd[i] = (byte)((Str[2*i] - 0x30) & 0x0f);
            Bcd[i] |= ((Str[2*i+1] - 0x30) << 4);
            
        }
        if (strLen %2 == 1) {
            Bcd[i] = (byte)((Str[2*i] - 0x30) & 0x0f | 0xF0);
            i ++;
        }	
        for (; i < Bcd.length; i++)
            Bcd[i] = (byte)0xFF;
	        
    }
    
}
