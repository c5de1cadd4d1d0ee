/*
 * Exercises the OSDB connection pool: its settings from config.xml, a ZXDB pool served by name,
 * and pools built by PoolInitConfig.createPool on named in-memory H2 databases. Statement tracing
 * is checked by noting the length of today's log file before a step and searching only the text
 * written after it. The checkout timeout is checked by waiting for the pool's monitor thread to
 * take a connection back.
 */
package com.talletia.webos.dbpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talletia.zxywpub.DBPoolManager;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.junit.Test;

/**
 * The OSDB pool: config.xml's poolType="2" entry, and pools made by PoolInitConfig.createPool on
 * an in-JVM H2 database.
 */
public class OSDBPoolTest {

	/**
	 * Builds a pool with maxconn 2 and minconn 1 on an in-memory H2 database of the given name.
	 * DB_CLOSE_DELAY=-1 keeps the database alive while no connection is open, and only SQL
	 * matching .*trace_me.* is traced.
	 */
	static ConnectionPoolImpl h2Pool(String name, String checkoutTimeout) throws DBException {
		Properties prop = new Properties();
		prop.setProperty("name", name);
		prop.setProperty("driver", "org.h2.Driver");
		prop.setProperty("url", "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
		prop.setProperty("user", "sa");
		prop.setProperty("password", "");
		prop.setProperty("maxconn", "2");
		prop.setProperty("minconn", "1");
		prop.setProperty("checkoutTimeout", checkoutTimeout);
		prop.setProperty("warnErrorSQL", "true");
		prop.setProperty("printSQLTrace", "true");
		prop.setProperty("SQLTraceFilter", ".*trace_me.*");
		return (ConnectionPoolImpl) PoolInitConfig.createPool(prop);
	}

	/**
	 * Today's log file, named by the date in yyyyMMdd form.
	 */
	static File log() {
		return new File("logs/talletia_JOS_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
	}

	/** what the log got after the given length **/
	static String logSince(long from) throws Exception {
		// Skips the first from bytes, so the result holds only what later steps wrote.
		byte[] all = Files.readAllBytes(log().toPath());
		return new String(all, (int) from, all.length - (int) from, "UTF-8");
	}

	@Test
	public void initConfigRegistersTheConfigPoolBesideTheZXDBViews() throws Exception {
		PoolInitConfig.initConfig();
		ConnectionPoolImpl pool = (ConnectionPoolImpl) PoolManager.getPool("osdb");
		assertEquals("jdbc:postgresql://127.0.0.1:5432/zx", pool.getUrl());
		assertEquals(120000L, pool.getCheckoutTimeout());
		assertEquals(3600000L, pool.getTimeout());
		assertEquals("zx", pool.getUsername());
		assertTrue(pool.isPrintSQLTrace() && pool.isWarnErrorSQL());
		assertEquals(".*zxinsys\\..*", pool.getSQLTraceFilterStr());
		// a ZXDB pool is still served by name, as a view whose connections come from DBConnectionManager
		Properties props = new Properties();
		// OperatPool registers a pool from scpid, url and credentials; PoolManager then serves it
		// under the scpid, and a connection from it runs a query.
		props.setProperty("scpid", "zxview");
		props.setProperty("url", "jdbc:h2:mem:zxview;DB_CLOSE_DELAY=-1");
		props.setProperty("user", "sa");
		props.setProperty("password", "");
		props.setProperty("maxconn", "2");
		props.setProperty("minconn", "1");
		assertTrue(DBPoolManager.getInstance().OperatPool(props));
		ConnectionPool view = PoolManager.getPool("zxview");
		assertEquals("jdbc:h2:mem:zxview;DB_CLOSE_DELAY=-1", view.getUrl());
		Connection conn = view.getConnection();
		ResultSet rs = conn.createStatement().executeQuery("select 7");
		assertTrue(rs.next());
		assertEquals(7, rs.getInt(1));
		conn.close();
	}

	@Test
	public void checkoutCheckinTraceAndWarnings() throws Exception {
		ConnectionPoolImpl pool = h2Pool("h2osdb", "120");
		// TRACE must be enabled on the statement logger for SQL traces to be written.
		StatementUtil.logger.setEnableLevel("TRACE");
		// The log length before the steps, so logSince sees only this test's lines.
		long from = log().length();
		Connection conn = pool.getConnection();
		// The one open connection is checked out, so none is free.
		assertEquals(0, pool.getFree());
		conn.createStatement().execute("create table trace_me (id int, name varchar(20))");
		PreparedStatement insert = conn.prepareStatement("insert into trace_me values (?, ?)");
		insert.setInt(1, 1);
		insert.setString(2, "one");
		assertEquals(1, insert.executeUpdate());
		ResultSet rs = conn.createStatement().executeQuery("select name from trace_me where id = 1");
		assertTrue(rs.next());
		assertEquals("one", rs.getString(1));
		conn.createStatement().executeQuery("select 'untraced'");
		try {
			conn.createStatement().execute("select * from no_such_table");
			fail();
		} catch (SQLException expected) {
		}
		String log = logSince(from);
		// A traced prepared statement is logged with its bound values in brackets and strings
		// quoted, while a plain statement is logged after "sql: ". The "untraced" select does not
		// match the filter and is absent, and the failing statement is logged as an error with its
		// SQL.
		assertTrue(log.contains("insert into trace_me values (?, ?)[1,'one']"));
		assertTrue(log.contains("sql: select name from trace_me where id = 1"));
		assertFalse(log.contains("select 'untraced'"));
		assertTrue(log.contains("Execute error Statement") && log.contains("sql: select * from no_such_table"));

		// maxconn 2: a second connection is made, a third is refused
		Connection second = pool.getConnection();
		try {
			pool.getConnection();
			fail();
		} catch (SQLException expected) {
		}
		second.close();
		conn.close();
		// Both connections are back, so two are free.
		assertEquals(2, pool.getFree());
		// checkin closed the statements made on the connection
		assertTrue(((PooledPreparedStatement) insert).getStatement().isClosed());
		// The connection checked in last, conn, is expected to be handed out next.
		assertSame(conn, pool.getConnection());
	}

	@Test
	public void nullParametersAreBoundAndTraced() throws Exception {
		ConnectionPoolImpl pool = h2Pool("h2null", "120");
		StatementUtil.logger.setEnableLevel("TRACE");
		long from = log().length();
		Connection conn = pool.getConnection();
		conn.createStatement().execute("create table trace_me_null (id int, at timestamp)");
		PreparedStatement insert = conn.prepareStatement("insert into trace_me_null values (?, ?)");
		// Nulls passed to setObject and setTimestamp are bound and traced as null.
		insert.setObject(1, null);
		insert.setTimestamp(2, null);
		assertEquals(1, insert.executeUpdate());
		assertTrue(logSince(from).contains("insert into trace_me_null values (?, ?)[null,null]"));
		conn.close();
	}

	@Test
	public void monitorTakesBackAConnectionOutPastItsCheckoutTimeout() throws Exception {
		// The checkout timeout is "1" here, and the 1100 ms sleep outlasts it.
		ConnectionPoolImpl pool = h2Pool("h2timeout", "1");
		long from = log().length();
		Connection conn = pool.getConnection();
		Thread.sleep(1100);
		long deadline = System.currentTimeMillis() + 5000;
		// Interrupting the monitor thread wakes it so it checks at once rather than after its own
		// wait; the loop gives up after five seconds.
		while (pool.checkTimeoutNum == 0 && System.currentTimeMillis() < deadline) {
			pool.monitor.interrupt();
			Thread.sleep(50);
		}
		// The pool counted one timed-out connection and closed it. Closing it again does not fail,
		// and the connection is free again.
		assertEquals(1, pool.checkTimeoutNum);
		assertTrue(conn.isClosed());
		conn.close();
		assertEquals(1, pool.getFree());
		assertTrue(logSince(from).contains("##OSDB-WARN-checkout timeout"));
	}
}
