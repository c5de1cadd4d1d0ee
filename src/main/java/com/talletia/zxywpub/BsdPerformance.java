/*
 * Gathers host figures (CPU usage and count, free disk, used and total memory, CPU frequency) by
 * forwarding to ExecutSysCmd and HardwareInfo, through the single instance held in me, which is
 * created when the class loads.
 */
package com.talletia.zxywpub;

import com.talletia.snmp.ExecutSysCmd;
import com.talletia.snmp.HardwareInfo;

public class BsdPerformance {
	

	private BsdPerformance() {
	}
	
	public static BsdPerformance getInstance() {
		if (me == null) {
			me = new BsdPerformance();
			
		}
		
		return me;
	}
	
	/**
	 * Any exception from the usage query is printed and 0 is returned, so 0 can mean either an
	 * idle CPU or a failed read.
	 */
	public float getCpuUsageRate(){
		float usage = 0;
		try{
			usage = com.talletia.snmp.ExecutSysCmd.getCupUseRate();
		} catch(Exception ex){
			ex.printStackTrace();
		}
		return usage;
	}
	
	public int getNumberProcessors() {
		return com.talletia.snmp.HardwareInfo.getNumberOfCPUs();
	}
	
	//剩余磁盘空间
	public int getSizeOfFreeDisk() {
		return (int)ExecutSysCmd.getFreeDisk();
	}
	
	//剩余磁盘空间百分比
	public double getPercentOfFreeDisk() {
		return ExecutSysCmd.getFreeDiskPCT();
	}
	
	// 已使用内存
	public int getSizeOfUsedMemory() {
		return (int)ExecutSysCmd.getMemoryUsed();
	}

	public int getTotalPhysicalMemory() {
		return new Integer(com.talletia.snmp.HardwareInfo.getMemoryStr());
	}

	/**
	 * The frequency value is turned into a String and parsed with new Integer, which throws
	 * NumberFormatException unless it is a plain integer.
	 */
	public int getProcessorType() {
		String frq = new String(com.talletia.snmp.HardwareInfo.getFrequencyOfCPU());
		return new Integer(frq);
	}
	
	
	private float getCpuRate() {
		try {
			return Float.parseFloat(String.valueOf(com.talletia.snmp.ExecutSysCmd
					.getCupUseRate()));

		} catch (Exception e) {
			return 0;
		}

	}
	
	private static BsdPerformance me = new BsdPerformance();
	
	public static void main(String[] args)
	  {
		BsdPerformance watch = BsdPerformance.getInstance();
		System.out.println(watch.getCpuRate() + "");
	
	}

}
