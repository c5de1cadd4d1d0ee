/*
 * Load driver that initializes a consumer and producer, then starts threadNum threads that each
 * claim the next sequence number under the block lock and send it asynchronously until the number
 * exceeds maxNum. With maxNum at 100, the numbers 0 through 100 are sent, 101 messages in all, and
 * the thread that claims 100 logs the whole seconds elapsed since startTime. sendLoadOnP1 runs the
 * same loop on p1 and c1 with its own counter.
 */
package com.talletia.jms.intf;

public class _Tester {
	String f_Req[] = { "event.QueueConnectionFactory" };
	String q_Req[] = { "EVENT_QUEUE" };
	String f_Resp[] = { "log.QueueConnectionFactory" };
	String q_Resp[] = { "LOG_QUEUE" };
	/**
	 * Store location passed to the JMS setup; the fields above pair connection factories with
	 * queue names.
	 */
	String url[] = { "file://203.0.113.45/c:/jmsstore" };
	int qSendNum = 1;
	int qRecvNum = 2;
	int rSendNum = 1;
	int rRecvNum = 2;
	public MsgProducer producer;
	public MsgProducer p1;
	public Consumer consumer;	
	public Consumer c1;	
	public int sendCount = 0;
	public int sendC = 0;
	public Object block = new Object();
	public int threadNum = 1;
	public int maxNum = 100;
  	
	public void sendLoad() {
		try {
		
		consumer.init();
		producer.init();
		
		Thread thread[] = new Thread[threadNum];
		for (int k = 0; k < threadNum; k++) {
			thread[k] = new Thread() {
				int tmp = 0;
				int run = 0;
				int sendnum = 0;
				public void run() {
					int cnt = 0;
					while (true) {
						run++;
						synchronized (block) {
							tmp = sendCount;
							sendCount++;
						}
						// Each thread claims one extra number past maxNum before it stops, so the
						// counter ends above maxNum + 1 when several threads run.
						if (tmp > maxNum) break;					
						
						try {
							producer.asend("send text:" + tmp);
							 
						sendnum++;
						} catch (SyncMsgException ex) {
							ex.printStackTrace();
						}
						if (tmp == maxNum) {
							// The delay is measured when number maxNum is sent, which need not be
							// the last send to finish.
							MsgHelper.logger.info("delay=" + (System.currentTimeMillis() - startTime)/1000);
						}
						cnt++;
					}
				};
			};
		}

		// Set before any thread starts, so the logged delay covers every send.
		startTime = System.currentTimeMillis();
		for (int i = 0; i < threadNum; i++) {
			thread[i].start();
		}
		}catch (Exception ex) {
			ex.printStackTrace();	
		}
	}
	
	long startTime = 0L;
	
	/**
	 * Same driver for p1 with its own counter sendC, but block is shared with sendLoad.
	 */
	public void sendLoadOnP1() {
		try {
		
		c1.init();
		p1.init();
		
		Thread thread[] = new Thread[this.threadNum];
		for (int k = 0; k < threadNum; k++) {
			thread[k] = new Thread() {
				int tmp = 0;
				int run = 0;
				int sendnum = 0;
				public void run() {
					int cnt = 0;
					while (true) {
						run++;
						synchronized (block) {
							tmp = sendC;
							sendC++;
						}
						if (tmp > maxNum) break;					
						
						try {
							p1.asend("send text:" + tmp);
							 
						sendnum++;
						} catch (SyncMsgException ex) {
							ex.printStackTrace();
						}
						if (tmp == maxNum) {
							MsgHelper.logger.info("delay=" + (System.currentTimeMillis() - startTime)/1000);
						}
						cnt++;
					}
				};
			};
		}

		startTime = System.currentTimeMillis();
		for (int i = 0; i < threadNum; i++) {
			thread[i].start();
		}
		
	
		}catch (Exception ex) {
			ex.printStackTrace();	
		}
	}
	
	/**
	 * Runs only the sendLoad driver.
	 */
	public static void main(String args[]) {
		_Tester tester = new _Tester();		
		tester.sendLoad();
	}
}
