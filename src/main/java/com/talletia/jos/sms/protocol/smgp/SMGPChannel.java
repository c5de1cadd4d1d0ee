/*
 * Frames SMGP packets over byte streams the caller supplies. directWrite gives an outgoing message
 * this channel's next sequence number if it has none, then writes the whole packet. read pulls one
 * 12-byte header, reads the rest of the packet by the header's package length, and builds a typed
 * message from header plus body. Both methods hold the caller's Lock for the whole operation, so
 * callers sharing one lock never interleave partial packets or sequence numbers. The
 * SequenceIDCount is the only state, and the second constructor lets several channels share it.
 */
package com.talletia.jos.sms.protocol.smgp;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.smgp.message.CommandID;
import com.talletia.jos.sms.protocol.smgp.message.MessageHeader;
import com.talletia.jos.sms.protocol.smgp.message.SMGPActiveMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPActiveRespMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPExitMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPExitRespMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPLoginRespMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPSubmitRespMessage;
import com.talletia.jos.sms.protocol.util.SequenceIDCount;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.locks.Lock;

public class SMGPChannel
{
	static JOSLogger logger = JOSLogger.getLogger(SMGPChannel.class);
	/**
	 * 协议头信息长度
	 */
	private static final int HEADER_LEN = 12;
	/**
	 * 当前会话当前正在使用的序列号值
	 */
	private SequenceIDCount sequenceCount;
	
	/**
	 * 构造函数
	 */
	public SMGPChannel()
	{
		// A channel built this way owns its own counter; use the other constructor to share
		// numbering across channels.
		sequenceCount = new SequenceIDCount();
	}
	
	/**
	 * 构造函数
	 * @param sIDCount
	 * 序列编号类
	 */
	public SMGPChannel(SequenceIDCount sIDCount)
	{
		// A null counter falls back to a fresh one, so sequenceCount is never null after
		// construction.
		if(sIDCount==null)
			sequenceCount = new SequenceIDCount();
		else
			sequenceCount = sIDCount;
	}

	/**
	 * 写报文
	 * @param writer
	 * 写报文的字节流
	 * @param lock
	 * 锁对象
	 * @param msg
	 * 即将写入的报文
	 * @throws IOException
	 * 写报文出错
	 */
	public void directWrite(OutputStream writer,Lock lock,SMGPMessage msg) throws IOException
	{
		// A null writer is an error, but a null message returns quietly without taking the lock.
		if(writer==null) throw new IOException("SMGPChannel write method, OutputStream was null ... ");
		if(msg==null) return;			
		try
		{
			lock.lock();
			// A message whose sequence id is already set keeps it, and the counter is left
			// untouched.
			if(msg.isSetSequenceId())
			{
				byte[] byteMsg = msg.getBuf();
				writer.write(byteMsg);
				writer.flush();
			}
			else
			{
				// Reads the current number and stamps it before getBuf serialises the message. The
				// counter advances only after the flush succeeds, so if write or flush throws, the
				// next message gets the same number. Holding the lock makes read, stamp, write and
				// increment one step for all callers sharing that lock.
				int key = sequenceCount.getSeqNo();
				msg.setSequenceId(key);	
				byte[] byteMsg = msg.getBuf();
				writer.write(byteMsg);
				writer.flush();
				sequenceCount.increaseSeqNo();
			}
		}
		catch(IOException e)
		{
			throw e;
		}
		finally
		{
			lock.unlock();
		}
	}

	/**
	 * 读取InputStream
	 * @param reader
	 * IputStream
	 * @param lock
	 * 锁对象
	 * @return
	 * SMGPMessage
	 * @throws IOException
	 * 读报文失败
	 */
	public SMGPMessage read(InputStream reader,Lock lock) throws IOException
	{
		// Stays null for the drained command types below, so callers must expect a null result.
		SMGPMessage response = null;
		if(reader == null) throw new IOException("SMGPChannel read method, InputStream was null ... ");
		try
		{
			lock.lock();
			// Blocks until a full header arrives. readHeader has already rejected package lengths
			// below 12, so every body length computed below is zero or more.
			MessageHeader header	= readHeader(reader);
			int command		= header.getRequestId();
			byte[] body;
			byte[] total;
			switch(command)
			{  
				/*read login response*/
				case CommandID.SMGP_LOGIN_RESP:
					// Body length is the package length minus the header: a 21-byte login response
					// gives a 9-byte body, and mergeMsg rebuilds the full 21-byte packet for the
					// message constructor.
					body = readResp(reader,header.getPackageLength()-HEADER_LEN);
					total = mergeMsg(header,body);
					response = new SMGPLoginRespMessage(total);
					break;
					
				/*read submit response*/
				case CommandID.SMGP_SUBMIT_RESP:
					body = readResp(reader,header.getPackageLength()-HEADER_LEN);
					total = mergeMsg(header,body);
					response = new SMGPSubmitRespMessage(total);
					break;
					
				/*read active test*/
				case CommandID.SMGP_ACTIVE:
					body = readResp(reader,header.getPackageLength()-HEADER_LEN);
					total = mergeMsg(header,body);
					response = new SMGPActiveMessage(total);
					break;
					
				/*read active test response*/
				case CommandID.SMGP_ACTIVE_RESP:
					body = readResp(reader,header.getPackageLength()-HEADER_LEN);
					total = mergeMsg(header,body);
					response = new SMGPActiveRespMessage(total);
					break;
					
				/*read exit*/
				case CommandID.SMGP_EXIT:
					body = readResp(reader,header.getPackageLength()-HEADER_LEN);
					total = mergeMsg(header,body);
					response = new SMGPExitMessage(total);
					break;
					
				/*read exit response*/
				case CommandID.SMGP_EXIT_RESP:
					body = readResp(reader,header.getPackageLength()-HEADER_LEN);
					total = mergeMsg(header,body);
					response = new SMGPExitRespMessage(total);
					break;
				/*These commands are read and skipped, only an error log is written.*/
				case CommandID.SMGP_QUERY_RESP:
					// The body is still read so the stream stays aligned on the next packet
					// header, even though nothing is returned.
					body = readResp(reader,header.getPackageLength()-HEADER_LEN);
					logger.error("SMGPChannel read unoperate Command : "+command);
					break;
				case CommandID.SMGP_DELIVER:
					body = readResp(reader,header.getPackageLength()-HEADER_LEN);
					logger.error("SMGPChannel read unoperate Command : "+command);
					break;
				default:
					// Any other id leaves the packet's extent unread, so the read fails instead of
					// guessing how many bytes to skip.
					throw new IOException("SMGP_SP get unkonwn command id, connection will rebuild ...");
			}
		}
		finally
		{
			lock.unlock();
		}
		return   response;
	}
	
	/**
	 * 读取协议头信息
	 * @param input
	 * InputStream
	 * @return
	 * MessageHeader
	 * @throws IOException
	 * 读失败
	 */
	private MessageHeader readHeader(InputStream input) throws IOException
	{
		byte[] res = new byte[HEADER_LEN];
		int len = 0;
		int tem_len = 0;
		do{
			// One read may return fewer bytes than asked, so the loop keeps filling from offset
			// len until 12 bytes are in hand or the stream ends.
			tem_len = input.read(res,len,HEADER_LEN - len);
			if(tem_len == -1) break;
			len = len + tem_len;
		}while(len < HEADER_LEN );
		
		if(len<HEADER_LEN)
		{
			throw new IOException("ZXJOS-I read SMGP header error...");
		}
		
		MessageHeader header = new MessageHeader(res);
		if(header.getPackageLength() < HEADER_LEN)
		{
			throw new IOException("ZXJOS-I read SMGP header error, package length : " + header.getPackageLength());
		}
		return header;
	}
	
	/**
	 * 回应的报文
	 * @param in
	 * 读取报文的InputStream
	 * @param resLen
	 * 报文长度
	 * @return
	 * 存有具体信息的字节数组
	 * @throws IOException
	 */
	private byte[] readResp(InputStream in, int resLen) throws IOException
	{
		if(resLen < 0)
		{
			throw new IOException("ZXJOS-I read SMGP body error, length : " + resLen);
		}
		// The buffer starts at no more than 8192 bytes and doubles only as data arrives, capped at
		// resLen; for resLen 20000 it goes 8192, 16384, then 20000. A read never passes the
		// buffer's end and growth stops at resLen, so the loop ends with len and the array length
		// both equal to resLen. A resLen of 0 returns an empty array without reading.
		byte[] res = new byte[Math.min(resLen, 8192)];
		int len = 0;
		int tem_len = 0;
		while(len<resLen)
		{
			if(len == res.length)
			{
				res = Arrays.copyOf(res, (int)Math.min((long)resLen, (long)res.length * 2));
			}
			tem_len = in.read(res,len,res.length-len);
			if(tem_len == -1)
			{
				throw new IOException("ZXJOS-I read SMGP body error...");
			}
			len = len + tem_len;
		}
		return res;
	}
	
	/**
	 * 合并协议头和协议信息
	 * @param header
	 * @param body
	 * 具体信息
	 * @return
	 * 字节数组
	 */
	private static byte[] mergeMsg(MessageHeader header, byte[] body)
	{
		// The length is 12 plus body.length because read sizes the body from this same package
		// length.
		byte[] total = new byte[header.getPackageLength()];
		System.arraycopy(header.getBuf(),0,total,0,HEADER_LEN);
		System.arraycopy(body,0,total,HEADER_LEN,body.length);
		return total;
	}
}
