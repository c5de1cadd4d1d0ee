package com.talletia.protocol.ftppool;

/**
 * Every connection from getConnection is meant to go back through disConnection. getActiveNum and
 * getFreeNum report the pool's two counts.
 */
public abstract interface FtpPool {

	/**
	 * get an active ftp-connectin from pool.
	 * 
	 * @return FtpConnection
	 * @throws Exception
	 *             if there was no active pool when exected.
	 */
	public abstract FtpConnection getConnection() throws Exception;

	/**
	 * return the free/active pool to the server-ftp. If the heartbeat is
	 * overtime, than remove and readd it
	 * 
	 * @param ftpcon
	 *            the connection from getConnection.
	 * @throws Exception
	 *             if special error happend.
	 */
	public abstract void disConnection(FtpConnection ftpcon) throws Exception;

	/**
	 * activate the pool.
	 */
	public abstract void activePool() throws Exception;

	public int getActiveNum();

	public int getFreeNum();
}
