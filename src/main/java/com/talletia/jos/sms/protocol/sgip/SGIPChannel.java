/*
 * Sends and receives whole SGIP frames over streams that the caller supplies. write gives each
 * message without a sequence id the next number from a counter that may be shared with other
 * objects. read takes a 20-byte header and picks a path by command id. BIND_RESP, UNBIND_RESP and
 * SUBMIT_RESP have their fixed lengths checked, get their bodies read, and are rebuilt as response
 * objects. Other known commands are read past and logged, and read returns null for them; an
 * unknown id throws. Both methods hold the caller's lock for the whole frame, so callers that
 * share that lock never interleave frames.
 */
package com.talletia.jos.sms.protocol.sgip;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.sgip.message.CommandID;
import com.talletia.jos.sms.protocol.sgip.message.SGIPBindRespMessage;
import com.talletia.jos.sms.protocol.sgip.message.SGIPHeader;
import com.talletia.jos.sms.protocol.sgip.message.SGIPMessage;
import com.talletia.jos.sms.protocol.sgip.message.SGIPRespMessage;
import com.talletia.jos.sms.protocol.sgip.message.SGIPSubmitRespMessage;
import com.talletia.jos.sms.protocol.sgip.message.SGIPUnbindRespMessage;
import com.talletia.jos.sms.protocol.util.SequenceIDCount;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.Lock;

/**
 * @description SGIPChannel用于接收和发送消息同步整个报文，并在此classfile中解析BIND/UNBIND/SUBMIT的SGIP响应报文
 */
public class SGIPChannel {
	static JOSLogger logger = JOSLogger.getLogger(SGIPChannel.class);
	/**
	 * Every body length is the header's message length minus this value.
	 */
	private static final int HEADER_LEN = 20;

	/**
	 * write reads the counter and advances it only after the bytes are flushed.
	 */
	private SequenceIDCount sequenceCount;
	
	public SGIPChannel() {
		sequenceCount = new SequenceIDCount();
	}
	
	public SGIPChannel(SequenceIDCount sequenceCount) {
		
		// A null counter falls back to a fresh one, which then belongs to this channel alone.
		if (sequenceCount == null) {
			this.sequenceCount = new SequenceIDCount();
		}else {
			
			this.sequenceCount = sequenceCount;
		}
	}

	public void write(final OutputStream writer,final Lock lock,
			final SGIPMessage msg) throws IOException {

		if (writer == null) {
			throw new IOException("SGIPChannel write method, OutputStream was null ... ");
		}

		// A null message is ignored without error, but a null stream always throws.
		if (msg == null) {
			return;
		}
		
		try {
			
			// Holding the lock from getSeqNo through increaseSeqNo stops two writers that share it
			// from taking the same sequence number.
			lock.lock();
			
			// A message whose id is already set goes out as is, and the counter is left untouched.
			if(msg.isSetSequenceId()){//存在seqid，直接发送，否则进行seqid自增并发送
				byte[] byteMsg = msg.getBuf();
				writer.write(byteMsg);
				writer.flush();
			} else {
				int key = sequenceCount.getSeqNo();
				msg.setSequenceId(key);
				byte[] byteMsg = msg.getBuf();
				writer.write(byteMsg);
				writer.flush();
				// If write or flush throws, this line is skipped, so the next message reuses the
				// same number.
				sequenceCount.increaseSeqNo();
			}
		} catch (IOException e) {
			throw e;
		} finally{
			lock.unlock();
		}
	}
	
	/**
	 * 读取SGIPHeader，SGIP_SP用Seqno作为key,使来自ISMG/SPGATE异步收包线程可以找到自己的数据
	 * @param reader
	 * @return
	 * @throws IOException
	 */

	public SGIPRespMessage read(final InputStream reader,final Lock lock) throws IOException {

		// This stays null for the skipped commands, and the caller receives null for them.
		SGIPRespMessage response = null;
		
		if(reader == null){
			throw new IOException(
					"SGIPChannel read method, InputStream was null ... ");
		}
		
		try {
			
			lock.lock();

			SGIPHeader header = readHeader(reader);
			
			int command = header.getCommandId();
			byte[] body;
			byte[] total;
			
			switch (command) {
				case CommandID.SGIP_BIND_RESP:{
					
					//消息体长度固定
					if(header.getMessageLength() != SGIPBindRespMessage.BIND_RESP_LENGTH){
						throw new IOException(
								"SGIP read BIND_RESP header messaget length=["+header.getMessageLength()+"] Invalid...");
					}
					//消息体
					body = readResp(reader,header.getMessageLength()-HEADER_LEN);
					total = mergeMsg(header,body);
					//返回包
					response = new SGIPBindRespMessage(total);
				}
				break;
				case CommandID.SGIP_UNBIND_RESP:{
					//消息体长度固定
					if(header.getMessageLength() != 20){
						throw new IOException(
								"SGIP read UNBIND_RESP header messaget length=["+header.getMessageLength()+"] Invalid...");
					}
					//消息体
					body = readResp(reader,header.getMessageLength()-HEADER_LEN);
					total = mergeMsg(header,body);
					//返回包
					response = new SGIPUnbindRespMessage(total);
				}
				break;
				case CommandID.SGIP_SUBMIT_RESP:{
					
					//消息体长度固定
					if(header.getMessageLength() != 29){
						throw new IOException(
								"SGIP read SUBMIT_RESP header messaget length=["+header.getMessageLength()+"] Invalid...");
					}
					//消息体
					body = readResp(reader,header.getMessageLength()-HEADER_LEN);
					total = mergeMsg(header,body);
					//返回包
					response = new SGIPSubmitRespMessage(total);
				}
				break;
				//以下命令只读取消息体并记录，不做处理
				case CommandID.SGIP_TRACE_RESP:
				{
					// The body is consumed so that the next read starts on a header boundary.
					skipBody(reader,header.getMessageLength());
					logger.error("SGIPChannel read unoperate Command : "+command);
				}
				break;
				case CommandID.SGIP_BIND:
				{
					skipBody(reader,header.getMessageLength());
					logger.error("SGIPChannel read unoperate Command : "+command);
				}
				break;
				case CommandID.SGIP_UNBIND:
				{
					skipBody(reader,header.getMessageLength());
					logger.error("SGIPChannel read unoperate Command : "+command);
				}
				break;
				case CommandID.SGIP_DELIVER:
				{
					skipBody(reader,header.getMessageLength());
					logger.error("SGIPChannel read unoperate Command : "+command);
				}
				break;
				case CommandID.SGIP_REPORT:
				{
					skipBody(reader,header.getMessageLength());
					logger.error("SGIPChannel read unoperate Command : "+command);
				}
				break;
				case CommandID.SGIP_USERRPT:
				{
					skipBody(reader,header.getMessageLength());
					logger.error("SGIPChannel read unoperate Command : "+command);
				}
				break;
				default:
				{
					// The body of an unknown command is not consumed, so the stream position no
					// longer matches a frame boundary.
					throw new IOException("SGIP_SP get unkonwn command id, connection will rebuild ...");
				}
			}		
		} finally{
			lock.unlock();
		}
		
		return response;
	}	
	
	/**
	 * 读取SGIPHeader，SGIP_SP用SeqNo作为Key
	 * @param input
	 * @return
	 * @throws IOException
	 */
	private SGIPHeader readHeader(InputStream input) throws IOException {
		byte[] res = new byte[HEADER_LEN];
		int len = 0;
		int tem_len = 0;
		do {
			
			// A single read may return fewer bytes, so the loop keeps reading until all 20 arrive
			// or the stream ends.
			tem_len = input.read(res, len, HEADER_LEN - len);
			
			if (tem_len == -1)
				break;
			len += tem_len;
		} while (len < HEADER_LEN);
		// If the stream ends partway through the header, this throws instead of returning a
		// partial header.
		if (len < HEADER_LEN) {
			throw new IOException("ZXJOS-I read SGIP header error...");
		}
		SGIPHeader header = new SGIPHeader(res);
		return header;
	}
	
	/**
	 * 只获取body，并不刻意区分BIND_RESP/UNBIND_RESP
	 * @param in
	 * @param resLen
	 * @return
	 * @throws IOException
	 */
	private byte[] readResp(InputStream in, int resLen) throws IOException {
		byte[] res = new byte[resLen];
		int len = 0;
		int tem_len = 0;
		// A -1 from the first read counts as 0 bytes; the loop then sees -1 again and stops, and
		// the short length throws.
		len = in.read(res);
		if (len == -1)
			len = 0;
		while (len < resLen) {
			tem_len = in.read(res, len, resLen - len);
			
			if (tem_len == -1)
				break;
			len += tem_len;
		}
		if (len < resLen) {
			throw new IOException("ZXJOS-I read SGIP body error...");
		}
		return res;
	}

	/**
	 * 读取并丢弃不处理命令的消息体
	 * @param in
	 * @param messageLength
	 * @throws IOException
	 */
	private void skipBody(InputStream in, int messageLength) throws IOException {
		// A length below 20 is rejected. For example, 28 leaves 8 bytes to skip and an 8-byte
		// buffer.
		if (messageLength < HEADER_LEN) {
			throw new IOException(
					"SGIP read header messaget length=["+messageLength+"] Invalid...");
		}
		int remaining = messageLength - HEADER_LEN;
		// The buffer is capped at 1024 bytes. For example, 3000 leaves 2980 bytes, read in chunks
		// of at most 1024.
		byte[] buf = new byte[Math.min(remaining, 1024)];
		while (remaining > 0) {
			int tem_len = in.read(buf, 0, Math.min(buf.length, remaining));
			// If the stream ends early, skipping just stops without an error.
			if (tem_len == -1)
				break;
			remaining -= tem_len;
		}
	}

	/**
	 * 用于合并header和body,并返回完整响应消息的字节
	 * @param header
	 * @param body
	 * @return
	 */
	private static byte[] mergeMsg(SGIPHeader header, byte[] body) {
		
		// The body was read as messageLength - 20 bytes, so the header plus the body fill this
		// array exactly.
		byte[] total = new byte[header.getMessageLength()];

		System.arraycopy(header.getBuf(), 0, total, 0, HEADER_LEN);
		System.arraycopy(body, 0, total, HEADER_LEN, body.length);
		
		return total;
	}	
}
