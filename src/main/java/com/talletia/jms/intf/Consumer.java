/*
 * Receives JMS messages through a ConsumerBakReceiver, which calls onMessage, and passes each
 * message to the Processer. In synchronous mode, the processor's result for a message with a
 * positive id is wrapped in a ConsumerMemArray container and queued on RecverManager. From there,
 * a grid of ConsumerBakSender threads sends the result back on the response queues. Callers use
 * config(), then init() to build and start the threads, then close() to tear everything down;
 * after close(), init() can build everything again.
 */
package com.talletia.jms.intf;

import com.talletia._utillog.JOSLogger;
import com.talletia.jms.conn.MsgResponser;
import com.talletia.jms.mgr.ConsumerMemArray;
import com.talletia.jms.mgr.MsgContainer;
import com.talletia.jms.mgr.RecverManager;

import javax.jms.Message;

public class Consumer implements ConsumerIntf {
    static JOSLogger logger = JOSLogger.getLogger(Consumer.class);

    /**
     * Static, so it holds the count set by the last init() on any instance.
     */
    private static int senderNum = 1;
    private ConsumerBakSender bSender[][];
    private ConsumerBakReceiver bReceiver;

    private int waitTime = 30000;
    private Object block = new Object();

    public ConsumerMemArray consumerMemArray = null;
    public MsgHelper msgHelper = new MsgHelper();

    public RecverManager recverManager = null;
    public Processer processer = null;
    public boolean isSync = false;

    public Consumer(boolean isSync,Processer processer) {
    	this.isSync = isSync;
    	if(isSync) {
	        consumerMemArray = new ConsumerMemArray();
	        recverManager = new RecverManager(consumerMemArray);
    	}
        
        this.processer = processer;
    }

    public void onMessage(Message msg) {
        int msgId = MsgResponser.getMsgId(msg);
        Object response = null;
        MsgContainer mc = null;

        // Ids of zero or less expect no reply, so the message is only processed.
        if (msgId <= 0) {
            if (processer != null) {
                logger.info("processer=" + processer);
                processer.processMsg(msg);
            }
            return;
        }

        if(!isSync) {
        	if (processer != null) {
        		processer.processMsg(msg);
        	}
        	return;
        }
        
        // In synchronous mode processer must be set here, because its result becomes the reply.
        response = processer.processMsg(msg);

        // Taken after processing, so consumerRecvTime marks when the processor returned.
        long time = System.currentTimeMillis();
        mc = this.consumerMemArray.getIdle(waitTime); // 等待分配内存
        mc.consumerRecvTime = time;
        mc.setMsg(response);
        // The request id travels with the reply, so the sender can return it with the response.
        mc.backedMsgId = msgId;
        this.recverManager.putInSendQueue(mc.node, this.waitTime); // 将消息加入发送队
    }

    public void config(String[] qfRequest,
                       String[] qRequest,
                       String[] qfResponse,
                       String[] qResponse,
                       String[] defWindowsUrl,
                       int senderThreadNum,
                       int recverThreadNum,
                       int deliveryMode,
                       int priority,
                       int ackmode) {
        // queueNum follows the length of qRequest. Both producer counts are passed as zero, and
        // the sender and receiver counts go to the consumer fields.
        this.msgHelper.config(
            qfRequest,
            qRequest,
            qfResponse,
            qResponse,
            defWindowsUrl,
            0,
            0,
            senderThreadNum,
            recverThreadNum,
            deliveryMode,
            priority,
            ackmode);
    }

    public void init()
    throws SyncMsgException {
    	if(isSync) {
    		// close() nulls consumerMemArray but not recverManager, so this check rebuilds both
    		// after a close.
    		if (this.consumerMemArray == null) {
    			this.consumerMemArray = new ConsumerMemArray();
    			this.recverManager = new RecverManager(this.consumerMemArray);
    		}
    		this.consumerMemArray.init(4096);
    	}
        senderNum = this.msgHelper.consumerSendThreadNum;
        try {
        	// Senders are built only once, as senderNum rows by queueNum columns; column j replies
        	// on response queue j. Each constructor blocks until it connects.
        	if(isSync && bSender == null) {
	            bSender = new ConsumerBakSender[senderNum][this.msgHelper.queueNum];
	            for (int i = 0; i < senderNum; i++)
	            {
	                for (int j = 0; j < this.msgHelper.queueNum; j++)
	                {
	                    bSender[i][j] = new ConsumerBakSender(
	                            j,
	                            this.waitTime,
	                            msgHelper,
	                            this.recverManager,
	                            this.consumerMemArray);
	
	                    bSender[i][j].start();
	                }
	            }
        	}
            
            // The receiver's constructor connects all of its receivers before start() launches
            // their threads.
            if(bReceiver == null) {
	            bReceiver = new ConsumerBakReceiver(this, this.msgHelper);
	
	            bReceiver.start();
            }
            logger.info("Consumer init over!");
        }
        catch (Exception e) {
            logger.info("" + e);
            throw new SyncMsgException("jms init failed,with the err:" + e);

        }
    }

    public void close() {
        if (bSender != null)
        {
            for (int i = 0; i < bSender.length; i++)
            {
                for (int j = 0; j < this.msgHelper.queueNum; j++)
                {
                    if (bSender[i][j] != null)
                    {
                        bSender[i][j].close();
                    }
                }
            }
        }
        
        if (bReceiver != null)
        {
            bReceiver.close();
        }
        // Manager and memory are closed after the threads that use them.
        if(isSync) {
        	this.recverManager.Close();
        	this.consumerMemArray.close();
        }
        

        // Nulling these lets a later init() build fresh senders, receiver and memory array.
        bSender = null;
        bReceiver = null;
        consumerMemArray = null;
    }
}
