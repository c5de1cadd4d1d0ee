/*
 * Logs a line made unique by System.nanoTime through JOSLogger, then checks that today's dated log
 * file under logs, relative to the working directory, exists and contains that line.
 */
package com.talletia._utillog;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class JOSLoggerTest {

	@Test
	public void writesTheDailyFileOfItsModule() throws Exception {
		String line = "daily line " + System.nanoTime();
		JOSLogger.getLogger(JOSLoggerTest.class).info(line);
		File file = new File("logs/talletia_JOS_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
		assertTrue(file.getPath(), file.exists());
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains(line));
	}
}
