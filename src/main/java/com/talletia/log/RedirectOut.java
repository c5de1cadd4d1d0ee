/*
 * Thread that sends System.out and System.err to two files in a configured directory, named by
 * prefix plus the current date, and switches files each day. The constructor reads directory and
 * prefixes from a properties resource. If loading throws, the defaults stay. run loops forever: it
 * opens both files in append mode, installs them, closes the previous pair, then sleeps until the
 * next local midnight.
 */
package com.talletia.log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

public class RedirectOut extends Thread{

	private String filePrefix = "sys";	
	private String errorPrefix = "err";
	private String director = "C:/zxin10/Was/Tomcat/logs/";
	
	private SimpleDateFormat outFormatter = new SimpleDateFormat("yyyyMMdd");
	
	public RedirectOut(){
		try {			
			InputStream in = getClass().getResourceAsStream("/com/talletia/log/redirect.properties");
			Properties prop = new Properties();
			prop.load(in);
			
			director = prop.getProperty("redir");
			filePrefix = prop.getProperty("repre");
			errorPrefix = prop.getProperty("reerr");			
		} catch (Exception e) {
		}
	}
	
	public void run(){
		String fileName = "";
		
		PrintStream psSys = null;
		FileOutputStream fsSys = null;
		
		PrintStream psErr = null;
		FileOutputStream fsErr = null;	
		
		while(true){
			try {
				// The previous day's streams are closed only after the new ones are set.
				PrintStream oldPsSys = psSys;
				
				fileName = director + filePrefix + outFormatter.format(new Date());
			
				fsSys = new FileOutputStream(fileName, true);
				psSys = new PrintStream(fsSys);
				
				System.setOut(psSys);			
				if(oldPsSys!= null)
					oldPsSys.close();

				PrintStream oldPsErr = psErr;
				
				fileName = director + errorPrefix + outFormatter.format(new Date());
				
				fsErr = new FileOutputStream(fileName, true);
				psErr = new PrintStream(fsErr);	
				
				System.setErr(psErr);
				if(oldPsErr!= null)
					oldPsErr.close();
				
				//休眠到下一天开始再切换输出文件
				long now = System.currentTimeMillis();
				// The remainder is the milliseconds already past local midnight. At 23:00 local it
				// is 82,800,000, so the sleep lasts 3,600,000 ms, one hour.
				sleep(86400000 - (now + TimeZone.getDefault().getOffset(now))%86400000);		
			}catch(Exception e){
				// Any failure, including interruption, loops again after a short pause and reopens both files.
				try {
					sleep(1000);
				} catch (InterruptedException ie) {
				}
				continue;
			}
		}
	}
}
