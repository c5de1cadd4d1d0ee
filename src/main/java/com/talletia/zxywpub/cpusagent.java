/*
 * Wraps native system metrics: the JNI methods come from the cpumonitor library, which the static
 * initializer loads before creating the instance getInstance returns. main polls five metrics once
 * a second forever and prints each.
 */
package com.talletia.zxywpub;

public class cpusagent  {
	
	public native int getCpuUsageRate();
	public native int getNumberProcessors();
	public native int getSizeOfFreeDisk();	
	public native double getPercentOfFreeDisk();
	public native double getPercentOfDiskIOBusy();
	public native int getSizeOfUsedMemory();
	public native int getTotalPhysicalMemory();
	public native int getProcessorType();
	private static cpusagent instance;
	
	static {
			// If the library cannot be found, class initialization fails and no method here is
			// usable.
			System.loadLibrary("cpumonitor");
			instance = new cpusagent();
	}

	public static cpusagent getInstance() {
			if (instance == null) {
					instance = new cpusagent();
			}
			return instance;
	}
	
	public static void main(String[] args) {
				while(true){
					try{
						Thread.sleep(1000);
						}catch(Exception ex){}
					System.out.println((new cpusagent().getCpuUsageRate()) + "");
					System.out.println((new cpusagent().getNumberProcessors()) + "");
					System.out.println((new cpusagent().getSizeOfFreeDisk()) + "");
					System.out.println((new cpusagent().getSizeOfUsedMemory()) + "");
					System.out.println((new cpusagent().getTotalPhysicalMemory()) + "");
			}
	}
}
