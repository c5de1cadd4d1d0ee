/*
 * Runs the task system bring-up once on a daemon thread. It reads the shared task configuration,
 * initializes and starts the startup scheduler, and initializes the timed scheduler. It then opens
 * the monitoring message server on the configured port, with both schedulers passed to it.
 */
package com.talletia.omm;

import com.talletia._utillog.JOSLogger;
import com.talletia.task.Schedulerable;
import com.talletia.task.config.TaskConfig;
import com.talletia.task.monitor.TaskMsgServer;
import com.talletia.task.startup.StartupScheduler;
import com.talletia.task.time.TimeScheduler;

/**
 * 组件启动线程（守护线程）
 */
public class StartupClass extends Thread {
    static JOSLogger logger = JOSLogger.getLogger(StartupClass.class);
    
    /**
     * 构造函数
     */
    public StartupClass() {
        super("Startup");
        // Daemon, so it never keeps the JVM alive.
        super.setDaemon(true);
    }

    /**
     * 启动任务系统：先启动任务（依赖在前），再定时任务，再任务监控服务（0 启动任务，1 定时任务）
     */
    public void run() {
        TaskConfig config = TaskConfig.getInstance();
        StartupScheduler startupScheduler = StartupScheduler.getInstance();
        // When init returns false the startup tasks are skipped, but the timed scheduler and
        // monitor server below are still set up.
        if (startupScheduler.init(config)) {
            startupScheduler.start();
        } else {
            logger.error("startup tasks depend on each other in a cycle, none started");
        }
        TimeScheduler timeScheduler = TimeScheduler.getInstance();
        timeScheduler.init(config);
        new TaskMsgServer(config.getSystemBean().getPort()).initialize(config,
                new Schedulerable[] { startupScheduler, timeScheduler });
        logger.info("task system started, monitor port " + config.getSystemBean().getPort());
    }
}
