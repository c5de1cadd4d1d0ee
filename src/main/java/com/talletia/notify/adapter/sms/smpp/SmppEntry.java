/*
 * Builds fixed-size binary short-message frames and hands them to the platform TCP service for
 * delivery. A single shared instance is created once from an SmscInfo, which supplies the protocol
 * type that later picks the peer names and the SGIP encoding. Each submit overload looks up the
 * TCP service, chooses local and peer PIDs by protocol, encodes the frame with the matching static
 * builder and sends it with ASEND, turning a zero return into true. The builders lay out the same
 * header with toBcd-encoded numbers and differ in the data-coding byte, the length byte and the
 * content writer. The remaining static helpers pad or cut strings to a byte width.
 */
package com.talletia.notify.adapter.sms.smpp;

import com.talletia._utillog.JOSLogger;
import com.talletia.notify.adapter.sms.SmsProperties;
import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.ServiceAccessException;
import com.talletia.sapi.protocol.PID;
import com.talletia.sapi.protocol.ProtocolUtil;
import com.talletia.sapi.protocol.TCPService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SmppEntry
{
	static JOSLogger logger = JOSLogger.getLogger(SmppEntry.class);
	/**
	 * Picks the PID names in submit and, for SGIP, the getSgipBytes builder; any value other than
	 * SMPP or SGIP falls to SMGP.
	 */
	private int smsType;
	private String host;
	private int port;
	/**
	 * Used by submit as the source number when the caller's source is missing.
	 */
	private String systemId;
	private String passwd;
	private String systemType;
	private String esmeDestination;
	private int gsmTON; // SMSCGSMTON
	private int gsmNPI; // SMSCGSMNPI
	/**
	 * the only instance of this class
	 */
	private static volatile SmppEntry smppEntry = null;
	/**
	 * Cached Class object that getInstance locks on; filled on first use through loadClass.
	 */
	static Class classSmppEntry;
	private Object bindlock = new Object();
	SmsStruct smsStruct = new SmsStruct();

	/**
	 * private constructor.
	 */
	private SmppEntry()
	{
		smsType = 0;
		host = null;
		port = 0;
		systemId = null;
		passwd = null;
		systemType = null;
		esmeDestination = null;
	}

	/**
	 * @see com.talletia.notify.adapter.sms.smpp.SmscInfo
	 */
	public static SmppEntry getInstance(SmscInfo smcInfo)
	{
		// Double-checked creation: the unlocked test keeps later calls cheap, and the second test
		// inside the lock stops two racing threads from both building an instance. smcInfo is read
		// only when the instance is first built; later calls ignore it.
		if (smppEntry == null)
		{
			Class<?> classSmppEntry = SmppEntry.classSmppEntry != null ? SmppEntry.classSmppEntry : loadClass("com.talletia.notify.adapter.sms.smpp.SmppEntry");
			SmppEntry.classSmppEntry = classSmppEntry;
			synchronized (classSmppEntry)
			{
				if (smppEntry == null)
				{
					SmppEntry sm = new SmppEntry();
					// init runs before the volatile field is assigned, so no thread sees a
					// half-filled instance; if parsing throws, the field stays null and the next
					// call tries again.
					sm.init(smcInfo);
					smppEntry = sm;
				}
			}
		}
		return smppEntry;
	}

	/**
	 * Returns null until getInstance(SmscInfo) has run once.
	 */
	public static SmppEntry getInstance()
	{
		return smppEntry;
	}

	private void init(SmscInfo smcInfo)
	{

		smsType = smcInfo.getSmsType();
		host = smcInfo.getSMSCHostName(); // SMSC host name
		// Port, TON and NPI must be decimal strings; anything else throws NumberFormatException
		// out of getInstance.
		port = Integer.parseInt(smcInfo.getSMSCPort()); // SMSC port
		systemId = smcInfo.getESMESystemId();
		passwd = smcInfo.getESMEPassword();
		systemType = smcInfo.getESMESystemType();
		esmeDestination = smcInfo.getESMEDestination();
		gsmTON = Integer.parseInt(smcInfo.getSMSCGSMTON());
		gsmNPI = Integer.parseInt(smcInfo.getSMSCGSMNPI());
	}

	/**
	 * encode a phone number as BCD, low nibble first; an odd last digit is padded with 0xF and the rest of the array is filled with 0xFF.
	 * 
	 * @param string
	 *            phone number.
	 * @param bcd
	 *            target array.
	 */
	static void toBcd(String string, byte[] bcd)
	{
		int strLen = string.length();
		int i = 0;
		byte[] bytes = string.getBytes();
		// Each pair of digits makes one byte, first digit in the low nibble: "1234" gives 0x21,
		// 0x43, then 0xFF for the eight remaining bytes of a 10-byte target. More than 20 digits
		// runs past the array and throws ArrayIndexOutOfBoundsException.
		for (i = 0; i < strLen / 2; i++)
		{
			bcd[i] = (byte) (bytes[2 * i] - '0' & 0x0F);
			bcd[i] |= (bytes[2 * i + 1] - '0') << 4;
		}
		// An odd count leaves one digit, stored low with 0xF in the high nibble: "123" ends 0x21,
		// 0xF3.
		if (strLen % 2 == 1)
		{
			bcd[i] = (byte) (bytes[2 * i] - '0' & 0x0F | 0xF0);
			i++;
		}
		for (; i < bcd.length; i++)
			bcd[i] = (byte) 0xFF;
	}

	/**
	 * The text is written into a fixed 233-byte frame. Without a validity period the fields before
	 * the content take 72 bytes, which with the 0xA1 (161) passed to putString make up the 0xE9
	 * (233) allocated.
	 */
	public static byte[] getBytes(String srcMsisdn, String destMsisdn, byte[] validityPeroid, String shortMessage)
	{
		ByteBuffer buf = ByteBuffer.allocate(0xE9); // $encode_int:0xE9|233
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.putChar('\0');
		buf.putChar('\0');
		buf.putInt(0);
		buf.put(new byte[0x06]); // $encode_data:NULL|NULL|0x00|0|6
		buf.put((byte) 0x91); // $encode_int:0x91|145
		// The length is the character count cast to byte, so only the low 8 bits are kept.
		buf.put((byte) srcMsisdn.length()); // $encode_int:numbet_sub($MsgSource,1,10)|srcMsisdn
		byte[] srcBcd = new byte[10];
		toBcd(srcMsisdn, srcBcd);
		buf.put(srcBcd); // $encode_data:NULL|NULL|ascii_to_bcd($MsgSource,10)|srcMsisdn|10
		buf.put((byte) 0x01); // $encode_int:0x01|1
		buf.put((byte) 0x91); // $encode_int:0x91|145
		buf.put((byte) destMsisdn.length()); // $encode_int:number_sub($MsgDestination,1,21)|destMsisdn
		byte[] destBcd = new byte[10];
		toBcd(destMsisdn, destBcd);
		buf.put(destBcd); // $encode_data:NULL|NULL|ascii_to_bcd($MsgDestination,20)|destMsisdn|10
		buf.put(new byte[0x09]); // $encode_data:NULL|NULL|0x00|0|9
		buf.put((byte) 0);
		// Equal byte and char counts in the platform default charset mean every character is
		// single-byte, giving 0; "hi" gives 0, while "你好" under UTF-8 is 6 bytes against 2 chars
		// and gives 0x08.
		if (shortMessage.getBytes().length == shortMessage.length())
			buf.put((byte) 0); // $encode_int:0x00
		else
			buf.put((byte) 0x08); // $encode_int:0x08|8
		buf.put((byte) 0x00); // $encode_int:0x00
		buf.put(new byte[0x08]); // $encode_data:NULL|NULL|0x00|0|8
		// No period writes a 0 flag and eight zero bytes, nine bytes in all; a supplied array is
		// copied whole after a 1 flag, so any length other than 8 moves every later field.
		if (validityPeroid == null || validityPeroid.length == 0)
		{
			buf.put((byte) 0x00); // $encode_int:0x00
			buf.put(new byte[0x08]); // $encode_data:NULL|NULL|0x00|0|8
		}
		else
		{
			buf.put((byte) 0x01); // $encode_int:0x01|1
			buf.put(validityPeroid);// $encode_data:NULL|NULL|$validtime|16
		}
		buf.put((byte) 0x00); // $encode_int:0x00
		buf.put((byte) 0x00); // $encode_int:0x00
		buf.put((byte) 0x00); // $encode_int:0x00
		// Character count, not byte count, even when the 0x08 coding was chosen.
		buf.put((byte) shortMessage.length()); // $encode_int:$LongMessageLength
		ProtocolUtil.putString(buf, shortMessage, 0xA1); // $encode_msgcont:NULL|$LongMessageContent|$LongMessageLength,only||
		return buf.array();
	}

	/**
	 * Same layout as the String form of getBytes; only the message length byte differs.
	 */
	public static byte[] getSgipBytes(String srcMsisdn, String destMsisdn, byte[] validityPeroid, String shortMessage)
	{
		ByteBuffer buf = ByteBuffer.allocate(0xE9); // $encode_int:0xE9|233
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.putChar('\0');
		buf.putChar('\0');
		buf.putInt(0);
		buf.put(new byte[0x06]); // $encode_data:NULL|NULL|0x00|0|6
		buf.put((byte) 0x91); // $encode_int:0x91|145
		buf.put((byte) srcMsisdn.length()); // $encode_int:numbet_sub($MsgSource,1,10)|srcMsisdn
		byte[] srcBcd = new byte[10];
		toBcd(srcMsisdn, srcBcd);
		buf.put(srcBcd); // $encode_data:NULL|NULL|ascii_to_bcd($MsgSource,10)|srcMsisdn|10
		buf.put((byte) 0x01); // $encode_int:0x01|1
		buf.put((byte) 0x91); // $encode_int:0x91|145
		buf.put((byte) destMsisdn.length()); // $encode_int:number_sub($MsgDestination,1,21)|destMsisdn
		byte[] destBcd = new byte[10];
		toBcd(destMsisdn, destBcd);
		buf.put(destBcd); // $encode_data:NULL|NULL|ascii_to_bcd($MsgDestination,20)|destMsisdn|10
		buf.put(new byte[0x09]); // $encode_data:NULL|NULL|0x00|0|9
		buf.put((byte) 0);
		if (shortMessage.getBytes().length == shortMessage.length())
			buf.put((byte) 0); // $encode_int:0x00
		else
			buf.put((byte) 0x08); // $encode_int:0x08|8
		buf.put((byte) 0x00); // $encode_int:0x00
		buf.put(new byte[0x08]); // $encode_data:NULL|NULL|0x00|0|8
		if (validityPeroid == null || validityPeroid.length == 0)
		{
			buf.put((byte) 0x00); // $encode_int:0x00
			buf.put(new byte[0x08]); // $encode_data:NULL|NULL|0x00|0|8
		}
		else
		{
			buf.put((byte) 0x01); // $encode_int:0x01|1
			buf.put(validityPeroid);// $encode_data:NULL|NULL|$validtime|16
		}
		buf.put((byte) 0x00); // $encode_int:0x00
		buf.put((byte) 0x00); // $encode_int:0x00
		buf.put((byte) 0x00); // $encode_int:0x00
		// For multi-byte text the length is the encoded byte count in the default charset: "你好"
		// under UTF-8 gives 6 instead of 2.
		if (shortMessage.getBytes().length != shortMessage.length())
			buf.put((byte) shortMessage.getBytes().length); // $encode_int:$LongMessageLength
		else
			buf.put((byte) shortMessage.length()); // $encode_int:$LongMessageLength
		ProtocolUtil.putString(buf, shortMessage, 0xA1); // $encode_msgcont:NULL|$LongMessageContent|$LongMessageLength,only||
		return buf.array();
	}

	/**
	 * Variant of getSgipBytes where the caller names the charset, which sets the data coding and
	 * is used to encode the content.
	 */
	public static byte[] getSgipBytes(String srcMsisdn, String destMsisdn, byte[] validityPeroid, String shortMessage, String code) throws UnsupportedEncodingException
	{
		ByteBuffer buf = ByteBuffer.allocate(0xE9);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.putChar('\0');
		buf.putChar('\0');
		buf.putInt(0);
		buf.put(new byte[0x06]);
		buf.put((byte) 0x91);
		buf.put((byte) srcMsisdn.length());
		byte[] srcBcd = new byte[10];
		toBcd(srcMsisdn, srcBcd);
		buf.put(srcBcd);
		buf.put((byte) 0x01);
		buf.put((byte) 0x91);
		buf.put((byte) destMsisdn.length());
		byte[] destBcd = new byte[10];
		toBcd(destMsisdn, destBcd);
		buf.put(destBcd);
		buf.put(new byte[0x09]);
		buf.put((byte) 0);
		// Lower-casing lets "GBK" or "UTF-8" match; any other name, such as "utf8", falls back to
		// the byte-versus-char test. A null code throws NullPointerException here.
		String dcsCode = code.toLowerCase();
		if ("gbk".equals(dcsCode))
			buf.put((byte) 0x0f);
		else if ("utf-8".equals(dcsCode))
			buf.put((byte) 0x10);
		else if (shortMessage.getBytes().length == shortMessage.length())
			buf.put((byte) 0x00);
		else
			buf.put((byte) 0x08);
		buf.put((byte) 0x00);
		buf.put(new byte[0x08]);
		if (validityPeroid == null || validityPeroid.length == 0)
		{
			buf.put((byte) 0x00);
			buf.put(new byte[0x08]);
		}
		else
		{
			buf.put((byte) 0x01);
			buf.put(validityPeroid);
		}
		buf.put((byte) 0x00);
		buf.put((byte) 0x00);
		buf.put((byte) 0x00);
		// The test still uses the default charset, but the length comes from the named one;
		// getBytes(code) throws UnsupportedEncodingException for an unknown name.
		if (shortMessage.getBytes().length != shortMessage.length())
			buf.put((byte) shortMessage.getBytes(code).length);
		else
			buf.put((byte) shortMessage.length());
		ProtocolUtil.putStringByCode(buf, shortMessage, 0xA1, code);
		return buf.array();
	}

	/**
	 * Binary-content frame: the coding byte is fixed at 0x04, the length is the array length, and
	 * one trailing 0x40 follows the content, which is why the buffer is 234 bytes, one more than
	 * the string forms.
	 */
	public static byte[] getBytes(String srcMsisdn, String destMsisdn, byte[] validityPeroid, byte[] shortMessage)
	{
		ByteBuffer buf = ByteBuffer.allocate(0xEA); // $encode_int:0xEA|234
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.putChar('\0');
		buf.putChar('\0');
		buf.putInt(0);
		buf.put(new byte[0x06]); // $encode_data:NULL|NULL|0x00|0|6
		buf.put((byte) 0x91); // $encode_int:0x91|145
		buf.put((byte) srcMsisdn.length()); // $encode_int:numbet_sub($MsgSource,1,10)|srcMsisdn
		byte[] srcBcd = new byte[10];
		toBcd(srcMsisdn, srcBcd);
		buf.put(srcBcd); // $encode_data:NULL|NULL|ascii_to_bcd($MsgSource,10)|srcMsisdn|10
		buf.put((byte) 0x01); // $encode_int:0x01|1
		buf.put((byte) 0x91); // $encode_int:0x91|145
		buf.put((byte) destMsisdn.length()); // $encode_int:number_sub($MsgDestination,1,21)|destMsisdn
		byte[] destBcd = new byte[10];
		toBcd(destMsisdn, destBcd);
		buf.put(destBcd); // $encode_data:NULL|NULL|ascii_to_bcd($MsgDestination,20)|destMsisdn|10
		buf.put(new byte[0x09]); // $encode_data:NULL|NULL|0x00|0|9
		buf.put((byte) 0x00); // $encode_int:0x00
		buf.put((byte) 0x04); // $encode_int:0x04|4
		buf.put((byte) 0x00); // $encode_int:0x00
		buf.put(new byte[0x08]); // $encode_data:NULL|NULL|0x00|0|8
		// A null or empty validity period means none, as in the string forms.
		if (validityPeroid == null || validityPeroid.length == 0)
		{
			buf.put((byte) 0x00); // $encode_int:0x00
			buf.put(new byte[0x08]); // $encode_data:NULL|NULL|0x00|0|8
		}
		else
		{
			buf.put((byte) 0x01); // $encode_int:0x01|1
			buf.put(validityPeroid);// $encode_data:NULL|NULL|$validtime|16
		}
		buf.put((byte) 0x00); // $encode_int:0x00
		buf.put((byte) 0x00); // $encode_int:0x00
		buf.put((byte) 0x00); // $encode_int:0x00
		buf.put((byte) shortMessage.length); // $encode_int:$LongMessageLength
		ProtocolUtil.putStringBytes(buf, shortMessage, 0xA1); // $encode_msgcont:NULL|$LongMessageContent|$LongMessageLength,only||
		buf.put((byte) 0x40);
		return buf.array();
	}

	/**
	 * Returns false, after logging the code, when ASEND reports a nonzero code; failure to reach
	 * the TCP service is thrown as IOException instead.
	 */
	public boolean submit(String msgSource, String msgDestination, byte[] validityPeroid, String shortMessage, String serviceType) throws IOException
	{
		// get PID
		TCPService tcpService = null;
		try
		{
			tcpService = ServiceAccess.getTCPService();
		}
		catch (ServiceAccessException ex)
		{
			// Only the message of ServiceAccessException is kept; its cause is not attached.
			throw new IOException(ex.getMessage());
		}

		PID selfPID = null;
		PID peerPID = null;

		switch (smsType)
		{
		case SmsProperties.PROTOCOL_SMPP:
			selfPID = tcpService.getLocalPID("SMPP");
			peerPID = tcpService.getModulePID("SMPP");
			break;
		case SmsProperties.PROTOCOL_SGIP:
			selfPID = tcpService.getLocalPID("SGIP");
			peerPID = tcpService.getModulePID("SGIP");
			break;
		default:
			selfPID = tcpService.getLocalPID("SMGP");
			peerPID = tcpService.getModulePID("SMGP");
			break;
		}

		// A null, empty or whitespace-only source is replaced by the configured system id.
		if (msgSource == null || msgSource.trim().length() == 0)
			msgSource = systemId;
		byte[] data = null;
		// Only SGIP uses the SGIP encoder; SMPP and SMGP share getBytes.
		if (smsType == SmsProperties.PROTOCOL_SGIP)
			data = getSgipBytes(msgSource, msgDestination, validityPeroid, shortMessage);
		else
			data = getBytes(msgSource, msgDestination, validityPeroid, shortMessage);
		int retCode = tcpService.ASEND(40503, data, data.length, selfPID, peerPID, 0);
		if (retCode == 0)
		{
			logger.info("Message sended out successfully.");
			return true;
		}
		logger.error("Message send err, errCode=" + retCode);
		return false;
	}

	/**
	 * Differs from the other String submit only in passing code on; for SMPP and SMGP it is
	 * ignored and the default-charset encoder is used.
	 */
	public boolean submit(String msgSource, String msgDestination, byte[] validityPeroid, String shortMessage, String serviceType, String code) throws IOException
	{
		// get PID
		TCPService tcpService = null;
		try
		{
			tcpService = ServiceAccess.getTCPService();
		}
		catch (ServiceAccessException ex)
		{
			throw new IOException(ex.getMessage());
		}

		PID selfPID = null;
		PID peerPID = null;

		switch (smsType)
		{
		case SmsProperties.PROTOCOL_SMPP:
			selfPID = tcpService.getLocalPID("SMPP");
			peerPID = tcpService.getModulePID("SMPP");
			break;
		case SmsProperties.PROTOCOL_SGIP:
			selfPID = tcpService.getLocalPID("SGIP");
			peerPID = tcpService.getModulePID("SGIP");
			break;
		default:
			selfPID = tcpService.getLocalPID("SMGP");
			peerPID = tcpService.getModulePID("SMGP");
			break;
		}

		if (msgSource == null || msgSource.trim().length() == 0)
			msgSource = systemId;
		byte[] data = null;
		if (smsType == SmsProperties.PROTOCOL_SGIP)
			data = getSgipBytes(msgSource, msgDestination, validityPeroid, shortMessage, code);
		else
			data = getBytes(msgSource, msgDestination, validityPeroid, shortMessage);
		int retCode = tcpService.ASEND(40503, data, data.length, selfPID, peerPID, 0);
		if (retCode == 0)
		{
			logger.info("Message sended out successfully.");
			return true;
		}
		logger.error("Message send err, errCode=" + retCode);
		return false;
	}

	public boolean submit(String msgSource, String msgDestination, byte[] validityPeroid, byte[] shortMessage, String serviceType) throws IOException
	{
		// get PID
		TCPService tcpService = null;
		try
		{
			tcpService = ServiceAccess.getTCPService();
		}
		catch (ServiceAccessException ex)
		{
			throw new IOException(ex.getMessage());
		}

		PID selfPID = null;
		PID peerPID = null;

		// This switch has no SGIP case, so an SGIP setting sends to the SMGP PIDs.
		switch (smsType)
		{
		case SmsProperties.PROTOCOL_SMPP:
			selfPID = tcpService.getLocalPID("SMPP");
			peerPID = tcpService.getModulePID("SMPP");
			break;
		default:
			selfPID = tcpService.getLocalPID("SMGP");
			peerPID = tcpService.getModulePID("SMGP");
			break;
		}
		// Unlike the String forms, the source is not trimmed, so a whitespace-only source is kept.
		if (msgSource == null || msgSource.length() == 0)
			msgSource = systemId;
		byte[] data = getBytes(msgSource, msgDestination, validityPeroid, shortMessage);
		// Binary frames go out with 40567 where the String forms use 40503.
		int retCode = tcpService.ASEND(40567, data, data.length, selfPID, peerPID, 0);
		if (retCode == 0)
		{
			logger.info("Message sended out successfully.");
			return true;
		}
		logger.error("Message send err, errCode=" + retCode);
		return false;
	}

	/**
	 * Writes exactly len bytes for any input: empty or null becomes len zeros, a short value is
	 * zero-padded, and a long one is cut by truncLastChineseByte, whose flag -1 result also has
	 * len bytes. The long case needs a positive len, since truncLastChineseByte returns null
	 * otherwise.
	 */
	public static void putStringToByteArray(ByteBuffer buf, String value, int len)
	{

		int restLen = 0;

		if (value == null || value.length() == 0)
		{ // 构造空字符串的数组
			restLen = len;

		}
		else
		{ // 获取中文的字节长度
			byte[] by = value.getBytes();

			if (by.length > len)
			{ // 截取“长度”个字节
				by = truncLastChineseByte(value, len, -1);
				buf.put(by, 0, by.length);
			}
			else if (by.length == len)
			{
				buf.put(by, 0, len);
			}
			else
			{ // 剩余字节补0
				buf.put(by);
				restLen = len - by.length;
			}
		}

		if (restLen > 0)
		{
			byte[] b = new byte[restLen];
			buf.put(b);
		}
	}

	/**
	 * Cuts the default-charset bytes of source to maxByteLen, adjusting the cut by flag when it
	 * would split a two-byte character. Returns null for null source or a non-positive length, and
	 * the full byte array when it already fits.
	 */
	public static byte[] truncLastChineseByte(String source, int maxByteLen, int flag)
	{
		if (source == null || maxByteLen <= 0)
			return null;

		byte[] bStr = source.getBytes();
		if (maxByteLen >= bStr.length)
			return bStr;

		// flag==1向后截取的项目
		String cStr = new String(bStr, maxByteLen - 1, 2);
		// The two bytes around the cut are decoded; if they form a single character that occurs in
		// source, the cut lands inside it. With GBK as default charset, "我是张三" is 8 bytes, and a
		// cut at 7 decodes bytes 6 and 7 as "三", so it qualifies.
		if (cStr.length() == 1 && source.contains(cStr))
		{

			maxByteLen = maxByteLen + flag;

			// Flag -1 drops the split character and pads with a space to keep the requested
			// length: the GBK example gives the six bytes of "我是张" plus 0x20.
			if (flag == -1)
			{
				// 加了一个空格
				byte[] temp = new byte[maxByteLen + 1];

				for (int i = 0; i < maxByteLen; i++)
				{
					temp[i] = bStr[i];
				}
				// 加了一个空格
				temp[maxByteLen] = (byte) 32;
				return temp;
			}
			else if (flag == 1)
			{
				// Flag 1 keeps the whole split character, returning one byte more than requested.
				byte[] temp = new byte[maxByteLen];
				for (int i = 0; i < maxByteLen; i++)
				{
					temp[i] = bStr[i];
				}
				return temp;
			}
		}
		// Used when the cut is clean, or for any other flag, in which case maxByteLen was already
		// shifted by flag.
		byte[] temp = new byte[maxByteLen];
		for (int i = 0; i < maxByteLen; i++)
		{
			temp[i] = bStr[i];
		}

		return temp;
	}

	/**
	 * A missing class becomes NoClassDefFoundError, an unchecked error, so getInstance declares
	 * nothing.
	 */
	static Class<?> loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/** for test only. **/
	public static void main(String[] args)
	{

		// Prints the result of fitting "我是张三" into 7 bytes, first as signed byte values and then
		// decoded.
		ByteBuffer byteBuffer = ByteBuffer.allocate(7);

		putStringToByteArray(byteBuffer, "我是张三", 7);

		byte[] b = byteBuffer.array();

		for (int i = 0; i < b.length; i++)
		{
			System.out.print(b[i]);
		}

		System.out.println(new String(b, 0, b.length));
	}
}
