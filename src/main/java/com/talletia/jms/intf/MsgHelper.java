/*
 * Holds the settings that producer and consumer classes share. These are arrays of factory names,
 * queue names and URLs indexed by queue number, the thread counts for each side, and the JMS
 * delivery mode, priority and acknowledge mode. The defaults describe a single queue. config()
 * replaces every setting at once.
 */
package com.talletia.jms.intf;

import com.talletia._utillog.JOSLogger;

import javax.jms.DeliveryMode;
import javax.jms.Session;

public class MsgHelper {
    static JOSLogger   logger         = JOSLogger
                                          .getLogger(MsgHelper.class);

    public String[] Q_F_REQUEST = { "QueueConnectionFactory" };
    public String[] Q_REQUEST = { "RequestQueue" };
    public String[] Q_F_RESPONSE = { "QueueConnectionFactory" };
    public String[] Q_RESPONSE = { "ResponseQueue" };
    /**
     * Matches the one-entry default arrays; config() recomputes it.
     */
    public int queueNum = 1;

    public String[] def_windows_url = { "file:///C:/jms45" };
    public String def_unix_url = "file:///tmp";

    public int producerSendThreadNum = 1;
    public int producerRecvThreadNum = 2;

    public int consumerRecvThreadNum = 2;
    public int consumerSendThreadNum = 1;

    /**
     * Standard JMS constants: persistent delivery, and messages acknowledged by the client.
     */
    public int deliveryMode = DeliveryMode.PERSISTENT;
    public int  priority          = 2;
    public int  ackmode = Session.CLIENT_ACKNOWLEDGE;
    
    public void config(String[] qfRequest,
                       String[] qRequest,
                       String[] qfResponse,
                       String[] qResponse,
                       String[] defWindowsUrl,
                       int producerSendNum,
                       int producerRecvNum,
                       int consumerSendNum,
                       int consumerRecvNum,
                       int deliveryMode,
                       int priority,
                       int ackmode) {
        // Only the length of qRequest sets queueNum, so the other four arrays need at least that
        // many entries. The arrays are kept by reference.
        this.queueNum = qRequest.length;
        this.Q_F_REQUEST = qfRequest;
        this.Q_REQUEST = qRequest;
        this.Q_F_RESPONSE = qfResponse;
        this.Q_RESPONSE = qResponse;
        this.def_windows_url = defWindowsUrl;
        this.producerSendThreadNum = producerSendNum;
        this.producerRecvThreadNum = producerRecvNum;
        this.consumerSendThreadNum = consumerSendNum;
        this.consumerRecvThreadNum = consumerRecvNum;
        this.deliveryMode = deliveryMode;
        this.priority = priority;
        this.ackmode = ackmode;
    }
    
    /**
     * Always returns null.
     */
    public byte[] getCorrelationID() {
        return null;
    }

    public static void print(String str) {
        logger.info(str);
    }

    public static void error(String str, Throwable e) {
        logger.error(str, e);
    }

    /**
     * Wall-clock time in milliseconds.
     */
    public static long getTime() {
        return System.currentTimeMillis();
    }
}
