/*
 * Sends objects to a configured queue through MsgProducer, with one cached instance per queue id.
 * The constructor builds single-element factory and queue arrays from the QueueConf, adding
 * response arrays only when the queue has a response queue name, and init picks synchronous mode
 * from that. The send and asend variants delegate to MsgProducer and rewrap SyncMsgException into
 * JmsMsgException carrying only the cause's text.
 */
package com.talletia.jms;

import com.talletia._utillog.JOSLogger;
import com.talletia.jms.intf.MsgProducer;
import com.talletia.jms.intf.SyncMsgException;
import com.talletia.sapi.jms.JmsMsgException;
import com.talletia.sapi.jms.JmsProducerService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JmsProducer implements JmsProducerService {

	static JOSLogger logger = JOSLogger.getLogger(JmsProducer.class);

	private static Map producerMap = Collections.synchronizedMap(new HashMap());
	private static Object block = new Object();
	private MsgProducer msgProducer;

	QueueConf queueConf;

	/**
	 * An init failure is logged and rethrown, so getInstance caches no instance.
	 */
	private JmsProducer(String queueId) {

		queueConf = JmsHelper.getConfig(queueId);
		// Each array holds one element: this producer talks to a single factory and queue.
		String[] f_Req = { queueConf.factory };
		String[] q_Req = { queueConf.requestQueueName };
		String[] f_Resp = null;
		String[] q_Resp = null;
		if (queueConf.responseQueueName != null) {
			q_Resp = new String[] { queueConf.responseQueueName };
			f_Resp = new String[] { queueConf.factory };
		}
		String[] url = { QueueConf.provideUrl };
		// Non-numeric thread counts throw NumberFormatException out of getInstance.
		int qSendNum = Integer.parseInt(QueueConf.sendThreadNum);
		int qRecvNum = Integer.parseInt(QueueConf.recvThreadNum);
		Integer.parseInt(QueueConf.sendThreadNum);
		Integer.parseInt(QueueConf.recvThreadNum);
		try {
			init(f_Req, q_Req, f_Resp, q_Resp, url, qSendNum,qRecvNum);
		} catch (JmsMsgException ex) {
			logger.error("Error while JmsProducer init()", ex);
			throw new IllegalStateException("JmsProducer init failed for " + queueId, ex);
		}
	}

	/**
	 * Exceptions thrown by the constructor propagate and nothing is cached. Init failures
	 * propagate the same way.
	 */
	public static JmsProducerService getInstance(String queueType) {
		logger.info("[JmsProducerService][getInstance]:queueType=" + queueType);
		if (producerMap.containsKey(queueType) == false) {
			synchronized (block) {
				// Repeated under the lock so concurrent first calls construct only one producer
				// per queue id.
				if (producerMap.containsKey(queueType) == false) {
					producerMap.put(queueType, new JmsProducer(queueType));
				}
			}
		}
		return (JmsProducer) producerMap.get(queueType);

	}

	/**
	 * Same mode rule as JmsConsumer.init: a non-empty Q_RES selects the synchronous MsgProducer.
	 */
	public void init(String[] Q_F_REQ, String[] Q_REQ, String[] Q_F_RES, String[] Q_RES, String[] url, int producerSendNum,int producerRecvNum)
			throws JmsMsgException {
		try {
			// no sync msg
			if (Q_RES== null || Q_RES.length == 0) {
				msgProducer = new MsgProducer(false);
			} else {
				msgProducer = new MsgProducer(true);
			}
			// config
			msgProducer.config(Q_F_REQ, Q_REQ, Q_F_RES, Q_RES, url, producerSendNum,producerRecvNum, queueConf.deliveryMode, queueConf.priority, queueConf.ackmode);
			msgProducer.init();
		} catch (SyncMsgException ex) {
			throw new JmsMsgException(ex.toString());
		}
	}

	public Object send(Object obj, int waittime) throws JmsMsgException {
		try {
			// Returns whatever MsgProducer.send returns, with waittime passed through unchanged.
			return msgProducer.send(obj, waittime);
		} catch (SyncMsgException ex) {
			throw new JmsMsgException(ex.toString());
		}
	}

	public Object send(Object obj) throws JmsMsgException {
		try {
			return msgProducer.send(obj);
		} catch (SyncMsgException ex) {
			throw new JmsMsgException(ex.toString());
		}
	}

	public boolean asend(Object obj, int waittime) throws JmsMsgException {
		try {
			// Returns MsgProducer's boolean result unchanged.
			return msgProducer.asend(obj, waittime);
		} catch (SyncMsgException ex) {
			throw new JmsMsgException(ex.toString());
		}
	}

	public boolean asend(Object obj) throws JmsMsgException {
		try {
			return msgProducer.asend(obj);
		} catch (SyncMsgException ex) {
			throw new JmsMsgException(ex.toString());
		}
	}

	public void close() {
		// The instance stays in producerMap after close, so getInstance keeps returning this
		// object.
		msgProducer.close();
	}
}
