/*
 * Measures total and free disk space for the filesystem holding the JVM's working directory by
 * running df through /bin/sh and piping it to awk. The first output line is skipped and a number
 * from the end of each remaining line is summed. The sums are divided by 1024, and 1500 is
 * returned when an exception escapes. The public instance methods pass the working directory to
 * private helpers that do this work.
 */
package com.talletia.jos.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class TestD {

	/**
	 * 取得当前目录所在磁盘大小 (支持平台：Unix)
	 * 
	 * @return
	 */
	public  long getTotalDisk() {
		String diskname = getCurrentPath();
		return getTotalDisk(diskname);
	}

	public long getFreeDisk() {
		String diskname = getCurrentPath();
		return getFreeDisk(diskname);
	}

	private static String getOsName() {
		return System.getProperty("os.name");
	}

	private long getTotalDisk(String diskname) {
		long diskSize = 1500;// 单位M
		getOsName();
		try {
			// awk prints fields 1 and 2, so each line holds the filesystem name and one size.
			String msg = getCommandSecondBegin("df '" + diskname.replace("'", "'\\''") + "'|awk '{print $1,$2}'");
			diskSize = alldisktotalValue(msg) / 1024;
		} catch (Exception ex) {

		}
		return diskSize;
	}
	
	/**
	 * Parses the last field of each line and falls back to the second-to-last. For example "dev
	 * 100" adds 100, and "dev 10 x" adds 10.
	 */
	private static long alldisktotalValue(String result) {
		long sum = 0;
		String[] val = result.trim().split("\n");
		for (int j = 0; j < val.length; j++) {
			String[] size = val[j].trim().split(" ");
			if (size.length > 0) {
				try {
					sum = sum + Long.valueOf(size[size.length-1].trim());
				}catch (Exception e) {
					if (size.length > 1) {
						try {
							sum = sum + Long.valueOf(size[size.length-2].trim());
						} catch (Exception e1) {
							
						}
					}
				}
			}
		}

		return sum;
	}

	private static String getCommandSecondBegin(String command) {
		// Runs through /bin/sh, drops the first output line, and returns the rest joined with
		// newlines and trimmed. It also returns partial output after an exception.
		String[] cmd = { "/bin/sh", "-c", command };
		StringBuffer retCmdInfo = new StringBuffer();
		String line;
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		BufferedReader in = null;
		try {
			int i = 0;
			process = runtime.exec(cmd);

			process.getOutputStream().close();
			in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			while ((line = in.readLine()) != null) {
				if (i == 0) {
					i++;
					continue;
				}
				retCmdInfo.append(line);
				retCmdInfo.append("\n");
				i++;
			}
			return retCmdInfo.toString().trim();
		} catch (Exception e) {
		} finally {
			if (process != null) {
				try {
					process.getInputStream().close();
				} catch (IOException e) {
				}
				process.destroy();
			}

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return retCmdInfo.toString().trim();
	}

	private String getCurrentPath() {
		// The JVM's working directory.
		String basePath = System.getProperty("user.dir");
		return basePath;
	}

	private long getFreeDisk(String diskname) {
		long diskSize = 1500;// 单位M
		getOsName();
		try {
			// awk prints fields 1, 3 and 4, and alldisktotalValue takes the last of them. With
			// df's default columns that last field is the available count; for example "dev 300
			// 700" adds 700.
			String msg = getCommandSecondBegin("df '" + diskname.replace("'", "'\\''") + "'|awk '{print $1,$3,$4}'");
			diskSize = alldisktotalValue(msg) / 1024;
		} catch (Exception ex) {

		}
		return diskSize;
	}
	
	/**
	 * Prints the working directory, then total and free disk for it.
	 */
	public static void main(String[] args) throws Exception {
		System.out.println(System.getProperty("user.dir"));
		TestD sys = new TestD();
		System.out.println("TotalDisk=" + sys.getTotalDisk());
		System.out.println("FreeDisk=" + sys.getFreeDisk());
  }
  

}
