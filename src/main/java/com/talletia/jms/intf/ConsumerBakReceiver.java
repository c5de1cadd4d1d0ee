/*
 * Consumer-side counterpart of the producer receiver. It connects a grid of recvRowNum rows by
 * queueNum columns of JmsQueueReceiver objects on the request queues and passes each incoming
 * message to the ConsumerIntf. The constructor connects every cell, retrying each until it
 * succeeds. run() starts one RecvThread per cell, and each thread rebuilds its own cell after a
 * JMSException. close() sets the stop flag, closes the receivers and nulls the grid, which also
 * ends the threads.
 */
package com.talletia.jms.intf;

import com.talletia._utillog.JOSLogger;
import com.talletia.jms.conn.JmsQueueReceiver;

import javax.jms.JMSException;

public class ConsumerBakReceiver
    extends Thread {
    static JOSLogger    logger         = JOSLogger.getLogger(ConsumerBakReceiver.class);
    private JmsQueueReceiver jmsQueueReceiver[][];
    public static int   recverReceiveNum     = 2;
    private int         tCount         = -1;
    private int         queueCount     = -1;
    private volatile boolean isStop    = false; // 停止线程
    private final int   recvRowNum;

    ConsumerIntf        cif            = null;
    public Object       block          = new Object();
    public MsgHelper    msgHelper;

    public ConsumerBakReceiver(ConsumerIntf ci, MsgHelper mh) {
        msgHelper = mh;
        cif = ci;

        // This static is overwritten by each new instance, so this instance keeps its own row count.
        recverReceiveNum = msgHelper.consumerRecvThreadNum;
        recvRowNum = msgHelper.consumerRecvThreadNum;
        // Column j uses URL j and request queue j, so those arrays need at least queueNum entries.
        jmsQueueReceiver = new JmsQueueReceiver[recvRowNum][mh.queueNum];
        for (int i = 0; i < recvRowNum; i++)
        {
            for (int j = 0; j < mh.queueNum; j++)
            {
                // Blocks until each cell connects, because isStop is still false during
                // construction.
                startARecver(i,j);
            }
            logger.info("consumer ConsumerBackupReceiver is initialed");
        }
    }

    private void startARecver(int i, int j) {
        boolean succ = false;

        // Retries every failure after one second, until a receiver is built or isStop is set.
        while (!isStop & !succ) {
            try {
                jmsQueueReceiver[i][j] = new JmsQueueReceiver(
                    true,
                    this.cif,
                    msgHelper.def_windows_url[j],
                    msgHelper.Q_F_REQUEST[j],
                    msgHelper.Q_REQUEST[j],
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


    public void run()
    {
        tCount = 0;
        queueCount = 0;

        while (tCount < recvRowNum) {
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
                // Read into a local once per pass, so close() nulling the field cannot cause a
                // NullPointerException between the check and the call.
                JmsQueueReceiver[][] recvs = jmsQueueReceiver;
                if (recvs == null) {
                    break;
                }
                try {
                    recvs[tCount][qCount].waitSyncResponse(); // receiver msg and process
                }
                catch (JMSException ex) {
                    logger.info("receiver err:" + ex.toString());

                    // Reconnects only this cell, and only while not stopped.
                    if(!isStop) {
                        startARecver(tCount,qCount);
                    }

                }
            }
        }
    }

    public void close() {
        this.isStop = true;
        if (this.jmsQueueReceiver != null)
        {
            for (int i = 0; i < recvRowNum; i++)
            {
                for (int j = 0; j < msgHelper.queueNum; j++)
                {
					if ( jmsQueueReceiver[i][j] != null )
					{
						jmsQueueReceiver[i][j].close();
					}
                }
            }
            // Nulling the grid also makes RecvThreads exit at their next pass.
            jmsQueueReceiver = null;
        } 
    }

}
