package com.talletia.jservadm;

import com.talletia.log.LogFileInit;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.servlet.http.HttpServlet;

/**
 * Redirects System.out and System.err to daily files, named from redirect.properties, and reopens
 * them at each day boundary.
 */
public class ServletInit extends HttpServlet implements Runnable {
	private String filePrefix = "sys";
	private String errorPrefix="err";

	private String director = "../Tomcat/logs/";
	private SimpleDateFormat outFormatter  = new SimpleDateFormat("yyyyMMdd");;
	private SimpleDateFormat printFormatter  = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");;
	private String isredir = "0";

	private static boolean isnew = true;
	private Thread runner;
	static{
		new LogFileInit();
	}

	public ServletInit (){
		// isnew is static, so only the first instance in this class loader reads the properties
		// and starts the thread.
		if(isnew){
			System.out.println("Start init servlet...");
			isnew = false;
			try{

			   InputStream in = this.getClass().getResourceAsStream("/com/talletia/log/redirect.properties");
				Properties prop = new Properties();
        			prop.load(in);
        			director = prop.getProperty("redir");
        			filePrefix = prop.getProperty("repre");
        			errorPrefix = prop.getProperty("reerr");
        			isredir = prop.getProperty("isredir","0");
			}catch (Exception e){

			}

                     // Any value other than "0" turns redirection on. If loading fails before this
                     // key is read, the default "0" applies.
                     if (isredir.equals("0")) return ;

			runner = new Thread(this);
			runner.start();
		}
	}

	public void run(){
		String fileName = "";
		PrintStream  psSys = null;
		FileOutputStream fsSys = null;
		PrintStream psErr = null;
		FileOutputStream fsErr  = null;

		while (true){
			try {

				if(fsSys!=null) fsSys.close();
				if(psSys !=null) psSys.close();
				fileName = director + filePrefix + outFormatter.format(new Date()) + ".log";
				// Printed before setOut, so the first run writes it to the console and later runs
				// write it to the previous day's file.
				System.out.println(printFormatter.format(new Date()) + " Redir file: " + fileName );
				fsSys =  new FileOutputStream(fileName,true);
    				psSys = new PrintStream( fsSys );

				System.setOut(psSys);
			}catch (Exception e){
				System.out.println("e1..." + e);
			}


			try {
				 if(fsErr!=null) fsErr.close();
				if(psErr !=null) psErr.close();

				fileName = director + errorPrefix + outFormatter.format(new Date()) + ".log";
				System.out.println(printFormatter.format(new Date() )+ "Redir err: " +  fileName );
				fsErr =  new FileOutputStream(fileName,true);
    				psErr = new PrintStream( fsErr );
				System.setErr(psErr);
			}catch (Exception e){
				System.out.println("e2..." + e);
			}

			try{
				// Sleeps until the next epoch-day boundary, which is midnight UTC. At 23:00 UTC
				// the remainder is 82,800,000 ms, so it sleeps 3,600,000 ms. The date in the file
				// name uses the default time zone.
				Thread.sleep( 1000 * 60 * 60 * 24 - System.currentTimeMillis() % ( 1000 * 60 * 60 * 24 ) );
			}catch (Exception e){
				System.out.println("e3..." + e);
			}
		}

	}
}
