/*
 * Holds one pool's settings as plain fields with getters and setters; FtpPoolManager fills them,
 * and FtpPoolImpl reads them when connecting and when enforcing its limits.
 */
package com.talletia.protocol.ftppool;

class FtpPoolObject {

    protected String cpid;

    protected String ftpip;
   
    protected String user;
	
    protected String passwd;
	
	protected int port;
	
	/**
	 * Ceiling on free entries, kept by disConnection and the cleaner task.
	 */
	protected int freenum;
	
	/**
	 * Cap on free plus active entries, checked by createNewConn.
	 */
	protected int maxsize;
	
	protected int timeout;
	
	/**
	 * Passed as the last argument of connect; createFTPPool leaves it false.
	 */
	protected boolean mode;
	
	/**
	 * Minutes an active connection may be held before the cleaner closes it; multiplied by 60,000
	 * to get milliseconds.
	 */
	protected int suspendtime;
	
	public FtpPoolObject() {
		
	}
	
	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}
	
	public String getCpid() {
			return cpid;
	}

	public void setCpid(String cpid) {
			this.cpid = cpid;
	} 
	
	public int getFreenum()
	{
		return freenum;
	}

	public void setFreenum(int freenum)
	{
		this.freenum = freenum;
	}

	public String getFtpip() {
		return ftpip;
	}

	public void setFtpip(String ftpip) {
		this.ftpip = ftpip;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public int getMaxsize()
	{
		return maxsize;
	}

	public void setMaxsize(int maxsize)
	{
		this.maxsize = maxsize;
	}

	public int getTimeout()
	{
		return timeout;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public boolean isMode()
	{
		return mode;
	}

	public void setMode(boolean mode)
	{
		this.mode = mode;
	}
	
	public int getSuspendtime() {
		return suspendtime;
	}

	public void setSuspendtime(int suspendtime) {
		this.suspendtime = suspendtime;
	}

}
