/*
 * Appends timestamped lines to a daily file, yyyy-MM-dd.log under DigestCreate.dir_path plus
 * "logs/", and echoes each line to standard output. One shared instance opens the file through
 * init in its constructor; writeLog compares today with preFileName and reopens the writer when
 * the day changes or after a failure. Every Throwable is caught, so logging never throws to the
 * caller.
 */
package com.talletia.guard.util;

import com.talletia.guard.DigestCreate;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;

/**
 * 日志记录类
 *
 */
public class Logger {
	 
	private static Logger _obj = null;
	private String preFileName = "";
	private BufferedWriter bw = null;
	
	private static String fpath = "";
	private void init(){
		try{
			try{
				fpath = DigestCreate.dir_path + "logs/";
				File f = new File(fpath);
				if(!f.exists()){
					f.mkdir();
				}
				DateFormat dateFor = new DateFormat();
				String str = "";
				str = str + dateFor.getYear() + "-"; 
				str = str + dateFor.getMonth() + "-";
				str = str + dateFor.getDay();
	
				// Append mode makes restarts add to the day's existing file.
				bw = new BufferedWriter (new FileWriter(fpath + str + ".log", true));
				preFileName = str;
			}catch(Throwable e){
				e.printStackTrace();
			}
		}catch(Throwable e){
		}
	}
	
	private Logger(){
		init();
	}
	
	public static Logger getInstance(){
		if(Logger._obj == null){
			Logger._obj = new Logger();
		}
		return Logger._obj;
	}
	
	public void info(String logcontent){
		writeLog(logcontent);
	}
	
	public void writeLog(String logcontent){
		try{
			try {
				Date dt = new Date();
	        	DateFormat dateFor = new DateFormat();
	        	String str = "";
	        	str = str + dateFor.getYear() + "-"; 
	        	str = str + dateFor.getMonth() + "-";
	        	str = str + dateFor.getDay();
	           	if(!preFileName.equals(str) || bw == null){
					if(bw != null){
						bw.close();
					}
					bw = new BufferedWriter (new FileWriter(fpath + str + ".log", true));
	        	}
	        	
	        	preFileName = str;
	        
	        	String curdate = dt.toLocaleString();
	        	bw.write(curdate + " " + logcontent);	
	        	bw.newLine();
	        	bw.flush();
	        	System.out.println(curdate + " " + logcontent);
	    	}catch (Throwable e) {
	    		// Dropping the writer makes the next call open the file again.
	    		bw.close();
	    		bw = null;
			}
		}catch(Throwable e){
		}
	}

	public static void main(String[] args) {
		new Logger();
	}

}
