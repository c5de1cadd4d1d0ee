/*
 * Sends messages through a fixed pool of reusable containers. A caller borrows an idle
 * MsgContainer from memoryArray, stores the message in it, and queues its node on senderManager
 * for the sender threads. A synchronous send then waits on the container's semaphore up to
 * waitTime seconds, and shares a timeoutLock handshake with SenderManager.getFromSendQueue so that
 * on timeout exactly one side returns the container to the pool. An asynchronous send returns once
 * the node is queued. init must run before any send, because it builds the 4096-slot pool and
 * starts the threads; close tears all of it down.
 */
package com.talletia.jms.intf;

import com.talletia._utillog.JOSLogger;
import com.talletia.jms.JmsHelper;
import com.talletia.jms.mgr.MemoryArray;
import com.talletia.jms.mgr.MsgContainer;
import com.talletia.jms.mgr.SenderManager;

import java.util.concurrent.TimeUnit;

public class MsgProducer {
	
	static JOSLogger logger = JOSLogger.getLogger(MsgProducer.class);
	/**
	 * Overwritten by init with msgHelper.producerSendThreadNum.
	 */
	private int senderNum = 1;
	/**
	 * Indexed as [sender thread][queue index], sized by init.
	 */
	private BackupSender bSender[][];
	/**
	 * Holds the start times of the first 10000 sync sends only; timesCount keeps counting past
	 * that limit.
	 */
	public long sendTimes[] = new long[10000];
	public int timesCount = 0;
	private BackupReceiver bReceiver;
	/**
	 * Guards the static timing totals in MemoryArray while a completed sync send adds to them.
	 */
	private Object testLock = new Object();
	
	private boolean isSync;
	/**
	 * Used as seconds by getIdle, putInSendQueue and tryAcquire, so the default is 30000 seconds.
	 */
	private int waitTime = 30000;
	
	public MsgHelper msgHelper = new MsgHelper();
	public MemoryArray memoryArray = new MemoryArray();
	public SenderManager senderManager = new SenderManager(memoryArray);
	//returns "first" once the response arrives, or null on timeout
	public Object send(Object msg, int waitTime) throws SyncMsgException {
		// Stores the timeout so that later calls without one reuse it.
		this.waitTime = waitTime;
		return doSend(msg, waitTime);
	}
	public void sayHello() throws SyncMsgException {
		send("hello world");	
	    // Zeroes the shared timing totals after this send, so they count only later sends.
	    MemoryArray.t12=0;
		MemoryArray.t23=0;
		MemoryArray.t34=0;
		MemoryArray.t45=0;
		MemoryArray.t56=0;
		MemoryArray.t67=0;
		MemoryArray.t71=0;
		MemoryArray.tall=0;		
	}
	public Object send(Object msg) throws SyncMsgException {
		return doSend(msg, this.waitTime);
	}
	private Object doSend(Object msg, int waitTime) throws SyncMsgException {
		if (!isSync) { //不是同步队列
			throw new SyncMsgException("the jms queue does not surport sync message!");
		}
		
		MsgContainer mc;
		long begin = System.currentTimeMillis();
		
		try {
			// Locking gives concurrent senders distinct slots; timesCount can pass 10000 while the
			// array stays unchanged.
			synchronized(sendTimes) {
				if (timesCount < 10000) {
					sendTimes[timesCount] = begin;
				}
				timesCount++;
			}
		}catch (Exception ee) {
			
		}
		
		
		// Returns null when no container became idle within waitTime seconds, or when the wait is
		// interrupted.
		mc = memoryArray.getIdle(waitTime);		
		if (mc == null) {//识别内存池已经满了
			throw new SyncMsgException("system is busy! please wait a while!");
		}
		
			
			mc.beginSendTime = begin;
			try {
				mc.setMsg(msg, false);		
				senderManager.putInSendQueue(mc.node, waitTime);
				
				// A false result means no permit arrived within waitTime seconds.
				if (mc.getSem().tryAcquire(waitTime, TimeUnit.SECONDS) == false) {//等待超时
					logger.info("timeout !" + waitTime);
					// Same lock as getFromSendQueue: if a sender thread already took the node it
					// will not check isTimeOut again, so this side frees the container; otherwise
					// the flag tells that thread to free it.
					synchronized (mc.timeoutLock) {
						if (mc.isSended == true) {//已经被发送线程取出
							memoryArray.returnSource(mc.node);
						} else {
							mc.isTimeOut = true;//后面要检查这个标志
						}
					}
					return null;
				} else {
					mc.getMsg();
					
					synchronized (testLock) {
						// Each delta is a stage duration in milliseconds, added to int totals
						// shared by every producer.
						MemoryArray.t12 += mc.middleSendTime-mc.beginSendTime;
						MemoryArray.t23 += mc.sendEndTime-mc.middleSendTime;
						MemoryArray.t34 += mc.consumerRecvTime-mc.sendEndTime;
						MemoryArray.t45 += mc.inQueueTime-mc.consumerRecvTime;
						MemoryArray.t56 += mc.sendRespTime-mc.inQueueTime;
						
						MemoryArray.t67 += (mc.recvRespTime-mc.sendRespTime);
						MemoryArray.t71 += System.currentTimeMillis()-mc.recvRespTime;
						MemoryArray.tall += System.currentTimeMillis()-mc.beginSendTime;
					}
					
					// On success this caller owns the container and returns it to the pool.
					memoryArray.returnSource(mc.node);
					return "first";
				}
				
			}catch (Exception ex) {
				logger.error(ex);
				throw new SyncMsgException("thread error when wait reponse msg!");
			}
		
	}
	
	public boolean asend(Object msg, int waitTime) throws SyncMsgException {
		this.waitTime = waitTime;
		return doAsend(msg, waitTime);
	}
	public boolean asend(Object msg) throws SyncMsgException {
		return doAsend(msg, this.waitTime);
	}
	private boolean doAsend(Object msg, int waitTime) throws SyncMsgException {
		boolean ret = true;
		
		// Sending is refused only when JmsHelper reports active and senderManager.jmsInWork is
		// false.
		if (JmsHelper.JmsIsActive() && !senderManager.jmsInWork) {
			throw new SyncMsgException("jms out of work! please wait a while!");
		}
			
		MsgContainer mc;		
		mc = memoryArray.getIdle(waitTime);		
		if (mc == null) {//识别内存池已经满了
			throw new SyncMsgException("system is busy! please wait a while!");
		}		
			try {
				// Marking the message async makes its getMsgId return 0.
				mc.setMsg(msg, true);
				// The boolean result is ignored, so ret becomes false only when an Exception is
				// thrown.
				senderManager.putInSendQueue(mc.node, waitTime);
			}catch (Exception ex) {
				ret = false;
			} catch (Throwable e) {		
			}
		
		return ret;
	}
	public void config(String q_freq[], String q_req[], String q_fResp[], String q_resp[], String defWindowsUrl[], int qSendNum, 
			int qRecvNum, int deliveryMode, int priority, int ackMode) {
		// The two zeros fill the slots between qRecvNum and deliveryMode in msgHelper.config.
		msgHelper.config(q_freq, q_req, q_fResp, q_resp, defWindowsUrl, qSendNum, qRecvNum, 0, 0, deliveryMode, priority, ackMode);
	}
	
	public MsgProducer(boolean sync) {
		this.isSync = sync;
	}
	
	public void close() {//当前在用的关闭了，但是同时在用的，正在等待返回的。怎么办？
		// Both loops use the counts that init used to build the array.
		if (bSender != null) {
			for (int i = 0; i < senderNum; i++) {
				for (int j = 0; j < msgHelper.queueNum; j++) {
					bSender[i][j].close();
				}
			}
		}
		if (bReceiver != null) {
			bReceiver.close();
		}
		senderManager.Close();
		memoryArray.close();
		bSender = null;
		bReceiver = null;
		// After close, senderManager and memoryArray are null, so this instance cannot send again.
		senderManager = null;
		memoryArray = null;
	}
	
	public void init() throws SyncMsgException {		
				
		// The pool size is fixed at 4096 here, whatever config set.
		memoryArray.init(4096);
		senderNum = msgHelper.producerSendThreadNum;
		try {
			// Senders are only built while bSender is null, so calling init again does not start
			// more threads.
			if (this.bSender == null) {
				bSender = new BackupSender[senderNum][msgHelper.queueNum];
				for (int i = 0; i < senderNum; i++) {
					for (int j = 0; j < msgHelper.queueNum; j++) {		
						bSender[i][j] = new BackupSender(j, waitTime, msgHelper, senderManager, memoryArray);
						bSender[i][j].start();
					}
				}
			}
			
			// Only synchronous producers start a receiver.
			if (this.isSync) {	
				if (this.bReceiver == null) {		
					bReceiver = new BackupReceiver(msgHelper, memoryArray);
					bReceiver.start();		
				}
			}		
			logger.info("Producer init over!");
		}catch (Exception e) {
			logger.error("Error while MsgProducer init()", e);
			throw new SyncMsgException("jms init failed,with the err:" + e.toString());
		}
		
	}	
	

}
