/*
 * Reads framed messages in a loop until bExit is set. The stream comes from a ReceiveInter. For
 * each message a header of CommDef.MSG_HEAD_SIZE bytes is read in full, and the body length and
 * event are parsed from it. The body is then read, and header plus body go to the callback on a
 * new thread. Read failures are passed to OnInterrupt instead.
 */
package com.talletia.zxg10.Comm.basic;

import com.talletia.zxg10.Comm.CommDef;
import com.talletia.zxg10.Comm.CommFun;
import com.talletia.zxg10.Comm.Pid;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class ReceiveMsg implements Runnable
{
	private ReceiveInter receiveInter;

	public volatile boolean bExit = false;

	public ReceiveMsg(ReceiveInter receiveInter)
	{
		this.receiveInter = receiveInter;
	}

	@Override
	public void run()
	{

		while (!bExit)
		{

			int allMsgLen = 0;
			try
			{

				// 消息头固定为29字节
				byte[] msgHead = new byte[CommDef.MSG_HEAD_SIZE];
				int readBytes = 0;

				while (readBytes < CommDef.MSG_HEAD_SIZE)
				{
					// read can return fewer bytes than requested, so the offset moves forward
					// until the header is full; a negative count means the stream has ended.
					int n = this.receiveInter.getIn().read(msgHead, readBytes, (CommDef.MSG_HEAD_SIZE - readBytes));
					if (n < 0)
					{
						bExit = true;
						throw new EOFException();
					}
					readBytes += n;
				}

				int msgLen = CommFun.getMsgLen(msgHead);
				int event = CommFun.getEventType(msgHead);
				// Rejects negative lengths and any length that would overflow int once the header
				// size is added for the combined array below.
				if (msgLen < 0 || msgLen > Integer.MAX_VALUE - CommDef.MSG_HEAD_SIZE)
				{
					throw new IOException("消息长度错误：" + msgLen);
				}
				allMsgLen = msgLen;
				byte[] msgBody = readBody(msgLen);

				allMsgLen = CommDef.MSG_HEAD_SIZE + msgLen;
				byte[] msg = new byte[allMsgLen];

				System.arraycopy(msgHead, 0, msg, 0, CommDef.MSG_HEAD_SIZE);

				System.arraycopy(msgBody, 0, msg, CommDef.MSG_HEAD_SIZE, msgLen);

				// Each message gets its own handler thread, so a slow handler does not hold up the
				// reader; the array passed on holds the header as well as the body.
				Thread theThread = new Thread(new DoReceive(this.receiveInter, event, CommFun.getReceiverPid(msgHead),CommFun.getSenderPid(msgHead), msg));
				theThread.start();

				// Waits 50 ms after each message before it reads the next header.
				Thread.sleep(50);

			}
			catch (Exception e)
			{
				// Any read error, including the stream ending inside a body, is reported with a
				// null Basic, and the loop then carries on; the stream ending in a header ends it.
				this.receiveInter.OnInterrupt(null);
			}

		}
	}


	/* 按实际收到的数据逐段读取消息体 */
	private byte[] readBody(int msgLen) throws IOException
	{
		// Reads at most 4096 bytes per call and grows the buffer only as data arrives, so a large
		// declared length allocates memory for bytes actually received, not up front.
		ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(msgLen, 4096));
		byte[] buf = new byte[4096];
		int remaining = msgLen;
		while (remaining > 0)
		{
			int n = this.receiveInter.getIn().read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0)
			{
				throw new EOFException();
			}
			body.write(buf, 0, n);
			remaining -= n;
		}
		return body.toByteArray();
	}

	private class DoReceive implements Runnable
	{

		private int event;
		private Pid receiverPid;
		private Pid senderPid;
		private byte[] msg;
		private ReceiveInter receiveInter;

		public DoReceive(ReceiveInter receiveInter, int event, Pid receiverPid, Pid senderPid, byte[] msg)
		{

			this.receiveInter = receiveInter;
			this.event = event;
			this.receiverPid = receiverPid;
			this.senderPid = senderPid;
			this.msg = msg;
		}

		@Override
		public void run()
		{
			// The Basic argument is always null here, so an instanceof test on it in the handler
			// is false.
			this.receiveInter.OnRecieveByteStream(null, event, this.receiverPid, this.senderPid, this.msg);
		}

	}

}
