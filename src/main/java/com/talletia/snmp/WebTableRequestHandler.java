/*
 * Serves one SNMP table of web-server status rows, one row per minute key, for GET, GETNEXT and
 * SET through the AdventNet agent base class. Each request handler groups the varbinds by row
 * instance and hands each group to processReadRequest or processWriteRequest. Those two dispatch
 * on the column sub-id found right after the table OID and collect per-varbind failures by request
 * position. Rows live in the inherited table model: they are loaded from WebTable.xml at
 * construction, added by a timer that runs RefreshWebTable from WebInfo data, and written back
 * through the update listener after a SET. RefreshWebTable and processSetRequest are both
 * synchronized on the handler, so a refresh and a SET never interleave.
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
 * Works on the inherited tModelComplete table model, which holds the WebEntry rows keyed by their
 * instance sub-ids.
 */
public class WebTableRequestHandler extends BaseTableRequestHandler{	
	
	/**
	 * Column sub-ids. In a request OID each one sits at position webTableOidRep.length, right
	 * after the table entry OID. Sub-ids 11 through 16 have no column here, so reads of them fail
	 * with no such instance and writes with no creation.
	 */
	final static int  DATE  = 1;
	final static int  WEBIP  = 2;
	final static int  DEVICETYPE  = 3;
	final static int  WEBDATE  = 4;
	final static int  WEBTIME  = 5;
	final static int  WEBJVMSIZE  = 6;
	final static int  WEBMONITORTHREAD  = 7;
	final static int  NEWSTOTALCOUNT  = 8;
	final static int  NEWSSUCCESSCOUNT  = 9;
	final static int  NEWSFAILCOUNT  = 10;
	final static int  SERVICEPROVIDER  = 17;
	final static int  SPCURRENTSPECIALTOPICTOTALCOUNT  = 18;
	final static int PROGRAMCAPACITYVALUE = 19;
	final static int SPECIALTOPICCAPACITYVALUE = 20;
	final static int CPUUSEDRATIO = 21;
	final static int MEMORYUSEDRATIO = 22;
	final static int HARDDISKREMAINAMOUNT = 23;
	final static int HARDDISKTOTALAMOUNT = 24;
	final static int HARDDISKUSEDRATIO = 25;
	
	/**
	 * Entry OID of the table. A column OID is this plus the column sub-id, and an instance OID
	 * adds the row sub-id after that, so a full varbind OID has at least length + 2 sub-ids, 14
	 * here.
	 */
	private static final int[] webTableOidRep
    = new int[]{1,3,6,1,4,1,3902,150,11,3,13,1};

	/**
	 * Returns the shared array itself, not a copy, so callers must not change it.
	 */
	public static int[] getWebTableOidRep() 
	{
		return webTableOidRep;
	}
	public int[] getOidRep() 
	{
		return getWebTableOidRep();
	}
	
	/**
	 * Supplies new WebEntry objects for rows created by SET or by the refresh; rows created by SET
	 * also get it as their agent reference.
	 */
	WebServerSnmpAgent agentName = null;
	/**
	 * Integer value that, in a varbind of a rollback SET, deletes the row instead of being
	 * written.
	 */
	private static final int REMOVE_ENTRY = -1; 
	/**
	 * Lazily built maps from column name to column sub-id and from column name to type code; see
	 * getObjectHash and getObjectTypeHash.
	 */
	private Hashtable objectHash;
	private Hashtable objectTypeHash;

	/**
	 * Columns this handler answers for, in the same order as the constants. A new column needs an
	 * entry here as well as cases in both switches and both name maps.
	 */
	protected int[] getSubidList()
	{
		int[] subidList = {
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10 ,17 ,18 ,19,20,21,22,23,24,25
        };		
		return subidList;
	}
	
	/**
	 * The table is loaded before the timer is started, so the first refresh already sees any rows
	 * read from the file.
	 */
	public WebTableRequestHandler(WebServerSnmpAgent agentRef)
	{		
		tModelComplete = new AgentTableModel();
		agentName = agentRef;
		
		// Reads WebTable.xml from the conf directory under the agent's configuration path into the
		// table. The reader is also registered as update listener and gets this handler back so it
		// can reach the table.
		WebTableXMLToVector xmlToVector = new WebTableXMLToVector(
				WebServerSnmpAgent.snmpConf + File.separator+"conf","WebTable.xml",agentName);
		// A read failure is dropped without logging, and construction goes on with whatever rows
		// were loaded.
		try 
		{
			xmlToVector.readFromFile();
		} 
		catch (Exception exp) 
		{
			
		}
		addUpdateListener(xmlToVector);
		xmlToVector.setTableRequestHandler(this);
		super.setWriteEachTime(false);
		
		// new Timer() runs on a non-daemon thread, so it keeps the JVM alive. The first refresh
		// runs after 2000 ms, then every webCheckTime seconds, with a default of 5, that is every
		// 5000 ms.
		Timer mibTimer = new Timer();
		TimerTask mibTask = new TimerTask(){
			@SuppressWarnings("static-access")
			public void run()
			{
				// The catch keeps one failing refresh from ending the timer thread, which an
				// uncaught exception in a TimerTask would do.
				try
				{
					RefreshWebTable();
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		};
		mibTimer.schedule(mibTask,2000,SnmpConfig.getInstance().getIntValue("/general/global/webCheckTime",5)*1000);
	}
	

	/**
	 * Builds the name-to-column map on the first call and returns the same map afterwards.
	 */
	public Hashtable getObjectHash(){
		if (objectHash == null){
			objectHash = new Hashtable();
			
			objectHash.put("DATE", new Integer(DATE));
			objectHash.put("WEBIP", new Integer(WEBIP));
			objectHash.put("DEVICETYPE", new Integer(DEVICETYPE));
			objectHash.put("WEBDATE", new Integer(WEBDATE));
			objectHash.put("WEBTIME", new Integer(WEBTIME));
			objectHash.put("WEBJVMSIZE", new Integer(WEBJVMSIZE));
			objectHash.put("WEBMONITORTHREAD", new Integer(WEBMONITORTHREAD));
			objectHash.put("NEWSTOTALCOUNT", new Integer(NEWSTOTALCOUNT));
			objectHash.put("NEWSSUCCESSCOUNT", new Integer(NEWSSUCCESSCOUNT));
			objectHash.put("NEWSFAILCOUNT", new Integer(NEWSFAILCOUNT));
			objectHash.put("SERVICEPROVIDER", new Integer(SERVICEPROVIDER));
			objectHash.put("SPCURRENTSPECIALTOPICTOTALCOUNT", new Integer(SPCURRENTSPECIALTOPICTOTALCOUNT));
			objectHash.put("PROGRAMCAPACITYVALUE", new Integer(PROGRAMCAPACITYVALUE));
			objectHash.put("SPECIALTOPICCAPACITYVALUE", new Integer(SPECIALTOPICCAPACITYVALUE));
			objectHash.put("CPUUSEDRATIO", new Integer(CPUUSEDRATIO));
			objectHash.put("MEMORYUSEDRATIO", new Integer(MEMORYUSEDRATIO));
			objectHash.put("HARDDISKREMAINAMOUNT", new Integer(HARDDISKREMAINAMOUNT));
			objectHash.put("HARDDISKTOTALAMOUNT", new Integer(HARDDISKTOTALAMOUNT));
			objectHash.put("HARDDISKUSEDRATIO", new Integer(HARDDISKUSEDRATIO));
			
		}
		
		return objectHash;
	}
	
	
	/**
	 * Uses the same keys as getObjectHash. Code 2 goes with the columns read as SnmpInt in
	 * processReadRequest, and code 4 with those read as SnmpString.
	 */
	public Hashtable getObjectTypeHash(){
		if (objectTypeHash == null){
			objectTypeHash = new Hashtable();
			
			objectTypeHash.put("DATE", new Integer(2));
			objectTypeHash.put("WEBIP", new Integer(4));
			objectTypeHash.put("DEVICETYPE", new Integer(4));
			objectTypeHash.put("WEBDATE", new Integer(4));
			objectTypeHash.put("WEBTIME", new Integer(4));
			objectTypeHash.put("WEBJVMSIZE", new Integer(2));
			objectTypeHash.put("WEBMONITORTHREAD", new Integer(2));
			objectTypeHash.put("NEWSTOTALCOUNT", new Integer(2));
			objectTypeHash.put("NEWSSUCCESSCOUNT", new Integer(2));
			objectTypeHash.put("NEWSFAILCOUNT", new Integer(2));
			objectTypeHash.put("SERVICEPROVIDER", new Integer(4));
			objectTypeHash.put("SPCURRENTSPECIALTOPICTOTALCOUNT", new Integer(2));
			objectTypeHash.put("PROGRAMCAPACITYVALUE", new Integer(2));
			objectTypeHash.put("SPECIALTOPICCAPACITYVALUE",new Integer(2));
			objectTypeHash.put("CPUUSEDRATIO",new Integer(2));
			objectTypeHash.put("MEMORYUSEDRATIO",new Integer(2));
			objectTypeHash.put("HARDDISKREMAINAMOUNT",new Integer(2));
			objectTypeHash.put("HARDDISKTOTALAMOUNT",new Integer(2));
			objectTypeHash.put("HARDDISKUSEDRATIO",new Integer(2));
			

		}
		
		return objectTypeHash;
	}
	
	/**
	 * Fills each varbind of one row group from entry, choosing the getter by column sub-id. Each
	 * varbind succeeds or fails on its own, and each failure is returned as a VarBindAndFailure
	 * holding the varbind's position in the original PDU, looked up in varbindIndexHash. GET calls
	 * this once per row; GETNEXT calls it once per candidate row.
	 */
	protected Vector processReadRequest(VarBindRequestEvent pe,
            WebEntry entry,
            Vector attributesList,
            Hashtable varbindIndexHash)
	{
		SnmpVarBind varb=null;
		Vector failedList = new Vector();
		int columnID = 0;
		int index = 0;
		for(int i=0; i< attributesList.size() ; i++){

			varb = (SnmpVarBind)attributesList.elementAt(i);
			int[] oid = (int[])varb.getObjectID().toValue();
       		
			// An OID that ends at the table entry OID has no column. It is treated as column 1,
			// DATE, which always fails below, so such a varbind never reads a value.
			if (oid.length < (webTableOidRep.length + 1))
			{
				columnID = 1;
			}
			else
			{
				columnID = oid[webTableOidRep.length];
			}
	
			try
			{
				Object toReturn = null;
				switch(columnID){
				// DATE is the row index and is not readable as a column.
				case DATE :				{
					AgentUtil.throwNoSuchInstance(pe.getVersion());
					break;
				}			
				case WEBIP:				{
            		toReturn = entry.getWebIp();
            		
            		// A null getter result reports no such instance for this varbind only. The
            		// catch records it and the loop continues with the next varbind.
            		if (toReturn == null){
            			AgentUtil.throwNoSuchInstance(pe.getVersion());
            		}
            		// String columns are held as byte arrays and returned as octet strings.
            		SnmpString webIpVar
            			= new SnmpString((byte[])toReturn);
                    varb.setVariable(webIpVar);                   
				break;
				}case DEVICETYPE:				{
					toReturn = entry.getDeviceType();
					
					if (toReturn == null){
						AgentUtil.throwNoSuchInstance(pe.getVersion());
	        		}
	        		
					SnmpString deviceTypeVar
						= new SnmpString((byte[])toReturn);
					varb.setVariable(deviceTypeVar);                   
				break;
				}
				case WEBDATE:				{
					toReturn = entry.getWebDate();
					
					if (toReturn == null)
	        		{
						AgentUtil.throwNoSuchInstance(pe.getVersion());
	        		}
					
					SnmpString webDateVar
						= new SnmpString((byte[])toReturn);
					varb.setVariable(webDateVar);                   
				break;
				}
				case WEBTIME:				{
					toReturn = entry.getWebTime();
					
					if (toReturn == null)
					{
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					}
					
					SnmpString webTimeVar
						= new SnmpString((byte[])toReturn);
					varb.setVariable(webTimeVar);                   
				break;
				}
				case WEBJVMSIZE:				{
					toReturn = entry.getWebJVMSize();
					
					if (toReturn == null)
					{
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					}
					
					// Integer columns are held as Integer objects and returned as SnmpInt.
					SnmpInt webJVMSizeVar
						= new SnmpInt((java.lang.Integer)toReturn);
					varb.setVariable(webJVMSizeVar);                   
				break;
				}
				case WEBMONITORTHREAD:				{
					toReturn = entry.getWebMonitorThread();
					
					if (toReturn == null)
					{
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					}
					
					SnmpInt webMonitorThreadVar
						= new SnmpInt((java.lang.Integer)toReturn);
					varb.setVariable(webMonitorThreadVar);                   
				break;
				}
				case NEWSTOTALCOUNT:				{
					toReturn = entry.getNewsTotalCount();
					
					if (toReturn == null)
					{
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					}
					
					SnmpInt newsTotalCountVar
						= new SnmpInt((java.lang.Integer)toReturn);
					varb.setVariable(newsTotalCountVar);                   
				break;
				}
				case NEWSSUCCESSCOUNT:				{
					toReturn = entry.getNewsSuccessCount();
					
					if (toReturn == null)
					{
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					}
					
					SnmpInt newsSuccessCountVar
						= new SnmpInt((java.lang.Integer)toReturn);
					varb.setVariable(newsSuccessCountVar);                   
				break;
				}
				case NEWSFAILCOUNT:				{
					toReturn = entry.getNewsFailCount();
					
					if (toReturn == null)
					{
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					}
					
					SnmpInt newsFailCountVar
						= new SnmpInt((java.lang.Integer)toReturn);
					varb.setVariable(newsFailCountVar);                   
				break;
				}
				case SERVICEPROVIDER:				{
					toReturn = entry.getServiceProvider();
					
					if (toReturn == null)
	        		{
						AgentUtil.throwNoSuchInstance(pe.getVersion());
	        		}
					
					SnmpString serviceProviderVar
						= new SnmpString((byte[])toReturn);
					varb.setVariable(serviceProviderVar);                   
				break;
				}
				case SPCURRENTSPECIALTOPICTOTALCOUNT:				{
					toReturn = entry.getSPCurrentSpecialtopicTotalCount();
					
					if (toReturn == null)
					{
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					}
					
					SnmpInt spCurrentSpecialtopicTotalCountVar
						= new SnmpInt((java.lang.Integer)toReturn);
					varb.setVariable(spCurrentSpecialtopicTotalCountVar);                   
				break;
				}		
				case PROGRAMCAPACITYVALUE:				{
					toReturn = entry.getProgramCapacityValue();
					
					if (toReturn == null)
					{
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					}
					
					SnmpInt programCapacityVar
						= new SnmpInt((java.lang.Integer)toReturn);
					varb.setVariable(programCapacityVar);                   
				break;
				}		
				case SPECIALTOPICCAPACITYVALUE:				{
					toReturn = entry.getSpecialTopicCapacityValue();
					
					if (toReturn == null)
					{
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					}
					
					SnmpInt specialTopicCapacityVar
						= new SnmpInt((java.lang.Integer)toReturn);
					varb.setVariable(specialTopicCapacityVar);                   
				break;
				}		
				case CPUUSEDRATIO:				{
					toReturn = entry.getCPUUsedRatio();
					
					if (toReturn == null)
					{
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					}
					
					SnmpInt cpuUsedRatioVar
						= new SnmpInt((java.lang.Integer)toReturn);
					varb.setVariable(cpuUsedRatioVar);                   
				break;
				}		
				case MEMORYUSEDRATIO:				{
					toReturn = entry.getMemoryUsedRatio();
					
					if (toReturn == null)
					{
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					}
					
					SnmpInt memoryUsedRatioVar
						= new SnmpInt((java.lang.Integer)toReturn);
					varb.setVariable(memoryUsedRatioVar);                   
				break;
				}		
				case HARDDISKREMAINAMOUNT:				{
					toReturn = entry.getHardDiskRemainAmount();
					
					if (toReturn == null)
					{
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					}
					
					SnmpInt hardDiskRemainAmountVar
						= new SnmpInt((java.lang.Integer)toReturn);
					varb.setVariable(hardDiskRemainAmountVar);                   
				break;
				}		
				case HARDDISKTOTALAMOUNT:				{
					toReturn = entry.getHardDiskTotalAmount();
					
					if (toReturn == null)
					{
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					}
					
					SnmpInt hardDiskTotalAmountVar
						= new SnmpInt((java.lang.Integer)toReturn);
					varb.setVariable(hardDiskTotalAmountVar);                   
				break;
				}		
				case HARDDISKUSEDRATIO:				{
					toReturn = entry.getHardDiskUsedRatio();
					
					if (toReturn == null)
					{
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					}
					
					SnmpInt hardDiskUsedRatioVar
						= new SnmpInt((java.lang.Integer)toReturn);
					varb.setVariable(hardDiskUsedRatioVar);                   
				break;
				}		
							
				// Any other column sub-id, including 11 to 16, reports no such instance.
				default:{
					AgentUtil.throwNoSuchInstance(pe.getVersion());
				}
			}
		}
		catch(Exception exp)
		{
			// The failure is filed under the varbind's position in the PDU, so the right varbind
			// is reported even though varbinds were regrouped by instance.
			index = ((Integer)(varbindIndexHash.get(varb))).intValue();
			// Library AgentExceptions are converted to the SNMP form for the request's version.
			// Any other exception becomes a generic AgentSnmpException with error code 5.
			if (exp instanceof AgentException)
			{
				AgentException ae = (AgentException)exp;
				AgentSnmpException ase
					= AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
				utils.handleError(ase);
				failedList.addElement(new VarBindAndFailure(ase,index));
			}
			else if (exp instanceof AgentSnmpException)
			{
				utils.handleError(exp);
				failedList.addElement(new VarBindAndFailure((AgentSnmpException)exp, index));
			}
			else
			{
				utils.handleError(exp);
				failedList.addElement(new VarBindAndFailure(
					new AgentSnmpException(
						"Exception occurred: ",(byte)5
				),index));
			}
		}
		
		// Runs for failed varbinds too. The OID is rewritten to table OID, column and this entry's
		// instance, which GETNEXT relies on to return the OID of the row it moved to. A varbind
		// with no column comes out with column 1.
		SnmpOID objectId = AgentUtil.getColumnarOid(
		    		webTableOidRep, columnID, entry.getInstanceOID() );
		varb.setObjectID(objectId);                
	}
		
		return failedList;
}
	
	/**
	 * Applies all varbinds of one row instance. Each varbind is checked and its value gathered
	 * into toSendHash and columnsList. The values reach the entry through one setAttributes call,
	 * and only if no varbind failed. Outside a rollback a missing row is created first, and it is
	 * removed again if a single-varbind SET fails.
	 */
	public Vector processWriteRequest(String instanceString, 
								      Vector list,
								      VarBindRequestEvent pe,
								      Hashtable varbindIndexHash)
	{
		SnmpVar[] indexVar = null;
		Hashtable columnHash = new Hashtable();
		Vector columnsList = new Vector();
		WebEntry entry = null;
		SnmpVarBind varb = null;
		Hashtable toSendHash = new Hashtable();
		Vector failedList = new Vector();
		Hashtable indexHash = new Hashtable();
		Integer index = new Integer(0);		
		boolean newRow = false;
        
		int[] instArray = utils.stringToIntArray(instanceString);
		
		try
		{
			// The instance must decode as a single integer index. A bad index fails the first
			// varbind of the group, and nothing is written.
			indexVar = new SnmpVar[1];                
			byte[] type = {2};		
			indexVar = AgentUtil.resolveIndex(instArray, type);
			if (indexVar == null)
			AgentUtil.throwWrongValue(pe.getVersion());
		}
		catch (Exception ex)
		{
			varb = (SnmpVarBind)list.elementAt(0);
			index = ((Integer)(varbindIndexHash.get(varb)));
			failedList.addElement(
				new VarBindAndFailure((AgentSnmpException)ex,index)
			);
			return failedList;
		}
		
		// In a rollback a missing row is not created, so entry stays null.
		entry = (WebEntry)tModelComplete.get(instArray);
		if (entry == null && !pe.isRollback())
		{
			// The new row takes the index value as its DATE and is added to the table before any
			// of its columns are checked.
			entry = agentName.getWebEntryInstance();
			entry.setAgentRef(agentName);
			entry.setInstanceOID(instArray);
			
			try
			{
				entry.setDate((Integer)indexVar[0].getVarObject());
				addRow(entry);
				// Records that this call created the row, so the failure handling below can take
				// it out again.
				newRow = true;
			}
			catch (Exception exp)
			{
				// The first varbind of the group carries the error. Only AgentException and
				// AgentSnmpException add a failure entry before returning.
				varb = (SnmpVarBind)list.elementAt(0);
				index = ((Integer)(varbindIndexHash.get(varb)));
				
				if (exp instanceof AgentException)
				{
					AgentException ae = (AgentException)exp;
					AgentSnmpException ase
						= AgentUtil.convertToAgentSnmpException(
							pe.getVersion(),ae);
					failedList.addElement(
						new VarBindAndFailure(ase,index));
					utils.handleError(ase);
				}
				else if (exp instanceof AgentSnmpException)
				{
					utils.handleError(exp);
					failedList.addElement(
						new VarBindAndFailure((AgentSnmpException)exp,index));
				}
				
				return failedList;
			}
			
		}
		
		int size = list.size();
		
		for (int i = 0; i < size; i++)
		{
            try
            {                                    
				varb = (SnmpVarBind)list.elementAt(i);
				SnmpVar variable = varb.getVariable();
				
				if (variable instanceof SnmpInt)
				{
					Integer value = (Integer)variable.getVarObject();
					// During rollback, an integer value of -1 on any column ends processing for
					// the whole row at once and the row is deleted. Outside a rollback -1 is
					// stored like any other value.
					if (value.intValue() == REMOVE_ENTRY && pe.isRollback())
					{
						if (entry != null && pe.isRollback())
						{
							remove(entry);
						}
						return failedList;
					}
				}
        		
				// Unlike the read path there is no short-OID check here; processSetRequest has
				// already refused OIDs shorter than table OID + 2.
				int[] oid = (int[])varb.getObjectID().toValue();
				int columnID = oid[webTableOidRep.length];
				index = (Integer)(varbindIndexHash.get(varb));
				// Maps column to PDU position, so a failure that setAttributes reports by column
				// can be filed under the right varbind. A column written twice keeps the later
				// position.
				indexHash.put(new Integer(columnID),index);
				
				switch(columnID){
                        
				// DATE is the index and cannot be SET.
				case DATE:				{
					AgentUtil.throwNotWritable(pe.getVersion());
					break;
				}
				case WEBIP:				{
					// Each column checks the SNMP type before reading the value; a mismatch fails
					// with wrong type.
					if(!(variable instanceof SnmpString))
					{
						AgentUtil.throwWrongType(pe.getVersion());
					}
						
					String webIpStr =  (String)variable.getVarObject();
					byte[] webIpArr = AgentUtil.getOctetBytes(webIpStr);
						
					toSendHash.put(new Integer(WEBIP), webIpArr);
					
						// Removing and then adding keeps each column once in columnsList and moves
						// it to the end, while toSendHash keeps the last value. For example,
						// columns 2, 9, 2 in one PDU give columnsList [9, 2] and the second value
						// for column 2.
						columnsList.removeElement(new Integer(WEBIP));
					columnsList.addElement(new Integer(WEBIP));
					break;
				}
				case DEVICETYPE:				{
					if(!(variable instanceof SnmpString))
					{
						AgentUtil.throwWrongType(pe.getVersion());
					}
						
					String deviceTypeStr =  (String)variable.getVarObject();
					byte[] deviceTypeArr = 
							AgentUtil.getOctetBytes(deviceTypeStr);
						
					toSendHash.put(new Integer(DEVICETYPE), deviceTypeArr);
					
						columnsList.removeElement(new Integer(DEVICETYPE));
					columnsList.addElement(new Integer(DEVICETYPE));
					break;
				}
        		
				case WEBDATE:				{
					if(!(variable instanceof SnmpString))
					{
						AgentUtil.throwWrongType(pe.getVersion());
					}
						
					String webDateStr =  (String)variable.getVarObject();
					byte[] webDateArr = 
							AgentUtil.getOctetBytes(webDateStr);
						
					toSendHash.put(new Integer(WEBDATE), webDateArr);
					
						columnsList.removeElement(new Integer(WEBDATE));
					columnsList.addElement(new Integer(WEBDATE));
					break;
				}
				
				case WEBTIME:				{
					if(!(variable instanceof SnmpString))
					{
						AgentUtil.throwWrongType(pe.getVersion());
					}
						
					String webTimeStr =  (String)variable.getVarObject();
					byte[] webTimeArr = 
							AgentUtil.getOctetBytes(webTimeStr);
						
					toSendHash.put(new Integer(WEBTIME), webTimeArr);
					
						columnsList.removeElement(new Integer(WEBTIME));
					columnsList.addElement(new Integer(WEBTIME));
					break;
				}
				case WEBJVMSIZE:				{
					if(!(variable instanceof SnmpInt))
					{
						AgentUtil.throwWrongType(pe.getVersion());
					}
						
					Integer webJVMSizeStr =  (Integer)variable.getVarObject();
						
					toSendHash.put(new Integer(WEBJVMSIZE), webJVMSizeStr);
					
						columnsList.removeElement(new Integer(WEBJVMSIZE));
					columnsList.addElement(new Integer(WEBJVMSIZE));
					break;
				}
				case WEBMONITORTHREAD:				{
					if(!(variable instanceof SnmpInt))
					{
						AgentUtil.throwWrongType(pe.getVersion());
					}
						
					Integer webMonitorThreadStr =  (Integer)variable.getVarObject();
						
					toSendHash.put(new Integer(WEBMONITORTHREAD), webMonitorThreadStr);
					
						columnsList.removeElement(new Integer(WEBMONITORTHREAD));
					columnsList.addElement(new Integer(WEBMONITORTHREAD));
					break;
				}
				case NEWSTOTALCOUNT:				{
					if(!(variable instanceof SnmpInt))
					{
						AgentUtil.throwWrongType(pe.getVersion());
					}
						
					Integer newsTotalCountStr =  (Integer)variable.getVarObject();
						
					toSendHash.put(new Integer(NEWSTOTALCOUNT), newsTotalCountStr);
					
						columnsList.removeElement(new Integer(NEWSTOTALCOUNT));
					columnsList.addElement(new Integer(NEWSTOTALCOUNT));
					break;
				}
				case NEWSSUCCESSCOUNT:				{
					if(!(variable instanceof SnmpInt))
					{
						AgentUtil.throwWrongType(pe.getVersion());
					}
						
					Integer newsSuccessCountStr =  (Integer)variable.getVarObject();
						
					toSendHash.put(new Integer(NEWSSUCCESSCOUNT), newsSuccessCountStr);
					
						columnsList.removeElement(new Integer(NEWSSUCCESSCOUNT));
					columnsList.addElement(new Integer(NEWSSUCCESSCOUNT));
					break;
				}
				case NEWSFAILCOUNT:				{
					if(!(variable instanceof SnmpInt))
					{
						AgentUtil.throwWrongType(pe.getVersion());
					}
						
					Integer newsFailCountStr =  (Integer)variable.getVarObject();
						
					toSendHash.put(new Integer(NEWSFAILCOUNT), newsFailCountStr);
					
						columnsList.removeElement(new Integer(NEWSFAILCOUNT));
					columnsList.addElement(new Integer(NEWSFAILCOUNT));
					break;
				}
				case SERVICEPROVIDER:			{
					if(!(variable instanceof SnmpString))
					{
						AgentUtil.throwWrongType(pe.getVersion());
					}
							
					String ServiceProviderStr =  (String)variable.getVarObject();
					byte[] ServiceProviderArr = 
								AgentUtil.getOctetBytes(ServiceProviderStr);
							
					toSendHash.put(new Integer(SERVICEPROVIDER), ServiceProviderArr);
						
					columnsList.removeElement(new Integer(SERVICEPROVIDER));
					columnsList.addElement(new Integer(SERVICEPROVIDER));
					break;
				}
				case SPCURRENTSPECIALTOPICTOTALCOUNT:		{
					if(!(variable instanceof SnmpInt))
					{
						AgentUtil.throwWrongType(pe.getVersion());
					}
						
					Integer SPCurrentSpecialtopicTotalCountStr =  (Integer)variable.getVarObject();
						
					toSendHash.put(new Integer(SPCURRENTSPECIALTOPICTOTALCOUNT), SPCurrentSpecialtopicTotalCountStr);
					
						columnsList.removeElement(new Integer(SPCURRENTSPECIALTOPICTOTALCOUNT));
					columnsList.addElement(new Integer(SPCURRENTSPECIALTOPICTOTALCOUNT));
					break;
				}
				case PROGRAMCAPACITYVALUE:				{
					if(!(variable instanceof SnmpInt))
					{
						AgentUtil.throwWrongType(pe.getVersion());
					}
						
					Integer programCapacityValueStr =  (Integer)variable.getVarObject();
						
					toSendHash.put(new Integer(PROGRAMCAPACITYVALUE), programCapacityValueStr);
					
						columnsList.removeElement(new Integer(PROGRAMCAPACITYVALUE));
					columnsList.addElement(new Integer(PROGRAMCAPACITYVALUE));
					break;
				}
				case SPECIALTOPICCAPACITYVALUE:				{
					if(!(variable instanceof SnmpInt))
					{
						AgentUtil.throwWrongType(pe.getVersion());
					}
						
					Integer specialTopicCapacityValueStr =  (Integer)variable.getVarObject();
						
					toSendHash.put(new Integer(SPECIALTOPICCAPACITYVALUE), specialTopicCapacityValueStr);
					
						columnsList.removeElement(new Integer(SPECIALTOPICCAPACITYVALUE));
					columnsList.addElement(new Integer(SPECIALTOPICCAPACITYVALUE));
					break;
				}
				case CPUUSEDRATIO:				{
					if(!(variable instanceof SnmpInt))
					{
						AgentUtil.throwWrongType(pe.getVersion());
					}
						
					Integer CPUUsedRatioStr =  (Integer)variable.getVarObject();
						
					toSendHash.put(new Integer(CPUUSEDRATIO), CPUUsedRatioStr);
					
						columnsList.removeElement(new Integer(CPUUSEDRATIO));
					columnsList.addElement(new Integer(CPUUSEDRATIO));
					break;
				}
				case MEMORYUSEDRATIO:				{
					if(!(variable instanceof SnmpInt))
					{
						AgentUtil.throwWrongType(pe.getVersion());
					}
						
					Integer memoryUsedRatioStr =  (Integer)variable.getVarObject();
						
					toSendHash.put(new Integer(MEMORYUSEDRATIO), memoryUsedRatioStr);
					
						columnsList.removeElement(new Integer(MEMORYUSEDRATIO));
					columnsList.addElement(new Integer(MEMORYUSEDRATIO));
					break;
				}
				case HARDDISKREMAINAMOUNT:				{
					if(!(variable instanceof SnmpInt))
					{
						AgentUtil.throwWrongType(pe.getVersion());
					}
						
					Integer hardDiskRemainAmountStr =  (Integer)variable.getVarObject();
						
					toSendHash.put(new Integer(HARDDISKREMAINAMOUNT), hardDiskRemainAmountStr);
					
						columnsList.removeElement(new Integer(HARDDISKREMAINAMOUNT));
					columnsList.addElement(new Integer(HARDDISKREMAINAMOUNT));
					break;
				}
				case HARDDISKTOTALAMOUNT:				{
					if(!(variable instanceof SnmpInt))
					{
						AgentUtil.throwWrongType(pe.getVersion());
					}
						
					Integer hardDiskTotalAmountStr =  (Integer)variable.getVarObject();
						
					toSendHash.put(new Integer(HARDDISKTOTALAMOUNT), hardDiskTotalAmountStr);
					
						columnsList.removeElement(new Integer(HARDDISKTOTALAMOUNT));
					columnsList.addElement(new Integer(HARDDISKTOTALAMOUNT));
					break;
				}
				case HARDDISKUSEDRATIO:				{
					if(!(variable instanceof SnmpInt))
					{
						AgentUtil.throwWrongType(pe.getVersion());
					}
						
					Integer hardDiskUsedRatioStr =  (Integer)variable.getVarObject();
						
					toSendHash.put(new Integer(HARDDISKUSEDRATIO), hardDiskUsedRatioStr);
					
						columnsList.removeElement(new Integer(HARDDISKUSEDRATIO));
					columnsList.addElement(new Integer(HARDDISKUSEDRATIO));
					break;
				}
				
				

					// A column sub-id outside the table fails with no creation.
					default:					{
					AgentUtil.throwNoCreation(pe.getVersion());				
				}	
				}	
            }
            catch (Exception exp)	
            {
            	// On rollback nothing gathered so far is applied.
            	if (pe.isRollback())
            	{
            		toSendHash.clear();
            	}
            	// A row created by this call is removed again only when the group had a single
            	// varbind. With more varbinds the new row stays in the table.
            	if (newRow && !pe.isRollback() && size == 1)
            	{
            		try
            		{
            			toSendHash.clear();
            			remove(entry);
            		}
            		catch (Exception ee)
					{}
				}
            	if (exp instanceof AgentException)
            	{
            		AgentException ae = (AgentException)exp;
            		AgentSnmpException ase
            			= AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
            		failedList.addElement(
            			new VarBindAndFailure(ase,index));
            		utils.handleError(ase);
            		// Processing stops at the first failing varbind. Values gathered before it are
            		// not applied below.
            		break;
            	}
            	else if (exp instanceof AgentSnmpException)
            	{
            		utils.handleError(exp);
            		failedList.addElement(
            			new VarBindAndFailure((AgentSnmpException)exp,index));
            		break;
            	}
            	else	
            	{
            		utils.handleError(exp);
            		failedList.addElement(
            			new VarBindAndFailure(
    						new AgentSnmpException(
    							"Exception occurred: ",(byte)5),index));
            		break;
            	}
            }
        }	
		
		// setAttributes receives the values together with the column order from columnsList. It
		// runs only when every varbind passed.
		if (toSendHash.size() > 0 && failedList.size() == 0)
		{

			try
			{
				entry.setAttributes(toSendHash,columnsList);
			}
			catch (Exception exp)
			{
				if (exp instanceof AgentException)
				{
					// The entry names the column it failed on, and indexHash turns that column
					// back into the PDU position.
					Integer tempIndex = entry.getFailedSubId();
					tempIndex = (Integer)indexHash.get(tempIndex);
					AgentException ae = (AgentException)exp;
					AgentSnmpException ase
						= AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
					failedList.addElement(
						new VarBindAndFailure(ase,tempIndex));
					if (newRow && !pe.isRollback() && size == 1)
					{
						try
						{
							remove(entry);
						}
						catch (Exception ee)
						{}
					}
				}
				else
				{
					// Other exceptions from setAttributes fail the SET at a collected varbind.
					exp.printStackTrace();
					// The position used is the first one the Hashtable enumeration yields, which
					// follows hash order rather than request order.
					failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ",(byte) 5),(Integer)indexHash.elements().nextElement()));
				}
			}
		}
		
		return failedList;	
	}
	
	/**
	 * Groups the varbinds by row instance, keeping the order in which instances first appear, then
	 * reads each group from its row. Failures from all groups are gathered into one list, which is
	 * handed to the event only outside a rollback.
	 */
	protected void processGetRequest(Vector varbinds,Vector nodes,VarBindRequestEvent pe) 
	{
        
		WebEntry entry = null;
		SnmpVarBind varb = null;
		AgentNode  node = null;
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
		int i = 0, j = 0, k = 0;
		int index = 0;
		int varSize = varbinds.size();
		for (i = 0; i < varSize; i++)
		{
			varb = (SnmpVarBind)varbinds.elementAt(i);
			node = (AgentNode)nodes.elementAt(i);
			// Positions are recorded before any grouping, so failures can name each varbind's
			// place in the PDU.
			varbindIndexHash.put(varb,new Integer(i));
			
			oid = (int[])varb.getObjectID().toValue();

			// GET request PDU type
			ChangeEvent ce = createChangeEvent(
                (byte)-96, node.getSubId(),
                varb, oid );
			fireChangeEvent( ce );
			
			try
			{
				// A GET needs a column and an instance after the table OID. With the 12-sub-id
				// table OID that means at least 14 sub-ids.
				if (oid.length < (webTableOidRep.length + 2))
					AgentUtil.throwNoSuchInstance(pe.getVersion());
				
				// The instance is the run of sub-ids after the column, turned into a string that
				// keys the group map.
				instArray = AgentUtil.getInstance(oid,webTableOidRep.length+1);
				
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
					attributesList = (Vector)instanceAttributesMap.get(insString);
					attributesList.addElement(varb);
					instanceAttributesMap.put(insString, attributesList);
				}
			}
			catch (AgentSnmpException e)
			{
				failedList.addElement(new VarBindAndFailure(e, i));
			}
		}
		
		// Groups are read in the order their instances first appeared.
		for (j = 0; j < instanceList.size(); j++)
		{
			insString = (String)instanceList.elementAt(j);
			instArray = utils.stringToIntArray(insString);
			
			entry = (WebEntry)tModelComplete.get(instArray);                	
           	attributesList = (Vector)instanceAttributesMap.get(insString);
			
           	// When no row exists, each varbind of the group gets an SnmpInt -1 value and a
           	// no-such-instance failure.
           	if (entry == null)
			{
				for (k = 0; k < attributesList.size(); k++)
				{
					varb = (SnmpVarBind)attributesList.elementAt(k);
					try
					{
						varb.setVariable(new SnmpInt(-1));
						AgentUtil.throwNoSuchInstance(pe.getVersion());
					}
					catch (AgentSnmpException e)
					{
						index = ((Integer)(varbindIndexHash.get(varb))).intValue();
						failedList.addElement(new VarBindAndFailure(e,index));
					}
				}
			}
			else
			{
				readFailedList = processReadRequest(pe,entry,attributesList,varbindIndexHash);
				for (int readIndex = 0; readIndex < readFailedList.size(); readIndex++)
				{
					VarBindAndFailure vbfail = 
						(VarBindAndFailure)readFailedList.elementAt(readIndex);
					failedList.addElement(vbfail);
				}
			}
		}
		if (!pe.isRollback())
		{
			pe.setFailedList(failedList);
		}
	}
	
	/**
	 * Groups the varbinds like GET, but grouping stops at the first varbind whose OID lacks a
	 * column or instance; groups collected before it are still written below. Writing stops at the
	 * first group that returns failures, so later groups are not applied. The method is
	 * synchronized with RefreshWebTable.
	 */
	protected synchronized void processSetRequest(Vector varbinds,Vector nodes,VarBindRequestEvent pe)
	{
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
		int i = 0, j = 0;
		int size = 0;
		int varSize = varbinds.size();
		for (i = 0; i < varSize; i++)
		{
			varb = (SnmpVarBind)varbinds.elementAt(i);
			node = (AgentNode)nodes.elementAt(i);
			varbindIndexHash.put(varb,new Integer(i));
			
			oid = (int[])varb.getObjectID().toValue();
			
			// SET request PDU type
			ChangeEvent ce = createChangeEvent(
                (byte)-93, node.getSubId(),
                varb, oid );
			fireChangeEvent( ce );
		
			try
			{
				// An OID that is too short fails with no creation, and the failed list is stored
				// on the event at once.
				if (oid.length < (webTableOidRep.length + 2))
					AgentUtil.throwNoCreation(pe.getVersion());
				
				instArray = AgentUtil.getInstance(oid,webTableOidRep.length+1);
				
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
					attributesList = (Vector)instanceAttributesMap.get(insString);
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
		
		// Each group is written through processWriteRequest, which uses the PDU positions recorded
		// above.
		for (j = 0; j < instanceList.size(); j++)
		{
			insString = (String)instanceList.elementAt(j);
			
			attributesList = (Vector)instanceAttributesMap.get(insString);			
			writeFailedList = processWriteRequest(insString,attributesList,pe,varbindIndexHash);	
			
			size = writeFailedList.size();
			if (size > 0)
			{
				for (int writeIndex = 0; writeIndex < size; writeIndex++)
				{
					VarBindAndFailure vbfail = 
						(VarBindAndFailure)writeFailedList.elementAt(writeIndex);
					failedList.addElement(vbfail);
				}
				break;
			}
		}
		// The listener, inherited from the base class, is asked to write the table out after every
		// SET, whether or not varbinds failed.
		if (listener != null)
		{
			listener.writeIntoFile();
		}
		
		// failedList is the same object stored on an early OID failure, so this call leaves it
		// holding that failure plus any write failures.
		pe.setFailedList(failedList);	
	}
	
	/**
	 * For each group, finds the next row after the given instance whose read succeeds for every
	 * varbind of the group. The column of each varbind is kept and only the row moves. Varbinds
	 * that name no instance start from the first row instead. A group that runs past the last row
	 * gets no-next-object for all its varbinds.
	 */
	protected void processGetNextRequest(Vector varbinds,Vector nodes,VarBindRequestEvent pe) 
	{
		
		WebEntry entry = null;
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
		
		Vector firstVector  = new Vector();
		
		int[] oid = null;
		
		int i = 0, j = 0;
		int index = 0;
		int varSize = varbinds.size();
		for (i = 0; i < varSize; i++)
		{
			varb = (SnmpVarBind)varbinds.elementAt(i);
			node = (AgentNode)nodes.elementAt(i);
			varbindIndexHash.put(varb,new Integer(i));
			oid = (int[])varb.getObjectID().toValue();
			
			// GETNEXT request PDU type
			ChangeEvent ce = createChangeEvent(
                (byte)-95, node.getSubId(),
                varb, oid );
			fireChangeEvent( ce );
			
			// An OID shorter than table OID + 2, such as the table OID followed only by a column,
			// goes to the FIRST group.
			if (oid.length < (webTableOidRep.length + 2))		
				firstVector.addElement(varb);
			else
			{
				instArray = AgentUtil.getInstance(oid,webTableOidRep.length+1);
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
					attributesList = (Vector)instanceAttributesMap.get(insString);
					attributesList.addElement(varb);
					instanceAttributesMap.put(insString, attributesList);
				}
			}
		}
		
		// FIRST is added after all real instances, so that group is processed last.
		if (firstVector.size() > 0)
		{
			instanceList.addElement("FIRST");
			instanceAttributesMap.put("FIRST",firstVector);
		}
		
		for (j = 0; j < instanceList.size(); j++)
		{
			insString = (String)instanceList.elementAt(j);
			
			attributesList = (Vector)instanceAttributesMap.get(insString);			
			
			// FIRST starts at the first row. A real instance starts at the row after it, which is
			// what GETNEXT asks for.
			if (insString.equals("FIRST"))
				entry = (WebEntry)tModelComplete.getFirstEntry();               	
			else
			{
				instArray = utils.stringToIntArray(insString);
				entry = (WebEntry)tModelComplete.getNext(instArray);
           	}
			
           	
			// Any failed varbind moves the whole group on to the following row, and failures from
			// skipped rows are not reported. An OID with no column reads as column 1, which always
			// fails, so a group holding one runs through every row and ends with no next object.
			while (entry != null)
			{
				readFailedList = processReadRequest(pe,entry,attributesList,varbindIndexHash);
               	
				if (readFailedList.size() > 0)
				{
					instArray = entry.getInstanceOID();                		
					entry = (WebEntry)tModelComplete.getNext(instArray);                	
				}
				else
					break;
			}               
           	
           	if (entry == null)
			{
				for (int k = 0; k < attributesList.size(); k++)
				{
					varb = (SnmpVarBind)attributesList.elementAt(k);
					try
					{
						AgentUtil.throwNoNextObject();
					}
					catch (AgentSnmpException e)
					{
						index = ((Integer)(varbindIndexHash.get(varb))).intValue();
						failedList.addElement(new VarBindAndFailure(e,index));
					}
				}
			}
			
		}
		pe.setFailedList(failedList);
	}

	/**
	 * Both helpers go through the table model and are declared to throw AgentSnmpException on
	 * failure.
	 */
	private  void remove(WebEntry entry) throws AgentSnmpException
	{
		tModelComplete.deleteRow(entry);
	}
	
	private  void addRow(WebEntry entry) throws AgentSnmpException
	{
		tModelComplete.addRow(entry);
	}	
	
	/**
	 * Adds a row whose only instance sub-id is the date key; returns false when that row already
	 * exists.
	 */
	public boolean createAndAddNewWebEntry(Integer valueForDate, WebInfo webInfo)
	{
		String instString = createInstanceForWebEntry(valueForDate);
		
		return createAndAddWebEntry(instString, valueForDate, webInfo);
	}
	
	/**
	 * The instance is the single value of valueForDate, so one key maps to exactly one row.
	 */
	public String createInstanceForWebEntry(Integer valueForDate){
		
		int[] inst = null;
		int[] ins = null;
					
		int insInt = valueForDate.intValue();
		ins = new int[1];
		
		ins[0] = insInt;		
		
			inst = utils.addIntArrays(inst,ins);	
		
		return utils.intArrayToString(inst);			
	}
	
	/**
	 * Refuses an occupied instance. Otherwise it fills every column from WebInfo, using the given
	 * defaults for missing names, and adds the row last. Integer columns parse their text with new
	 * Integer, so a non-number throws before addRow; the exception is logged and the row is left
	 * out. The return value only tells whether the instance was free.
	 */
	public boolean createAndAddWebEntry(String instString, 
										Integer valueForDate, WebInfo webInfo)
	{
		int[] inst = utils.stringToIntArray(instString);
		
		if (tModelComplete.tableGet(inst) != null)
		{
			return false;
		}
		
		WebEntry entry = agentName.getWebEntryInstance();
		try{
		
		entry.setInstanceOID(inst);
		entry.setDate(valueForDate);
		
		entry.setWebIp(webInfo.getWebInfoWithDefault("webIp","0").getBytes());
		entry.setDeviceType(webInfo.getWebInfoWithDefault("deviceType","web").getBytes());
		entry.setWebDate(webInfo.getWebInfoWithDefault("webDate","0").getBytes());
		entry.setWebTime(webInfo.getWebInfoWithDefault("webTime","0").getBytes());
		entry.setWebJVMSize(new Integer(webInfo.getWebInfoWithDefault("webJVMSize","0")));
		entry.setWebMonitorThread(new Integer(webInfo.getWebInfoWithDefault("webMonitorThread","0")));
		entry.setNewsTotalCount(new Integer(webInfo.getWebInfoWithDefault("newsTotalCount","0")));
		entry.setNewsSuccessCount(new Integer(webInfo.getWebInfoWithDefault("newsSuccessCount","0")));
		entry.setNewsFailCount(new Integer(webInfo.getWebInfoWithDefault("newsFailCount","0")));
		entry.setServiceProvider(webInfo.getWebInfoWithDefault("ServiceProvider","0").getBytes());
		entry.setSPCurrentSpecialtopicTotalCount(new Integer(webInfo.getWebInfoWithDefault("SPCurrentSpecialtopicTotalCount","0")));
		entry.setProgramCapacityValue(new Integer(webInfo.getWebInfoWithDefault("programCapacityValue","0")));
		entry.setSpecialTopicCapacityValue(new Integer(webInfo.getWebInfoWithDefault("specialTopicCapacityValue","0")));
		entry.setCPUUsedRatio(new Integer(webInfo.getWebInfoWithDefault("CPUUsedRatio","0")));
		entry.setMemoryUsedRatio(new Integer(webInfo.getWebInfoWithDefault("memoryUsedRatio","0")));
		entry.setHardDiskRemainAmount(new Integer(webInfo.getWebInfoWithDefault("hardDiskRemainAmount","0")));
		entry.setHardDiskTotalAmount(new Integer(webInfo.getWebInfoWithDefault("hardDiskTotalAmount","0")));
		entry.setHardDiskUsedRatio(new Integer(webInfo.getWebInfoWithDefault("hardDiskUsedRatio","0")));		

		addRow(entry);

		}
		catch(Exception ee)
		{
			WebServerSnmpAgent.logger.error
			("WebTableRequestHandler throws Exception in method createAndAddWebEntry() :", ee);
			ee.printStackTrace();
		}

		return true;

	}
	
	/**
	 * Prints the row key for the current time, built the same way as in RefreshWebTable but
	 * without the minute shift.
	 */
	public static void main(String[] args) 
	{
		
		String dateStr = SnmpUtil.getSysDateTimeStr();	
		dateStr = (dateStr.replaceAll("-", "").split(" ")[0]+dateStr.replaceAll("-", "").split(" ")[1]).split(":")[0] +
		(dateStr.replaceAll("-", "").split(" ")[0]+dateStr.replaceAll("-", "").split(" ")[1]).split(":")[1];
			
		dateStr  = dateStr.substring(2, dateStr.length());
		
		System.out.println("dateStr="+dateStr);
	}


	/**
	 * Runs on the timer and acts only when WebInfo holds data. It adds a row keyed by the shifted
	 * minute, replacing a last row that has the same key, and clears WebInfo so the same data is
	 * not added twice. It then removes at most one old row.
	 */
	public synchronized void RefreshWebTable() 
	{
		WebInfo webInfo = WebInfo.getInstance();
		if (webInfo != null && webInfo.getWebInfo() != null && webInfo.getWebInfo().size() != 0 )
		{
		
			
			Vector v = tModelComplete.getTableElements();
			
			WebEntry webEntry = null;
			
	
				
			// A first row whose DATE is 1 is dropped before the new row is added.
			if (v.size() != 0 && ((WebEntry)v.get(0)).date.intValue() == 1 )
			{
				tModelComplete.getTableElements().remove(0);
				v = tModelComplete.getTableElements();
			}
			
			
			// The key comes from the system time shifted by getSubtractMin().
			int subtractMin = WebInfo.getSubtractMin();
			String dateStr = SnmpUtil.getSysDateTimeStrSubtractNum(subtractMin);	
			// Builds the row key from the shifted timestamp. Dashes are removed, the date and time
			// fields are joined, everything from the second colon on is dropped, and the first two
			// characters are cut. The ten-digit key passes 2147483647 from 2022 on, so it is
			// parsed and printed as an unsigned int, the range of an OID sub-id.
			dateStr = (dateStr.replaceAll("-", "").split(" ")[0]+dateStr.replaceAll("-", "").split(" ")[1]).split(":")[0] +
			(dateStr.replaceAll("-", "").split(" ")[0]+dateStr.replaceAll("-", "").split(" ")[1]).split(":")[1];
				
			// For an input of the shape yyyy-MM-dd HH:mm:ss the key has the shape yyMMddHHmm, so
			// its last four digits are the time of day and the rest is the day.
			dateStr  = dateStr.substring(2, dateStr.length());
			
			
			
			// If the last row in the table already has this key, it is removed so the new data
			// replaces it, and createAndAddWebEntry then finds the instance free.
			if(v.size() != 0 && ((WebEntry)v.get(v.size()-1)).date.intValue() == Integer.parseUnsignedInt(dateStr))
			{
				tModelComplete.getTableElements().remove(v.size()-1);
				v = tModelComplete.getTableElements();
			}
			
			
			// The key is kept in an Integer. Values above 2147483647 are stored as negative ints
			// and read back with the unsigned methods below.
			createAndAddNewWebEntry(Integer.valueOf(Integer.parseUnsignedInt(dateStr)), webInfo);
			// Clearing WebInfo makes later ticks skip until new data is set.
			webInfo.setWebInfo(null);
			
			
			
			v = tModelComplete.getTableElements();
			// Walks the rows from the start and stops at the first row from the same day as the
			// new key.
			for (int i = 0; i < v.size(); i++)
			{
				webEntry = (WebEntry)v.get(i);
				String webDate = Integer.toUnsignedString(webEntry.date.intValue());
				String nowDate = Integer.toUnsignedString(Integer.parseUnsignedInt(dateStr));
				// Keys of fewer than four digits have no time part to compare and are skipped.
				if (webDate.length() < 4)
				{
					continue;
				}
				// A row with the same day prefix as the new key is kept, and so is every row after
				// it.
				if (nowDate.substring(0, nowDate.length()-4).equals(webDate.substring(0, webDate.length()-4)))
				{
					break;
				}
				else
				{
					
					// A row from another day is dropped once the current time of day has reached
					// its own, compared as four-digit strings. The first row of the table is
					// removed, not necessarily row i, and the loop ends, so one refresh removes at
					// most one row. For example, a key ending 1230 against a row ending 1215
					// removes a row; against a row ending 1245 the walk goes on.
					if (nowDate.substring(nowDate.length()-4, nowDate.length()).compareTo(
							webDate.substring(webDate.length()-4, webDate.length())) >= 0)
					{
						tModelComplete.getTableElements().remove(0);
						break;
					}
				}
				
			}
			
		}
	}
	
}
