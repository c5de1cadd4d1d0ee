/*
 * Takes MsgContainer items from the SenderManager send queue and sends each one. When JmsHelper
 * reports JMS active, it sends through a JmsQueueSender bound to request queue ele; otherwise it
 * uses the DirectQueueSender instance. senderManager.jmsInWork is the shared signal that the JMS
 * connection is usable: init() sets it, a JMSException in send() clears it, run() pauses while it
 * is false, and the JmsMonitor thread calls init() until it is set again. After a failure,
 * reTryMsg and msgId let run() resend the last message, at most three times, before taking new
 * ones.
 */
package com.talletia.jms.intf;

import com.talletia._utillog.JOSLogger;
import com.talletia.jms.JmsHelper;
import com.talletia.jms.conn.DirectQueueSender;
import com.talletia.jms.conn.JmsQueueSender;
import com.talletia.jms.mgr.MemoryArray;
import com.talletia.jms.mgr.MsgContainer;
import com.talletia.jms.mgr.SenderManager;
import com.talletia.notify.util.NotifySendException;

import javax.jms.JMSException;

public class BackupSender
    extends Thread {
    static JOSLogger    logger         = JOSLogger.getLogger(BackupSender.class);
    protected JmsQueueSender jmsQueueSender; // 发送的队列对象
    protected DirectQueueSender directQueueSender = null;
    public volatile boolean isStop     = false; // 停止线程
    /**
     * Static, so each constructor overwrites the value for every instance.
     */
    private static int  waitTime       = 30000;
    private int         ele            = 0;
    private Object      reTryMsg       = null;
    /**
     * reTryMsg and msgId hold the last message taken by send(), so resend() can repeat it.
     */
    private int         msgId          = -1;

    private MsgHelper msgHelper;
    private SenderManager senderManager = null;
    private MemoryArray memoryArray = null;

    boolean retry = false;

    Object lock = new Object();

    private final Object initLock = new Object();

    public BackupSender(int element, int wt, MsgHelper mh, SenderManager sm, MemoryArray ma) {
        msgHelper = mh;
        senderManager = sm;
        memoryArray = ma;
        waitTime = wt;
        this.setPriority(getPriority() + 2);
        ele = element;

        if (JmsHelper.JmsIsActive())
        {// jms service active now
            // With JMS active, the monitor thread makes the first connection. The constructor
            // waits up to 5 seconds on lock for init() to notify, and returns after that time even
            // if no connection exists yet.
            Thread t = new Thread(new JmsMonitor());
            t.start();
            synchronized (lock) {
                try {
                    lock.wait(5000);
                }
                catch (InterruptedException ex) {

                }
            }
        }
        else {
            // Without JMS, init() only picks up the DirectQueueSender instance.
            init();
        }

    }

    /**
     * On success this sets jmsInWork and wakes the constructor. On failure it only logs and pauses
     * one second, leaving jmsInWork false so the monitor tries again. The monitor and run() may
     * both call it, so initLock lets one of them replace the sender at a time.
     */
    private void init() {
        synchronized (initLock)
        {
        if (JmsHelper.JmsIsActive())
        {
            // The old sender is closed before its replacement is made, so reconnects do not leave
            // earlier connections open.
            if (jmsQueueSender != null) {
                try {
                    jmsQueueSender.close();
                }
                catch (JMSException ex) {
                    logger.info(ex.toString());
                }
                jmsQueueSender = null;
            }
            try {
                jmsQueueSender = new JmsQueueSender(
                    msgHelper.def_windows_url[ele],
                    msgHelper.Q_F_REQUEST[ele],
                    msgHelper.Q_REQUEST[ele],
                    msgHelper.deliveryMode,
                    msgHelper.priority);
                jmsQueueSender.makeConn(); // 创建连接

                // Lets run() resume sending and makes JmsMonitor stop calling init().
                senderManager.jmsInWork = true;
                
                synchronized(lock)
                {
                	lock.notifyAll();
                }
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
        else {
            directQueueSender = DirectQueueSender.getInstance();
        }
        }
    }

    public void send()
    throws SyncMsgException,
    NotifySendException {
        Object obj = null;

        try {
            MsgContainer mc = (MsgContainer)senderManager.getFromSendQueue();

			if(mc == null)
			{
				return;
			}
            obj = mc.getMsg();
            reTryMsg = obj;

            int ids = mc.getMsgId();
            msgId = ids;

            // A zero id means no synchronous response is expected. The container therefore goes
            // back to the MemoryArray at once; its message was already copied into obj.
            if (ids == 0) {
                this.memoryArray.returnSource(mc.node);
            }

            if (JmsHelper.JmsIsActive())
            {
                if (jmsQueueSender == null)
                {
                    throw new SyncMsgException("sender has been deleted!");
                }
    
                jmsQueueSender.sendMsg(jmsQueueSender.createMsg(obj), ids); // msgid == 0 for no syn response
            }else
            {
                if (directQueueSender == null)
                {
                    throw new SyncMsgException("direct sender has been deleted!");
                }
                
            	directQueueSender.sendMessage(obj);
            }

            // Only containers with a positive id stay out of the pool, and they get a send end
            // time only after the send has returned.
            if (ids > 0)
            {
                mc.sendEndTime = System.currentTimeMillis();
            }
            
        }
        catch (JMSException je) {
            // Clearing the flag pauses run() and makes JmsMonitor rebuild the connection.
            senderManager.jmsInWork = false;
            throw new SyncMsgException("[BackupSender][send][sendMsg]-err:" + je);
        }
        catch (InterruptedException e) {
            this.isStop = true;
            e.printStackTrace();
            logger.info("[BackupSender][send]:InterruptedException !");
        }
        catch (NotifySendException de) {
            throw de;
        }
        catch (Exception e) {
            e.printStackTrace();
            this.isStop = true;
            logger.info("[BackupSender][send]err:try to send after close()");
        }
    }

    public void resend()
    throws SyncMsgException,
    NotifySendException {
        try {
            // Chooses the path by the current JMS state, not by the path used for the original
            // send.
            if (JmsHelper.JmsIsActive())
            {
                if (jmsQueueSender == null)
                {
                    throw new SyncMsgException("sender has been deleted!");
                }
                jmsQueueSender.sendMsg(jmsQueueSender.createMsg(reTryMsg), msgId);
            }else
            {
                if (directQueueSender == null)
                {
                    throw new SyncMsgException("direct sender has been deleted!");
                }
                
            	directQueueSender.sendMessage(reTryMsg);
            }
        }
        catch (JMSException je) {
            throw new SyncMsgException("[BackupSender][send][sendMsg]-err:" + je);
        }
        catch (NotifySendException de) {
            throw de;
        }
        catch (Exception e) {
            this.isStop = true;
            logger.info("[BackupSender][send]err:try to send after close()");
            return;
        }
        // Reached only when the resend returned normally.
        retry = false;
    }

    public void run() {
        int retryTimes = 0;

        // The condition reduces to !JmsIsActive() || !isStop, so isStop ends the loop only while
        // JMS is active.
        while ((JmsHelper.JmsIsActive() && !isStop) || !JmsHelper.JmsIsActive()) {
            if (JmsHelper.JmsIsActive() && !senderManager.jmsInWork)
            {
                // wait until the JMS connection is rebuilt
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex)
                {
                }
                continue;
            }        	
            try
            {
                // The stored message is resent before the next new one. retryTimes counts
                // attempts; when it reaches 3, the pending message is given up and the counter is
                // reset, and this is the only place it is reset.
                if (retry)
                {
                    if (retryTimes < 3)
                    {
                        System.out.println("########resend");
                        retryTimes++;
                        resend();
                    }
                    else
                    {
                        retry = false;
                        retryTimes = 0;
                    }
                }
                send();
            }
            catch (SyncMsgException ex)
            {
                logger.info("send failed ,need reConnect to JMS server");

                if (isStop)
                {
                    return;
                }
                // Reconnects, or refreshes the direct sender, before the next pass resends.
                init();
                retry = true;
            }
            catch(NotifySendException e)
            {
            	logger.info("send failed ,need reConnect to service server", e);
            	// Service failures set retry without calling init().
            	retry = true;
            }
        }
    }

    public void close() {
        try {
            // Also ends JmsMonitor's loop; the direct sender is left as it is.
            this.isStop = true;
            if (jmsQueueSender != null) {
                jmsQueueSender.close();
            }
            jmsQueueSender = null;

        }
        catch (JMSException ex) {
            logger.info(ex.toString());
        }

    }

    class JmsMonitor implements Runnable{

		public void run()
		{
			// Calls init() back to back while jmsInWork is false, relying on init() to pause after
			// a failure; otherwise it checks once a second.
			while(!isStop)
			{
				if(!isStop && !senderManager.jmsInWork)
				{
					init();
				}else
				{
					try
					{
						Thread.sleep(1000);
					} catch (InterruptedException e)
					{
					}
				}
			}
		}
    }
}
