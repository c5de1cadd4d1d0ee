/*
 * Takes reply containers from the RecverManager send queue and returns each container to the
 * ConsumerMemArray. It then sends the reply text, with ":response" appended, to response queue
 * ele, together with the original request id and timestamps. When a SyncMsgException reaches
 * run(), init() reconnects and the retry flag makes the last reply be sent again before any new
 * one. close() sets isStop and closes the sender.
 */
package com.talletia.jms.intf;

import com.talletia._utillog.JOSLogger;
import com.talletia.jms.conn.JmsQueueSender;
import com.talletia.jms.mgr.ConsumerMemArray;
import com.talletia.jms.mgr.MsgContainer;
import com.talletia.jms.mgr.RecverManager;

import javax.jms.JMSException;

public class ConsumerBakSender extends Thread {
    static JOSLogger logger = JOSLogger.getLogger(ConsumerBakSender.class);

    protected JmsQueueSender jmsQueueSender; // 发送的队列对象

    public volatile boolean isStop = false; // 停止线程
    /**
     * Static, so each constructor overwrites the value for every instance.
     */
    private static int waitTime = 30000;
    private int ele = -1;
    private Object reTryMsg = null;
    private int msgId = -1;

    boolean retry = false;
    long recvReqTime = 0;

    public MsgHelper msgHelper;
    public ConsumerMemArray consumerMemArray = null;
    public RecverManager recverManager = null;

    public ConsumerBakSender(int element, int wt, MsgHelper mh,
            RecverManager rm, ConsumerMemArray ma) {
        try {
            msgHelper = mh;
            consumerMemArray = ma;
            recverManager = rm;  
            waitTime = wt;
            this.setPriority(getPriority() + 2);
            ele = element;

            // Blocks until the response-queue sender connects. Failures are logged, not thrown.
            init();

        } catch (Exception ex) {
            logger.info("" + ex);
        }
    }

    private void init() {
        boolean succ = false;

        // Closes any previous sender before building a new one, and retries every second until one
        // connects or isStop is set.
        while ((!isStop) & !succ) {
            if (jmsQueueSender != null) {
                try {
                    jmsQueueSender.close();
                } catch (Exception ex) {
                    logger.info(ex.toString());
                }
            }
            try {
                jmsQueueSender = new JmsQueueSender(
                        msgHelper.def_windows_url[ele],
                        msgHelper.Q_F_RESPONSE[ele], msgHelper.Q_RESPONSE[ele],
                        msgHelper.deliveryMode,
                        msgHelper.priority);

                jmsQueueSender.makeConn(); // 创建连接
                succ = true;
            } catch (Exception ex) {
                logger.info(ex.toString());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex1) {
                }
            }
        }
    }

    public void send() throws SyncMsgException {
        Object obj = null;
        // Checked outside the try, so this exception reaches run() and triggers init() and a
        // retry.
        if (jmsQueueSender == null) {
            throw new SyncMsgException("sender has been deleted!");
        }
        try {
            MsgContainer mc = (MsgContainer) this.recverManager
                    .getFromSendQueue();
            int ids = mc.backedMsgId;
            this.recvReqTime = mc.consumerRecvTime;
            obj = mc.getMsg();
            this.msgId = ids;
            this.reTryMsg = obj;
            // The container returns to the pool before the send, so a retry depends on the copies
            // in reTryMsg, msgId and recvReqTime.
            this.consumerMemArray.returnSource(mc.node);
            long t = System.currentTimeMillis();
            // The payload must be a String; a reply "abc" goes out as "abc:response". Any other
            // type fails the cast, and the generic catch below then stops this thread.
            jmsQueueSender.sendMsg(jmsQueueSender
                    .createMsg((String) obj + ":response"),
                    ids,this.recvReqTime,t,t);            
        } catch (JMSException je) {
            throw new SyncMsgException("[BackupSender][send][sendMsg]-err:"
                    + je);
        } catch (Exception e) {
            this.isStop = true;
            logger.info("[BackupSender][send]err:try to send after close()");
        }
    }

    public void run() {
        while (!isStop) {
            try {
                // No attempt limit applies here: the resend is tried on every pass until it
                // succeeds.
                if (retry) {
                    this.resend();
                }
                this.send();
            } catch (SyncMsgException ex) {
                logger.info(ex.toString());
                if (isStop) {
                    return;
                }
                init();
                retry = true;
            }
        }
    }

    public void resend() throws SyncMsgException {

        if (jmsQueueSender == null) {
            throw new SyncMsgException("sender has been deleted!");
        }

        try {
            long t = System.currentTimeMillis();
            // The same time t is passed for both of the last two arguments.
            jmsQueueSender.sendMsg(jmsQueueSender.createMsg((String) reTryMsg + ":response"), msgId,this.recvReqTime,t,t);
        } catch (JMSException je) {
            throw new SyncMsgException("[BackupSender][send][sendMsg]-err:"
                    + je);
        } catch (Exception e) {
            this.isStop = true;
            e.printStackTrace();
            logger.info("[BackupSender][send]err:try to send after close()");
            return;
        }
        retry = false;
    }

    public void close() {
        try {
            this.isStop = true;
            if (this.jmsQueueSender != null) {
                this.jmsQueueSender.close();
            }
            jmsQueueSender = null;

        } catch (JMSException ex) {
            logger.info(ex.toString());
        }

    }
}
