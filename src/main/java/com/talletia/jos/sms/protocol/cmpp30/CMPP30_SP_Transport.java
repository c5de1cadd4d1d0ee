/*
 * Owns one TCP socket to the gateway and its two streams, and sends and reads CMPP messages
 * through a CMPPChannel that handles the encoding. connect opens the socket only when one is not
 * already open. Each send passes the write lock to the channel and each receive passes the read
 * lock. Any IOException closes the socket and is rethrown, so the next connect builds a fresh one.
 * sendCMPPMessage also counts attempts per message and refuses a message once message_RetryTimes
 * is reached.
 */
package com.talletia.jos.sms.protocol.cmpp30;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30ActiveMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30ConnectMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30SubmitMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30TerminateMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPPMessage;
import com.talletia.jos.sms.protocol.util.SequenceIDCount;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class CMPP30_SP_Transport {

	static JOSLogger logger=JOSLogger.getLogger(CMPP30_SP_Transport.class);
	
	/**
	 * Port used by the one-argument constructor.
	 */
	public static final int SP2ISMG_PORT= 7890;
	
	private Socket socket;
	private InputStream reader;
	private OutputStream writer;
	
	private String ip;
	private int port;
	
    /**
     * Handed to the channel on every read and every write, so the channel can keep concurrent
     * readers and writers apart.
     */
    ReentrantLock R_Lock = new ReentrantLock();
    Condition R_condition = R_Lock.newCondition(); 
    
    ReentrantLock W_Lock = new ReentrantLock();
    Condition W_condition = W_Lock.newCondition();
    
    /**
     * Set to the current time after each successful receiveResponse.
     */
    long lastReceiveTime;
	
	private int message_RetryTimes = 3; // default try 3 times;
	private CMPPChannel cmppChannel;
	private SequenceIDCount sequenceCount;

	public CMPP30_SP_Transport(String ip) {
		this(ip, SP2ISMG_PORT);
	}

	public CMPP30_SP_Transport(String ip, int port) {
		this(ip, port, (CMPPChannel)null);
	}
	
	public CMPP30_SP_Transport(String ip, int port, CMPPChannel channel) {
		this(ip, port, channel, null);
	}
	
	public CMPP30_SP_Transport(String ip, int port, SequenceIDCount sequenceCount) {
		this(ip, port, null, sequenceCount);
	}
	
	/**
	 * With no channel given, a CMPP30Channel is built over the given SequenceIDCount or a new one.
	 * With a channel given, sequenceCount is left null.
	 */
	public CMPP30_SP_Transport(String ip, int port, CMPPChannel channel,  SequenceIDCount sequenceCount) {
		this.ip = ip;
		this.port = port;
		
		if (channel == null) {
			if (sequenceCount == null) {
				this.sequenceCount = new SequenceIDCount();
			}else{
				this.sequenceCount = sequenceCount;
			}	
			cmppChannel = new CMPP30Channel(this.sequenceCount);
		} else {
			cmppChannel = channel;
		}
	}

	/**
	 * Synchronized so concurrent callers open at most one socket. close first releases any partly
	 * set fields, since isConnected needs the socket and both streams.
	 */
	public synchronized boolean connect() throws IOException {
		if (!isConnected()) {
			close();
			return buildConnect();
		} else {
			return true;
		}
	}
	
	private boolean buildConnect() throws IOException{
		try {
			socket = new Socket(ip,port);
			this.reader = socket.getInputStream();
			this.writer = socket.getOutputStream();
			
			return true;
		} catch (IOException e) {
			reset(socket, reader, writer);
            // After a failed connect, waits 3 seconds before rethrowing, so back-to-back connect
            // calls are spaced out after a failure.
            try{ Thread.sleep(3000); } catch(Exception e2){ }
			throw e;
		}
	}

	public boolean sendLogin(CMPP30ConnectMessage loginMsg)throws IOException{
		if(loginMsg == null){
			return false;
		}
		try {			
			cmppChannel.directWrite(writer, W_Lock, loginMsg);
			loginMsg.setSetSequenceId(false);
		} catch (IOException e) {
			this.close();
			throw e;
		}
		
		return true;
	}
	
	
	public boolean sendSubmit(CMPP30SubmitMessage submitMsg) throws IOException {
		if(submitMsg == null){
			throw new IOException("Send submit message was null ...");
		}
		try {			
			cmppChannel.directWrite(writer,W_Lock, submitMsg);
		} catch (IOException e) {
			this.close();
			throw e;
		}
		return true;

	}
	
	public boolean sendActive(CMPP30ActiveMessage activeMsg) throws IOException {		

		try {
			cmppChannel.directWrite(writer, W_Lock,activeMsg);
		} catch (IOException e) {
			this.close();
			throw e;
		}
		return true;
	}

	public boolean sendTerminate(CMPP30TerminateMessage terminateMsg) throws IOException {
		try {
			cmppChannel.directWrite(writer,W_Lock,terminateMsg);
		} catch (IOException e) {	
			this.close();
			throw e;
		}
		return true;
	}
	
	public boolean sendCMPPMessage(CMPPMessage msg) throws IOException {
		if(msg == null){
			throw new IOException("Send CMPPMessage was null ...");
		}
		// Returns false without writing once getSendTimes reaches message_RetryTimes; with the
		// default 3, a message whose count is already 3 is refused.
		if ((msg.getSendTimes()) >= (this.message_RetryTimes)) {
			return false;
		}
		try {
			cmppChannel.directWrite(writer, W_Lock,msg);

		} catch (IOException e) {
			this.close();
			throw e;
		}
		
		// Send time and count are updated only after a successful write.
		msg.setLastSendTime(System.currentTimeMillis());
		msg.increaseSendTimes();
		logger.debug(msg + ", send Times=[" + msg.getSendTimes() + "].");
		return true;
	}
	
	public CMPPMessage receiveResponse()throws IOException {
		CMPPMessage resp=null;			
		try {
			resp = cmppChannel.read(reader, R_Lock);
			this.lastReceiveTime=System.currentTimeMillis();
			
		} catch (IOException e) {
			this.close();			
			throw e;
		}
		
		return resp;
	}

	public boolean isConnected() {
		// Checks only that the fields are set, not whether the peer is still reachable; a broken
		// link shows up at the next failed read or write, which nulls them.
		if (socket != null && writer != null && reader != null) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * The fields are nulled even if closing a stream failed, so isConnected turns false and
	 * connect rebuilds the socket.
	 */
	public void close() {
		reset(socket, reader, writer);
		socket = null;
		writer = null;
		reader = null;
	}	
	
	private void reset(Socket socket, InputStream in, OutputStream out) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				logger.warn("CMPP30 transport reset imputstream : ", e);
			}
		}

		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				logger.warn("CMPP30 transport reset outputstream : ", e);
			}
		}
		// A socket that never connected is not closed here.
		if (socket != null && socket.isConnected()) {
			try {
				socket.close();
			} catch (IOException e) {
				logger.warn("CMPP30 transport reset socket : ", e);
			}
		}
	}

	public int getMessage_RetryTimes() {
		return message_RetryTimes;
	}

	public void setMessage_RetryTimes(int message_RetryTimes) {
		this.message_RetryTimes = message_RetryTimes;
	}
}
