/*
 * Appends one timestamped line per call to a daily log file named from the pool alias. It puts the
 * file in a fixed Windows directory or in a per-user home directory, chosen by the operating
 * system name.
 */
package com.talletia.socket.imp.util;

import com.talletia._utillog.JOSLogger;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * this class is use to log  the content into the file
 */
public class SimpleLoger {
	static JOSLogger logger=JOSLogger.getLogger(SimpleLoger.class);
	public static void writeLog(String infoStr,String poolAlias){
		// Null, empty or whitespace-only text writes nothing and creates no file.
		if(infoStr==null || infoStr.trim().length()==0)  return ;
		// Any failure, such as a missing weblog directory making createNewFile throw, is
		// swallowed, so the caller never gets an exception.
		try{
			//形成流水文件名						
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
			
			// 日志存放位置
			String logFileName ;
			if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {

				logFileName = "C:/zxin10/weblog/"+poolAlias+"_socket"+formatter.format(new Date())+".log";
			} else {
				String username = System.getProperty("user.name");
				// 获取用户名，root替换成zxin10。
				if ("root".equals(username))
					username = "zxin10";
				// Example: user "app" and alias "Pool_2009" give /home/app/weblog/Pool_2009_socket
				// followed by the yyyyMMdd day and ".log".
				logFileName = "/home/" + username + "/weblog/"+poolAlias+"_socket"+formatter.format(new Date())+".log";
			}
			File logFile=new File(logFileName);
			if(!logFile.exists()){
				logFile.createNewFile();
			}
			

			//形成要写的日志，时间和内容...
			FileWriter writer = new FileWriter(logFileName, true);
			
			formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			// The timestamp and the text are joined with no separator and ended with CRLF.
			String str=formatter.format(new Date())+infoStr+"\r\n";
			try{
				writer.write(str);
				writer.flush();
			}finally{
				writer.close();
			}
		}catch(Exception e){
		}
	}
	public static void main(String []args){
		writeLog("Hello tester.","Pool_2009");
	}

}
