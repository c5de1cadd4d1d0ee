/*
 * Sends runtime and alarm records through the platform LogService over the "log" queue of an
 * embedded broker on port 17203. It then polls logs/runtime.log until the expected text appears.
 * Each test deletes the file first so text from an earlier test cannot satisfy the poll.
 */
package com.talletia.jms;

import static org.junit.Assert.assertTrue;

import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.log.LogService;

import java.io.File;
import java.nio.file.Files;

import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Log records over the "log" queue to the consumer started by LogImpl, which appends them to
 * /config/log@path with the texts of runtimeLog.properties.
 */
public class LogServiceTest {
	static BrokerService broker;

	@BeforeClass
	public static void start() throws Exception {
		broker = JmsFixture.startBroker(17203, new String[] { "log" }, new String[0]);
	}

	@AfterClass
	public static void stop() throws Exception {
		broker.stop();
	}

	@Test
	public void runtimeAndAlarmLogsReachTheLogFile() throws Exception {
		File file = new File("logs/runtime.log");
		file.delete();
		LogService logs = ServiceAccess.getLogService("platform");
		logs.initConsumer();
		// Code 201 takes its text from runtimeLog.properties, with the number and the count 3
		// filled in as the assertion below spells out.
		logs.writeRuntimeLog(201, "13900000000", "3", null);
		logs.writeAlarmLog("disk full");
		String text = readUntil(file, "disk full");
		assertTrue(text, text.contains("[201:WAP push message sent to 13900000000 (3 destinations)]"));
		// The alarm line carries the fields 2, null and -1 ahead of its text.
		assertTrue(text, text.contains("[2][null][-1:disk full]"));
	}

	@Test
	public void callerTextOfACodeMissingFromTheBundleKeepsItsCharacters() throws Exception {
		File file = new File("logs/runtime.log");
		file.delete();
		LogService logs = ServiceAccess.getLogService("platform");
		logs.initConsumer();
		// Code 999 has no bundle entry, so the caller's non-ASCII text is written as given and
		// must come through the queue and the file unchanged.
		logs.writeRuntimeLog(999, "\u78c1\u76d8\u5df2\u6ee1");
		String text = readUntil(file, "[999:");
		assertTrue(text, text.contains("[999:\u78c1\u76d8\u5df2\u6ee1]"));
	}

	/** the log file's text once it holds marker, or after 10 s */
	private static String readUntil(File file, String marker) throws Exception {
		String text = "";
		for (int i = 0; i < 100 && !text.contains(marker); i++) {
			Thread.sleep(100);
			// Reads with the platform default charset. A missing file counts as empty, and waiting
			// goes on for up to 100 rounds of 100 ms.
			text = file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
		}
		return text;
	}
}
