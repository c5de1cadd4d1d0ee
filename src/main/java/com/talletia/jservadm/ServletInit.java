/*
 * Redirects System.out and System.err to daily log files when this is enabled in
 * redirect.properties. Only the first instance in the JVM reads that resource. Only when isredir
 * is not "0" does it start a thread that opens directory + prefix + yyyyMMdd + ".log" for each
 * stream in append mode, swaps it in and closes the previous one, then sleeps until midnight and
 * repeats. destroy interrupts that thread, which puts back the original streams if they are still
 * installed and closes the files.
 */
package com.talletia.jservadm;

import com.talletia.log.LogFileInit;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import javax.servlet.http.HttpServlet;

public class ServletInit extends HttpServlet implements Runnable {
	private String filePrefix = "sys";
	private String errorPrefix="err";

	private String director = "../Tomcat/logs/";
	private SimpleDateFormat outFormatter  = new SimpleDateFormat("yyyyMMdd");;
	private SimpleDateFormat printFormatter  = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");;
	private String isredir = "0";

	/**
	 * Shared across instances, so later instances skip setup and keep runner null.
	 */
	private static boolean isnew = true;
	private Thread runner;
	static{
		new LogFileInit();
	}

	public ServletInit (){
		if(isnew){
			System.out.println("Start init servlet...");
			isnew = false;
			InputStream in = null;
			try{

			   in = this.getClass().getResourceAsStream("/com/talletia/log/redirect.properties");
				Properties prop = new Properties();
        			// If the resource is absent, load throws and the empty catch keeps every
        			// default; with isredir still "0", nothing is redirected.
        			prop.load(in);
        			director = prop.getProperty("redir");
        			filePrefix = prop.getProperty("repre");
        			errorPrefix = prop.getProperty("reerr");
        			isredir = prop.getProperty("isredir","0");
			}catch (Exception e){

			}finally{
				if(in!=null) try{ in.close(); }catch (Exception e){}
			}

                     if (isredir.equals("0")) return ;

			runner = new Thread(this);
			runner.start();
		}
	}

	public void destroy(){
		if(runner!=null) runner.interrupt();
		super.destroy();
	}

	public void run(){
		String fileName = "";
		PrintStream  psSys = null;
		FileOutputStream fsSys = null;
		PrintStream psErr = null;
		FileOutputStream fsErr  = null;
		PrintStream origOut = System.out;
		PrintStream origErr = System.err;

		while (true){
			try {

				PrintStream oldPsSys = psSys;
				FileOutputStream oldFsSys = fsSys;
				fileName = director + filePrefix + outFormatter.format(new Date()) + ".log";
				// Printed before the swap, so the new file name goes to the previous stream.
				System.out.println(printFormatter.format(new Date()) + " Redir file: " + fileName );
				fsSys =  new FileOutputStream(fileName,true);
    				psSys = new PrintStream( fsSys );

				// The new stream is installed before the old one is closed, so this thread never
				// leaves System.out pointing at a closed stream.
				System.setOut(psSys);
				if(oldPsSys !=null) oldPsSys.close();
				if(oldFsSys!=null) oldFsSys.close();
			}catch (Exception e){
				System.out.println("e1..." + e);
			}


			try {
				PrintStream oldPsErr = psErr;
				FileOutputStream oldFsErr = fsErr;

				fileName = director + errorPrefix + outFormatter.format(new Date()) + ".log";
				System.out.println(printFormatter.format(new Date() )+ "Redir err: " +  fileName );
				fsErr =  new FileOutputStream(fileName,true);
    				psErr = new PrintStream( fsErr );
				System.setErr(psErr);
				if(oldPsErr !=null) oldPsErr.close();
				if(oldFsErr!=null) oldFsErr.close();
			}catch (Exception e){
				System.out.println("e2..." + e);
			}

			try{
				// Sleeps until the next midnight in the default time zone, which is also the
				// zone used for the date in the file name.
				Calendar next = Calendar.getInstance();
				next.add(Calendar.DATE, 1);
				next.set(Calendar.HOUR_OF_DAY, 0);
				next.set(Calendar.MINUTE, 0);
				next.set(Calendar.SECOND, 0);
				next.set(Calendar.MILLISECOND, 0);
				// For example, at 23:59:30 this sleeps about 30000 ms.
				Thread.sleep( next.getTimeInMillis() - System.currentTimeMillis() );
			}catch (InterruptedException e){
				// Restores only the streams this thread still owns, so a stream set by other code
				// is kept.
				if(System.out==psSys) System.setOut(origOut);
				if(System.err==psErr) System.setErr(origErr);
				if(psSys !=null) psSys.close();
				if(psErr !=null) psErr.close();
				return;
			}catch (Exception e){
				System.out.println("e3..." + e);
			}
		}

	}
}
