/*
 * Records log messages in three ways: static calls that append to a per-day file and also keep a
 * bounded list in the servlet context, static calls that keep only a bounded list in the HTTP
 * session, and instance calls that hold one writer open on a named file from beginTrans to
 * endTrans. Each written record is "#####", a type letter from infoChar, a yyyy-MM-dd HH:mm:ss
 * timestamp, the message and CR LF, with no separator between the parts. loadLog splits such files
 * back into entries, and the list limits come from the "LOGLENGTH" attribute that setMaxLength
 * stores.
 */
package com.talletia.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

public class WebLog
{
    
  /**
   * Writer of the current transaction; null means none is open, and beginTrans refuses to start
   * while it is set.
   */
  private FileWriter logWriter = null;
    
  /**
   * Prefix for the daily file names, which are appended to it directly, so it must end with a
   * separator; it is static and shared by every caller.
   */
  private static String LOGPATH = "C:/zxin10/Was/logs/"; 
    
  private int useType = 0;
    
  //max len of the log 
  private int maxRecode = 2000;
  
  /**
   * Stores the limit that writeLog(ServletContext, ...) reads for the "SYSLOG" list. A value of
   * zero or less is not stored, and the LogException raised for it is caught inside the method, so
   * callers see a normal return.
   */
  public static void setMaxLength(ServletContext application,int max)throws LogException
  {
    try
    {
      if (max <= 0)
      {
        throw new LogException("Log length incorrect.");
      }
      application.setAttribute("LOGLENGTH", new Integer(max));
    }
    catch (Exception ex) 
    {
    
    }
  }
  
  /**
   * Same rule for the session, whose limit writeLog(HttpSession, ...) reads.
   */
  public static void setMaxLength(HttpSession session,int max)throws LogException
  {
    try
    {
      if (max <= 0)
      {
        throw new LogException("Log length incorrect.");
      }
      session.setAttribute("LOGLENGTH", new Integer(max));
    }
    catch (Exception ex) 
    {
    
    }
  } 
  
  /**
   * Appends one record to the file for the current day, named yyyyMMdd.log under LOGPATH. Null or
   * blank text writes nothing, and any failure is caught and the record dropped.
   */
  private static void writeFile(int nType, String lInfo)
  {
    if (lInfo == null || lInfo.trim().length() == 0)
    {
      return;
    }
    
    try
    {
	  String  theDate = "";
      File  lF = null;
      
      // The type letter is looked up first, so an unknown type makes infoChar throw before any
      // file is created or opened.
      String  theInfo = "#####" + infoChar(nType);
      
      SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
      theDate = formatter.format(new java.util.Date()) ;
      lF = new File(LOGPATH + theDate + ".log");
      
      if (lF.exists() == false)
      {
        lF.createNewFile();
      }
      // Opened in append mode and closed in the finally block, so the handle is released even when
      // the write fails.
      FileWriter lLogWriter = new FileWriter(LOGPATH + theDate + ".log", true);
      try
      {
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        theInfo = theInfo + formatter.format(new java.util.Date()) + lInfo + "\r\n";
        lLogWriter.write(theInfo);
        lLogWriter.flush();
      }
      finally
      {
        lLogWriter.close();
      }
    }
    catch (Exception ex)
    {
      
    }
    return;
  }
  
  /**
   * Adds one entry to the shared list and trims it to nLength. Entries carry the type letter,
   * timestamp and text but no "#####" prefix. The oldest entries go from the front: with nLength 3
   * and three entries, the add makes four and one pass removes index 0, leaving the newest three.
   * An unknown type throws before the add, so the list is unchanged.
   */
  private static void writeList(Vector lList, int nType, String lInfo, int nLength )
  {
     
    try
    {
      //create an entry in log list.
      String theInfo = infoChar(nType);
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      theInfo = theInfo + formatter.format(new java.util.Date())  + lInfo + "\r\n";
      lList.add(theInfo);
             
      if (lList.size() > nLength)
      {
        //drop out the old log.
        while (lList.size() > nLength)
        {
          lList.remove(0);
        }
      }
    }
    catch (Exception ex)
    {
      
    }
    return;
  }
  
  /**
   * Writes the record to the daily file and to the context's "SYSLOG" list, creating and
   * registering an empty list on first use. The limit is 2000 unless a positive Integer is stored
   * under "LOGLENGTH". If that attribute is not an Integer, the cast fails before either write,
   * the exception is caught and nothing is logged.
   */
  public static void writeLog(ServletContext application, int nType, String lInfo)
  {
    if (lInfo == null || lInfo.trim().length() == 0)
    {
      return;
    }
    
    try
    {
      int nLength = 2000;
    	
      Vector llWebLog = new Vector();
      if (application.getAttribute("SYSLOG") != null)
      {
        llWebLog = (Vector)application.getAttribute("SYSLOG");
      }
      else
      {
        application.setAttribute("SYSLOG", llWebLog);
      }
      if (application.getAttribute("LOGLENGTH") != null) {
        nLength = ((Integer) application.getAttribute("LOGLENGTH")).intValue();
      }
      
      //set default length 
      if (nLength <= 0)
      {
        nLength = 2000;
      }
      // The file comes first and the list second; writeFile catches its own failures, so the list
      // entry is still added when the file cannot be written.
      writeFile(nType, lInfo);
      writeList(llWebLog, nType, lInfo, nLength);
    }
    catch (Exception ex)
    {
      
    }
    return;
  }
  
  public static void errorLog(ServletContext application, String lStr)
  {
    writeLog(application, 1, lStr);
  }
  
  public static void warningLog(ServletContext application, String lStr)
  {
    writeLog(application, 2, lStr);
  }
  
  public static void infoLog(ServletContext application, String lStr)
  {
    writeLog(application, 3, lStr);
  }
  
  /**
   * A null throwable is ignored; otherwise only its toString text is logged, with no stack trace.
   */
  public static void writeLog(ServletContext application, int nType, Throwable t)
  {
    if (t == null)
    {
      return;
    }
    writeLog(application, nType, t.toString());
  }
  
  public static void errorLog(ServletContext application, Throwable t)
  {
    writeLog(application, 1, t);
  }
  
  public static void warningLog(ServletContext application, Throwable t)
  {
    writeLog(application, 2, t);
  }
  
  public static void infoLog(ServletContext application, Throwable t)
  {
    writeLog(application, 3, t);
  }
  
  /**
   * Session form of writeLog. It uses the same attribute names, but the default limit is 200 and
   * the record goes only to the session list, never to a file.
   */
  public static void writeLog(HttpSession session, int nType, String lInfo)
  {
    if (lInfo == null || lInfo.trim().length() == 0)
    {
      return;
    }
    
    try
    {
      int nLength = 200;
      Vector llWebLog = new Vector();
      if (session.getAttribute("SYSLOG") != null)
      {
        llWebLog = (Vector)session.getAttribute("SYSLOG");
      }
      else
      {
        session.setAttribute("SYSLOG", llWebLog);
      }
      if (session.getAttribute("LOGLENGTH") != null)
      {
        nLength = ((Integer)session.getAttribute("LOGLENGTH")).intValue();
      }
      
      //set default length 
      if (nLength <= 0)
      {
        nLength = 200;
      }
      writeList(llWebLog, nType, lInfo, nLength);
    }
    catch (Exception ex)
    {
      
    }
    return;
  }
  
  public static void errorLog(HttpSession session, String lStr)
  {
    writeLog(session, 1, lStr);
  }
  
  public static void warningLog(HttpSession session, String lStr)
  {
    writeLog(session, 2, lStr);
  }
  
  public static void infoLog(HttpSession session, String lStr)
  {
    writeLog(session, 3, lStr);
  }
  
  public static void writeLog(HttpSession session, int nType, Throwable t)
  {
    if (t == null)
    {
      return;
    }
    writeLog(session, nType, t.toString());
  }
  
  public static void errorLog(HttpSession session, Throwable t)
  {
    writeLog(session, 1, t);
  }
  
  public static void warningLog(HttpSession session, Throwable t)
  {
    writeLog(session, 2, t);
  }
  
  public static void infoLog(HttpSession session, Throwable t)
  {
    writeLog(session, 3, t);
  }
  
  /**
   * theTime must match the yyyyMMdd part of the names writeFile uses, so that the day's file is
   * read.
   */
  public static Vector loadWebLog(String theTime) throws LogException
  {
    try
    {
      Vector llResult = loadLog(LOGPATH  + theTime +".log");
      return llResult;
    }
    catch (LogException ex) 
    {
      throw ex;
    }
  }

  /**
   * Returns one entry per record, each without "#####" and without its trailing "\r\n". The file
   * must hold at least one complete record.
   */
  public static Vector loadLog(String lFileName) throws LogException
  {
    try
    {
    	
      int     nIndex = 0;
      File    lF = new File( lFileName );
      FileReader    lR = new FileReader(lF);
      Vector    llResult = new Vector();
      String    lsStr = "";
      String    lsSubStr = "";
      // The buffer is sized from the file's length in bytes and is filled until the end of the
      // file.
      char[]    lcBuf = new char[(int)lF.length()];
      int       nRead = 0;
      int       nCount;
      // A read may return fewer chars than requested, so the loop runs until the buffer is full or
      // the end of the file is reached. When the charset uses several bytes per char, fewer chars
      // than bytes arrive, and nRead marks the real end.
      while (nRead < lcBuf.length && (nCount = lR.read(lcBuf, nRead, lcBuf.length - nRead)) != -1)
      {
        nRead += nCount;
      }
      lR.close();
      lsStr = new String(lcBuf, 0, nRead);
      
      // For "#####Ia\r\n#####Wb\r\n" the separator is found at 7, and cutting the first five chars
      // gives "Ia". The rest is then "#####Wb\r\n", and the final entry is chars 5 to 7, "Wb". A
      // message that itself holds CR LF followed by "#####" comes back as two entries.
      nIndex = lsStr.indexOf("\r\n#####");
      while ( nIndex != -1)
      {
        lsSubStr = lsStr.substring(0, nIndex);
        lsSubStr = lsSubStr.substring(5);
        //skip the leading '\r\n'
        lsStr = lsStr.substring(nIndex + 2);
        nIndex = lsStr.indexOf("\r\n#####");
        llResult.add(lsSubStr);
      }
      lsSubStr = lsStr.substring(5, lsStr.length() - 2);
      llResult.add(lsSubStr);
      return llResult;
    }
    catch (FileNotFoundException fe)
    {
      throw new LogException( lFileName + "does not exist");
    }
    catch (IOException ie)
    {
      throw new LogException("Read file " + lFileName +" error" );
    }
  }
  
  /**
   * add user log in single file.
   */
  public static void  writeSingleLog(int nType, String lFileName, String lInfo)
  {
    // Uses the same record format as writeFile, so loadLog can read the file back, but the caller
    // names the file and no list is kept. The file is opened and closed again for each record.
    if (lInfo == null || lInfo.trim().length() == 0)
    {
      return;
    }
    try
    {
      File lFile = null;
      String  theInfo = "#####" + infoChar(nType);
      lFile = new File(lFileName);
      if (lFile.exists() == false)
      {
        lFile.createNewFile();
      }
      FileWriter lLogWriter = new FileWriter( lFileName, true);
      try
      {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        theInfo = theInfo + formatter.format(new java.util.Date()) + lInfo + "\r\n";
        lLogWriter.write(theInfo);
        lLogWriter.flush();
      }
      finally
      {
        lLogWriter.close();
      }
    }
    catch (Exception ex)
    {
      
    }
    return;
  }
  
  public static void errorSingleLog(String lFileName, String lInfo)
  {
    writeSingleLog(1, lFileName, lInfo);
  }
  
  public static void warningSingleLog(String lFileName, String lInfo)
  {
    writeSingleLog(2, lFileName, lInfo);
  }
  
  public static void infoSingleLog(String lFileName, String lInfo)
  {
    writeSingleLog(3, lFileName, lInfo);
  }
  
  /**
   * Throwable form: writes the toString text, and a null throwable is ignored.
   */
  public static void writeSingleLog(int nType, String lFileName, Throwable lInfo)
  {
    if (lInfo == null)
    {
      return;
    }
    
    try
    {
      String  theInfo = "#####" + infoChar(nType);
      File lFile = new File(lFileName);
      if (lFile.exists() == false)
      {
        lFile.createNewFile();
      }
      FileWriter lLogWriter = new FileWriter(lFileName, true);
      try
      {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        theInfo = theInfo + formatter.format(new java.util.Date()) + lInfo.toString() + "\r\n";
        lLogWriter.write(theInfo);
        lLogWriter.flush();
      }
      finally
      {
        lLogWriter.close();
      }
    }
    catch (Exception ex)
    {
      
    }
    return;
  }
  
  public static void errorSingleLog(String lFileName, Throwable lInfo)
  {
    writeSingleLog(1, lFileName, lInfo);
  }

  public static void warningSingleLog(String lFileName, Throwable lInfo)
  {
    writeSingleLog(2, lFileName, lInfo);
  }

  public static void infoSingleLog(String lFileName, Throwable lInfo)
  {
    writeSingleLog(3, lFileName, lInfo);
  }
  
  /**
   * Opens lFileName for appending and keeps the writer until endTrans, so several writeMultiLog
   * calls share one open file. Only one transaction per instance: calling again while logWriter is
   * set throws.
   */
  public void  beginTrans(String lFileName) throws LogException
  {
    if (logWriter != null)
    {
      throw new LogException("Log transaction already start.");
    }
    try
    {
      File lFile = new File(lFileName);
      if (lFile.exists() == false)
      {
        lFile.createNewFile();
      }
      logWriter = new FileWriter( lFileName,  true);
    }
    catch (SecurityException ex)
    {
      throw new LogException(" Can not open file " + lFileName);
    }
    catch (IOException ie)
    {
      throw new LogException("Can not write file" + lFileName);
    }
  }
  
  /**
   * Returns quietly when no transaction is open. The flush before close pushes out records that
   * writeMultiLog left in the writer's buffer.
   */
  public void  endTrans() throws LogException
  {
    if (logWriter == null)
    {
      return;
    }
    try
    {
      logWriter.flush();
      logWriter.close();
    }
    catch (IOException ie)
    {
      throw new LogException("Can not close log file correctly.");
    }
    
  }
  
  /**
   * Writes to the open writer without flushing, so records may stay buffered until endTrans. Blank
   * text returns before the transaction check. Only IOException is caught here, so, unlike the
   * static writers, an unknown type reaches the caller as the LogException from infoChar.
   */
  public void  writeMultiLog(int nType, String lInfo) throws LogException
  {
    if (lInfo == null || lInfo.trim().length() == 0)
    {
      return;
    }
    if (logWriter == null)
    {
      throw new LogException("Log transaction does not start.");
    }
    try
    {
      String  theInfo = "#####" + infoChar(nType);
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      theInfo = theInfo + formatter.format(new java.util.Date()) + lInfo + "\r\n";
      logWriter.write(theInfo);
    }
    catch (IOException ie)
    {
      throw new LogException(ie.getMessage());
    }
  }
    
  public void  errorMultiLog(String lInfo) throws LogException
  {
    writeMultiLog(1, lInfo);
  }
  
  public void  warningMultiLog(String lInfo) throws LogException
  {
    writeMultiLog(2, lInfo);
  }
  
  public void  infoMultiLog(String lInfo) throws LogException
  {
    writeMultiLog(3, lInfo);
  }
  
  /**
   * Throwable form with the same rules; a null throwable returns before the transaction check, so
   * it never throws.
   */
  public void  writeMultiLog(int nType, Throwable lInfo) throws LogException
  {
    if (lInfo == null)
    {
      return;
    }
    if (logWriter == null)
    {
      throw new LogException("Log transaction does not start.");
    }
    try
    {
      String  theInfo = "#####" + infoChar(nType);
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      theInfo = theInfo + formatter.format(new java.util.Date()) + lInfo.toString() + "\r\n";
      logWriter.write(theInfo);
    }
    catch (IOException ie)
    {
      throw new LogException(ie.getMessage());
      
    }
  }
  
  public void  errorMultiLog(Throwable lInfo) throws LogException
  {
    writeMultiLog(1, lInfo);
  }
  
  public void  warningMultiLog(Throwable lInfo) throws LogException
  {
    writeMultiLog(2, lInfo);
  }
  
  public void  infoMultiLog(Throwable lInfo) throws LogException
  {
    writeMultiLog(3, lInfo);
  }
  
  
  /**
   * Maps 1, 2 and 3 to E, W and I; any other number throws, which the static writers catch and the
   * transaction writers pass on.
   */
  private static String infoChar(int nType) throws LogException
  {
    if (nType == 1)
    {
      return "E";
    }
       
    if (nType == 2)
    {
      return "W";
    }
      
    if (nType == 3)
    {
      return "I";
    }
    throw new LogException("Parameter Error.");
  }
  
  /**
   * Reverse mapping, ignoring case, from a letter back to 1, 2 or 3; any other letter throws, and
   * a null argument fails at the equalsIgnoreCase call.
   */
  private static int infoChar(String lType) throws LogException
  {
    if (lType.equalsIgnoreCase("E"))
    {
      return 1;
    }
       
    if (lType.equalsIgnoreCase("W"))
    {
      return 2;
    }
      
    if (lType.equalsIgnoreCase("I"))
    {
      return 3;
    }
    throw new LogException("Parameter Error.");
  }
}
