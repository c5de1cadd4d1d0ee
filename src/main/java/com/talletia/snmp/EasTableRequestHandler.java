/*
 * Serves an SNMP table of status rows, each keyed by one integer instance, and keeps that table
 * filled from a shared EasInfo holder. GET, GET-NEXT and SET requests each group their varbinds by
 * instance, look up the row in tModelComplete, and hand each group to processReadRequest or
 * processWriteRequest, which return per-varbind failures tagged with the varbind's position in the
 * request. A timer started in the constructor calls RefreshEasTable, which turns the latest
 * received values into a new row whose instance is a yyMMddHHmm stamp and drops older rows. Rows
 * loaded from and written back to EasTable.xml go through the xmlToVector listener.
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
 * Columns are addressed as table entry OID, then one column subid from 1 to 18, then the row
 * instance; the constants below are those column subids.
 */
public class EasTableRequestHandler extends BaseTableRequestHandler {

	static final int DATE = 1;
	static final int EASIP = 2;
	static final int DEVICETYPE = 3;
	static final int EASDATE = 4;
	static final int EASTIME = 5;
	static final int BALANCESUCCESSCOUNT = 6;
	static final int BALANCEFAILCOUNT = 7;
	static final int BALANCESUCCESSRATIO = 8;
	static final int LOGINHTTPREQUESTCOUNT = 9;
	static final int LOGINHTTPREFUSECOUNT = 10;
	static final int LOGINHTTPSUCCESSRATIO = 11;
	static final int TOMCATTHREADS = 12;
	static final int STARTSINGLEUSEREMERGENCY = 13;
	static final int CPUUSEDRATIO = 14;
	static final int MEMORYUSEDRATIO = 15;
	static final int HARDDISKREMAINAMOUNT = 16;
	static final int HARDDISKTOTALAMOUNT = 17;
	static final int HARDDISKUSEDRATIO = 18;

	/**
	 * Entry OID of the table; a varbind's column subid sits at index easTableOidRep.length (12)
	 * and the instance starts one position later.
	 */
	private static final int[] easTableOidRep = { 1, 3, 6, 1, 4, 1, 3902, 150, 11, 3, 14, 1 };

	/**
	 * Returns the shared static array itself, so a caller that writes into it changes the OID
	 * prefix used by every request.
	 */
	public static int[] getEasTableOidRep() {
		return easTableOidRep;
	}

	public int[] getOidRep() {
		return getEasTableOidRep();
	}

	/**
	 * Agent that supplies new EasEntry objects for both SET-created and refresh-created rows and
	 * is set as their agent reference.
	 */
	WebServerSnmpAgent agentName = null;

	/**
	 * Integer value compared against SnmpInt varbinds in processWriteRequest.
	 */
	private static final int REMOVE_ENTRY = -1;
	/**
	 * Both tables are built lazily on first request and then reused.
	 */
	private Hashtable objectHash;
	private Hashtable objectTypeHash;

	/**
	 * One subid per column constant, DATE through HARDDISKUSEDRATIO.
	 */
	protected int[] getSubidList() {
		int[] subidList = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };

		return subidList;
	}

	// constructor
	public EasTableRequestHandler(WebServerSnmpAgent agentRef) {
		// The table model exists before the XML reader runs, so rows loaded from the file have
		// somewhere to go.
		tModelComplete = new AgentTableModel();
		this.agentName = agentRef;
		// Reads conf/EasTable.xml under the configured SNMP directory; a failed read is ignored
		// and the table simply starts with whatever was loaded.
		EasTableXMLToVector xmlToVector = new EasTableXMLToVector(WebServerSnmpAgent.snmpConf + File.separator + "conf", "EasTable.xml", this.agentName);
		try {
			xmlToVector.readFromFile();
		}
		catch (Exception e) {
		}
		// Registering xmlToVector as the update listener is what lets processSetRequest persist
		// changes through this.listener.
		addUpdateListener(xmlToVector);
		xmlToVector.setTableRequestHandler(this);
		super.setWriteEachTime(false);

		// new Timer() runs a non-daemon thread, so this refresh keeps running for the life of the
		// JVM once the handler is built.
		Timer mibTimer = new Timer();
		TimerTask mibTask = new TimerTask() {
			public void run() {
				try {
					RefreshEasTable();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		// 根据SNMP配置文件 指定多久刷新一次
		mibTimer.schedule(mibTask, 2000, SnmpConfig.getInstance().getIntValue("/general/global/easCheckTime", 5) * 1000);
	}

	/**
	 * Maps each column name to its subid constant, e.g. "EASTIME" to 5.
	 */
	public Hashtable getObjectHash() {
		if (this.objectHash == null) {
			this.objectHash = new Hashtable();
			this.objectHash.put("DATE", new Integer(DATE));
			this.objectHash.put("EASIP", new Integer(EASIP));
			this.objectHash.put("DEVICETYPE", new Integer(DEVICETYPE));
			this.objectHash.put("EASDATE", new Integer(EASDATE));
			this.objectHash.put("EASTIME", new Integer(EASTIME));
			this.objectHash.put("BALANCESUCCESSCOUNT", new Integer(BALANCESUCCESSCOUNT));
			this.objectHash.put("BALANCEFAILCOUNT", new Integer(BALANCEFAILCOUNT));
			this.objectHash.put("BALANCESUCCESSRATIO", new Integer(BALANCESUCCESSRATIO));
			this.objectHash.put("LOGINHTTPREQUESTCOUNT", new Integer(LOGINHTTPREQUESTCOUNT));
			this.objectHash.put("LOGINHTTPREFUSECOUNT", new Integer(LOGINHTTPREFUSECOUNT));
			this.objectHash.put("LOGINHTTPSUCCESSRATIO", new Integer(LOGINHTTPSUCCESSRATIO));
			this.objectHash.put("TOMCATTHREADS", new Integer(TOMCATTHREADS));
			this.objectHash.put("STARTSINGLEUSEREMERGENCY", new Integer(STARTSINGLEUSEREMERGENCY));
			this.objectHash.put("CPUUSEDRATIO", new Integer(CPUUSEDRATIO));
			this.objectHash.put("MEMORYUSEDRATIO", new Integer(MEMORYUSEDRATIO));
			this.objectHash.put("HARDDISKREMAINAMOUNT", new Integer(HARDDISKREMAINAMOUNT));
			this.objectHash.put("HARDDISKTOTALAMOUNT", new Integer(HARDDISKTOTALAMOUNT));
			this.objectHash.put("HARDDISKUSEDRATIO", new Integer(HARDDISKUSEDRATIO));
		}
		return(this.objectHash);
	}

	/**
	 * Values are ASN.1 type tags: 2 for INTEGER and 4 for OCTET STRING, matching the SnmpInt and
	 * SnmpString values processReadRequest builds for each column.
	 */
	public Hashtable getObjectTypeHash() {
		if (this.objectTypeHash == null) {
			this.objectTypeHash = new Hashtable();
			this.objectTypeHash.put("DATE", new Integer(2));
			this.objectTypeHash.put("EASIP", new Integer(4));
			this.objectTypeHash.put("DEVICETYPE", new Integer(4));
			this.objectTypeHash.put("EASDATE", new Integer(4));
			this.objectTypeHash.put("EASTIME", new Integer(4));
			this.objectTypeHash.put("BALANCESUCCESSCOUNT", new Integer(2));
			this.objectTypeHash.put("BALANCEFAILCOUNT", new Integer(2));
			this.objectTypeHash.put("BALANCESUCCESSRATIO", new Integer(2));
			this.objectTypeHash.put("LOGINHTTPREQUESTCOUNT", new Integer(2));
			this.objectTypeHash.put("LOGINHTTPREFUSECOUNT", new Integer(2));
			this.objectTypeHash.put("LOGINHTTPSUCCESSRATIO", new Integer(2));
			this.objectTypeHash.put("TOMCATTHREADS", new Integer(2));
			this.objectTypeHash.put("STARTSINGLEUSEREMERGENCY", new Integer(2));
			this.objectTypeHash.put("CPUUSEDRATIO", new Integer(2));
			this.objectTypeHash.put("MEMORYUSEDRATIO", new Integer(2));
			this.objectTypeHash.put("HARDDISKREMAINAMOUNT", new Integer(2));
			this.objectTypeHash.put("HARDDISKTOTALAMOUNT", new Integer(2));
			this.objectTypeHash.put("HARDDISKUSEDRATIO", new Integer(2));
		}
		return(this.objectTypeHash);
	}

	/**
	 ** Reads the requested columns of one table row.
	 **
	 ** PARAMETERS: pe -> VarbindRequestEvent object @entry -> the corresponding
	 ** Entry/Row object @attributeList -> Attributes to
	 ** be fetched @varbindIndexHash -> {VarbindObject,Index} Hashtable
	 **
	 * RETURN: Returns Vector
	 */
	protected Vector processReadRequest(VarBindRequestEvent pe, EasEntry entry, Vector attributesList, Hashtable varbindIndexHash) {
		// All varbinds in attributesList belong to the same row, entry; each is filled in place
		// and failures are collected rather than thrown.
		SnmpVarBind varb = null;

		Vector failedList = new Vector();
		int columnID = 0;
		int index = 0;

		for (int i = 0; i < attributesList.size(); i++) {

			// Table Name: easTable OID: 1.3.6.1.4.1.3902.150.11.3.14.1
			varb = (SnmpVarBind)attributesList.elementAt(i);
			// Example: an OID of the entry prefix plus [6, k] gives oid[12] = 6, so
			// BALANCESUCCESSCOUNT is read.
			int[] oid = (int[])varb.getObjectID().toValue();
			// An OID too short to hold a column is treated as column 1 (DATE), which always fails
			// below.
			if (oid.length < easTableOidRep.length + 1)
				columnID = 1;
			else
				columnID = oid[easTableOidRep.length];

			try {
				Object toReturn = null;
				switch (columnID) {
				// DATE is the index column and is never returned as a value; every read of it
				// reports noSuchInstance.
				case DATE:
					AgentUtil.throwNoSuchInstance(pe.getVersion());
					break;
				case EASIP:
					toReturn = entry.getEasIp();
					if (toReturn == null)
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					// String columns are stored as byte arrays in the entry and wrapped as OCTET
					// STRING values.
					SnmpString easIpValue = new SnmpString(((byte[])toReturn));
					varb.setVariable(easIpValue);
					break;
				case DEVICETYPE:
					toReturn = entry.getDeviceType();
					if (toReturn == null)
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					SnmpString deviceTypeValue = new SnmpString(((byte[])toReturn));
					varb.setVariable(deviceTypeValue);
					break;
				case EASDATE:
					toReturn = entry.getEasDate();
					if (toReturn == null)
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					SnmpString easDateValue = new SnmpString(((byte[])toReturn));
					varb.setVariable(easDateValue);
					break;
				case EASTIME:
					toReturn = entry.getEasTime();
					if (toReturn == null)
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					SnmpString easTimeValue = new SnmpString(((byte[])toReturn));
					varb.setVariable(easTimeValue);
					break;
				case BALANCESUCCESSCOUNT:
					toReturn = entry.getBalanceSuccessCount();
					if (toReturn == null)
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					// Numeric columns are stored as Integer and returned as SnmpInt.
					SnmpInt balanceSuccessCountValue = new SnmpInt((Integer)toReturn);
					varb.setVariable(balanceSuccessCountValue);
					break;
				case BALANCEFAILCOUNT:
					toReturn = entry.getBalanceFailCount();
					if (toReturn == null)
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					SnmpInt balanceFailCountValue = new SnmpInt((Integer)toReturn);
					varb.setVariable(balanceFailCountValue);
					break;
				case BALANCESUCCESSRATIO:
					toReturn = entry.getBalanceSuccessRatio();
					if (toReturn == null)
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					SnmpInt balanceSuccessRatioValue = new SnmpInt((Integer)toReturn);
					varb.setVariable(balanceSuccessRatioValue);
					break;
				case LOGINHTTPREQUESTCOUNT:
					toReturn = entry.getLoginHTTPRequestCount();
					if (toReturn == null)
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					SnmpInt loginHTTPRequestCountValue = new SnmpInt((Integer)toReturn);
					varb.setVariable(loginHTTPRequestCountValue);
					break;
				case LOGINHTTPREFUSECOUNT:
					toReturn = entry.getLoginHTTPRefuseCount();
					if (toReturn == null)
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					SnmpInt loginHTTPRefuseCountValue = new SnmpInt((Integer)toReturn);
					varb.setVariable(loginHTTPRefuseCountValue);
					break;
				case LOGINHTTPSUCCESSRATIO:
					toReturn = entry.getLoginHTTPSuccessRatio();
					if (toReturn == null)
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					SnmpInt loginHTTPSuccessRatioValue = new SnmpInt((Integer)toReturn);
					varb.setVariable(loginHTTPSuccessRatioValue);
					break;
				case TOMCATTHREADS:
					toReturn = entry.getTomcatThreads();
					if (toReturn == null)
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					SnmpInt tomcatThreadsValue = new SnmpInt((Integer)toReturn);
					varb.setVariable(tomcatThreadsValue);
					break;
				case STARTSINGLEUSEREMERGENCY:
					toReturn = entry.getStartSingleUserEmergency();
					if (toReturn == null)
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					SnmpInt startSingleUserEmergencyValue = new SnmpInt((Integer)toReturn);
					varb.setVariable(startSingleUserEmergencyValue);
					break;
				case CPUUSEDRATIO:
					toReturn = entry.getCPUUsedRatio();
					if (toReturn == null)
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					SnmpInt cpuUsedRatioValue = new SnmpInt((Integer)toReturn);
					varb.setVariable(cpuUsedRatioValue);
					break;
				case MEMORYUSEDRATIO:
					toReturn = entry.getMemoryUsedRatio();
					if (toReturn == null)
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					SnmpInt memoryUsedRatioValue = new SnmpInt((Integer)toReturn);
					varb.setVariable(memoryUsedRatioValue);
					break;
				case HARDDISKREMAINAMOUNT:
					toReturn = entry.getHardDiskRemainAmount();
					if (toReturn == null)
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					SnmpInt hardDiskRemainAmountValue = new SnmpInt((Integer)toReturn);
					varb.setVariable(hardDiskRemainAmountValue);
					break;
				case HARDDISKTOTALAMOUNT:
					toReturn = entry.getHardDiskTotalAmount();
					if (toReturn == null)
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					SnmpInt hardDiskTotalAmountValue = new SnmpInt((Integer)toReturn);
					varb.setVariable(hardDiskTotalAmountValue);
					break;
				case HARDDISKUSEDRATIO:
					toReturn = entry.getHardDiskUsedRatio();
					if (toReturn == null)
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					SnmpInt hardDiskUsedRatioValue = new SnmpInt((Integer)toReturn);
					varb.setVariable(hardDiskUsedRatioValue);
					break;
				default:
					AgentUtil.throwNoSuchInstance(pe.getVersion());
					break;
				} // end of switch statement
			} // end of try block
			catch (Exception exp) {
				// error handling
				index = ((Integer)varbindIndexHash.get(varb)).intValue();
				if (exp instanceof AgentException) {
					AgentException ae = (AgentException)exp;
					AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(), ae);
					utils.handleError(ase);
					failedList.addElement(new VarBindAndFailure(ase, index));
				}
				else if (exp instanceof AgentSnmpException) {
					utils.handleError(exp);
					failedList.addElement(new VarBindAndFailure((AgentSnmpException)exp, index));
				}
				else {
					utils.handleError(exp);
					// 5 is the SNMP genErr status, used for any exception that is neither an
					// AgentException nor an AgentSnmpException.
					failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ", (byte)5), index));
				}
			} // end of catch block

			// Runs even after a failure: the varbind's OID is rewritten to column plus this
			// entry's instance, which is how GET-NEXT answers point at the row actually read.
			SnmpOID objectId = AgentUtil.getColumnarOid(easTableOidRep, columnID, entry.getInstanceOID());
			varb.setObjectID(objectId);
		}
		return failedList;
	} // end of processReadRequest method

	/**
	 * Applies all varbinds for one instance: resolves the index, finds or creates the row, checks
	 * and collects each column value, and writes them in one setAttributes call only if none
	 * failed.
	 */
	public Vector processWriteRequest(String instanceString, Vector list, VarBindRequestEvent pe, Hashtable varbindIndexHash) {

		SnmpVar[] indexVar = null;
		Hashtable indexHashTable = new Hashtable();
		Vector columnsList = new Vector();
		EasEntry entry = null;
		SnmpVarBind varb = null;
		Hashtable toSendHash = new Hashtable();
		Vector failedList = new Vector();
		Hashtable indexHash = new Hashtable();
		Integer index = new Integer(0);
		boolean newRow = false;
		int[] instArray = utils.stringToIntArray(instanceString);
		try {
			indexVar = new SnmpVar[1];
			// The instance must decode as one INTEGER index (tag 2); anything else fails the first
			// varbind of the group and nothing is written.
			byte[] type = { 2 };
			indexVar = AgentUtil.resolveIndex(instArray, type);
			if (indexVar == null)
				AgentUtil.throwWrongValue(pe.getVersion());
		} // end of try block
		catch (Exception ex) {
			varb = (SnmpVarBind)list.elementAt(0);
			index = (Integer)varbindIndexHash.get(varb);
			failedList.addElement(new VarBindAndFailure((AgentSnmpException)ex, index.intValue()));
			return failedList;
		} // end of catch block

		// Rollback never creates a row; a normal SET to an unknown instance adds a row at once,
		// with DATE taken from the index value.
		entry = (EasEntry)tModelComplete.get(instArray);
		if (entry == null && !pe.isRollback()) {
			entry = agentName.getEasEntryInstance();
			entry.setAgentRef(agentName);
			entry.setInstanceOID(instArray);
			try {
				entry.setDate((Integer)indexVar[0].getVarObject());
				this.addRow(entry);
				newRow = true;
			} // end of try block
			catch (Exception exp) {
				varb = (SnmpVarBind)list.elementAt(0);
				index = (Integer)varbindIndexHash.get(varb);
				if (exp instanceof AgentException) {
					AgentException ae = (AgentException)exp;
					AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(), ae);

					failedList.addElement(new VarBindAndFailure(ase, index.intValue()));
					utils.handleError(ase);
				}
				else if (exp instanceof AgentSnmpException) {
					utils.handleError(exp);
					failedList.addElement(new VarBindAndFailure((AgentSnmpException)exp, index.intValue()));
				}
				return failedList;
			} // end of catch block
		}

		int size = list.size();
		for (int i = 0; i < size; i++) {
			try {
				varb = (SnmpVarBind)list.elementAt(i);
				SnmpVar variable = varb.getVariable();
				if (variable instanceof SnmpInt) {
					Integer value = (Integer)variable.getVarObject();
					// While rolling back, any integer varbind equal to -1 counts as REMOVE_ENTRY,
					// whatever its column. It ends the write for this row at once, and the
					// remaining varbinds are ignored. The row itself is removed.
					if (value.intValue() == REMOVE_ENTRY && pe.isRollback()) {
						if (entry != null && pe.isRollback()) {
							this.remove(entry);
						}
						return failedList;
					}
				}
				// processSetRequest only groups OIDs of at least prefix length plus 2, so index 12
				// always exists here.
				int[] oid = (int[])varb.getObjectID().toValue();
				int columnID = oid[easTableOidRep.length];
				index = ((Integer)varbindIndexHash.get(varb)).intValue();
				// Remembers which request position set each column, so a failure reported by
				// column in setAttributes can be mapped back to a varbind.
				indexHash.put(new Integer(columnID), index);

				switch (columnID) {
				case DATE:
					AgentUtil.throwNotWritable(pe.getVersion());
					break;
				case EASIP:
					// The four string columns accept only SnmpString values, converted to octet
					// bytes to match the byte arrays the read path expects.
					if (!(variable instanceof SnmpString))
						AgentUtil.throwWrongType(pe.getVersion());
					String easIpStr = (String)variable.getVarObject();
					byte[] easIpArr = AgentUtil.getOctetBytes(easIpStr);
					toSendHash.put(new Integer(EASIP), easIpArr);
					// Removing before adding keeps one entry per column in columnsList, placed at
					// its last occurrence; a repeated column keeps the later value in toSendHash.
					columnsList.removeElement(new Integer(EASIP));
					columnsList.addElement(new Integer(EASIP));
					break;
				case DEVICETYPE:
					if (!(variable instanceof SnmpString))
						AgentUtil.throwWrongType(pe.getVersion());
					String deviceTypeStr = (String)variable.getVarObject();
					byte[] deviceTypeArr = AgentUtil.getOctetBytes(deviceTypeStr);
					toSendHash.put(new Integer(DEVICETYPE), deviceTypeArr);
					columnsList.removeElement(new Integer(DEVICETYPE));
					columnsList.addElement(new Integer(DEVICETYPE));
					break;
				case EASDATE:
					if (!(variable instanceof SnmpString))
						AgentUtil.throwWrongType(pe.getVersion());
					String easDateStr = (String)variable.getVarObject();
					byte[] easDateArr = AgentUtil.getOctetBytes(easDateStr);
					toSendHash.put(new Integer(EASDATE), easDateArr);
					columnsList.removeElement(new Integer(EASDATE));
					columnsList.addElement(new Integer(EASDATE));
					break;
				case EASTIME:
					if (!(variable instanceof SnmpString))
						AgentUtil.throwWrongType(pe.getVersion());
					String easTimeStr = (String)variable.getVarObject();
					byte[] easTimeArr = AgentUtil.getOctetBytes(easTimeStr);
					toSendHash.put(new Integer(EASTIME), easTimeArr);
					columnsList.removeElement(new Integer(EASTIME));
					columnsList.addElement(new Integer(EASTIME));
					break;
				// Integer columns accept only SnmpInt values and are stored as the Integer itself.
				case BALANCESUCCESSCOUNT:
					if (!(variable instanceof SnmpInt))
						AgentUtil.throwWrongType(pe.getVersion());
					Integer balanceSuccessCountStr = (Integer)variable.getVarObject();
					toSendHash.put(new Integer(BALANCESUCCESSCOUNT), balanceSuccessCountStr);
					columnsList.removeElement(new Integer(BALANCESUCCESSCOUNT));
					columnsList.addElement(new Integer(BALANCESUCCESSCOUNT));
					break;
				case BALANCEFAILCOUNT:
					if (!(variable instanceof SnmpInt))
						AgentUtil.throwWrongType(pe.getVersion());
					Integer balanceFailCountStr = (Integer)variable.getVarObject();
					toSendHash.put(new Integer(BALANCEFAILCOUNT), balanceFailCountStr);
					columnsList.removeElement(new Integer(BALANCEFAILCOUNT));
					columnsList.addElement(new Integer(BALANCEFAILCOUNT));
					break;
				case BALANCESUCCESSRATIO:
					if (!(variable instanceof SnmpInt))
						AgentUtil.throwWrongType(pe.getVersion());
					Integer balanceSuccessRatioStr = (Integer)variable.getVarObject();
					toSendHash.put(new Integer(BALANCESUCCESSRATIO), balanceSuccessRatioStr);
					columnsList.removeElement(new Integer(BALANCESUCCESSRATIO));
					columnsList.addElement(new Integer(BALANCESUCCESSRATIO));
					break;
				case LOGINHTTPREQUESTCOUNT:
					if (!(variable instanceof SnmpInt))
						AgentUtil.throwWrongType(pe.getVersion());
					Integer loginHTTPRequestCountStr = (Integer)variable.getVarObject();
					toSendHash.put(new Integer(LOGINHTTPREQUESTCOUNT), loginHTTPRequestCountStr);
					columnsList.removeElement(new Integer(LOGINHTTPREQUESTCOUNT));
					columnsList.addElement(new Integer(LOGINHTTPREQUESTCOUNT));
					break;
				case LOGINHTTPREFUSECOUNT:
					if (!(variable instanceof SnmpInt))
						AgentUtil.throwWrongType(pe.getVersion());
					Integer loginHTTPRefuseCountStr = (Integer)variable.getVarObject();
					toSendHash.put(new Integer(LOGINHTTPREFUSECOUNT), loginHTTPRefuseCountStr);
					columnsList.removeElement(new Integer(LOGINHTTPREFUSECOUNT));
					columnsList.addElement(new Integer(LOGINHTTPREFUSECOUNT));
					break;
				case LOGINHTTPSUCCESSRATIO:
					if (!(variable instanceof SnmpInt))
						AgentUtil.throwWrongType(pe.getVersion());
					Integer loginHTTPSuccessRatioStr = (Integer)variable.getVarObject();
					toSendHash.put(new Integer(LOGINHTTPSUCCESSRATIO), loginHTTPSuccessRatioStr);
					columnsList.removeElement(new Integer(LOGINHTTPSUCCESSRATIO));
					columnsList.addElement(new Integer(LOGINHTTPSUCCESSRATIO));
					break;
				case TOMCATTHREADS:
					if (!(variable instanceof SnmpInt))
						AgentUtil.throwWrongType(pe.getVersion());
					Integer tomcatThreadsStr = (Integer)variable.getVarObject();
					toSendHash.put(new Integer(TOMCATTHREADS), tomcatThreadsStr);
					columnsList.removeElement(new Integer(TOMCATTHREADS));
					columnsList.addElement(new Integer(TOMCATTHREADS));
					break;
				case STARTSINGLEUSEREMERGENCY:
					if (!(variable instanceof SnmpInt))
						AgentUtil.throwWrongType(pe.getVersion());
					Integer startSingleUserEmergencyStr = (Integer)variable.getVarObject();
					toSendHash.put(new Integer(STARTSINGLEUSEREMERGENCY), startSingleUserEmergencyStr);
					columnsList.removeElement(new Integer(STARTSINGLEUSEREMERGENCY));
					columnsList.addElement(new Integer(STARTSINGLEUSEREMERGENCY));
					break;
				case CPUUSEDRATIO:
					if (!(variable instanceof SnmpInt))
						AgentUtil.throwWrongType(pe.getVersion());
					Integer CPUUsedRatioStr = (Integer)variable.getVarObject();
					toSendHash.put(new Integer(CPUUSEDRATIO), CPUUsedRatioStr);
					columnsList.removeElement(new Integer(CPUUSEDRATIO));
					columnsList.addElement(new Integer(CPUUSEDRATIO));
					break;
				case MEMORYUSEDRATIO:
					if (!(variable instanceof SnmpInt))
						AgentUtil.throwWrongType(pe.getVersion());
					Integer memoryUsedRatioStr = (Integer)variable.getVarObject();
					toSendHash.put(new Integer(MEMORYUSEDRATIO), memoryUsedRatioStr);
					columnsList.removeElement(new Integer(MEMORYUSEDRATIO));
					columnsList.addElement(new Integer(MEMORYUSEDRATIO));
					break;
				case HARDDISKREMAINAMOUNT:
					if (!(variable instanceof SnmpInt))
						AgentUtil.throwWrongType(pe.getVersion());
					Integer hardDiskRemainAmountStr = (Integer)variable.getVarObject();
					toSendHash.put(new Integer(HARDDISKREMAINAMOUNT), hardDiskRemainAmountStr);
					columnsList.removeElement(new Integer(HARDDISKREMAINAMOUNT));
					columnsList.addElement(new Integer(HARDDISKREMAINAMOUNT));
					break;
				case HARDDISKTOTALAMOUNT:
					if (!(variable instanceof SnmpInt))
						AgentUtil.throwWrongType(pe.getVersion());
					Integer hardDiskTotalAmountStr = (Integer)variable.getVarObject();
					toSendHash.put(new Integer(HARDDISKTOTALAMOUNT), hardDiskTotalAmountStr);
					columnsList.removeElement(new Integer(HARDDISKTOTALAMOUNT));
					columnsList.addElement(new Integer(HARDDISKTOTALAMOUNT));
					break;
				case HARDDISKUSEDRATIO:
					if (!(variable instanceof SnmpInt))
						AgentUtil.throwWrongType(pe.getVersion());
					Integer hardDiskUsedRatioStr = (Integer)variable.getVarObject();
					toSendHash.put(new Integer(HARDDISKUSEDRATIO), hardDiskUsedRatioStr);
					columnsList.removeElement(new Integer(HARDDISKUSEDRATIO));
					columnsList.addElement(new Integer(HARDDISKUSEDRATIO));
					break;
				default:
					// Column subids outside 1 to 18 are reported as noCreation.
					AgentUtil.throwNoCreation(pe.getVersion());
					break;
				}

			} // end of try block
			catch (Exception exp) {
				if (pe.isRollback())
					toSendHash.clear();
				// A row that was just created for a single-varbind SET is taken out again when
				// that varbind fails. In other cases, the values gathered before the failure stay
				// in toSendHash but are not written below.
				if (newRow == true && !pe.isRollback() && size == 1) {
					try {
						toSendHash.clear();
						remove(entry);
					} // end of try block
					catch (Exception ee) {} // end of catch block
				}
				if (exp instanceof AgentException) {
					AgentException ae = (AgentException)exp;
					AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(), ae);

					failedList.addElement(new VarBindAndFailure(ase, index.intValue()));
					utils.handleError(ase);
					// The loop stops at the first failing varbind; later varbinds are neither
					// checked nor reported.
					break;
				}
				else if (exp instanceof AgentSnmpException) {
					utils.handleError(exp);
					failedList.addElement(new VarBindAndFailure((AgentSnmpException)exp, index.intValue()));
					break;
				}
				utils.handleError(exp);
				failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ", (byte)5), index.intValue()));
				break;
			} // end of catch block
		} // end of for loop

		// Nothing is written when no column was accepted or when any varbind failed.
		if (toSendHash.size() > 0 && failedList.size() == 0) {

			try {
				// columnsList gives the order in which columns are applied to the entry.
				entry.setAttributes(toSendHash, columnsList);
			} // end of try block
			catch (Exception exp) {
				if (exp instanceof AgentException) {
					// The entry reports the column subid that failed; indexHash turns it into the
					// request position for the failure record.
					Integer temp = (entry.getFailedSubId());
					temp = (Integer)indexHash.get(temp);
					AgentException ae = (AgentException)exp;
					AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(), ae);
					failedList.addElement(new VarBindAndFailure(ase, temp.intValue()));
					// Same rule as in the loop above: a row created for a one-varbind SET is
					// removed again when its write fails.
					if (newRow == true && !pe.isRollback() && size == 1) {
						try {
							remove(entry);
						} // end of try block
						catch (Exception ee) {} // end of catch block
					}
				}
				else {
					// Exceptions other than AgentException fail the SET at a collected varbind.
					exp.printStackTrace(); // unhandled exception
					failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ", (byte)5), ((Integer)indexHash.elements().nextElement()).intValue()));
				}

			} // end of catch block
		}

		return failedList;

	} // end of processWriteRequest method

	// ******** GET Handler ************

	protected void processGetRequest(Vector varbinds, Vector nodes, VarBindRequestEvent pe) {
		// Handles GET: varbinds are grouped by instance in first-seen order, then each group is
		// read from its row or failed as noSuchInstance.
		EasEntry entry = null;
		SnmpVarBind varb = null;
		AgentNode node = null;
		Hashtable instanceAttributesMap = new Hashtable();
		Vector instanceList = new Vector();
		String insString = null;
		int[] instArray = null;
		Vector attributesList = null;
		Vector failedList = new Vector();
		Hashtable varbindIndexHash = new Hashtable();
		Vector readFailedList = new Vector();
		int[] oid = null;
		int columnID = 0;
		int index = 0;

		int varSize = varbinds.size();
		for (int i = 0; i < varSize; i++) {
			varb = (SnmpVarBind)varbinds.elementAt(i);
			node = (AgentNode)nodes.elementAt(i);
			varbindIndexHash.put(varb, new Integer(i));
			oid = (int[])varb.getObjectID().toValue();
			// -96 is the GET request PDU type
			ChangeEvent ce = createChangeEvent((byte)-96, node.getSubId(), varb, oid);
			fireChangeEvent(ce);
			try {

				// A readable OID needs the prefix, a column subid and at least one instance subid.
				if (oid.length < easTableOidRep.length + 2)
					AgentUtil.throwNoSuchInstance(pe.getVersion());
				// Example: prefix plus [3, 7] yields instance [7], keyed by its string form so
				// varbinds for the same row share one list.
				instArray = AgentUtil.getInstance(oid, easTableOidRep.length + 1);
				insString = utils.intArrayToString(instArray);
				if (!instanceAttributesMap.containsKey(insString)) {
					instanceList.addElement(insString);
					attributesList = new Vector();
					attributesList.addElement(varb);
					instanceAttributesMap.put(insString, attributesList);
				}
				else {
					attributesList = (Vector)instanceAttributesMap.get(insString);
					attributesList.addElement(varb);
					instanceAttributesMap.put(insString, attributesList);
				}

			} // end of try block
			catch (AgentSnmpException e) {
				failedList.addElement(new VarBindAndFailure(e, i));
			} // end of catch block
		}

		for (int j = 0; j < instanceList.size(); j++) {
			insString = (String)instanceList.elementAt(j);
			instArray = utils.stringToIntArray(insString);
			entry = (EasEntry)tModelComplete.get(instArray);
			attributesList = (Vector)instanceAttributesMap.get(insString);

			// With no row at that instance every varbind of the group gets the value -1 and a
			// noSuchInstance failure.
			if (entry == null) {
				for (int k = 0; k < attributesList.size(); k++) {
					varb = (SnmpVarBind)(attributesList.elementAt(k));
					try {
						varb.setVariable(new SnmpInt(-1));
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					} // end of try block
					catch (AgentSnmpException e) {
						index = ((Integer)varbindIndexHash.get(varb)).intValue();
						failedList.addElement(new VarBindAndFailure(e, index));
					} // end of catch block
				}
			}
			else {
				readFailedList = processReadRequest(pe, entry, attributesList, varbindIndexHash);
				for (int readIndex = 0; readIndex < readFailedList.size(); readIndex++) {
					VarBindAndFailure vbfail = (VarBindAndFailure)readFailedList.elementAt(readIndex);
					failedList.addElement(vbfail);
				}
			}
		}

		// During rollback the failures are computed but not stored on the event.
		if (!(pe.isRollback())) {
			pe.setFailedList(failedList);
		}
	}

	// *********** SET Handler ******************

	protected void processSetRequest(Vector varbinds, Vector nodes, VarBindRequestEvent pe) {
		// Handles SET: groups varbinds by instance, writes each group through processWriteRequest,
		// then persists through the listener.
		SnmpVarBind varb = null;
		AgentNode node = null;
		Hashtable instanceAttributesMap = new Hashtable();
		Vector instanceList = new Vector();
		String insString = null;
		int[] instArray = null;
		Vector attributesList = null;
		Vector failedList = new Vector();
		Hashtable varbindIndexHash = new Hashtable();
		Vector writeFailedList = new Vector();
		int[] oid = null;

		int varSize = varbinds.size();
		for (int i = 0; i < varSize; i++) {
			varb = (SnmpVarBind)varbinds.elementAt(i);
			node = (AgentNode)nodes.elementAt(i);
			varbindIndexHash.put(varb, new Integer(i));
			oid = (int[])varb.getObjectID().toValue();
			// -93 is the SET request PDU type
			ChangeEvent ce = createChangeEvent((byte)-93, node.getSubId(), varb, oid);
			fireChangeEvent(ce);
			try {

				// An OID without an instance part is a request to create at the column itself and
				// is refused with noCreation.
				if (oid.length < easTableOidRep.length + 2)
					AgentUtil.throwNoCreation(pe.getVersion());
				instArray = AgentUtil.getInstance(oid, easTableOidRep.length + 1);
				insString = utils.intArrayToString(instArray);
				if (!instanceAttributesMap.containsKey(insString)) {
					instanceList.addElement(insString);
					attributesList = new Vector();
					attributesList.addElement(varb);
					instanceAttributesMap.put(insString, attributesList);
				}
				else {
					attributesList = (Vector)instanceAttributesMap.get(insString);
					attributesList.addElement(varb);
					instanceAttributesMap.put(insString, attributesList);
				}

			} // end of try block
			catch (AgentSnmpException e) {
				// Grouping stops at the first bad OID; groups collected before it are still
				// written by the loop below.
				failedList.addElement(new VarBindAndFailure(e, i));
				pe.setFailedList(failedList);
				break;
			} // end of catch block
		}

		for (int i = 0; i < instanceList.size(); i++) {
			insString = (String)instanceList.elementAt(i);
			attributesList = (Vector)instanceAttributesMap.get(insString);
			// Instances are written in the order first seen, and the first instance with any
			// failure stops the remaining ones.
			writeFailedList = processWriteRequest(insString, attributesList, pe, varbindIndexHash);
			int size = writeFailedList.size();
			if (size > 0) {
				for (int width = 0; width < size; width++) {
					VarBindAndFailure vbfail = (VarBindAndFailure)writeFailedList.elementAt(width);
					failedList.addElement(vbfail);
				}
				break;
			}
		}
		// Persists the table whenever a listener is set, whether or not a varbind failed.
		if (this.listener != null) {
			this.listener.writeIntoFile();
		}

		pe.setFailedList(failedList);
	}

	// ******************* GET_NEXT_REQUEST ***************************

	protected void processGetNextRequest(Vector varbinds, Vector nodes, VarBindRequestEvent pe) {
		// Handles GET-NEXT: each group moves to the row after its instance, or to the first row
		// for OIDs with no instance, and keeps moving while any varbind of the group fails.
		EasEntry entry = null;
		SnmpVarBind varb = null;
		AgentNode node = null;
		Hashtable instanceAttributesMap = new Hashtable();
		Vector instanceList = new Vector();
		String insString = null;
		int[] instArray = null;
		Vector attributesList = null;
		Vector failedList = new Vector();
		Hashtable varbindIndexHash = new Hashtable();
		Vector readFailedList = new Vector();
		Vector firstVector = new Vector();
		int[] oid = null;
		int index = 0;

		int varSize = varbinds.size();
		for (int i = 0; i < varSize; i++) {
			varb = (SnmpVarBind)varbinds.elementAt(i);
			node = (AgentNode)nodes.elementAt(i);
			varbindIndexHash.put(varb, new Integer(i));
			oid = (int[])varb.getObjectID().toValue();
			// -95 is the GET-NEXT request PDU type
			ChangeEvent ce = createChangeEvent((byte)-95, node.getSubId(), varb, oid);
			fireChangeEvent(ce);

			// calculate the instance for the referenced
			// varbind.
			if (oid.length < easTableOidRep.length + 2) {
				firstVector.addElement(varb); // get First Instance
			}
			else {
				instArray = AgentUtil.getInstance(oid, easTableOidRep.length + 1);
				insString = utils.intArrayToString(instArray);
				if (!instanceAttributesMap.containsKey(insString)) {
					instanceList.addElement(insString);
					attributesList = new Vector();
					attributesList.addElement(varb);
					instanceAttributesMap.put(insString, attributesList);
				}
				else {
					attributesList = (Vector)instanceAttributesMap.get(insString);
					attributesList.addElement(varb);
					instanceAttributesMap.put(insString, attributesList);
				}
			}
		} // end of for loop

		// The "FIRST" group is appended after the explicit instances, so it is processed last.
		if (firstVector.size() > 0) {
			instanceList.addElement("FIRST");
			instanceAttributesMap.put("FIRST", firstVector);
		}

		for (int j = 0; j < instanceList.size(); j++) {
			insString = (String)instanceList.elementAt(j);
			attributesList = (Vector)instanceAttributesMap.get(insString);
			if (insString.equals("FIRST")) {
				entry = (EasEntry)tModelComplete.getFirstEntry();
			}
			else {
				instArray = utils.stringToIntArray(insString);
				entry = (EasEntry)tModelComplete.getNext(instArray);
			}
			// code to get the next row for "Get Next" of Table Model
			while (entry != null) {

				// The whole group advances together: if any one column fails on a row, every
				// varbind moves to the next row, so a group containing DATE walks to the end of
				// the table.
				readFailedList = processReadRequest(pe, entry, attributesList, varbindIndexHash);
				if (readFailedList.size() > 0)
					entry = (EasEntry)tModelComplete.getNext(entry.getInstanceOID());
				else
					break; // escape if the length is zero
			} // end of while

			// Running off the end of the table reports noNextObject for every varbind in the
			// group.
			if (entry == null) { // No more entries, set NoNextObject

				for (int k = 0; k < attributesList.size(); k++) {
					varb = (SnmpVarBind)(attributesList.elementAt(k));
					try {
						AgentUtil.throwNoNextObject();
					} // end of try block
					catch (AgentSnmpException e) {
						index = ((Integer)varbindIndexHash.get(varb)).intValue();
						failedList.addElement(new VarBindAndFailure(e, index));
					} // end of catch block
				}

			}
		} // end of for
		pe.setFailedList(failedList);
	} // end of processGetNextRequest method

	// helper methods

	private void remove(EasEntry entry) throws AgentSnmpException {
		// deleteRow and addRow on the table model can throw AgentSnmpException, which callers
		// catch.
		this.tModelComplete.deleteRow(entry);
	}

	private void addRow(EasEntry entry) throws AgentSnmpException {
		this.tModelComplete.addRow(entry);
	}

	/**
	 * Builds the instance from valueForDate and adds a row with that instance, returning
	 * createAndAddEasEntry's result.
	 */
	public boolean createAndAddNewEasEntry(Integer valueForDate, EasInfo easInfo) {
		String instString = createInstanceForWebEntry(valueForDate);
		return createAndAddEasEntry(instString, valueForDate, easInfo);
	}

	/**
	 * The instance is the single subid valueForDate, rendered with utils.intArrayToString so
	 * stringToIntArray can read it back.
	 */
	public String createInstanceForWebEntry(Integer valueForDate) {
		int[] inst = null;
		int[] ins = null;
		int insInt = valueForDate.intValue();
		ins = new int[] { insInt };
		inst = utils.addIntArrays(inst, ins);
		return utils.intArrayToString(inst);
	}

	public boolean createAndAddEasEntry(String instString, Integer valueForDate, EasInfo easInfo) {
		int[] inst = utils.stringToIntArray(instString);
		// An existing row at the instance is left untouched and false is returned; otherwise true
		// is returned, even when building the row throws.
		if (this.tModelComplete.tableGet(inst) != null)
			return false;

		EasEntry entry = agentName.getEasEntryInstance();
		try {
			entry.setInstanceOID(inst);
			entry.setDate(valueForDate);
			// Each column is pulled from easInfo by key with the listed fallback ("0", or "eas"
			// for deviceType); a non-numeric value for an integer column throws
			// NumberFormatException before addRow, so no row is added.
			entry.setEasIp(easInfo.getEasInfoWithDefault("easIp", "0").getBytes());
			entry.setDeviceType(easInfo.getEasInfoWithDefault("deviceType", "eas").getBytes());
			entry.setEasDate(easInfo.getEasInfoWithDefault("easDate", "0").getBytes());
			entry.setEasTime(easInfo.getEasInfoWithDefault("easTime", "0").getBytes());
			entry.setBalanceSuccessCount(new Integer(easInfo.getEasInfoWithDefault("balanceSuccessCount", "0")));
			entry.setBalanceFailCount(new Integer(easInfo.getEasInfoWithDefault("balanceFailCount", "0")));
			entry.setBalanceSuccessRatio(new Integer(easInfo.getEasInfoWithDefault("balanceSuccessRatio", "0")));
			entry.setLoginHTTPRequestCount(new Integer(easInfo.getEasInfoWithDefault("loginHTTPRequestCount", "0")));
			entry.setLoginHTTPRefuseCount(new Integer(easInfo.getEasInfoWithDefault("loginHTTPRefuseCount", "0")));
			entry.setLoginHTTPSuccessRatio(new Integer(easInfo.getEasInfoWithDefault("loginHTTPSuccessRatio", "0")));
			entry.setTomcatThreads(new Integer(easInfo.getEasInfoWithDefault("tomcatThreads", "0")));
			entry.setStartSingleUserEmergency(new Integer(easInfo.getEasInfoWithDefault("startSingleUserEmergency", "0")));
			entry.setCPUUsedRatio(new Integer(easInfo.getEasInfoWithDefault("CPUUsedRatio", "0")));
			entry.setMemoryUsedRatio(new Integer(easInfo.getEasInfoWithDefault("memoryUsedRatio", "0")));
			entry.setHardDiskRemainAmount(new Integer(easInfo.getEasInfoWithDefault("hardDiskRemainAmount", "0")));
			entry.setHardDiskTotalAmount(new Integer(easInfo.getEasInfoWithDefault("hardDiskTotalAmount", "0")));
			entry.setHardDiskUsedRatio(new Integer(easInfo.getEasInfoWithDefault("hardDiskUsedRatio", "0")));
			this.addRow(entry);
		}
		catch (Exception ee) {
			// Failures are logged and printed but not passed to the caller.
			WebServerSnmpAgent.logger.error("EasTableRequestHandler throws Exception in method createAndAddEasEntry() :", ee);
			ee.printStackTrace();
		}
		return true;
	}

	public static void main(String[] args) {
		// Prints the yyMMddHHmm stamp for the current time, built the same way as in
		// RefreshEasTable but without the minute offset.
		String dateStr = SnmpUtil.getSysDateTimeStr();
		dateStr = (dateStr.replaceAll("-", "").split(" ")[0] + dateStr.replaceAll("-", "").split(" ")[1]).split(":")[0]
				+ (dateStr.replaceAll("-", "").split(" ")[0] + dateStr.replaceAll("-", "").split(" ")[1]).split(":")[1];
		dateStr = dateStr.substring(2, dateStr.length());
		System.out.println("dateStr=" + dateStr);
	}

	/**
	 * Called from the timer: turns the values received since the last run into one row keyed by a
	 * yyMMddHHmm stamp and trims old rows.
	 */
	public void RefreshEasTable() {
		EasInfo easInfo = EasInfo.getInstance();

		// When nothing has arrived since the last run, the table is left as it is; together with
		// clearing easInfo after use, each received batch yields at most one row.
		if ((easInfo == null || easInfo.getEasInfo() == null || easInfo.getEasInfo().size() == 0)) {
			return;
		}

		Vector v = tModelComplete.getTableElements();

		EasEntry easEntry = null;
		// 如果第一条数据的DATE值为1，则删除该条数据，避免空数据

		if (v.size() != 0 && ((EasEntry)v.get(0)).date.intValue() == 1) {
			tModelComplete.getTableElements().remove(0);
			v = tModelComplete.getTableElements();
		}

		// 得到当前日期、时分（减去偏移分钟数）, 格式为yyMMddHHmm
		// 并且判断是否这条日期、时分也已经发送下来并在维护当中,如有则删除

		int subtractMin = EasInfo.getSubtractMin();
		String dateStr = SnmpUtil.getSysDateTimeStrSubtractNum(subtractMin);
		// For a string shaped like yyyy-MM-dd HH:mm:ss: removing '-' gives yyyyMMdd HH:mm:ss,
		// joining the two halves gives yyyyMMddHH:mm:ss, and taking the parts before and after the
		// first ':' gives yyyyMMddHHmm; dropping two characters leaves yyMMddHHmm.
		dateStr = (dateStr.replaceAll("-", "").split(" ")[0] + dateStr.replaceAll("-", "").split(" ")[1]).split(":")[0]
				+ (dateStr.replaceAll("-", "").split(" ")[0] + dateStr.replaceAll("-", "").split(" ")[1]).split(":")[1];
		dateStr = dateStr.substring(2, dateStr.length());
		// A ten-digit stamp can exceed 2147483647 (any yy of 22 or more), so it is parsed as
		// unsigned and held as a negative int; toUnsignedString below recovers the same digits.
		if (v.size() != 0 && ((EasEntry)v.get(v.size() - 1)).date.intValue() == Integer.parseUnsignedInt(dateStr)) {
			tModelComplete.getTableElements().remove(v.size() - 1);
			v = tModelComplete.getTableElements();
		}
		// Adds the row for the current stamp from the values in easInfo.
		createAndAddNewEasEntry(Integer.valueOf(Integer.parseUnsignedInt(dateStr)), easInfo);

		// 将本次接受的值置空 以便进行一下次接受
		easInfo.setEasInfo(null);

		v = tModelComplete.getTableElements();
		// Scans rows from the start: a row on the same yyMMdd as now stops the scan; otherwise, if
		// now's HHmm is not earlier than that row's HHmm (e.g. "1345" vs "1340"), the element at
		// position 0 is dropped and the scan stops, so at most one row goes per refresh.
		for (int i = 0; i < v.size(); i++) {
			easEntry = (EasEntry)v.get(i);
			String easDate = Integer.toUnsignedString(easEntry.date.intValue());
			String nowDate = Integer.toUnsignedString(Integer.parseUnsignedInt(dateStr));
			if (nowDate.substring(0, nowDate.length() - 4).equals(easDate.substring(0, easDate.length() - 4))) {
				break;
			}else if (nowDate.substring(nowDate.length() - 4, nowDate.length()).compareTo(easDate.substring(easDate.length() - 4, easDate.length())) >= 0) {
				tModelComplete.getTableElements().remove(0);
				break;
			}
			 
		}
	}
}
