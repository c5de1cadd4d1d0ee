/*
 * One pooled slot that carries a message and the state that coordinates a synchronous send. It
 * holds a semaphore the caller waits on, a timeoutLock guarding the isTimeOut and isSended flags,
 * and a timestamp for each stage. getMsgId builds an id from the slot id and a fresh random value,
 * parseMsgId splits such an id back into those two parts, and compare checks the random part
 * against the slot's current value.
 */
package com.talletia.jms.mgr;

import com.talletia._utillog.JOSLogger;

import java.util.Random;
import java.util.concurrent.Semaphore;

public class MsgContainer {

	static JOSLogger logger = JOSLogger.getLogger(MsgContainer.class);
	private Random rand;
	private int id;
	private int random = -1;
	public Object timeoutLock;// 用来检查是否超时
	public boolean isTimeOut;
	public boolean isSended;
	private Semaphore sem;
	private Object message;
	private boolean isAsync = false;

	public NodeElement node; // 每个内存块管理一个链表元素。
	public int backedMsgId;

	public long beginSendTime = 0L;// 调用send方法时间开始
	public long middleSendTime = 0L;// 被发送线程从发送队列取出的时刻
	public long sendEndTime = 0L;
	public long recvRespTime = 0L;// 收到返回后
	public long consumerRecvTime = 0L;// consumer收到该消息的时间
	public long inQueueTime = 0L;
	public long sendRespTime = 0L;

	public MsgContainer(int idd) {
		timeoutLock = new Object();
		isTimeOut = false;
		isSended = false;
		sem = new Semaphore(0);
		this.id = idd;
		// Mixing the slot id into the seed gives each container a different random sequence.
		rand = new Random(System.currentTimeMillis() + idd * 168);
		node = new NodeElement(idd);
	}

	/**
	 * Creates no NodeElement or Random; node stays null until assigned.
	 */
	public MsgContainer() {
		timeoutLock = new Object();
		isTimeOut = false;
		isSended = false;
		sem = new Semaphore(0);
	}

	public Semaphore getSem() {
		return sem;
	}

	public void setMsg(Object msg, boolean isAsync) {
		message = msg;
		this.isAsync = isAsync;
	}

	public void setMsg(Object msg) {
		message = msg;
		isAsync = false;
	}

	public Object getMsg() {
		return message;
	}

	public void clear() {
		// Random values from getRand lie in 1..1023, so 0 never matches an id issued before the
		// clear.
		random = 0;// 所有的都清空，否则下次无法判断
		isTimeOut = false;
		isSended = false;
		message = null;
		beginSendTime = 0L;
		middleSendTime = 0L;
		consumerRecvTime = 0L;
		sendEndTime = 0L;
		recvRespTime = 0L;
		consumerRecvTime = 0L;
		inQueueTime = 0L;
		sendRespTime = 0L;
		logger.info("clear **************** here!");
	}

	public int getId() {
		return id;
	}

	public void getRand() {
		// nextInt(1023) + 1 gives 1..1023, never 0.
		random = rand.nextInt(1023) + 1;
	}

	public int getMsgId() {
		if (isAsync) {
			return 0;
		}
		getRand();
		// id放在高位，低十位是随机数的值
		int tmp = ((id << 10) | random);
		logger.info("getMsgId rand=" + random + ",id=" + id + ",msgId=" + tmp);
		return tmp;

	}

	static public int[] parseMsgId(int msgId) {

		// Zero, which async containers return as their id, and negative ids give null.
		if (msgId <= 0) {
			return null;
		}

		// For example, 5127 gives {5127 >> 10, 5127 & 1023} = {5, 7}.
		return new int[] { msgId >> 10, msgId & (0x3ff) };

	}

	public boolean compare(int rand) {
		if (rand == this.random) {
			return true;
		} else {
			return false;
		}
	}

}
