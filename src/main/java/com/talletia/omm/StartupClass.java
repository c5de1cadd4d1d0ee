package com.talletia.omm;

import com.talletia._utillog.JOSLogger;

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
        // Daemon, so it never keeps the JVM alive; run is empty.
        super.setDaemon(true);
    }
    public void run() {
    }
}
