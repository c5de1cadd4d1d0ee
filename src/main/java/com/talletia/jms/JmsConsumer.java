/*
 * Builds one message consumer per queue type, wiring a queue configuration from JmsHelper to a
 * processor looked up by id, and hands each received message to that processor. getInstance caches
 * instances in a static synchronized map behind a double-checked lock, so a queue type is
 * constructed at most once, while a failed construction caches nothing and a later call tries
 * again. The constructor loads the configuration, resolves the processor, calls init to configure
 * and start the underlying Consumer, and then starts a ResendThread. In client-acknowledge mode a
 * failed message goes to the resend thread, which calls the three-argument processMsg back with a
 * growing attempt count until ResendThread gives up.
 */
package com.talletia.jms;

import com.talletia._utillog.JOSLogger;
import com.talletia.jms.conn.MsgResponser;
import com.talletia.jms.intf.Consumer;
import com.talletia.jms.intf.Processer;
import com.talletia.jms.intf.SyncMsgException;
import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.ServiceAccessException;
import com.talletia.sapi.jms.JmsBaseProcessor;
import com.talletia.sapi.jms.JmsConsumerService;
import com.talletia.sapi.jms.JmsMsgException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Message;
import javax.jms.Session;

public class JmsConsumer implements JmsConsumerService, Processer {
    static JOSLogger logger = JOSLogger.getLogger(JmsConsumer.class);

    private Consumer msgConsumer;

    /**
     * Maps queue type to its JmsConsumer; entries are only added inside synchronized(block), after
     * a second containsKey check.
     */
    private static Map consumerMap = Collections.synchronizedMap(new HashMap());

    private static Object block = new Object();

    /**
     * Per-instance lock that serializes processor.processMsg and acknowledge, so this consumer
     * never runs the processor for two messages at once, counting calls from the resend thread.
     */
    private Object processBlock = new Object();

    private JmsBaseProcessor processor;

    private ResendThread  resendThread ; 
    QueueConf queueConf;

    @SuppressWarnings("unchecked")
    private JmsConsumer(String queueType) throws JmsMsgException {
        logger.info("begin JmsConsumer(). queueType=" + queueType);
        queueConf = JmsHelper.getConfig(queueType);
        if (queueConf == null) {
            logger.error("Can not found QueueConf for:" + queueType);
            throw new JmsMsgException("Can not found QueueConf for:" + queueType);
        }
        // The processor is resolved by the configured processerID, not by the queue type, so
        // several queue types can share one processor id.
        processor = getProcesser(queueConf.processerID);
        if (processor == null) {
            logger.error("Can not found JmsBaseProcessor for:" + queueConf.processerID);
            throw new JmsMsgException("Can not found JmsBaseProcessor for:" + queueConf.processerID);
        }
        String[] _requestFactoryArray = { queueConf.factory };
        String[] _requestQueueArray = { queueConf.requestQueueName };
        // Response arrays stay null for a queue without responseQueueName, which makes init create
        // an asynchronous Consumer.
        String[] _responseFactoryArray = null;
        String[] _responseQueueArray = null;
        if (queueConf.responseQueueName != null) {
            _responseQueueArray = new String[] { queueConf.responseQueueName };
            _responseFactoryArray = new String[] { queueConf.factory };
        }
        // The provider URL and thread counts are static QueueConf fields shared by every queue,
        // holding whatever the last getJmsConfig run read.
        String[] _provideUrlArray = { QueueConf.provideUrl };
        // For a missing or non-numeric thread count, parseInt throws NumberFormatException, not
        // JmsMsgException; getInstance catches it separately and returns null.
        int _sendThreadNum = Integer.parseInt(QueueConf.sendThreadNum);
        int _recvThreadNum = Integer.parseInt(QueueConf.recvThreadNum);
        logger.info("[init]:f_Req=" + Arrays.toString(_requestFactoryArray) 
                + ",q_Req=" + Arrays.toString(_requestQueueArray)
                + ",f_Resp=" + Arrays.toString(_responseFactoryArray)
                + ",q_Resp=" + Arrays.toString(_responseQueueArray) 
                + ",url=" + Arrays.toString(_provideUrlArray) 
                + ",qSendNum="+ _sendThreadNum);
        init(_requestFactoryArray, _requestQueueArray, _responseFactoryArray, _responseQueueArray, _provideUrlArray,
                _sendThreadNum,_recvThreadNum);
        // The resend thread starts only after init returned; if init throws, no thread is started
        // and no instance is cached.
        resendThread = new ResendThread(this);
        resendThread.start();
        logger.info("end JmsConsumer().");
    }

    public static JmsConsumerService getInstance(String queueType) {
        logger.info("begin getInstance(). queueType=" + queueType);
        // The unlocked check lets callers skip the lock once an instance is cached; the check is
        // repeated under the lock so two threads cannot both construct.
        if (consumerMap.containsKey(queueType) == false) {
            synchronized (block) {
                if (consumerMap.containsKey(queueType) == false) {
                    try {
                        consumerMap.put(queueType, new JmsConsumer(queueType));
                    } catch (JmsMsgException ex) {
                        logger.error(ex);
                        return null;
                    } catch (NumberFormatException ex) {
                        logger.error(ex);
                        return null;
                    }
                }
            }

        }
        logger.info("end getInstance().");
        // Returns null when construction failed, because the map then has no entry for this queue
        // type.
        return (JmsConsumer) consumerMap.get(queueType);
    }

    /**
     * Sync mode is chosen when Q_RES has at least one element; delivery mode, priority and ack
     * mode come from queueConf rather than from parameters, and a SyncMsgException is rewrapped
     * keeping only its text.
     */
    public void init(String[] Q_F_REQ, String[] Q_REQ, String[] Q_F_RES, String[] Q_RES, String[] url,int consumerSendNum,int consumerRecvNum)
            throws JmsMsgException {
        try {
            // no sync msg
            if (Q_RES == null || Q_RES.length == 0) {
                msgConsumer = new Consumer(false, this);
            } else {
                msgConsumer = new Consumer(true, this);
            }
            // config now
            msgConsumer.config(Q_F_REQ, Q_REQ, Q_F_RES, Q_RES, url, consumerSendNum,consumerRecvNum, queueConf.deliveryMode, queueConf.priority, queueConf.ackmode);
            msgConsumer.init();
        } catch (SyncMsgException ex) {
            logger.error("Error while init().", ex);
            throw new JmsMsgException(ex.toString());
        }
    }

    /**
     * Returns null when the lookup throws ServiceAccessException; the constructor turns that null
     * into a JmsMsgException.
     */
    public JmsBaseProcessor getProcesser(String processerID) {
        logger.info("begin getProcesser(). mainQueueName=" + processerID);
        JmsBaseProcessor _result = null;
        try {
            _result = ServiceAccess.getJmsBaseProcessorService(processerID);
        } catch (ServiceAccessException ex) {
            logger.error("failed getProceser :" + processerID, ex);
        }
        logger.info("end getProcesser()");
        return _result;
    }

    /**
     * Passes the message content to the processor and returns its response; on failure the
     * response is null.
     */
    public Object processMsg(Message msg) {
        // 锁的粒度
        Object content = MsgResponser.getContent(msg);
        Object response = null;
        try {
            synchronized (processBlock) {
                response = processor.processMsg(content);
                // Acknowledgement happens only after the processor returned and still inside the
                // lock; in other ack modes acknowledgement is left to the session.
                if (queueConf.ackmode == Session.CLIENT_ACKNOWLEDGE) {
                    msg.acknowledge();
                }
            }
        } catch (Exception ex) {
            // 交给重发线程
            if (queueConf.ackmode == Session.CLIENT_ACKNOWLEDGE) {
            // Count 0 marks the first failure. Outside client-acknowledge mode a failed message is
            // not queued and only null is returned.
            resendThread.insert(0, msg, content); 
            }
        }
        return response;
    }
    
	/**
	 * Retry path, fed only by ResendThread. Trace with RESENT_TIME 3: the first failure queues
	 * count 0, retries then run with counts 1, 2, 3 and 4, and a failure at 4 reaches insert(4),
	 * which acknowledges and drops the message.
	 */
	public Object processMsg(int resendTime,Message msg, Object content) {
		Object response = null;
		try {
			synchronized (processBlock) {
				response = processor.processMsg(content);
				msg.acknowledge();
			}
		} catch (Exception ex) {
			resendThread.insert(resendTime, msg, content);
		}
		return response;
	}

    public void close() {
    	// Skips the close when init never assigned msgConsumer.
    	if(msgConsumer!=null){
    		msgConsumer.close();
    	}
    }
}
