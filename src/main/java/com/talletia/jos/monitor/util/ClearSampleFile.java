/*
 * Deletes old monitor sample files from one directory on a background thread that runs once a day.
 * init reads a keep-days limit for each module from ConfigUtil, records the time of day, sets the
 * directory and starts the thread. run first sleeps until the next midnight, then loops forever
 * over the directory. It reads each file's date from its name and picks the module's limit from a
 * substring of the name.
 */
package com.talletia.jos.monitor.util;

import com.talletia._utillog.JOSLogger;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

class ClearSampleFile extends Thread {
	
	static JOSLogger logger = com.talletia._utillog.JOSLogger
	.getLogger(com.talletia.jos.monitor.util.ClearSampleFile.class);
	/**
	 * Also used as the divisor that turns a millisecond difference into whole days.
	 */
	private static long sleep_time = 1000 * 60 * 60 * 24 ;//one Day
	/**
	 * Milliseconds since local midnight, set by init; run subtracts it from one day to get the
	 * first sleep. Example: at 18:00 it is 64,800,000, so the first sleep is 21,600,000 ms, six
	 * hours.
	 */
	private static long current_time = 0;
	private static String filePath = "/home/zxin10/ST_INFO/" ;
	private static ClearSampleFile _instance = null;
	private static int ftp_keep_day = 3;
	private static int db_keep_day = 3;
	private static int r01_keep_day = 3;
	private static int snmp_keep_day = 3;
	private ClearSampleFile() {
		
	}
	protected static synchronized ClearSampleFile getInstance(){
		if(_instance==null){
			_instance = new ClearSampleFile();
		}
		return _instance;
	}
	/**
	 * Must be called once, on the object from getInstance, because start() on an already started
	 * thread throws IllegalThreadStateException. A config error thrown by ConfigUtil ends the call
	 * before the thread starts. An inactive module keeps MonitorConfigEntity's default of 3 days.
	 */
	protected void init(String file){
		Date date = new Date(System.currentTimeMillis());
		current_time = (date.getHours() * 60 * 60 + date.getMinutes() * 60 + date.getSeconds())
					* 1000;
		ftp_keep_day = ConfigUtil.getFtpMonitorConfig().getSamplekeeptime();
		db_keep_day = ConfigUtil.getDBMonitorConfig().getSamplekeeptime();
		r01_keep_day = ConfigUtil.getR01MonitorConfig().getSamplekeeptime();
		snmp_keep_day = ConfigUtil.getSNMPMonitorConfig().getSamplekeeptime();
		filePath = file;
		_instance.start();
	}
	
	public void run() {
		// wait until just after midnight before the first run
		try {
			sleep( sleep_time - current_time );
			sleep(1000);
		} catch (InterruptedException e) {
			logger.error(e);
		}
	   // An InterruptedException from either sleep is only logged, so an interrupt does not stop
	   // the loop.
	   do{
		logger.info("ClearSampleFile thread begin running .");
		File file = new File(filePath);
		try{
		if(file.exists() && file.isDirectory()){
			
			long now_date = new Date().getTime();
			// Subdirectories are listed too and are handled by name like files.
			File[] files = file.listFiles();
			for(int i=0;i<files.length;i++){
				String name = files[i].getName();
				logger.info("Get a ZXJOS Monitor Sample file :"+name);
				String filedate = "";
				// Expects the 8 characters after the last "info" to be yyyyMMdd. Names too short
				// for that, or whose 8 characters are not a number, are skipped.
				try{
					//get sample file date
					filedate = name.substring(name.lastIndexOf("info")+4,name.lastIndexOf("info")+12);
					Integer.parseInt(filedate);
				}catch (Exception e) {
					logger.warn(e);
					continue;
				}
				if(filedate.length()==8){
					//init file date from sample file name
					java.util.Calendar calendar = java.util.Calendar.getInstance();
					calendar.set(Integer.valueOf(filedate.substring(0,4)), Integer.valueOf(filedate.substring(4,6))-1,Integer.valueOf(filedate.substring(6,8)));
					// The Calendar keeps the current time of day and only its date fields change,
					// so _old is that date at about the present clock time.
					long _old = calendar.getTimeInMillis();
					// 计算相差几天
					long how = ( now_date-_old ) / (sleep_time) ;
					// how is truncated to whole days. A file is deleted only when how exceeds its
					// module's limit, so with 3 keep days it must count at least 4. Matches are
					// tried on the lowercased name in the order ftp, r01, zxdb, snmp, and the
					// first match wins. A name matching none of them is never deleted.
					if(name.toLowerCase().indexOf("ftp") != -1){
						if(how > ftp_keep_day){
							logger.info("remove the sample file :"+name);
							files[i].delete();
						}
					}else if(name.toLowerCase().indexOf("r01") != -1){
						if(how > r01_keep_day){
							logger.info("remove the sample file :"+name);
							files[i].delete();
						}
					}else if(name.toLowerCase().indexOf("zxdb") != -1){
						if(how > db_keep_day){
							logger.info("remove the sample file :"+name);
							files[i].delete();	
						}
					}else if(name.toLowerCase().indexOf("snmp") != -1){
						if(how > snmp_keep_day){
							logger.info("remove the sample file :"+name);
							files[i].delete();	
						}
					}
				}
				
			}
		}
		}catch (Exception e) {
			// Any other failure ends only the current pass; the thread still sleeps and tries
			// again the next day.
			logger.error("ClearSampleFile thread running error. ",e);
		}
		try {
			logger.info("ClearSampleFile thread running over . begin sleep :"+sleep_time);
			sleep( sleep_time );
		} catch (InterruptedException e) {
			logger.error(e);
		}
	   }while(true);
	}

	
}
