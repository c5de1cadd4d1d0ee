/*
 * Watches the JVM's free heap from a background thread and records what it finds in
 * logs/JvmMon.log under the Tomcat root. Each construction reads the thresholds from the XML
 * config into static fields and works out that root directory. init runs the watch loop in a
 * daemon thread on a fresh instance. The loop sleeps for inspectionPeriod minutes per pass. When
 * free memory is below freeMemAllowed MB, it forces garbage collections. After counter failed
 * rounds it sets the static restart flag, which isEmergent reports and clears once free memory
 * passes freeMemAllowedAfterGC MB.
 */
package com.talletia.zxywpub;

import com.talletia.jos.common.AlarmCommonQueue;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServlet;

public class JvmDogWatch extends HttpServlet implements Runnable{
    static short Timesbelow = 0;
    static long totalMemoryQuato = 0;
    public static boolean systemStat= true;
    public static XmlConfig CONFIG = XmlConfig.getInstance("com/talletia/config.xml");
    static int freeMemAllowed = 50;
    static int freeMemAllowedAfterGC = 70;
    static int inspectionPeriod = 1;
    static int counter = 5;
    static boolean restart = false;
    static String rootPath = System.getProperty("catalina.home");
    String OSname = System.getProperty("os.name");
    String username = System.getProperty("user.name");
    private Thread dog;
    private static final long MINVALUE=20*1024*1024L;	//20M
    public JvmDogWatch(){
		// Five percent of the current total heap, floored at MINVALUE: a 256 MB heap gives 12.8
		// MB, which is raised to 20 MB.
		totalMemoryQuato = (long)(Runtime.getRuntime().totalMemory()*0.05);
		totalMemoryQuato = (totalMemoryQuato < MINVALUE) ? MINVALUE:totalMemoryQuato;
		// Integer.parseInt throws NumberFormatException on non-numeric config text, and
		// construction then fails; an empty config node yields an empty string and fails the same
		// way.
		freeMemAllowed = Integer.parseInt(getStringValue("/config/jvm/freeMemAllowed","50"));
		freeMemAllowedAfterGC = Integer.parseInt(getStringValue("/config/jvm/freeMemAllowedAfterGC","70"));
		inspectionPeriod = Integer.parseInt(getStringValue("/config/jvm/inspectionPeriod","1"));
		counter = Integer.parseInt(getStringValue("/config/jvm/counter","5"));
		// If catalina.sh is not found under the Tomcat home, rootPath is discarded and replaced
		// below by a per-OS default, so log writes need that default directory to exist.
		File catalina = new File(rootPath + "/bin/" + "catalina.sh");			
		if (!catalina.exists()) {
		  rootPath = null;
		}
		if (rootPath == null)
		{
		   if (OSname.toLowerCase().indexOf("win") > -1 )
			{
				rootPath = "c:/zxin10/was/tomcat";
			}else{
			    // A root user is mapped to a fixed account name, so the default path is taken from
			    // that account's home.
			    if ("root".equals(username))
					username = "zxin10";
				rootPath = "/home/" + username +"/was/tomcat";
			}
		}
	}
    public void run(){
        this.check();
    }
    public void init(ServletConfig config) {
       // The thread runs a new instance, whose constructor reads the config again and rewrites the
       // shared static settings; being a daemon, it does not keep the JVM alive.
       dog = new Thread(new JvmDogWatch());
        dog.setDaemon(true);
        dog.start();
    }
    public void destroy() {
        if (dog != null) {
            // The interrupt breaks the sleep in check, which logs the message as FATAL and
            // returns, ending the watch thread.
            dog.interrupt();
        }
    }
	public static boolean isJvmWatchdog()
	{		
		boolean isJvmWatchdog=false;
		String isJvmWatchdogStr = getStringValue("/config/app/jvmwatchdog","0");
		if(isJvmWatchdogStr.equals("1")){
			isJvmWatchdog = true;
		}
		return isJvmWatchdog;
	}
    public static boolean isEmergent()
    {
		// Settings are in megabytes: 70 gives 73,400,320 bytes. This only clears the flag; check
		// is the only place that sets it.
		if ( Runtime.getRuntime().freeMemory() >= freeMemAllowedAfterGC * 1024 *1024 ){
			restart = false;
		}
		return restart;
	}
    private void check(){
	  int count=0;
	  boolean checkMem=true;
	  int minites = 0 ;
	  printConfig();
	  if (!checkCatalina()) 
		writeMon("Check JVM memory config : -Xms - XmX  setting not equal, Please set the same value.", "WARNING");
	  while (true)
	  {
	  	try
		   {
				 // inspectionPeriod is in minutes, so the default 1 sleeps 60,000 ms between
				 // passes.
				 Thread.sleep(inspectionPeriod*60*1000);
				 // Logs a memory snapshot on every tenth pass, which is every 10 minutes with the
				 // default period.
				 if (++ minites ==10) {
					minites=0;
					writeMon("Currently memory: "
                                        + " freeMemory=" + Runtime.getRuntime().freeMemory()
                                        + " totalMemory=" + Runtime.getRuntime().totalMemory(), "INFO");
				 }
				 // checkMem never changes, so this loop ends only through a break. For example,
				 // with limits 50 and 70 MB and counter 5: while free memory stays under 50 MB,
				 // each round runs a GC, waits 3 s, warns if free memory is still under 70 MB, and
				 // waits 10 s more. The sixth round logs FATAL.
				 while(checkMem)
				 {
					// The byte limit is computed in int arithmetic, so this setting holds only for
					// values below 2048.
					if ( Runtime.getRuntime().freeMemory() < freeMemAllowed * 1024 *1024 )
					{
						if(count >= counter)
						{
							// count is not reset here, so later passes that still find low memory
							// log FATAL again at once without another GC.
							restart = true;
							writeMon( "OutOfMemory after GC Counter=" + counter  
							                       	      + ".Currently: freeMemory=" + Runtime.getRuntime().freeMemory()
                                                                                  	      + " totalMemory=" + Runtime.getRuntime().totalMemory()
										+ " Please Restart Apache/Tomcat Service", "FATAL");
							break;
			     			}else {
							long freeBeforeGC = Runtime.getRuntime().freeMemory();
							Runtime.getRuntime().gc();
							count ++;
							Thread.sleep(3000);
							if ( Runtime.getRuntime().freeMemory() < freeMemAllowedAfterGC * 1024 *1024 )
							{
								writeMon( "After GC Counter=" + count 
			   						                                  + ",Release Memory not enough.Currently: freeMemory=" + Runtime.getRuntime().freeMemory()
                                                                                  						  + " totalMemory=" + Runtime.getRuntime().totalMemory()
											+ " Collect Memory=" + (Runtime.getRuntime().freeMemory() - freeBeforeGC), "WARNING");
								Thread.sleep(10 * 1000);
							}else {
								writeMon("After GC Counter=" + count 
							                                  + " Memory Relese OK.Currently: freeMemory=" + Runtime.getRuntime().freeMemory()
                                                                                  						  + " totalMemory=" + Runtime.getRuntime().totalMemory(), "WARNIN");
								// A successful GC resets the round count and ends this pass.
								// restart keeps its value until a pass finds free memory above
								// freeMemAllowed or isEmergent sees it above
								// freeMemAllowedAfterGC.
								count=0;
								break;
							}	
						}
					}else {
						// Enough free memory: the GC count and the emergency flag both start over.
						count=0;
						restart=false;
						break;
					}
			   	 }
			}catch(InterruptedException ex)
			{
			    writeMon(ex.getMessage(),"FATAL");
			    return;
			}
	  }
    }
	/**
	 * Opens the log in append mode and closes it on each call. Each call writes one line made of a
	 * timestamp, the level, a fixed tag and the text. A missing logs directory raises an
	 * IOException, which goes to standard output instead.
	 */
	private static void writeMon(String content,String debug)
	{
		SimpleDateFormat Fmt1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat Fmt = new SimpleDateFormat("MMddyyyyHHmmss");
		try
		{
			File strFile =new File(rootPath + "/logs/JvmMon.log");
			PrintWriter pw=new PrintWriter(new  FileOutputStream( strFile,true));
				pw.println( Fmt1.format(new Date()) + "  " + debug + "[JvmDogWatch]--"
				                        + content);
			pw.close();
		}catch(IOException e){
			System.out.println("Write monitor error:"+e.getMessage());
		}
	}

    public static void setSystemStat(boolean _systemStat) 
	{
	  systemStat=_systemStat;
	}

    public static boolean getSystemStat() 
	{
	  // Returns the alarm queue's state; the systemStat field set above is not read here.
	  return AlarmCommonQueue.getInstance().isSystemStat();
	}
  public static void main(String argv[])
  {
	// Only reads the config and resolves rootPath; no watch thread is started.
	new JvmDogWatch();
  }

  /**
   * Compares the leading digits after -Xms and -Xmx on CATALINA_OPTS lines that are not commented
   * out. Units are ignored: -Xms1g -Xmx1024m gives "1" and "1024", which are unequal, so the
   * result is false. When neither option is found, both values are empty and the result is true.
   */
  private boolean checkCatalina()
  {
	boolean equals = true;
  	String Xms="";
  	String Xmx="";
  	String XmsValue="";
  	String XmxValue="";
	try{

      	  FileReader reader = new FileReader(rootPath + "/bin/" + "catalina.sh");
		  BufferedReader in = new BufferedReader(reader);
		  String line = "";
		  while( (line = in.readLine()) != null)
		  {
		  	if ( (line.indexOf("CATALINA_OPTS") > -1) && (line.indexOf("Xms") > -1) &&  (!line.startsWith("#")) )
			{
				line = line.trim();
				int startpos = line.indexOf("-Xms");
				// Skips the four characters of "-Xms"; digits are then taken up to the first
				// non-digit, so "512m" yields "512".
				Xms = line.substring(startpos + 4).trim();
				for(int i=0;i< Xms.length();i++)
				{
					if( Xms.charAt(i) >= '0' && Xms.charAt(i) <= '9' )
					{
					  XmsValue += Xms.charAt(i);	
					}
					else 
						break;
				}
			}
			if ( (line.indexOf("CATALINA_OPTS") > -1) && (line.indexOf("Xmx") > -1) &&  (!line.startsWith("#")) )
			{
				line = line.trim();
				int startpos = line.indexOf("-Xmx");
				Xmx = line.substring(startpos + 4).trim();
				for(int i=0;i< Xmx.length();i++)
				{
					if( Xmx.charAt(i) >= '0' && Xmx.charAt(i) <= '9' )
					{
					  XmxValue += Xmx.charAt(i);	
					}
					else 
						break;
				}
			}
			// Reading stops once both values are found; a later line cannot replace them.
			if (XmsValue != "" && XmxValue != "")
				break;
		  }//while;
		  in.close();
		  reader.close();
		  if(XmsValue.equals(XmxValue))  equals = true;
		  else equals = false;
		  writeMon("JVM Memory Config Xms=" + XmsValue + "m,Xmx=" + XmxValue + "m", "INFO");
		  return equals;
	} catch (FileNotFoundException ex) {
  		writeMon(ex.getMessage(), "ERROR");
	    ex.printStackTrace();
	} catch (IOException ex) {
		writeMon(ex.getMessage(), "ERROR");
	    ex.printStackTrace();
	} catch (Exception ex) {
		writeMon(ex.getMessage(), "ERROR");
        	ex.printStackTrace();
	}
	// Reached only after an exception, and equals is still true, so a missing or unreadable
	// catalina.sh produces no memory-setting warning.
	return equals;
  }
  public static void printConfig()
  {
	String config = "freeMemAllowed:" + freeMemAllowed + "M  ,"
			+ "freeMemAllowedAfterGC:" + freeMemAllowedAfterGC + "M , " 
			+ "inspectionPeriod:"+inspectionPeriod + "m , "
			+ "counter:"+counter+"";
	writeMon(" Local Config:" + config,"INFO");
	System.out.println(config);
  }
  /**
   * Returns the default when the node is missing or its text is null; empty text is returned as
   * is.
   */
  private static String getStringValue(String xpath, String value)
	{
	  String rValue ="";
	  ConfigNode configNode = CONFIG.selectSingleNode(xpath);
	  if (configNode != null)
	  {
	   rValue = (configNode.getText() == null) ? value : configNode.getText();
	   return rValue;
	  }else{
	   return value;
	  }
	}
}
