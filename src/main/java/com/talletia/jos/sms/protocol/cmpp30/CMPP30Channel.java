/*
 * Encodes and decodes CMPP 3.0 frames on a connection's streams under a lock the caller supplies.
 * directWrite stamps a sequence id from the shared counter when the message has none, then writes
 * and flushes it. read first reads the fixed 12-byte header, then exactly the body length the
 * header states, and builds a typed message from header plus body. Commands with no typed message
 * are still consumed, and read returns null for them; an unknown command raises an IOException.
 */
package com.talletia.jos.sms.protocol.cmpp30;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30ActiveMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30ActiveRespMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30ConnectRespMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30SubmitRespMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30TerminateMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30TerminateRespMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPPMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CommandID;
import com.talletia.jos.sms.protocol.cmpp30.message.MessageHeader;
import com.talletia.jos.sms.protocol.util.SequenceIDCount;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.Lock;

/**
 * MessageChannel
 */
public class CMPP30Channel implements CMPPChannel {

	static JOSLogger logger = JOSLogger.getLogger(CMPP30Channel.class);
	private static final int HEADER_LEN = 12;
	/**
	 * Shared with the CMPP30 instance that builds this channel, so ids come from a single counter
	 * per connection.
	 */
	private SequenceIDCount sequenceCount;
	
	/**
	 * Constructor
	 */
	public CMPP30Channel() {
		sequenceCount = new SequenceIDCount();
	}

	/**
	 * Constructor
	 * 
	 * @param sequenceCount SequenceId 
	 */
	public CMPP30Channel(SequenceIDCount sequenceCount) {
		// A null counter is replaced by a fresh one instead of failing later on write.
		if (sequenceCount == null) {
			this.sequenceCount = new SequenceIDCount();
		} else {
			this.sequenceCount = sequenceCount;
		}
	}
	
	/**
	 * Write a message to OutputStream, after writing the message is released
	 * lock
	 * 
	 * @param lock Lock
	 * @param msg CMPP3.0Message 
	 * 
	 * @exception IOException
	 */
	public void directWrite(OutputStream out, Lock lock, CMPPMessage msg)
			throws IOException {
		 if (out == null) {
		 	throw new IOException("CMPP30Channel write method, OutputStream was null ... ");
		 }
		 // A null message writes nothing and uses no sequence id.
		 if (msg == null) {
			 return;
		 }
		 try {
			 // Holding the lock across stamping and writing keeps two writers from taking the same
			 // id or interleaving their bytes on the stream.
			 lock.lock();
			 // A message that already carries an id is written unchanged and leaves the counter as
			 // it is.
			 if (msg.isSetSequenceId()) {
				 byte[] byteMsg = msg.getBuf();
				 out.write(byteMsg);
				 out.flush();
			 } else {

				 // The id is set before getBuf so the encoded bytes carry it; the counter advances
				 // only after write and flush succeed, so a failed write leaves the same id for
				 // the next message.
				 int key = sequenceCount.getSeqNo();
				 msg.setSequenceId(key); 
				 byte[] byteMsg = msg.getBuf();
				 out.write(byteMsg);
				 out.flush();
				 sequenceCount.increaseSeqNo();
			 }
		 } catch (IOException e) {
			 throw e;
		 } finally {
			 lock.unlock();
		 }
	}

	/**
	 * Read the message from InputStream
	 * @param lock lock
	 * @return CMPPMessage CMPP3.0 Message
	 * 
	 * @exception IOException
	 */
	public CMPPMessage read(InputStream in, Lock lock)
			throws IOException {
		CMPPMessage response = null;
		if (in == null) {
			throw new IOException(
					"CMPP30Channel read method, InputStream was null ... ");
		}
		try {
			// One reader at a time, so a header and its body are never split between threads.
			lock.lock();
			
			// Read the head message
			MessageHeader header = readHeader(in);

			byte[] body = null;
			byte[] total = null;
			int command = header.getCommandId();

			switch (command) {
			case CommandID.CMPP_SUBMIT_RESP: // SUBMIT_RESP
				// The header's total length includes its own 12 bytes; for example, a total of 21
				// gives a 9-byte body.
				body = readResp(in, header.getTotalLength() - HEADER_LEN);
				total = mergeMsg(header, body);
				response = new CMPP30SubmitRespMessage(total);
				break;
				
			case CommandID.CMPP_CONNECT_RESP: // LOGIN_RESP
				body = readResp(in, header.getTotalLength() - HEADER_LEN);
				total = mergeMsg(header, body);
				response = new CMPP30ConnectRespMessage(total);
				break;
			case CommandID.CMPP_ACTIVE_TEST: // HeartBeat
				body = readResp(in, header.getTotalLength() - HEADER_LEN);
				total = mergeMsg(header, body);
				response = new CMPP30ActiveMessage(total);
				break;
			case CommandID.CMPP_ACTIVE_TEST_RESP: // HeartBeat_RESP
				body = readResp(in, header.getTotalLength() - HEADER_LEN);
				total = mergeMsg(header, body);
				response = new CMPP30ActiveRespMessage(total);
				break;
			case CommandID.CMPP_QUERY_RESP:
				// The body is still read so the next read starts on a header, even though no
				// message is built here.
				body = readResp(in, header.getTotalLength() - HEADER_LEN);
				logger
						.error("CMPP30Channel read unoperate Command : "
								+ command);
				break;
			case CommandID.CMPP_DELIVER: // DELIVER
				body = readResp(in, header.getTotalLength() - HEADER_LEN);
				logger
						.error("CMPP30Channel read unoperate Command : "
								+ command);
				break;
			case CommandID.CMPP_CANCEL_RESP:
				body = readResp(in, header.getTotalLength() - HEADER_LEN);
				logger
						.error("CMPP30Channel read unoperate Command : "
								+ command);
				break;
			case CommandID.CMPP_TERMINATE: // TERMINATE
				body = readResp(in, header.getTotalLength() - HEADER_LEN);
				total = mergeMsg(header, body);
				response = new CMPP30TerminateMessage(total);
				break;
			case CommandID.CMPP_TERMINATE_RESP: // TERMINATE_RESP
				body = readResp(in, header.getTotalLength() - HEADER_LEN);
				total = mergeMsg(header, body);
				response = new CMPP30TerminateRespMessage(total);
				break;
			default:
				// Without a known command the rest of the frame cannot be parsed, so the caller
				// gets an IOException instead of a message.
				throw new IOException(
						"CMPP30_SP get unkonwn command id, connection will rebuild ...");
			}
		} finally {
			lock.unlock();
		}
		  
		return response;
	}

	
	/**
	 * Read message header
	 * @param input InputStream
	 * @return MessageHeader Header message
	 * 
	 * @exception IOException, when the header message reading failed
	 */
	private MessageHeader readHeader(InputStream input) throws IOException {
		byte[] res = new byte[HEADER_LEN];
		int len = 0;
		int tem_len = 0;
		// A single read may return fewer bytes than asked, so the loop keeps filling from offset
		// len until 12 bytes arrive or the stream ends; ending short is an IOException.
		while (true) {
			tem_len = input.read(res, len, HEADER_LEN - len);
			if (tem_len == -1) {
				break;
			}
			len += tem_len;
			if (len >= HEADER_LEN) {
				break;
			}
		}
		if (len < HEADER_LEN) {
			throw new IOException("ZXJOS-I read CMPPP header error...");
		}
		MessageHeader header = new MessageHeader(res);
		return header;
	}

	/**
	 * Read message body
	 * @param in InputStream 
	 * @param resLen Body length
	 * @return byte[] Message body
	 * 
	 * @exception IOException
	 */
	private byte[] readResp(InputStream in, int resLen) throws IOException {
		// A total length below 12 gives a negative body length, rejected here; exactly 12 gives an
		// empty body.
		if (resLen < 0) {
			throw new IOException("ZXJOS-I read CMPP header total length error...");
		}
		// Reads in chunks of at most 4096 bytes, so a large stated length is not allocated up
		// front; for example, 10000 bytes need at least three reads of 4096, 4096 and 1808.
		int chunk = Math.min(resLen, 4096);
		ByteArrayOutputStream res = new ByteArrayOutputStream(chunk);
		byte[] buf = new byte[chunk];
		int len = 0;
		int tem_len = 0;
		while (len < resLen) {
			tem_len = in.read(buf, 0, Math.min(buf.length, resLen - len));
			if (tem_len == -1) {
				throw new IOException("ZXJOS-I read CMPP body error...");
			}
			res.write(buf, 0, tem_len);
			len += tem_len;
		}
		return res.toByteArray();
	}

	/**
	 * Message merged
	 * @param header Message header
	 * @param body Message body
	 * @return byte[] 
	 */
	private static byte[] mergeMsg(MessageHeader header, byte[] body) {
		// Sized from the header's total length, which equals 12 plus body.length, because readResp
		// returned exactly that many bytes.
		byte[] total = new byte[header.getTotalLength()];
		System.arraycopy(header.getBuf(), 0, total, 0, HEADER_LEN);
		System.arraycopy(body, 0, total, HEADER_LEN, body.length);
		return total;
	}


	private static void print(Object value) {
		System.out.println(value);
	}
	
}
