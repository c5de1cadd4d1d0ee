/*
 * Runs an FTPImpl connect on a separate thread so the caller waits for at most conTimeout seconds.
 * connect stores host and port and starts the thread. run then notifies on the shared lock and
 * records any failure in error, which connect rethrows as an IOException.
 */
package com.talletia.webos.ftp;

import com.talletia._utillog.JOSLogger;

import java.io.IOException;

public class FtpInvoke extends Thread{
	
	private static JOSLogger logger = JOSLogger.getLogger(FtpInvoke.class);
	FTPImpl ftpImpl;
	String host;
	int port;
	int conTimeout = 10;
	Object lock = new Object();
	volatile Exception error;
	
	public FtpInvoke(FTPImpl FtpImpl ){
		this.ftpImpl = FtpImpl;
	}
	
	@Override
	public void run() {
		try {
			ftpImpl.connect(host,port);
		} catch (Exception e) {
			logger.error(e);
			error = e;
		}
		
		synchronized(lock){
			lock.notifyAll();
		}
	}
	
	public void connect(String host, int port) throws IOException{
		this.host = host;
		this.port = port;
		
		// The thread is started while this lock is held, so run cannot reach notifyAll until wait
		// has released the lock, and the wake-up cannot be missed.
		synchronized (lock) {
			start();
		    try {
				lock.wait(conTimeout*1000);
			} catch (InterruptedException e) {
				logger.error(e.getMessage());
			}
			if(error instanceof IOException){
				throw (IOException) error;
			}
			if(error != null){
				throw new IOException(error);
			}
			if(!ftpImpl.isLink()){
				throw new IOException("##FTP-ERROR-30005:Connect to FTP server timed out.");
			}
		}
	}
	
	public static void main(String[] args) 
	{
		try {
			FtpInvoke fi = new FtpInvoke(new FTPImpl());
			fi.connect("", 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
