/*
 * Base for long-running services, each running on its own thread and driven by a volatile status
 * that moves from INIT to RUN, then to STOPING or STOPPED. startService launches the thread once.
 * run then calls beforeStart, process and afterStop in that order, and afterStop executes even
 * when the earlier steps throw. shutDown marks the service as stopping and interrupts the thread,
 * so blocking calls inside process end with InterruptedException, which run absorbs without
 * logging.
 */
package com.talletia.notify.adapter.sms.smgp.common;

import com.talletia._utillog.JOSLogger;

/**
 * <p>Title: </p>
 * <p>Description:服务基类
 * 子类实现process()
 * 子类中如果有操作阻塞（如wait，sleep，阻塞IO），则把interruptException当服务退出命令
 * wait应尽可能设计为可中止的</p>
 */
public abstract class BasicService extends Thread {

    static JOSLogger logger = JOSLogger.getLogger(BasicService.class);

    /**
     * 不在运行阶段，但服务没有结束
     */
    public static final int STATE_INIT = 0;

    /**
     * 运行时
     */
    public static final int STATE_RUN = 1;

    /**
     * 相应了服务停止信号，在正常的情况下，该状态只应该在调用service的shutDown
     * 方法是停留很短的时间
     */
    public static final int STATE_STOPING = 2;

    /**
     * 服务已停止
     */
    public static final int STATE_STOPPED = 3;

    /**
     * The is* checks read this without locking. The INIT-to-RUN change in run and the STOPING
     * write in shutDown both hold this object's monitor, so a stop request is not overwritten by
     * the start.
     */
    private volatile int status = STATE_INIT;

    protected SmgpConfig config = null;

    public BasicService(String name, SmgpConfig config) {
        super.setName(name);
        this.config = config;
    }

    public BasicService(SmgpConfig config) {
        this.config = config;
    }

    /**
     * 模版getName()
     *
     * @return String
     */
    public String getServiceName() {
        return super.getName();
    }

    /**
     * 模版setName
     *
     * @param name String
     */
    public void setServiceName(String name) {
        super.setName(name);
    }

    /**
     * 获得该线程使用的配置器，便于处理配置修改的listener
     *
     * @return SmgpConfig
     */
    public SmgpConfig getConfig() {
        return config;
    }

    /**
     * Declared final so subclasses customize only the hooks. Every exit path, whether a normal
     * return or an exception, ends in STOPPED.
     */
    public final void run() {
        try {
            try {
                // Status becomes RUN before beforeStart, unless shutDown came first, so isRuning is
                // already true while beforeStart is setting up.
                synchronized (this) {
                    if (status == STATE_INIT) {
                        status = STATE_RUN;
                    }
                }
                beforeStart();
                process();
            } finally {
                afterStop();
            }

        } catch (InterruptedException ex) {
            // An interrupt after shutDown is the expected stop path and is not logged; any other
            // interrupt is logged at debug level.
            if (status != STATE_STOPING) {
                logger.debug("Interrupt " + getServiceName() + ex);
            }
        } catch (Throwable e) {
            logger.debug("Unexcepted error in service " + getServiceName() + e);
        } finally {
            status = STATE_STOPPED;
            logger.debug("Service " + getServiceName() + " stopped.");
        }
    }

    /**
     * getStatus
     *
     * @return int
     */
    public int getStatus() {
        return status;
    }

    /**
     * isRuning
     *
     * @return boolean
     */
    public boolean isRuning() {
        return status == STATE_RUN;
    }

    /**
     * isStoping()
     *
     * @return boolean
     */
    public boolean isStoping() {
        return status == STATE_STOPING;
    }

    /**
     * isStopped
     *
     * @return boolean
     */
    public boolean isStopped() {
        return status == STATE_STOPPED;
    }

    /**
     * 模版beforeStart 在主process()之前被调用 可以在子类重载做一些初始化等准备工作
     */
    public void beforeStart() throws Exception {

    }

    /**
     * 模版afterStop,main run方法trycatch后执行 在afterStop里，应该释放所有使用的资源
     */
    public void afterStop() {

    }

    /**
     * 启动service start()的包装
     */
    public void startService() {
        // A thread can be started only once. Any status other than INIT, including STOPING after
        // an early shutDown, makes this call fail with RuntimeException.
        if (status == STATE_INIT) {
            super.start();
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * 停止service，socket等可中断的资源都会在此抛出interruptedException
     */
    public void shutDown() {
        synchronized (this) {
            status = STATE_STOPING;
        }
        // The interrupt comes after the status write, so code woken by it already sees isStoping()
        // as true.
        super.interrupt();
    }

    /**
     * 主过程
     *
     * @throws InterruptedException 当服务收到停止信号后，可中断的资源（如sock, sleep, wait）会在此抛出interruptedException
     */
    public abstract void process() throws InterruptedException;

}
