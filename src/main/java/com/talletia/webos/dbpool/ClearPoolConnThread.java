/*
 * Shutdown-hook thread that closes every database connection pool through
 * PoolManager.shutDownAllPool(false); a failure during JVM exit is only logged.
 */
package com.talletia.webos.dbpool;

import com.talletia._utillog.JOSLogger;

/**
 * 关闭时清理所有连接池的线程.
 */
class ClearPoolConnThread extends Thread {
	static JOSLogger logger = JOSLogger.getLogger(ClearPoolConnThread.class);
	/**
	 * 创建一个新的实例 ClearPoolConnThread.
	 */
	public ClearPoolConnThread() {
		super();
	}

	public void run() {
		try {
			PoolManager.shutDownAllPool(false);
			logger.info("Runtime ShutdownHook run: ClearAllPoolConns sucess!");
		} catch (Exception ex) {
			logger.error(
					"Runtime ShutdownHook ClearPoolConnThread run error", ex);
		}
	}
}
