package com.talletia.snmp;

import com.sun.management.OperatingSystemMXBean;
import com.talletia._utillog.JOSLogger;
import com.talletia.jservadm.SessionCounter;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;

public class StatInfo {
	private static JOSLogger logger = JOSLogger.getLogger(StatInfo.class);

	/**
	 * 只能支持LINUX时的测试
	 * 
	 * @return Long
	 */
	public static Long getCpuUseRatio() {
		try {
			// Any failure yields 0, so a 0 cannot be told apart from an idle CPU.
			return new Long(ExecutSysCmd.getCupUseRate());
		} catch (Exception ex) {
			ex.printStackTrace();
			return new Long(0);
		}
	}

	/**
	 * Returns non-heap usage in tenths of a percent. For example, 30 KB used of a 128 KB max gives
	 * 23.4375, which is kept as "23" plus one digit "4", i.e. 234. An undefined max (-1) becomes 0
	 * after dividing by 1024, so the guard returns 0.
	 */
	public static int getnoHeapRatio() {

		MemoryMXBean memory = ManagementFactory.getMemoryMXBean();
		long max = memory.getNonHeapMemoryUsage().getMax() / 1024;// 非堆内存
		long used = memory.getNonHeapMemoryUsage().getUsed() / 1024;

		int nonHeapRate = 0;
		// 处理分母不能为零的情况
		if (max > 0) {
			double rate = ((used * 100L) * 1.0d / max);
			String val = String.valueOf(rate);
			int l = val.indexOf(".");
			if (l > 0) {
				String s1 = val.substring(0, l);
				String s2 = val.substring(l + 1, l + 2);
				nonHeapRate = Integer.parseInt(s1 + s2);
			} else {
				nonHeapRate = Integer.parseInt(String.valueOf(rate));
			}
		}

		return nonHeapRate;
	}

	/**
	 * Holds the last smoothed CPU value, which is shared by all callers and starts at 0.
	 */
	private static long cpuAvgValueKeep = 0;

	/**
	 * 用于平滑算法 使用0.618作为采集平均值比率，使得曲线 更加平滑
	 * 
	 * @return Long
	 */
	public static Long getAvgCpuUseRatio() {
		long _lastValue = cpuAvgValueKeep;
		long _currentValue = StatInfo.getCpuUseRatio();
		// Weighs the new sample at 0.618 and the previous value at 0.382, then truncates. A
		// previous 50 and a new 80 give 68. The first call starts from 0, so 80 yields 49.
		long _result = (long) (_lastValue * 0.382 + _currentValue * 0.618);
		cpuAvgValueKeep = _result;
		return new Long(_result);

	}

	/**
	 * 总磁盘大小
	 * 
	 * @return long
	 */
	public static long getTotalDisk() {
		return ExecutSysCmd.getTotalDisk();
	}

	/**
	 * CPU主频
	 * 
	 * @return String
	 */
	public static String getFrequencyOfCPU() {
		return ExecutSysCmd.getCpuMHz();
	}

	/**
	 * 磁盘信息 获取磁盘可用空间的大小
	 * 
	 * @return long
	 */
	public static Long getFreeDisk() {
		return new Long(ExecutSysCmd.getFreeDisk());
	}

	/**
	 * 磁盘可用空间的百分比
	 * 
	 * @return int
	 */
	public static Integer getFreeDiskPCT() {
		return new Integer(ExecutSysCmd.getFreeDiskPCT());
	}

	/**
	 * 已使用内存值
	 * 
	 * @return Long
	 */
	public static Long getMemoryUsed() {
		return new Long(ExecutSysCmd.getMemoryUsed());
	}

	/**
	 * 剩余内存值
	 * 
	 * @return Long
	 */
	public static Long getMemoryFree() {
		return new Long(ExecutSysCmd.getMemoryFree());
	}

	/**
	 * 使用内存最大限度
	 * 
	 * @return Long
	 */
	public static Long getMemoryUsedMax() {
		return new Long(Runtime.getRuntime().maxMemory() / 1024 / 1024);
	}

	/**
	 * 内存总量
	 * 
	 * @return Long
	 */
	public static Long getTatolMemory() {
		return new Long(ExecutSysCmd.getTotalMemory());
	}

	/**
	 * Session 个数：int
	 */
	public static Integer getSessionCount() {

		return new Integer(SessionCounter.getActiveSessions());
	}

	/**
	 * 当前JVM空闲内存大小(MB)
	 * 
	 * @return int
	 */
	public static Integer getFreeJvmMemory() {
		// Counts whole megabytes, truncated, so under 1 MB free reads as 0.
		return new Integer((int) (Runtime.getRuntime().freeMemory() / 1024 / 1024));

	}

	/**
	 * JVM可用内存百分比
	 * 
	 * @return int
	 */
	public static int getPercentOfFreeJvm() {
		// Integer division truncates: 64 MB free of 256 MB total gives 25.
		return (int) ((Runtime.getRuntime().freeMemory() * 100) / Runtime
				.getRuntime().totalMemory());
	}

	/**
	 * 对于APACHE或OS 
	 * 每个SERVER进程的线程数
	 * 
	 * @return int
	 */
	public static Integer getThreadsPerchild() {
		return new Integer(ExecutSysCmd.getThreadsPerchild());
	}

	/**
	 * Disk IO吞吐率 字节数/妙.
	 * 
	 * @return byte[]
	 */
	public static byte[] getDiskIO() {
		// Windows hosts report "0" without running any command, and failures elsewhere also give
		// "0".
		if (getOsName().toLowerCase().indexOf("window") >= 0) {
			return "0".getBytes();
		} else {
			byte[] diskIO;
			try {

				diskIO = String.valueOf(ExecutSysCmd.getDiskIO()).getBytes();
			} catch (Exception e) {
				diskIO = "0".getBytes();

			}
			return diskIO;
		}

	}

	/**
	 * Disk IO 信息 每秒IO传送的次数 相当于TPS
	 * 
	 * @return byte[]
	 */
	public static byte[] getDiskTPS() {

		if (getOsName().toLowerCase().indexOf("window") >= 0) {
			return "0".getBytes();
		} else {
			byte[] diskIO;

			try {

				diskIO = String.valueOf(ExecutSysCmd.getDiskTPS()).getBytes();
			} catch (Exception e) {
				diskIO = "0".getBytes();
			}
			return diskIO;
		}
	}

	/**
	 * LINUX下获得内存使用的非缓冲内存区  exp: free-m -/+ buffers/cache:         49         82 
	 * total       used       free     shared    buffers     cached
	 * Mem:           194        189          4          0         68         15
	 * @return long
	 */

	public static long getFreeLinuxMen() {
		long freeMen = 0l;
		try {
			// Takes the last space-separated token of the third line of "free -m", e.g. 82 from
			// "-/+ buffers/cache: 49 82". Any failure is logged and 0 is returned.
			String ret = ExecutSysCmd.getCmdThirStr("free -m");
			if (ret.trim().startsWith("Swap:"))
			{
				// Current procps has no "-/+ buffers/cache" line: the memory free for use is the
				// last column ("available") of the "Mem:" line.
				ret = ExecutSysCmd.getCmdSecondStr("free -m");
			}
			String[] items1 = ret.split(" ");
			// free -m -/+ buffers/cache: 49 82
			freeMen = Long.parseLong(items1[items1.length - 1].trim());
		} catch (Exception e) {
			logger.error(e);
		}
		return freeMen;
	}

	/**
	 *  读取交换空间
	 * 
	 * @return long
	 */
	public static Long getSwapUseRatio() {

		return ExecutSysCmd.getSwapRatio();
	}

	/**
	 * 得到平均负载 目前适用于LINUX 系统{@see ExecutSysCmd}
	 */
	public static byte[] getLoadAvg() {
		byte[] loadAvg = null;
		try {
			OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory
					.getOperatingSystemMXBean();
			// The MXBean reports a negative value when no load average is available, and an
			// exception yields an empty array.
			loadAvg = String.valueOf(os.getSystemLoadAverage()).getBytes();
		} catch (Exception e) {
			loadAvg = "".getBytes();
		}
		return loadAvg;
	}

	/**
	 * 网卡收字节率
	 * 
	 * @return int
	 */
	public static Integer getEtherIORecv() {
		try {
			// Values outside the int range fail to parse and, like any other failure, give 0.
			return Integer.valueOf(String.valueOf(ExecutSysCmd.getetherIORecv()));
		} catch (Exception e) {
			return new Integer(0);
		}
	}

	/**
	 * 网卡发送包率
	 * 
	 * @return int
	 */
	public static Integer getEtherIOSend() {
		try {
			return Integer
					.valueOf(String.valueOf(ExecutSysCmd.getetherIOSend()));
		} catch (Exception e) {
			return new Integer(0);
		}
	}

	/**
	 * a swap space seg for disk that can be used but has been used
	 * 
	 * @return long
	 */
	public static Long getDiskSwapUsed() {
		return ExecutSysCmd.getTotalSwap() - ExecutSysCmd.getFreeSwap();
	}

	/**
	 * a swap space seg for disk that can be used
	 * 
	 * @return long
	 */
	public static Long getDiskSwapFree() {
		return ExecutSysCmd.getFreeSwap();
	}

	private static String getOsName() {
		return System.getProperty("os.name");
	}

	public static void main(String[] args) {
	}
}
