/*
 * Fixed pool of MsgContainer objects for the consumer side. init creates maxNum containers and
 * queues each container's node as idle. getIdle borrows one by polling that queue for up to wait
 * seconds, and returnSource clears the container and queues its node again. A node's id indexes
 * arrays, so each node maps straight back to its container.
 */
package com.talletia.jms.mgr;

import com.talletia._utillog.JOSLogger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ConsumerMemArray {

	static JOSLogger logger = JOSLogger.getLogger(ConsumerMemArray.class);
	/**
	 * Static, so it is shared by all instances: the last init sets it, and close loops up to it.
	 */
	static public int maxArrayNum = 4096;
	public LinkedBlockingQueue idleQueue;
	public MsgContainer[] arrays;
	
	public void init(int maxNum) {
		idleQueue = new LinkedBlockingQueue();
		maxArrayNum = maxNum;
		arrays = new MsgContainer[maxArrayNum];
		for (int i = 0; i < maxArrayNum; i++) {
			MsgContainer mc = new MsgContainer(i);
			arrays[i] = mc;
			try {
				idleQueue.put(mc.node);
			}catch (InterruptedException ex) {
				logger.info("init static array failed,system exit! the error is:" + ex);
				System.exit(0);//静态队列初始化失败，退出
			}
		}
	}
	
	public MsgContainer getIdle(int wait) {
		NodeElement node = null;
		try {
			logger.info("[ConsumerMemArray][getIdle]-queue empty=:" + this.idleQueue.isEmpty());
			// Both a timeout and an interrupt give null, which callers treat as no container free.
			if ((node=(NodeElement)idleQueue.poll(wait, TimeUnit.SECONDS)) == null) {
				return null;
			}
			(arrays[node.id]).node = node;
			return arrays[node.id];
		}catch (InterruptedException ex) {
			return null;
		}		
	}
	
	public void returnSource(NodeElement node) {
		try {
			// Clearing before requeueing means the next borrower gets a container with no old
			// state.
			arrays[node.id].clear();
			idleQueue.put(node);
		}catch (InterruptedException ex) {
			logger.info("[ConsumerMemArray][returnSource]-err:" + ex);
			ex.printStackTrace();
		}
		
	}
	
	public void close() {
		idleQueue.clear();
		idleQueue = null;
		for (int i = 0; i < ConsumerMemArray.maxArrayNum; i++) {
			arrays[i] = null;
		}
		arrays = null;
	}
}
