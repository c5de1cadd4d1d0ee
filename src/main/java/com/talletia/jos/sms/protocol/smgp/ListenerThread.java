/*
 * Collects submit messages that failed and passes them, one at a time, to the registered
 * SMGPMessageListener on a background loop. The same loop also prunes two stores: expired
 * long-message sequence records in SendThread.LMSC_Map, and queued failures older than the
 * service's clear_interval. Producers call addFailMessage, which stamps a fail time and queues the
 * message; run drains the queue only while a listener is set. Once the owning SMGP is marked
 * closed, the loop waits about 60 s and then calls service.shutdown, which kills this thread;
 * doShutdown then logs whatever is still queued.
 */
package com.talletia.jos.sms.protocol.smgp;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.smgp.message.SMGPSubmitMessage;
import com.talletia.jos.sms.protocol.util.LongMessageSequenceCount;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ListenerThread extends Thread
{
    /**
     * log
     */
    static JOSLogger logger = JOSLogger.getLogger(ListenerThread.class);
    
    /**
     * SP与ISMG进行连接的SMGP对象
     */
    private SMGP service;
    
    /**
       * 控制本线程的启动与销毁的标志
       */
    private volatile boolean isStart = true;
    
    /**
     * 监听者对象，用于向业务处理的监听者返回发送失败的SMGP消息对象
     */
    private SMGPMessageListener listener;
    
    /**
     * 失败SMGP短消息队列
     */
    LinkedBlockingQueue<SMGPSubmitMessage> failMsgQueue = 
        new LinkedBlockingQueue<SMGPSubmitMessage>();
    
    /**
     * 用于延迟关闭通道资源的时间
     */
    private long monitorCloseTime = 0L;
    
    /**
     * 监控的频率
     */
    private int overTimeFrequency = 6;
    
    /**
     * 记录为超时时间
     */
    private long overTime = 1000 * 60 * 60 * 24L;
    
    /**
     * 当前记录条数不超过该值，超过后，优先删除超过过期时间的记录，直到小于该值
     */
    private int lmscMaxSize = 100;
    /**
     * 唯一构造器
     * @param service SMGP
     */
    public ListenerThread(SMGP service)
    {
        this.service = service;
    }
    
    /**
     * 线程的入口
     */
    public void run()
    {
        // 清理消息记录的周期 6 * 10000 = 60s
        int LMSCMonitor = 0;
        while(isStart)
        {
            // The counter only advances on the 10 s idle sleeps, so with the defaults cleanup runs
            // after six sleeps, about 60 s; while failures keep arriving and no sleep happens it
            // does not advance.
            if(LMSCMonitor >= overTimeFrequency)
            {
                // 清理长短信序号记录缓存
                checkLMSC(SendThread.LMSC_Map);
                LMSCMonitor = 0;
            }
            // 失败消息数为0，等待10秒
            if (failMsgQueue.size() == 0)
            {
                try 
                {
                    // 休眠10秒后才重新去读队列的数据
                    Thread.sleep(10000L);
                    LMSCMonitor++;
                }
                catch (Exception e)
                {
                    logger.error("SMGP ListenerThread get Exception : ", e);
                }
            }
            // 失败消息数为0且服务已标记关闭时，仍需做下面的延迟关闭检查
            if (failMsgQueue.size() > 0 || service.isClosed())
            {
                // listener可能被修改，所以加锁
                synchronized(this)
                {
                    // Holding this monitor stops setListener, which is synchronized on the same
                    // object, from swapping the listener mid-drain; with no listener the queue is
                    // only trimmed by checkTimeout.
                    if (listener != null && failMsgQueue.size() > 0)
                    {
                        try
                        {
                            SMGPSubmitMessage failMsg = null;
                            do
                            {
                                // 从失败队列中取出最早的失败消息
                                failMsg = failMsgQueue.poll(2000L, TimeUnit.MILLISECONDS);
                                // 以回调的方式通知业务层，messageFailed
                                listener.messageFailed(failMsg);
                            }while (failMsgQueue.size() > 0);
                        }
                        catch (InterruptedException e)
                        {
                            logger.error("SMGP ListenerThread get InterruptedException : ", e);
                        }
                        catch (Throwable e)
                        {
                            logger.error("SMGP ListenerThread get Throwable : ", e);
                        }
                    }
                    else if (listener == null)
                    {
                        try 
                        {
                            // This sleep runs while the monitor is held, so a setListener call
                            // made in that window waits until it ends.
                            Thread.sleep(10000L);
                            LMSCMonitor++;
                        }
                        catch (Exception e)
                        {
                            logger.error("SMGP ListenerThread get Exception : ", e);
                        }
                    }
                }
                // 清理失败队列中长时间未处理的消息
                try
                {
                    // Runs after every pass of this branch, so stale failures are dropped even
                    // when no listener ever consumes them.
                    checkTimeout();
                }
                catch (Throwable e)
                {
                    logger.error("SMGP ListenerThread checkTimeout get Throwable : ", e);
                }
                
                // 延迟关闭线程资源
                if (service.isClosed())
                {
                    // The first pass that sees the service closed only records the time. If it is
                    // still closed 60 s later, shutdown is forced.
                    if(0 == monitorCloseTime)
                    {
                        monitorCloseTime = System.currentTimeMillis();
                        continue;
                    }
                    // 经过一分钟的时间未能退出
                    else if(System.currentTimeMillis() - monitorCloseTime >= 60 * 1000)
                    {
                        logger.warn("ListenerThread will shutdown SMGP with no response...");
                        // service.shutdown calls kill on this thread, so the next loop test ends
                        // the loop; on an empty queue the passes before the 60 s mark are paced by
                        // the 10 s sleep.
                        service.shutdown();
                        // 退出循环
                        continue;
                    }
                }
                
                
            }
        }
        doShutdown();
    }
    
    
    /**
     * 添加失败的消息
     * @param submitMsg
     */
    public void addFailMessage(SMGPSubmitMessage submitMsg)
    {
        // checkTimeout compares this fail time against clear_interval; the send count is also
        // reset to 0 before the message is queued.
        submitMsg.setFailTime(System.currentTimeMillis());
        submitMsg.setSetSequenceId(false);
        // 置发送次数为0
        submitMsg.setSendTimes(0);
        try 
        {
            // 放入失败队列
            failMsgQueue.offer(submitMsg, 10000L, TimeUnit.MILLISECONDS);
        }
        catch (Exception e)
        {
            logger.error("SMGP ListenerThread offer fail message " + submitMsg
                + " get Exception : ", e);
        }
    }
    
    /**
     * 
     * checkTimeout: 检查超时消息
     */
    private void checkTimeout()
    {
        SMGPSubmitMessage msg = null;
        boolean flag = true;
        while(flag)
        {
            // 从失败队列中取出第一个报文（最早失败的）
            msg = failMsgQueue.peek();
            if(null == msg)
            {
                break;
            }
            // 超过清理周期的消息直接丢弃
            if(msg.getFailTime() + service.clear_interval < System.currentTimeMillis())
            {
                msg = failMsgQueue.poll();
                logger.error("Unhandler "+msg);
            }
            else
            {
                flag = false;
            }
        }
    }
    
    /**
     * checkLMSC: 记录数超过上限时，删除超过过期时间的长短信序号记录
     */
    private void checkLMSC(Map<String, LongMessageSequenceCount> lmscMap)
    {
        if (lmscMap.size() < lmscMaxSize)
        {
            // map缓存较小的时候不需要做
            return;
        }
        // Example: with lmscMaxSize 100 and 130 records, removeSize is 30 and at most 30 expired
        // records go; records younger than overTime (24 h) stay even if the map remains above 100.
        // At exactly 100 records removeSize starts at 0, so the first expired removal ends the
        // scan.
        int removeSize = lmscMap.size() - lmscMaxSize;
        Iterator<String> keys = lmscMap.keySet().iterator();
        while (keys.hasNext())
        {
            String key = keys.next();
            LongMessageSequenceCount lmsc = lmscMap.get(key);
            boolean isTimeOver = lmsc.isTimeOver(overTime);
            if (!isTimeOver)
            {
                continue;
            }
            lmscMap.remove(key);
            if (--removeSize <= 0) {
                return;
            }
        }
    }
    
    /**
     * doShutdown: 关闭时清空失败队列
     */
    private void doShutdown()
    {
        SMGPSubmitMessage msg = null;
        while (failMsgQueue.size() > 0)
        {
            // 关闭时，把失败的队列清空
            msg = failMsgQueue.poll();
            logger.error("ListenerThread shutdown "+msg+
                " do not execute SMGPMessageListener->messageFailed method ...");
        }
    }
    
    /**
     * kill: 用于退出这个线程的入口
     */
    public void kill()
    {
        // Only sets the flag; run sees it at the next loop test, which can be one 10 s sleep
        // later, and then runs doShutdown.
        isStart = false;
    }
    
    
    /**
     * 获取消息监听器。
     * @return SMGPMessageListener 监听器对象
     */
    public SMGPMessageListener getListener()
    {
        return listener;
    }

    
    /**
     * 设置消息监听器
     * @param listener SMGPMessageListener
     */
    public synchronized void setListener(SMGPMessageListener listener)
    {
        this.listener = listener;
    }
}
