/*
 * Producer-side hand-off between sending callers and sender threads. Nodes wait in senderQueue,
 * and getFromSendQueue blocks for the next one. Then, under the container's timeoutLock, it either
 * frees a container whose caller already timed out and returns null, or marks the container as
 * sent and stamps middleSendTime. Callers of getFromSendQueue must therefore handle null.
 */
package com.talletia.jms.mgr;

import com.talletia._utillog.JOSLogger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SenderManager {

	static JOSLogger logger = JOSLogger.getLogger(SenderManager.class);
	/**
	 * MsgProducer.doAsend reads this and refuses to send while it is false and JmsHelper reports
	 * active.
	 */
	public boolean jmsInWork = false;
	public LinkedBlockingQueue senderQueue;
	public MemoryArray memoryArray;

	public Object block = new Object();

	public SenderManager(MemoryArray memArray) {
		senderQueue = new LinkedBlockingQueue();
		memoryArray = memArray;
	}

	public boolean putInSendQueue(NodeElement node, int waitTime) {
		boolean flag = false;

		try {
			// The flag stays false if the offer times out, is interrupted, or throws anything
			// else.
			flag = senderQueue.offer(node, waitTime, TimeUnit.SECONDS);
		} catch (InterruptedException ex) {
			flag = false;
		} catch (Throwable e) {
		}

		return flag;
	}

	public Object getFromSendQueue() throws InterruptedException {

		NodeElement ne = null;
		ne = (NodeElement) senderQueue.take();// take是一直等到有元素进入时候返回
		MsgContainer mc = memoryArray.arrays[ne.id];
		mc.node = ne;
		synchronized (mc.timeoutLock) {
			if (mc.isTimeOut == true) {// 已经超时，不拿了
				memoryArray.returnSource(ne);
				return null;
			} else {
				mc.isSended = true;// 取出了，后面检查这个状态
				mc.middleSendTime = System.currentTimeMillis();
			}
		}
		return mc;// 返回套接元
	}

	public void setSendEndTime() {

	}

	public void Close() {
		senderQueue.clear();
		senderQueue = null;
	}

}
