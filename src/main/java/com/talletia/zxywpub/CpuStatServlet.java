/*
 * Logs CPU usage to daily text files. init reads the folder, file prefix, date pattern and
 * interval in seconds from init parameters, falling back to defaults, and starts a background
 * thread. On each tick the thread appends a line "yyyy-MM-dd HH:mm:ss     [N%]" to
 * relativeUrl/uri<date>.txt, where N comes from StatInfo.getCpuUseRatio. destroy interrupts the
 * thread, which ends it while it sleeps. The servlet itself answers requests with nothing.
 */
package com.talletia.zxywpub;

import com.talletia.snmp.StatInfo;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CpuStatServlet extends HttpServlet {
	String relativeUrl;
	String uri;
	String pattern;
	int frequency;
	private StatThread statThread;

	/**
	 * 
	 * This is the initialize method
	 */
	public void init() throws ServletException {
		relativeUrl = getInitParameter("relativeUrl");
		uri = getInitParameter("uri");
		pattern = getInitParameter("pattern");

		try {
			// A missing or non-numeric value makes parseInt throw, which selects the 5 second
			// default.
			frequency = Integer.parseInt(getInitParameter("frequency"));
		} catch (Exception e) {
			frequency = 5;
		}

		if (relativeUrl == null) {
			relativeUrl = "c:/zxin10/was/logs";
		}

		if (pattern == null) {
			pattern = "yyyy-mm-dd";
		}

		if (uri == null) {
			uri = "cpuld_";
		}

		System.out.println("start stat thread begin.");
		statThread = new StatThread();
		statThread.start();
		System.out.println("start stat thread over");
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
	}

	public void destroy() {
		if (statThread != null) {
			statThread.interrupt();
		}
		super.destroy();
	}

	class StatThread extends Thread {
		public void run() {
			File file = new File(relativeUrl);
			if (!file.exists()) {
				// mkdir creates only the last path level.
				file.mkdir();
			}

			while (!Thread.currentThread().isInterrupted()) {
				try {
					// The sleep happens before the first sample. The default of 5 gives a 5000 ms
					// wait.
					Thread.sleep(frequency * 1000);
				} catch (InterruptedException ie) {
					return;
				} catch (Exception exp) {
				}
				try {
					SimpleDateFormat formatter = null;
					// The pattern is matched case-insensitively and mapped to a real
					// SimpleDateFormat, where lower-case mm means minutes. With the defaults the
					// name is c:/zxin10/was/logs/cpuld_yyyy-MM-dd.txt, so a new file starts each
					// day.
					if (pattern.equalsIgnoreCase("yyyy-mm-dd")) {
						formatter = new SimpleDateFormat("yyyy-MM-dd");
					}
					if (pattern.equalsIgnoreCase("yyyy.mm.dd")) {
						formatter = new SimpleDateFormat("yyyy.MM.dd");
					}
					String logFileName = relativeUrl + "/" + uri
							+ formatter.format(new Date()) + ".txt";
					System.out.println(logFileName);
					File logFile = new File(logFileName);
					if (!logFile.exists()) {
						logFile.createNewFile();
					}
					// Opened in append mode and closed on each tick, so the file is not held open
					// between samples.
					FileWriter writer = new FileWriter(logFileName, true);
					formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String str = formatter.format(new Date()) + "     ["
							+ StatInfo.getCpuUseRatio() + "%]\r\n";
					writer.write(str);
					writer.flush();
					writer.close();

				} catch (Exception e) {

				}
			}
		}
	}
}
