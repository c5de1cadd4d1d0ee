/*
 * Keeps one TCP connection to an SMGP gateway and moves messages over it. connect opens the socket
 * and its two streams, the send methods pass a message to SMGPChannel.directWrite under W_Lock,
 * and receiveResponse reads the next message through SMGPChannel.read under R_Lock. With separate
 * locks, a reader thread and a writer thread do not block each other. Any IOException during a
 * send or receive closes the socket and streams before it is rethrown, so isConnected turns false
 * and the next connect builds a fresh socket.
 */
package com.talletia.jos.sms.protocol.smgp;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.smgp.message.SMGPActiveMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPExitMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPLoginMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPSubmitMessage;
import com.talletia.jos.sms.protocol.util.SequenceIDCount;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.locks.ReentrantLock;

public class SMGP_SP_Transport
{
	static JOSLogger logger = JOSLogger.getLogger(SMGP_SP_Transport.class);
	public static final int SP2ISMG_PORT = 8890;
	private Socket socket;
	private InputStream reader;
	private OutputStream writer;
	private String ip;
	private int port;
	/**
	 * Guards reads only; W_Lock below guards writes, so a blocking read never holds up an outgoing
	 * write.
	 */
	ReentrantLock R_Lock = new ReentrantLock();
	ReentrantLock W_Lock = new ReentrantLock();
	/**
	 * Set only after a successful read and 0 until the first one; SendThread treats a long gap
	 * since this time as a dead link.
	 */
	long lastReceiveTime;
	/**
	 * Cap used by sendSMGPMessage: a message whose send counter has reached it is refused without
	 * being written.
	 */
	private int message_RetryTimes = 3;

	private SMGPChannel smgpChannel;
	private SequenceIDCount sequenceCount;

	public SMGP_SP_Transport(String ip)
	{
		this(ip, SP2ISMG_PORT);
	}

	public SMGP_SP_Transport(String ip, int port)
	{
		this(ip, port, null, null);
	}
	
	public SMGP_SP_Transport(String ip, int port, SMGPChannel channel)
	{
		this(ip, port, channel, null);
	}
	
	public SMGP_SP_Transport(String ip, int port, SequenceIDCount sequenceCount)
	{
		this(ip, port, null, sequenceCount);
	}

	/**
	 * A supplied channel is used as is and the sequenceCount argument is then ignored, leaving
	 * this.sequenceCount null; without a channel, one is built around the given counter or a new
	 * one.
	 */
	public SMGP_SP_Transport(String ip, int port, SMGPChannel channel, SequenceIDCount sequenceCount)
	{
		this.ip = ip;
		this.port = port;
		if(channel == null)
		{
			if(sequenceCount == null)
			{
				this.sequenceCount = new SequenceIDCount();
			} else
			{
				this.sequenceCount = sequenceCount;
			}
			this.smgpChannel = new SMGPChannel(this.sequenceCount);
		}else
		{
			this.smgpChannel = channel;
		}
	}
	/**
	 * 与SMGP Server连接
	 * 
	 * @return 连接成功返回true，否则直接抛出IOExcpetion
	 * @throws IOException
	 */
	public synchronized boolean connect() throws IOException
	{
		// Rebuilds only when a handle is null; close first releases any leftover stream or socket
		// before new ones are opened.
		if(!isConnected())
		{
			close();
			return buildConnect();
		}
		return true;
	}
	private boolean buildConnect() throws IOException
	{
		try
		{
			logger.info("SMGP transport will build connect to ip=[" + ip + "], port=[" + port + "] ...");
			socket = new Socket(ip, port);
			reader = socket.getInputStream();
			writer = socket.getOutputStream();
			return true;
		} catch (IOException e)
		{
			reset(socket, reader, writer);
			// The 3 second pause delays the rethrow, so a caller that loops on connect retries at
			// most about every 3 seconds.
			try
			{
				// 构建Socket失败时，休息3秒
				Thread.sleep(3000);
			} catch (Exception e1)
			{
			}
			throw e;
		}
	}
	/**
	 * 向SMGP发送Login消息
	 * 
	 * @param loginMsg
	 *            SMGP Login消息
	 * @return 发送成功返回true
	 * @throws IOException
	 */
	public boolean sendLogin(SMGPLoginMessage loginMsg) throws IOException
	{
		// Unlike the other send methods, a null login returns false instead of throwing.
		if (loginMsg == null)
			return false;

		try
		{
			smgpChannel.directWrite(writer, W_Lock, loginMsg);
			// 第一次登录信息需要将sequence_id回复为0，不适用系统序列sequence_id
			loginMsg.setSetSequenceId(false);
			return true;
		} catch (IOException e)
		{
			close();
			throw e;
		}
	}
	/**
	 * 向SMGP发送Submit消息
	 * 
	 * @param submitMsg
	 *            SMGP Submit消息
	 * @return 发送成功返回true
	 * @throws IOException
	 */
	public boolean sendSubmit(SMGPSubmitMessage submitMsg) throws IOException
	{
		if (submitMsg == null)
			throw new IOException("Send submit message was null ...");

		try
		{
			smgpChannel.directWrite(writer, W_Lock, submitMsg);
			return true;
		} catch (IOException e)
		{
			close();
			throw e;
		}
	}
	/**
	 * 向SMGP发送Active消息
	 * 
	 * @param activeMsg
	 *            SMGP Active消息
	 * @return 发送成功返回true
	 * @throws IOException
	 */
	public boolean sendActive(SMGPActiveMessage activeMsg) throws IOException
	{
		if (activeMsg == null)
			throw new IOException("Send active message was null ...");

		try
		{
			smgpChannel.directWrite(writer, W_Lock, activeMsg);
			return true;
		} catch (IOException e)
		{
			close();
			throw e;
		}
	}
	/**
	 * 向SMGP发送Exit消息
	 * 
	 * @param exitMsg
	 *            SMGP Exit消息
	 * @return 发送成功返回true
	 * @throws IOException
	 */
	public boolean sendExit(SMGPExitMessage exitMsg) throws IOException
	{
		if (exitMsg == null)
			throw new IOException("Send exit message was null ...");

		try
		{
			smgpChannel.directWrite(writer, W_Lock, exitMsg);
			return true;
		} catch (IOException e)
		{
			close();
			throw e;
		}
	}
	public boolean sendSMGPMessage(SMGPMessage msg) throws IOException
	{
		if (msg == null)
			throw new IOException("Send SMGPMessage was null ...");
		// With the default cap of 3, a message already sent 3 times returns false and is not
		// written again.
		if (msg.getSendTimes() >= message_RetryTimes)
		{
			// 发送次数达到重试上限，则直接返回发送失败
			return false;
		}
		try
		{
			smgpChannel.directWrite(writer, W_Lock, msg);
		} catch (IOException e)
		{
			close();
			throw e;
		}

		// The timestamp and counter change only after the write returned, so a failed write leaves
		// both unchanged; SendThread.checkTimeout reads them to decide on resends.
		msg.setLastSendTime(System.currentTimeMillis());
		msg.increaseSendTimes();
		logger.debug(msg + ", send Times=[" + msg.getSendTimes() + "].");
		return true;
	}
	public SMGPMessage receiveResponse() throws IOException
	{
		try
		{
			SMGPMessage resp = smgpChannel.read(reader, R_Lock);
			lastReceiveTime = System.currentTimeMillis();
			return resp;
		} catch (IOException e)
		{
			close();
			throw e;
		}
	}
	/**
	 * Only checks the handles for null; a socket dropped by the peer still counts as connected
	 * until a read or write fails and close runs.
	 */
	public boolean isConnected()
	{
		if (socket == null || writer == null || reader == null)
			return false;
		else
			return true;
	}
	public void close()
	{
		reset(socket, reader, writer);
		socket = null;
		writer = null;
		reader = null;
	}
	/**
	 * Each resource is closed on its own, so a failure closing one is logged and does not stop the
	 * others from being closed.
	 */
	private void reset(Socket socket, InputStream in, OutputStream out)
	{
		if (in != null)
		{
			try
			{
				in.close();
			} catch (IOException e)
			{
				logger.warn("SMGP transport reset imputstream : ", e);
			}
		}
		if (out != null)
		{
			try
			{
				out.close();
			} catch (IOException e)
			{
				logger.warn("SMGP transport reset outputstream : ", e);
			}
		}
		if (socket != null)
		{
			if (socket.isConnected())
			{
				try
				{
					socket.close();
				} catch (IOException e)
				{
					logger.warn("SMGP transport reset socket : ", e);
				}
			}
		}
	}
	public int getMessage_RetryTimes()
	{
		return message_RetryTimes;
	}
	public void setMessage_RetryTimes(int message_RetryTimes)
	{
		this.message_RetryTimes = message_RetryTimes;
	}
}
