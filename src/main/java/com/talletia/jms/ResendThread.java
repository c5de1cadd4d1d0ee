/*
 * Retries failed client-acknowledged messages for one JmsConsumer. insert queues a message with
 * its attempt count, or acknowledges and drops it once the count exceeds RESENT_TIME. run wakes
 * every 30 seconds, puts a marker object into the queue and drains entries up to that marker,
 * feeding each back to consumer.processMsg with the count raised by one. A retry that fails again
 * is inserted behind the marker, so it waits for the next cycle.
 */
package com.talletia.jms;

import com.talletia._utillog.JOSLogger;

import java.util.concurrent.LinkedBlockingQueue;

import javax.jms.JMSException;
import javax.jms.Message;

class ResendThread extends Thread {

	static JOSLogger logger = JOSLogger.getLogger(ResendThread.class);
	/**
	 * Static and public, so a change applies to every consumer; with 3, a message is retried with
	 * counts 1 to 4.
	 */
	public static int RESENT_TIME = 3; // 消息的重发次数
	LinkedBlockingQueue resendQueue = new LinkedBlockingQueue();
	JmsConsumer consumer = null;

	public ResendThread(JmsConsumer consumer) {
		this.consumer = consumer;
	}

	public void insert(int sendedTime, Message msg, Object content) {
		try {
			// 超过次数就不再重发了.
			if (sendedTime>RESENT_TIME) {
				try {
					// Acknowledging tells the provider the message is finished, so it is given up
					// rather than redelivered; a JMSException here is ignored.
					msg.acknowledge();
				} catch (JMSException e) {
				}
				return;
			}
			ResendObject obj = new ResendObject(sendedTime, msg, content);
			// The queue has no set capacity, so put effectively never blocks.
			resendQueue.put(obj);
		} catch (InterruptedException ex) {

		}
	}

	public Object get() {
		try {
			// Blocks until an entry arrives; during a drain the marker guarantees one is present.
			return resendQueue.take();
		} catch (InterruptedException ex) {
			return null;
		}
	}

	public void run() {
		while (true) {
			try {
				// An interrupt only ends the sleep early.
				sleep(30 * 1000);
			} catch (InterruptedException ex) {
			}
			// 增加空员素，使获取数据时不阻塞
			Object stopPoint = new Object();
			try {
				// A fresh marker each cycle separates entries that were queued before the wake-up
				// from retries that fail during this drain.
				resendQueue.put(stopPoint);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			logger.debug("ResendThread is working now.");
			LOOP: while (true) {
				Object msg = get();
				logger.debug("Get a job. msg is:"+(msg==null?"null":msg.getClass()));
				// Any non-null object that is not a ResendObject is this cycle's marker and ends
				// the drain.
				if (msg instanceof ResendObject) {
					ResendObject m = (ResendObject) msg;
					// Adds one to the count, so the processMsg overload can hand a further failure
					// back with the higher count.
					consumer.processMsg( m.resendTimes + 1,m.msg, m.content);
				} else if (msg instanceof Object) {
					// 等待30秒，再醒来...
					logger.debug("ResendThread will sleep.");
					break LOOP;
				}
			}
		}
	}

	public class ResendObject {
		public int resendTimes;
		public Message msg;
		public Object content;

		public ResendObject(int sendedTime, Message msg, Object content) {
			this.resendTimes = sendedTime;
			this.msg = msg;
			this.content = content;
		}
	}

}
