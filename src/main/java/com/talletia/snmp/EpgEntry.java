/*
 * Holds one row of an SNMP table with 61 columns, numbered 1 to 61, each backed by an Integer or
 * byte[] field, by extending BaseTableEntry from the SNMP agent library. getAttributes() reports
 * every column in a Hashtable keyed by column number, and getAttributes(Enumeration) reports only
 * the numbers asked for. setAttributes writes values from a Hashtable in the order given by a
 * Vector of column numbers, passing each to that column's setter. Setters are synchronized on the
 * row, and every setter except setDate refuses null with an AgentException whose code byte is 10;
 * getters take no lock and return the stored object itself. failedSubId records which column
 * setAttributes was last working on, so after a throw it names the column whose write failed.
 */
package com.talletia.snmp;

import com.adventnet.snmp.snmp2.agent.BaseTableEntry;
import com.adventnet.utilities.common.AgentException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Every column field starts at a fixed default, 1 for Integer columns and a nine-byte array for
 * byte[] columns, so a new row answers reads before any setter runs.
 */
public class EpgEntry extends BaseTableEntry {

	  /**
	   * Column 1. setAttributes has no case for it, so only a direct setDate call changes it, yet
	   * both getAttributes methods still report it.
	   */
	  protected Integer date = new Integer(1);
	  protected Integer synallSuccNum = new Integer(1);
	  protected Integer synallFailNum = new Integer(1);
	  protected Integer synincSuccNum = new Integer(1);
	  protected Integer synincFailNum = new Integer(1);
	  protected Integer posterdownloadSuccNum = new Integer(1);
	  protected Integer posterdownloadFailNum = new Integer(1);
	  protected Integer loginUserNum = new Integer(1);
	  /**
	   * Column 9, the first byte[] column. Each byte[] field gets a separate array from its own
	   * initializer, so writing into one default array's bytes leaves the other columns unchanged.
	   */
	  protected byte[] epgDate = {65,100,118,101,110,116,78,101,116};
	  protected Integer loginUserMaxNum = new Integer(1);
	  protected byte[] avgResponseTime = {65,100,118,101,110,116,78,101,116};
	  protected Integer avgRequestTimes = new Integer(1);
	  protected Integer databaseRequestTimes = new Integer(1);
	  protected byte[] responseMaxTime = {65,100,118,101,110,116,78,101,116};
	  protected byte[] responseMaxURL1 = {65,100,118,101,110,116,78,101,116};
	  protected byte[] responseMaxURL2 = {65,100,118,101,110,116,78,101,116};
	  protected byte[] responseMaxURL3 = {65,100,118,101,110,116,78,101,116};
	  protected byte[] epgIp = {65,100,118,101,110,116,78,101,116};
	  protected byte[] deviceType = {65,100,118,101,110,116,78,101,116};
	  protected byte[] dateEight = {65,100,118,101,110,116,78,101,116};
	  protected byte[] epgTime = {65,100,118,101,110,116,78,101,116};
	  protected Integer specialTopicSyncSuccess = new Integer(1);
	  protected Integer specialTopicSyncFail = new Integer(1);
	  protected Integer specialColumnSyncSuccess = new Integer(1);
	  protected Integer specialColumnSyncFail = new Integer(1);
	  protected Integer frameSyncSuccess = new Integer(1);
	  protected Integer frameSyncFail = new Integer(1);
	  protected Integer VODSyncSuccess = new Integer(1);
	  protected Integer VODSyncFail = new Integer(1);
	  protected Integer channelPrevueSyncSuccess = new Integer(1);
	  protected Integer channelPrevueSyncFail = new Integer(1);
	  protected Integer channelSyncSuccess = new Integer(1);
	  protected Integer channelSyncFail = new Integer(1);
	  /**
	   * Integer columns such as this one hold boxed values; a setter replaces the object and never
	   * changes it in place.
	   */
	  protected Integer concurrentCapacityValue = new Integer(1);
	  protected Integer loginSuccessUser = new Integer(1);
	  protected Integer loginFailUser = new Integer(1);
	  protected Integer averageAuthTime = new Integer(1);
	  protected Integer maxAuthTime = new Integer(1);
	  protected Integer authSuccessCount = new Integer(1);
	  protected Integer authFailCount = new Integer(1);
	  protected Integer httpRequestCount = new Integer(1);
	  protected Integer httpRefuseCount = new Integer(1);
	  protected Integer tomcatThreadUsed = new Integer(1);
	  protected Integer tomcatThreads = new Integer(1);
	  protected Integer pageResponseOverTwoSecond = new Integer(1);
	  protected Integer pageReqFailCount = new Integer(1);
	  protected Integer dataBaseDataFileSize = new Integer(1);
	  protected Integer dataBaseFileSizeConcurrentCapacityValue = new Integer(1);
	  protected Integer dataBaseMemoryUsed = new Integer(1);
	  protected Integer dataBaseConcurrentCapacityValue = new Integer(1);
	  protected Integer dataBaseReqTimeOutCount = new Integer(1);
	  /**
	   * Column 52 is byte[], like columns 60 and 61, so setAttributes casts its incoming value to
	   * byte[] and not to Integer.
	   */
	  protected byte[] DTSCStatus = {65,100,118,101,110,116,78,101,116};
	  protected Integer DTSCDownLoadSuccessCount = new Integer(1);
	  protected Integer DTSCDownLoadFailCount = new Integer(1);
	  protected Integer CPUUsedRatio = new Integer(1);
	  protected Integer MemoryUsedRatio = new Integer(1);
	  protected Integer hardDiskRemainAmount = new Integer(1);
	  protected Integer hardDiskTotalAmount = new Integer(1);
	  protected Integer hardDiskUsedRatio = new Integer(1);
	  protected byte[] dataBaseStatus = {65,100,118,101,110,116,78,101,116};
	  protected byte[] serverStatus = {65,100,118,101,110,116,78,101,116};
	  /**
	   * Null until setAgentRef stores a reference.
	   */
	  WebServerSnmpAgent agentName=null;
	  /**
	   * Column sub-ids 1 through 61, one per column field in declaration order. They are the
	   * Hashtable keys in both getAttributes methods and the switch labels in setAttributes, so
	   * renumbering one constant moves that column's key everywhere at once.
	   */
	  static final int DATE = 1;
	  static final int SYNALLSUCCNUM = 2;
	  static final int SYNALLFAILNUM = 3;
	  static final int SYNINCSUCCNUM = 4;
	  static final int SYNINCFAILNUM = 5;
	  static final int POSTERDOWNLOADSUCCNUM = 6;
	  static final int POSTERDOWNLOADFAILNUM = 7;
	  static final int LOGINUSERNUM = 8;
	  static final int EPGDATE = 9;
	  static final int LOGINUSERMAXNUM = 10;
	  static final int AVGRESPONSETIME = 11;
	  static final int AVGREQUESTTIMES = 12;
	  static final int DATABASEREQUESTTIMES = 13;
	  static final int RESPONSEMAXTIME = 14;
	  static final int RESPONSEMAXURL1 = 15;
	  static final int RESPONSEMAXURL2 = 16;
	  static final int RESPONSEMAXURL3 = 17;
	  static final int EPGIP = 18;
	  static final int DEVICETYPE = 19;
	  static final int DATEEIGHT = 20;
	  static final int EPGTIME = 21;
	  static final int SPECIALTOPICSYNCSUCCESS = 22;
	  static final int SPECIALTOPICSYNCFAIL = 23;
	  static final int SPECIALCOLUMNSYNCSUCCESS = 24;
	  static final int SPECIALCOLUMNSYNCFAIL = 25;
	  static final int FRAMESYNCSUCCESS = 26;
	  static final int FRAMESYNCFAIL = 27;
	  static final int VODSYNCSUCCESS = 28;
	  static final int VODSYNCFAIL = 29;
	  static final int CHANNELPREVUESYNCSUCCESS = 30;
	  static final int CHANNELPREVUESYNCFAIL = 31;
	  static final int CHANNELSYNCSUCCESS = 32;
	  static final int CHANNELSYNCFAIL = 33;
	  static final int CONCURRENTCAPACITYVALUE = 34;
	  static final int LOGINSUCCESSUSER = 35;
	  static final int LOGINFAILUSER = 36;
	  static final int AVERAGEAUTHTIME = 37;
	  static final int MAXAUTHTIME = 38;
	  static final int AUTHSUCCESSCOUNT = 39;
	  static final int AUTHFAILCOUNT = 40;
	  static final int HTTPREQUESTCOUNT = 41;
	  static final int HTTPREFUSECOUNT = 42;
	  static final int TOMCATTHREADUSED = 43;
	  static final int TOMCATTHREADS = 44;
	  static final int PAGERESPONSEOVERTWOSECOND = 45;
	  static final int PAGEREQFAILCOUNT = 46;
	  static final int DATABASEDATAFILESIZE = 47;
	  static final int DATABASEFILESIZECONCURRENTCAPACITYVALUE = 48;
	  static final int DATABASEMEMORYUSED = 49;
	  static final int DATABASECONCURRENTCAPACITYVALUE = 50;
	  static final int DATABASEREQTIMEOUTCOUNT = 51;
	  static final int DTSCSTATUS = 52;
	  static final int DTSCDOWNLOADSUCCESSCOUNT = 53;
	  static final int DTSCDOWNLOADFAILCOUNT = 54;
	  static final int CPUUSEDRATIO = 55;
	  static final int MEMORYUSEDRATIO = 56;
	  static final int HARDDISKREMAINAMOUNT = 57;
	  static final int HARDDISKTOTALAMOUNT = 58;
	  static final int HARDDISKUSEDRATIO = 59;
	  static final int DATABASESTATUS = 60;
	  /**
	   * Highest sub-id, so getAttributes() builds exactly 61 entries when none of its puts throws.
	   */
	  static final int SERVERSTATUS = 61;

	  /**
	   * Stores the given reference unchanged; passing null sets the field back to null.
	   */
	  public void setAgentRef(WebServerSnmpAgent agentRef)
	  {
	    this.agentName = agentRef;
	  }

	  /**
	   * Each EpgEntry instance keeps its own value. A write in one row is not seen by other
	   * rows. It starts at -1 until setAttributes runs.
	   */
	  Integer failedSubId = new Integer(-1);

	  /**
	   * Returns this row's value. After setAttributes it holds the last
	   * sub-id that was processed.
	   */
	  public Integer getFailedSubId()
	  {
	    return this.failedSubId;
	  }

	  /**
	   * Writes this row's value; other instances of this class are not changed.
	   */
	  public void setFailedSubId(Integer subId)
	  {
	    // A setAttributes call with a non-empty list overwrites whatever is stored here on its
	    // first step.
	    this.failedSubId = subId;
	  }
	  
	  /**
	   * Builds a table with all 61 columns, keyed by new Integer objects equal to the sub-id
	   * constants and valued by the objects the getters return. Hashtable refuses null values with
	   * NullPointerException, so one null field stops the whole build. Only setDate can store
	   * null, because every other setter throws on it.
	   */
	  public Hashtable getAttributes()
			    throws Exception
			  {
			    // A new table on each call, so callers may add or remove entries without touching
			    // this row's fields; the byte[] values inside are still the row's own arrays.
			    Hashtable toReturn = new Hashtable();
			    // Integer keys compare by value in a Hashtable, so a caller looking up new
			    // Integer(1) finds this entry.
			    toReturn.put(new Integer(DATE), getDate());
			    toReturn.put(new Integer(SYNALLSUCCNUM), getSynallSuccNum());
			    toReturn.put(new Integer(SYNALLFAILNUM), getSynallFailNum());
			    toReturn.put(new Integer(SYNINCSUCCNUM), getSynincSuccNum());
			    toReturn.put(new Integer(SYNINCFAILNUM), getSynincFailNum());
			    toReturn.put(new Integer(POSTERDOWNLOADSUCCNUM), getPosterdownloadSuccNum());
			    toReturn.put(new Integer(POSTERDOWNLOADFAILNUM), getPosterdownloadFailNum());
			    toReturn.put(new Integer(LOGINUSERNUM), getLoginUserNum());
			    toReturn.put(new Integer(EPGDATE), getEpgDate());
			    toReturn.put(new Integer(LOGINUSERMAXNUM), getLoginUserMaxNum());
			    toReturn.put(new Integer(AVGRESPONSETIME), getAvgResponseTime());
			    toReturn.put(new Integer(AVGREQUESTTIMES), getAvgRequestTimes());
			    toReturn.put(new Integer(DATABASEREQUESTTIMES), getDatabaseRequestTimes());
			    toReturn.put(new Integer(RESPONSEMAXTIME), getResponseMaxTime());
			    toReturn.put(new Integer(RESPONSEMAXURL1), getResponseMaxURL1());
			    toReturn.put(new Integer(RESPONSEMAXURL2), getResponseMaxURL2());
			    toReturn.put(new Integer(RESPONSEMAXURL3), getResponseMaxURL3());
			    toReturn.put(new Integer(EPGIP), getEpgIp());
			    toReturn.put(new Integer(DEVICETYPE), getDeviceType());
			    toReturn.put(new Integer(DATEEIGHT), getDateEight());
			    toReturn.put(new Integer(EPGTIME), getEpgTime());
			    toReturn.put(new Integer(SPECIALTOPICSYNCSUCCESS), getSpecialTopicSyncSuccess());
			    toReturn.put(new Integer(SPECIALTOPICSYNCFAIL), getSpecialTopicSyncFail());
			    toReturn.put(new Integer(SPECIALCOLUMNSYNCSUCCESS), getSpecialColumnSyncSuccess());
			    toReturn.put(new Integer(SPECIALCOLUMNSYNCFAIL), getSpecialColumnSyncFail());
			    toReturn.put(new Integer(FRAMESYNCSUCCESS), getFrameSyncSuccess());
			    toReturn.put(new Integer(FRAMESYNCFAIL), getFrameSyncFail());
			    toReturn.put(new Integer(VODSYNCSUCCESS), getVODSyncSuccess());
			    toReturn.put(new Integer(VODSYNCFAIL), getVODSyncFail());
			    toReturn.put(new Integer(CHANNELPREVUESYNCSUCCESS), getChannelPrevueSyncSuccess());
			    toReturn.put(new Integer(CHANNELPREVUESYNCFAIL), getChannelPrevueSyncFail());
			    toReturn.put(new Integer(CHANNELSYNCSUCCESS), getChannelSyncSuccess());
			    toReturn.put(new Integer(CHANNELSYNCFAIL), getChannelSyncFail());
			    toReturn.put(new Integer(CONCURRENTCAPACITYVALUE), getConcurrentCapacityValue());
			    toReturn.put(new Integer(LOGINSUCCESSUSER), getLoginSuccessUser());
			    toReturn.put(new Integer(LOGINFAILUSER), getLoginFailUser());
			    toReturn.put(new Integer(AVERAGEAUTHTIME), getAverageAuthTime());
			    toReturn.put(new Integer(MAXAUTHTIME), getMaxAuthTime());
			    toReturn.put(new Integer(AUTHSUCCESSCOUNT), getAuthSuccessCount());
			    toReturn.put(new Integer(AUTHFAILCOUNT), getAuthFailCount());
			    toReturn.put(new Integer(HTTPREQUESTCOUNT), getHttpRequestCount());
			    toReturn.put(new Integer(HTTPREFUSECOUNT), getHttpRefuseCount());
			    toReturn.put(new Integer(TOMCATTHREADUSED), getTomcatThreadUsed());
			    toReturn.put(new Integer(TOMCATTHREADS), getTomcatThreads());
			    toReturn.put(new Integer(PAGERESPONSEOVERTWOSECOND), getPageResponseOverTwoSecond());
			    toReturn.put(new Integer(PAGEREQFAILCOUNT), getPageReqFailCount());
			    toReturn.put(new Integer(DATABASEDATAFILESIZE), getDataBaseDataFileSize());
			    toReturn.put(new Integer(DATABASEFILESIZECONCURRENTCAPACITYVALUE), getDataBaseFileSizeConcurrentCapacityValue());
			    toReturn.put(new Integer(DATABASEMEMORYUSED), getDataBaseMemoryUsed());
			    toReturn.put(new Integer(DATABASECONCURRENTCAPACITYVALUE), getDataBaseConcurrentCapacityValue());
			    toReturn.put(new Integer(DATABASEREQTIMEOUTCOUNT), getDataBaseReqTimeOutCount());
			    toReturn.put(new Integer(DTSCSTATUS), getDTSCStatus());
			    toReturn.put(new Integer(DTSCDOWNLOADSUCCESSCOUNT), getDTSCDownLoadSuccessCount());
			    toReturn.put(new Integer(DTSCDOWNLOADFAILCOUNT), getDTSCDownLoadFailCount());
			    toReturn.put(new Integer(CPUUSEDRATIO), getCPUUsedRatio());
			    toReturn.put(new Integer(MEMORYUSEDRATIO), getMemoryUsedRatio());
			    toReturn.put(new Integer(HARDDISKREMAINAMOUNT), getHardDiskRemainAmount());
			    toReturn.put(new Integer(HARDDISKTOTALAMOUNT), getHardDiskTotalAmount());
			    toReturn.put(new Integer(HARDDISKUSEDRATIO), getHardDiskUsedRatio());
			    toReturn.put(new Integer(DATABASESTATUS), getDataBaseStatus());
			    // Last put. The order of the puts has no effect on the order in which the
			    // Hashtable iterates its entries.
			    toReturn.put(new Integer(SERVERSTATUS), getServerStatus());
			    return toReturn;
			  }
	  /**
	   * Returns only the columns whose sub-ids the enumeration yields. Example: keys 2, 9 and 99
	   * give a table with entries 2 and 9; 99 matches no case and is dropped without error.
	   */
	  @Override
	  public Hashtable getAttributes(Enumeration e)
			    throws Exception
			  {
			    Hashtable toReturn = new Hashtable();
			    // Reads the enumeration until it runs out and consumes it, so the caller cannot
			    // reuse the same Enumeration afterwards.
			    while (e.hasMoreElements()) {
			      // Each element must be an Integer. Anything else throws ClassCastException, and
			      // the table built so far is lost.
			      Integer key = (Integer)e.nextElement();
			      // No default branch, so sub-ids outside 1 to 61 add nothing. A sub-id given
			      // twice is put twice under the same key, and the table holds it once.
			      switch (key.intValue()) {
			      case DATE:
			        toReturn.put(new Integer(DATE), getDate());
			        break;
			      case SYNALLSUCCNUM:
			        toReturn.put(new Integer(SYNALLSUCCNUM), getSynallSuccNum());
			        break;
			      case SYNALLFAILNUM:
			        toReturn.put(new Integer(SYNALLFAILNUM), getSynallFailNum());
			        break;
			      case SYNINCSUCCNUM:
			        toReturn.put(new Integer(SYNINCSUCCNUM), getSynincSuccNum());
			        break;
			      case SYNINCFAILNUM:
			        toReturn.put(new Integer(SYNINCFAILNUM), getSynincFailNum());
			        break;
			      case POSTERDOWNLOADSUCCNUM:
			        toReturn.put(new Integer(POSTERDOWNLOADSUCCNUM), getPosterdownloadSuccNum());
			        break;
			      case POSTERDOWNLOADFAILNUM:
			        toReturn.put(new Integer(POSTERDOWNLOADFAILNUM), getPosterdownloadFailNum());
			        break;
			      case LOGINUSERNUM:
			        toReturn.put(new Integer(LOGINUSERNUM), getLoginUserNum());
			        break;
			      // For byte[] columns the entry is the field's array itself, not a copy.
			      case EPGDATE:
			        toReturn.put(new Integer(EPGDATE), getEpgDate());
			        break;
			      case LOGINUSERMAXNUM:
			        toReturn.put(new Integer(LOGINUSERMAXNUM), getLoginUserMaxNum());
			        break;
			      case AVGRESPONSETIME:
			        toReturn.put(new Integer(AVGRESPONSETIME), getAvgResponseTime());
			        break;
			      case AVGREQUESTTIMES:
			        toReturn.put(new Integer(AVGREQUESTTIMES), getAvgRequestTimes());
			        break;
			      case DATABASEREQUESTTIMES:
			        toReturn.put(new Integer(DATABASEREQUESTTIMES), getDatabaseRequestTimes());
			        break;
			      case RESPONSEMAXTIME:
			        toReturn.put(new Integer(RESPONSEMAXTIME), getResponseMaxTime());
			        break;
			      case RESPONSEMAXURL1:
			        toReturn.put(new Integer(RESPONSEMAXURL1), getResponseMaxURL1());
			        break;
			      case RESPONSEMAXURL2:
			        toReturn.put(new Integer(RESPONSEMAXURL2), getResponseMaxURL2());
			        break;
			      case RESPONSEMAXURL3:
			        toReturn.put(new Integer(RESPONSEMAXURL3), getResponseMaxURL3());
			        break;
			      case EPGIP:
			        toReturn.put(new Integer(EPGIP), getEpgIp());
			        break;
			      case DEVICETYPE:
			        toReturn.put(new Integer(DEVICETYPE), getDeviceType());
			        break;
			      case DATEEIGHT:
			        toReturn.put(new Integer(DATEEIGHT), getDateEight());
			        break;
			      case EPGTIME:
			        toReturn.put(new Integer(EPGTIME), getEpgTime());
			        break;
			      case SPECIALTOPICSYNCSUCCESS:
			        toReturn.put(new Integer(SPECIALTOPICSYNCSUCCESS), getSpecialTopicSyncSuccess());
			        break;
			      case SPECIALTOPICSYNCFAIL:
			        toReturn.put(new Integer(SPECIALTOPICSYNCFAIL), getSpecialTopicSyncFail());
			        break;
			      case SPECIALCOLUMNSYNCSUCCESS:
			        toReturn.put(new Integer(SPECIALCOLUMNSYNCSUCCESS), getSpecialColumnSyncSuccess());
			        break;
			      case SPECIALCOLUMNSYNCFAIL:
			        toReturn.put(new Integer(SPECIALCOLUMNSYNCFAIL), getSpecialColumnSyncFail());
			        break;
			      case FRAMESYNCSUCCESS:
			        toReturn.put(new Integer(FRAMESYNCSUCCESS), getFrameSyncSuccess());
			        break;
			      case FRAMESYNCFAIL:
			        toReturn.put(new Integer(FRAMESYNCFAIL), getFrameSyncFail());
			        break;
			      case VODSYNCSUCCESS:
			        toReturn.put(new Integer(VODSYNCSUCCESS), getVODSyncSuccess());
			        break;
			      case VODSYNCFAIL:
			        toReturn.put(new Integer(VODSYNCFAIL), getVODSyncFail());
			        break;
			      case CHANNELPREVUESYNCSUCCESS:
			        toReturn.put(new Integer(CHANNELPREVUESYNCSUCCESS), getChannelPrevueSyncSuccess());
			        break;
			      case CHANNELPREVUESYNCFAIL:
			        toReturn.put(new Integer(CHANNELPREVUESYNCFAIL), getChannelPrevueSyncFail());
			        break;
			      case CHANNELSYNCSUCCESS:
			        toReturn.put(new Integer(CHANNELSYNCSUCCESS), getChannelSyncSuccess());
			        break;
			      case CHANNELSYNCFAIL:
			        toReturn.put(new Integer(CHANNELSYNCFAIL), getChannelSyncFail());
			        break;
			      case CONCURRENTCAPACITYVALUE:
			        toReturn.put(new Integer(CONCURRENTCAPACITYVALUE), getConcurrentCapacityValue());
			        break;
			      case LOGINSUCCESSUSER:
			        toReturn.put(new Integer(LOGINSUCCESSUSER), getLoginSuccessUser());
			        break;
			      case LOGINFAILUSER:
			        toReturn.put(new Integer(LOGINFAILUSER), getLoginFailUser());
			        break;
			      case AVERAGEAUTHTIME:
			        toReturn.put(new Integer(AVERAGEAUTHTIME), getAverageAuthTime());
			        break;
			      case MAXAUTHTIME:
			        toReturn.put(new Integer(MAXAUTHTIME), getMaxAuthTime());
			        break;
			      case AUTHSUCCESSCOUNT:
			        toReturn.put(new Integer(AUTHSUCCESSCOUNT), getAuthSuccessCount());
			        break;
			      case AUTHFAILCOUNT:
			        toReturn.put(new Integer(AUTHFAILCOUNT), getAuthFailCount());
			        break;
			      case HTTPREQUESTCOUNT:
			        toReturn.put(new Integer(HTTPREQUESTCOUNT), getHttpRequestCount());
			        break;
			      case HTTPREFUSECOUNT:
			        toReturn.put(new Integer(HTTPREFUSECOUNT), getHttpRefuseCount());
			        break;
			      case TOMCATTHREADUSED:
			        toReturn.put(new Integer(TOMCATTHREADUSED), getTomcatThreadUsed());
			        break;
			      case TOMCATTHREADS:
			        toReturn.put(new Integer(TOMCATTHREADS), getTomcatThreads());
			        break;
			      case PAGERESPONSEOVERTWOSECOND:
			        toReturn.put(new Integer(PAGERESPONSEOVERTWOSECOND), getPageResponseOverTwoSecond());
			        break;
			      case PAGEREQFAILCOUNT:
			        toReturn.put(new Integer(PAGEREQFAILCOUNT), getPageReqFailCount());
			        break;
			      case DATABASEDATAFILESIZE:
			        toReturn.put(new Integer(DATABASEDATAFILESIZE), getDataBaseDataFileSize());
			        break;
			      case DATABASEFILESIZECONCURRENTCAPACITYVALUE:
			        toReturn.put(new Integer(DATABASEFILESIZECONCURRENTCAPACITYVALUE), getDataBaseFileSizeConcurrentCapacityValue());
			        break;
			      case DATABASEMEMORYUSED:
			        toReturn.put(new Integer(DATABASEMEMORYUSED), getDataBaseMemoryUsed());
			        break;
			      case DATABASECONCURRENTCAPACITYVALUE:
			        toReturn.put(new Integer(DATABASECONCURRENTCAPACITYVALUE), getDataBaseConcurrentCapacityValue());
			        break;
			      case DATABASEREQTIMEOUTCOUNT:
			        toReturn.put(new Integer(DATABASEREQTIMEOUTCOUNT), getDataBaseReqTimeOutCount());
			        break;
			      case DTSCSTATUS:
			        toReturn.put(new Integer(DTSCSTATUS), getDTSCStatus());
			        break;
			      case DTSCDOWNLOADSUCCESSCOUNT:
			        toReturn.put(new Integer(DTSCDOWNLOADSUCCESSCOUNT), getDTSCDownLoadSuccessCount());
			        break;
			      case DTSCDOWNLOADFAILCOUNT:
			        toReturn.put(new Integer(DTSCDOWNLOADFAILCOUNT), getDTSCDownLoadFailCount());
			        break;
			      case CPUUSEDRATIO:
			        toReturn.put(new Integer(CPUUSEDRATIO), getCPUUsedRatio());
			        break;
			      case MEMORYUSEDRATIO:
			        toReturn.put(new Integer(MEMORYUSEDRATIO), getMemoryUsedRatio());
			        break;
			      case HARDDISKREMAINAMOUNT:
			        toReturn.put(new Integer(HARDDISKREMAINAMOUNT), getHardDiskRemainAmount());
			        break;
			      case HARDDISKTOTALAMOUNT:
			        toReturn.put(new Integer(HARDDISKTOTALAMOUNT), getHardDiskTotalAmount());
			        break;
			      case HARDDISKUSEDRATIO:
			        toReturn.put(new Integer(HARDDISKUSEDRATIO), getHardDiskUsedRatio());
			        break;
			      case DATABASESTATUS:
			        toReturn.put(new Integer(DATABASESTATUS), getDataBaseStatus());
			        break;
			      case SERVERSTATUS:
			        // This is the last case, so the missing break changes nothing: control leaves
			        // the switch either way.
			        toReturn.put(new Integer(SERVERSTATUS), getServerStatus());
			      }
			    }
			    // An empty enumeration returns an empty table and leaves the row untouched.
			    return toReturn;
			  }
	  /**
	   * Writes columns one at a time in subIdList order, taking each value from values by its
	   * sub-id. A later throw does not undo earlier writes. With list [2, 9], values {2→5} and no
	   * entry for 9: column 2 becomes 5, values.get(9) returns null, setEpgDate throws
	   * AgentException code 10, column 9 keeps its old array, and failedSubId is left at 9.
	   */
	  public void setAttributes(Hashtable values, Vector subIdList)
			    throws AgentException
			  {
			    Object subValue = null;
			    // The size is read once, so the loop relies on subIdList not shrinking while it
			    // runs; a shorter list would make elementAt throw.
			    int size = subIdList.size();
			    // An empty list runs no step and leaves failedSubId and every column as they were.
			    for (int i = 0; i < size; i++) {
			      // Assigned before the cast and the setter so that, if either throws, failedSubId
			      // already names the sub-id being written. Each element must be an Integer, or
			      // this cast throws ClassCastException.
			      this.failedSubId = ((Integer)subIdList.elementAt(i));
			      // Null when values has no entry for this sub-id; a setter that receives it
			      // throws, while a sub-id with no case just passes over it.
			      subValue = values.get(this.failedSubId);

			      // Sub-id 1 (DATE) and ids outside 1 to 61 have no case and are skipped without
			      // writing or throwing, although failedSubId has already moved to them.
			      switch (this.failedSubId.intValue()) {
			      // Integer columns are cast to Integer here, so a byte[] or any other type in
			      // values throws ClassCastException instead of AgentException.
			      case SYNALLSUCCNUM:
			        setSynallSuccNum((Integer)subValue);
			        break;
			      case SYNALLFAILNUM:
			        setSynallFailNum((Integer)subValue);
			        break;
			      case SYNINCSUCCNUM:
			        setSynincSuccNum((Integer)subValue);
			        break;
			      case SYNINCFAILNUM:
			        setSynincFailNum((Integer)subValue);
			        break;
			      case POSTERDOWNLOADSUCCNUM:
			        setPosterdownloadSuccNum((Integer)subValue);
			        break;
			      case POSTERDOWNLOADFAILNUM:
			        setPosterdownloadFailNum((Integer)subValue);
			        break;
			      case LOGINUSERNUM:
			        setLoginUserNum((Integer)subValue);
			        break;
			      // Byte-array columns 9, 11, 14 to 21, 52, 60 and 61 are cast to byte[] and not
			      // to Integer; an Integer sent for any of them fails at this cast.
			      case EPGDATE:
			        setEpgDate((byte[])subValue);
			        break;
			      case LOGINUSERMAXNUM:
			        setLoginUserMaxNum((Integer)subValue);
			        break;
			      case AVGRESPONSETIME:
			        setAvgResponseTime((byte[])subValue);
			        break;
			      case AVGREQUESTTIMES:
			        setAvgRequestTimes((Integer)subValue);
			        break;
			      case DATABASEREQUESTTIMES:
			        setDatabaseRequestTimes((Integer)subValue);
			        break;
			      case RESPONSEMAXTIME:
			        setResponseMaxTime((byte[])subValue);
			        break;
			      case RESPONSEMAXURL1:
			        setResponseMaxURL1((byte[])subValue);
			        break;
			      case RESPONSEMAXURL2:
			        setResponseMaxURL2((byte[])subValue);
			        break;
			      case RESPONSEMAXURL3:
			        setResponseMaxURL3((byte[])subValue);
			        break;
			      case EPGIP:
			        setEpgIp((byte[])subValue);
			        break;
			      case DEVICETYPE:
			        setDeviceType((byte[])subValue);
			        break;
			      case DATEEIGHT:
			        setDateEight((byte[])subValue);
			        break;
			      case EPGTIME:
			        setEpgTime((byte[])subValue);
			        break;
			      case SPECIALTOPICSYNCSUCCESS:
			        setSpecialTopicSyncSuccess((Integer)subValue);
			        break;
			      case SPECIALTOPICSYNCFAIL:
			        setSpecialTopicSyncFail((Integer)subValue);
			        break;
			      case SPECIALCOLUMNSYNCSUCCESS:
			        setSpecialColumnSyncSuccess((Integer)subValue);
			        break;
			      case SPECIALCOLUMNSYNCFAIL:
			        setSpecialColumnSyncFail((Integer)subValue);
			        break;
			      case FRAMESYNCSUCCESS:
			        setFrameSyncSuccess((Integer)subValue);
			        break;
			      case FRAMESYNCFAIL:
			        setFrameSyncFail((Integer)subValue);
			        break;
			      case VODSYNCSUCCESS:
			        setVODSyncSuccess((Integer)subValue);
			        break;
			      case VODSYNCFAIL:
			        setVODSyncFail((Integer)subValue);
			        break;
			      case CHANNELPREVUESYNCSUCCESS:
			        setChannelPrevueSyncSuccess((Integer)subValue);
			        break;
			      case CHANNELPREVUESYNCFAIL:
			        setChannelPrevueSyncFail((Integer)subValue);
			        break;
			      case CHANNELSYNCSUCCESS:
			        setChannelSyncSuccess((Integer)subValue);
			        break;
			      case CHANNELSYNCFAIL:
			        setChannelSyncFail((Integer)subValue);
			        break;
			      case CONCURRENTCAPACITYVALUE:
			        setConcurrentCapacityValue((Integer)subValue);
			        break;
			      case LOGINSUCCESSUSER:
			        setLoginSuccessUser((Integer)subValue);
			        break;
			      case LOGINFAILUSER:
			        setLoginFailUser((Integer)subValue);
			        break;
			      case AVERAGEAUTHTIME:
			        setAverageAuthTime((Integer)subValue);
			        break;
			      case MAXAUTHTIME:
			        setMaxAuthTime((Integer)subValue);
			        break;
			      case AUTHSUCCESSCOUNT:
			        setAuthSuccessCount((Integer)subValue);
			        break;
			      case AUTHFAILCOUNT:
			        setAuthFailCount((Integer)subValue);
			        break;
			      case HTTPREQUESTCOUNT:
			        setHttpRequestCount((Integer)subValue);
			        break;
			      case HTTPREFUSECOUNT:
			        setHttpRefuseCount((Integer)subValue);
			        break;
			      case TOMCATTHREADUSED:
			        setTomcatThreadUsed((Integer)subValue);
			        break;
			      case TOMCATTHREADS:
			        setTomcatThreads((Integer)subValue);
			        break;
			      case PAGERESPONSEOVERTWOSECOND:
			        setPageResponseOverTwoSecond((Integer)subValue);
			        break;
			      case PAGEREQFAILCOUNT:
			        setPageReqFailCount((Integer)subValue);
			        break;
			      case DATABASEDATAFILESIZE:
			        setDataBaseDataFileSize((Integer)subValue);
			        break;
			      case DATABASEFILESIZECONCURRENTCAPACITYVALUE:
			        setDataBaseFileSizeConcurrentCapacityValue((Integer)subValue);
			        break;
			      case DATABASEMEMORYUSED:
			        setDataBaseMemoryUsed((Integer)subValue);
			        break;
			      case DATABASECONCURRENTCAPACITYVALUE:
			        setDataBaseConcurrentCapacityValue((Integer)subValue);
			        break;
			      case DATABASEREQTIMEOUTCOUNT:
			        setDataBaseReqTimeOutCount((Integer)subValue);
			        break;
			      case DTSCSTATUS:
			        setDTSCStatus((byte[])subValue);
			        break;
			      case DTSCDOWNLOADSUCCESSCOUNT:
			        setDTSCDownLoadSuccessCount((Integer)subValue);
			        break;
			      case DTSCDOWNLOADFAILCOUNT:
			        setDTSCDownLoadFailCount((Integer)subValue);
			        break;
			      case CPUUSEDRATIO:
			        setCPUUsedRatio((Integer)subValue);
			        break;
			      case MEMORYUSEDRATIO:
			        setMemoryUsedRatio((Integer)subValue);
			        break;
			      case HARDDISKREMAINAMOUNT:
			        setHardDiskRemainAmount((Integer)subValue);
			        break;
			      case HARDDISKTOTALAMOUNT:
			        setHardDiskTotalAmount((Integer)subValue);
			        break;
			      case HARDDISKUSEDRATIO:
			        setHardDiskUsedRatio((Integer)subValue);
			        break;
			      case DATABASESTATUS:
			        setDataBaseStatus((byte[])subValue);
			        break;
			      // Last case; its missing break has no effect.
			      case SERVERSTATUS:
			        setServerStatus((byte[])subValue);
			      }
			    }
			  }

	  /**
	   * Column 1. Like every getter here it takes no lock, so a read never waits for a setter that
	   * holds this row's lock; its body throws nothing despite the declared AgentException.
	   */
	  public Integer getDate()
			    throws AgentException
			  {
			    return this.date;
			  }

			  /**
			   * The only setter without a null check: it stores any value, null included, and
			   * setAttributes never calls it. A null stored here makes the next getAttributes()
			   * call throw NullPointerException from Hashtable.put.
			   */
			  public synchronized void setDate(Integer value)
			    throws AgentException
			  {
			    this.date = value;
			  }

			  public Integer getSynallSuccNum()
			    throws AgentException
			  {
			    return this.synallSuccNum;
			  }

			  /**
			   * Column 2, reached from setAttributes after a cast to Integer. Synchronized on this
			   * row, so two setters on the same row run one after the other, while setters on
			   * other rows are not blocked.
			   */
			  public synchronized void setSynallSuccNum(Integer value)
			    throws AgentException
			  {
			    // A missing entry in the setAttributes table arrives here as null and ends up in
			    // this branch.
			    if (value == null) {
			      // The message is empty; only the code byte 10 carries information to the caller.
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    // Assigned only after the checks pass, so a rejected value never replaces the
			    // stored one.
			    this.synallSuccNum = value;
			  }

			  /**
			   * Column 3. Integer is immutable, so handing out the stored object lets no caller
			   * alter the row through it.
			   */
			  public Integer getSynallFailNum()
			    throws AgentException
			  {
			    return this.synallFailNum;
			  }

			  /**
			   * Column 3 has the same null check and error code as column 2, but its own field, so
			   * a write to one counter leaves its pair unchanged.
			   */
			  public synchronized void setSynallFailNum(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.synallFailNum = value;
			  }

			  public Integer getSynincSuccNum()
			    throws AgentException
			  {
			    return this.synincSuccNum;
			  }

			  /**
			   * Column 4, written by setAttributes through the same Integer cast and null rule as
			   * columns 2 and 3.
			   */
			  public synchronized void setSynincSuccNum(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.synincSuccNum = value;
			  }

			  public Integer getSynincFailNum()
			    throws AgentException
			  {
			    return this.synincFailNum;
			  }

			  /**
			   * Column 5. If this throws during setAttributes, columns written earlier in the same
			   * list keep their new values.
			   */
			  public synchronized void setSynincFailNum(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.synincFailNum = value;
			  }

			  public Integer getPosterdownloadSuccNum()
			    throws AgentException
			  {
			    return this.posterdownloadSuccNum;
			  }

			  /**
			   * Column 6, an Integer column with the shared null check; its default is 1 until a
			   * write replaces it.
			   */
			  public synchronized void setPosterdownloadSuccNum(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.posterdownloadSuccNum = value;
			  }

			  public Integer getPosterdownloadFailNum()
			    throws AgentException
			  {
			    return this.posterdownloadFailNum;
			  }

			  /**
			   * Column 7, the pair of column 6; the two are stored and checked independently.
			   */
			  public synchronized void setPosterdownloadFailNum(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.posterdownloadFailNum = value;
			  }

			  /**
			   * Column 8; returns 1 until a setter replaces the default.
			   */
			  public Integer getLoginUserNum()
			    throws AgentException
			  {
			    return this.loginUserNum;
			  }

			  /**
			   * Column 8. On a null value the exception leaves loginUserNum at its previous
			   * object.
			   */
			  public synchronized void setLoginUserNum(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.loginUserNum = value;
			  }

			  /**
			   * Returns the stored array itself, not a copy, so writing into its bytes changes
			   * what later reads of column 9 return, and no lock guards that change.
			   */
			  public byte[] getEpgDate()
			    throws AgentException
			  {
			    return this.epgDate;
			  }

			  /**
			   * Column 9. For byte[] columns only null is checked, so an array of any length,
			   * empty included, is accepted.
			   */
			  public synchronized void setEpgDate(byte[] value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }

			    // The caller's array becomes the field, so the caller keeps a live reference to
			    // this row's value.
			    this.epgDate = value;
			  }

			  public Integer getLoginUserMaxNum()
			    throws AgentException
			  {
			    return this.loginUserMaxNum;
			  }

			  /**
			   * Column 10, handled like the other Integer columns: null throws code 10, any
			   * non-null Integer is stored.
			   */
			  public synchronized void setLoginUserMaxNum(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.loginUserMaxNum = value;
			  }

			  public byte[] getAvgResponseTime()
			    throws AgentException
			  {
			    return this.avgResponseTime;
			  }

			  /**
			   * Column 11 is byte[] while its neighbours 12 and 13 are Integer; setAttributes
			   * casts to match, so an Integer sent for 11 throws ClassCastException before
			   * reaching this method.
			   */
			  public synchronized void setAvgResponseTime(byte[] value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }

			    this.avgResponseTime = value;
			  }

			  public Integer getAvgRequestTimes()
			    throws AgentException
			  {
			    return this.avgRequestTimes;
			  }

			  /**
			   * Column 12, an Integer column; the stored object is the one the caller passed.
			   */
			  public synchronized void setAvgRequestTimes(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.avgRequestTimes = value;
			  }

			  public Integer getDatabaseRequestTimes()
			    throws AgentException
			  {
			    return this.databaseRequestTimes;
			  }

			  /**
			   * Column 13, the last Integer column before the run of byte[] columns 14 to 21.
			   */
			  public synchronized void setDatabaseRequestTimes(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.databaseRequestTimes = value;
			  }

			  /**
			   * Column 14; returns the shared array reference like the other byte[] getters.
			   */
			  public byte[] getResponseMaxTime()
			    throws AgentException
			  {
			    return this.responseMaxTime;
			  }

			  /**
			   * Column 14. A rejected null leaves the previous array in place.
			   */
			  public synchronized void setResponseMaxTime(byte[] value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }

			    this.responseMaxTime = value;
			  }

			  public byte[] getResponseMaxURL1()
			    throws AgentException
			  {
			    return this.responseMaxURL1;
			  }

			  /**
			   * Columns 15, 16 and 17 are three separate byte[] columns with identical null
			   * checks; each stores its own array, so setting one leaves the other two as they
			   * were.
			   */
			  public synchronized void setResponseMaxURL1(byte[] value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }

			    this.responseMaxURL1 = value;
			  }

			  public byte[] getResponseMaxURL2()
			    throws AgentException
			  {
			    return this.responseMaxURL2;
			  }

			  /**
			   * Column 16, written by setAttributes only after a byte[] cast.
			   */
			  public synchronized void setResponseMaxURL2(byte[] value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }

			    this.responseMaxURL2 = value;
			  }

			  public byte[] getResponseMaxURL3()
			    throws AgentException
			  {
			    return this.responseMaxURL3;
			  }

			  /**
			   * Column 17, the last of the three parallel byte[] columns.
			   */
			  public synchronized void setResponseMaxURL3(byte[] value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }

			    this.responseMaxURL3 = value;
			  }

			  public byte[] getEpgIp()
			    throws AgentException
			  {
			    return this.epgIp;
			  }

			  /**
			   * Column 18. The array is stored as given, with no check on its length or contents.
			   */
			  public synchronized void setEpgIp(byte[] value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }

			    this.epgIp = value;
			  }

			  public byte[] getDeviceType()
			    throws AgentException
			  {
			    return this.deviceType;
			  }

			  /**
			   * Column 19, a byte[] column with the same null rule as columns 9 through 18.
			   */
			  public synchronized void setDeviceType(byte[] value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }

			    this.deviceType = value;
			  }

			  public byte[] getDateEight()
			    throws AgentException
			  {
			    return this.dateEight;
			  }

			  /**
			   * Column 20. Passing the same array to two setters makes both columns share it, so a
			   * later change to its bytes shows in both.
			   */
			  public synchronized void setDateEight(byte[] value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }

			    this.dateEight = value;
			  }

			  public byte[] getEpgTime()
			    throws AgentException
			  {
			    return this.epgTime;
			  }

			  /**
			   * Column 21, the last byte[] column before the Integer run from 22 to 51.
			   */
			  public synchronized void setEpgTime(byte[] value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }

			    this.epgTime = value;
			  }

			  public Integer getSpecialTopicSyncSuccess()
			    throws AgentException
			  {
			    return this.specialTopicSyncSuccess;
			  }

			  /**
			   * Column 22. Columns 22 to 33 come in pairs, and each pair's two fields are written
			   * by separate setters.
			   */
			  public synchronized void setSpecialTopicSyncSuccess(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.specialTopicSyncSuccess = value;
			  }

			  public Integer getSpecialTopicSyncFail()
			    throws AgentException
			  {
			    return this.specialTopicSyncFail;
			  }

			  /**
			   * Column 23, the pair of column 22.
			   */
			  public synchronized void setSpecialTopicSyncFail(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.specialTopicSyncFail = value;
			  }

			  public Integer getSpecialColumnSyncSuccess()
			    throws AgentException
			  {
			    return this.specialColumnSyncSuccess;
			  }

			  /**
			   * Column 24; setAttributes reaches it after an Integer cast.
			   */
			  public synchronized void setSpecialColumnSyncSuccess(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.specialColumnSyncSuccess = value;
			  }

			  public Integer getSpecialColumnSyncFail()
			    throws AgentException
			  {
			    return this.specialColumnSyncFail;
			  }

			  /**
			   * Column 25; if this throws inside setAttributes, failedSubId is 25.
			   */
			  public synchronized void setSpecialColumnSyncFail(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.specialColumnSyncFail = value;
			  }

			  public Integer getFrameSyncSuccess()
			    throws AgentException
			  {
			    return this.frameSyncSuccess;
			  }

			  /**
			   * Column 26, an Integer column that refuses null.
			   */
			  public synchronized void setFrameSyncSuccess(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.frameSyncSuccess = value;
			  }

			  public Integer getFrameSyncFail()
			    throws AgentException
			  {
			    return this.frameSyncFail;
			  }

			  /**
			   * Column 27, the pair of column 26.
			   */
			  public synchronized void setFrameSyncFail(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.frameSyncFail = value;
			  }

			  public Integer getVODSyncSuccess()
			    throws AgentException
			  {
			    return this.VODSyncSuccess;
			  }

			  /**
			   * Column 28. The field name starts with capitals; the getter and setter names keep
			   * that spelling.
			   */
			  public synchronized void setVODSyncSuccess(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.VODSyncSuccess = value;
			  }

			  public Integer getVODSyncFail()
			    throws AgentException
			  {
			    return this.VODSyncFail;
			  }

			  /**
			   * Column 29, the pair of column 28.
			   */
			  public synchronized void setVODSyncFail(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.VODSyncFail = value;
			  }

			  public Integer getChannelPrevueSyncSuccess()
			    throws AgentException
			  {
			    return this.channelPrevueSyncSuccess;
			  }

			  /**
			   * Column 30, an Integer column checked like columns 22 to 29.
			   */
			  public synchronized void setChannelPrevueSyncSuccess(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.channelPrevueSyncSuccess = value;
			  }

			  public Integer getChannelPrevueSyncFail()
			    throws AgentException
			  {
			    return this.channelPrevueSyncFail;
			  }

			  /**
			   * Column 31, the pair of column 30.
			   */
			  public synchronized void setChannelPrevueSyncFail(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.channelPrevueSyncFail = value;
			  }

			  public Integer getChannelSyncSuccess()
			    throws AgentException
			  {
			    return this.channelSyncSuccess;
			  }

			  /**
			   * Column 32; from setAttributes, a byte[] value for this sub-id fails at the cast,
			   * not here.
			   */
			  public synchronized void setChannelSyncSuccess(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.channelSyncSuccess = value;
			  }

			  public Integer getChannelSyncFail()
			    throws AgentException
			  {
			    return this.channelSyncFail;
			  }

			  /**
			   * Column 33, the last of the paired columns that start at 22.
			   */
			  public synchronized void setChannelSyncFail(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.channelSyncFail = value;
			  }

			  public Integer getConcurrentCapacityValue()
			    throws AgentException
			  {
			    return this.concurrentCapacityValue;
			  }

			  /**
			   * Column 34. Its name is close to those of columns 48 and 50, but it is a separate
			   * field with a separate sub-id.
			   */
			  public synchronized void setConcurrentCapacityValue(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.concurrentCapacityValue = value;
			  }

			  public Integer getLoginSuccessUser()
			    throws AgentException
			  {
			    return this.loginSuccessUser;
			  }

			  /**
			   * Column 35, an Integer column with the shared null check.
			   */
			  public synchronized void setLoginSuccessUser(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.loginSuccessUser = value;
			  }

			  public Integer getLoginFailUser()
			    throws AgentException
			  {
			    return this.loginFailUser;
			  }

			  /**
			   * Column 36. A null from a missing table entry throws code 10 here.
			   */
			  public synchronized void setLoginFailUser(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.loginFailUser = value;
			  }

			  public Integer getAverageAuthTime()
			    throws AgentException
			  {
			    return this.averageAuthTime;
			  }

			  /**
			   * Column 37; the stored Integer is reported as is by both getAttributes methods.
			   */
			  public synchronized void setAverageAuthTime(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.averageAuthTime = value;
			  }

			  public Integer getMaxAuthTime()
			    throws AgentException
			  {
			    return this.maxAuthTime;
			  }

			  /**
			   * Column 38, set independently of column 37; nothing here compares the two values.
			   */
			  public synchronized void setMaxAuthTime(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.maxAuthTime = value;
			  }

			  public Integer getAuthSuccessCount()
			    throws AgentException
			  {
			    return this.authSuccessCount;
			  }

			  /**
			   * Column 39, an Integer column written through the same cast and check as the
			   * others.
			   */
			  public synchronized void setAuthSuccessCount(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.authSuccessCount = value;
			  }

			  public Integer getAuthFailCount()
			    throws AgentException
			  {
			    return this.authFailCount;
			  }

			  /**
			   * Column 40, the pair of column 39.
			   */
			  public synchronized void setAuthFailCount(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.authFailCount = value;
			  }

			  public Integer getHttpRequestCount()
			    throws AgentException
			  {
			    return this.httpRequestCount;
			  }

			  /**
			   * Column 41. No relation to column 42 is enforced; each accepts any non-null
			   * Integer.
			   */
			  public synchronized void setHttpRequestCount(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.httpRequestCount = value;
			  }

			  public Integer getHttpRefuseCount()
			    throws AgentException
			  {
			    return this.httpRefuseCount;
			  }

			  /**
			   * Column 42.
			   */
			  public synchronized void setHttpRefuseCount(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.httpRefuseCount = value;
			  }

			  public Integer getTomcatThreadUsed()
			    throws AgentException
			  {
			    return this.tomcatThreadUsed;
			  }

			  /**
			   * Column 43. Nothing here checks it against column 44; any non-null Integer is
			   * stored.
			   */
			  public synchronized void setTomcatThreadUsed(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.tomcatThreadUsed = value;
			  }

			  public Integer getTomcatThreads()
			    throws AgentException
			  {
			    return this.tomcatThreads;
			  }

			  /**
			   * Column 44, written only through this setter or setAttributes.
			   */
			  public synchronized void setTomcatThreads(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.tomcatThreads = value;
			  }

			  public Integer getPageResponseOverTwoSecond()
			    throws AgentException
			  {
			    return this.pageResponseOverTwoSecond;
			  }

			  /**
			   * Column 45, an Integer column that refuses null.
			   */
			  public synchronized void setPageResponseOverTwoSecond(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.pageResponseOverTwoSecond = value;
			  }

			  public Integer getPageReqFailCount()
			    throws AgentException
			  {
			    return this.pageReqFailCount;
			  }

			  /**
			   * Column 46; a failed write leaves the previous count reported.
			   */
			  public synchronized void setPageReqFailCount(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.pageReqFailCount = value;
			  }

			  public Integer getDataBaseDataFileSize()
			    throws AgentException
			  {
			    return this.dataBaseDataFileSize;
			  }

			  /**
			   * Column 47, first of the five columns 47 to 51 written with the same Integer rule.
			   */
			  public synchronized void setDataBaseDataFileSize(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.dataBaseDataFileSize = value;
			  }

			  public Integer getDataBaseFileSizeConcurrentCapacityValue()
			    throws AgentException
			  {
			    return this.dataBaseFileSizeConcurrentCapacityValue;
			  }

			  /**
			   * Column 48, a separate field from columns 34 and 50.
			   */
			  public synchronized void setDataBaseFileSizeConcurrentCapacityValue(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.dataBaseFileSizeConcurrentCapacityValue = value;
			  }

			  public Integer getDataBaseMemoryUsed()
			    throws AgentException
			  {
			    return this.dataBaseMemoryUsed;
			  }

			  /**
			   * Column 49; setAttributes reaches it after an Integer cast.
			   */
			  public synchronized void setDataBaseMemoryUsed(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.dataBaseMemoryUsed = value;
			  }

			  public Integer getDataBaseConcurrentCapacityValue()
			    throws AgentException
			  {
			    return this.dataBaseConcurrentCapacityValue;
			  }

			  /**
			   * Column 50.
			   */
			  public synchronized void setDataBaseConcurrentCapacityValue(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.dataBaseConcurrentCapacityValue = value;
			  }

			  public Integer getDataBaseReqTimeOutCount()
			    throws AgentException
			  {
			    return this.dataBaseReqTimeOutCount;
			  }

			  /**
			   * Column 51, the last Integer column before byte[] column 52.
			   */
			  public synchronized void setDataBaseReqTimeOutCount(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.dataBaseReqTimeOutCount = value;
			  }

			  public byte[] getDTSCStatus()
			    throws AgentException
			  {
			    return this.DTSCStatus;
			  }

			  /**
			   * Column 52, a byte[] column; the caller's array is stored, not copied.
			   */
			  public synchronized void setDTSCStatus(byte[] value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }

			    this.DTSCStatus = value;
			  }

			  public Integer getDTSCDownLoadSuccessCount()
			    throws AgentException
			  {
			    return this.DTSCDownLoadSuccessCount;
			  }

			  /**
			   * Column 53, an Integer column placed between the byte[] columns 52 and 60.
			   */
			  public synchronized void setDTSCDownLoadSuccessCount(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.DTSCDownLoadSuccessCount = value;
			  }

			  public Integer getDTSCDownLoadFailCount()
			    throws AgentException
			  {
			    return this.DTSCDownLoadFailCount;
			  }

			  /**
			   * Column 54, the pair of column 53.
			   */
			  public synchronized void setDTSCDownLoadFailCount(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.DTSCDownLoadFailCount = value;
			  }

			  public Integer getCPUUsedRatio()
			    throws AgentException
			  {
			    return this.CPUUsedRatio;
			  }

			  /**
			   * Column 55. Nothing here limits the range; any non-null Integer, negative included,
			   * is stored.
			   */
			  public synchronized void setCPUUsedRatio(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.CPUUsedRatio = value;
			  }

			  public Integer getMemoryUsedRatio()
			    throws AgentException
			  {
			    return this.MemoryUsedRatio;
			  }

			  /**
			   * Column 56, accepted on the same terms as column 55.
			   */
			  public synchronized void setMemoryUsedRatio(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.MemoryUsedRatio = value;
			  }

			  public Integer getHardDiskRemainAmount()
			    throws AgentException
			  {
			    return this.hardDiskRemainAmount;
			  }

			  /**
			   * Column 57. Nothing keeps it consistent with columns 58 and 59; each is set on its
			   * own.
			   */
			  public synchronized void setHardDiskRemainAmount(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.hardDiskRemainAmount = value;
			  }

			  public Integer getHardDiskTotalAmount()
			    throws AgentException
			  {
			    return this.hardDiskTotalAmount;
			  }

			  /**
			   * Column 58.
			   */
			  public synchronized void setHardDiskTotalAmount(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.hardDiskTotalAmount = value;
			  }

			  public Integer getHardDiskUsedRatio()
			    throws AgentException
			  {
			    return this.hardDiskUsedRatio;
			  }

			  /**
			   * Column 59, the last Integer column; columns 60 and 61 after it are byte[].
			   */
			  public synchronized void setHardDiskUsedRatio(Integer value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }
			    if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
			    {
			      throw new AgentException("", (byte)10);
			    }
			    

			    this.hardDiskUsedRatio = value;
			  }

			  public byte[] getDataBaseStatus()
			    throws AgentException
			  {
			    return this.dataBaseStatus;
			  }

			  /**
			   * Column 60, a byte[] column that refuses null and stores the array as given.
			   */
			  public synchronized void setDataBaseStatus(byte[] value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }

			    this.dataBaseStatus = value;
			  }

			  /**
			   * Column 61; the array returned is the one the last successful setter stored.
			   */
			  public byte[] getServerStatus()
			    throws AgentException
			  {
			    return this.serverStatus;
			  }

			  /**
			   * Column 61, the highest sub-id and the last case in both switches.
			   */
			  public synchronized void setServerStatus(byte[] value)
			    throws AgentException
			  {
			    if (value == null) {
			      throw new AgentException("", (byte)10);
			    }

			    // The next getAttributes() call reports this array under key 61.
			    this.serverStatus = value;
			  }

			  // Row status changes are ignored for this entry.
			  public void setrowStatus(Integer value)
			  {
			  }
  
}
