/*
 * Builds a fixed-size little-endian WAP push packet and sends it through the TCP service to the
 * SGIP module. sendWappush has getWappushByte map the URL's scheme to a one-byte code, strip that
 * scheme, encode the text, and write a fixed header, a body length, the URL, a decimal sequence
 * number and the message, zero-padded to full size. The sequence number lives in the singleton and
 * is advanced by selfAdd after each packet.
 */
package com.talletia.notify.adapter.wappush;

import com.talletia._utillog.JOSLogger;
import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.ServiceAccessException;
import com.talletia.sapi.protocol.PID;
import com.talletia.sapi.protocol.TCPService;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LongWappushHandler 
{ 
	static JOSLogger logger = JOSLogger.getLogger(LongWappushHandler.class);

	private static LongWappushHandler instance;
	private int wappushFlag = 1;    //长wap push消息标志

	/**
	 * Largest accepted body length and also the size the body is padded to, so every packet is 312
	 * header bytes plus this.
	 */
	public static int MAX_LONGMSG_SIZE = 3000;   // 最大消息长度
	public static int LONGMSG_EVENT = 40057;
	public static int WAPPUSH_EVENT = 40057;

	private LongWappushHandler()
	{
	}

	/**
	 * Synchronized so concurrent first calls still create one instance, and so one shared sequence
	 * counter.
	 */
	public synchronized static LongWappushHandler getInstance()
	{
		if ( instance == null )
		{
			instance = new LongWappushHandler();
		}
		return instance;
	}


	/**
	 * Returns true only when ASEND replies 0; other reply codes are logged and give false. A
	 * missing TCP service, an unknown charset or an oversized body is thrown as
	 * ServiceAccessException.
	 */
	public boolean sendWappush(String subject, String message, String url, String source, String destination, long subscriberId, String code) throws ServiceAccessException
	{   	
		byte[] wappushInfo = getWappushByte(subject, message, url, destination, subscriberId, code,source);
		TCPService tcpService = null;
		try {
			tcpService = ServiceAccess.getTCPService();
		} catch (ServiceAccessException e1) {
			logger.error(" r01 init failed.." ,e1);
			throw e1;
		}
		
		PID local  	  = tcpService.getLocalPID("SGIP");
		PID remote 	  = tcpService.getModulePID("SGIP");
		logger.info("finish transfering, begin to send to imp..." );   

		int replyCode = tcpService.ASEND(WAPPUSH_EVENT,wappushInfo,wappushInfo.length,local,remote);
		if(replyCode == 0)
		{
			logger.info("wap push message send successfully");
			return true;
		}
		logger.error("wap push message send err, errCode = " + replyCode);
		return false;    
	}

	/**
	 * Synchronized so reading wappushFlag into the packet and the closing selfAdd act as one step,
	 * and packets built at the same time get distinct numbers.
	 */
	private synchronized byte[] getWappushByte(String subject, String message, String url,String destination, long subscriberId, String code,String source) throws ServiceAccessException
	{
		// 3312 = 210 routing bytes, 4 for the length, 3 flag bytes and 95 from getLBABytes (312 in
		// all), plus 3000 for the body and its padding.
		ByteBuffer buf = ByteBuffer.allocate(3312);
		buf.order(ByteOrder.LITTLE_ENDIAN);

		byte [] urlByte = null;
		byte [] msgByte = null;

		// 获得编码值
		byte urlcode = getEncodedUrl(url);
		//获得新的url头，第一次lba得到的值改为截去头部http之类的值
		url = getTruncatedHeadUrl(url);
		urlByte = url.getBytes();

		// Null or blank code uses the platform default charset, as the URL always does; an unknown
		// charset name is logged and rethrown as ServiceAccessException.
		if(code  == null || 
				code.trim().equals(""))
			msgByte = message.getBytes();
		else
		{
			try
			{
				msgByte = message.getBytes(code);					
			}
			catch(java.io.UnsupportedEncodingException e)
			{
				logger.error(e);
				throw new ServiceAccessException();
			}
		}

		//wsp reserved field 1
		buf.put(new byte[10]);

		//X-Wap-Application-Id
		buf.putInt(0x00);
		//flag
		buf.put((byte)0x01);
		//预留
		buf.put((byte)0x00);

		//source number
		if(source  == null || 
				source.trim().equals(""))
		{
			buf.put(new byte[21]);
		}
		else
		{
			// source and destination are zero-padded to 21 bytes; a longer value makes the padding
			// size negative and array creation throws, and destination must not be null.
			buf.put(source.getBytes());
			buf.put(new byte[21-source.getBytes().length]);		
		}

		//touser	
		buf.put(destination.getBytes());
		buf.put(new byte[21-destination.getBytes().length]);
		//flag
		buf.put((byte)0x00);
		//优先级 4
		buf.put((byte)0x04);
		//消息id
		buf.put(new byte[150]);

		//header content
		//X-Wap-Application-Id	2
		//header_length 2bit	
		//header_type		
		//TransactionID  3bit
		//PushFlag 1Byte
		//Content-type 1Bit
		//URI-Value 1bit
		//X-Wap-Application-Id	2Bit
		//城市代码3bit wap
		//分组代码2bit  DEIDPP->DEL
		//分割代码2bit  SI
		//url的编码 1bit0c  12http://
		//url的内容 变长
		//消息格式	
		//wap代码		07
		//destination的flag		0			
		//destination的length			  	01					
		//1XXXX  xxxx SIme   号段
		//wap长度	
		//wap格式		
		//url编码
		//url的内容		01( .com...)
		//00		xxchar( .xxx.cn/)
		//消息的体 $	

		int msgLength  = 0;
		String pushFlagStr = Integer.toString(wappushFlag);
		// 23 counts the fixed body bytes written below besides URL, number and message: 2 after
		// the LBA block, urlcode, 0x03, the URL terminator, 0x11, a 4-byte group, a 6-byte group,
		// 0x2F, 3 after the number and 3 closing bytes. E.g. a 5-byte URL, a 10-byte message and
		// number 42 give 5+10+2+23 = 40; exactly 3000 passes and gets no padding.
		msgLength = urlByte.length + msgByte.length + pushFlagStr.length() + 23;

		//如果长度大于最大消息长度
		if(msgLength > MAX_LONGMSG_SIZE)
		{
			logger.error("the length of message content > maxlength ");
			throw new ServiceAccessException();
		}

		//msg_length
		buf.putInt(msgLength);

		//						ff/s
		//ff/f
		buf.put((byte)0x01);
		//cc/s
		buf.put((byte)0xfa);
		//cc/f
		buf.put((byte)0x00);
		//content_header
		buf.put(getLBABytes());
		//						wsp
		buf.put((byte)0x45);
		buf.put((byte)0xc6);

		//urlcode数据
		buf.put(urlcode);

		//urlcontent的数据
		buf.put((byte) 0x03);
		buf.put(urlByte);
		buf.put((byte) 0);

		//						wap
		//wsp的长度及字段的长度
		buf.put((byte) 0x11);

		//						DEIDPP->DEL
		buf.put((byte) 0x03);
		buf.put((byte) 0x57); 
		buf.put((byte) 0x61); 
		buf.put((byte) 0x70); 

		//						SI
		buf.put((byte) 0X49); 
		buf.put((byte) 0X44);
		buf.put((byte) 0X45); 
		buf.put((byte) 0X5F);
		buf.put((byte) 0X53);
		buf.put((byte) 0X49);

		//						/流水号
		buf.put((byte) 0X2F); 			
		buf.put(encodeWapCodeFlowToString(wappushFlag));
		buf.put((byte) 0X00);
		buf.put((byte) 0X01);
		buf.put((byte)0x03);

		//消息的内容
		buf.put(msgByte);						

		//						结束字段						
		buf.put((byte)0);
		buf.put((byte)1);
		buf.put((byte)1);

		//补位
		buf.put(new byte[MAX_LONGMSG_SIZE-msgLength]);

		logger.info("wappushflag is " + wappushFlag + " urlcode is " + urlcode);
		// Reached only for a finished packet; an exception above leaves the number unchanged for
		// the next call.
		selfAdd();
		return buf.array();   
	}


	/**
	 * Writes exactly len bytes: longer input is cut to its first len bytes, shorter input is
	 * zero-padded, and null or empty input gives len zeros; e.g. 3 bytes with len 5 adds 2 zeros.
	 */
	public static void putByteArrayToByteBuffer(ByteBuffer buf,byte[] value,int len)
	{
		int restLen = 0;
		if(value != null && value.length != 0)
		{
			if(value.length > len)
				buf.put(value,0,len);
			else
			{
				buf.put(value);
				restLen = len - value.length;
			}
		}
		else
		{
			restLen = len;
		}
		if(restLen > 0)
		{
			byte [] b  = new byte[restLen]; 
			buf.put(b);
		}
	}

    /**
     * Returns the number's decimal digits as default-charset bytes, e.g. 42 gives the two bytes of
     * the text 42.
     */
    public byte [] encodeWapCodeFlowToString(int random)
    {
    	String rand = Integer.toString(random);  
    	return rand.getBytes();
    }
    
    /**
     * Returns a 95-byte block that is zero except for a few fixed bytes; the writes fill it
     * exactly: 11+11+23+1+6+2+6+17+17+1 = 95.
     */
    private byte [] getLBABytes()
    {
    	ByteBuffer buf = ByteBuffer.allocate(95);
    	buf.order(ByteOrder.LITTLE_ENDIAN);
    	//word1
    	buf.put(new byte[8]);
    	buf.put((byte)0x00);
    	buf.put((byte)0x00);
    	buf.put((byte)0xff);
    	//word2
		buf.put(new byte[10]);
		buf.put((byte)0xff);
		//word3
		buf.put(new byte[21]);
		buf.put((byte)0xff);
		buf.put((byte)0);
		//Pid
		buf.put((byte)0x01);
		//wordsrvtype
		buf.put(new byte[6]);
		//cntrytype
		buf.put(new byte[2]);
		//svctype
		buf.put(new byte[6]);
		//serviceid
		buf.put(new byte[17]);
		//strsvrid
		buf.put(new byte[17]);
		//mdflag
		buf.put((byte)0x00);
		
		return buf.array();
		
    }
    
    /**
     * 对url编码    
     * @param url	需要编码的url
     */
    public static byte getEncodedUrl(String url)
    {   	
    	String tmpUrl = null;
    	if (null==url) {
    		return (byte)0x00;
    	}
        tmpUrl = url.trim().toLowerCase();
    	if (tmpUrl.startsWith("https://www.")) {
    		return (byte)0x0f;
    	}
    	if (tmpUrl.startsWith("http://www.")) {
    		return (byte)0x0d;
    	}
    	if (tmpUrl.startsWith("https://")) {
    		return (byte)0x0e;
    	}
    	if (tmpUrl.startsWith("http://")) {
    		return (byte)0x0c;
    	}
       	return (byte)0x00;
    }

    /**
     * Wraps after 9999: 9999 becomes 10000, and 10000 % 9999 = 1, so numbers cycle through 1 to
     * 9999 and are never 0.
     */
    public synchronized void  selfAdd()
    {
    	wappushFlag++;
    	if(wappushFlag > 9999)
    		wappushFlag = wappushFlag % 9999;  		
    }
    
    private static String getTruncatedHeadUrl(String url)
    {
    	String tmpUrl = null;
    	if (null==url) {
    		return "";
    	}
        url = url.trim();
        tmpUrl = url.trim().toLowerCase();
    	if (tmpUrl.startsWith("https://www.")) {
    		url = url.substring(12, url.length());
    		return url;
    	}
    	if (tmpUrl.startsWith("http://www.")) {
    		url = url.substring(11, url.length());
    		return url;
    	}
    	if (tmpUrl.startsWith("https://")) {
    		url = url.substring(8, url.length());
    		return url;
    	}
    	if (tmpUrl.startsWith("http://")) {
    		url = url.substring(7, url.length());
    		return url;
    	}
    	logger.error("illegal url header: " + url);
    	return url;
    }
}
