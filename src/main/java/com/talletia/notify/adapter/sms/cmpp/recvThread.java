/*
 * Runs the receive side of one CMPP link on its own thread. It polls the shared API for packets,
 * logs each recognised command, answers active tests through the message object and hands
 * active-test acknowledgements to the paired sendThread. The loop stops when no recognised packet
 * has arrived for more than nTimeOut milliseconds, or when a reconnect after receive code -6
 * fails. Each thread has its own per-command counters, which serve only the logs, while totals is
 * shared by all receive threads. CmppMgr.init creates this thread with the message and sendThread
 * it has just started, and then starts it.
 */
package com.talletia.notify.adapter.sms.cmpp;

import com.aspire.cmppApi.Apis;
import com.aspire.cmppApi.RecCCMPPPacket;
import com.aspire.cmppApi.cmppCommon;
import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.cmpp30.message.CommandID;

public class recvThread extends Thread
{
    static JOSLogger logger = JOSLogger.getLogger(recvThread.class);

    message mess;

    /**
     * Taken from mess.cm in the constructor, so receives go through the same API object that
     * message uses for sending.
     */
    Apis api;

    /**
     * Created once in run and reused for every receive, so its fields must be read before the next
     * nCMPP_RecvPacket call.
     */
    RecCCMPPPacket packet;

    /**
     * Static and updated under the class lock, so the count is shared by every receive thread.
     */
    static int totals = 0;

    /**
     * The counters from here to receipts belong to each instance and feed only the log lines.
     */
    int submit_reps = 0;

    int query_reps = 0;

    int active_reps = 0;

    int active_reqs = 0;

    int delivers = 0;

    int receipts = 0;

    /**
     * Static, so the value is shared; each thread's run sets it to 1000 through getParam before
     * the loop starts.
     */
    static int nTimeOut = 100;

    /**
     * Must not be null when an active-test response arrives, because its waitblock is then locked
     * and notified.
     */
    public sendThread sendthread;

    /**@@ -----------------------------------------------------
    *   cmpp recv function initiation.
    *  @ret null
    *------------------------------------------------------*/
    public recvThread(message mess, sendThread send)
    {
        this.mess = mess;
        // Keeps the sender so that active-test acknowledgements can be passed to it.
        this.sendthread = send;
        this.api = mess.cm;
    }

    /**@@ -----------------------------------------------------
    *   set the nTimeOut parameter.
    *------------------------------------------------------*/
    private void getParam() 
    {
        // Replaces the initial 100 ms for every instance, because the field is static.
        nTimeOut = 1000;
    }
   
    /**@@ -----------------------------------------------------
    *   recv thread started, and procede the packet.
    *  @ret null
    *------------------------------------------------------*/
    public void run()
    {
        int command = 0;
        int code;
        int sequence = 0;
        long lnowtime = 0;
        long loldtime = 0;
        boolean Unknown = false;

        // Runs before the start time is taken, so the first check already uses 1000 ms.
        getParam();
        packet = new RecCCMPPPacket();
        code=0;
        // loldtime marks the last recognised packet; every case of the switch moves it forward
        // except default.
        loldtime = System.currentTimeMillis();
        
        while (true)
        {
            lnowtime = System.currentTimeMillis();
            // no packet handled within the timeout: stop quietly
            if ((lnowtime - loldtime) > this.nTimeOut)
            {
                // Returns without the error log at the end, which only the failed-reconnect path
                // reaches.
                return;
            }
           
            code = api.nCMPP_RecvPacket(packet);
            // -6 triggers a reconnect on the shared message; the loop continues if it succeeds and
            // leaves through break if it returns a negative code.
            if (code == -6)
            {
                
                logger.error("cmpp recv fail ,begin reconnect!");
                code = mess.sendConnect();
                if (0 > code)
                    break;
                else
                    continue;
            }
            // receive invalied message.
            if (code < 0)
            {
            
                // Other negative codes retry at once without moving loldtime, so repeated failures
                // still end the loop at the timeout.
                continue;
            }
            command = packet.nCmdId;
            // The break statements in the cases leave only the switch, not the while loop.
            switch (command)
            {
            case CommandID.CMPP_TERMINATE:
                loldtime = System.currentTimeMillis();
                logger.info("Read CMPP_Terminate.....");
                logger.info("packet.recTerminate.nSeqId:"
                                    + packet.recTerminate.nSeqId);
                break;
            case CommandID.CMPP_TERMINATE_RESP:
                loldtime = System.currentTimeMillis();
                logger.info("Read CMPP_Terminate_REP.....");
                logger.info("packet.recTerminateRep.nSeqId:" + code);
                break;
            case CommandID.CMPP_SUBMIT_RESP:
                loldtime = System.currentTimeMillis();
                logger.info("Read CMPP_Submit_REP.....");
                submit_reps++;
                logger.info("Read CMPP_Submit_REP NUmber:" + submit_reps);
                logger.info("packet.recSubmitRep.nSeqId:"
                                    + packet.recSubmitRep.nSeqId);
                logger.info("packet.recSubmitRep.usMsgId:");
                cmppCommon.printBytes2(packet.recSubmitRep.usMsgId, 8);
                logger.info("packet.recSubmitRep.ucResult:"
                                    + packet.recSubmitRep.ucResult);
                break;
            case CommandID.CMPP_DELIVER:
                loldtime = System.currentTimeMillis();
                // Code 0 logs packet.recDeliver and code 1 logs packet.recReceipt; any other
                // non-negative value logs neither but still counts toward totals.
                if (code == 0)
                {
                    delivers++;

                    logger.info("Deliver number:" + delivers);
                    logger.info("packet.recDeliver.nSeqId:"
                                        + packet.recDeliver.nSeqId);
                    System.out.print("packet.recDeliver.usMsgId:");
                    cmppCommon.printBytes2(packet.recDeliver.usMsgId, 8); // for CMPP3	
                    logger.info("packet.recDeliver.sDstAddr:"
                                        + packet.recDeliver.sDstAddr);
                    logger.info("packet.recDeliver.sServiceId:"
                                        + packet.recDeliver.sServiceId);
                    logger.info("packet.recDeliver.ucTpPid:"
                                        + packet.recDeliver.ucTpPid);
                    logger.info("packet.recDeliver.ucTpUdhi:"
                                        + packet.recDeliver.ucTpUdhi);
                    logger.info("packet.recDeliver.ucMsgFmt:"
                                        + packet.recDeliver.ucMsgFmt);
                    logger.info("packet.recDeliver.sSrcAddr:"
                                        + packet.recDeliver.sSrcTermId);
                    logger.info("packet.recDeliver.ucRegister:"
                                        + packet.recDeliver.ucRegister);
                    logger.info("packet.recDeliver.ucMsgLen:"
                                        + packet.recDeliver.ucMsgLen);
                    logger.info("packet.recDeliver.usMsgContent:"
                                        + new String(packet.recDeliver.usMsgContent));
                    logger.info("packet.recDeliver.sLinkId:"
                                        + new String(packet.recDeliver.sLinkId));
                }
                if (code == 1)
                { // if receive receipt.
                    receipts++;
                    logger.info("Receipt nember:" + receipts);
                    logger.info("packet.recReceipt.nSeqId:"
                                        + packet.recReceipt.nSeqId);
                    System.out.print("packet.recReceipt.usMsgId:");
                    cmppCommon.printBytes2(packet.recReceipt.usMsgId, 8); // for CMPP3				
                    logger.info("packet.recReceipt.sStat:"
                                        + packet.recReceipt.sStat);
                    logger.info("packet.recReceipt.sSubmitTime:"
                                        + packet.recReceipt.sSubmitTime);
                    logger.info("packet.recReceipt.sDoneTime:"
                                        + packet.recReceipt.sDoneTime);
                    logger.info("packet.recReceipt.sDstAddr:"
                                        + packet.recReceipt.sDstAddr);
                    logger.info("packet.recReceipt.nSmscSeqId:"
                                        + packet.recReceipt.nSmscSeqId);
                }
                break;
            case CommandID.CMPP_QUERY_RESP:
                loldtime = System.currentTimeMillis();
                query_reps++;
                logger.info("Read CMPP_Query_REP times:" + query_reps);
                logger.info("packet.recQueryRep.nSeqId:"
                                    + packet.recQueryRep.nSeqId);
                logger.info("packet.recQueryRep.sTime:"
                                    + packet.recQueryRep.sTime);
                logger.info("packet.recQueryRep.ucQueryType:"
                                    + packet.recQueryRep.ucQueryType);
                logger.info("packet.recQueryRep.sQueryCode:"
                                    + packet.recQueryRep.sQueryCode);
                logger.info("packet.recQueryRep.nMtTlMsg:"
                                    + packet.recQueryRep.nMtTlMsg);
                logger.info("packet.recQueryRep.nMtTlUsr:"
                                    + packet.recQueryRep.nMtTlUsr);
                logger.info("packet.recQueryRep.nMtScs:"
                                    + packet.recQueryRep.nMtScs);
                logger.info("packet.recQueryRep.nMtWt:"
                                    + packet.recQueryRep.nMtWt);
                logger.info("packet.recQueryRep.nMtFl:"
                                    + packet.recQueryRep.nMtFl);
                logger.info("packet.recQueryRep.nMoScs:"
                                    + packet.recQueryRep.nMoScs);
                logger.info("packet.recQueryRep.nMoWt:"
                                    + packet.recQueryRep.nMoWt);
                logger.info("packet.recQueryRep.nMoFl:"
                                    + packet.recQueryRep.nMoFl);
                break;
            case CommandID.CMPP_CANCEL_RESP:
                loldtime = System.currentTimeMillis();
                logger.info("Read CMPP_Cancel_REP.....");
                logger.info("packet.recCancelRep.nSeqId:"
                                    + packet.recCancelRep.nSeqId);
                logger.info("packet.recCancelRep.ucSuccId:"
                                    + packet.recCancelRep.ucSuccId);
                break;
            case CommandID.CMPP_ACTIVE_TEST:
                loldtime = System.currentTimeMillis();
                active_reqs++;
                logger.info("Read CMPP_Active_Test num:" + active_reqs);
                logger.info("packet.recActiveTest.nSeqId:"
                                    + packet.recActiveTest.nSeqId);
                // send CMPP_Active_Test_Rep
                this.mess.sendActiveRep(packet.recActiveTest.nSeqId);

                break;
            case CommandID.CMPP_ACTIVE_TEST_RESP:
                loldtime = System.currentTimeMillis();
                active_reps++;
                logger.info("Read CMPP_Active_Test_REP num:" + active_reps);
                
                logger.info("packet.recActiveTestRep.nSeqId:"
                                    + packet.recActiveTestRep.nSeqId + ", ucSuccId:"
                                    + packet.recActiveTestRep.ucSuccId);
                
                //notify wait thread that the recvive of ack arrived.				
				synchronized(sendthread.waitblock) {				
				    // Writing activeRespId and calling notify while holding waitblock's lock lets
				    // a thread waiting on waitblock see the new ID. notify wakes only one waiter,
				    // and calling it without the lock would throw IllegalMonitorStateException.
				    sendthread.activeRespId = packet.recActiveTestRep.nSeqId;
				    sendthread.waitblock.notify();
				}
                
                break;
            default:
                // Unrecognised commands do not count toward totals and do not refresh loldtime.
                Unknown = true;
                break;
            }

            if (!Unknown)
            {
                // The class lock covers the static totals across instances; the log shows the
                // count before this packet is added.
                synchronized (recvThread.class)
                {
                    logger.info("cmpp recv thread receive number "
                                        + this.totals);
                    this.totals++;
                }
            }
            // Cleared on every pass, so one unknown packet does not stop later ones from being
            // counted.
            Unknown = false;
        }
        // Reached only when a reconnect after code -6 fails; the timeout path returns earlier
        // without logging.
        logger.error("cmpp recv thread exit the program abnormally!");

    }
}
