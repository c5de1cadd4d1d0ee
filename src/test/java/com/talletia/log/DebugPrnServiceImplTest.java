/*
 * Checks that DebugPrnServiceImpl loggers, fetched by category name and an optional bundle path,
 * write to the file of their category. The first test covers plain text, {0}/{1} formatting with a
 * module tag, stack traces, and keyed messages looked up in the bundle, where a missing key falls
 * back to the key text itself. The second covers a structured-log category, which writes the bare
 * line and drops debug output. Each test constructs LogFileInit first, so the log path and flags
 * are set before any logger is fetched.
 */
package com.talletia.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class DebugPrnServiceImplTest {

	private static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(LogConst.LOG_PATH, name).toPath()), "UTF-8");
	}

	@Test
	public void writesPlainFormattedAndKeyedLinesToTheFileOfItsCategory() throws Exception {
		new LogFileInit();
		// Both flags must be true, or nothing reaches common.log and every later assertion would
		// fail for a configuration reason.
		assertTrue(LogConst.IF_CONFIG_LOG4J && LogConst.IF_LOG_PATHEXIST);
		// A nanosecond mark keeps this run's lines apart from whatever the shared log file already
		// holds.
		String mark = "m" + System.nanoTime();
		DebugPrnServiceImpl plain = DebugPrnServiceImpl.getInstance("com.talletia.log.CommonLogService", null);
		plain.info(mark + " plain");
		plain.warn("Mod", mark + " {0}+{1}", new Object[] {"a", new Integer(2)});
		plain.debug(mark + " trace", new IllegalStateException("boom"));
		DebugPrnServiceImpl keyed = DebugPrnServiceImpl.getInstance("com.talletia.log.CommonLogService", "com/talletia/log/debugprn");
		keyed.error("Login", "user.login", new Object[] {mark, "127.0.0.1"});
		// No bundle entry exists for this key, so the last assertion expects the key text itself
		// after the module tag.
		keyed.error("Login", mark + ".missing", new Object[] {"x"});
		String log = read("common.log");
		assertTrue(log, log.contains("INFO  " + mark + " plain"));
		assertTrue(log, log.contains("WARN  [Mod] " + mark + " a+2"));
		assertTrue(log, log.contains("java.lang.IllegalStateException: boom"));
		assertTrue(log, log.contains("ERROR [Login] user " + mark + " logged in from 127.0.0.1"));
		assertTrue(log, log.contains("[Login] " + mark + ".missing"));
	}

	@Test
	public void structuredLogsHoldTheBareLineAndHonourTheirLevel() throws Exception {
		new LogFileInit();
		DebugPrnServiceImpl operation = DebugPrnServiceImpl.getInstance("com.talletia.log.OperationLogService", null);
		String line = "<LOG_BEGIN>WS_OPERID=" + System.nanoTime() + "<LOG_END>";
		operation.info(line);
		operation.debug(line + "debug");
		// Splitting on newlines and matching a whole line checks that the record carries no level
		// or time prefix.
		assertTrue(Arrays.asList(read("operation.log").split("\n")).contains(line));
		assertFalse(operation.isDebugEnabled());
		assertFalse(read("operation.log").contains(line + "debug"));
	}
}
