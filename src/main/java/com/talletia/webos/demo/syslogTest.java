/*
 * Starts the syslog server, registers two instances of this class as listeners, and sends one
 * syslog-formatted UDP datagram from a local socket. Each listener writes every notification it
 * receives as a trace line tagged with its own name.
 */
package com.talletia.webos.demo;

import com.talletia.webos.logger.log;
import com.talletia.webos.syslog.FacilitiesType;
import com.talletia.webos.syslog.SysLogLevel;
import com.talletia.webos.syslog.SysLogListener;
import com.talletia.webos.syslog.SysLogServer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class syslogTest implements SysLogListener {
	/**
	 * Shared by all instances, so both listeners write to the same TEST log.
	 */
	public static log  LogWriter = log.getLog("TEST");
	String name;
	public syslogTest(String name){
		super();
		this.name=name;
	}
	  public void syslogNotify(String date,FacilitiesType facilitiesType,SysLogLevel level,String host,String msg)
	  {
		  LogWriter.trace(name+": date["+date+"], FacilitiesType["+facilitiesType+"], SysLogLevel["+level+"], host["+host+"], msg["+msg+"].");
	  }

	public static void main(String[] args) {
		DatagramSocket sc=null;

		try
		{
		SysLogServer.startServer();
		
		// The listeners are registered only after this two-second pause following startServer.
		Thread.sleep(2000);
		
		syslogTest syslog = new syslogTest("syslog");
		SysLogServer.addSysLogListener(syslog);

		syslogTest syslog2 = new syslogTest("syslog2");

		
		SysLogServer.addSysLogListener(syslog2);

		String msg = "<169>Aug 28 2006 09:14:27 10.40.58.218 : PIX-7-710005: UDP request discarded from 10.40.56.96/138 to outside:10.40.59.255/netbios-dgm";
		sc = new DatagramSocket(9999);
		// The length is taken from msg.length() in chars while the data comes from getBytes(); the
		// two match here because the message is plain ASCII.
		DatagramPacket sendPacket = new DatagramPacket(msg.getBytes(), 0, msg.length(),InetAddress.getByName("10.40.58.132"), 8888);
		
		
		sc.send(sendPacket);
		
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// Closing in finally releases the local port even when the send or the server start
			// throws.
			if (sc != null)
				sc.close();
		}
		
	}

}
