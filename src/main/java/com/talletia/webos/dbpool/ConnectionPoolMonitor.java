/*
 * Background thread for one ConnectionPoolImpl that, each cycle, has the pool check its
 * connections and then logs a status report. The report counts pooled connections as busy (2),
 * idle (1) or unexpected, and adds the pool's lifetime counters for created, closed and timed-out
 * connections and failed heartbeats. The loop keeps running while runFlag is true.
 */
package com.talletia.webos.dbpool;

import com.talletia._utillog.JOSLogger;

/**
 * 定时输出连接池状态的监控线程.
 */
class ConnectionPoolMonitor extends Thread {
	static JOSLogger logger = JOSLogger.getLogger(ConnectionPoolMonitor.class);

	ConnectionPoolImpl impl;

	boolean runFlag = true;

	/**
	 * 创建一个新的实例 ConnectionPoolMonitor.
	 * 
	 * @param impl
	 */
	ConnectionPoolMonitor(ConnectionPoolImpl impl) {
		super();
		this.impl = impl;
	}

	@Override
	public void run() {
		while (runFlag) {
			// 先回收签出超时的连接, 检查空闲连接
			impl.checkConnections();
			int _poolNum = 0;
			int _busyNum = 0;
			int _idleNum = 0;
			int _unexpectedNum = 0;
			// The counts are taken while holding the pool list's lock, so they form one consistent
			// snapshot against other code that locks the same list.
			synchronized (impl.pooledConnectionList) { 
				_poolNum = impl.pooledConnectionList.size();
				for (int i = 0; i < impl.pooledConnectionList.size(); i++) {
					PooledConnectionImpl _pcon = impl.pooledConnectionList.get(i);
					// 2: 忙, 1: 空闲
					if (_pcon.status == 2) {
						_busyNum++;
					} else if (_pcon.status == 1) {
						_idleNum++;
					} else {
						// Each connection with an unexpected status is logged on its own line, as
						// well as being counted.
						_unexpectedNum++;
						logger.warn("unexpected status found. _pcon=" + _pcon);
					}
				}
			}
			String _logStr = "\n\t\t-----------------------------------------------------------------------";
			_logStr = _logStr + "\n\t\t[OSDB][" + impl.name + "]" + " poolNum=" + _poolNum + ", buzyNum=" + _busyNum + ", idleNum=" + _idleNum + ", unexpectedNum=" + _unexpectedNum;
			// These lifetime counters are read outside the list lock, so they may be a moment
			// newer or older than the counts above.
			_logStr = _logStr + "\n\t\t[OSDB][" + impl.name + "]"	+ " createdNum=" + impl.createdNum + ", closedNum=" + impl.closedNum + ", checkTimeoutNum=" + impl.checkTimeoutNum + ", liveTimeoutNum=" + impl.liveTimeoutNum + ", beatFailedNum=" + impl.beatFailedNum;
			_logStr = _logStr + "\n\t\t[OSDB][" + impl.name + "]" + " pool=" + impl;
			_logStr = _logStr + "\n\t\t-----------------------------------------------------------------------";
			logger.info(_logStr);

			try {
				// Checks and logs every 30 s. An interruption ends the sleep early, so a cleared
				// runFlag takes effect at the next loop check.
				Thread.sleep(30 * 1000);
			} catch (Exception e) {
			}
		}
	}
}
