/*
 * Builds one shared Log that chooses a log folder from system properties and starts an hourly
 * daemon that deletes old stat and SQL files in that folder. Each write is handed to a PrintLogs
 * writer cached by module name. writelog and writeSQLlog share one map, so a module name gets the
 * same PrintLogs for both kinds of line. The folder is fixed once the constructor finishes.
 */
package com.talletia.jos.common;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class Log {

    private String foldname= "";
    private static Log instance = null;

    /**
     * Maps a module name to its writer. Lookups and inserts lock the map itself, but the write
     * runs outside that lock, because PrintLogs methods synchronize on their own instance.
     */
    private Map<String,PrintLogs> map = new HashMap<String,PrintLogs>();
    
    private final static int keepdays = 30;	//默认30天

    /**
     * On Windows (os.name contains "win") the folder is a fixed drive path. Elsewhere it is under
     * /home/ followed by user.name, and a fixed home replaces that when the user is root. Whether
     * catalina.home is set only changes the subfolder used on non-Windows hosts.
     */
    private Log() {
    	String govHome = System.getProperty("catalina.home");
    	String osname = System.getProperty("os.name");
    	String username = System.getProperty("user.name");
    	if(null != govHome && !govHome.equals("")){
    		// The field initializer has already set foldname to "", so this check passes on every
    		// construction.
    		if(foldname==null || "".equals(foldname)){
    	    	if (osname != null && osname.toLowerCase().indexOf("win") != -1) {
    	    		foldname = "c:/zxin10/Was/stat/logs/res/";
    	    	} else {
    	    		foldname = "/home/"+username+"/was/stat/logs/res/";
    	    		if(username.equals("root")){
    	    			foldname = "/home/zxin10/was/stat/logs/res/";
    	    		}
    	    	}
    	    	
    		}
    	} else {
    		if(foldname==null || "".equals(foldname)){
    	    	if (osname != null && osname.toLowerCase().indexOf("win") != -1) {
    	    		foldname = "c:/zxin10/Was/stat/logs/res/";
    	    	} else {
    	    		foldname = "/home/"+username+"/joslogs/";
    	    		if(username.equals("root")){
    	    			foldname = "/home/zxin10/joslogs/";
    	    		}
    	    	}	
    		}
    	}
    	// The cleaner thread reads foldname, so it starts only after the folder has been chosen.
    	deleteFiles();
    	
    	System.out.println("foldname="+foldname);
        
    }

    public static synchronized Log getInstance() {
      if (instance == null) {
        instance = new Log();
      }
      return instance;
    }

    /**
     *保存统计日志
     */
    public void writelog(String codeModul, String mulName, String msg) {
    	// Looking up and creating inside the lock stops two threads from making two writers for
    	// the same module.
    	PrintLogs p;
    	synchronized (map) {
    		p = map.get(codeModul);
    		if(p==null){
    			p = new PrintLogs(foldname);
    			map.put(codeModul, p);
    		}
    	}
    	p.println(codeModul, mulName, msg);
    }
    
    /**
     *保存SQL日志
     */
    public void writeSQLlog(String codeModul, String msg) {
    	PrintLogs p;
    	synchronized (map) {
    		p = map.get(codeModul);
    		if(p==null){
    			p = new PrintLogs(foldname);
    			map.put(codeModul, p);
    		}
    	}
    	p.printSQLln(codeModul, msg);
    }
    
	/**
	 * 开线程定时清除过期的日志文件
	 */
	private void deleteFiles() {
		Runnable deleteRunable = new Runnable() {
			public void run() {
				// Runs forever. An exception anywhere in a pass, including an interrupted sleep,
				// is printed, and the next pass starts at once without the hour's wait.
				while (true) {
					try {
						File floder = new File(foldname);
						File[] fs = floder.listFiles();
						if (fs != null) {
							for (int i = 0; i < fs.length; i++) {
								if (fs[i].getName() != null) { // 文件名不为空
									if (isDeleteFile(fs[i].getName())) {
										fs[i].delete();
										System.out.println("delete log " + fs[i].getName());
									}
								}
							}
						}
						Thread.sleep(3600*1000*1l);//暂停1个小时
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}
			}
		};
		Thread t = new Thread(deleteRunable);
		// A daemon thread, so it does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * 判断文件是否需要删除
	 */
	private static boolean isDeleteFile(String fileName) {
		// Compares a date taken from the file name with a cutoff 31 days before now. Names that
		// match neither pattern return false and are kept.
		boolean flag = false;
		try {
			Calendar myTime = Calendar.getInstance();
			myTime.add(Calendar.DAY_OF_MONTH, -1*(31));
			String year = String.valueOf(myTime.get(Calendar.YEAR));
			String month = Integer.toString(myTime.get(Calendar.MONTH) + 1);
			String day = Integer.toString(myTime.get(Calendar.DAY_OF_MONTH));
			// Builds the cutoff as a yyyyMMdd integer with zero-padded parts; for example month 3
			// and day 7 append 0307 to the year.
			int beforeDate =Integer.valueOf(year+changeStr(month)+changeStr(day));
			if(fileName!=null){
				// For stat files, the 10 characters before ".csv" are read as yyyy-MM-dd with the
				// hyphens dropped. A date on or before the cutoff marks the file for deletion.
				if(fileName.startsWith("Stat_") && fileName.endsWith(".csv")){
					int endIndex = fileName.lastIndexOf(".csv");
					String name = fileName.substring(endIndex-10,endIndex);
					name = name.replaceAll("-", "");
					int fileDate = Integer.valueOf(name) ;
					if(fileDate<=beforeDate){
						flag=true;
					}
				}else if(fileName.startsWith("ZXDBSQL_") && fileName.endsWith(".log")){
					// For SQL logs, the 8 characters right after the 8-character prefix must be a
					// yyyyMMdd date.
					String name = fileName.substring(8,16);
					int fileDate = Integer.valueOf(name) ;
					if(fileDate<=beforeDate){
						flag=true;
					}
				}
				
			}
		} catch (Exception e) {
			// Any exception, such as a name too short or a date part that is not numeric, marks
			// the file for deletion.
			flag = true;//出错，直接删除
		}
		return flag;
	}
	private static String changeStr(String i){
		// Pads a one-character value to two, so "7" becomes "07". Null and longer values come back
		// unchanged.
		if(i!=null && i.length()<2){
			return "0"+i;
		}
		return i;
	}

	/**
	 * for test
	 */
	public final static void main(String[] args) {
		// Builds a Log directly rather than through getInstance, which still prints the folder and
		// starts a cleaner thread.
		Log l = new Log();
	}

}
