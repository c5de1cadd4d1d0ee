/*
 * Builds a grid of producer-side JmsQueueReceiver objects, with one row per receive thread and one
 * column per queue, and each cell reads response queue j into the shared MemoryArray. The
 * constructor connects every cell before returning. run() then starts one RecvThread per cell;
 * each waits for responses and rebuilds its own cell when a JMSException occurs. close() sets the
 * volatile stop flag, which ends the retry loops and the receive loops, and then closes every
 * receiver that was built.
 */
package com.talletia.jms.intf;

import com.talletia._utillog.JOSLogger;
import com.talletia.jms.conn.JmsQueueReceiver;
import com.talletia.jms.mgr.MemoryArray;

import javax.jms.JMSException;

public class BackupReceiver
    extends Thread {
    static JOSLogger    logger         = JOSLogger.getLogger(BackupReceiver.class);
    public static int   producerRecvThreadNum = 2;
    private JmsQueueReceiver jmsQueueReceiver[][];

    private volatile boolean isStop = false; // 停止线程

    private MsgHelper   msgHelper;

    private MemoryArray memoryArray = null;

    public Object block1 = new Object();
    public Object block2 = new Object();

    public BackupReceiver(MsgHelper mh, MemoryArray ma) {
        msgHelper = mh;
        memoryArray = ma;

        // This static is overwritten by every new instance; run() and close() use this instance's
        // grid size instead.
        producerRecvThreadNum = mh.producerRecvThreadNum;
        // Column j is later bound to the j-th URL, factory and response queue, so those arrays
        // need at least queueNum entries.
        jmsQueueReceiver = new JmsQueueReceiver[producerRecvThreadNum][mh.queueNum];

        for (int i = 0; i < producerRecvThreadNum; i++) {
            for (int j = 0; j < mh.queueNum; j++) {
                // Blocks until this cell connects, because isStop is still false and startARecver
                // keeps retrying; a 2 by 3 grid waits for six connections here.
                startARecver(i, j);
            }
            logger.info("producer BackupReceiver is initialed");
        }
    }

    private void startARecver(int i, int j) {
        boolean succ = false;

        // Every failure is retried after a one-second pause. Only isStop ends the loop without a
        // receiver, and then the cell keeps whatever it held before.
        while (!isStop & !succ) {
            try {
                jmsQueueReceiver[i][j] = new JmsQueueReceiver(
                    false, // 生产者接收模式
                    memoryArray,
                    msgHelper.def_windows_url[j],
                    msgHelper.Q_F_RESPONSE[j],
                    msgHelper.Q_RESPONSE[j],
                    msgHelper.ackmode);
                succ = true;
            }
            catch (Exception ex) {
                logger.info(ex.toString());
                try {
                    Thread.sleep(1000);
                }
                catch (InterruptedException ex1) {
                }
            }
        }
    }

    public void run() {
        int tCount = 0;
        int queueCount = 0;

        // Bounded by this instance's row count. With 2 rows and 3 queues it starts six RecvThreads
        // and returns at once without waiting for them.
        while (tCount < jmsQueueReceiver.length) {
            while (queueCount < msgHelper.queueNum) {
                new RecvThread(tCount, queueCount).start();
                queueCount++;
            }
            queueCount = 0;
            tCount++;
        }
    }

    private class RecvThread extends Thread {
        private int tCount = -1;
        private int qCount = -1;

        public RecvThread(int i, int j) {
            tCount = i;
            qCount = j;
            this.setPriority(getPriority() + 2);
        }

        public void run() {
            while (!isStop) {
                try {
                    jmsQueueReceiver[tCount][qCount].waitSyncResponse(); // receive msg and process
                }
                catch (JMSException ex) {
                    logger.info("recv failed ,need reConnect to JMS server");

                    if (!isStop) {
                        // Rebuilds only this thread's own cell; the call can block until
                        // reconnection succeeds or close() sets isStop.
                        startARecver(tCount, qCount);
                    }
                    else
                    {
                        return;
                    }
                }
            }
        }
    }

    public void close() {
        // Set first so that retry loops and RecvThreads stop before their receivers are closed.
        this.isStop = true;
        if (jmsQueueReceiver != null)
        {
            for (int i = 0; i < jmsQueueReceiver.length; i++)
            {
                // Relies on msgHelper.queueNum still matching the column count used at
                // construction.
                for (int j = 0; j < msgHelper.queueNum; j++)
                {
                    if (jmsQueueReceiver[i][j] != null)
                    {
                        jmsQueueReceiver[i][j].close();
                    }
                }
            }
        }
    }
}
