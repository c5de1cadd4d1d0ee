/*
 * Keeps an SMS gateway link alive and sends messages over it, working entirely through the shared
 * message object. sendMessage submits content; after each failed submit it reconnects and retries,
 * for at most three submits. run loops sending active tests, waiting up to 30 seconds on waitblock
 * for activeRespId to turn positive and pausing 30 seconds after each answered test. The thread
 * ends after four unanswered tests in a row, or when a test cannot be sent even after
 * reconnecting.
 */
package com.talletia.notify.adapter.sms.cmpp;

import com.talletia._utillog.JOSLogger;
import com.talletia.notify.adapter.sms.SmsHelper;
import com.talletia.notify.adapter.sms.SmsProperties;
import com.talletia.notify.util.NotifyUtil;

import java.nio.charset.Charset;

    public class sendThread extends Thread
    {
        static JOSLogger logger = JOSLogger.getLogger(sendThread.class);
        message mess;
        /**
         * run waits on this monitor for the active test reply, so whatever records the reply must
         * set activeRespId above zero and notify this object while holding its lock. Otherwise run
         * only sees the reply after the 30 second timeout.
         */
        public Object waitblock = new Object();
        /**
         * Holds the non-negative value returned by the latest successful sendActive.
         */
        int activeReqId = 0;

        /** activeRespId: the respid of this Active,  0 means no response */
        int activeRespId = 0;
        int nRet = 0;

        NotifyUtil util = new NotifyUtil();

        public sendThread(message mess)
        {
            this.mess = mess;
        }

        /**
         * Send the special message
         */
        public int sendMessage(String msg, String destMobileId)
        {
            // Text goes out as GBK bytes with format 15.
            return sendMessage(msg.getBytes(Charset.forName("GBK")), 15, destMobileId);
        }

        /**
         * Send the content bytes in message format msgFmt (15 text, 4 binary)
         */
        public int sendMessage(byte[] content, int msgFmt, String destMobileId)
        {
            int nConnFail = 0;
            int ret = 0;

            // Example: submit returns -1 and the reconnect succeeds, then submit returns 5, so 5
            // is returned. If all three submits fail while every reconnect works, the last
            // negative submit result is returned. A failed reconnect returns its own negative code
            // at once.
            for (int j = 0; j < 3; j++)
            {
                ret = mess.sendSubmit(content, msgFmt, destMobileId);

                if (0 <= ret)
                {
                    return ret; //send submit succ,exit
                }

                //try to reconnect
                logger.error("send submit fail ,begin to reconnect");

                int connRet = mess.sendConnect();

                if (connRet < 0)
                {
                    //reconnect fail, stop retrying
                    logger.error("reconnect fail ! exit send for loop");
                    ret = connRet;
                    nConnFail = 1;

                    break;
                }
            }

            return ret;
        }

        public void run()
        {
            int nMaxSendTimes = 0;
            int nConnFail = 0;

            //max count of send failures
            nMaxSendTimes = 10;

            //if allow send message to smsc
            int nSubmit = 1;

            //if allow delivery report
            int nDeliverRep = 0;

            SmsHelper.getConfig();
            int nActive = (SmsProperties.KEEP_ALIVE) ? 1 : 0;
            final int MAX_RETRY_TIME = 3;
            int testNum = MAX_RETRY_TIME;

            int failNum = 0;

            // Each round makes up to three sendActive attempts, and a reconnect follows each
            // failed attempt; a failed reconnect ends the thread immediately.
            while (true)
            {
                //send active test, reconnecting on failure
                for (int j = 0; j < testNum; j++)
                {
                    nRet = mess.sendActive();

                    logger.info("begin send active,ret=" + nRet);

                    if (0 <= nRet)
                    {
                        //send active succ
                        break;
                    }

                    //try to reconnect
                    logger.info("send active fail ,begin to reconnect");

                    int connRet = mess.sendConnect();

                    if (connRet < 0)
                    {
                        //can't reconnect
                        logger.info("reconnect fail ! exit send for loop");
                        nConnFail = 1;

                        return;
                    }
                }

                // nRet is still negative here only when all three attempts failed although every
                // reconnect worked.
                if (nRet < 0)
                {
                    return; //can't send active, exit
                }

                activeReqId = nRet;

                boolean succ = false;

                // wait requires the monitor to be held. Reading and clearing activeRespId under
                // the same lock stops a reply from one round counting for the next.
                synchronized (waitblock)
                {
                    try
                    {
                        //wait 30s for active response
                        waitblock.wait(30000);
                    }
                    catch (InterruptedException ex)
                    {
                    }

                    if (activeRespId > 0)
                    {
                        succ = true;
                        activeRespId = 0;
                    }
                }

                //is it time to exit
                if (succ)
                {
                    failNum = 0;

                    // An interrupt only cuts the pause short, and the loop carries on.
                    try
                    {
                        //the interval between active is 30s
                        this.sleep(30000);
                    }
                    catch (InterruptedException ex1)
                    {
                    }
                }
                else
                {
                    // No pause follows a miss, so the next test goes out as soon as the wait ends.
                    // failNum counts 1, 2, 3; at 4 it exceeds 3 and the loop ends.
                    failNum++;

                    if (failNum > 3)
                    {
                        break;
                    }
                }
            }
        }
    }
