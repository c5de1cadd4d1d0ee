/*
 * Builds one pool, "h2test", through DBPoolManager.OperatPool on an in-memory H2 database and
 * loads the zxinsys.sql schema into it. The tests then drive that pool through three routes:
 * DBConnectionManager, the ConnectionPoolImpl service and Hibernate. All tests share the one
 * database, so rows written by one test stay for the others. That is why they use separate
 * operids: 7, 101 to 103, and 9.
 */
package com.talletia.zxywpub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talletia.sapi.db.ConnectionPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ZXDB pool on an in-JVM H2 database, made the way DBPoolManager.OperatPool makes a pool.
 */
public class ZXDBPoolTest {
	static final String POOL = "h2test";

	@BeforeClass
	public static void createPool() throws Exception {
		Properties props = new Properties();
		props.setProperty("scpid", POOL);
		// DB_CLOSE_DELAY=-1 keeps the in-memory database, and so the schema, alive after its last
		// connection closes.
		props.setProperty("url", "jdbc:h2:mem:zxdb;DB_CLOSE_DELAY=-1");
		props.setProperty("user", "sa");
		props.setProperty("password", "");
		props.setProperty("maxconn", "2");
		props.setProperty("minconn", "1");
		props.setProperty("waittime", "3000");
		assertTrue(DBPoolManager.getInstance().OperatPool(props));
		Connection conn = DBPoolManager.getInstance().getDataSource(POOL).getConnection();
		Statement stmt = conn.createStatement();
		// The script is split on every ';', so a semicolon inside a literal or a comment in it
		// would cut a statement in two.
		String[] ddl = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/resources/db/zxinsys.sql")), "UTF-8").split(";");
		for (int i = 0; i < ddl.length; i++) {
			// Pieces holding only blanks or "--" line comments, such as the text after the last
			// ';', are skipped instead of executed.
			if (ddl[i].replaceAll("--[^\n]*", "").trim().length() > 0)
				stmt.execute(ddl[i]);
		}
		stmt.close();
		conn.close();
	}

	@Test
	public void numericCodeExceptionCarriesTheMappedMessage() {
		// Code 721 is expected to give its mapped message followed by the file name in square
		// brackets.
		assertEquals("文件读错误![config.xml]", new ZXYWException("config.xml", 721).getMessage());
	}

	@Test
	public void poolHandsOutTracksAndTakesBackAConnection() throws Exception {
		DBConnectionManager manager = DBConnectionManager.getInstance();
		Connection conn = manager.getConnection(POOL, 10);
		ResultSet rs = conn.createStatement().executeQuery("select count(*) from zxinsys.oper_information");
		assertTrue(rs.next());
		ConnectionImpl impl = (ConnectionImpl) conn;
		// ConnectionImpl keeps the text of the last SQL run through it.
		assertEquals("select count(*) from zxinsys.oper_information", impl.getCurrentSql());
		// The DBObj is found by the connection's toString(). Its timestamp is non-zero while the
		// connection is out and is reset to 0 on freeConnection, which leaves the connection open
		// for reuse.
		DBObj obj = manager.getDBObjById(conn.toString());
		assertTrue(obj.getTimestamp() > 0);
		manager.freeConnection(conn, POOL);
		assertEquals(0, obj.getTimestamp());
		assertFalse(conn.isClosed());
		// the data source's close() hands the connection back instead of closing it
		Connection first = DBPoolManager.getInstance().getDataSource(POOL).getConnection();
		first.close();
		Connection again = manager.getConnection(POOL, 10);
		assertFalse(again.isClosed());
		manager.freeConnection(again, POOL);
	}

	@Test(expected = SQLException.class)
	public void aFailingStatementThrowsItsSqlError() throws Exception {
		Connection conn = DBConnectionManager.getInstance().getConnection(POOL, 10);
		try {
			conn.createStatement().executeQuery("select nosuchcolumn from zxinsys.oper_information");
		} finally {
			// Freed in finally, so the failing query does not leave a pooled connection checked
			// out for later tests.
			DBConnectionManager.getInstance().freeConnection(conn, POOL);
		}
	}

	@Test
	public void serviceQueriesAndUpdatesWithBoundValues() throws Exception {
		ConnectionPool pool = ConnectionPoolImpl.getInstance();
		// sqlBind writes the values into the SQL text. "O'Brien" checks that the apostrophe is
		// quoted, so both the insert and the later read-back match.
		String insert = pool.sqlBind("insert into zxinsys.oper_information (operid, opername, operstatus) values (?, ?, ?)",
				new Object[] { new Integer(7), "O'Brien", new Integer(1) });
		assertEquals(1, pool.doUpdate(POOL, insert));
		assertEquals(1, pool.doUpdate(POOL, pool.sqlBind("update zxinsys.oper_information set operstatus=0,wrglogined=0 where operid=?",
				new Object[] { new Integer(7) })));
		// Bound as a Long although it was inserted as an Integer.
		Vector rows = pool.doQuery(POOL, pool.sqlBind("select opername, operstatus from zxinsys.oper_information where operid=?",
				new Object[] { new Long(7) }));
		assertEquals(1, rows.size());
		Hashtable row = (Hashtable) rows.get(0);
		assertEquals("O'Brien", row.get("opername"));
		// doQuery gives each row as a Hashtable keyed by lower-case column name, with values as
		// strings, so operstatus 0 reads back as "0".
		assertEquals("0", row.get("operstatus"));
		// The service's connection is a Hashtable carrying its pool alias, and it is handed back
		// through freeConnection.
		Hashtable hash = pool.getConnection(POOL);
		assertEquals(POOL, hash.get("alias"));
		pool.freeConnection(POOL, hash);
	}

	@Test
	public void pagesCountFromOneAndXmlHasTheTagsAskedFor() throws Exception {
		ConnectionPool pool = ConnectionPoolImpl.getInstance();
		for (int id = 101; id <= 103; id++) {
			pool.doUpdate(POOL, pool.sqlBind("insert into zxinsys.oper_information (operid, opername) values (?, ?)",
					new Object[] { new Integer(id), "op" + id }));
		}
		String sql = "select operid, opername from zxinsys.oper_information where operid > 100 order by operid";
		// Rows 101, 102 and 103 in pages of 2 make page 1 hold 101 and 102, so page 2 holds only
		// 103.
		Vector page = pool.doQueryPage(POOL, sql, 2, 2);
		assertEquals(1, page.size());
		assertEquals("103", ((Hashtable) page.get(0)).get("operid"));
		// The root and row tags come from the arguments; lines end in CRLF and nest by two spaces.
		assertEquals("<?xml version=\"1.0\" encoding=\"eucgb\" ?>\r\n<opers>\r\n  <oper>\r\n    <operid>103</operid>\r\n"
				+ "    <opername>op103</opername>\r\n  </oper>\r\n</opers>\r\n", pool.doQueryXML(POOL, sql, 2, 2, "opers", "oper", "f").toString());
		// Without tag arguments each row is wrapped in record; the test expects only the first
		// row, 101.
		assertEquals("  <record>\r\n    <operid>101</operid>\r\n    <opername>op101</opername>\r\n  </record>\r\n",
				pool.doQueryXMLBody(POOL, sql, 1).toString());
		// The three rows in pages of 2, starting at page 1, give two pages; the first holds 101
		// and 102.
		Vector pages = pool.doQueryXMLPages(POOL, sql, 2, 1, 5);
		assertEquals(2, pages.size());
		assertTrue(pages.get(0).toString().contains("<operid>102</operid>"));
	}

	@Test
	public void hibernateSavesAndLoadsThroughTheProvider() throws Exception {
		// The alias property names the pool that the connections come from. Dynamic-map mode loads
		// and saves rows as Maps, so the inline mapping needs no entity class.
		SessionFactory factory = new XSMPHibernateConfiguration().configure()
				.setProperty("alias", POOL)
				.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
				.setProperty("hibernate.default_entity_mode", "dynamic-map")
				.addXML("<?xml version=\"1.0\"?><!DOCTYPE hibernate-mapping PUBLIC \"-//Hibernate/Hibernate Mapping DTD 3.0//EN\""
						+ " \"http://hibernate.sourceforge.net/hibernate-mapping-3.0.dtd\"><hibernate-mapping>"
						+ "<class entity-name=\"Oper\" table=\"zxinsys.oper_information\"><id name=\"operid\" type=\"integer\"/>"
						+ "<property name=\"opername\" type=\"string\"/></class></hibernate-mapping>")
				.buildSessionFactory();
		Session session = factory.openSession();
		Map oper = new HashMap();
		oper.put("operid", new Integer(9));
		oper.put("opername", "hib");
		session.beginTransaction();
		session.save("Oper", oper);
		// The commit writes the row before the session closes. A fresh session then reads it from
		// the database instead of from the first session's cache.
		session.getTransaction().commit();
		session.close();
		session = factory.openSession();
		Map loaded = (Map) session.get("Oper", new Integer(9));
		assertNotNull(loaded);
		assertEquals("hib", loaded.get("opername"));
		session.close();
		factory.close();
	}
}
