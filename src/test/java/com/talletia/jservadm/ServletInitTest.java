/*
 * Constructs ServletInit and checks that it sends System.out and System.err into the day's
 * logs/sys and logs/err files and sets the log4j flag in LogConst. The original streams are saved
 * and put back in finally so later tests print normally.
 */
package com.talletia.jservadm;

import static org.junit.Assert.assertTrue;

import com.talletia.log.LogConst;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class ServletInitTest {

	@Test
	public void redirectsOutAndErrIntoTheDailyFilesAndConfiguresTheLogServices() throws Exception {
		PrintStream out = System.out, err = System.err;
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// nanoTime makes the marker unique, so lines already in the same daily files cannot
		// satisfy the checks.
		String mark = "servletinit " + System.nanoTime();
		try {
			new ServletInit();
			// The streams may be swapped after the constructor returns, so this waits up to 5 s
			// for System.err to change before printing.
			for (int i = 0; i < 50 && System.err == err; i++) {
				Thread.sleep(100);
			}
			System.out.println(mark + " out");
			System.err.println(mark + " err");
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		assertTrue(LogConst.IF_CONFIG_LOG4J);
		String sys = new String(Files.readAllBytes(new File("logs/sys" + day + ".log").toPath()), "UTF-8");
		String errLog = new String(Files.readAllBytes(new File("logs/err" + day + ".log").toPath()), "UTF-8");
		assertTrue(sys, sys.contains("Redir err: logs/err" + day + ".log") && sys.contains(mark + " out"));
		assertTrue(errLog, errLog.contains(mark + " err"));
	}
}
