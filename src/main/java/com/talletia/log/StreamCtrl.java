/*
 * Redirects System.out and System.err into log files and switches files over time, in a mode
 * chosen by log_pattern from a properties resource. Mode "2" has a Scheduler with a DailyIterator
 * call doTask at the given time of day. doTask deletes aged files and opens a file named with
 * today's date. Any other value polls every second with a Timer, and doTaskDependFileSize moves
 * through a ring of numbered files once the current one reaches the size limit. replaceStreams
 * installs each new pair and closes the old one. stop restores the streams saved by start and
 * shares a lock with both switch tasks.
 */
package com.talletia.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class StreamCtrl {

	private static final String COMMON_OUTPUT_NT = "c:/zxin10/was/logs/stdout";
	/**
	 * Computed at class initialization from the current user name.
	 */
	private static final String COMMON_OUTPUT_UNIX= getLinuxPath();
	
	private static final String BACK_DIR = "backup";
	
	/**
	 * These two are static, so each constructor's values apply to every instance.
	 */
	private static int reserveDays = 7;	//默认保留天数
	private static String backDir = "";
	
	private final Scheduler scheduler = new Scheduler();
	
	private final int hourOfDay;
	private final int minute;
	private final int second;  
	private Properties prop = new Properties();
	private String log_pattern;
	private int filesize = 30;
	private int filenumber = 10;
	private PrintStream outStream;
	private PrintStream errStream;
	private PrintStream origOut;
	private PrintStream origErr;
	private SchedulerTask task;
	private Timer timer;
	private boolean stopped = false;
	private File logFile;
	private int current_file_index=0;
	
	public StreamCtrl(int hourOfDay,int minute,int second){
		
		this.hourOfDay = hourOfDay;
		this.minute = minute;
		this.second = second;
		// If the file cannot be read, log_pattern stays null, which selects size-based rotation,
		// and filesize and filenumber keep their defaults.
		try {			
			InputStream in = getClass().getResourceAsStream("/com/talletia/log/redirect.properties");
			prop.load(in);
			reserveDays = Integer.parseInt(prop.getProperty("resdays", "7"));
			backDir = prop.getProperty("backdir", "");
			// When the file loads but lacks the key, the default "1" also selects size-based
			// rotation.
			log_pattern = prop.getProperty("log_pattern", "1");
			filesize = Integer.parseInt(prop.getProperty("filesize", "30"));
			filenumber = Integer.parseInt(prop.getProperty("filenumber", "10"));
		} catch (Exception e) {
		}
	}

	/**
	 * On either platform the outpath property overrides the built-in default.
	 */
	private String getRealPath(){
		if(System.getProperty("os.name").toLowerCase().indexOf("win")>=0)
			return prop.getProperty("outpath","c:/zxin10/was/logs/stdout");
		else
			return prop.getProperty("outpath",COMMON_OUTPUT_UNIX);

	}
	
	private String getTimeStamp(){
		
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		 
		return format.format(new Date());
	}
	
	/**
	 * Yields the base path plus "_", today's yyyyMMdd and ".log".
	 */
	private String getOutPath(){			
		
		StringBuffer buf = new StringBuffer(getRealPath());
		
		buf.append("_");
		buf.append(getTimeStamp());
		buf.append(".log");
		
		return buf.toString();
	}
	//将以前已产生的输出流文件转移到备份目录
	private void mvOutdated(String path){
		File file = new File(path);
		File parentDir = file.getParentFile();
		
		File backupDir;
		
		if(backDir.length() > 0)
			backupDir = new File(new File(backDir),BACK_DIR);
		else
			backupDir = new File(parentDir,BACK_DIR);
		
		if( !backupDir.exists() )
			backupDir.mkdirs();
		
		FilenameFilter filter = new FilenameFilter(){
			public boolean accept(File dir,String name){				
				return name.endsWith(".log");
			}
		};
		File[] children = parentDir.listFiles(filter);
		
		for(int i=0;i < children.length;i++){
			String mvDir = getMvDir(children[i]);
			if(mvDir.length()==0)
				continue;
			
			children[i].renameTo(new File(backupDir,children[i].getName()));
		}
	}
	//从文件名中取得日期,当天或非本机产生的文件返回空串
	private String getMvDir(File file){
		String fileName = file.getName();
		if(fileName.indexOf("_") < 0){		//不是本机所产生的日志
			return "";
		}
		
		if(System.getProperty("os.name").toLowerCase().indexOf("win")>=0){
			if(!fileName.startsWith("stdout"))
				return "";
		}else if(System.getProperty("os.name").toLowerCase().indexOf("linux")>=0){
			if(!fileName.startsWith("catalina"))
				return "";		
		}
		
		int timeStamp_1 = fileName.indexOf("_");
		int timeStamp_2 = fileName.indexOf(".");
		
		String ret = fileName.substring(timeStamp_1+1,timeStamp_2);
		
		if(ret.equalsIgnoreCase(getTimeStamp())){
			return "";			//当前产生的
		}
		
		return ret;
	}
	//清除已产生的过期输出流文件
	private void delOutdated(String path){
		// Deletes files in the output directory named with the base name plus "_" and ending
		// ".log" once their last modification plus reserveDays is before now. With 7 days, a file
		// last changed 8 days ago is deleted and one changed 6 days ago is kept. The numbered
		// files of size mode match the same prefix.
		File file = new File(path);
		File parentDir = file.getParentFile();
		final String prefix = new File(getRealPath()).getName() + "_";
		File[] children = parentDir.listFiles(new FilenameFilter(){
			public boolean accept(File dir,String name){
				return name.startsWith(prefix) && name.endsWith(".log");
			}
		});
		for(int i=0;i < children.length;i++){			
			Calendar cal = Calendar.getInstance();
			
			cal.setTimeInMillis(children[i].lastModified());
			cal.add(Calendar.DAY_OF_MONTH, reserveDays);			
			if(cal.getTime().before(new Date()))		//子文件的最后修改日期已超过保留天数
				children[i].delete();			
		}
	}

	private synchronized void doTask(){
		
		if(stopped)
			return;
		try{

			String path = getOutPath();
			delOutdated(path);
			// Out and err get separate append streams on the same file.
			replaceStreams(new PrintStream(new FileOutputStream(path,true)),
					new PrintStream(new FileOutputStream(path,true)));
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	private synchronized void doTaskDependFileSize(){
		if(stopped)
			return;
		try{
			// The first poll opens file index 0 in append mode, so content from earlier runs is
			// kept.
			if(logFile == null){
				String filename = getRealPath()+"_"+current_file_index+".log";
				logFile = new File(filename);
				replaceStreams(new PrintStream(new FileOutputStream(filename,true)),
						new PrintStream(new FileOutputStream(filename,true)));
			}else if(logFile.length() >= filesize*1024*1024){
				current_file_index = (current_file_index+1)%filenumber;
				String filename = getRealPath()+"_"+current_file_index+".log";
				logFile = new File(filename);
				new FileOutputStream(filename,false).close();
				replaceStreams(new PrintStream(new FileOutputStream(filename,true)),
						new PrintStream(new FileOutputStream(filename,true)));
			}
		}catch(Exception e){		
			e.printStackTrace();
		}

	}
	
	/**
	 * The new pair is installed before the old pair is closed. outStream and errStream always hold
	 * the pair this class opened.
	 */
	private void replaceStreams(PrintStream out, PrintStream err){
		System.setOut(out);
		System.setErr(err);
		if(outStream != null)
			outStream.close();
		if(errStream != null)
			errStream.close();
		outStream = out;
		errStream = err;
	}
	
    public void start() {
    	// Saved first so stop can restore them.
    	origOut = System.out;
    	origErr = System.err;
    	if ("2".equals(log_pattern)){
	        scheduler.schedule(task = new SchedulerTask() {
	             public void run() { 
	            	 StreamCtrl.this.doTask();  
	             }
	        }, new DailyIterator(hourOfDay, minute, second));	    	
    	}else{
	        timer = new Timer();
	        // First run is immediate, then every 1000 ms.
	        timer.schedule
	        (new TimerTask()
	         	{public void run() {doTaskDependFileSize(); } },
				0, 1000);
    	}
    }
    
    /**
     * Stops the file switching, puts System.out and System.err back to the streams they had
     * before start, and closes the log files.
     */
    public synchronized void stop() {
    	// Set under the same lock the switch tasks check, so a task firing after stop does
    	// nothing.
    	stopped = true;
    	if (task != null)
    		task.cancel();
    	if (timer != null)
    		timer.cancel();
    	if (origOut != null)
    		replaceStreams(origOut, origErr);
    	// Cleared because they now hold the original streams, which a later replaceStreams would
    	// otherwise close.
    	outStream = null;
    	errStream = null;
    }
    
    public static String getLinuxPath(){
    	String username = System.getProperty("user.name");
    	// For the root user, the path falls back to a fixed account name.
    	if ("root".equals(username))
    		username="zxin10";

    	return "/home/"+username+"/was/tomcat/logs/catalina";
    }
    
    /**
     * Manual run: starts in the configured mode with a midnight switch time, waits five seconds,
     * then prints 80-character lines forever to drive rotation.
     */
    public static void main(String[] args){
    	System.out.println(COMMON_OUTPUT_UNIX);
    	StreamCtrl ctrl = new StreamCtrl(0,0,0);
    	ctrl.start();
    	try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	
    	while(true){
    		System.out.println("12345678901234567890"+
    				"12345678901234567890"+
    				"12345678901234567890"+
    				"12345678901234567890");
    	}
    }
    
}
