/*
 * Appends time-stamped "ST" records to per-day log files, one file per name prefix and day, under
 * a directory read from the monitor XML config at class load, or an OS-dependent default. One
 * static writer is shared, and the synchronized _println closes and reopens it whenever the day or
 * the name differs from the previous call. The directory is also passed to ClearSampleFile at
 * load. getCurrentTime formats the current moment, and _readln echoes a file's lines to standard
 * output.
 */
package com.talletia.jos.monitor.util;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PrintFileUtil {
	
	static JOSLogger logger = JOSLogger.getLogger(PrintFileUtil.class);
	
	private static final String datePattern="yyyyMMdd";
	/**
	 * The single open log file. It is null before the first write and after a failed open, and is
	 * replaced on every switch of day or name.
	 */
	private static PrintWriter writer=null;
	/**
	 * SimpleDateFormat keeps mutable state; sdf and _sdf are used only inside the synchronized
	 * _println.
	 */
	private static SimpleDateFormat sdf=new SimpleDateFormat(datePattern);
	private static String filePath="";
	/**
	 * Key of the open file: the yyyyMMdd date followed by the name prefix. It stays null until the
	 * first _println, which also keeps closeWriter from touching the writer before any file
	 * exists.
	 */
	private static String current_file_date=null;
	
	private static final String _datePattern="HH:mm:ss";
	private static SimpleDateFormat _sdf=new SimpleDateFormat(_datePattern);
	private static SimpleDateFormat _formate=new SimpleDateFormat("yyyyMMdd HH:mm:ss");
	
	public static String FTP_FILE="FTPPool";
	
	static{
		//load config file to get the sample file path
		XmlConfig conf = XmlConfig.getInstance("com/talletia/zxjosmonitor.xml");
  		ConfigNode _node=conf.selectSingleNode("/monitor/sampleFilePath");
  		
  		// A missing node gives an empty path, so the OS default below applies.
  		filePath=_node==null?"":_node.getText();
  		if(filePath==null || filePath.equals("")){
	  		// Any os.name containing "win" selects the Windows path. Both defaults end in "/"
	  		// because _println appends the file name directly.
	  		if(System.getProperty("os.name").toLowerCase().indexOf("win")>=0)
	  			filePath="c:/zxin10/ST_INFO/";
	  		else
	  			filePath="/home/zxin10/ST_INFO/";
  		}
		
		// Hands the resolved directory to ClearSampleFile.
		ClearSampleFile.getInstance().init(filePath);
	}
	
	
	/**
	 * create a PrintWriter object
	 * @param Path file full path,include its name
	 * @return a PrintWriter object, null if it can not being created
	 */
	private static PrintWriter createWriter(String Path){
		PrintWriter pw; 
		try{
			//检测文件所在目录存不存在，不存在则建立目录结构
			int _lastIndex=Path.lastIndexOf("/");
			// With no "/" in Path, _lastIndex is -1 and substring throws; the catch below logs it
			// and the writer is still attempted.
			String _dirPath=Path.substring(0,_lastIndex);
			File _dir=new File(_dirPath);
			if(!_dir.exists()){				
				_dir.mkdirs();
				
				//建立目录需要时间
				try{
					// Waits briefly after mkdirs before checking whether the directory now exists.
					Thread.sleep(200);
				}catch(Exception e){}
				
				if(_dir.exists()){
					logger.info("make dir success:"+_dirPath);
				}else{
					logger.warn("make dir failed:"+_dirPath);
				}
			}
		}catch(Exception e){
			logger.error("check dir failed:"+Path+e.getMessage());
		}
		
		try{
			// FileWriter opens in append mode and PrintWriter auto-flushes, so every println
			// reaches the file at once and a reopen keeps earlier records.
			pw=new PrintWriter(new FileWriter(Path,true),true);
		}catch(Exception e){
			pw=null;
			logger.error("create writer failed:"+Path+e.getMessage());
		}
		return pw;
	}
	
	/**
	 * write once record into the file
	 * @param name prefix of the log file name
	 * @param logStr record's string
	 */
	public static synchronized void _println(String name,String logStr){
 		Date now=new Date();
		now.setTime(System.currentTimeMillis());
		String _dateFormat =sdf.format(now);
		
		String _time_now =_sdf.format(now);
		
		StringBuffer sb=new StringBuffer();
		sb.append(_time_now);
		sb.append(" ST ");
		sb.append(logStr);
		
		// The check is case-insensitive. For example, name FTP_FILE ("FTPPool") gives the file
		// filePath + "FTPPool_ST_info" + yyyyMMdd + ".log", and a new day or another name triggers
		// close and reopen.
		if(!(_dateFormat+name).equalsIgnoreCase(current_file_date)){
		
			closeWriter();
			writer=createWriter(filePath+name+"_ST_info"+_dateFormat+".log");
			// The key is updated even when createWriter returned null, so a failed file is not
			// retried until the day or name changes.
			current_file_date=_dateFormat+name;
		}
		// Records have the form "HH:mm:ss ST text"; they are dropped while no writer is open.
		if(writer!=null)
			writer.println(sb.toString());
	}
	
	/**
	 * Prints each line of the file to standard output and always returns null; a missing or
	 * unreadable file is only logged.
	 */
	public static String _readln(String path){
		
		try(BufferedReader in=new BufferedReader(new FileReader(path))){
	        String str;
	        while((str=in.readLine())!=null){  
	            System.out.println(str);
	        }
		}catch(FileNotFoundException e){
			logger.error(path+"no found .", e);
		}catch(IOException e){
			logger.error(path+"read error .", e);
		}
		return null;
	
	}
	
	
	
	/**
	 * close the writer opend for writing log file
	 */
	private static void closeWriter(){
		try{
			if(current_file_date!=null)
				writer.close();
		}catch(Exception e){
			logger.error("close writer failed:"+writer+e);
		}
	}
	
	/**
	 * 返回当前时间,格式:yyyyMMdd HH:mm:ss
	 */
	public static String getCurrentTime(){
 		Date now=new Date();
		now.setTime(System.currentTimeMillis());
		
		// Produces "yyyyMMdd HH:mm:ss" using a separate formatter from the ones used by _println.
		return _formate.format(now);
	}
}
