/*
 * Wraps a real JDBC connection so that it can be lent out by ConnectionPoolImpl while recording
 * lifecycle data: a status code, creation, check-in and check-out timestamps, and the owning pool.
 * Most Connection methods pass straight through to the wrapped connection. Each statement-creating
 * method wraps the driver's statement in a pooled type and registers it in a synchronized set, so
 * the pool can later find long-running statements (getExecTimeout) or close them all
 * (removeAllStatements). close() and checkin() do not close the real connection; they hand this
 * wrapper back to its pool, and checkSelf lets the pool probe whether the wrapped connection still
 * works.
 */
package com.talletia.webos.dbpool;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.util.DateUtility;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * 连接池的池化连接对象, 包装实际的数据库连接, 由连接池创建和管理.
 */
class PooledConnectionImpl implements Connection, PooledConnection {

	/**
	 * Shared by every instance, and used for the logs written when statement creation or a return
	 * to the pool fails.
	 */
	static JOSLogger logger = JOSLogger
			.getLogger(PooledConnectionImpl.class);

	/**
	 * Status codes held in the status field: isCheckin is true only for STATUS_IDLE and isCheckout
	 * only for STATUS_BUSY, so STATUS_NEW and STATUS_BAD make both return false.
	 */
	static final int STATUS_NEW = 0;
	static final int STATUS_IDLE = 1;
	static final int STATUS_BUSY = 2;
	static final int STATUS_BAD = 3; // 无效的连接

	/**
	 * Package-private and starts as STATUS_NEW; no method in this class changes it after
	 * construction.
	 */
	int status = STATUS_NEW;

	StackTraceElement[] checkOutStackTrace;
	/**
	 * The real driver connection that every pass-through method, hashCode and equals use.
	 */
	Connection conn; // 连接池中对应的连接
	long createTime; // 创建时的时间戳
	long lastCheckinTime = 0; // 上次签入时间戳
	long lastCheckoutTime = 0; // 上次签出时间戳
	/**
	 * Owner that receives this wrapper in checkin() and close(), and supplies the test SQL, the
	 * adapter, the type and the name used in logs.
	 */
	ConnectionPoolImpl pool = null; // 所属连接池

	@Override
	public String toString() {
		// Gives a one-line dump of the wrapped connection, the status code and the three raw
		// millisecond timestamps.
		StringBuffer sb = new StringBuffer();
		sb.append("[conn=" + conn).append(",status=" + status).append(
				",createTime=" + createTime).append(
				",lastCheckinTime=" + lastCheckinTime).append(
				",lastCheckoutTime=" + lastCheckoutTime).append("]");
		return sb.toString();
	}

	/**
	 * 该连接上登记的Statement集合, 便于释放资源.
	 **/
	private Set<Statement> statementSet = Collections
			.synchronizedSet(new HashSet<Statement>());

	/** 构造池连接对象 **/
	PooledConnectionImpl(Connection conn, ConnectionPoolImpl pool) {
		this.conn = conn;
		this.pool = pool;
		// Set once here and read by getCreateTime, toString and getLogStr.
		this.createTime = System.currentTimeMillis();
	}

	/** 添加statement **/
	protected void addStatement(Statement stat) {
		// The set is already a synchronized wrapper, but the explicit lock on the same object also
		// keeps adds from interleaving with the iterations in getExecTimeout and
		// removeAllStatements.
		synchronized (statementSet) {
			statementSet.add(stat);
		}
	}

	/** 释放该连接 **/
	public void checkin() {
		// Any exception thrown by the pool is logged and swallowed, so callers never learn that
		// the return failed.
		try {
			pool.checkinConnection(this);
		} catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * 测试连接, strict 为 true 时执行测试SQL; 优先使用连接池配置的检查SQL
	 */
	boolean checkSelf(boolean strict) {
		// Prefers the pool's configured check SQL; when it is null or empty, falls back to the
		// adapter's default test SQL for the pool's type.
		if ((pool.getCheckSql() != null)
				&& !pool.getCheckSql().equals("")) {
			return testConnection(pool.getCheckSql(), strict);
		} else {
			return testConnection(pool.sqlAdapter.getTestSql(pool.type), strict);
		}

	}

	/** clearWarnings **/
	public void clearWarnings() throws SQLException {
		this.conn.clearWarnings();
	}

	/** 关闭连接: 签入到连接池 **/
	public void close() throws SQLException {
		// Returns the wrapper to the pool instead of closing the real connection, so callers can
		// use the usual close() pattern; failures are only logged.
		try {
			pool.checkinConnection(this);
		} catch (Exception e) {
			logger.error("close() failed.", e);
		}
	}

	/** 提交 **/
	public void commit() throws SQLException {
		this.conn.commit();
	}

	/** 新建statement **/
	public Statement createStatement() throws SQLException {
		PooledStatement stat = null;
		try {
			// The driver statement is wrapped so that the statement knows which pooled connection
			// created it.
			stat = pooledStatement(conn.createStatement());
		} catch (SQLException e) {
			// The log line starts with the current thread's whole call stack, then the connection
			// hash and the pool name; the original exception is then rethrown unchanged.
			logger.error(getCreateStatementLog() + "Create Statement error"
					+ getConnectionAndPoolLogInfo(), e);
			throw e;
		}
		// Registered only after creation succeeded, so a failed call leaves nothing in the set.
		addStatement(stat);
		return stat;
	}

	/** 方便日志记录: 当前线程的调用栈 **/
	private String getCreateStatementLog() {
		StringBuffer sb = new StringBuffer();
		// The array includes the getStackTrace and getCreateStatementLog frames themselves,
		// followed by every caller up to the thread's entry point.
		StackTraceElement[] traceArray = Thread.currentThread()
				.getStackTrace();
		StackTraceElement trace;
		for (int i = 0; i < traceArray.length; i++) {
			trace = traceArray[i];
			// Frames are appended one after another with no separator between them.
			sb.append(trace.getFileName() + ":" + trace.getLineNumber()
					+ "[method]" + trace.getMethodName());
		}
		return sb.toString();
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException {
		PooledStatement stat = null;
		try {
			// Same wrap, log and register pattern as the no-argument overload, with the result-set
			// options passed through to the driver.
			stat = pooledStatement(conn.createStatement(resultSetType,
					resultSetConcurrency));
		} catch (SQLException e) {
			logger.error(getCreateStatementLog() + "Create Statement error"
					+ getConnectionAndPoolLogInfo(), e);
			throw e;
		}
		addStatement(stat);
		return stat;
	}

	public Statement createStatement(int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		PooledStatement stat;
		try {
			// Same pattern again, with holdability also passed through to the driver.
			stat = pooledStatement(conn.createStatement(resultSetType,
					resultSetConcurrency, resultSetHoldability));
		} catch (SQLException e) {
			logger.error(getCreateStatementLog() + "Create Statement error"
					+ getConnectionAndPoolLogInfo(), e);
			throw e;
		}
		addStatement(stat);
		return stat;
	}

	/** equals **/
	@Override
	public boolean equals(Object obj) {
		// 比较包装的原连接是否相同
		if (obj instanceof PooledConnectionImpl) {
			// Two wrappers are equal when their wrapped connections are equal; any other object is
			// compared directly with the wrapped connection.
			return this.conn.equals(((PooledConnectionImpl) obj).conn);
		}
		return this.conn.equals(obj);
	}

	/** 获取自动提交设置 **/
	public boolean getAutoCommit() throws SQLException {

		return this.conn.getAutoCommit();
	}

	/** 得到目录 **/
	public String getCatalog() throws SQLException {

		return this.conn.getCatalog();
	}

	/** getConnectionAndPoolLogInfo **/
	private String getConnectionAndPoolLogInfo() {
		// The hash printed here is the wrapped connection's hash, which is also what
		// this.hashCode() returns.
		return " Connection@" + this.conn.hashCode() + " pool:" + pool.name;
	}

	/** 得到创建时间 **/
	public long getCreateTime() {
		return this.createTime;
	}

	/** [DESC]get the statement which execute time > timeout . **/
	List<StatementUtil> getExecTimeout(Long time) {
		// Holds the set's lock for the whole scan and returns a new list, so later changes to the
		// set do not affect the result.
		synchronized (statementSet) {
			List<StatementUtil> result = new ArrayList<StatementUtil>();
			for (Statement s : statementSet) {

				// Casts each registered statement to StatementUtil and asks it whether its
				// execution has run longer than the given time.
				if (((StatementUtil) s).isExecTimeout(time)) {
					result.add(((StatementUtil) s));
				}
			}
			return result;
		}
	}

	/** getHoldability **/
	public int getHoldability() throws SQLException {
		return this.conn.getHoldability();
	}

	/** getLastCheckinTime **/
	public long getLastCheckinTime() {
		return lastCheckinTime;
	}

	/** getLastCheckoutTime **/
	public long getLastCheckoutTime() {
		return lastCheckoutTime;
	}

	/**
	 * <pre>
	 * [DESC]用于日志记录中方便查出log的连接池信息和简单的连接信息 
	 * [RET]String 返回 "conn_hashCode[pool: poolName, createTime: HH:mm:ss:SSS, 
	 * lastCheckinTime: HH:mm:ss:SSS, lastCheckoutTime: HH:mm:ss:SSS, in/out]"
	 * </pre>
	 */
	String getLogStr() {
		// One Date object is reused for all three timestamps by resetting its time before each
		// formatting call.
		Date c = new Date();
		StringBuffer info = new StringBuffer();
		info.append("conn_").append(this.hashCode()).append("[pool: ");
		info.append(this.pool.name).append(", createTime: ");

		c.setTime(createTime);
		info.append(DateUtility.toDate(c, "HH:mm:ss:SSS")).append(
				", lastCheckinTime: ");

		c.setTime(lastCheckinTime);
		info.append(DateUtility.toDate(c, "HH:mm:ss:SSS")).append(
				", lastCheckoutTime: ");

		c.setTime(lastCheckoutTime);
		// Ends with "in]" only when the status is STATUS_IDLE; every other status prints "out]".
		info.append(DateUtility.toDate(c, "HH:mm:ss:SSS")).append(", ").append(
				isCheckin() ? "in]" : "out]");
		return info.toString();
	}

	/** getMetaData **/
	public DatabaseMetaData getMetaData() throws SQLException {

		return this.conn.getMetaData();
	}

	/** getPool **/
	public ConnectionPool getPool() {
		return this.pool;
	}

	/** getTransactionIsolation **/
	public int getTransactionIsolation() throws SQLException {

		return this.conn.getTransactionIsolation();
	}

	/** getTypeMap **/
	public Map<String, Class<?>> getTypeMap() throws SQLException {

		return this.conn.getTypeMap();
	}

	/** get SQLWarning. **/
	public SQLWarning getWarnings() throws SQLException {

		return this.conn.getWarnings();
	}

	/** hashCode **/
	@Override
	public int hashCode() {
		// 直接调用原连接的HashCode
		return this.conn.hashCode();
	}

	/** isCheckin **/
	public boolean isCheckin() {
		return (status == STATUS_IDLE);
	}

	/** isCheckout **/
	public boolean isCheckout() {
		return (status == STATUS_BUSY);
	}

	/** isClosed **/
	public boolean isClosed() throws SQLException {
		return this.conn.isClosed();
	}

	/** isReadOnly **/
	public boolean isReadOnly() throws SQLException {

		return this.conn.isReadOnly();
	}

	/** nativeSQL **/
	public String nativeSQL(String sql) throws SQLException {
		return this.conn.nativeSQL(sql);
	}

	/**
	 * 返回包装的池化预编译CallableStatement
	 **/
	private PooledCallableStatement pooledCallableStatement(
			CallableStatement cstat) {
		// Passing this gives the statement a reference back to its creating connection.
		return new PooledCallableStatement(this, cstat);
	}

	/**
	 * 返回包装的池化预编译PreparedStatement
	 **/
	private PooledPreparedStatement pooledPreparedStatement(
			PreparedStatement pstat) {
		return new PooledPreparedStatement(this, pstat);
	}

	/**
	 * 返回包装的池化 Statement
	 **/
	private PooledStatement pooledStatement(Statement stat) {
		return new PooledStatement(this, stat);
	}

	/** prepareCall **/
	public CallableStatement prepareCall(String sql) throws SQLException {
		PooledCallableStatement pcstat = null;
		try {
			// Callable statements follow the same pattern as plain statements, and the failure log
			// also carries the SQL text.
			pcstat = pooledCallableStatement(conn.prepareCall(sql));
		} catch (SQLException e) {
			logger.error(getCreateStatementLog()
					+ "Create CallableStatement error"
					+ getConnectionAndPoolLogInfo() + " sql: " + sql, e);
			throw e;
		}
		// The SQL is stored on the wrapper only after the driver accepted it and before it is
		// registered.
		pcstat.setPreparedSql(sql);
		addStatement(pcstat);
		return pcstat;
	}

	/** prepareCall **/
	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		PooledCallableStatement pcstat = null;
		try {
			pcstat = pooledCallableStatement(conn.prepareCall(sql,
					resultSetType, resultSetConcurrency));
		} catch (SQLException e) {
			logger.error(getCreateStatementLog()
					+ "Create CallableStatement error"
					+ getConnectionAndPoolLogInfo() + " sql: " + sql, e);
			throw e;
		}
		pcstat.setPreparedSql(sql);
		addStatement(pcstat);
		return pcstat;
	}

	/** prepareCall **/
	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		PooledCallableStatement pcstat = null;
		try {
			pcstat = pooledCallableStatement(conn.prepareCall(sql,
					resultSetType, resultSetConcurrency, resultSetHoldability));
		} catch (SQLException e) {
			logger.error(getCreateStatementLog()
					+ "Create CallableStatement error"
					+ getConnectionAndPoolLogInfo() + " sql: " + sql, e);
			throw e;
		}
		pcstat.setPreparedSql(sql);
		addStatement(pcstat);
		return pcstat;
	}

	/** prepareStatement **/
	public PreparedStatement prepareStatement(String sql) throws SQLException {

		PooledPreparedStatement ppstat = null;
		try {
			// Each prepareStatement overload wraps the driver's statement, records the SQL and
			// registers it; on SQLException it logs the stack, connection, pool and SQL, then
			// rethrows.
			ppstat = pooledPreparedStatement(conn.prepareStatement(sql));
		} catch (SQLException e) {
			logger.error(getCreateStatementLog()
					+ "Create PreparedStatement error "
					+ getConnectionAndPoolLogInfo() + "sql:" + sql, e);
			throw e;
		}
		ppstat.setPreparedSql(sql);
		addStatement(ppstat);
		return ppstat;
	}

	/** prepareStatement **/
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
			throws SQLException {
		PooledPreparedStatement ppstat = null;
		try {
			ppstat = pooledPreparedStatement(conn.prepareStatement(sql,
					autoGeneratedKeys));
		} catch (SQLException e) {
			logger.error(getCreateStatementLog()
					+ "Create PreparedStatement error "
					+ getConnectionAndPoolLogInfo() + " sql: " + sql, e);
			throw e;
		}
		ppstat.setPreparedSql(sql);
		addStatement(ppstat);
		return ppstat;
	}

	/** prepareStatement **/
	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		PooledPreparedStatement ppstat = null;
		try {
			ppstat = pooledPreparedStatement(conn.prepareStatement(sql,
					resultSetType, resultSetConcurrency));
		} catch (SQLException e) {
			logger.error(getCreateStatementLog()
					+ "Create PreparedStatement error "
					+ getConnectionAndPoolLogInfo() + " sql: " + sql, e);
			throw e;
		}
		ppstat.setPreparedSql(sql);
		addStatement(ppstat);
		return ppstat;
	}

	/** prepareStatement **/
	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		PooledPreparedStatement ppstat = null;
		try {
			ppstat = pooledPreparedStatement(conn.prepareStatement(sql,
					resultSetType, resultSetConcurrency, resultSetHoldability));
		} catch (SQLException e) {
			logger.error(getCreateStatementLog()
					+ "Create PreparedStatement error "
					+ getConnectionAndPoolLogInfo() + " sql: " + sql, e);
			throw e;
		}
		ppstat.setPreparedSql(sql);
		addStatement(ppstat);
		return ppstat;
	}

	/** prepareStatement **/
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
			throws SQLException {
		PooledPreparedStatement ppstat = null;
		try {
			ppstat = pooledPreparedStatement(conn.prepareStatement(sql,
					columnIndexes));
		} catch (SQLException e) {
			logger.error(getCreateStatementLog()
					+ "Create PreparedStatement error "
					+ getConnectionAndPoolLogInfo() + " sql: " + sql, e);
			throw e;
		}
		ppstat.setPreparedSql(sql);
		addStatement(ppstat);
		return ppstat;
	}

	/** prepareStatement **/
	public PreparedStatement prepareStatement(String sql,
			String[] columnNames) throws SQLException {
		PooledPreparedStatement ppstat = null;
		try {
			ppstat = pooledPreparedStatement(conn.prepareStatement(sql,
					columnNames));
		} catch (SQLException e) {
			logger.error(getCreateStatementLog()
					+ "Create PreparedStatement error "
					+ getConnectionAndPoolLogInfo() + " sql: " + sql, e);
			throw e;
		}
		ppstat.setPreparedSql(sql);
		addStatement(ppstat);
		return ppstat;
	}

	/** releaseSavepoint **/
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		this.conn.releaseSavepoint(savepoint);

	}

	/** removeAllStatements: release stmt and remove from statementSet **/
	void removeAllStatements() {
		// Closes and forgets every registered statement while holding the set's lock, so no
		// statement can be added partway through.
		synchronized (statementSet) {
			Iterator<Statement> it = statementSet.iterator();
			while (it.hasNext()) {
				try {
					((PooledStatement) it.next()).close();
				} catch (SQLException e) {
				}
			}
			// Cleared after the loop rather than removed through the iterator.
			statementSet.clear();
		}
	}

	/** remove statement **/
	protected void removeStatement(Statement stat) {
		synchronized (statementSet) {
			// Locks the same object as addStatement and removeAllStatements, so a removal cannot
			// overlap a scan.
			statementSet.remove(stat);
		}
	}

	/** rollback **/
	public void rollback() throws SQLException {

		this.conn.rollback();
	}

	/** rollback **/
	public void rollback(Savepoint savepoint) throws SQLException {

		this.conn.rollback(savepoint);
	}

	/** setAutoCommit **/
	public void setAutoCommit(boolean autoCommit) throws SQLException {

		this.conn.setAutoCommit(autoCommit);
	}

	/** setCatalog **/
	public void setCatalog(String catalog) throws SQLException {

		this.conn.setCatalog(catalog);
	}

	/** setCheckinTimeStamp **/
	void setCheckinTimeStamp() {
		// Uses the wall-clock time of the call; getLastCheckinTime returns 0 until this has run.
		this.lastCheckinTime = System.currentTimeMillis();
	}

	/** setCheckoutTimeStamp **/
	void setCheckoutTimeStamp() {
		this.lastCheckoutTime = System.currentTimeMillis();

	}

	/** setHoldability **/
	public void setHoldability(int holdability) throws SQLException {

		this.conn.setHoldability(holdability);
	}

	/** setLastCheckoutTime **/
	void setLastCheckoutTime(long lastCheckoutTime) {
		// Unlike setCheckoutTimeStamp, this stores whatever value the caller passes.
		this.lastCheckoutTime = lastCheckoutTime;
	}

	/** setPool **/
	protected void setPool(ConnectionPoolImpl pool) {
		// Changes the pool that checkin, close and checkSelf use afterwards.
		this.pool = pool;
	}

	/** setReadOnly **/
	public void setReadOnly(boolean readOnly) throws SQLException {

		this.conn.setReadOnly(readOnly);
	}

	/** setSavepoint **/
	public Savepoint setSavepoint() throws SQLException {
		return this.conn.setSavepoint();
	}

	/** setSavepoint **/
	public Savepoint setSavepoint(String name) throws SQLException {
		return this.conn.setSavepoint(name);
	}

	/** setTransactionIsolation **/
	public void setTransactionIsolation(int level) throws SQLException {
		this.conn.setTransactionIsolation(level);
	}

	/** setTypeMap **/
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {

		this.conn.setTypeMap(map);
	}

	/** 测试连接: 连接未关闭且(strict 为 true 时)测试SQL执行成功则返回 true **/
	private boolean testConnection(String sql, boolean strict) {
		// For example, an open connection with strict false returns true without running any SQL,
		// while strict true returns true only if executing the SQL throws no SQLException.
		boolean result = false;
		try {
			// A closed connection fails at once, whatever the value of strict.
			if (this.conn.isClosed()) // 进行连接状态判断
				result = false;
			else {
				if (strict) {
					Statement testStatement = conn.createStatement();
					try {
						testStatement.execute(sql);
					} finally {
						// The test statement is made on the raw connection, so it is never
						// registered in statementSet, and the finally block closes it even when
						// execution fails.
						testStatement.close();
					}
				}
				result = true;
			}
		} catch (SQLException e) {
			// Any SQLException, from isClosed, createStatement, execute or close, makes the test
			// fail instead of propagating.
			result = false;
		}
		return result;
	}

	/** 不支持的JDBC接口 **/

	public Array createArrayOf(String typeName, Object[] elements)
			throws SQLException {
		// These JDBC methods are not delegated to the wrapped connection; each one throws an
		// SQLException that names the unsupported method.
		throw new SQLException("Not support this API: createArrayOf()");
	}

	public Blob createBlob() throws SQLException {
		throw new SQLException("Not support this API: createBlob()");
	}

	public Clob createClob() throws SQLException {
		throw new SQLException("Not support this API: createClob()");
	}

	public NClob createNClob() throws SQLException {
		throw new SQLException("Not support this API: createNClob()");
	}

	public SQLXML createSQLXML() throws SQLException {
		throw new SQLException("Not support this API: createSQLXML()");
	}

	public Struct createStruct(String typeName, Object[] attributes)
			throws SQLException {
		throw new SQLException("Not support this API: createStruct()");
	}

	public Properties getClientInfo() throws SQLException {
		throw new SQLException("Not support this API: getClientInfo()");
	}

	public String getClientInfo(String name) throws SQLException {
		throw new SQLException("Not support this API: getClientInfo()");

	}

	public void setClientInfo(String name, String value)
			throws SQLClientInfoException {
		// The setClientInfo overloads throw SQLClientInfoException because the Connection
		// interface declares only that exception for them; the null argument supplies no
		// failed-property map.
		throw new SQLClientInfoException(
				"Not support this API: setClientInfo()", null);
	}

	public void setClientInfo(Properties properties)
			throws SQLClientInfoException {
		throw new SQLClientInfoException(
				"Not support this API: setClientInfo()", null);
	}

	/**
	 * Health checks therefore go through checkSelf rather than isValid.
	 */
	public boolean isValid(int timeout) throws SQLException {
		throw new SQLException("Not support this API: isValid()");
	}

	public void setSchema(String schema) throws SQLException {
		throw new SQLException("Not support this API: setSchema()");
	}

	public String getSchema() throws SQLException {
		throw new SQLException("Not support this API: getSchema()");
	}

	public void abort(Executor executor) throws SQLException {
		throw new SQLException("Not support this API: abort()");
	}

	public void setNetworkTimeout(Executor executor, int milliseconds)
			throws SQLException {
		throw new SQLException("Not support this API: setNetworkTimeout()");
	}

	public int getNetworkTimeout() throws SQLException {
		throw new SQLException("Not support this API: getNetworkTimeout()");
	}

	/**
	 * Because isWrapperFor and unwrap both throw, callers cannot reach the wrapped driver
	 * connection through the standard JDBC wrapper methods.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw new SQLException("Not support this API: isWrapperFor()");
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new SQLException("Not support this API: unwrap()");
	}

}
