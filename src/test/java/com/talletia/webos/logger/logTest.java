/*
 * Checks the line format that a module log writes to logs/webos.log, and how logLevel maps onto
 * log4j levels.
 */
package com.talletia.webos.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talletia.webos.sapi.ServiceAccess;
import com.talletia.webos.sapi.log.LogService;
import com.talletia.webos.sapi.log.logLevel;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

public class logTest {

	@Test
	public void moduleLinesCarryFileLineLevelAndErrorNumber() throws Exception {
		String mark = "m" + System.nanoTime();
		LogService test = ServiceAccess.getLogService("test");
		// The service for "test" is expected to be the very object that log.getLog("TEST")
		// returns.
		assertTrue(test == log.getLog("TEST"));
		test.error(mark + " disk full", 441006);
		test.warning(mark + " plain", new IllegalStateException("why"));
		String lines = new String(Files.readAllBytes(new File("logs/webos.log").toPath()), "UTF-8");
		// An error line carries F[source file] L[line] E[error number] before the message. A
		// warning with an exception has an empty W[] field and the stack trace on the next line. A
		// fresh mark from nanoTime keeps older lines in the file from matching.
		assertTrue(lines, lines.matches("(?s).*F\\[logTest.java\\] L\\[\\d+\\] E\\[441006\\] " + mark + " disk full\n.*"));
		assertTrue(lines, lines.contains("W[] " + mark + " plain\njava.lang.IllegalStateException: why"));
	}

	@Test
	public void noticeStandsAboveError() {
		log test = log.getLog("TEST");
		Logger logger = Logger.getLogger("TESTLog");
		Level level = logger.getLevel();
		// With the logger at ERROR, NOTICE's log4j level is still enabled while WARNING's is not,
		// and FATAL maps back to NOTICE; the old level is restored afterwards.
		logger.setLevel(Level.ERROR);
		try {
			assertEquals(logLevel.ERROR, test.getLogLevel());
			assertTrue(logger.isEnabledFor(logLevel.NOTICE.toLevel()));
			assertFalse(logger.isEnabledFor(logLevel.WARNING.toLevel()));
			assertEquals(logLevel.NOTICE, logLevel.toLogLevel(Level.FATAL));
		} finally {
			logger.setLevel(level);
		}
	}
}
