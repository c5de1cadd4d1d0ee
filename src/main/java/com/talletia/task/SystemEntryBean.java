package com.talletia.task;

/**
 * The bean used for system settings entries.
 *
 */
public class SystemEntryBean {
	// The port task administration providing for task manager
	private int port;

	// The frequency of task refreshing
	private int refreshFrequency;

	public int getPort(){
		return port;
	}

	public void setPort(int port){
		this.port = port;
	}

	public int getRefreshFrequency(){
		return refreshFrequency;
	}

	public void setRefreshFrequency(int refreshFrequency){
		this.refreshFrequency = refreshFrequency;
	}

	/**
	 * With port 8080 and refreshFrequency 10, gives separator, "port = 8080", separator,
	 * "refreshFrequency = 10", separator, using the platform line separator.
	 */
	public String toString(){
		String line_separator = System.getProperty("line.separator");
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(line_separator);
		strBuf.append("port = ");
		strBuf.append(port);
		strBuf.append(line_separator);
		strBuf.append("refreshFrequency = ");
		strBuf.append(refreshFrequency);
		strBuf.append(line_separator);
		return strBuf.toString();
	}
}
