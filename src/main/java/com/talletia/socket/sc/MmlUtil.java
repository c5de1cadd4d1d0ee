/*
 * Static helpers for the pool code: a checksum over message bytes, per-pool daily text logs and a
 * java.util.logging logger writing to rotating files.
 */
package com.talletia.socket.sc;

import java.io.File;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.XMLFormatter;

public class MmlUtil 
{
	
	public static String MakeCheckValue(String msg)
	{
		byte[] val = new byte[4+1];
		ByteBuffer checknum=ByteBuffer.allocate(4);
		byte [] pMsg = msg.getBytes();
		
		for(short l=0;l<4;l++) {
			val[l] = 0;
		}
		
		// Starts at word 2, so the first 8 bytes are skipped, and bytes past the last whole 4-byte
		// word are ignored; each remaining word is XORed byte by byte into val.
		for(short i=2;i<pMsg.length/4;i++)
		{
			for (short j = 0; j < 4; j++)
			{
				val[j] ^= (char) pMsg[i*4 + j];// 消息体的校验码
			}
		}
		
		for (short j = 0; j < 4; j++)
		{
			// The inverted XOR is the checksum, so a body of zero bytes gives "FFFFFFFF".
			val[j]=(byte)~val[j];// 取反
		}

		for(short l=0;l<4;l++)
		{
			checknum.put(val[l]);
		}
		
		// Always 8 digits, so a leading zero is kept: 0x0ABCDEF0 gives "0ABCDEF0".
		return String.format("%08X", checknum.getInt(0)); // 大写的16进制表示
	}
	
	
	public static String enbodyStr(String str) {
		if(str==null) {
			return "";
		}
		return str;
	}

  /**
   * Appends one line to a file per pool and day, named from poolName and the yyyyMMdd date, in a
   * directory chosen by OS name; blank messages are skipped, I/O errors are swallowed, and
   * synchronized writes keep lines from interleaving.
   */
  public static synchronized void writeLog(String infoStr,String poolName)
	{
		if ((infoStr == null) || (infoStr.trim().length() == 0)) {
			return;
		}
		
		try
		{
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			String logFileName = null;
			
			if(System.getProperty("os.name").toLowerCase().indexOf("win")>=0)
			{
				File f=new File("C:/zxin10/weblog");
				f.getParentFile().mkdirs();
				
				if(!f.exists()) {
					f.mkdir();
				}

				logFileName = "C:/zxin10/weblog/"+poolName+"_socket" +formatter.format(new Date())+".log";
			}
			else
			{
				File f=new File("/var/log/weblog");
        	
				if(!f.exists()) {
					f.mkdir();
				}

				logFileName = "/var/log/weblog/"+poolName+"_socket" +formatter.format(new Date())+".log";
			}
    
			File logFile=new File(logFileName);
    
			if(!logFile.exists()) {
				logFile.createNewFile();
			}

    		FileWriter writer = new FileWriter(logFileName,true);
     
    		formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss"); 
    		// The timestamp runs straight into the text with no separator, and the line ends in
    		// CRLF.
    		String line = formatter.format(new Date()) + infoStr + "\r\n";
    		writer.write(line);
    		writer.flush();
    		writer.close();
		}
		catch(Exception e)
		{}
	}
	
  static FileHandler fh = null;
  static Logger logger = null;

  public static java.util.logging.Logger getLogger() throws Exception
  {
    try
    {
      logger = Logger.getLogger("socket");

      if(fh == null)
      {
        // Created once per JVM: two rotating files of up to 1 MiB each, appended to, on a path
        // relative to the working directory.
        fh = new FileHandler("../logs/log",1024*1024,2,true);
        fh.setFormatter(new SimpleFormatter());
				// This replaces the SimpleFormatter set above, so records are written as XML.
				fh.setFormatter(new XMLFormatter());
        logger.addHandler(fh);
      }

      logger.setLevel(Level.FINEST);

    }
    catch (Exception err)
    {
      throw err;
    }

    return logger;
  }


  public static void log(Level level, String msg, Throwable e)
  {
    try
    {
      getLogger().log(level, msg, e);
    }
    catch (Exception err)
    {
      err.printStackTrace();
    }
  }

  public static void log(Level level, String msg)
  { 
    try
    {
      getLogger().log(level, msg);
    }
    catch (Exception err)
    {
      err.printStackTrace();
    }
  }
  
	public static void main(String[] args)
	{

	}
}
