/*
 * Wraps one CMPP API object, cm, and builds the CMPP requests and replies sent through it.
 * sendConnect initialises and opens the link from SmsProperties, sendSubmit prepares and sends a
 * short message, and the other methods send terminate, query, cancel, active-test and deliver
 * packets. Every method returns the API's integer result, and the callers shown treat a negative
 * value as failure. CmppMgr.init calls sendConnect once and gives this object to the send and
 * receive threads. recvThread later calls sendConnect to reconnect and sendActiveRep to answer
 * active tests, so one cm is used from several threads.
 */
package com.talletia.notify.adapter.sms.cmpp;

import com.aspire.cmppApi.Apis;
import com.aspire.cmppApi.RecCActiveTest;
import com.aspire.cmppApi.RecCActiveTestRep;
import com.aspire.cmppApi.RecCCMPPPacket;
import com.aspire.cmppApi.RecCCancel;
import com.aspire.cmppApi.RecCDeliverRep;
import com.aspire.cmppApi.RecCQuery;
import com.aspire.cmppApi.RecCSubmit;
import com.aspire.cmppApi.RecCTerminateRep;
import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.cmpp30.message.CommandID;
import com.talletia.notify.adapter.sms.SmsHelper;
import com.talletia.notify.adapter.sms.SmsProperties;
import java.nio.charset.Charset;

public class message extends Thread
{
    static JOSLogger logger = JOSLogger.getLogger(message.class);

    /**
     * Shared by reference with recvThread, which receives on the same API object that this class
     * sends on.
     */
    public Apis cm;

    /**
     * Counts submits with a positive result since the last sendConnect, which resets it to zero.
     */
    int sends = 0;

    /**
     * Holds the result of the latest nCMPP_Init.
     */
    public int code;

    boolean debugMode = false;

    public message()
    {      
        cm = new Apis();
    }

    static int nConnFlag = 0;

    /**
     * Synchronized on this instance, so a reconnect from recvThread cannot overlap another connect
     * on the same object.
     */
    public synchronized int sendConnect()
    {
    	if (nConnFlag == 1)
    	    return 0;

        SmsHelper.getConfig();
        code = cm.nCMPP_Init(SmsProperties.ESME_SYSTEM_ID,
                             SmsProperties.ESME_PASSWORD,
                             SmsProperties.SMSC_HOST_NAME,
                             SmsProperties.SMSC_PORT, "140",
                             "159");
        this.sends = 0;
        if (code >= 0)
        {
            logger.info("cmpp link connected :" + cm.SPID + ","
                                + cm.hostIp + "/" + cm.port);

            int i = 0;

            // The loop body runs once, so there is a single connect attempt; on failure the 100 ms
            // sleep only delays the -1 return.
            for (i = 0; i < 1; i++)
            {
                int connectCode = cm.nCMPP_Connect();
                logger.info("nCMPP_Connect:" + connectCode);
                // Any non-negative connect result is returned unchanged, so CmppMgr.init treats it
                // as success and starts its threads.
                if (0 <= connectCode)
                {
                    nConnFlag = 0;
                    return connectCode;
                }
                else
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException ie)
                    {
                        logger.info("sleep fail");
                    }
                }
            }
        }
        else
        {
            logger.info(" Initial  failed...");
        }

        // Reached when init fails or when the single connect attempt returns a negative value.
        nConnFlag = 0;
        return -1;
    }

    public int sendTerminate()
    {
        int nRet = 0;
        nRet = cm.nCMPP_Terminate();
        logger.info("nCMPP_Terminate:" + nRet);
        return nRet;
    }

    /**
     * Sends the same terminate reply as sendTerminateRep, with sequence ID 100; only the log text
     * differs.
     */
    public int sendTermianteRep()
    {
        int nRet = 0;
        RecCTerminateRep precPkg = new RecCTerminateRep();
        precPkg.nSeqId = 100;
        nRet = cm.nCMPP_ReplyTerminate(precPkg);
        logger.info("nCMPP_Terminate:" + nRet);
        return nRet;
    }

    public int sendQuery()
    {
        int nRet = 0;
        RecCCMPPPacket packet = new RecCCMPPPacket();
        RecCQuery rec = new RecCQuery();
        rec.sTime = "20020318";
        rec.ucQueryType = 1;
        rec.sQueryCode = "0011";
        rec.usReserve = "tian";
        packet.nCmdId = CommandID.CMPP_QUERY;
        packet.recQuery = rec;
        nRet = cm.nCMPP_SendPacket(packet);

        logger.info("nCMPP_SendPacket:" + nRet);
        return nRet;

    }

    public int sendCancel()
    {
        int nRet = 0;
        RecCCMPPPacket packet = new RecCCMPPPacket();
        RecCCancel rec = new RecCCancel();
        packet.nCmdId = CommandID.CMPP_CANCEL;

        byte[] tmp = new byte[8];
        int i = 0;
        for (i = 0; i < 8; i++)
        {
            tmp[i] = 0;
        }
        tmp[5] = (byte) 1;
        rec.usMsgId = tmp;
        packet.recCancel = rec;
        nRet = cm.nCMPP_SendPacket(packet);
        logger.info("nCMPP_SendCancel:" + nRet);
        return nRet;
    }

    public int sendActive()
    {
        int nRet = 0;
        RecCCMPPPacket packet = new RecCCMPPPacket();
        RecCActiveTest rec = new RecCActiveTest();
        packet.nCmdId = CommandID.CMPP_ACTIVE_TEST;
        packet.recActiveTest = rec;
        nRet = cm.nCMPP_SendPacket(packet);
        logger.info("nCMPP_SendActive:" + nRet);
        return nRet;

    }

    /**
     * Echoes the sequence ID of the received active test, so the reply matches that request;
     * recvThread passes packet.recActiveTest.nSeqId here.
     */
    public int sendActiveRep(int seqId)
    {
        int nRet = 0;
        RecCCMPPPacket packet = new RecCCMPPPacket();
        RecCActiveTestRep rec = new RecCActiveTestRep();
        packet.nCmdId = CommandID.CMPP_ACTIVE_TEST_RESP;
        rec.nSeqId = seqId;
        rec.ucSuccId = 0;
        packet.recActiveTestRep = rec;
        nRet = cm.nCMPP_SendPacket(packet);
        logger.info("nCMPP_SendActiveRep:" + nRet);
        return nRet;
    }

    public int sendDeliverRep()
    {
        int nRet = 0;
        RecCCMPPPacket packet = new RecCCMPPPacket();
        RecCDeliverRep rec = new RecCDeliverRep();
        packet.nCmdId = CommandID.CMPP_DELIVER_RESP;
        rec.nSeqId = 100;
        byte[] tmp = new byte[8];
        int i = 0;
        for (i = 0; i < 8; i++)
        {
            tmp[i] = 0;
        }
        tmp[6] = (byte) 1;
        rec.usMsgId = tmp;
        rec.ucResult = 0;

        packet.recDeliverRep = rec;
        nRet = cm.nCMPP_SendPacket(packet);
        logger.info("nCMPP_SendPacket:" + nRet);
        return nRet;
    }

    public int sendSubmit(String msg, String destMobileId)
    {
        // The content is msg encoded as GBK, sent as format 15, so
        // multi-byte characters give more bytes than chars.
        return sendSubmit(msg.getBytes(Charset.forName("GBK")), 15, destMobileId);
    }

    /**
     * Sends the content bytes as they are, in message format msgFmt (15 text, 4 binary).
     */
    public int sendSubmit(byte[] content, int msgFmt, String destMobileId)
    {
        int nRet = 0;

        RecCCMPPPacket packet = new RecCCMPPPacket();
        RecCSubmit sub = new RecCSubmit();
        packet.recSubmit = sub;
        String msg_cn = "";
        byte[] tmp = new byte[8];
        int i = 0;
        for (i = 0; i < 8; i++)
        {
            tmp[i] = 0;
        }
        tmp[5] = (byte) 1;

        SmsHelper.getConfig();
        // Besides msgFmt, the prepared submit takes ESME_SYSTEM_TYPE, ESME_SYSTEM_ID and
        // ESME_DESTINATION from the configuration; the other arguments are the same for every
        // submit.
        int rr = cm.nCMPP_PrepSubmit(packet.recSubmit, tmp, 0, 0, 1, 1, SmsProperties.ESME_SYSTEM_TYPE, 1, "", 0, 0,
                            0, msgFmt, SmsProperties.ESME_SYSTEM_ID, "02", "0",
                            "3333", SmsProperties.ESME_DESTINATION, 0, "");
        logger.info("T_nCMPP_PrepSubmit:" + rr + ", cmpp msg length:"
                            + content.length);

        // The length given is content.length, so the whole array goes out in one submit.
        nRet = cm.nCMPP_SendSubmit(packet.recSubmit, "4444", destMobileId, content.length, content);

        logger.info("T_nCMPP_SendSubmit result code:" + nRet);

        // Zero and negative results are returned to the caller but not counted.
        if (nRet > 0)
            sends++;
        return nRet;
    }

    public int sendTerminateRep()
    {
        int nRet = 0;
        RecCTerminateRep precPkg = new RecCTerminateRep();
        // Replies to a terminate with the fixed sequence ID 100.
        precPkg.nSeqId = 100;
        nRet = cm.nCMPP_ReplyTerminate(precPkg);
        logger.info("nCMPP_SendCancel:" + nRet);
        return nRet;
    }
}
