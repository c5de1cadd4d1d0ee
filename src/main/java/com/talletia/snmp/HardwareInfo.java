/*
 * Gathers host hardware figures as strings, or as their bytes in the default charset, for SNMP
 * reporting. The CPU count and physical memory come from the platform management bean, the CPU
 * frequency and disk size from StatInfo, and configured values fill in where those are not used or
 * return nothing.
 */
package com.talletia.snmp;

import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;

public class HardwareInfo {

	/**
	 * 获取CPU个数
	 * 
	 * @return CPU个数
	 */
	public static Integer getNumberOfCPUs() {
		OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory
				.getOperatingSystemMXBean();
		int cpus = os.getAvailableProcessors();

		return new Integer(cpus);
	}

	/**
	 * 获取处理器频率
	 * 
	 * @return 处理器频率
	 */
	public static byte[] getFrequencyOfCPU() {
		String cpufreq = "1000";

		// On Windows the frequency comes only from configuration; on other systems StatInfo is
		// asked, with 1000 used when it returns null.
		if (-1 != System.getProperty("os.name").toLowerCase().indexOf("window")) {
			// 支持window系统
			cpufreq = SnmpConfig.getInstance().getStringValue(
					"/general/hardware/frequnecyofcpu", "1000");
			return cpufreq.getBytes();
		} else {
			cpufreq = (null == StatInfo.getFrequencyOfCPU()) ? "1000"
					: StatInfo.getFrequencyOfCPU();
			return cpufreq.getBytes();
		}
	}

	/**
	 * 获取内存大小
	 * 
	 * @return 内存大小
	 */
	public static byte[] getMemory() {
		String memory = getMemoryStr();

		return memory.getBytes();
	}

	/**
	 * 获取内存大小
	 * 
	 * @return 内存大小(MB)
	 */
	public static String getMemoryStr() {
		OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory
				.getOperatingSystemMXBean();
		// Integer division by 1048576 gives whole megabytes, so 8589934592 bytes becomes 8192.
		long memory = 1024 * 1024L;
		String mem = String.valueOf(os.getTotalPhysicalMemorySize() / memory);
		return mem;
	}

	/**
	 * 获取硬盘容量
	 * 
	 * @return 硬盘容量
	 */
	public static byte[] getHarddisk() {
		String harddisk = getHarddiskStr();

		return harddisk.getBytes();
	}

	/**
	 * 获取硬盘容量
	 * 
	 * @return 硬盘容量
	 */
	public static String getHarddiskStr() {
		String memory = String.valueOf(StatInfo.getTotalDisk());
		return memory;
	}

	/**
	 * 获取硬件描述信息
	 * 
	 * @return 硬件描述信息
	 */
	public static byte[] getDescriptionOfDevice() {
		// Uses the built-in default when the configuration has no value for this key.
		String descriptionOfDevice = SnmpConfig.getInstance().getStringValue(
				"/general/hardware/descriptionOfDevice", "DELL");

		return descriptionOfDevice.getBytes();
	}

}
