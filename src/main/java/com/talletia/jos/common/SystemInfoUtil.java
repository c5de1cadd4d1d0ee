/*
 * Reports CPU, memory and disk usage for the host. CPU and memory figures come from ExecutSysCmd.
 * Disk figures are for the JVM's working directory: on Windows they come from File roots, and
 * elsewhere from running df through /bin/sh with a filter from OSCommand, skipping the first
 * output line and summing numeric fields. Usage rates are integer percentages that fall back to
 * 100 when the total is not positive. Disk sizes are in megabytes, with 1500 returned when an
 * exception escapes the measurement.
 */
package com.talletia.jos.common;

import com.sun.management.OperatingSystemMXBean;
import com.talletia.snmp.ExecutSysCmd;
import com.talletia.snmp.OSCommand;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemInfoUtil {

	/**
	 * 取得系统CPU使用率
	 * 
	 * @return
	 */
	public static long getCpuUseRate() throws Exception {

		// Delegates directly, and any exception from ExecutSysCmd propagates to the caller.
		return ExecutSysCmd.getCupUseRate();

	}

	

	/**
	 * Integer percentage computed as used*100/total, e.g. 3000 used of 8000 gives 37. Returns 100
	 * when the total is zero or less.
	 */
	public static long getMemoryUseRate() {
		long memorytotal = ExecutSysCmd.getTotalMemory();
		long memoryused = ExecutSysCmd.getMemoryUsed();
		if (memorytotal > 0) {
			return memoryused * 100 / memorytotal;
		}
		
		return 100;
	}

	public static long getTotalMemory() {
		return ExecutSysCmd.getTotalMemory();
	}

	public static long getTotalDisk() {
		String path = getCurrentPath();
		return getTotalDisk(path);
	}

	public static long getFreeDisk() {
		String path = getCurrentPath();
		return getFreeDisk(path);
	}

	public static long getDiskUseRate() {
		// Total and free come from two separate measurements. Example: total 1000 and free 250
		// give used 750 and a rate of 75.
		long totalvalue = getTotalDisk();
		long freevalue = getFreeDisk();
		long used = totalvalue - freevalue;
		if (totalvalue > 0) {
			return used * 100 / totalvalue;
		}
		
		return 100;
	}

	public static int getCPUNum(){
		// The count comes from the JVM's view of available processors.
		OperatingSystemMXBean os = (OperatingSystemMXBean) java.lang.management.ManagementFactory.getOperatingSystemMXBean();
		return os.getAvailableProcessors();
	}
	/********************************************************************** 内部方法 */
	private static String getOsName() {
		return System.getProperty("os.name");
	}

	/**
	 * 取得磁盘大小 (支持平台：Unix/Windows)
	 * 
	 * @param path
	 * @return
	 */
	private static long getTotalDisk(String path) {
		// The 1500 default is kept whenever an exception escapes, for example when os.name is
		// null.
		long diskSize = 1500;// 单位M
		String osName = getOsName();
		try {
			// A case-insensitive "window" substring check picks the Windows route.
			if (osName.toLowerCase().indexOf("window") >= 0) {
				diskSize = getWindowsDiskSize(path);
			} else {
				// The path is single-quoted for the shell, with each embedded quote written as
				// '\'' so it stays literal. alldisktotalValue then reads the second
				// space-separated field of each line the filter leaves.
				String command =OSCommand.df+" '"+path.replace("'", "'\\''")+"' -P |"+OSCommand.getTotalDisk();
				String msg = getCommandSecondBegin(command);
				// The sum is divided by 1024; for example 2097152 becomes 2048.
				diskSize = alldisktotalValue(msg) / 1024;
			}
		} catch (Exception ex) {

		}
		return diskSize;
	}

	/**
	 * 计算多个磁盘总空间和 (支持平台：Unix)
	 * 
	 * @param result
	 * @return
	 */
	private static long alldisktotalValue(String result) {
		// Lines are split on single spaces, so repeated spaces produce empty fields. A line whose
		// second field is missing, empty or not numeric adds nothing. Example: "a 100\nb 200" sums
		// to 300.
		long sum = 0;
		String[] val = result.trim().split("\n");
		for (int j = 0; j < val.length; j++) {
			String[] size = val[j].trim().split(" ");
			if (size.length > 0) {
				try {
					sum = sum + Long.valueOf(size[1].trim());
				} catch (Exception e) {
				}
			}
		}

		return sum;
	}

	/**
	 * 计算多个磁盘可用空闲空间和(支持平台：Unix)
	 * 
	 * @param result
	 * @return
	 */
	private static long alldiskfreeValue(String result) {
		// Each line's first field is parsed first, and the second is used if that fails. For
		// example "dev 500" adds 500, and "500 x" also adds 500.
		long sum = 0;
		String[] val = result.trim().split("\n");
		for (int j = 0; j < val.length; j++) {
			String[] size = val[j].trim().split(" ");
			if (size.length > 0) {
				try {
					
					sum = sum + Long.valueOf(size[0].trim());
					
				} catch (Exception e) {
					try {
						sum = sum + Long.valueOf(size[1].trim());
					} catch (Exception e1) {
					}
				}
			}
		}

		return sum;
	}

	/**
	 * 取得当前目录的磁盘空间大小 (支持平台：Windows)
	 * 
	 * @param path
	 *            return
	 */
	private static long getWindowsDiskSize(String path) {
		// Uses the first root whose path is a prefix of the given path (case-sensitive) and
		// returns 0 if none matches. Bytes are converted to megabytes, so 1073741824 gives 1024.
		long l = 0L;
		File[] f = File.listRoots();
		for (int i = 0; i < f.length; i++) {
			String name = f[i].getPath().trim();
			if (path.startsWith(name)) {
				l = l + f[i].getTotalSpace();
				break;
			}
		}
		return l / (1024 * 1024);
	}

	/**
	 * 取得当前目录的可用磁盘空间大小(支持平台：Windows)
	 * 
	 * @param path
	 *            return
	 * 
	 */
	private static long getWindowsFreeDiskSize(String path) {
		// Same root matching as getWindowsDiskSize, but with free space; no match gives 0.
		long l = 0L;
		File[] f = File.listRoots();
		for (int i = 0; i < f.length; i++) {
			String name = f[i].getPath().trim();
			if (path.startsWith(name)) {
				l = l + f[i].getFreeSpace();
				break;
			}
		}

		return l / (1024 * 1024);
	}

	private static String getCommandSecondBegin(String command) {
		// Runs through /bin/sh so pipes in the command work. The first output line is dropped and
		// the rest are joined with newlines and trimmed; for example header, a, b gives "a\nb".
		// Standard error is not read. On an exception, whatever was collected so far is returned.
		String[] cmd = { "/bin/sh", "-c", command };
		StringBuffer retCmdInfo = new StringBuffer();
		String line;
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		BufferedReader in = null;
		try {
			int i = 0;
			process = runtime.exec(cmd);
			// Closing the process's input gives the command end-of-input at once.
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
				// The process is destroyed once its output has been read or the read has failed.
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

	private static String getCurrentPath() {
		// The JVM's working directory, so disk figures describe the filesystem holding it.
		String basePath = System.getProperty("user.dir");
		return basePath;
	}

	/**
	 * 取得磁盘可用空间 (支持平台：Unix/Windows)
	 * 
	 * @param path
	 * @return
	 */
	private static long getFreeDisk(String path) {
		// Mirrors getTotalDisk, but sums with alldiskfreeValue and uses the free-space filter,
		// with the same 1500 default.
		long diskSize = 1500;// 单位M
		String osName = getOsName();
		try {
			if (osName.toLowerCase().indexOf("window") >= 0) {
				diskSize = getWindowsFreeDiskSize(path);
			} else {
				String command =OSCommand.df+" '"+path.replace("'", "'\\''")+"' -P |"+OSCommand.getFreeDisk();
				diskSize = alldiskfreeValue(getCommandSecondBegin(command)) / 1024;
			}
		} catch (Exception ex) {

		}
		return diskSize;
	}


	/**
	 * Prints the working directory and each reported value once, for manual checking.
	 */
	public static void main(String[] args) throws Exception {
		System.out.println(System.getProperty("user.dir"));
		SystemInfoUtil sys = new SystemInfoUtil();
		System.out.println("CpuUseRate=" + SystemInfoUtil.getCpuUseRate());
		System.out.println("MemoryUseRate=" + SystemInfoUtil.getMemoryUseRate());
		System.out.println("TotalMemory=" + SystemInfoUtil.getTotalMemory());
		System.out.println("TotalDisk=" + SystemInfoUtil.getTotalDisk());
		System.out.println("FreeDisk=" + SystemInfoUtil.getFreeDisk());
		System.out.println("FreeDisk=" + SystemInfoUtil.getCPUNum());
	}

}
