/*
 * Lists the queries made about named FTP connection pools: server address, connection limits and
 * counts, active connections, and the pool names.
 */
package com.talletia.jos.monitor.collect;

public interface FtpCollect {
	
	public String getServerIp(String connPoolName);
	public int getServerPort(String connPoolName);

	public int getMaxConnNum(String connPoolName);
	public int getFreeNum(String connPoolName);
	public int getActiveNum(String connPoolName);
	public String[] getActiveConns(String connPoolName);

	public String[] getPoolNamse();
	public int getPoolNum();
}
