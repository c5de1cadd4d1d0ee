/*
 * Appends monitoring rows to ZXMon.htm in the catalina.home logs directory. The constructor writes
 * the page header and table heading only when the file does not yet exist, then starts a thread
 * for each instance. Each pass of that thread appends a session-count row and a free-memory row,
 * then sleeps 30 seconds; every write opens the file in append mode and closes it. destroy sets
 * the volatile stop flag and interrupts the sleep so the loop ends.
 */
package com.talletia.jservadm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServlet;

/*
每30秒向 logs/ZXMon.htm 监控日志追加当前会话数和JVM空闲内存记录。
*/
public class Servlettask extends HttpServlet implements Runnable {


	private String isredir = "0";

	private static boolean isnew = true;
	private Thread runner;
	/**
	 * Volatile so the value set by destroy on another thread is seen by the loop.
	 */
	private volatile boolean stopped = false;
	File sessionFile;
	SimpleDateFormat Fmt1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat Fmt2=new SimpleDateFormat("ddMMyyyyHHmmss");
	public Servlettask (){
			initSession();
			runner = new Thread(this);
			runner.start();
	}
	public void destroy(){
			stopped = true;
			runner.interrupt();
			super.destroy();
	}
	private void initSession(){
		    sessionFile=new File(System.getProperty("catalina.home") +"/logs/ZXMon.htm" );
		    String title="";
		    // An existing file keeps its header, and new rows are appended after it.
		    if (!sessionFile.exists()){
		      title="<html><head><title>WAS Monitor Log</title></head>\n";
		      title=title+"<body bgcolor=\"#E9E9E9\" text=\"#000000\" link=\"#0000FF\" vlink=\"#0000FF\" alink=\"#0000FF\">\n";
		      title=title+"<p align=\"left\"><u><strong><big><big>WAS Monitor Log</big></big> &nbsp;<br>\n";
		      title=title+"Logging started at "+Fmt1.format(new Date())+"</p>\n";
		      title=title+"<div align=\"center\"><table border=\"0\" bordercolor=\"#E9E9E9\" width=\"90%\">\n";
		      title=title+"<tr bgcolor=\"#0000FF\">\n<td nowrap><strong><font color=#FFFFFF>Event time</font></strong></td>\n";
		      title=title+"<td nowrap><strong><font color=#FFFFFF>Item</font></strong></td>\n";
		      title=title+"<td nowrap><strong><font color=#FFFFFF>Status</font></strong></td>\n";
		      title=title+"<td nowrap><strong><font color=#FFFFFF>Reply</font></strong></td>\n";
		      title=title+"<td nowrap><strong><font color=#FFFFFF>Test method</font></strong></td>\n";
		      title=title+"</tr>\n";
		      try{
		        PrintWriter pw=new PrintWriter(new FileOutputStream(sessionFile,true));
		        pw.println(title);
		        pw.close();
		      }catch  (IOException e){
		        System.out.println("Init Session error:"+e.getMessage());
		      }

		    }

	}

	/**
	 * Calling SessionCounter here loads that class if needed, and its static block creates the
	 * DataCache singleton.
	 */
	private void writeSession(){
		 try{
	        PrintWriter pw=new PrintWriter(new FileOutputStream(sessionFile,true));
	        // Each row fills the five heading columns; the compact Fmt2 timestamp sits inside a
	        // marker comment and the readable Fmt1 timestamp is the one shown.
	        pw.println("<tr>\n<td> <!--KSIM--><!--KSFD-"+Fmt2.format(new Date())+"-->"+Fmt1.format(new Date())+"<!--KSIM--> </td>\n"
	        + "<td> <!--KSIM-->Online<!--KSIM--> </td>\n<td> <!--KSIM-->OK<!--KSIM--> </td>\n"
	        + "<td> <!--KSIM-->"+String.valueOf(SessionCounter.getActiveSessions())+"<!--KSIM--> </td>\n"
	        + "<td> <!--KSIM-->Session count<!--KSIM--> </td>\n</tr>");
	        pw.close();
		 }catch  (IOException e){
		        System.out.println("Write monitor error:"+e.getMessage());
		 }

	}
	private void writeMemory(){
		 try{
          PrintWriter pw = new PrintWriter(new FileOutputStream(sessionFile,true));
          // freeMemory is in bytes, and integer division gives whole KB: 5000000 bytes becomes
          // 4882.
          String freeMomory = String.valueOf(Runtime.getRuntime().freeMemory()/1024);

	        pw.println("<tr>\n<td> <!--KSIM--><!--KSFD-"+Fmt2.format(new Date())+"-->"+Fmt1.format(new Date())+"<!--KSIM--> </td>\n"
	        + "<td> <!--KSIM-->FreeJVM<!--KSIM--> </td>\n<td> <!--KSIM-->OK<!--KSIM--> </td>\n"
	        + "<td> <!--KSIM-->"+freeMomory +"<!--KSIM--> </td>\n"
	        + "<td> <!--KSIM-->Free memory<!--KSIM--> </td>\n</tr>");
          pw.close();
		 }catch  (IOException e){
	        System.out.println("Write monitor error:"+e.getMessage());
		 }

	}

	public void run(){
		String Sesscount = null;

		while (!stopped){

			// Any runtime error in a write is printed and the loop goes on.
			try{
						writeSession();
                        writeMemory();
			}catch (Exception e){
				System.out.println("e2..." + e);
			}

			// An interrupt from destroy ends the sleep early; the exception is printed and the
			// while test then sees stopped.
			try{
				Thread.sleep( 1000 * 30 );
			}catch (Exception e){
				System.out.println("e3..." + e);
			}
		}

	}
}
