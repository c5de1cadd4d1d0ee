/*
 * Producer-side pool of reusable MsgContainer objects. init creates num containers and queues each
 * one's node as idle; getIdle borrows a container, waiting up to wait seconds, and returnSource
 * clears it and puts its node back. The node's id is the container's index in arrays, which is how
 * queues that carry only nodes find their containers. The class also holds static timing totals
 * that MsgProducer.doSend adds to and sayHello resets.
 */
package com.talletia.jms.mgr;

import com.talletia._utillog.JOSLogger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MemoryArray {

	static JOSLogger logger = JOSLogger.getLogger(MemoryArray.class);

	/**
	 * Static and shared: the last init sets it, and close loops up to it.
	 */
	static public int maxArrayNum = 4096;

	public LinkedBlockingQueue idleQueue;

	public MsgContainer[] arrays;

	public void init(int num) {
		maxArrayNum = num;
		arrays = new MsgContainer[maxArrayNum];
		idleQueue = new LinkedBlockingQueue();
		for (int i = 0; i < maxArrayNum; i++) {
			MsgContainer mc = new MsgContainer(i);
			arrays[i] = mc;
			try {
				idleQueue.put(mc.node);
			} catch (InterruptedException ex) {
				logger.info("init static array failed,system exit! the error is:" + ex);
				System.exit(0);// 静态队列初始化失败，退出
			}
		}
	}

	public MsgContainer getIdle(int wait) {
		NodeElement node = null;
		try {

			logger.info("[MemoryArray][getIdle]-queue empty?=:" + this.idleQueue.isEmpty());
			// Null comes back after wait seconds with no idle node; an interrupt also yields null.
			if ((node = (NodeElement) idleQueue.poll(wait, TimeUnit.SECONDS)) == null) {
				return null;
			}
			(arrays[node.id]).node = node;
			return arrays[node.id];
		} catch (InterruptedException ex) {
			return null;
		}
	}

	public void returnSource(NodeElement node) {
		try {
			// Resets flags, message and timestamps so the next borrower starts clean.
			arrays[node.id].clear();
			idleQueue.put(node);
		} catch (InterruptedException ex) {
			logger.info("[MemoryArray][returnSource]-err:" + ex);
			ex.printStackTrace();
		}

	}

	public void close() {
		idleQueue.clear();
		idleQueue = null;
		for (int i = 0; i < MemoryArray.maxArrayNum; i++) {
			arrays[i] = null;
		}
		arrays = null;
	}

	/**
	 * All totals are int sums of milliseconds across every send, updated under each producer's
	 * testLock.
	 */
	public static int t12 = 0;// 从调用send，到被发送线程从队列取出用掉的时间
	
	public static int t23 = 0;// 从被线程池中的线程取出，到线程发送出去用掉的时间
	
	public static int t34 = 0;// jms发送时间
	
	public static int t45 = 0;// consumer收到，到真正入队的时间
	
	public static int t56 = 0;// 入队到发送回应的时间
	
	public static int t67 = 0;// 发送回应，到收到回应用掉的时间
	
	public static int t71 = 0;// 收到回应，到用户取得此消息用掉的时间
	
	public static int tall = 0;// 总时间

}
