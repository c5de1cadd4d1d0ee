/*
 * Keeps a list of JDBC connections opened by DriverManager from url and info, and lends them out
 * as PooledConnectionImpl wrappers whose status moves between IDLE, BUSY and BAD. Changes to that
 * list, its counters, monitor and the closed flag happen only under the list's own lock, so
 * checkout, checkin, maintenance and shutdown never interleave. startup fills the list to min and
 * starts a daemon ConnectionPoolMonitor; getConection marks an idle or newly opened entry BUSY,
 * checkinConnection turns it back to IDLE, and checkConnections retires stale entries and refills.
 * With url null, checkout and most getters ask BaseDataSource or DBConnectionManager under the
 * pool name instead.
 */
package com.talletia.webos.dbpool;

import com.talletia._utillog.JOSLogger;
import com.talletia.util.TypeUtil;
import com.talletia.zxywpub.BaseDataSource;
import com.talletia.zxywpub.DBConnectionManager;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * OSDB 连接池: 以 url 和 info 建立连接, 包装成 PooledConnectionImpl 签出和签入.
 * 未设置 url 的实例是同名 ZXDB 连接池(DBConnectionManager)的视图, 各方法转给 DBConnectionManager.
 */
public class ConnectionPoolImpl implements ConnectionPool {
	static JOSLogger logger = JOSLogger.getLogger(ConnectionPoolImpl.class);

	String name;
	int type = DBType.DBTYPE_OTHER;
	SQLAdapter sqlAdapter = SQLAdapter.getDefaultConnTestSQL();
	/** 池中所有连接; 读写都在它的锁内 **/
	List<PooledConnectionImpl> pooledConnectionList = new ArrayList<PooledConnectionImpl>();
	/**
	 * createdNum counts opens in newConnection and closedNum counts every discard, whatever the
	 * reason.
	 */
	int createdNum = 0;
	int closedNum = 0;
	/**
	 * These three count discards in checkConnections by reason: busy past checkoutTimeout, idle
	 * past timeout, idle failing checkSelf(true).
	 */
	int checkTimeoutNum = 0;
	int liveTimeoutNum = 0;
	int beatFailedNum = 0;

	/**
	 * Checked only in getConection before opening an extra connection; startup and the refill in
	 * checkConnections look at min alone.
	 */
	private int max = 20;
	private int min = 5;
	/**
	 * 120 * 1000L is 120000 ms: a connection BUSY for longer since lastCheckoutTime is taken back
	 * by checkConnections.
	 */
	private long checkoutTimeout = 120 * 1000L; // 毫秒
	/**
	 * Measured from createTime, not last use, so a connection is retired at its first idle check
	 * after 3600000 ms however busy it has been.
	 */
	private long timeout = 3600 * 1000L; // 连接存活时间, 毫秒
	/**
	 * These five settings are only stored and returned by their accessors; no other method here
	 * uses them.
	 */
	private String checkSql = "";
	private boolean warnErrorSQL = false;
	private boolean printSQLTrace = false;
	private String SQLTraceFilterStr = "";
	private boolean defaultUser = false;
	/**
	 * null selects delegating mode; getConection, checkConnections and the delegating getters test
	 * it on every call.
	 */
	private String url = null;
	/**
	 * Handed with url to DriverManager.getConnection; its user, password and charset entries also
	 * back the matching getters.
	 */
	private Properties info = new Properties();
	/**
	 * Non-null from startup until shutdown; a second startup sees it and returns without opening
	 * anything.
	 */
	ConnectionPoolMonitor monitor = null;
	/**
	 * While true, getConection throws DB-001 and checkinConnection discards instead of idling.
	 */
	private boolean closed = false;
	/**
	 * Kept for the DataSource accessors only; newConnection passes neither the writer nor
	 * loginTimeout to DriverManager.
	 */
	private PrintWriter logWriter = null;
	private int loginTimeout = 0;

	public ConnectionPoolImpl(String name) {
		this.name = name;
	}

	/** 建立最小连接数并启动监控线程 **/
	public void startup() throws SQLException {
		synchronized (pooledConnectionList) {
			if (monitor != null) {
				return;
			}
			closed = false;
			// If an open throws, entries already added stay and monitor stays null, so a later
			// startup continues from the current size; e.g. min 5 with 2 entries opens 3 more.
			while (pooledConnectionList.size() < min) {
				pooledConnectionList.add(newConnection(PooledConnectionImpl.STATUS_IDLE));
			}
			monitor = new ConnectionPoolMonitor(this);
		}
		// setDaemon has to precede start; as a daemon the monitor does not keep the JVM running.
		monitor.setDaemon(true);
		monitor.start();
		logger.info("startup pool=" + this);
	}

	/** 关闭连接池: 空闲连接立即关闭, 忙连接在 force 时立即关闭, 否则签入时关闭 **/
	void shutdown(boolean force) {
		synchronized (pooledConnectionList) {
			if (monitor != null) {
				monitor.runFlag = false;
				monitor.interrupt();
				monitor = null;
			}
			closed = true;
			// Iterates backwards because discard removes entries; going forward would skip the
			// entry that shifts into the freed slot.
			for (int i = pooledConnectionList.size() - 1; i >= 0; i--) {
				PooledConnectionImpl pcon = pooledConnectionList.get(i);
				// Without force, busy entries stay listed; since closed is now true, their checkin
				// discards them.
				if (force || pcon.status != PooledConnectionImpl.STATUS_BUSY) {
					pcon.removeAllStatements();
					discard(pcon);
				}
			}
		}
		logger.info("shutdown pool=" + this);
	}

	private PooledConnectionImpl newConnection(int status) throws SQLException {
		// The wrapper is not listed here; startup, getConection and checkConnections each add it.
		// If the driver throws, createdNum is unchanged.
		PooledConnectionImpl pcon = new PooledConnectionImpl(DriverManager.getConnection(url, info), this);
		pcon.status = status;
		createdNum++;
		return pcon;
	}

	/** 从池中去掉并关闭实际连接 **/
	private void discard(PooledConnectionImpl pcon) {
		// BAD comes first, so a later checkin of this wrapper by its holder returns early instead
		// of idling a closed connection.
		pcon.status = PooledConnectionImpl.STATUS_BAD;
		pooledConnectionList.remove(pcon);
		try {
			pcon.conn.close();
		} catch (SQLException e) {
			logger.error(OSDBErrCode.OSDB_ERROR + "close " + pcon.getLogStr() + " error.", e);
		}
		closedNum++;
	}

	/** 签出一个连接 **/
	public Connection getConection() throws DBException {
		// Delegating mode: a new BaseDataSource per call with alias set to name; its SQLException
		// becomes a DBException carrying the SQLState as code.
		if (url == null) {
			BaseDataSource zxdb = new BaseDataSource();
			zxdb.setAlias(name);
			try {
				return zxdb.getConnection();
			} catch (SQLException e) {
				throw new DBException(e.getSQLState(), e.getMessage());
			}
		}
		synchronized (pooledConnectionList) {
			if (closed) {
				throw new DBException("DB-001", "The Pool[" + name + "] is closed!");
			}
			PooledConnectionImpl pcon = null;
			// Takes the first IDLE entry that passes checkSelf(false); failing idle entries are
			// discarded on the way.
			for (int i = 0; i < pooledConnectionList.size() && pcon == null; i++) {
				PooledConnectionImpl idle = pooledConnectionList.get(i);
				if (idle.status == PooledConnectionImpl.STATUS_IDLE) {
					if (idle.checkSelf(false)) {
						pcon = idle;
					} else {
						discard(idle);
						// discard shifted later entries down one place, so i-- makes the loop
						// reread index i.
						i--;
					}
				}
			}
			if (pcon == null) {
				// Reached only when no idle entry is usable: with max 20 and 20 busy entries the
				// caller gets DB-002 at once, with no waiting.
				if (pooledConnectionList.size() >= max) {
					logger.error(OSDBErrCode.OSDB_ERROR + "no free connection. pool=" + this);
					throw new DBException("DB-002", "The Pool[" + name + "] has no free connection!");
				}
				try {
					// Opened as BUSY and listed only after success, so a failed open leaves the
					// size unchanged.
					pcon = newConnection(PooledConnectionImpl.STATUS_BUSY);
				} catch (SQLException e) {
					logger.error(OSDBErrCode.OSDB_ERROR + "create connection error. pool=" + this, e);
					throw new DBException(e.getSQLState(), e.getMessage());
				}
				pooledConnectionList.add(pcon);
			}
			pcon.status = PooledConnectionImpl.STATUS_BUSY;
			pcon.setCheckoutTimeStamp();
			// This stack is what checkConnections prints when it takes the connection back after
			// checkoutTimeout.
			pcon.checkOutStackTrace = Thread.currentThread().getStackTrace();
			return pcon;
		}
	}

	/** 签入连接: 关闭其上的Statement, 置为空闲 **/
	void checkinConnection(PooledConnectionImpl pcon) throws SQLException {
		synchronized (pooledConnectionList) {
			// 已签入或已被回收的连接不再处理
			if (pcon.status != PooledConnectionImpl.STATUS_BUSY) {
				return;
			}
			// Statements go before the closed test, so both the discard path and the idle path
			// start without them.
			pcon.removeAllStatements();
			if (closed) {
				discard(pcon);
				return;
			}
			pcon.status = PooledConnectionImpl.STATUS_IDLE;
			pcon.setCheckinTimeStamp();
		}
	}

	/**
	 * 由监控线程调用: 回收签出超时的连接, 关闭超过存活时间或测试失败的空闲连接, 补足最小连接数.
	 */
	void checkConnections() {
		if (url == null) {
			return;
		}
		synchronized (pooledConnectionList) {
			// One timestamp for the pass. Example: with checkoutTimeout 120000, a checkout 130000
			// ms ago is taken back and one 110000 ms ago is kept.
			long now = System.currentTimeMillis();
			for (int i = pooledConnectionList.size() - 1; i >= 0; i--) {
				PooledConnectionImpl pcon = pooledConnectionList.get(i);
				if (pcon.status == PooledConnectionImpl.STATUS_BUSY) {
					if (now - pcon.lastCheckoutTime > checkoutTimeout) {
						StringBuffer sqls = new StringBuffer();
						// Each statement getExecTimeout returns is added to the warning with its
						// SQL and exec time in seconds.
						for (StatementUtil stmt : pcon.getExecTimeout(checkoutTimeout)) {
							sqls.append(" sql: ").append(stmt.getSQLString()).append(" execTime: ")
									.append(stmt.getExecTime()).append("s");
						}
						logger.warn(OSDBErrCode.OSDB_WARN + "checkout timeout, take back " + pcon.getLogStr()
								+ sqls + " checkout at: " + TypeUtil.getCurrentStackInfo(pcon.checkOutStackTrace));
						// The holder still has the wrapper; its later checkin sees BAD and returns
						// without effect.
						pcon.removeAllStatements();
						discard(pcon);
						checkTimeoutNum++;
					}
				} else if (pcon.status == PooledConnectionImpl.STATUS_IDLE) {
					// Age is tested first, so checkSelf(true) runs only on entries young enough to
					// keep.
					if (now - pcon.createTime > timeout) {
						discard(pcon);
						liveTimeoutNum++;
					} else if (!pcon.checkSelf(true)) {
						logger.warn(OSDBErrCode.OSDB_WARN + "check failed " + pcon.getLogStr());
						discard(pcon);
						beatFailedNum++;
					}
				}
			}
			try {
				// !closed stops refilling after shutdown; the first failed open ends the loop and
				// is only logged, and a later call tries again.
				while (!closed && pooledConnectionList.size() < min) {
					pooledConnectionList.add(newConnection(PooledConnectionImpl.STATUS_IDLE));
				}
			} catch (SQLException e) {
				logger.error(OSDBErrCode.OSDB_ERROR + "create connection error. pool=" + this, e);
			}
		}
	}

	private static DBConnectionManager zxdb() {
		return DBConnectionManager.getInstance();
	}

	/**
	 * These getters read DBConnectionManager by name when url is null and local state otherwise.
	 */
	public int getType() {
		return url == null ? zxdb().getDBType(name) : type;
	}

	public String getPoolName() {
		return name;
	}

	public int getMax() {
		return url == null ? zxdb().getMaxConn(name) : max;
	}

	/**
	 * Stores the value even in delegating mode, where getMax keeps reporting DBConnectionManager's
	 * value; setMin behaves the same.
	 */
	public void setMax(int max) {
		this.max = max;
	}

	public int getMin() {
		return url == null ? zxdb().getMinConn(name) : min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public String getUrl() {
		return url == null ? zxdb().getUrl(name) : url;
	}

	/** 同时按 url 判定数据库类型 **/
	public void setUrl(String url) {
		this.url = url;
		String u = url == null ? "" : url.toLowerCase();
		if (u.indexOf("sybase") >= 0) {
			type = DBType.DBTYPE_SYBASE;
		} else if (u.indexOf("oracle") >= 0) {
			type = DBType.DBTYPE_ORACLE;
		} else if (u.indexOf("ebaseplus") >= 0) {
			type = DBType.DBTYPE_EBASE4;
		} else if (u.indexOf("xbase") >= 0) {
			type = DBType.DBTYPE_XBASE;
		} else if (u.indexOf("microsoft") >= 0 || u.indexOf("sqlserver") >= 0) {
			type = DBType.DBTYPE_SQLSERVER;
		} else if (u.indexOf("mysql") >= 0) {
			type = DBType.DBTYPE_MYSQL;
		} else {
			type = DBType.DBTYPE_OTHER;
		}
	}

	public String getUsername() {
		return url == null ? zxdb().getUser(name) : info.getProperty("user");
	}

	public String getpassWord() {
		return url == null ? zxdb().getPassword(name) : info.getProperty("password");
	}

	public int getFree() {
		// Counts IDLE entries only; BUSY and BAD ones are not free.
		if (url == null) {
			return zxdb().getFree(name);
		}
		int free = 0;
		synchronized (pooledConnectionList) {
			for (PooledConnectionImpl pcon : pooledConnectionList) {
				if (pcon.status == PooledConnectionImpl.STATUS_IDLE) {
					free++;
				}
			}
		}
		return free;
	}

	public String getDBDriver() {
		if (url == null) {
			return zxdb().getDriverName(name);
		}
		try {
			// Asks which registered driver accepts url; when none does, returns an empty string
			// instead of throwing.
			return DriverManager.getDriver(url).getClass().getName();
		} catch (SQLException e) {
			return "";
		}
	}

	public String getCharset() {
		return url == null ? zxdb().getCharset(name) : info.getProperty("charset");
	}

	public long getCheckoutTimeout() {
		return checkoutTimeout;
	}

	public void setCheckoutTimeout(long checkoutTimeout) {
		this.checkoutTimeout = checkoutTimeout;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public String getCheckSql() {
		return checkSql;
	}

	public void setCheckSql(String checkSql) {
		this.checkSql = checkSql;
	}

	public boolean isWarnErrorSQL() {
		return warnErrorSQL;
	}

	public void setWarnErrorSQL(boolean warnErrorSQL) {
		this.warnErrorSQL = warnErrorSQL;
	}

	public boolean isPrintSQLTrace() {
		return printSQLTrace;
	}

	public void setPrintSQLTrace(boolean printSQLTrace) {
		this.printSQLTrace = printSQLTrace;
	}

	public String getSQLTraceFilterStr() {
		return SQLTraceFilterStr;
	}

	public void setSQLTraceFilterStr(String SQLTraceFilterStr) {
		this.SQLTraceFilterStr = SQLTraceFilterStr;
	}

	public boolean isDefaultUser() {
		return defaultUser;
	}

	public void setDefaultUser(boolean defaultUser) {
		this.defaultUser = defaultUser;
	}

	/**
	 * Returns the live Properties, so edits apply to connections opened afterwards.
	 */
	public Properties getInfo() {
		return info;
	}

	public void setInfo(Properties info) {
		this.info = info;
	}

	/** 口令不出现在日志里 **/
	@Override
	public String toString() {
		// Reads size without the lock; getFree takes it, and since the lock is reentrant this pool
		// can be logged from inside it.
		return "[name=" + name + ",url=" + getUrl() + ",type=" + getType() + ",max=" + getMax() + ",min=" + getMin()
				+ ",size=" + pooledConnectionList.size() + ",free=" + getFree() + ",checkoutTimeout=" + checkoutTimeout
				+ ",timeout=" + timeout + "]";
	}

	/** DataSource **/
	public Connection getConnection() throws SQLException {
		try {
			// Only the message survives; the DBException code is dropped.
			return getConection();
		} catch (DBException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public Connection getConnection(String username, String password) throws SQLException {
		throw new SQLException("Not support this API: getConnection(username, password)");
	}

	public PrintWriter getLogWriter() throws SQLException {
		return logWriter;
	}

	public void setLogWriter(PrintWriter out) throws SQLException {
		this.logWriter = out;
	}

	public void setLoginTimeout(int seconds) throws SQLException {
		this.loginTimeout = seconds;
	}

	public int getLoginTimeout() throws SQLException {
		return loginTimeout;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("Not support this API: getParentLogger()");
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new SQLException("Not support this API: unwrap()");
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw new SQLException("Not support this API: isWrapperFor()");
	}
}
