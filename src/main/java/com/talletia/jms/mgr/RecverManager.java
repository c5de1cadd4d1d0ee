/*
 * Hand-off queue for consumer-side containers. putInSendQueue offers a node, waiting up to
 * waitTime seconds, and reports whether it was queued. getFromSendQueue blocks for the next node
 * and returns that node's container from consumerMemArray with the node attached again.
 */
package com.talletia.jms.mgr;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RecverManager {

	public LinkedBlockingQueue senderQueue;

	public ConsumerMemArray consumerMemArray;
	public Object block = new Object();

	public RecverManager(ConsumerMemArray memArray) {
		this.consumerMemArray = memArray;
		senderQueue = new LinkedBlockingQueue();

	}

	public boolean putInSendQueue(NodeElement node, int waitTime) {
		boolean flag = false;
		try {
			// Returns false if the queue stays full for waitTime seconds or the wait is
			// interrupted.
			flag = senderQueue.offer(node, waitTime, TimeUnit.SECONDS);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
			flag = false;
		} catch (Throwable e) {
		}

		return flag;
	}

	public Object getFromSendQueue() throws InterruptedException {
		NodeElement ne = null;
		// Waits with no time limit; an interrupt propagates to the caller.
		ne = (NodeElement) senderQueue.take();
		MsgContainer mc = consumerMemArray.arrays[ne.id];
		mc.node = ne;
		return mc;// 返回套接元
	}

	public void Close() {
		senderQueue.clear();
		senderQueue = null;
	}

}
