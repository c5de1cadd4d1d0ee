/*
 * Sets up, once per class, an in-memory H2 database in Oracle mode and an embedded JMS broker with
 * a "log" queue. Before any service reads the config, reflection points its database URL entries
 * at H2. The tests go through ServiceAccess.getLogService("all"). One polls the operate-log table
 * until the queued record lands. The others write operation, system and security records to files
 * and find them by a unique mark through line(). The dictionary row inserted at start-up is what
 * lets command code 1001 expand to a source and description in the operation line.
 */
package com.talletia.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talletia.jms.JmsFixture;
import com.talletia.log.data.OperLogData;
import com.talletia.log.data.SysLogData;
import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.log.LogService;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The log stores of LogService: operate logs over the "log" queue into the ZXDB pool "133"
 * (zxywpub/Purview), and the operation, security and system log lines, with pool "133" of
 * config.xml pointed at an in-JVM H2 database that holds db/zxinsys.sql.
 */
public class LogStoreTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so connections
	 * opened later by the service see the schema created here.
	 */
	static final String URL = "jdbc:h2:mem:logstore;MODE=Oracle;DB_CLOSE_DELAY=-1";
	static BrokerService broker;
	static Connection db;

	@BeforeClass
	public static void start() throws Exception {
		String[] paths = { "/config/db/scpdb1/url", "/config/db/scpdb1/connection/url" };
		for (int i = 0; i < paths.length; i++) {
			ConfigNode node = XmlConfig.getInstance("com/talletia/config.xml").selectSingleNode(paths[i]);
			// The URL text is overwritten in the loaded DOM through ConfigNode's private elem
			// field, for both the pool URL and the connection URL paths.
			Field field = ConfigNode.class.getDeclaredField("elem");
			field.setAccessible(true);
			((Element) field.get(node)).setTextContent(URL);
		}
		db = DriverManager.getConnection(URL, "zx", "zx");
		Statement stmt = db.createStatement();
		// The script is split on semicolons, and pieces that hold nothing once "--" comments are
		// stripped and the text is trimmed are skipped rather than executed.
		String[] ddl = new String(Files.readAllBytes(Paths.get("src/main/resources/db/zxinsys.sql")), "UTF-8").split(";");
		for (int i = 0; i < ddl.length; i++) {
			if (ddl[i].replaceAll("--[^\n]*", "").trim().length() > 0)
				stmt.execute(ddl[i]);
		}
		// Dictionary entry 1001 is what the operation-line assertion expects to be expanded to
		// source "oms" and description "add operator".
		stmt.execute("insert into zxinsys.xlog_dictionary values (1001, 'oms', 'add operator')");
		// The broker listens on 17250 with the single queue "log", which carries the operate-log
		// record.
		broker = JmsFixture.startBroker(17250, new String[] { "log" }, new String[0]);
	}

	@AfterClass
	public static void stop() throws Exception {
		broker.stop();
		db.close();
	}

	@Test
	public void operateLogReachesTheOperateLogTable() throws Exception {
		LogService logs = ServiceAccess.getLogService("all");
		// The consumer is started before writing, so the queued record can be taken off "log" and
		// stored.
		logs.initConsumer();
		logs.writeOperateLog("added operator 7", 42, "admin", 1001, "127.0.0.1", "1");
		ResultSet rs = null;
		// Polls up to 100 times at 100 ms, about ten seconds, because the record arrives
		// asynchronously. If it never arrives, rs stays on an empty result and the getString calls
		// below throw.
		for (int i = 0; i < 100; i++) {
			rs = db.createStatement().executeQuery("select operid, opername, opertype, result, description, servicekey from zxin.oper_all_log");
			if (rs.next())
				break;
			Thread.sleep(100);
		}
		assertEquals("42", rs.getString(1));
		assertEquals("admin", rs.getString(2));
		assertEquals("1001", rs.getString(3));
		assertEquals("1", rs.getString(4));
		assertEquals("added operator 7", rs.getString(5));
		// servicekey holds the name the service was fetched with, "all".
		assertEquals("all", rs.getString(6));
	}

	@Test
	public void operationSecurityAndSystemLinesReachTheirFiles() throws Exception {
		LogService logs = ServiceAccess.getLogService("all");
		String mark = "m" + System.nanoTime();
		OperLogData oper = new OperLogData();
		oper.setCmdCode(new Long(1001));
		oper.setUserName(mark);
		assertTrue(logs.insertOperLogToFile(oper));
		SysLogData sys = new SysLogData();
		sys.setDetail(mark);
		assertTrue(logs.insertSysLogToFile(sys));
		assertTrue(logs.insertDefaultSecuLogToFile("all", mark, "127.0.0.1", "1", "login", "p"));
		// Only command code and user name were set on the record, so source and description here
		// come from the dictionary row.
		assertTrue(line("operation.log", mark).contains("&@WS_CMDCODE=1001&@WS_SOURCE=oms&@WS_DESCRIPTIONINFO=add operator&@WS_USERNAME=" + mark));
		assertTrue(line("system.log", mark).contains("&@WS_DETAIL=" + mark + "&@"));
		assertTrue(line("security.log", mark).contains("&@WS_USERNAME=" + mark + "&@"));
	}

	@Test
	public void givenClientIpReachesTheSecurityLine() throws Exception {
		LogService logs = ServiceAccess.getLogService("all");
		String mark = "ip" + System.nanoTime();
		assertTrue(logs.insertDefaultSecuLogToFile("all", mark, "10.1.2.3", "1", "login", "p"));
		assertTrue(line("security.log", mark).contains("&@WS_CLIENTIP=10.1.2.3&@"));
	}

	/** The one line of the file that holds mark, checked to be a whole log record. */
	private static String line(String name, String mark) throws Exception {
		// Splitting on an optional carriage return accepts either line ending. The first line
		// holding mark is returned, so the nanoTime marks keep each lookup to its own record.
		String[] lines = new String(Files.readAllBytes(new File(LogConst.LOG_PATH, name).toPath()), "UTF-8").split("\r?\n");
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].contains(mark)) {
				assertTrue(lines[i], lines[i].startsWith("<LOG_BEGIN>") && lines[i].endsWith("<LOG_END>"));
				return lines[i];
			}
		}
		throw new AssertionError(mark + " not in " + name);
	}
}
