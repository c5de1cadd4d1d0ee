/*
 * Serves one SNMP table whose rows hold integer counters and text fields copied from EpgInfo, each
 * row keyed by a single integer index. GET, GETNEXT and SET requests enter through
 * processGetRequest, processGetNextRequest and processSetRequest. Each of these groups its
 * varbinds by row instance and passes every group to processReadRequest or processWriteRequest,
 * which switch on the column sub-id after the table OID and convert between EpgEntry getters and
 * setters and SnmpInt or SnmpString values. Rows live in the inherited tModelComplete model.
 * Request handling, the XML helper wired in the constructor, and a Timer thread running
 * RefreshEpgTable all work on that model. RefreshEpgTable turns the current EpgInfo snapshot into
 * one row indexed by a yyMMddHHmm stamp and trims earlier rows. Each failure is reported as a
 * VarBindAndFailure that carries the varbind's position in the original request.
 */
package com.talletia.snmp;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AgentNode;
import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.agent.BaseTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.ChangeEvent;
import com.adventnet.snmp.snmp2.agent.VarBindAndFailure;
import com.adventnet.snmp.snmp2.agent.VarBindRequestEvent;
import com.adventnet.utilities.common.AgentException;
import com.adventnet.utils.agent.AgentTableModel;
import com.adventnet.utils.agent.utils;

import java.io.File;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Relies on state and helpers it inherits rather than declares: the row model tModelComplete, the
 * update listener field listener, createChangeEvent, fireChangeEvent, addUpdateListener and
 * setWriteEachTime. Each process*Request method receives two vectors, varbinds and nodes, which
 * are matched by position. Element i of nodes supplies the sub-id for the change event fired for
 * varbind i, so the two vectors must be the same length and in the same order.
 */
public class EpgTableRequestHandler extends BaseTableRequestHandler 
{
	/**
	 * Column sub-ids of the table. Each is the number that follows the 12-long table OID in a
	 * varbind OID. The same numbers key the switch statements in the read and write paths,
	 * getSubidList, getObjectHash and getObjectTypeHash, so a new column has to be added in all of
	 * these. DATE, column 1, also serves as the only index. SET refuses it with notWritable, and
	 * GET answers it with noSuchInstance.
	 */
	static final int   DATE                 = 1;
	static final int   SYNALLSUCCNUM        = 2;
	static final int   SYNALLFAILNUM        = 3;
	static final int   SYNINCSUCCNUM        = 4;
	static final int   SYNINCFAILNUM        = 5;
	static final int   POSTERDOWNLOADSUCCNUM= 6;
	static final int   POSTERDOWNLOADFAILNUM= 7;
	static final int   LOGINUSERNUM         = 8;
	/**
	 * EPGDATE is the first of the ten columns that hold byte arrays and travel as SnmpString. The
	 * other nine are AVGRESPONSETIME, RESPONSEMAXTIME, the three RESPONSEMAXURL columns, EPGIP,
	 * DEVICETYPE, DATEEIGHT and EPGTIME. Every other column except DATE travels as SnmpInt in both
	 * directions.
	 */
	static final int   EPGDATE              = 9;
	static final int   LOGINUSERMAXNUM      = 10;
	static final int   AVGRESPONSETIME      = 11;
	static final int   AVGREQUESTTIMES      = 12;
	static final int   DATABASEREQUESTTIMES = 13;
	static final int   RESPONSEMAXTIME      = 14;
	static final int   RESPONSEMAXURL1      = 15;
	static final int   RESPONSEMAXURL2      = 16;
	static final int   RESPONSEMAXURL3      = 17;
	static final int   EPGIP                = 18;
	static final int   DEVICETYPE           = 19;
	static final int   DATEEIGHT            = 20;
	static final int   EPGTIME              = 21;
	static final int   SPECIALTOPICSYNCSUCCESS= 22;
	static final int   SPECIALTOPICSYNCFAIL = 23;
	static final int   SPECIALCOLUMNSYNCSUCCESS= 24;
	static final int   SPECIALCOLUMNSYNCFAIL= 25;
	static final int   FRAMESYNCSUCCESS     = 26;
	static final int   FRAMESYNCFAIL        = 27;
	static final int   VODSYNCSUCCESS       = 28;
	static final int   VODSYNCFAIL          = 29;
	static final int   CHANNELPREVUESYNCSUCCESS= 30;
	static final int   CHANNELPREVUESYNCFAIL= 31;
	static final int   CHANNELSYNCSUCCESS   = 32;
	static final int   CHANNELSYNCFAIL      = 33;
	static final int   CONCURRENTCAPACITYVALUE= 34;
	static final int   LOGINSUCCESSUSER     = 35;
	static final int   LOGINFAILUSER        = 36;
	static final int   AVERAGEAUTHTIME      = 37;
	static final int   MAXAUTHTIME          = 38;
	static final int   AUTHSUCCESSCOUNT     = 39;
	static final int   AUTHFAILCOUNT        = 40;
	static final int   HTTPREQUESTCOUNT     = 41;
	static final int   HTTPREFUSECOUNT      = 42;
	static final int   TOMCATTHREADUSED     = 43;
	static final int   TOMCATTHREADS        = 44;
	static final int   PAGERESPONSEOVERTWOSECOND= 45;
	static final int   PAGEREQFAILCOUNT     = 46;
	static final int   DATABASEDATAFILESIZE = 47;
	static final int   DATABASEFILESIZECONCURRENTCAPACITYVALUE= 48;
	static final int   DATABASEMEMORYUSED   = 49;
	static final int   DATABASECONCURRENTCAPACITYVALUE= 50;
	static final int   DATABASEREQTIMEOUTCOUNT= 51;
	/**
	 * Sub-id 52 is not assigned, so the numbering jumps from 51 to 53. A varbind naming column 52
	 * falls to the default branch, which gives noSuchInstance on reads and noCreation on writes.
	 * getSubidList and both name maps leave it out as well.
	 */
	static final int   DTSCDOWNLOADSUCCESSCOUNT= 53;
	static final int   DTSCDOWNLOADFAILCOUNT= 54;
	static final int   CPUUSEDRATIO         = 55;
	static final int   MEMORYUSEDRATIO      = 56;
	static final int   HARDDISKREMAINAMOUNT = 57;
	static final int   HARDDISKTOTALAMOUNT  = 58;
	static final int   HARDDISKUSEDRATIO    = 59;
  /**
   * Table OID prefix, 12 sub-ids long. Its length fixes the layout of every varbind OID handled
   * here. The column sub-id sits at zero-based position 12 and the row instance starts at position
   * 13, so an OID that names a cell has at least 14 sub-ids. Every length check below is written
   * as epgTableOidRep.length plus 1 or plus 2, so the checks follow this array if it changes.
   */
  private static final int epgTableOidRep[] = 
  {
      /*.iso*/   1,    /*.org*/   3,    /*.dod*/   6,   
   /*.internet*/   1,   /*.private*/   4,   /*.enterprises*/   1, 
  3902, 150, 11, 
   3,   10,   
      1
  };

  /**
   * Returns the static array itself rather than a copy. A caller that writes into it alters the
   * prefix used by every OID check and by getColumnarOid in this class, for all instances.
   */
  public static int[] getEpgTableOidRep()
  {
      return epgTableOidRep;
  }

  /**
   * Instance-level access to the same shared prefix array that getEpgTableOidRep returns.
   */
  public int[] getOidRep()
  {
      return getEpgTableOidRep();
  }

/**
 * Agent reference, assigned only in the constructor in this class. It supplies fresh EpgEntry
 * objects through getEpgEntryInstance, both for SET-created rows and for rows built by
 * createAndAddEpgEntry. It is also passed to the XML helper and set as the agent reference of
 * SET-created rows.
 */
WebServerSnmpAgent agentName=null;

  /**
   * Compared against every SnmpInt value in processWriteRequest before its column is looked at. It
   * has an effect only when the event is a rollback.
   */
  private static final int REMOVE_ENTRY = -1;

  /**
   * Column-name to sub-id map. It stays null until the first getObjectHash call and is reused
   * after that.
   */
  private Hashtable objectHash;
  /**
   * Column-name to type-code map. It stays null until the first getObjectTypeHash call and is
   * reused after that.
   */
  private Hashtable objectTypeHash;
  
  /**
   * Returns the 58 column sub-ids: 1 to 51 and 53 to 59, in ascending order. A new array is built
   * on every call, so a caller may change the result without affecting later calls.
   */
  protected int[] getSubidList()
{
		int[] subidList =
		{
		DATE,
		SYNALLSUCCNUM,
		SYNALLFAILNUM,
		SYNINCSUCCNUM,
		SYNINCFAILNUM,
		POSTERDOWNLOADSUCCNUM,
		POSTERDOWNLOADFAILNUM,
		LOGINUSERNUM,
		EPGDATE,
		LOGINUSERMAXNUM,
		AVGRESPONSETIME,
		AVGREQUESTTIMES,
		DATABASEREQUESTTIMES,
		RESPONSEMAXTIME,
		RESPONSEMAXURL1,
		RESPONSEMAXURL2,
		RESPONSEMAXURL3,
		EPGIP,
		DEVICETYPE,
		DATEEIGHT,
		EPGTIME,
		SPECIALTOPICSYNCSUCCESS,
		SPECIALTOPICSYNCFAIL,
		SPECIALCOLUMNSYNCSUCCESS,
		SPECIALCOLUMNSYNCFAIL,
		FRAMESYNCSUCCESS,
		FRAMESYNCFAIL,
		VODSYNCSUCCESS,
		VODSYNCFAIL,
		CHANNELPREVUESYNCSUCCESS,
		CHANNELPREVUESYNCFAIL,
		CHANNELSYNCSUCCESS,
		CHANNELSYNCFAIL,
		CONCURRENTCAPACITYVALUE,
		LOGINSUCCESSUSER,
		LOGINFAILUSER,
		AVERAGEAUTHTIME,
		MAXAUTHTIME,
		AUTHSUCCESSCOUNT,
		AUTHFAILCOUNT,
		HTTPREQUESTCOUNT,
		HTTPREFUSECOUNT,
		TOMCATTHREADUSED,
		TOMCATTHREADS,
		PAGERESPONSEOVERTWOSECOND,
		PAGEREQFAILCOUNT,
		DATABASEDATAFILESIZE,
		DATABASEFILESIZECONCURRENTCAPACITYVALUE,
		DATABASEMEMORYUSED,
		DATABASECONCURRENTCAPACITYVALUE,
		DATABASEREQTIMEOUTCOUNT,
		DTSCDOWNLOADSUCCESSCOUNT,
		DTSCDOWNLOADFAILCOUNT,
		CPUUSEDRATIO,
		MEMORYUSEDRATIO,
		HARDDISKREMAINAMOUNT,
		HARDDISKTOTALAMOUNT,
		HARDDISKUSEDRATIO,
		};
	return subidList;
}
  /**
   * The order of the steps matters. tModelComplete is created first, so the row model exists
   * before the XML helper is built and loaded and before the timer thread can first call
   * RefreshEpgTable. The agent reference is stored before the helper is built, because the helper
   * receives it. The timer is started last, once the helper has been registered as listener.
   */
  public EpgTableRequestHandler(WebServerSnmpAgent agentRef) 
  {
	  tModelComplete = new AgentTableModel();
	  agentName=agentRef;
	// The configuration directory is WebServerSnmpAgent.snmpConf followed by the platform file
	// separator and conf. The helper is given this directory together with the file name
	// EpgTable.xml.
	String snmpConfpath = WebServerSnmpAgent.snmpConf + File.separator + "conf";
	// The local variable has the same name as its class. In a method call such as
	// EpgTableXMLToVector.readFromFile(), Java resolves the simple name to the variable before the
	// type, so the calls below go to this instance.
	EpgTableXMLToVector EpgTableXMLToVector = new EpgTableXMLToVector(snmpConfpath,"EpgTable.xml", agentName);
	try
	{
		// An exception thrown during loading is caught and ignored. Construction continues with
		// the model as loading left it, which may be an empty table.
		EpgTableXMLToVector.readFromFile();
		
	} catch (Exception e) {}
	// Registers the helper as the update listener. processSetRequest calls writeIntoFile on the
	// inherited listener field after every SET, so changes made through SNMP are written back
	// through this path.
	addUpdateListener(EpgTableXMLToVector);
	EpgTableXMLToVector.setTableRequestHandler(this);
	super.setWriteEachTime(false);
	
	// The first run comes 2000 ms after construction. Later runs come every epgCheckTime seconds
	// read from SnmpConfig, which defaults to 5 and gives a 5000 ms period. A configured value of
	// 0 or below makes the period non-positive, and Timer.schedule rejects that with
	// IllegalArgumentException, so the constructor throws.
	Timer mibTimer = new Timer();
	// The task runs on the Timer's own background thread, so RefreshEpgTable changes
	// tModelComplete from a thread other than the one serving requests. The task catches every
	// exception and prints it. An exception escaping run would end the Timer thread and stop all
	// later refreshes.
	TimerTask mibTask = new TimerTask() {
		@Override
		public void run() 
		{
			// 刷新EpgTable表
			try
			{
				RefreshEpgTable();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	};
	//每SnmpConfig.getInstance().getIntValue("/general/global/epgCheckTime",5)秒刷新1次
	mibTimer.schedule(mibTask, 2000,SnmpConfig.getInstance().getIntValue("/general/global/epgCheckTime",5)*1000);
  }
  /**
   * Maps each column name to its sub-id: 58 entries matching getSubidList, with no entry for 52.
   * The map is filled on the first call. Later calls return the same Hashtable, so changes a
   * caller makes to it persist for all later callers.
   */
  public Hashtable getObjectHash() 
  {
      if (objectHash == null) 
      {
          objectHash = new Hashtable();
          objectHash.put("DATE", new Integer(DATE));
          objectHash.put("SYNALLSUCCNUM", new Integer(SYNALLSUCCNUM));
          objectHash.put("SYNALLFAILNUM", new Integer(SYNALLFAILNUM));
          objectHash.put("SYNINCSUCCNUM", new Integer(SYNINCSUCCNUM));
          objectHash.put("SYNINCFAILNUM", new Integer(SYNINCFAILNUM));
          objectHash.put("POSTERDOWNLOADSUCCNUM", new Integer(POSTERDOWNLOADSUCCNUM));
          objectHash.put("POSTERDOWNLOADFAILNUM", new Integer(POSTERDOWNLOADFAILNUM));
          objectHash.put("LOGINUSERNUM", new Integer(LOGINUSERNUM));
          objectHash.put("EPGDATE", new Integer(EPGDATE));
          objectHash.put("LOGINUSERMAXNUM", new Integer(LOGINUSERMAXNUM));
          objectHash.put("AVGRESPONSETIME", new Integer(AVGRESPONSETIME));
          objectHash.put("AVGREQUESTTIMES", new Integer(AVGREQUESTTIMES));
          objectHash.put("DATABASEREQUESTTIMES", new Integer(DATABASEREQUESTTIMES));
          objectHash.put("RESPONSEMAXTIME", new Integer(RESPONSEMAXTIME));
          objectHash.put("RESPONSEMAXURL1", new Integer(RESPONSEMAXURL1));
          objectHash.put("RESPONSEMAXURL2", new Integer(RESPONSEMAXURL2));
          objectHash.put("RESPONSEMAXURL3", new Integer(RESPONSEMAXURL3));
          objectHash.put("EPGIP", new Integer(EPGIP));
          objectHash.put("DEVICETYPE", new Integer(DEVICETYPE));
          objectHash.put("DATEEIGHT", new Integer(DATEEIGHT));
          objectHash.put("EPGTIME", new Integer(EPGTIME));
          objectHash.put("SPECIALTOPICSYNCSUCCESS", new Integer(SPECIALTOPICSYNCSUCCESS));
          objectHash.put("SPECIALTOPICSYNCFAIL", new Integer(SPECIALTOPICSYNCFAIL));
          objectHash.put("SPECIALCOLUMNSYNCSUCCESS", new Integer(SPECIALCOLUMNSYNCSUCCESS));
          objectHash.put("SPECIALCOLUMNSYNCFAIL", new Integer(SPECIALCOLUMNSYNCFAIL));
          objectHash.put("FRAMESYNCSUCCESS", new Integer(FRAMESYNCSUCCESS));
          objectHash.put("FRAMESYNCFAIL", new Integer(FRAMESYNCFAIL));
          objectHash.put("VODSYNCSUCCESS", new Integer(VODSYNCSUCCESS));
          objectHash.put("VODSYNCFAIL", new Integer(VODSYNCFAIL));
          objectHash.put("CHANNELPREVUESYNCSUCCESS", new Integer(CHANNELPREVUESYNCSUCCESS));
          objectHash.put("CHANNELPREVUESYNCFAIL", new Integer(CHANNELPREVUESYNCFAIL));
          objectHash.put("CHANNELSYNCSUCCESS", new Integer(CHANNELSYNCSUCCESS));
          objectHash.put("CHANNELSYNCFAIL", new Integer(CHANNELSYNCFAIL));
          objectHash.put("CONCURRENTCAPACITYVALUE", new Integer(CONCURRENTCAPACITYVALUE));
          objectHash.put("LOGINSUCCESSUSER", new Integer(LOGINSUCCESSUSER));
          objectHash.put("LOGINFAILUSER", new Integer(LOGINFAILUSER));
          objectHash.put("AVERAGEAUTHTIME", new Integer(AVERAGEAUTHTIME));
          objectHash.put("MAXAUTHTIME", new Integer(MAXAUTHTIME));
          objectHash.put("AUTHSUCCESSCOUNT", new Integer(AUTHSUCCESSCOUNT));
          objectHash.put("AUTHFAILCOUNT", new Integer(AUTHFAILCOUNT));
          objectHash.put("HTTPREQUESTCOUNT", new Integer(HTTPREQUESTCOUNT));
          objectHash.put("HTTPREFUSECOUNT", new Integer(HTTPREFUSECOUNT));
          objectHash.put("TOMCATTHREADUSED", new Integer(TOMCATTHREADUSED));
          objectHash.put("TOMCATTHREADS", new Integer(TOMCATTHREADS));
          objectHash.put("PAGERESPONSEOVERTWOSECOND", new Integer(PAGERESPONSEOVERTWOSECOND));
          objectHash.put("PAGEREQFAILCOUNT", new Integer(PAGEREQFAILCOUNT));
          objectHash.put("DATABASEDATAFILESIZE", new Integer(DATABASEDATAFILESIZE));
          objectHash.put("DATABASEFILESIZECONCURRENTCAPACITYVALUE", new Integer(DATABASEFILESIZECONCURRENTCAPACITYVALUE));
          objectHash.put("DATABASEMEMORYUSED", new Integer(DATABASEMEMORYUSED));
          objectHash.put("DATABASECONCURRENTCAPACITYVALUE", new Integer(DATABASECONCURRENTCAPACITYVALUE));
          objectHash.put("DATABASEREQTIMEOUTCOUNT", new Integer(DATABASEREQTIMEOUTCOUNT));
          objectHash.put("DTSCDOWNLOADSUCCESSCOUNT", new Integer(DTSCDOWNLOADSUCCESSCOUNT));
          objectHash.put("DTSCDOWNLOADFAILCOUNT", new Integer(DTSCDOWNLOADFAILCOUNT));
          objectHash.put("CPUUSEDRATIO", new Integer(CPUUSEDRATIO));
          objectHash.put("MEMORYUSEDRATIO", new Integer(MEMORYUSEDRATIO));
          objectHash.put("HARDDISKREMAINAMOUNT", new Integer(HARDDISKREMAINAMOUNT));
          objectHash.put("HARDDISKTOTALAMOUNT", new Integer(HARDDISKTOTALAMOUNT));
          objectHash.put("HARDDISKUSEDRATIO", new Integer(HARDDISKUSEDRATIO));
      }
      return objectHash;
  }
  /**
   * Maps each column name to a type code. Code 2 marks every column served as SnmpInt, DATE
   * included. Code 4 marks the ten columns served as SnmpString. Like getObjectHash, it is filled
   * once and then shared.
   */
  public Hashtable getObjectTypeHash() 
  {
      if (objectTypeHash == null) 
      {
          objectTypeHash = new Hashtable();       
          objectTypeHash.put("DATE", new Integer(2));
          objectTypeHash.put("SYNALLSUCCNUM", new Integer(2));
          objectTypeHash.put("SYNALLFAILNUM", new Integer(2));
          objectTypeHash.put("SYNINCSUCCNUM", new Integer(2));
          objectTypeHash.put("SYNINCFAILNUM", new Integer(2));
          objectTypeHash.put("POSTERDOWNLOADSUCCNUM", new Integer(2));
          objectTypeHash.put("POSTERDOWNLOADFAILNUM", new Integer(2));
          objectTypeHash.put("LOGINUSERNUM", new Integer(2));
          // Each code here must agree with how the column is handled elsewhere. A column marked 4
          // must take the SnmpString branch in processReadRequest and the SnmpString type check in
          // processWriteRequest. A column marked 2 must use SnmpInt in both.
          objectTypeHash.put("EPGDATE", new Integer(4));
          objectTypeHash.put("LOGINUSERMAXNUM", new Integer(2));
          objectTypeHash.put("AVGRESPONSETIME", new Integer(4));
          objectTypeHash.put("AVGREQUESTTIMES", new Integer(2));
          objectTypeHash.put("DATABASEREQUESTTIMES", new Integer(2));
          objectTypeHash.put("RESPONSEMAXTIME", new Integer(4));
          objectTypeHash.put("RESPONSEMAXURL1", new Integer(4));
          objectTypeHash.put("RESPONSEMAXURL2", new Integer(4));
          objectTypeHash.put("RESPONSEMAXURL3", new Integer(4));
          objectTypeHash.put("EPGIP", new Integer(4));
          objectTypeHash.put("DEVICETYPE", new Integer(4));
          objectTypeHash.put("DATEEIGHT", new Integer(4));
          objectTypeHash.put("EPGTIME", new Integer(4));
          objectTypeHash.put("SPECIALTOPICSYNCSUCCESS", new Integer(2));
          objectTypeHash.put("SPECIALTOPICSYNCFAIL", new Integer(2));
          objectTypeHash.put("SPECIALCOLUMNSYNCSUCCESS", new Integer(2));
          objectTypeHash.put("SPECIALCOLUMNSYNCFAIL", new Integer(2));
          objectTypeHash.put("FRAMESYNCSUCCESS", new Integer(2));
          objectTypeHash.put("FRAMESYNCFAIL", new Integer(2));
          objectTypeHash.put("VODSYNCSUCCESS", new Integer(2));
          objectTypeHash.put("VODSYNCFAIL", new Integer(2));
          objectTypeHash.put("CHANNELPREVUESYNCSUCCESS", new Integer(2));
          objectTypeHash.put("CHANNELPREVUESYNCFAIL", new Integer(2));
          objectTypeHash.put("CHANNELSYNCSUCCESS", new Integer(2));
          objectTypeHash.put("CHANNELSYNCFAIL", new Integer(2));
          objectTypeHash.put("CONCURRENTCAPACITYVALUE", new Integer(2));
          objectTypeHash.put("LOGINSUCCESSUSER", new Integer(2));
          objectTypeHash.put("LOGINFAILUSER", new Integer(2));
          objectTypeHash.put("AVERAGEAUTHTIME", new Integer(2));
          objectTypeHash.put("MAXAUTHTIME", new Integer(2));
          objectTypeHash.put("AUTHSUCCESSCOUNT", new Integer(2));
          objectTypeHash.put("AUTHFAILCOUNT", new Integer(2));
          objectTypeHash.put("HTTPREQUESTCOUNT", new Integer(2));
          objectTypeHash.put("HTTPREFUSECOUNT", new Integer(2));
          objectTypeHash.put("TOMCATTHREADUSED", new Integer(2));
          objectTypeHash.put("TOMCATTHREADS", new Integer(2));
          objectTypeHash.put("PAGERESPONSEOVERTWOSECOND", new Integer(2));
          objectTypeHash.put("PAGEREQFAILCOUNT", new Integer(2));
          objectTypeHash.put("DATABASEDATAFILESIZE", new Integer(2));
          objectTypeHash.put("DATABASEFILESIZECONCURRENTCAPACITYVALUE", new Integer(2));
          objectTypeHash.put("DATABASEMEMORYUSED", new Integer(2));
          objectTypeHash.put("DATABASECONCURRENTCAPACITYVALUE", new Integer(2));
          objectTypeHash.put("DATABASEREQTIMEOUTCOUNT", new Integer(2));
          objectTypeHash.put("DTSCDOWNLOADSUCCESSCOUNT", new Integer(2));
          objectTypeHash.put("DTSCDOWNLOADFAILCOUNT", new Integer(2));
          objectTypeHash.put("CPUUSEDRATIO", new Integer(2));
          objectTypeHash.put("MEMORYUSEDRATIO", new Integer(2));
          objectTypeHash.put("HARDDISKREMAINAMOUNT", new Integer(2));
          objectTypeHash.put("HARDDISKTOTALAMOUNT", new Integer(2));
          objectTypeHash.put("HARDDISKUSEDRATIO", new Integer(2));
      }
      return objectTypeHash;
  }
  /**
   * Fills in the value of each varbind in attributesList from the single row entry. It returns the
   * failures as VarBindAndFailure objects, each tied to the varbind's request position through
   * varbindIndexHash. GET calls it with the row named in the OID. GETNEXT calls it with candidate
   * next rows and treats a non-empty result as a reason to try the row after. An empty result
   * means every varbind was answered.
   */
  protected Vector processReadRequest(VarBindRequestEvent pe, EpgEntry entry,
      Vector attributesList, Hashtable varbindIndexHash) 
  {
      SnmpVarBind varb = null;
      Vector failedList = new Vector();
      Object toReturn = null;
      int columnID = 0;
      int index = 0;
      for (int i = 0; i < attributesList.size(); i++) 
      {
          // Varbinds are handled one at a time. A failure in one is added to failedList and the
          // loop goes on, so one call can report several failures. This differs from the write
          // path, which stops at the first failure.
          varb = (SnmpVarBind) attributesList.elementAt(i);
          int[] oid = (int[]) varb.getObjectID().toValue();
          // An OID of 12 or fewer sub-ids has no column sub-id, so it is treated as DATE, which
          // always fails below. Otherwise the column is the sub-id right after the prefix. For
          // example, prefix.8.42 reads LOGINUSERNUM. The instance sub-ids are not used here,
          // because entry already identifies the row.
          if (oid.length < (epgTableOidRep.length + 1)) 
          {
              columnID = DATE;
          } 
          else 
          {
              columnID = oid[epgTableOidRep.length];
          }
          try 
          {			
              switch (columnID) 
              {
                  // DATE is the index and has no readable value, so reading it always gives
                  // noSuchInstance. In a GETNEXT walk this makes every row fail for such a
                  // varbind, and the group ends in noNextObject rather than moving on to column 2.
                  case DATE:
                      toReturn = null;
                      AgentUtil.throwNoSuchInstance(pe.getVersion());
                      break;
                  case SYNALLSUCCNUM:
                      // Every column case follows the same steps. A null getter result means the
                      // row has no value for the column and gives noSuchInstance. Otherwise the
                      // value is cast to Integer for SnmpInt columns or to byte[] for SnmpString
                      // columns. A value of another runtime type throws ClassCastException, which
                      // the last branch of the catch turns into a generic failure.
                      toReturn = entry.getSynallSuccNum();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt synallSuccNumVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(synallSuccNumVar);
                      break;
                  case SYNALLFAILNUM:
                      toReturn = entry.getSynallFailNum();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt synallFailNumVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(synallFailNumVar);
                      break;
                  case SYNINCSUCCNUM:
                      toReturn = entry.getSynincSuccNum();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt synincSuccNumVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(synincSuccNumVar);
                      break;
                  case SYNINCFAILNUM:
                      toReturn = entry.getSynincFailNum();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt synincFailNumVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(synincFailNumVar);
                      break;
                  case POSTERDOWNLOADSUCCNUM:
                      toReturn = entry.getPosterdownloadSuccNum();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt posterdownloadSuccNumVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(posterdownloadSuccNumVar);
                      break;
                  case POSTERDOWNLOADFAILNUM:
                      toReturn = entry.getPosterdownloadFailNum();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt posterdownloadFailNumVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(posterdownloadFailNumVar);
                      break;
                  case LOGINUSERNUM:
                      toReturn = entry.getLoginUserNum();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt loginUserNumVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(loginUserNumVar);
                      break;
                  case EPGDATE:
                      toReturn = entry.getEpgDate();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      // String columns are stored as raw bytes and wrapped as SnmpString without
                      // re-encoding. Rows built by createAndAddEpgEntry fill them with
                      // String.getBytes, so what a manager receives is the text in the platform
                      // default charset.
                      SnmpString epgDateVar = new SnmpString((byte[])toReturn);
                      varb.setVariable(epgDateVar);
                      break;
                  case LOGINUSERMAXNUM:
                      toReturn = entry.getLoginUserMaxNum();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt loginUserMaxNumVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(loginUserMaxNumVar);
                      break;
                  // AVGRESPONSETIME is a string column, unlike the integer counts next to it. A
                  // manager receives text bytes here, and a SET must send an SnmpString.
                  case AVGRESPONSETIME:
                      toReturn = entry.getAvgResponseTime();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpString avgResponseTimeVar = new SnmpString((byte[])toReturn);
                      varb.setVariable(avgResponseTimeVar);
                      break;
                  case AVGREQUESTTIMES:
                      toReturn = entry.getAvgRequestTimes();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt avgRequestTimesVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(avgRequestTimesVar);
                      break;
                  case DATABASEREQUESTTIMES:
                      toReturn = entry.getDatabaseRequestTimes();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt databaseRequestTimesVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(databaseRequestTimesVar);
                      break;
                  // RESPONSEMAXTIME is served as text, while AVERAGEAUTHTIME and MAXAUTHTIME
                  // further down are served as SnmpInt. Changing a column's kind means changing
                  // this case, the matching write case and its type code together.
                  case RESPONSEMAXTIME:
                      toReturn = entry.getResponseMaxTime();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpString responseMaxTimeVar = new SnmpString((byte[])toReturn);
                      varb.setVariable(responseMaxTimeVar);
                      break;
                  case RESPONSEMAXURL1:
                      toReturn = entry.getResponseMaxURL1();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpString responseMaxURL1Var = new SnmpString((byte[])toReturn);
                      varb.setVariable(responseMaxURL1Var);
                      break;
                  case RESPONSEMAXURL2:
                      toReturn = entry.getResponseMaxURL2();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpString responseMaxURL2Var = new SnmpString((byte[])toReturn);
                      varb.setVariable(responseMaxURL2Var);
                      break;
                  case RESPONSEMAXURL3:
                      toReturn = entry.getResponseMaxURL3();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpString responseMaxURL3Var = new SnmpString((byte[])toReturn);
                      varb.setVariable(responseMaxURL3Var);
                      break;
                  case EPGIP:
                      toReturn = entry.getEpgIp();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpString epgIpVar = new SnmpString((byte[])toReturn);
                      varb.setVariable(epgIpVar);
                      break;
                  case DEVICETYPE:
                      toReturn = entry.getDeviceType();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpString deviceTypeVar = new SnmpString((byte[])toReturn);
                      varb.setVariable(deviceTypeVar);
                      break;
                  case DATEEIGHT:
                      toReturn = entry.getDateEight();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpString dateEightVar = new SnmpString((byte[])toReturn);
                      varb.setVariable(dateEightVar);
                      break;
                  case EPGTIME:
                      toReturn = entry.getEpgTime();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpString epgTimeVar = new SnmpString((byte[])toReturn);
                      varb.setVariable(epgTimeVar);
                      break;
                  case SPECIALTOPICSYNCSUCCESS:
                      toReturn = entry.getSpecialTopicSyncSuccess();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt specialTopicSyncSuccessVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(specialTopicSyncSuccessVar);
                      break;
                  case SPECIALTOPICSYNCFAIL:
                      toReturn = entry.getSpecialTopicSyncFail();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt specialTopicSyncFailVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(specialTopicSyncFailVar);
                      break;
                  case SPECIALCOLUMNSYNCSUCCESS:
                      toReturn = entry.getSpecialColumnSyncSuccess();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt specialColumnSyncSuccessVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(specialColumnSyncSuccessVar);
                      break;
                  case SPECIALCOLUMNSYNCFAIL:
                      toReturn = entry.getSpecialColumnSyncFail();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt specialColumnSyncFailVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(specialColumnSyncFailVar);
                      break;
                  case FRAMESYNCSUCCESS:
                      toReturn = entry.getFrameSyncSuccess();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt frameSyncSuccessVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(frameSyncSuccessVar);
                      break;
                  case FRAMESYNCFAIL:
                      toReturn = entry.getFrameSyncFail();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt frameSyncFailVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(frameSyncFailVar);
                      break;
                  case VODSYNCSUCCESS:
                      toReturn = entry.getVODSyncSuccess();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt VODSyncSuccessVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(VODSyncSuccessVar);
                      break;
                  case VODSYNCFAIL:
                      toReturn = entry.getVODSyncFail();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt VODSyncFailVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(VODSyncFailVar);
                      break;
                  case CHANNELPREVUESYNCSUCCESS:
                      toReturn = entry.getChannelPrevueSyncSuccess();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt channelPrevueSyncSuccessVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(channelPrevueSyncSuccessVar);
                      break;
                  case CHANNELPREVUESYNCFAIL:
                      toReturn = entry.getChannelPrevueSyncFail();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt channelPrevueSyncFailVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(channelPrevueSyncFailVar);
                      break;
                  case CHANNELSYNCSUCCESS:
                      toReturn = entry.getChannelSyncSuccess();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt channelSyncSuccessVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(channelSyncSuccessVar);
                      break;
                  case CHANNELSYNCFAIL:
                      toReturn = entry.getChannelSyncFail();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt channelSyncFailVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(channelSyncFailVar);
                      break;
                  case CONCURRENTCAPACITYVALUE:
                      toReturn = entry.getConcurrentCapacityValue();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt concurrentCapacityValueVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(concurrentCapacityValueVar);
                      break;
                  case LOGINSUCCESSUSER:
                      toReturn = entry.getLoginSuccessUser();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt loginSuccessUserVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(loginSuccessUserVar);
                      break;
                  case LOGINFAILUSER:
                      toReturn = entry.getLoginFailUser();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt loginFailUserVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(loginFailUserVar);
                      break;
                  // AVERAGEAUTHTIME and MAXAUTHTIME are integer columns. createAndAddEpgEntry
                  // parses them with Integer.valueOf, so EpgInfo has to provide whole numbers for
                  // them.
                  case AVERAGEAUTHTIME:
                      toReturn = entry.getAverageAuthTime();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt averageAuthTimeVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(averageAuthTimeVar);
                      break;
                  case MAXAUTHTIME:
                      toReturn = entry.getMaxAuthTime();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt maxAuthTimeVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(maxAuthTimeVar);
                      break;
                  case AUTHSUCCESSCOUNT:
                      toReturn = entry.getAuthSuccessCount();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt authSuccessCountVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(authSuccessCountVar);
                      break;
                  case AUTHFAILCOUNT:
                      toReturn = entry.getAuthFailCount();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt authFailCountVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(authFailCountVar);
                      break;
                  case HTTPREQUESTCOUNT:
                      toReturn = entry.getHttpRequestCount();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt httpRequestCountVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(httpRequestCountVar);
                      break;
                  case HTTPREFUSECOUNT:
                      toReturn = entry.getHttpRefuseCount();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt httpRefuseCountVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(httpRefuseCountVar);
                      break;
                  case TOMCATTHREADUSED:
                      toReturn = entry.getTomcatThreadUsed();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt tomcatThreadUsedVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(tomcatThreadUsedVar);
                      break;
                  case TOMCATTHREADS:
                      toReturn = entry.getTomcatThreads();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt tomcatThreadsVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(tomcatThreadsVar);
                      break;
                  case PAGERESPONSEOVERTWOSECOND:
                      toReturn = entry.getPageResponseOverTwoSecond();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt pageResponseOverTwoSecondVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(pageResponseOverTwoSecondVar);
                      break;
                  case PAGEREQFAILCOUNT:
                      toReturn = entry.getPageReqFailCount();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt pageReqFailCountVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(pageReqFailCountVar);
                      break;
                  case DATABASEDATAFILESIZE:
                      toReturn = entry.getDataBaseDataFileSize();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt dataBaseDataFileSizeVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(dataBaseDataFileSizeVar);
                      break;
                  case DATABASEFILESIZECONCURRENTCAPACITYVALUE:
                      toReturn = entry.getDataBaseFileSizeConcurrentCapacityValue();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt dataBaseFileSizeConcurrentCapacityValueVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(dataBaseFileSizeConcurrentCapacityValueVar);
                      break;
                  case DATABASEMEMORYUSED:
                      toReturn = entry.getDataBaseMemoryUsed();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt dataBaseMemoryUsedVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(dataBaseMemoryUsedVar);
                      break;
                  case DATABASECONCURRENTCAPACITYVALUE:
                      toReturn = entry.getDataBaseConcurrentCapacityValue();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt dataBaseConcurrentCapacityValueVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(dataBaseConcurrentCapacityValueVar);
                      break;
                  case DATABASEREQTIMEOUTCOUNT:
                      toReturn = entry.getDataBaseReqTimeOutCount();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt dataBaseReqTimeOutCountVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(dataBaseReqTimeOutCountVar);
                      break;
                  case DTSCDOWNLOADSUCCESSCOUNT:
                      toReturn = entry.getDTSCDownLoadSuccessCount();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt dtscDownLoadSuccessCountVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(dtscDownLoadSuccessCountVar);
                      break;
                  case DTSCDOWNLOADFAILCOUNT:
                      toReturn = entry.getDTSCDownLoadFailCount();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt dtscDownLoadFailCountVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(dtscDownLoadFailCountVar);
                      break;
                  case CPUUSEDRATIO:
                      toReturn = entry.getCPUUsedRatio();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt cpuUsedRatioVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(cpuUsedRatioVar);
                      break;
                  case MEMORYUSEDRATIO:
                      toReturn = entry.getMemoryUsedRatio();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt memoryUsedRatioVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(memoryUsedRatioVar);
                      break;
                  case HARDDISKREMAINAMOUNT:
                      toReturn = entry.getHardDiskRemainAmount();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt hardDiskRemainAmountVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(hardDiskRemainAmountVar);
                      break;
                  case HARDDISKTOTALAMOUNT:
                      toReturn = entry.getHardDiskTotalAmount();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt hardDiskTotalAmountVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(hardDiskTotalAmountVar);
                      break;
                  case HARDDISKUSEDRATIO:
                      toReturn = entry.getHardDiskUsedRatio();
                      if (toReturn == null) 
                      {
                          AgentUtil.throwNoSuchInstance(pe.getVersion());
                      }
                      SnmpInt hardDiskUsedRatioVar = new SnmpInt((Integer)toReturn);
                      varb.setVariable(hardDiskUsedRatioVar);
                      break;
                  // Covers sub-id 0, the unassigned 52 and any sub-id above 59. These fail the
                  // same way as a value the row lacks.
                  default:
                      AgentUtil.throwNoSuchInstance(pe.getVersion());
              }
          } 
          catch (Exception exp) 
          {
              // The failure is tied to the varbind's position in the caller's original list. The
              // framework can then report it against the right varbind even though the varbinds
              // were regrouped by row before this call.
              index = ((Integer) varbindIndexHash.get(varb)).intValue();
              // AgentException is converted for the request's SNMP version before it is recorded.
              // AgentSnmpException is recorded as it is. Anything else, such as a
              // ClassCastException from a cast above, becomes a new AgentSnmpException with error
              // code 5. Each branch also passes the exception to utils.handleError.
              if (exp instanceof AgentException) 
              {
                  AgentException ae = (AgentException) exp;
                  AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(
                          pe.getVersion(), ae);
                  utils.handleError(ase);
                  failedList.addElement(new VarBindAndFailure(ase, index));
              } 
              else if (exp instanceof AgentSnmpException) 
              {
                  utils.handleError(exp);
                  failedList.addElement(new VarBindAndFailure((AgentSnmpException) exp, index));
              }
              else 
              {
                  utils.handleError(exp);
                  failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ",
                          (byte) 5), index));
              }
          }
          // Runs after the try/catch for every varbind, whether it failed or not, so the OID
          // always ends up as prefix, column and this entry's instance. In GETNEXT this is how a
          // varbind moves forward to the row actually read, and each further row tried rewrites it
          // again. An OID that had no column comes out naming column 1.
          SnmpOID objectId = AgentUtil.getColumnarOid(epgTableOidRep, columnID, entry.getInstanceOID());
          varb.setObjectID(objectId);
      }
      return failedList;
  }
  /**
   * Applies the SET varbinds for one row instance. It resolves the instance to the integer index
   * and, outside rollback, creates the row if it is absent. It then checks each varbind's column
   * and type while collecting the values in toSendHash. Only if nothing failed does it hand the
   * values to entry.setAttributes in a single call. The first failing varbind ends the loop. A row
   * created by this call is removed again when it received exactly one varbind and that varbind
   * failed, or setAttributes threw an AgentException. Returns the failures, which is empty on
   * success.
   */
  public Vector processWriteRequest(String instanceString, Vector list,
          VarBindRequestEvent pe, Hashtable varbindIndexHash) 
  {
      SnmpVar[] indexVar = null;
      SnmpVar variable = null;
      Hashtable settableColumns = new Hashtable();
      Vector columnsList = new Vector();
      EpgEntry entry = null;
      SnmpVarBind varb = null;
      Hashtable toSendHash = new Hashtable();
      Vector failedList = new Vector();
      Hashtable indexHash = new Hashtable();
      Integer temp = null;
      Integer index = new Integer(0);
      boolean newRow = false;
      int columnID = 0;
      // instanceString is the row part of the OID, made by intArrayToString in processSetRequest.
      // Converting it back gives the sub-ids that follow the column, which key the row in
      // tModelComplete.
      int instArray[] = utils.stringToIntArray(instanceString);
      try 
      {
          // The table has one index, with type code 2, the code used for SnmpInt columns, so
          // resolveIndex is asked for a single integer. A null result means the instance sub-ids
          // did not resolve into that one index, and the SET fails with wrongValue.
          indexVar = new SnmpVar[1];
          byte[] type = new byte[1];
          type[0] = 2;
          indexVar = AgentUtil.resolveIndex(instArray, type);
          if (indexVar == null) 
          {
              AgentUtil.throwWrongValue(pe.getVersion());
          }
      } 
      catch (Exception ex) 
      {varb = (SnmpVarBind) list.elementAt(0);
          // A failure to resolve the index is charged to the first varbind of the group, and no
          // varbind of this row is attempted.
          index = (Integer) varbindIndexHash.get(varb);
          failedList.addElement(new VarBindAndFailure((AgentSnmpException) ex, index));
          return failedList;
      }
      // The row is looked up by the whole instance array, the same key that addRow and deleteRow
      // act on.
      entry = (EpgEntry) tModelComplete.get(instArray);
      // A missing row is created only on a forward pass. During rollback entry stays null, which
      // the REMOVE_ENTRY check below allows for.
      if ((entry == null) && (!pe.isRollback())) 
      {
          // A new row takes the agent, the instance OID and, as its DATE, the integer resolved
          // from the instance. For example, a SET on prefix.8.42 creates row 42 with date 42.
          entry = agentName.getEpgEntryInstance();
          entry.setAgentRef(agentName);
          entry.setInstanceOID(instArray);
          try 
          {
              entry.setDate((Integer)indexVar[0].getVarObject());
              // The row is added to the table before any column has been checked. newRow records
              // that this call created it, which is what permits removal on the failure paths
              // below.
              addRow(entry);
              newRow = true;
          } 
          catch (Exception exp) 
          {
              // Any failure while setting the index or adding the row is charged to the first
              // varbind and ends this row's SET before any column is looked at.
              varb = (SnmpVarBind) list.elementAt(0);
              index = (Integer) varbindIndexHash.get(varb);
              if (exp instanceof AgentException) 
              {
                  AgentException ae = (AgentException) exp;
                  AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(
                          pe.getVersion(), ae);
                  failedList.addElement(new VarBindAndFailure(ase, index));
                  utils.handleError(ase);
              } 
              else if (exp instanceof AgentSnmpException) 
              {
                  utils.handleError(exp);
                  failedList.addElement(new VarBindAndFailure((AgentSnmpException) exp, index));
              }
              return failedList;
          }
      }
      // size is also used on the failure paths. A freshly created row is removed only when this
      // row received exactly one varbind.
      int size = list.size();
      for (int i = 0; i < size; i++) 
      {
          try 
          {
              varb = (SnmpVarBind) list.elementAt(i);
              variable = varb.getVariable();
              if (variable instanceof SnmpInt) 
              {
                  // getVarObject of an SnmpInt is cast to Integer here, the same cast the integer
                  // columns use in the switch below.
                  Integer value = (Integer)variable.getVarObject();
                  // While rolling back, this is checked before the column, so -1 sent in an
                  // SnmpInt to any integer column means remove. The row is removed where it
                  // exists and the method returns at once. Outside a rollback -1 is stored like
                  // any other value.
                  if (value.intValue() == REMOVE_ENTRY && pe.isRollback()) 
                  {
                      // pe.isRollback is checked again here. entry can still be null at this
                      // point, because no row is created during rollback.
                      if ((entry != null) && (pe.isRollback())) 
                      {
                          remove(entry);
                      }
                      // The list returned here is empty, and varbinds after this one are not
                      // examined.
                      return failedList;
                  }
              }
              // Unlike the read path, there is no length check here. processSetRequest only groups
              // OIDs of at least 14 sub-ids, so position 12 exists.
              int[] oid = (int[]) varb.getObjectID().toValue();
              columnID = oid[epgTableOidRep.length];
              // indexHash maps a column to its varbind's request position. After setAttributes, a
              // column named by entry.getFailedSubId can then be charged to its varbind. When a
              // column is sent twice, the later varbind's position is kept.
              index = ((Integer) varbindIndexHash.get(varb));
              indexHash.put(new Integer(columnID), index);
              switch (columnID) 
              {
                  // DATE cannot be set, even on a row that this same request has just created.
                  case DATE:
                      AgentUtil.throwNotWritable(pe.getVersion());
                      break;
                  case SYNALLSUCCNUM:
                      // Each writable column checks the SNMP type first and then records the value
                      // under its sub-id. Calling removeElement before addElement keeps one entry
                      // per column in columnsList, ordered by its last appearance. For example,
                      // varbinds for columns 8, 9 and 8 leave columnsList as [9, 8], and
                      // toSendHash keeps the second value for 8.
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer synallSuccNumStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(SYNALLSUCCNUM), synallSuccNumStr);
                      columnsList.removeElement(new Integer(SYNALLSUCCNUM));
                      columnsList.addElement(new Integer(SYNALLSUCCNUM));
                      break;
                  case SYNALLFAILNUM:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer synallFailNumStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(SYNALLFAILNUM), synallFailNumStr);
                      columnsList.removeElement(new Integer(SYNALLFAILNUM));
                      columnsList.addElement(new Integer(SYNALLFAILNUM));
                      break;
                  case SYNINCSUCCNUM:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer synincSuccNumStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(SYNINCSUCCNUM), synincSuccNumStr);
                      columnsList.removeElement(new Integer(SYNINCSUCCNUM));
                      columnsList.addElement(new Integer(SYNINCSUCCNUM));
                      break;
                  case SYNINCFAILNUM:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer synincFailNumStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(SYNINCFAILNUM), synincFailNumStr);
                      columnsList.removeElement(new Integer(SYNINCFAILNUM));
                      columnsList.addElement(new Integer(SYNINCFAILNUM));
                      break;
                  case POSTERDOWNLOADSUCCNUM:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer posterdownloadSuccNumStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(POSTERDOWNLOADSUCCNUM), posterdownloadSuccNumStr);
                      columnsList.removeElement(new Integer(POSTERDOWNLOADSUCCNUM));
                      columnsList.addElement(new Integer(POSTERDOWNLOADSUCCNUM));
                      break;
                  case POSTERDOWNLOADFAILNUM:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer posterdownloadFailNumStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(POSTERDOWNLOADFAILNUM), posterdownloadFailNumStr);
                      columnsList.removeElement(new Integer(POSTERDOWNLOADFAILNUM));
                      columnsList.addElement(new Integer(POSTERDOWNLOADFAILNUM));
                      break;
                  case LOGINUSERNUM:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer loginUserNumStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(LOGINUSERNUM), loginUserNumStr);
                      columnsList.removeElement(new Integer(LOGINUSERNUM));
                      columnsList.addElement(new Integer(LOGINUSERNUM));
                      break;
                  case EPGDATE:
                      // SnmpString columns read the value as a String and turn it into bytes with
                      // getOctetBytes. As a result toSendHash holds byte[] for these columns and
                      // Integer for the others, which matches what the getters hand back in
                      // processReadRequest.
                      if (!(variable instanceof SnmpString))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      String epgDateStr = (String)variable.getVarObject();
                      byte[] epgDateArr = AgentUtil.getOctetBytes(epgDateStr);
                      toSendHash.put(new Integer(EPGDATE), epgDateArr);
                      columnsList.removeElement(new Integer(EPGDATE));
                      columnsList.addElement(new Integer(EPGDATE));
                      break;
                  case LOGINUSERMAXNUM:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer loginUserMaxNumStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(LOGINUSERMAXNUM), loginUserMaxNumStr);
                      columnsList.removeElement(new Integer(LOGINUSERMAXNUM));
                      columnsList.addElement(new Integer(LOGINUSERMAXNUM));
                      break;
                  // An SnmpInt sent to this text column fails with wrongType, even when its value
                  // is numeric.
                  case AVGRESPONSETIME:
                      if (!(variable instanceof SnmpString))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      String avgResponseTimeStr = (String)variable.getVarObject();
                      byte[] avgResponseTimeArr = AgentUtil.getOctetBytes(avgResponseTimeStr);
                      toSendHash.put(new Integer(AVGRESPONSETIME), avgResponseTimeArr);
                      columnsList.removeElement(new Integer(AVGRESPONSETIME));
                      columnsList.addElement(new Integer(AVGRESPONSETIME));
                      break;
                  case AVGREQUESTTIMES:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer avgRequestTimesStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(AVGREQUESTTIMES), avgRequestTimesStr);
                      columnsList.removeElement(new Integer(AVGREQUESTTIMES));
                      columnsList.addElement(new Integer(AVGREQUESTTIMES));
                      break;
                  case DATABASEREQUESTTIMES:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer databaseRequestTimesStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(DATABASEREQUESTTIMES), databaseRequestTimesStr);
                      columnsList.removeElement(new Integer(DATABASEREQUESTTIMES));
                      columnsList.addElement(new Integer(DATABASEREQUESTTIMES));
                      break;
                  case RESPONSEMAXTIME:
                      if (!(variable instanceof SnmpString))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      String responseMaxTimeStr = (String)variable.getVarObject();
                      byte[] responseMaxTimeArr = AgentUtil.getOctetBytes(responseMaxTimeStr);
                      toSendHash.put(new Integer(RESPONSEMAXTIME), responseMaxTimeArr);
                      columnsList.removeElement(new Integer(RESPONSEMAXTIME));
                      columnsList.addElement(new Integer(RESPONSEMAXTIME));
                      break;
                  case RESPONSEMAXURL1:
                      if (!(variable instanceof SnmpString))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      String responseMaxURL1Str = (String)variable.getVarObject();
                      byte[] responseMaxURL1Arr = AgentUtil.getOctetBytes(responseMaxURL1Str);
                      toSendHash.put(new Integer(RESPONSEMAXURL1), responseMaxURL1Arr);
                      columnsList.removeElement(new Integer(RESPONSEMAXURL1));
                      columnsList.addElement(new Integer(RESPONSEMAXURL1));
                      break;
                  case RESPONSEMAXURL2:
                      if (!(variable instanceof SnmpString))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      String responseMaxURL2Str = (String)variable.getVarObject();
                      byte[] responseMaxURL2Arr = AgentUtil.getOctetBytes(responseMaxURL2Str);
                      toSendHash.put(new Integer(RESPONSEMAXURL2), responseMaxURL2Arr);
                      columnsList.removeElement(new Integer(RESPONSEMAXURL2));
                      columnsList.addElement(new Integer(RESPONSEMAXURL2));
                      break;
                  case RESPONSEMAXURL3:
                      if (!(variable instanceof SnmpString))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      String responseMaxURL3Str = (String)variable.getVarObject();
                      byte[] responseMaxURL3Arr = AgentUtil.getOctetBytes(responseMaxURL3Str);
                      toSendHash.put(new Integer(RESPONSEMAXURL3), responseMaxURL3Arr);
                      columnsList.removeElement(new Integer(RESPONSEMAXURL3));
                      columnsList.addElement(new Integer(RESPONSEMAXURL3));
                      break;
                  case EPGIP:
                      if (!(variable instanceof SnmpString))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      String epgIp = (String)variable.getVarObject();
                      byte[] epgIpArr = AgentUtil.getOctetBytes(epgIp);
                      toSendHash.put(new Integer(EPGIP), epgIpArr);
                      columnsList.removeElement(new Integer(EPGIP));
                      columnsList.addElement(new Integer(EPGIP));
                      break;
                  case DEVICETYPE:
                      if (!(variable instanceof SnmpString))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      String deviceType = (String)variable.getVarObject();
                      byte[] deviceTypeArr = AgentUtil.getOctetBytes(deviceType);
                      toSendHash.put(new Integer(DEVICETYPE), deviceTypeArr);
                      columnsList.removeElement(new Integer(DEVICETYPE));
                      columnsList.addElement(new Integer(DEVICETYPE));
                      break;
                  case DATEEIGHT:
                      if (!(variable instanceof SnmpString))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      String epgEight = (String)variable.getVarObject();
                      byte[] epgEightArr = AgentUtil.getOctetBytes(epgEight);
                      toSendHash.put(new Integer(DATEEIGHT), epgEightArr);
                      columnsList.removeElement(new Integer(DATEEIGHT));
                      columnsList.addElement(new Integer(DATEEIGHT));
                      break;
                  case EPGTIME:
                      if (!(variable instanceof SnmpString))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      String epgTime = (String)variable.getVarObject();
                      byte[] epgTimeArr = AgentUtil.getOctetBytes(epgTime);
                      toSendHash.put(new Integer(EPGTIME), epgTimeArr);
                      columnsList.removeElement(new Integer(EPGTIME));
                      columnsList.addElement(new Integer(EPGTIME));
                      break;
                  case SPECIALTOPICSYNCSUCCESS:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer specialTopicSyncSuccessStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(SPECIALTOPICSYNCSUCCESS), specialTopicSyncSuccessStr);
                      columnsList.removeElement(new Integer(SPECIALTOPICSYNCSUCCESS));
                      columnsList.addElement(new Integer(SPECIALTOPICSYNCSUCCESS));
                      break;
                  case SPECIALTOPICSYNCFAIL:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer specialTopicSyncFailStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(SPECIALTOPICSYNCFAIL), specialTopicSyncFailStr);
                      columnsList.removeElement(new Integer(SPECIALTOPICSYNCFAIL));
                      columnsList.addElement(new Integer(SPECIALTOPICSYNCFAIL));
                      break;
                  case SPECIALCOLUMNSYNCSUCCESS:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer specialColumnSyncSuccessStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(SPECIALCOLUMNSYNCSUCCESS), specialColumnSyncSuccessStr);
                      columnsList.removeElement(new Integer(SPECIALCOLUMNSYNCSUCCESS));
                      columnsList.addElement(new Integer(SPECIALCOLUMNSYNCSUCCESS));
                      break;
                  case SPECIALCOLUMNSYNCFAIL:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer specialColumnSyncFailStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(SPECIALCOLUMNSYNCFAIL), specialColumnSyncFailStr);
                      columnsList.removeElement(new Integer(SPECIALCOLUMNSYNCFAIL));
                      columnsList.addElement(new Integer(SPECIALCOLUMNSYNCFAIL));
                      break;
                  case FRAMESYNCSUCCESS:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer frameSyncSuccessStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(FRAMESYNCSUCCESS), frameSyncSuccessStr);
                      columnsList.removeElement(new Integer(FRAMESYNCSUCCESS));
                      columnsList.addElement(new Integer(FRAMESYNCSUCCESS));
                      break;
                  case FRAMESYNCFAIL:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer frameSyncFailStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(FRAMESYNCFAIL), frameSyncFailStr);
                      columnsList.removeElement(new Integer(FRAMESYNCFAIL));
                      columnsList.addElement(new Integer(FRAMESYNCFAIL));
                      break;
                  case VODSYNCSUCCESS:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer VODSyncSuccessStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(VODSYNCSUCCESS), VODSyncSuccessStr);
                      columnsList.removeElement(new Integer(VODSYNCSUCCESS));
                      columnsList.addElement(new Integer(VODSYNCSUCCESS));
                      break;
                  case VODSYNCFAIL:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer VODSyncFailStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(VODSYNCFAIL), VODSyncFailStr);
                      columnsList.removeElement(new Integer(VODSYNCFAIL));
                      columnsList.addElement(new Integer(VODSYNCFAIL));
                      break;
                  case CHANNELPREVUESYNCSUCCESS:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer channelPrevueSyncSuccessStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(CHANNELPREVUESYNCSUCCESS), channelPrevueSyncSuccessStr);
                      columnsList.removeElement(new Integer(CHANNELPREVUESYNCSUCCESS));
                      columnsList.addElement(new Integer(CHANNELPREVUESYNCSUCCESS));
                      break;
                  case CHANNELPREVUESYNCFAIL:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer channelPrevueSyncFailStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(CHANNELPREVUESYNCFAIL), channelPrevueSyncFailStr);
                      columnsList.removeElement(new Integer(CHANNELPREVUESYNCFAIL));
                      columnsList.addElement(new Integer(CHANNELPREVUESYNCFAIL));
                      break;
                  case CHANNELSYNCSUCCESS:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer channelSyncSuccessStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(CHANNELSYNCSUCCESS), channelSyncSuccessStr);
                      columnsList.removeElement(new Integer(CHANNELSYNCSUCCESS));
                      columnsList.addElement(new Integer(CHANNELSYNCSUCCESS));
                      break;
                  case CHANNELSYNCFAIL:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer channelSyncFailStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(CHANNELSYNCFAIL), channelSyncFailStr);
                      columnsList.removeElement(new Integer(CHANNELSYNCFAIL));
                      columnsList.addElement(new Integer(CHANNELSYNCFAIL));
                      break;
                  case CONCURRENTCAPACITYVALUE:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer concurrentCapacityValueStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(CONCURRENTCAPACITYVALUE), concurrentCapacityValueStr);
                      columnsList.removeElement(new Integer(CONCURRENTCAPACITYVALUE));
                      columnsList.addElement(new Integer(CONCURRENTCAPACITYVALUE));
                      break;
                  case LOGINSUCCESSUSER:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer loginSuccessUserStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(LOGINSUCCESSUSER), loginSuccessUserStr);
                      columnsList.removeElement(new Integer(LOGINSUCCESSUSER));
                      columnsList.addElement(new Integer(LOGINSUCCESSUSER));
                      break;
                  case LOGINFAILUSER:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer loginFailUserStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(LOGINFAILUSER), loginFailUserStr);
                      columnsList.removeElement(new Integer(LOGINFAILUSER));
                      columnsList.addElement(new Integer(LOGINFAILUSER));
                      break;
                  // AVERAGEAUTHTIME takes an SnmpInt, unlike the text column AVGRESPONSETIME.
                  case AVERAGEAUTHTIME:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer averageAuthTimeStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(AVERAGEAUTHTIME), averageAuthTimeStr);
                      columnsList.removeElement(new Integer(AVERAGEAUTHTIME));
                      columnsList.addElement(new Integer(AVERAGEAUTHTIME));
                      break;
                  case MAXAUTHTIME:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer maxAuthTimeStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(MAXAUTHTIME), maxAuthTimeStr);
                      columnsList.removeElement(new Integer(MAXAUTHTIME));
                      columnsList.addElement(new Integer(MAXAUTHTIME));
                      break;
                  case AUTHSUCCESSCOUNT:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer authSuccessCountStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(AUTHSUCCESSCOUNT), authSuccessCountStr);
                      columnsList.removeElement(new Integer(AUTHSUCCESSCOUNT));
                      columnsList.addElement(new Integer(AUTHSUCCESSCOUNT));
                      break;
                  case AUTHFAILCOUNT:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer authFailCountStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(AUTHFAILCOUNT), authFailCountStr);
                      columnsList.removeElement(new Integer(AUTHFAILCOUNT));
                      columnsList.addElement(new Integer(AUTHFAILCOUNT));
                      break;
                  case HTTPREQUESTCOUNT:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer httpRequestCountStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(HTTPREQUESTCOUNT), httpRequestCountStr);
                      columnsList.removeElement(new Integer(HTTPREQUESTCOUNT));
                      columnsList.addElement(new Integer(HTTPREQUESTCOUNT));
                      break;
                  case HTTPREFUSECOUNT:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer httpRefuseCountStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(HTTPREFUSECOUNT), httpRefuseCountStr);
                      columnsList.removeElement(new Integer(HTTPREFUSECOUNT));
                      columnsList.addElement(new Integer(HTTPREFUSECOUNT));
                      break;
                  case TOMCATTHREADUSED:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer tomcatThreadUsedStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(TOMCATTHREADUSED), tomcatThreadUsedStr);
                      columnsList.removeElement(new Integer(TOMCATTHREADUSED));
                      columnsList.addElement(new Integer(TOMCATTHREADUSED));
                      break;
                  case TOMCATTHREADS:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer tomcatThreadsStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(TOMCATTHREADS), tomcatThreadsStr);
                      columnsList.removeElement(new Integer(TOMCATTHREADS));
                      columnsList.addElement(new Integer(TOMCATTHREADS));
                      break;
                  case PAGERESPONSEOVERTWOSECOND:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer pageResponseOverTwoSecondStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(PAGERESPONSEOVERTWOSECOND), pageResponseOverTwoSecondStr);
                      columnsList.removeElement(new Integer(PAGERESPONSEOVERTWOSECOND));
                      columnsList.addElement(new Integer(PAGERESPONSEOVERTWOSECOND));
                      break;
                  case PAGEREQFAILCOUNT:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer pageReqFailCountStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(PAGEREQFAILCOUNT), pageReqFailCountStr);
                      columnsList.removeElement(new Integer(PAGEREQFAILCOUNT));
                      columnsList.addElement(new Integer(PAGEREQFAILCOUNT));
                      break;
                  case DATABASEDATAFILESIZE:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer dataBaseDataFileSizeStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(DATABASEDATAFILESIZE), dataBaseDataFileSizeStr);
                      columnsList.removeElement(new Integer(DATABASEDATAFILESIZE));
                      columnsList.addElement(new Integer(DATABASEDATAFILESIZE));
                      break;
                  case DATABASEFILESIZECONCURRENTCAPACITYVALUE:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer dataBaseFileSizeConcurrentCapacityValueStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(DATABASEFILESIZECONCURRENTCAPACITYVALUE), dataBaseFileSizeConcurrentCapacityValueStr);
                      columnsList.removeElement(new Integer(DATABASEFILESIZECONCURRENTCAPACITYVALUE));
                      columnsList.addElement(new Integer(DATABASEFILESIZECONCURRENTCAPACITYVALUE));
                      break;
                  case DATABASEMEMORYUSED:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer dataBaseMemoryUsedStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(DATABASEMEMORYUSED), dataBaseMemoryUsedStr);
                      columnsList.removeElement(new Integer(DATABASEMEMORYUSED));
                      columnsList.addElement(new Integer(DATABASEMEMORYUSED));
                      break;
                  case DATABASECONCURRENTCAPACITYVALUE:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer dataBaseConcurrentCapacityValueStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(DATABASECONCURRENTCAPACITYVALUE), dataBaseConcurrentCapacityValueStr);
                      columnsList.removeElement(new Integer(DATABASECONCURRENTCAPACITYVALUE));
                      columnsList.addElement(new Integer(DATABASECONCURRENTCAPACITYVALUE));
                      break;
                  case DATABASEREQTIMEOUTCOUNT:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer dataBaseReqTimeOutCountStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(DATABASEREQTIMEOUTCOUNT), dataBaseReqTimeOutCountStr);
                      columnsList.removeElement(new Integer(DATABASEREQTIMEOUTCOUNT));
                      columnsList.addElement(new Integer(DATABASEREQTIMEOUTCOUNT));
                      break;
                  case DTSCDOWNLOADSUCCESSCOUNT:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer DTSCDownLoadSuccessCountStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(DTSCDOWNLOADSUCCESSCOUNT), DTSCDownLoadSuccessCountStr);
                      columnsList.removeElement(new Integer(DTSCDOWNLOADSUCCESSCOUNT));
                      columnsList.addElement(new Integer(DTSCDOWNLOADSUCCESSCOUNT));
                      break;
                  case DTSCDOWNLOADFAILCOUNT:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer DTSCDownLoadFailCountStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(DTSCDOWNLOADFAILCOUNT), DTSCDownLoadFailCountStr);
                      columnsList.removeElement(new Integer(DTSCDOWNLOADFAILCOUNT));
                      columnsList.addElement(new Integer(DTSCDOWNLOADFAILCOUNT));
                      break;
                  case CPUUSEDRATIO:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer CPUUsedRatioStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(CPUUSEDRATIO), CPUUsedRatioStr);
                      columnsList.removeElement(new Integer(CPUUSEDRATIO));
                      columnsList.addElement(new Integer(CPUUSEDRATIO));
                      break;
                  case MEMORYUSEDRATIO:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer MemoryUsedRatioStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(MEMORYUSEDRATIO), MemoryUsedRatioStr);
                      columnsList.removeElement(new Integer(MEMORYUSEDRATIO));
                      columnsList.addElement(new Integer(MEMORYUSEDRATIO));
                      break;
                  case HARDDISKREMAINAMOUNT:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer hardDiskRemainAmountStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(HARDDISKREMAINAMOUNT), hardDiskRemainAmountStr);
                      columnsList.removeElement(new Integer(HARDDISKREMAINAMOUNT));
                      columnsList.addElement(new Integer(HARDDISKREMAINAMOUNT));
                      break;
                  case HARDDISKTOTALAMOUNT:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer hardDiskTotalAmountStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(HARDDISKTOTALAMOUNT), hardDiskTotalAmountStr);
                      columnsList.removeElement(new Integer(HARDDISKTOTALAMOUNT));
                      columnsList.addElement(new Integer(HARDDISKTOTALAMOUNT));
                      break;
                  case HARDDISKUSEDRATIO:
                      if (!(variable instanceof SnmpInt))
                      {
                          AgentUtil.throwWrongType(pe.getVersion());
                      }
                      Integer hardDiskUsedRatioStr = (Integer)variable.getVarObject();
                      toSendHash.put(new Integer(HARDDISKUSEDRATIO), hardDiskUsedRatioStr);
                      columnsList.removeElement(new Integer(HARDDISKUSEDRATIO));
                      columnsList.addElement(new Integer(HARDDISKUSEDRATIO));
                      break;
                  default:
                      // A sub-id that is not a column of this table fails with noCreation rather
                      // than notWritable. This covers 0, 52 and anything above 59.
                      AgentUtil.throwNoCreation(pe.getVersion());
              }
          } 
          catch (Exception exp) 
          {
              // Clearing the values during rollback, and the failure added to failedList just
              // below, each stop the setAttributes block after the loop from running.
              if (pe.isRollback()) 
              {
                  toSendHash.clear();
              }
              // A new row is removed only when all three conditions hold: this call created it,
              // the event is not a rollback, and the row got exactly one varbind. Any exception
              // thrown during the removal is ignored.
              if ((newRow) && (!pe.isRollback()) && (size == 1)) 
              {
                  try 
                  {
                      toSendHash.clear();
                      remove(entry);
                  } 
                  catch (Exception ee) {}
              }
              // The position charged is index, which was set from varbindIndexHash for the failing
              // varbind once its OID had been read. An error raised before that point carries the
              // index left from the previous varbind, or the initial 0.
              if (exp instanceof AgentException) 
              {
                  AgentException ae = (AgentException) exp;
                  AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(
                          pe.getVersion(), ae);
                  failedList.addElement(new VarBindAndFailure(ase, index));
                  utils.handleError(ase);
                  // break stops at the first failing varbind. Values gathered before it are not
                  // written below.
                  break;
              }
              if (exp instanceof AgentSnmpException) 
              {
                  utils.handleError(exp);
                  failedList.addElement(new VarBindAndFailure((AgentSnmpException) exp, 
                          index));
                  break;
              }
              utils.handleError(exp);
              failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ",
                      (byte) 5), index));
              break;
          }
      }
      // Skipped when nothing was gathered or when any varbind failed.
      if (toSendHash.size() > 0 && failedList.size() == 0) 
      {
          // setAttributes receives every collected value at once, together with columnsList in the
          // order of last appearance built above.
          try 
          {
              entry.setAttributes(toSendHash, columnsList);
          } 
          catch (Exception exp) 
          {
              if (exp instanceof AgentException) 
              {
                  // getFailedSubId names the column that setAttributes refused. indexHash turns
                  // that column into the request position of the varbind that last set it.
                  temp = entry.getFailedSubId();
                  temp = (Integer) indexHash.get(temp);
                  AgentException ae = (AgentException) exp;
                  AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(
                          pe.getVersion(), ae);
                  failedList.addElement(new VarBindAndFailure(ase, temp));
                  // The same single-varbind rule as in the loop decides whether a row created here
                  // is removed after setAttributes fails.
                  if ((newRow) && (!pe.isRollback()) && (size == 1)) 
                  {
                      try 
                      {
                          remove(entry);
                      } 
                      catch (Exception ee) {}
                  }
              } 
              else 
              {
                  // Anything other than AgentException is printed and fails the SET at a
                  // collected varbind.
                  exp.printStackTrace();
                  failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ", (byte) 5), (Integer) indexHash.elements().nextElement()));
              }
          }
      }
      return failedList;
  }
  /**
   * Answers a GET in two passes. The first pass fires a change event per varbind, rejects OIDs
   * shorter than 14 sub-ids, and groups the rest by row instance in first-seen order, recording
   * each varbind's request position. The second pass handles each instance in turn. A missing row
   * fails all of its varbinds with noSuchInstance, and an existing row is read by
   * processReadRequest. The failures are set on the event only outside rollback.
   */
  protected void processGetRequest(Vector varbinds, Vector nodes,
          VarBindRequestEvent pe) 
  {
      EpgEntry entry = null;
      SnmpVarBind varb = null;
      AgentNode node = null;
      Hashtable instanceAttributesMap = new Hashtable();
      Vector instanceList = new Vector();
      String insString = null;
      int instArray[] = null;
      Vector attributesList = null;
      Vector failedList = new Vector();
      Hashtable varbindIndexHash = new Hashtable();
      ChangeEvent ce = null;
      Vector readFailedList = new Vector();
      int[] oid = null;
      int columnID = 0;
      int index = 0;
      int varSize = varbinds.size();
      for (int i = 0; i < varSize; i++) 
      {
          varb = (SnmpVarBind) varbinds.elementAt(i);
          node = (AgentNode) nodes.elementAt(i);
          // Position i is remembered for each varbind, so failures found after regrouping still
          // name their place in the request.
          varbindIndexHash.put(varb, new Integer(i));
          oid = (int[])varb.getObjectID().toValue();
          // The change event is fired for every varbind before its OID is checked, so listeners
          // also see varbinds that then fail.
          ce = createChangeEvent((byte) -96, node.getSubId(), varb, oid);
          fireChangeEvent(ce);
          try 
          {
              // The minimum of 14 is the 12-long prefix plus one column sub-id plus at least one
              // instance sub-id. A shorter OID cannot name a cell.
              if (oid.length < epgTableOidRep.length + 2) 
              {
                  AgentUtil.throwNoSuchInstance(pe.getVersion());
              }
              // The instance part after the column becomes a string key, so every column asked of
              // the same row goes into one group and one lookup.
              instArray = AgentUtil.getInstance(oid, epgTableOidRep.length + 1);
              insString = utils.intArrayToString(instArray);
              if (!instanceAttributesMap.containsKey(insString)) 
              {
                  instanceList.addElement(insString);
                  attributesList = new Vector();
                  attributesList.addElement(varb);
                  instanceAttributesMap.put(insString, attributesList);
              } 
              else 
              {
                  attributesList = (Vector) instanceAttributesMap.get(insString);
                  attributesList.addElement(varb);
                  instanceAttributesMap.put(insString, attributesList);
              }
          } 
          catch (AgentSnmpException e) 
          {
              failedList.addElement(new VarBindAndFailure(e, i));
          }
      }
      // Groups are answered in the order their instance first appeared in the request. Failures
      // from earlier groups come first in failedList.
      for (int j = 0; j < instanceList.size(); j++) 
      {
          insString = (String) instanceList.elementAt(j);
          instArray = utils.stringToIntArray(insString);
          // The lookup uses the exact instance. When no row has it, every column asked of that
          // instance fails.
          entry = (EpgEntry) tModelComplete.get(instArray);
          attributesList = (Vector) instanceAttributesMap.get(insString);
          if (entry == null) 
          {
              for (int k = 0; k < attributesList.size(); k++) 
              {
                  varb = (SnmpVarBind) attributesList.elementAt(k);
                  try 
                  {
                      // The variable is set to SnmpInt(-1) before noSuchInstance is thrown, so the
                      // varbind also carries -1 in its value alongside the error.
                      varb.setVariable(new SnmpInt(-1));
                      AgentUtil.throwNoSuchInstance(pe.getVersion());
                  } 
                  catch (AgentSnmpException e) 
                  {
                      index = ((Integer) varbindIndexHash.get(varb)).intValue();
                      failedList.addElement(new VarBindAndFailure(e, index));
                  }
              }
          } 
          else 
          {
              // The row's failures are appended in the order processReadRequest found them.
              readFailedList = processReadRequest(pe, entry, attributesList, varbindIndexHash);
              for (int a = 0; a < readFailedList.size(); a++) 
              {
                  VarBindAndFailure vbfail = (VarBindAndFailure) readFailedList.elementAt(a);
                  failedList.addElement(vbfail);
              }
          }
      }
      // During rollback the failed list is not set on the event.
      if (!pe.isRollback()) 
      {
          pe.setFailedList(failedList);
      }
  }
  /**
   * Handles a SET. It groups varbinds by row instance as GET does, then calls processWriteRequest
   * for each instance in first-seen order. It stops at the first instance that reports failures:
   * instances after it are not written, and instances before it keep their changes. It then calls
   * writeIntoFile on the inherited listener when one is set, whether or not anything failed, and
   * stores the failures on the event.
   */
  protected void processSetRequest(Vector varbinds, Vector nodes,
          VarBindRequestEvent pe) 
  {
      SnmpVarBind varb = null;
      AgentNode node = null;
      Hashtable instanceAttributesMap = new Hashtable();
      Vector instanceList = new Vector();
      String insString = null;
      int instArray[] = null;
      Vector attributesList = null;
      Vector failedList = new Vector();
      Hashtable varbindIndexHash = new Hashtable();
      ChangeEvent ce = null;
      Vector writeFailedList = new Vector();
      int[] oid = null;
      int varSize = varbinds.size();
      for (int i = 0; i < varSize; i++) 
      {
          varb = (SnmpVarBind) varbinds.elementAt(i);
          node = (AgentNode) nodes.elementAt(i);
          varbindIndexHash.put(varb, new Integer(i));
          oid = (int[])varb.getObjectID().toValue();
          // As in GET, the change event is fired before the OID is checked, and before any type
          // check in processWriteRequest.
          ce = createChangeEvent((byte) -93, node.getSubId(), varb, oid);
          fireChangeEvent(ce);
          try 
          {
              // A short OID fails with noCreation. The failure list is set on the event at once
              // and grouping stops. Instances already grouped from earlier varbinds are still
              // written by the loop below, while later varbinds are never looked at.
              if (oid.length < epgTableOidRep.length + 2) 
              {
                  AgentUtil.throwNoCreation(pe.getVersion());
              }
              instArray = AgentUtil.getInstance(oid, epgTableOidRep.length + 1);
              insString = utils.intArrayToString(instArray);
              if (!instanceAttributesMap.containsKey(insString)) 
              {
                  instanceList.addElement(insString);
                  attributesList = new Vector();
                  attributesList.addElement(varb);
                  instanceAttributesMap.put(insString, attributesList);
              } 
              else 
              {
                  attributesList = (Vector) instanceAttributesMap.get(insString);
                  attributesList.addElement(varb);
                  instanceAttributesMap.put(insString, attributesList);
              }
          } 
          catch (AgentSnmpException e) 
          {
              failedList.addElement(new VarBindAndFailure(e, i));
              pe.setFailedList(failedList);
              break;
          }
      }
      for (int a = 0; a < instanceList.size(); a++) 
      {
          insString = (String) instanceList.elementAt(a);
          attributesList = (Vector) instanceAttributesMap.get(insString);
          // varbindIndexHash holds the position of every varbind grouped so far, so failures found
          // inside processWriteRequest keep their request positions.
          writeFailedList = processWriteRequest(insString, attributesList, pe, varbindIndexHash);
          int size = writeFailedList.size();
          if (size > 0) 
          {
              for (int z = 0; z < size; z++) 
              {
                  VarBindAndFailure vbfail = (VarBindAndFailure) writeFailedList.elementAt(z);
                  failedList.addElement(vbfail);
              }
              break;
          }
      }
      // listener is inherited. The constructor registers the XML helper through addUpdateListener,
      // so this call runs once per SET request, not once per row.
      if (listener != null) 
      {
          listener.writeIntoFile();
      }
      // Called again here with the complete list. That list holds the short-OID failure, if there
      // was one, followed by any write failures.
      pe.setFailedList(failedList);
  }
  /**
   * Answers a GETNEXT by reading, for each varbind, the same column from a later row than the one
   * in its OID. Varbinds with an OID shorter than 14 sub-ids form the FIRST group, which starts at
   * the table's first row. For each group, rows are tried in order until one answers every varbind
   * of the group without failure, and that row's values and OIDs stay in the varbinds. If no row
   * answers, every varbind in the group gets noNextObject. Failures from rows that were skipped
   * are dropped.
   */
  protected void processGetNextRequest(Vector varbinds, Vector nodes,
          VarBindRequestEvent pe) 
  {
    EpgEntry entry = null;
    SnmpVarBind varb = null;
    AgentNode node = null;
    Hashtable instanceAttributesMap = new Hashtable();
    Vector instanceList = new Vector();
    String insString = null;
    int instArray[] = null;
    Vector attributesList = null;
    Vector failedList = new Vector();
    Hashtable varbindIndexHash = new Hashtable();
    ChangeEvent ce = null;
    Vector readFailedList = new Vector();
    Vector firstVector = new Vector();
    int[] oid = null;
    int index = 0;
    int varSize = varbinds.size();
    for (int i = 0; i < varSize; i++) 
    {
        varb = (SnmpVarBind) varbinds.elementAt(i);
        node = (AgentNode) nodes.elementAt(i);
        varbindIndexHash.put(varb, new Integer(i));
        oid = (int[])varb.getObjectID().toValue();
        ce = createChangeEvent((byte) -95, node.getSubId(), varb, oid);
        fireChangeEvent(ce);
        // With no instance in the OID, the walk starts at the first row. For example, prefix.8
        // reads LOGINUSERNUM of the first row. An OID of only the 12-long prefix has no column, is
        // read as DATE, and fails on every row.
        if (oid.length < epgTableOidRep.length + 2) 
        {
            firstVector.addElement(varb);
        } 
        else 
        {
            // Every OID of 14 or more sub-ids is grouped here without further checks. The column
            // is checked in processReadRequest for each row tried.
            instArray = AgentUtil.getInstance(oid, epgTableOidRep.length + 1);
            insString = utils.intArrayToString(instArray);
            if (!instanceAttributesMap.containsKey(insString)) 
            {
                instanceList.addElement(insString);
                attributesList = new Vector();
                attributesList.addElement(varb);
                instanceAttributesMap.put(insString, attributesList);
            } 
            else 
            {
                attributesList = (Vector) instanceAttributesMap.get(insString);
                attributesList.addElement(varb);
                instanceAttributesMap.put(insString, attributesList);
            }
        }
    }
    if (firstVector.size() > 0) 
    {
        // FIRST is added after all real instances, so its group is answered last. Its varbinds
        // keep their own request positions through varbindIndexHash.
        instanceList.addElement("FIRST");
        instanceAttributesMap.put("FIRST", firstVector);
    }
    for (int j = 0; j < instanceList.size(); j++) 
    {
        insString = (String) instanceList.elementAt(j);
        attributesList = (Vector) instanceAttributesMap.get(insString);
        if (insString.equals("FIRST")) 
        {
            entry = (EpgEntry) tModelComplete.getFirstEntry();
        } 
        else 
        {
            instArray = utils.stringToIntArray(insString);
            entry = (EpgEntry) tModelComplete.getNext(instArray);
        }
        // The varbinds of one group share a row, so a failure in any of them moves the whole group
        // to the next row, and the column never changes here. For example, a group asking columns
        // 8 and 9 after row 42 reads the following row. If that row has no value for 9, both
        // columns are read again from the row after it.
        while (entry != null) 
        {
            readFailedList = processReadRequest(pe, entry, attributesList, varbindIndexHash);
            if (readFailedList.size() <= 0) break;
            // The walk continues from the instance of the row just tried, so each iteration
            // advances by one row in the model's order.
            entry = (EpgEntry) tModelComplete.getNext(entry.getInstanceOID());
        }
        // entry is null here when the first lookup found no row, or when every later row failed
        // for this group.
        if (entry == null) 
        {
            for (int k = 0; k < attributesList.size(); k++) 
            {
                varb = (SnmpVarBind) attributesList.elementAt(k);
                try 
                {
                    AgentUtil.throwNoNextObject();
                } 
                catch (AgentSnmpException e) 
                {
                    index = ((Integer) varbindIndexHash.get(varb)).intValue();
                    failedList.addElement(new VarBindAndFailure(e, index));
                }
            }
        }
    }
    // Unlike processGetRequest, this sets the list whether or not the event is a rollback.
    pe.setFailedList(failedList);
  }
  /**
   * Removes the row from the model. Used to undo a row created by a failed single-varbind SET and
   * for the rollback REMOVE_ENTRY case. An exception from deleteRow propagates to the caller.
   */
  private void remove(EpgEntry entry) throws AgentSnmpException 
  {
    tModelComplete.deleteRow(entry);
  }
  /**
   * Adds the row to the model. Both processWriteRequest and createAndAddEpgEntry go through here,
   * so any check placed here applies to SNMP-created rows and timer-created rows alike.
   */
  private void addRow(EpgEntry entry) throws AgentSnmpException
  {
    tModelComplete.addRow(entry);
  }
/**
 * Builds the one-sub-id instance string from the date value and then fills and adds the row. It
 * returns whatever createAndAddEpgEntry returns, which is false when a row with that instance
 * already exists.
 */
public boolean createAndAddNewEpgEntry(Integer valueForDate, String dateStr,EpgInfo epgInfo) {
    String instString = createInstanceForEpgEntry(valueForDate);
    boolean isSuccess = createAndAddEpgEntry(instString, valueForDate, dateStr,
            epgInfo);
    return isSuccess;
}

/**
 * The instance is the date value alone, as a single sub-id: value 42 gives instance array [42]. A
 * stamp above Integer.MAX_VALUE that came through parseUnsignedInt has a negative intValue, and
 * that negative int is what goes into the array.
 */
public String createInstanceForEpgEntry(Integer valueForDate) {
    int inst[] = null;
    int ins[];
    int insInt = valueForDate.intValue();
    ins = new int[] { insInt };
    inst = utils.addIntArrays(inst, ins);
    String instString = utils.intArrayToString(inst);
    return instString;
}

/**
 * Returns false without changing anything when tableGet finds a row at the instance. Otherwise
 * every column is filled from EpgInfo under a fixed key, with a default string when the key yields
 * none, and the row is added. Integer columns are parsed with Integer.valueOf, so a non-numeric
 * value throws NumberFormatException, which the catch logs and prints.
 */
public boolean createAndAddEpgEntry(String instString, Integer valueForDate,String dateStr, EpgInfo epgInfo) {
    int[] inst = utils.stringToIntArray(instString);
    // The existing-row check happens here rather than in addRow, so a row already at this instance
    // keeps its old values. RefreshEpgTable therefore removes a row with the same stamp before
    // calling in.
    if (tModelComplete.tableGet(inst) != null) {
        return false;
    }
    EpgEntry entry = agentName.getEpgEntryInstance();
    try {
        entry.setInstanceOID(inst);
        // DATE holds the same value as the instance sub-id, so reading the index back through
        // resolveIndex or through the date field gives the same number.
        entry.setDate(valueForDate);
        // Each integer column goes through Integer.valueOf on a string, and the default "0" gives
        // 0. A value with spaces, a decimal point or outside the int range throws and stops
        // filling the row at that column.
        entry.setSynallSuccNum(Integer.valueOf(epgInfo.getEpgInfoWithDefault("epg_synall_succnum", "0")));
	entry.setSynallFailNum(Integer.valueOf(epgInfo.getEpgInfoWithDefault("epg_synall_failnum", "0")));
	entry.setSynincSuccNum(Integer.valueOf(epgInfo.getEpgInfoWithDefault("epg_syninc_succnum", "0")));
	entry.setSynincFailNum(Integer.valueOf(epgInfo.getEpgInfoWithDefault("epg_syninc_failnum", "0")));
	entry.setPosterdownloadSuccNum(Integer.valueOf(epgInfo.getEpgInfoWithDefault("epg_posterdownload_succnum", "0")));
	entry.setPosterdownloadFailNum(Integer.valueOf(epgInfo.getEpgInfoWithDefault("epg_posterdownload_failnum", "0")));
	entry.setLoginUserNum(Integer.valueOf(epgInfo.getEpgInfoWithDefault("epg_loginusernum", "0")));
	// The sentinel default is compared to tell whether epgDate was supplied. When the lookup gives
	// back the sentinel string itself, the stamp dateStr passed in from RefreshEpgTable is stored.
	// Otherwise a second lookup with default "0" supplies the value.
	if(epgInfo.getEpgInfoWithDefault("epgDate","zxjos-i_use_default_value").equals("zxjos-i_use_default_value"))entry.setEpgDate(dateStr.getBytes());
	else entry.setEpgDate(epgInfo.getEpgInfoWithDefault("epgDate", "0").getBytes());
	entry.setLoginUserMaxNum(Integer.valueOf(epgInfo.getEpgInfoWithDefault("epg_loginusermaxnum", "0")));
	// String columns keep the text as bytes from String.getBytes in the platform default charset.
	// The read path returns those bytes unchanged as SnmpString.
	entry.setAvgResponseTime(epgInfo.getEpgInfoWithDefault("epg_avg_response_time", "0").getBytes());
	entry.setAvgRequestTimes(Integer.valueOf(epgInfo.getEpgInfoWithDefault("epg_avg_request_times", "0")));
	entry.setDatabaseRequestTimes(Integer.valueOf(epgInfo.getEpgInfoWithDefault("epg_databse_request_times", "0")));
	entry.setResponseMaxTime(epgInfo.getEpgInfoWithDefault("epg_response_max_time", "0").getBytes());
	entry.setResponseMaxURL1(epgInfo.getEpgInfoWithDefault("epg_response_max_url1", "0").getBytes());
	entry.setResponseMaxURL2(epgInfo.getEpgInfoWithDefault("epg_response_max_url2", "0").getBytes());
	entry.setResponseMaxURL3(epgInfo.getEpgInfoWithDefault("epg_response_max_url3", "0").getBytes());
	entry.setEpgIp(epgInfo.getEpgInfoWithDefault("epgIp", "0").getBytes());
	// DEVICETYPE is the only string column whose default is epg rather than 0.
	entry.setDeviceType(epgInfo.getEpgInfoWithDefault("deviceType", "epg").getBytes());
	entry.setDateEight(epgInfo.getEpgInfoWithDefault("dateEight", "0").getBytes());
	entry.setEpgTime(epgInfo.getEpgInfoWithDefault("epgTime", "0").getBytes());
        entry.setSpecialTopicSyncSuccess(Integer.valueOf(epgInfo.getEpgInfoWithDefault("specialTopicSyncSuccess", "0")));
        entry.setSpecialTopicSyncFail(Integer.valueOf(epgInfo.getEpgInfoWithDefault("specialTopicSyncFail", "0")));
        entry.setSpecialColumnSyncSuccess(Integer.valueOf(epgInfo.getEpgInfoWithDefault("specialColumnSyncSuccess", "0")));
        entry.setSpecialColumnSyncFail(Integer.valueOf(epgInfo.getEpgInfoWithDefault("specialColumnSyncFail", "0")));
        entry.setFrameSyncSuccess(Integer.valueOf(epgInfo.getEpgInfoWithDefault("frameSyncSuccess", "0")));
        entry.setFrameSyncFail(Integer.valueOf(epgInfo.getEpgInfoWithDefault("frameSyncFail", "0")));
        entry.setVODSyncSuccess(Integer.valueOf(epgInfo.getEpgInfoWithDefault("VODSyncSuccess", "0")));
        entry.setVODSyncFail(Integer.valueOf(epgInfo.getEpgInfoWithDefault("VODSyncFail", "0")));
        entry.setChannelPrevueSyncSuccess(Integer.valueOf(epgInfo.getEpgInfoWithDefault("channelPrevueSyncSuccess", "0")));
        entry.setChannelPrevueSyncFail(Integer.valueOf(epgInfo.getEpgInfoWithDefault("channelPrevueSyncFail", "0")));
        entry.setChannelSyncSuccess(Integer.valueOf(epgInfo.getEpgInfoWithDefault("channelSyncSuccess", "0")));
        entry.setChannelSyncFail(Integer.valueOf(epgInfo.getEpgInfoWithDefault("channelSyncFail", "0")));
        entry.setConcurrentCapacityValue(Integer.valueOf(epgInfo.getEpgInfoWithDefault("concurrentCapacityValue", "0")));
        entry.setLoginSuccessUser(Integer.valueOf(epgInfo.getEpgInfoWithDefault("loginSuccessUser", "0")));
        entry.setLoginFailUser(Integer.valueOf(epgInfo.getEpgInfoWithDefault("loginFailUser", "0")));
        entry.setAverageAuthTime(Integer.valueOf(epgInfo.getEpgInfoWithDefault("averageAuthTime", "0")));
        entry.setMaxAuthTime(Integer.valueOf(epgInfo.getEpgInfoWithDefault("maxAuthTime", "0")));
        entry.setAuthSuccessCount(Integer.valueOf(epgInfo.getEpgInfoWithDefault("authSuccessCount", "0")));
        entry.setAuthFailCount(Integer.valueOf(epgInfo.getEpgInfoWithDefault("authFailCount", "0")));
        entry.setHttpRequestCount(Integer.valueOf(epgInfo.getEpgInfoWithDefault("httpRequestCount", "0")));
        entry.setHttpRefuseCount(Integer.valueOf(epgInfo.getEpgInfoWithDefault("httpRefuseCount", "0")));
        entry.setTomcatThreadUsed(Integer.valueOf(epgInfo.getEpgInfoWithDefault("tomcatThreadUsed", "0")));
        entry.setTomcatThreads(Integer.valueOf(epgInfo.getEpgInfoWithDefault("tomcatThreads", "0")));
        entry.setPageResponseOverTwoSecond(Integer.valueOf(epgInfo.getEpgInfoWithDefault("pageResponseOverTwoSecond", "0")));
        entry.setPageReqFailCount(Integer.valueOf(epgInfo.getEpgInfoWithDefault("pageReqFailCount", "0")));
        entry.setDataBaseDataFileSize(Integer.valueOf(epgInfo.getEpgInfoWithDefault("dataBaseDataFileSize", "0")));
        entry.setDataBaseFileSizeConcurrentCapacityValue(Integer.valueOf(epgInfo.getEpgInfoWithDefault("dataBaseFileSizeConcurrentCapacityValue", "0")));
        entry.setDataBaseMemoryUsed(Integer.valueOf(epgInfo.getEpgInfoWithDefault("dataBaseMemoryUsed", "0")));
        entry.setDataBaseConcurrentCapacityValue(Integer.valueOf(epgInfo.getEpgInfoWithDefault("dataBaseConcurrentCapacityValue", "0")));
        entry.setDataBaseReqTimeOutCount(Integer.valueOf(epgInfo.getEpgInfoWithDefault("dataBaseReqTimeOutCount", "0")));
        entry.setDTSCDownLoadSuccessCount(Integer.valueOf(epgInfo.getEpgInfoWithDefault("DTSCDownLoadSuccessCount", "0")));
        entry.setDTSCDownLoadFailCount(Integer.valueOf(epgInfo.getEpgInfoWithDefault("DTSCDownLoadFailCount", "0")));
        entry.setCPUUsedRatio(Integer.valueOf(epgInfo.getEpgInfoWithDefault("CPUUsedRatio", "0")));
        entry.setMemoryUsedRatio(Integer.valueOf(epgInfo.getEpgInfoWithDefault("MemoryUsedRatio", "0")));
        entry.setHardDiskRemainAmount(Integer.valueOf(epgInfo.getEpgInfoWithDefault("hardDiskRemainAmount", "0")));
        entry.setHardDiskTotalAmount(Integer.valueOf(epgInfo.getEpgInfoWithDefault("hardDiskTotalAmount", "0")));
        entry.setHardDiskUsedRatio(Integer.valueOf(epgInfo.getEpgInfoWithDefault("hardDiskUsedRatio", "0")));
        // addRow runs only after every field has been set, so a parse failure on any column leaves
        // the table without this row.
        addRow(entry);
    } catch (Exception ee) {
    	WebServerSnmpAgent.logger.error("EpgTableRequestHandler throws Exception in method createAndAddEpgEntry() :", ee);
    	ee.printStackTrace();
    }

    return true;
}
/**
 * 生成当前系统时间20120205 1010的时间,再从第二位截取,如1202051010
 * @param args
 */
public static void main(String[] args) 
{
	// Prints the stamp of the current time using the same transform as RefreshEpgTable, but
	// without subtracting any minutes.
	String dateStr = SnmpUtil.getSysDateTimeStr();
	// For a string of the form yyyy-MM-dd HH:mm:ss, removing dashes gives yyyyMMdd HH:mm:ss.
	// Joining the two space-separated parts gives yyyyMMddHH:mm:ss. Colon part 0 is yyyyMMddHH and
	// colon part 1 is mm, giving yyyyMMddHHmm, and the seconds in colon part 2 are dropped.
	dateStr = (dateStr.replaceAll("-","").split(" ")[0] +dateStr.replaceAll("-","").split(" ")[1]).split(":")[0]+(dateStr.replaceAll("-","").split(" ")[0] +dateStr.replaceAll("-","").split(" ")[1]).split(":")[1];
	// Dropping the first two characters leaves the ten-character yyMMddHHmm form used as the row
	// index.
	dateStr=dateStr.substring(2,dateStr.length());
	System.out.println("dateStr=" + dateStr);		
}

/**
 * 在EpgTable表中添加一行
 */
public void RefreshEpgTable()
{
	// Runs on the Timer thread every epgCheckTime seconds, and, being public, may also be called
	// directly. The shared EpgInfo singleton is its only data source, and the new row copies
	// whatever that singleton holds at the moment of the call.
	EpgInfo epgInfo=EpgInfo.getInstance();
	//获取不到任何数据时,直接退出
	if(epgInfo==null||epgInfo.getEpgInfo()==null||epgInfo.getEpgInfo().size()==0)return;
	
	// v is fetched again after each removal below, so that the size and position checks see the
	// current list.
	Vector v=tModelComplete.getTableElements();
	EpgEntry epgEntry=null;
	//如果第1行的date为默认值1,则去掉第1行
	if(v.size()!=0&&((EpgEntry)v.get(0)).date==1)
	{//去掉第1行默认值,重新获取一次表数据
		// Only position 0 is checked for the value 1, and only once per run.
		tModelComplete.getTableElements().remove(0);
		v=tModelComplete.getTableElements();
	}
	//当前时间减subtractMin分钟后生成的时间
	int subtractMin=EpgInfo.getSubtractMin();
	// The stamp is taken subtractMin minutes before now, so each row is labelled with an earlier
	// minute. With subtractMin 5, a run at 10:20 produces a stamp ending in 1015.
	String dateStr=SnmpUtil.getSysDateTimeStrSubtractNum(subtractMin);
	//去除"-"、空格和秒,如得到"201202071124"
	dateStr = (dateStr.replaceAll("-","").split(" ")[0] +dateStr.replaceAll("-","").split(" ")[1]).split(":")[0]+(dateStr.replaceAll("-","").split(" ")[0] +dateStr.replaceAll("-","").split(" ")[1]).split(":")[1];
	//从第2位开始截取字符串,如"1202071124"
	dateStr=dateStr.substring(2,dateStr.length());
	//当v列表最后一行的第1列值就为当前时间值的时候,先删除最后一行再添加
	if(v.size()!=0&&((EpgEntry)v.get(v.size()-1)).date==	Integer.parseUnsignedInt(dateStr))
	{
		// The last position of v is removed. Without this step, createAndAddEpgEntry would return
		// false for the same instance and the row would keep the values from its earlier run.
		tModelComplete.getTableElements().remove(v.size()-1);
		v=tModelComplete.getTableElements();
	}
	// The ten-digit value passes 2147483647 from 2022 on, so it is held as an unsigned int, the
	// range of an OID sub-id. Once a row is added, clearing EpgInfo below makes later runs return early until
	// new data arrives, so each batch gives at most one row.
	createAndAddNewEpgEntry(Integer.valueOf(Integer.parseUnsignedInt(dateStr)), dateStr, epgInfo);
	//每次添加后需要清空EpgInfo的epgInfo
	epgInfo.setEpgInfo(null);	
	//添加后,重新获取EpgTable表数据
	v=tModelComplete.getTableElements();
	//比较每一行的date与当前时间:除后4位外相同则结束;否则当前时间后4位不小于该行后4位时删除第1行
	for(int i=0;i<v.size();i++)
	{
		// The loop walks the rows from the front but removes only position 0, and at most one row
		// per run.
		epgEntry=(EpgEntry)v.get(i);
		// The row's date is read back as unsigned, the inverse of the parseUnsignedInt used to
		// store it. A value above Integer.MAX_VALUE therefore prints as its ten digits rather than
		// as a negative number.
		String epgDate=Integer.toUnsignedString(epgEntry.date.intValue());
		// nowDate goes through parseUnsignedInt, so it loses leading zeros the same way epgDate does, and
		// both sides have equal-length tails. Example with now 1234561124, which has prefix 123456
		// and tail 1124. A row 1234561000 has the same prefix, so the method returns. A row
		// 1234551130 has a different prefix and "1124" is less than "1130", so it is kept and the
		// next row is tried. A row 1234551120 gives "1124" >= "1120", so row 0 is removed.
		String nowDate=Integer.toUnsignedString(Integer.parseUnsignedInt(dateStr));
		//除后4位外相同时,不删除
		if(nowDate.substring(0,nowDate.length()-4).equals(epgDate.substring(0,epgDate.length()-4)))
		{
			// Matching everything before the last four digits means the row shares the yyMMdd part
			// of the stamp with now, so the table is left as it is.
			return;
		}
		//当前时间后4位不小于该行后4位时,删除第1行
		if(nowDate.substring(nowDate.length()-4,nowDate.length()).compareTo(epgDate.substring(epgDate.length()-4,epgDate.length()))>=0)
		{
			// Position 0 is removed, not position i. If the third row triggers this branch, the
			// first row is still the one removed.
			tModelComplete.getTableElements().remove(0);
			return;
		}
	}
	
}


}
