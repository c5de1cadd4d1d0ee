/*
 * Reads every packet the gateway sends on the SMGP_SP_Transport and turns it into state changes or
 * replies. Before login it waits for a login response, sets service.isLogin on status 0, and wakes
 * the SMGP.login call waiting on the service monitor. After login it answers heartbeat and exit
 * requests itself. It matches other responses to pending requests in msgMap by sequence id, under
 * MsgLock. Replies and rejected submits go to SendThread.sendResponseOrFail. The loop runs until
 * kill, which service.shutdown calls; doShutdown then logs unanswered submits.
 */
package com.talletia.jos.sms.protocol.smgp;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.smgp.message.SMGPActiveMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPActiveRespMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPExitMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPExitRespMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPLoginRespMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPSubmitMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPSubmitRespMessage;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 消息接收线程
 * 用于接收对端发送过来的响应包，并根据指定的序列号进行比对。<br>
 * 如果对端认证通过，对端发送响应包并连同序列号一并返回<br>
 * 
 */
public class ReceiveThread extends Thread
{
    /**
     * log
     */
    static JOSLogger logger = JOSLogger.getLogger(ReceiveThread.class);
    
    /**
     * SP与ISMG进行连接的SMGP对象
     */
    private SMGP service;
    
    /**
     * SMGP消息发送线程
     */
    private SendThread sendThread;
    
    /**
     * SMGP通信连接对象
     */
    private SMGP_SP_Transport smgpTransport;
    
    /**
     * 标志位，用于标识该线程是否启动
     */
    private volatile boolean isStart = true;
    
    /**
     * 用于发送的消息列表
     */
    private Map<Integer, SMGPMessage> msgMap;
    
    /**
     * 消息处理锁
     */
    private ReentrantLock MsgLock;

    /**
     * ReceiveThread 唯一构造器
     * @param smgpTransport SMGP_SP_Transport 对象
     * @param msgMap Map<Integer, SMGPMessage> 消息SN与Message对的Map
     * @param service SMGP
     * @param MsgLock 消息处理锁
     */
    public ReceiveThread(SMGP_SP_Transport smgpTransport,
        Map<Integer, SMGPMessage> msgMap, SMGP service, ReentrantLock MsgLock)
    {
        // msgMap and MsgLock are the same map and lock that SMGP passes to SendThread, so lookups
        // here see the requests registered there.
        this.smgpTransport = smgpTransport;
        this.msgMap = msgMap;
        this.service = service;
        this.MsgLock = MsgLock;
    }
    // 本线程的职责：
    // 1.登录前接收登录应答，并通知等待登录结果的线程
    // 2.登录后接收平台返回的报文
    // 3.处理退出报文
    public void run()
    {
        while (isStart)
        {
            // If the link is down and the service is marked closed, shutdown ends this thread;
            // otherwise, after the 1 s pause, control falls through to the login and read steps
            // below without re-testing the connection.
            if (!smgpTransport.isConnected())
            {
                logger.warn("SMGP_SP_Transport was not Connected...");
                // 已标记关闭时，关闭连接
                if (service.isClosed())
                {
                    logger.warn("ReceiveThread will shutdown SMGP with no response...");
                    service.shutdown();
                    continue;
                }
                // 休眠一秒，等待新链接
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    logger.error("ReceiveThread sleep for SMGP_SP_Transport connected : ", e);
                    continue;
                }
            }

            SMGPMessage resp = null;
            // 没有登录的时候接收登录反馈
            if (!service.isLogin)
            {
                // 已标记关闭时，关闭连接
                if (service.isClosed())
                {
                    logger.warn("ReceiveThread will shutdown SMGP with no response...");
                    service.shutdown();
                    continue;
                }
                try
                {
                    // 等待接收服务返回的消息
                    resp = smgpTransport.receiveResponse();
                    // 判断是否为登录应答
                    if (resp != null && resp instanceof SMGPLoginRespMessage)
                    {
                        SMGPLoginRespMessage loginResp = (SMGPLoginRespMessage)resp;
                        // Status 0 means accepted; any other status leaves isLogin false, so
                        // SMGP.login returns false once woken.
                        if(loginResp.getStatus() == 0) {
                            logger.info("Login Ok... ReceiveThread get SMGPLoginRespMessage : " 
                                + loginResp);
                            // 登录成功的旗帜
                            service.isLogin = true;
                        }
                        else {
                            logger.error("Login Fail... ReceiveThread get SMGPLoginRespMessage : " 
                                + loginResp);
                        }
                    }
                    else
                    {
                        logger.warn("ReceiveThread get response : " + resp);
                    }
                }
                catch (IOException e)
                {
                    logger.warn("ReceiveThread get IOException : ", e);
                }
                catch (Throwable e)
                {
                    logger.error("ReceiveThread get Exception : ", e);
                }
                // notifyAll needs the service monitor, which SMGP.login releases inside
                // wait(10000); notifying on every pass, including failures and non-login packets,
                // lets login return early and read isLogin as it stands instead of waiting the
                // full 10 s.
                synchronized (service) // 同步业务线程
                {
                    service.notifyAll();
                }
                continue; // 不再向下执行
            }
            // 需要交给发送线程处理的应答或失败消息
            SMGPMessage responseOrFailMsg = null;
            // 记录待应答消息数
            logger.warn("SMGP msgMap size : " + msgMap.size());
            try
            {
                // 阻塞读取平台返回的消息
                resp = smgpTransport.receiveResponse();
                if (resp != null)
                {
                    // 对端发来的心跳或退出请求，生成对应的应答报文
                    if (resp instanceof SMGPActiveMessage)
                    {
                        // The reply reuses the request's sequence id and is handed to SendThread
                        // below rather than written from this thread.
                        SMGPActiveRespMessage activeRespMsg = 
                            new SMGPActiveRespMessage(resp.getHeader().getSequenceId());
                        activeRespMsg.setSetSequenceId(true);
                        responseOrFailMsg = activeRespMsg;
                    }
                    else if(resp instanceof SMGPExitMessage) {
                        SMGPExitRespMessage exitRespMsg = 
                                new SMGPExitRespMessage(resp.getHeader().getSequenceId());
                        exitRespMsg.setSetSequenceId(true);
                        responseOrFailMsg = exitRespMsg;
                    }
                    // 应答报文的处理
                    else
                    {
                        try
                        {
                            // 加锁
                            MsgLock.lock();
                            // 根据SequenceId找到对应的发送报文
                            SMGPMessage send = msgMap.get(resp.getHeader().getSequenceId());
                            // 检测是否是合格的响应消息
                            if (send != null && isPair(resp, send))
                            {
                                // 如果是退出消息的应答消息，关闭连接
                                if (resp instanceof SMGPExitRespMessage)
                                {
                                    logger.warn("ReceiveThread get SMGPExitRespMessage : "
                                        + ((SMGPExitRespMessage)resp).toString() 
                                        + " SMGP will shutdown...");
                                    // shutdown kills this thread among the others, so the loop
                                    // ends at its next test after this packet is finished.
                                    service.shutdown();
                                }
                                // 发送消息从列表中删除
                                SMGPMessage remove = msgMap.remove(resp.getHeader().getSequenceId());
                                // 提交失败的消息交由发送线程处理
                                if (resp instanceof SMGPSubmitRespMessage)
                                {
                                    // Only a non-zero status routes the removed submit back; a
                                    // successful submit response just clears its entry. The flag
                                    // is cleared here as addFailMessage also does.
                                    if (((SMGPSubmitRespMessage)resp).getStatus() != 0)
                                    {
                                        logger.warn("ReceiveThread get SMGPExitRespMessage : "
                                            + ((SMGPSubmitRespMessage)resp).toString());
                                        remove.setSetSequenceId(false);
                                        responseOrFailMsg = remove;
                                    }
                                }
                            }
                        }
                        finally
                        {
                            // 解锁msg
                            MsgLock.unlock();
                        }
                    }
                }
                else
                {
                    logger.warn("ReceiveThread receive response was null...");
                }
            }
            catch (IOException e)
            {
                logger.warn("ReceiveThread get IOException : ", e);
                service.isLogin = false;
            }
            catch (Exception e)
            {
                logger.error("ReceiveThread get Exception : ", e);
            }
            // 提交失败的消息或对主动请求的应答
            if (responseOrFailMsg != null && sendThread != null)
            {
                sendThread.sendResponseOrFail(responseOrFailMsg);
            }
        }
        doShutdown();
    }
    
    /**
     * 根据消息类型判断响应包与请求包是否相对应
     * @param resp SMGPMessage resp
     * @param req SMGPMessage req
     * @return boolean 如果类型对应，则返回true，否则返回false
     */
    private boolean isPair(SMGPMessage resp, SMGPMessage req)
    {
        // Only three pairings pass: active response to active request, submit response to submit
        // request, exit response to exit request; e.g. a submit response whose sequence id maps to
        // a stored active request returns false.
        if(resp instanceof SMGPActiveRespMessage&&req instanceof SMGPActiveMessage) {
            logger.info("SMGP receive : " + resp);
            return true;
        }
        if(resp instanceof SMGPSubmitRespMessage&&req instanceof SMGPSubmitMessage) {
            logger.info("SMGP receive : " + resp);
            return true;
        }
        if(resp instanceof SMGPExitRespMessage&&req instanceof SMGPExitMessage) {
            logger.info("SMGP receive : " + resp);
            return true;
        }
        return false;
    }
    
    /**
     * 用于退出这个线程的入口，供外部调用
     */
    public void kill()
    {
        // Only sets the flag; a thread blocked in receiveResponse leaves the loop after that call
        // returns.
        isStart = false;
    }
    
    /**
     * doShutdown: 退出处理
     */
    private void doShutdown()
    {
        // Entries are logged, not removed, and pending requests other than submits, such as
        // heartbeats, are not logged.
        Set<Integer> keys = msgMap.keySet();
        Iterator<Integer> iterator = keys.iterator();
        while(iterator.hasNext()) {
            int key = iterator.next();
            SMGPMessage value = msgMap.get(key);
            // 未收到应答的全部打印在日志里面
            if(value!=null&&value instanceof SMGPSubmitMessage) {
                logger.error("ReceiveThread shutdown "+value+
                    " do not received response ...");
            }
        }
    }
    
    /**
     * 获取发送线程
     * @return SendThread SendThread
     */
    public SendThread getSendThread()
    {
        return sendThread;
    }

    /**
     * setSendThread: 设置发送线程
     * @param sendThread SendThread
     */
    public void setSendThread(SendThread sendThread)
    {
        this.sendThread = sendThread;
    }
}
