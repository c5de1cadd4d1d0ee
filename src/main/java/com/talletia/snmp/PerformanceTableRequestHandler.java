/*
 * Serves an SNMP table of integer performance counters. GET, GET-NEXT and SET varbinds are grouped
 * by row instance and answered from an AgentTableModel whose rows are keyed by a two-part
 * instance: index, then end time. Every defined column rejects writes, so a SET can only fail,
 * though it may briefly add a row and remove it again. The static side keeps per-index lists of
 * PerformanceCountBean buckets in countBeanMap. addBatchData adds sample values into a matching
 * bucket and clearOldData drops expired ones, and each rebuilds the whole table through the
 * HANDLER instance set by the constructor; before that, only the map changes.
 */
package com.talletia.snmp;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpOID;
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
import com.talletia._utillog.JOSLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The four request entry points share one pattern. They record each varbind's position in the
 * request, group varbinds by the row instance that follows the column id in their OID, and run
 * each group against one PerformanceEntry, collecting VarBindAndFailure objects that point back at
 * the original positions.
 */
public class PerformanceTableRequestHandler extends BaseTableRequestHandler {
	
	static JOSLogger logger = JOSLogger.getLogger(PerformanceTableRequestHandler.class);
	
    /**
     * Column ids are the OID element right after performanceTableOidRep: INDEX is 1, VALUE01 to
     * VALUE20 are 2 to 21, ENDTIME is 22 and GRAINSIZE is 23. These constants, getSubidList and
     * the two name maps must stay in step when a column is added or moved.
     */
    final static int INDEX = 1;

    final static int VALUE01 = 2;

    final static int VALUE02 = 3;

    final static int VALUE03 = 4;

    final static int VALUE04 = 5;

    final static int VALUE05 = 6;

    final static int VALUE06 = 7;

    final static int VALUE07 = 8;

    final static int VALUE08 = 9;

    final static int VALUE09 = 10;

    final static int VALUE10 = 11;

    final static int VALUE11 = 12;

    final static int VALUE12 = 13;

    final static int VALUE13 = 14;

    final static int VALUE14 = 15;

    final static int VALUE15 = 16;

    final static int VALUE16 = 17;

    final static int VALUE17 = 18;

    final static int VALUE18 = 19;

    final static int VALUE19 = 20;

    final static int VALUE20 = 21;

    final static int ENDTIME = 22;

    final static int GRAINSIZE = 23;

    /**
     * Twelve-element OID prefix of the table entry. A full varbind OID is this prefix, then a
     * column id, then the instance index.endTime. For example, prefix.5.7.1000 is column VALUE04
     * of the row with index 7 and end time 1000, and its column id sits at position 12.
     */
    private static final int[] performanceTableOidRep = { 1, 3, 6, 1, 4, 1,
        3902, 150, 11, 3, 11, 1 };

    /**
     * Returns the shared static array itself, so a caller that writes into it changes the prefix
     * used by every later request.
     */
    public static int[] getPerformanceTableOidRep(){
    	return performanceTableOidRep;
    }
    
    /**
     * Instance view of the same shared prefix array.
     */
    public int[] getOidRep(){
    	return getPerformanceTableOidRep();
    }
    
    /**
     * Agent that supplies new PerformanceEntry objects for rows created in processWriteRequest and
     * createAndAddPerformanceEntry; the write path also stores it on the entry as its agent
     * reference.
     */
    WebServerSnmpAgent agentName = null;

    /**
     * Value that, when sent during a rollback, makes processWriteRequest delete the row instead of
     * routing the varbind to a column.
     */
    private static final int REMOVE_ENTRY = -1;

    /**
     * Column name to column id map, built on first use by getObjectHash.
     */
    private Hashtable objectHash;

    /**
     * Column name to type code map, built on first use by getObjectTypeHash.
     */
    private Hashtable objectTypeHash;

    /**
     * Lists all 23 column ids in ascending order, one per constant from INDEX to GRAINSIZE, in a
     * new array on each call.
     */
    protected int[] getSubidList()
    {
    	int[] subidList = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,13, 14, 15, 16, 17, 18,
				19, 20, 21, 22, 23 };
    	return subidList;
    }

    
    /**
     * Starts with an empty table model and lets PerformanceTableXMLToVector read
     * PerformanceTable.xml from the conf folder under WebServerSnmpAgent.snmpConf. The reader is
     * also registered as an update listener and given this handler.
     */
    public PerformanceTableRequestHandler(WebServerSnmpAgent agentRef) {
    	logger.debug("begin PerformanceTableRequestHandler()");
    	
        tModelComplete = new AgentTableModel();
        agentName = agentRef;
        PerformanceTableXMLToVector xmlToVector = new PerformanceTableXMLToVector(
        		WebServerSnmpAgent.snmpConf + File.separator + "conf" , "PerformanceTable.xml",
                agentName);
        logger.debug("xml dir path=" + WebServerSnmpAgent.snmpConf + File.separator + "conf");
        try {
            // A read failure is only logged, so construction continues and the handler is still
            // published below.
            xmlToVector.readFromFile();
        } catch (Exception e) {
            logger.error(e);
        }
        addUpdateListener(xmlToVector);
        xmlToVector.setTableRequestHandler(this);
        super.setWriteEachTime(false);
        
        // Publishing the handler last means the static rebuild methods act on a fully set-up
        // table; building a second handler points them at the newer table instead.
        HANDLER = this;
        logger.debug("end PerformanceTableRequestHandler()");
    }

    /**
     * Built once on the first call and reused afterwards. Keys are the column names exactly as
     * spelled here and values are the column ids declared above.
     */
    public Hashtable getObjectHash() {
        if (objectHash == null) {
            objectHash = new Hashtable();
            objectHash.put("INDEX", new Integer(INDEX));
            objectHash.put("VALUE01", new Integer(VALUE01));
            objectHash.put("VALUE02", new Integer(VALUE02));
            objectHash.put("VALUE03", new Integer(VALUE03));
            objectHash.put("VALUE04", new Integer(VALUE04));
            objectHash.put("VALUE05", new Integer(VALUE05));
            objectHash.put("VALUE06", new Integer(VALUE06));
            objectHash.put("VALUE07", new Integer(VALUE07));
            objectHash.put("VALUE08", new Integer(VALUE08));
            objectHash.put("VALUE09", new Integer(VALUE09));
            objectHash.put("VALUE10", new Integer(VALUE10));
            objectHash.put("VALUE11", new Integer(VALUE11));
            objectHash.put("VALUE12", new Integer(VALUE12));
            objectHash.put("VALUE13", new Integer(VALUE13));
            objectHash.put("VALUE14", new Integer(VALUE14));
            objectHash.put("VALUE15", new Integer(VALUE15));
            objectHash.put("VALUE16", new Integer(VALUE16));
            objectHash.put("VALUE17", new Integer(VALUE17));
            objectHash.put("VALUE18", new Integer(VALUE18));
            objectHash.put("VALUE19", new Integer(VALUE19));
            objectHash.put("VALUE20", new Integer(VALUE20));
            objectHash.put("ENDTIME", new Integer(ENDTIME));
            objectHash.put("GRAINSIZE", new Integer(GRAINSIZE));        }
        return objectHash;
    }

    /**
     * Built once on the first call, with the same keys as getObjectHash.
     */
    public Hashtable getObjectTypeHash() {
        if (objectTypeHash == null) {
            // every column is of the SNMP INTEGER type (2)
            objectTypeHash = new Hashtable();
            objectTypeHash.put("INDEX", new Integer(2));
            objectTypeHash.put("VALUE01", new Integer(2));
            objectTypeHash.put("VALUE02", new Integer(2));
            objectTypeHash.put("VALUE03", new Integer(2));
            objectTypeHash.put("VALUE04", new Integer(2));
            objectTypeHash.put("VALUE05", new Integer(2));
            objectTypeHash.put("VALUE06", new Integer(2));
            objectTypeHash.put("VALUE07", new Integer(2));
            objectTypeHash.put("VALUE08", new Integer(2));
            objectTypeHash.put("VALUE09", new Integer(2));
            objectTypeHash.put("VALUE10", new Integer(2));
            objectTypeHash.put("VALUE11", new Integer(2));
            objectTypeHash.put("VALUE12", new Integer(2));
            objectTypeHash.put("VALUE13", new Integer(2));
            objectTypeHash.put("VALUE14", new Integer(2));
            objectTypeHash.put("VALUE15", new Integer(2));
            objectTypeHash.put("VALUE16", new Integer(2));
            objectTypeHash.put("VALUE17", new Integer(2));
            objectTypeHash.put("VALUE18", new Integer(2));
            objectTypeHash.put("VALUE19", new Integer(2));
            objectTypeHash.put("VALUE20", new Integer(2));
            objectTypeHash.put("ENDTIME", new Integer(2));
            objectTypeHash.put("GRAINSIZE", new Integer(2));
        }
        return objectTypeHash;
    }

    /**
     * Reads the columns named by each varbind from one entry and writes the values into those
     * varbinds. Each failure is recorded with the varbind's original request position, taken from
     * varbindIndexHash, so every varbind passed in must have been registered there by the caller.
     * An empty result means every varbind was answered.
     */
    protected Vector processReadRequest(VarBindRequestEvent pe,
            PerformanceEntry entry, Vector attributesList, Hashtable varbindIndexHash) {
        SnmpVarBind varb = null;

        Vector failedList = new Vector();

        int columnID = 0;
        int index = 0;

        for (int i = 0; i < attributesList.size(); i++) {
            varb = (SnmpVarBind) attributesList.elementAt(i);
            int[] oid = (int[]) varb.getObjectID().toValue();
            // An OID no longer than the twelve-element prefix has no column element, and reading
            // position 12 would run past its end. It is routed to INDEX, which always fails, so a
            // twelve-element OID gets noSuchInstance.
            if (oid.length < performanceTableOidRep.length + 1) {
                columnID = INDEX;
            } else {
                columnID = oid[performanceTableOidRep.length];
            }
            try {
                Object toReturn = null;
                switch (columnID) {
                // The index column and, further down, ENDTIME belong only to the instance part of
                // the OID, so reading either one always fails with noSuchInstance.
                case INDEX:
                    // index column is not readable
                    AgentUtil.throwNoSuchInstance(pe.getVersion());
                    break;
                // Each value column follows the same rule. A null value means the column was never
                // set and is reported as noSuchInstance; otherwise the value is cast to Integer
                // and returned as an SnmpInt.
                case VALUE01: {
                    toReturn = entry.getValue01();
                    if (toReturn == null) {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                    }
                    SnmpInt snmpValue = new SnmpInt(((Integer) toReturn)
                            .intValue());
                    varb.setVariable(snmpValue);
                    break;
                }

                case VALUE02: {
                    toReturn = entry.getValue02();
                    if (toReturn == null) {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                    }
                    SnmpInt snmpValue = new SnmpInt(((Integer) toReturn)
                            .intValue());
                    varb.setVariable(snmpValue);
                    break;
                }

                case VALUE03: {
                    toReturn = entry.getValue03();
                    if (toReturn == null) {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                    }
                    SnmpInt snmpValue = new SnmpInt(((Integer) toReturn)
                            .intValue());
                    varb.setVariable(snmpValue);
                    break;
                }

                case VALUE04: {
                    toReturn = entry.getValue04();
                    if (toReturn == null) {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                    }
                    SnmpInt snmpValue = new SnmpInt(((Integer) toReturn)
                            .intValue());
                    varb.setVariable(snmpValue);
                    break;
                }

                case VALUE05: {
                    toReturn = entry.getValue05();
                    if (toReturn == null) {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                    }
                    SnmpInt snmpValue = new SnmpInt(((Integer) toReturn)
                            .intValue());
                    varb.setVariable(snmpValue);
                    break;
                }

                case VALUE06: {
                    toReturn = entry.getValue06();
                    if (toReturn == null) {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                    }
                    SnmpInt snmpValue = new SnmpInt(((Integer) toReturn)
                            .intValue());
                    varb.setVariable(snmpValue);
                    break;
                }

                case VALUE07: {
                    toReturn = entry.getValue07();
                    if (toReturn == null) {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                    }
                    SnmpInt snmpValue = new SnmpInt(((Integer) toReturn)
                            .intValue());
                    varb.setVariable(snmpValue);
                    break;
                }

                case VALUE08: {
                    toReturn = entry.getValue08();
                    if (toReturn == null) {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                    }
                    SnmpInt snmpValue = new SnmpInt(((Integer) toReturn)
                            .intValue());
                    varb.setVariable(snmpValue);
                    break;
                }

                case VALUE09: {
                    toReturn = entry.getValue09();
                    if (toReturn == null) {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                    }
                    SnmpInt snmpValue = new SnmpInt(((Integer) toReturn)
                            .intValue());
                    varb.setVariable(snmpValue);
                    break;
                }

                case VALUE10: {
                    toReturn = entry.getValue10();
                    if (toReturn == null) {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                    }
                    SnmpInt snmpValue = new SnmpInt(((Integer) toReturn)
                            .intValue());
                    varb.setVariable(snmpValue);
                    break;
                }

                case VALUE11: {
                    toReturn = entry.getValue11();
                    if (toReturn == null) {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                    }
                    SnmpInt snmpValue = new SnmpInt(((Integer) toReturn)
                            .intValue());
                    varb.setVariable(snmpValue);
                    break;
                }

                case VALUE12: {
                    toReturn = entry.getValue12();
                    if (toReturn == null) {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                    }
                    SnmpInt snmpValue = new SnmpInt(((Integer) toReturn)
                            .intValue());
                    varb.setVariable(snmpValue);
                    break;
                }

                case VALUE13: {
                    toReturn = entry.getValue13();
                    if (toReturn == null) {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                    }
                    SnmpInt snmpValue = new SnmpInt(((Integer) toReturn)
                            .intValue());
                    varb.setVariable(snmpValue);
                    break;
                }

                case VALUE14: {
                    toReturn = entry.getValue14();
                    if (toReturn == null) {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                    }
                    SnmpInt snmpValue = new SnmpInt(((Integer) toReturn)
                            .intValue());
                    varb.setVariable(snmpValue);
                    break;
                }

                case VALUE15: {
                    toReturn = entry.getValue15();
                    if (toReturn == null) {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                    }
                    SnmpInt snmpValue = new SnmpInt(((Integer) toReturn)
                            .intValue());
                    varb.setVariable(snmpValue);
                    break;
                }

                case VALUE16: {
                    toReturn = entry.getValue16();
                    if (toReturn == null) {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                    }
                    SnmpInt snmpValue = new SnmpInt(((Integer) toReturn)
                            .intValue());
                    varb.setVariable(snmpValue);
                    break;
                }

                case VALUE17: {
                    toReturn = entry.getValue17();
                    if (toReturn == null) {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                    }
                    SnmpInt snmpValue = new SnmpInt(((Integer) toReturn)
                            .intValue());
                    varb.setVariable(snmpValue);
                    break;
                }

                case VALUE18: {
                    toReturn = entry.getValue18();
                    if (toReturn == null) {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                    }
                    SnmpInt snmpValue = new SnmpInt(((Integer) toReturn)
                            .intValue());
                    varb.setVariable(snmpValue);
                    break;
                }

                case VALUE19: {
                    toReturn = entry.getValue19();
                    if (toReturn == null) {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                    }
                    SnmpInt snmpValue = new SnmpInt(((Integer) toReturn)
                            .intValue());
                    varb.setVariable(snmpValue);
                    break;
                }

                case VALUE20: {
                    toReturn = entry.getValue20();
                    if (toReturn == null) {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                    }
                    SnmpInt snmpValue = new SnmpInt(((Integer) toReturn)
                            .intValue());
                    varb.setVariable(snmpValue);
                    break;
                }

                case ENDTIME:
                    // index column is not readable
                    AgentUtil.throwNoSuchInstance(pe.getVersion());
                    break;

                    // Grain size is read like the value columns: null fails, and any other value
                    // is sent as an SnmpInt.
                    case GRAINSIZE: {
                    toReturn = entry.getGrainSize();
                    if (toReturn == null) {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                    }
                    SnmpInt snmpValue = new SnmpInt(((Integer) toReturn)
                            .intValue());
                    varb.setVariable(snmpValue);
                    break;
                }

                // Column ids outside 1 to 23, such as 0 or 24, are answered as noSuchInstance.
                default:AgentUtil.throwNoSuchInstance(pe.getVersion());
                break;
                }
            } catch (Exception exp) {
                // The failure is recorded at the varbind's position in the whole request, not its
                // position within this row's list.
                index = ((Integer)varbindIndexHash.get(varb)).intValue();
                // An AgentException is first converted for the request's SNMP version, and an
                // AgentSnmpException is used as it is. Any other exception, such as a
                // ClassCastException from a non-Integer value, becomes a generic
                // AgentSnmpException with error code 5.
                if(exp instanceof AgentException) {
                   AgentException ae = (AgentException) exp;
                   AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
                   
                   utils.handleError(ase);
                   failedList.addElement(new VarBindAndFailure(ase,index));
                }else if(exp instanceof AgentSnmpException)  {
					utils.handleError(exp);
			        failedList.addElement(new VarBindAndFailure(
			                           (AgentSnmpException) exp,index));
	           } else {
                utils.handleError(exp);
                failedList.addElement(new VarBindAndFailure(
				   new AgentSnmpException("Exception occurred: ", 
                                          (byte) 5),index));
	           }
            }
            // Setting the complete OID
            SnmpOID objectId = AgentUtil.getColumnarOid(
                    performanceTableOidRep, columnID, entry
                            .getInstanceOID());
            // This step runs whether or not the read failed, and rewrites the OID to
            // prefix.column.instance of this entry. GET-NEXT depends on it: the response carries
            // the OID of the row that was actually read.
            varb.setObjectID(objectId);
        }
        return failedList;
    }

    /**
     * Handles every varbind of one row instance in a SET. It decodes the instance into two
     * integers and, outside a rollback, adds a row if none exists. Because every known column
     * throws notWritable and unknown ids throw noCreation, the first varbind examined ends the
     * loop with a failure. A row created here is removed again only when this instance had exactly
     * one varbind.
     */
    public Vector processWriteRequest(String instanceString,
            Vector list, VarBindRequestEvent pe, Hashtable varbindIndexHash) {
        SnmpVar[] indexVar = null;

        Hashtable indexTypes = new Hashtable();

        Vector columnsList = new Vector();

        PerformanceEntry entry = null;

        SnmpVarBind varb = null;

        Hashtable toSendHash = new Hashtable();

        Vector failedList = new Vector();
        
        Hashtable indexHash = new Hashtable();
        
        Integer index = new Integer(0);

        boolean newRow = false;

        // The instance string from processSetRequest is turned back into ints, for example the key
        // for 7.1000 becomes {7, 1000}.
        int[] instArray = utils.stringToIntArray(instanceString);
        try{
            // Both index parts are decoded with type 2, the same integer code listed in
            // getObjectTypeHash. A null result means the instance could not be split into two
            // integers and is answered with wrongValue.
            indexVar = new SnmpVar[2];
            byte[] type = {2, 2};
            indexVar = AgentUtil.resolveIndex(instArray, type);
            if (indexVar == null) {
                //To ensure that the index is a valid one
                AgentUtil.throwWrongValue(pe.getVersion());
            }
        }catch(Exception ex) {
            // An instance decoding error is reported once, against the first varbind of this row's
            // list, and no other varbind of the row is examined.
            varb = (SnmpVarBind) list.elementAt(0);
            index = ((Integer)varbindIndexHash.get(varb));
            failedList.addElement(new VarBindAndFailure(
			       (AgentSnmpException) ex,index));
            return failedList;
        }
        // The table is looked up by the full int instance, which is index then end time.
        entry = (PerformanceEntry) tModelComplete.get(instArray);
        // A missing row is created only outside a rollback; during a rollback entry stays null,
        // and the -1 check below then has no row to remove.
        if (entry == null && !pe.isRollback()) {

            entry = agentName.getPerformanceEntryInstance();
            entry.setAgentRef(agentName);
            entry.setInstanceOID(instArray);
            try {
                // The row is filled from the decoded instance and added to the table before any
                // column is checked; newRow records this so the failure paths below can take it
                // out again.
                entry.setIndex((Integer)indexVar[0].getVarObject());
                entry.setEndTime((Integer)indexVar[1].getVarObject());
                addRow(entry);
                newRow = true;
            }catch(Exception exp) {
                varb = (SnmpVarBind) list.elementAt(0);
                index = ((Integer)varbindIndexHash.get(varb));

                // A failure to create the row ends processing for this instance, attributed to the
                // first varbind of the row.
                if(exp instanceof AgentException) {
                    AgentException ae = (AgentException) exp;
                    AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
                    failedList.addElement(new VarBindAndFailure(ase,index));
                    utils.handleError(ase);
                }else if(exp instanceof AgentSnmpException) {
                   utils.handleError(exp);
                   failedList.addElement(new VarBindAndFailure(
                               (AgentSnmpException) exp,index));
                }
                return failedList;
            }
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            try{
                varb = (SnmpVarBind) list.elementAt(i);
                SnmpVar snmpVar = varb.getVariable();
                if (snmpVar instanceof SnmpInt) {
                    int value = ((Integer) snmpVar.getVarObject()).intValue();
                    // During rollback the -1 check comes before column routing, and a value of -1
                    // removes the row and ends processing for this instance, whatever column it
                    // was sent to. Outside a rollback -1 is routed like any other value.
                    if (value == REMOVE_ENTRY && pe.isRollback()) {
                        if (entry != null && pe.isRollback()) {
                            PerformanceTableRequestHandler.this.remove(entry);
                        }
                        return failedList;
                    }
                }
                // The callers only pass varbinds whose OID has at least prefix plus two elements,
                // so position 12 always holds a column id here.
                int[] oid = (int[]) varb.getObjectID().toValue();
                int columnID = oid[performanceTableOidRep.length];
				// indexHash maps column id to request position, so that a column reported by
				// getFailedSubId after setAttributes can be turned back into the right varbind.
				index = ((Integer)varbindIndexHash.get(varb));
				indexHash.put(new Integer(columnID),index);
                switch (columnID) {
                // Every defined column is read-only, so any SET aimed at a real column fails right
                // here with notWritable.
                case INDEX:
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                case VALUE01: {
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                }

                case VALUE02: {
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                }

                case VALUE03: {
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                }

                case VALUE04: {
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                }

                case VALUE05: {
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                }

                case VALUE06: {
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                }

                case VALUE07: {
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                }

                case VALUE08: {
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                }

                case VALUE09: {
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                }

                case VALUE10: {
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                }

                case VALUE11: {
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                }

                case VALUE12: {
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                }

                case VALUE13: {
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                }

                case VALUE14: {
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                }

                case VALUE15: {
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                }

                case VALUE16: {
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                }

                case VALUE17: {
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                }

                case VALUE18: {
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                }

                case VALUE19: {
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                }

                case VALUE20: {
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                }

                case ENDTIME:
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                    
                case GRAINSIZE: {
                    AgentUtil.throwNotWritable(pe.getVersion());
                    break;
                }

                    // Column ids outside 1 to 23 fail with noCreation rather than notWritable.
                    default: {
                        AgentUtil.throwNoCreation(pe.getVersion());
                        break;
                    }
                }
            }catch(Exception exp){
                // In a rollback any values gathered for this row are discarded.
                if(pe.isRollback()) {
                    toSendHash.clear();
                }
                // A row that this call created is removed only if the instance had a single
                // varbind. Example: one SET to column 2 of an unknown instance 7.1000 adds the
                // row, hits notWritable, and removes the row. With two varbinds for that instance,
                // the new row stays in the table. Errors while removing are ignored.
                if(newRow && !pe.isRollback() && (size == 1) ) {
                    try {
                        toSendHash.clear();
                        remove(entry);
                    }catch(Exception ee) {}
                }
                // index holds the position from the last completed lookup above. An exception
                // raised before that lookup, for example while reading the SnmpInt value, is
                // therefore reported at the previous varbind's position, or at 0 on the first.
                if(exp instanceof AgentException) {
                    AgentException ae = (AgentException) exp;
                    AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
                    failedList.addElement(new VarBindAndFailure(ase,index));
                    utils.handleError(ase);
                    // Each branch stops the loop after its first failure, so at most one failure
                    // per instance comes from this loop.
                    break;
                }else if(exp instanceof AgentSnmpException) {
                   utils.handleError(exp);
                   failedList.addElement(new VarBindAndFailure(
                               (AgentSnmpException) exp,index));
                   break;
                }
                utils.handleError(exp);
                failedList.addElement(new VarBindAndFailure(
                           new AgentSnmpException("Exception occurred: ",
                                                  (byte) 5),
                                                  index));
                break;
            }
        }

        // toSendHash would carry the gathered column values to the entry in one setAttributes
        // call; the call is attempted only when that map is not empty.
        if (toSendHash.size() > 0) {
            try{
                entry.setAttributes(toSendHash, columnsList);
            }catch(Exception exp) {
                if(exp instanceof AgentException) {
                    // The entry names the failing column id, and indexHash translates it into the
                    // varbind's position in the request.
                    Integer temp = entry.getFailedSubId();
                    temp = (Integer)indexHash.get(temp);
                    AgentException ae = (AgentException) exp;
                    AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
                    failedList.addElement(new VarBindAndFailure(ase,temp));
                    // The same single-varbind rule as above decides whether a row created by this
                    // call is taken back out after setAttributes fails.
                    if(newRow && !pe.isRollback() && (size == 1) ) {
                        try {
                            remove(entry);
                        }catch(Exception ee) {}
                    }
                }else {
                    // Exceptions other than AgentException are only printed here and add nothing
                    // to failedList.
                    exp.printStackTrace();
                }
            }

        }

        return failedList;
    }

    /**
     * Works in two passes. The first registers every varbind's position, fires a change event, and
     * groups varbinds by instance string, keeping the order in which instances first appear. The
     * second answers each group from its row, or fails the whole group when the row does not
     * exist.
     */
    protected void processGetRequest(Vector varbinds, Vector nodes,
            VarBindRequestEvent pe) {
        PerformanceEntry entry = null;
        SnmpVarBind varb = null;
		AgentNode node = null;
        Hashtable instanceAttributesMap  = new Hashtable(); 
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
		for(int i=0;i<varSize;i++) {
			varb = (SnmpVarBind)varbinds.elementAt(i);
			node = (AgentNode)nodes.elementAt(i);
			varbindIndexHash.put(varb,new Integer(i));
			oid = (int[])varb.getObjectID().toValue();
                        
			// The change event is fired before the OID is validated, so listeners see malformed
			// varbinds too. The leading byte differs between the GET, SET and GET-NEXT handlers
			// and tells them apart.
			ChangeEvent ce = this.createChangeEvent(
                                (byte) -96,
                                node.getSubId(),
                                varb,
                                oid);
                        this.fireChangeEvent(ce); 
			try {	
                // A usable OID needs the 12-element prefix, a column id and at least one instance
                // element, 14 in all. A 13-element OID names a column but no row and fails with
                // noSuchInstance.
                if (oid.length < performanceTableOidRep.length + 2) {
					//Invalid Instance
					AgentUtil.throwNoSuchInstance(pe.getVersion());
                }

				// Everything after the column id becomes the instance. For example,
				// prefix.5.7.1000 yields {7, 1000}, which is then turned into the string key used
				// for grouping.
				instArray = AgentUtil.getInstance(oid,
                                        performanceTableOidRep.length + 1);                                        
                insString = utils.intArrayToString(instArray);
                // Varbinds for the same instance share one list, so their row is looked up and
                // read only once.
                if(!(instanceAttributesMap.containsKey(insString))) {
                        instanceList.addElement(insString);
                        attributesList = new Vector();
                        attributesList.addElement(varb);
                        instanceAttributesMap.put(insString,attributesList);
                }else {
                        attributesList = (Vector)instanceAttributesMap.get(insString);
                        attributesList.addElement(varb);
                        instanceAttributesMap.put(insString,attributesList);
                        
                }	
			}catch (AgentSnmpException e) {
				failedList.addElement(new VarBindAndFailure(e,i));
			}
		}//end of for
                for(int j = 0 ; j < instanceList.size();j++) {
                        insString = (String)instanceList.elementAt(j);
                        instArray = utils.stringToIntArray(insString);
			entry = (PerformanceEntry) tModelComplete.get(instArray);
                        attributesList = (Vector)instanceAttributesMap.get(insString);
			if (entry == null) {
                for(int k = 0;k < attributesList.size();k++) {
                        varb = (SnmpVarBind)attributesList.elementAt(k);
                        try {
                        // The varbind gets a value of -1 before the error is raised, so it still
                        // carries a value when the failure is reported.
                        varb.setVariable(new SnmpInt(-1));
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                        }catch(AgentSnmpException e) {
                           index = ((Integer)varbindIndexHash.get(varb)).intValue();
                           failedList.addElement(new VarBindAndFailure(e,index));
                        }
                }
			} else {
                // Failures from reading an existing row are copied into the shared list with their
                // original request positions.
                readFailedList = processReadRequest(pe,entry,attributesList,varbindIndexHash);
                for(int a=0;a<readFailedList.size();a++) {
                        VarBindAndFailure vbfail = (VarBindAndFailure)readFailedList.elementAt(a);
                        failedList.addElement(vbfail);
                }
			}
            
        }//end of for				
        // During a rollback the event's failure list is left as it is.
        if(!pe.isRollback()) {        
            /*
                 * Failed varbinds, if any, are added to the PDU to be sent.
                 */
			pe.setFailedList(failedList);
        }							
    }

    /**
     * Groups SET varbinds by instance like processGetRequest, then runs processWriteRequest for
     * each instance in order and stops at the first instance that reports any failure. The
     * listener's writeIntoFile runs afterwards whether or not anything failed.
     */
    protected void processSetRequest(Vector varbinds, Vector nodes, VarBindRequestEvent pe) {
        SnmpVarBind varb = null;
        AgentNode node = null;
        Hashtable instanceAttributesMap  = new Hashtable(); 
        Vector instanceList = new Vector();
        String insString = null;
        int[] instArray = null;
        Vector attributesList = null;
        Vector failedList = new Vector();
		Hashtable varbindIndexHash = new Hashtable();
		Vector writeFailedList = new Vector();
		int[] oid = null;
		int varSize = varbinds.size();
		for(int i = 0; i < varSize; i++) {
			varb = (SnmpVarBind)varbinds.elementAt(i);
            node = (AgentNode)nodes.elementAt(i);
			varbindIndexHash.put(varb,new Integer(i));
			oid = (int[])varb.getObjectID().toValue();
                        ChangeEvent ce = this.createChangeEvent(
                            (byte) -93,
                            node.getSubId(),
                            varb,
                            oid); 
                        this.fireChangeEvent(ce);
			try {	
                // The same 14-element minimum as in GET applies, but a short OID is answered with
                // noCreation.
                if (oid.length < performanceTableOidRep.length + 2) {

					//Invalid Instance, throw noCreation exception.
					AgentUtil.throwNoCreation(pe.getVersion());
                }

				instArray = AgentUtil.getInstance(oid,
                                        performanceTableOidRep.length + 1);                                        
                insString = utils.intArrayToString(instArray);
                if(!(instanceAttributesMap.containsKey(insString))) {
                        instanceList.addElement(insString);
                        attributesList = new Vector();
                        attributesList.addElement(varb);
                        instanceAttributesMap.put(insString,attributesList);
                }else {
                        attributesList = (Vector)instanceAttributesMap.get(insString);
                        attributesList.addElement(varb);
                        instanceAttributesMap.put(insString,attributesList);
                        
                }
            } catch (AgentSnmpException e) {
                failedList.addElement(new VarBindAndFailure(e,i));
		        // The failure list is published at once; the same vector is published again at the
		        // end, with any write failures added to it.
		        pe.setFailedList(failedList);
                // Varbinds after a malformed one are never grouped, yet instances grouped before
                // it are still passed to processWriteRequest below.
                break;
			}
		}//end of for
        int a = 0;
        // The label lets the inner copy loop end the whole walk over instances once one instance
        // has failed.
        out:for(a = 0;a < instanceList.size(); a++) {
            insString = (String)instanceList.elementAt(a);
            attributesList = (Vector)instanceAttributesMap.get(insString);
            writeFailedList = processWriteRequest(insString,attributesList,pe,varbindIndexHash);
            int size = writeFailedList.size();
            if(size > 0) {
                for(int z=0;z<size;z++) {
                    VarBindAndFailure vbfail = (VarBindAndFailure)writeFailedList.elementAt(z);
                    failedList.addElement(vbfail);
                }
                break out;
            }
		}	//end of for
        // The listener is called only if one is present, and it runs even when failedList is not
        // empty.
        if(listener != null) {
            listener.writeIntoFile();
        }
	    pe.setFailedList(failedList);
			
    }

    /**
     * Varbinds without a full instance are answered from the first row, and the others from the
     * row after their instance. A row is accepted only if every varbind of the group reads without
     * failure; otherwise the whole group moves on to the next row. When no row is left, each
     * varbind fails with noNextObject. The walk stays in each varbind's own column and never moves
     * on to the next column.
     */
    protected void processGetNextRequest(Vector varbinds, Vector nodes, VarBindRequestEvent pe) {
        PerformanceEntry entry = null;
        SnmpVarBind varb = null;
		AgentNode node = null;
		Hashtable instanceAttributesMap  = new Hashtable(); 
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
		for(int i=0;i<varSize;i++) {
			varb = (SnmpVarBind)varbinds.elementAt(i);
            node = (AgentNode)nodes.elementAt(i);
			varbindIndexHash.put(varb,new Integer(i));
			oid = (int[])varb.getObjectID().toValue();
			ChangeEvent ce = this.createChangeEvent(
                        (byte) -95,
                        node.getSubId(),
                        varb,
                        oid); 
                        this.fireChangeEvent(ce);
            // Unlike GET, a short OID is not an error here; it means the walk starts at the top of
            // the table.
            if (oid.length < performanceTableOidRep.length + 2) {
				firstVector.addElement(varb);
            } else {
			    instArray = AgentUtil.getInstance(oid,
                                    performanceTableOidRep.length + 1);
                                    
                insString = utils.intArrayToString(instArray);
                if(!(instanceAttributesMap.containsKey(insString))) {
                        instanceList.addElement(insString);
                        attributesList = new Vector();
                        attributesList.addElement(varb);
                        instanceAttributesMap.put(insString,attributesList);
                }else {
                        attributesList = (Vector)instanceAttributesMap.get(insString);
                        attributesList.addElement(varb);
                        instanceAttributesMap.put(insString,attributesList);
                        
                }
            }
		}

		//Varbinds without an instance part are answered from the first table entry.
		if(firstVector.size() > 0) {
				// The sentinel group is added after all real instances, so it is processed last.
				instanceList.addElement("FIRST");
		        instanceAttributesMap.put("FIRST",firstVector);
		
		}


		for(int j=0 ; j < instanceList.size() ;j++) {
	            insString = (String)instanceList.elementAt(j);
        	    attributesList = (Vector)instanceAttributesMap.get(insString);

	            if(insString.equals("FIRST")) {
        	        	// The sentinel group reads the first row itself. Real instances use
        	        	// getNext, which skips the row that matches exactly.
        	        	entry = (PerformanceEntry) tModelComplete.getFirstEntry();
            	    } else {
	                    instArray = utils.stringToIntArray(insString);
        	            entry = (PerformanceEntry) tModelComplete.getNext(
        	                                            instArray);
            	    }
	            // Example: a group holding both a VALUE01 and an INDEX varbind never succeeds,
	            // because INDEX reads always fail; every row is tried, and both varbinds end with
	            // noNextObject.
	            while(entry != null) {
	                //Process for the next row.
                	readFailedList = processReadRequest(pe,entry,attributesList,varbindIndexHash);
        	        if (readFailedList.size() <= 0) {
	                    break;
                	} else {
                        // Retrying overwrites the values and OIDs that the failed attempt wrote
                        // into the same varbinds.
                        entry = (PerformanceEntry) tModelComplete.getNext(
                                                 entry.getInstanceOID());
        	        }
            	    }//end of While.
	            if(entry == null) {
        	        for(int k=0;k < attributesList.size();k++) {
                	    varb = (SnmpVarBind)attributesList.elementAt(k);
	                    try {
						// noNextObject is raised without the request version, unlike the other
						// errors in this class.
						AgentUtil.throwNoNextObject();	
        	            }catch(AgentSnmpException e) {
                	        index = ((Integer)varbindIndexHash.get(varb)).intValue();
                        	failedList.addElement(new VarBindAndFailure(e,index));
	                    }
        	        }//end for
            	    }//end of if
	        }//end of for
		// Published on every call, rollback or not, unlike processGetRequest.
		pe.setFailedList(failedList);
    }

    /**
     * Deletes one row from the model; AgentSnmpException from the model reaches the caller.
     */
    private void remove(PerformanceEntry entry) throws AgentSnmpException {
        tModelComplete.deleteRow(entry);
    }

    /**
     * Adds one row to the model; AgentSnmpException from the model reaches the caller.
     */
    private void addRow(PerformanceEntry entry) throws AgentSnmpException {

        tModelComplete.addRow(entry);
    }

    /**
     * Builds the instance key from the index and end time, then delegates. Returns false when a
     * row with that key already exists.
     */
    public boolean createAndAddNewPerformanceEntry(Integer valueForIndex, Integer valueForValue01,
            Integer valueForValue02, Integer valueForValue03, Integer valueForValue04, Integer valueForValue05,
            Integer valueForValue06, Integer valueForValue07, Integer valueForValue08, Integer valueForValue09,
            Integer valueForValue10, Integer valueForValue11, Integer valueForValue12, Integer valueForValue13,
            Integer valueForValue14, Integer valueForValue15, Integer valueForValue16, Integer valueForValue17,
            Integer valueForValue18, Integer valueForValue19, Integer valueForValue20, Integer valueForEndTime,
            Integer valueForGrainSize) {

        String instString = createInstanceForPerformanceEntry(valueForIndex,
                valueForEndTime);
        return createAndAddPerformanceEntry(instString, valueForIndex,
                valueForValue01, valueForValue02, valueForValue03, valueForValue04, valueForValue05, valueForValue06,
                valueForValue07, valueForValue08, valueForValue09, valueForValue10, valueForValue11, valueForValue12,
                valueForValue13, valueForValue14, valueForValue15, valueForValue16, valueForValue17, valueForValue18,
                valueForValue19, valueForValue20, valueForEndTime, valueForGrainSize);
    }

    /**
     * Joins index and end time into a two-part instance. For example, index 7 and end time 1000
     * give {7, 1000}, which is returned as its string form for createAndAddPerformanceEntry to
     * parse again.
     */
    public String createInstanceForPerformanceEntry(Integer valueForIndex,
            Integer valueForEndTime) {

        int[] inst = null;
        int[] ins = null;

        int insInt = valueForIndex.intValue();
        ins = new int[] { insInt };
        inst = utils.addIntArrays(inst, ins);

        insInt = valueForEndTime.intValue();
        ins = new int[] { insInt };
        inst = utils.addIntArrays(inst, ins);

        return utils.intArrayToString(inst);
    }

    public boolean createAndAddPerformanceEntry(String instString, Integer valueForIndex,
            Integer valueForValue01, Integer valueForValue02, Integer valueForValue03, Integer valueForValue04,
            Integer valueForValue05, Integer valueForValue06, Integer valueForValue07, Integer valueForValue08,
            Integer valueForValue09, Integer valueForValue10, Integer valueForValue11, Integer valueForValue12,
            Integer valueForValue13, Integer valueForValue14, Integer valueForValue15, Integer valueForValue16,
            Integer valueForValue17, Integer valueForValue18, Integer valueForValue19, Integer valueForValue20,
            Integer valueForEndTime, Integer valueForGrainSize) {

        // The string must be in the form that utils.intArrayToString produces, since it is parsed
        // back with the matching utility.
        int[] inst = utils.stringToIntArray(instString);

        // A duplicate key leaves the table unchanged. insertToTable relies on this when two
        // buckets share an index and end time.
        if (tModelComplete.tableGet(inst) != null) {
            //Entry already exists. The new entry is an duplicate one;
            return false;
        }

        PerformanceEntry entry = agentName.getPerformanceEntryInstance();
        // Every column is set, nulls included; a null value column later reads as noSuchInstance.
        try {
            entry.setInstanceOID(inst);
            entry.setIndex(valueForIndex);
            entry.setValue01(valueForValue01);
            entry.setValue02(valueForValue02);
            entry.setValue03(valueForValue03);
            entry.setValue04(valueForValue04);
            entry.setValue05(valueForValue05);
            entry.setValue06(valueForValue06);
            entry.setValue07(valueForValue07);
            entry.setValue08(valueForValue08);
            entry.setValue09(valueForValue09);
            entry.setValue10(valueForValue10);
            entry.setValue11(valueForValue11);
            entry.setValue12(valueForValue12);
            entry.setValue13(valueForValue13);
            entry.setValue14(valueForValue14);
            entry.setValue15(valueForValue15);
            entry.setValue16(valueForValue16);
            entry.setValue17(valueForValue17);
            entry.setValue18(valueForValue18);
            entry.setValue19(valueForValue19);
            entry.setValue20(valueForValue20);
            entry.setEndTime(valueForEndTime);
            entry.setGrainSize(valueForGrainSize);
    
            addRow(entry);
        }catch(Exception ee) {
            ee.printStackTrace();
        }
        return true;
    }
    
    /**
     * Set by the constructor; deleteFromTable and insertToTable do nothing while it is null.
     */
    static PerformanceTableRequestHandler HANDLER = null;
    
    /**
     * Maps an Integer index to its list of PerformanceCountBean buckets, kept sorted after each
     * addition. It is the source from which insertToTable rebuilds the whole table.
     */
    static Map countBeanMap = new HashMap();
    
    /**
     * Each call opens one new bucket for the index and adds it to the sorted list. Each sample in
     * beanList is then added element by element into the first bucket, in sorted order, whose
     * allowCounting accepts it. Samples that no bucket accepts are logged and dropped. Finally the
     * table is rebuilt for all indices.
     */
    static void addBatchData(int index,long grainSizeInMill,List beanList)
    {
    	logger.debug("begin addBatchData(). index=" + index + ",grainSizeInMill="+ grainSizeInMill + ",beanList="+ beanList);
    	logger.trace("countBeanMap=" + countBeanMap);
    	long now = System.currentTimeMillis();
    	PerformanceCountBean _newCountBean = new PerformanceCountBean();
    	_newCountBean.index = index;
    	// Milliseconds become whole minutes by integer division. For example, 300000 gives 5,
    	// 90000 gives 1, and anything below 60000 gives 0.
    	_newCountBean.grainSize = (int)(grainSizeInMill/1000/60);
    	// Seconds since the reference time from PerformanceSnmp.getTimeMill_1994, rounded down to
    	// a whole minute. For example, a difference of 3723500 ms gives 3723 s, and 3723 / 60 * 60
    	// gives 3720.
    	long _endSecond = ((now-PerformanceSnmp.getTimeMill_1994())/1000);
    	_endSecond = (_endSecond/60) * 60;
    	_newCountBean.endTime = (int)_endSecond;
    	// Kept in seconds since the Unix epoch, a different base from endTime; clearOldData
    	// compares it against a cutoff on the same Unix base.
    	_newCountBean.allowedSecondEnd = now/1000;
    	// Integer keys compare by value, so each call for the same index finds the same list.
    	List _countBeanList = (List)countBeanMap.get(new Integer(index));
    	if(_countBeanList == null)
    	{
    		_countBeanList = new ArrayList();
    		countBeanMap.put(new Integer(index) , _countBeanList);
    	}
    	_countBeanList.add(_newCountBean);
    	// Collections.sort needs PerformanceCountBean to be Comparable. The resulting order
    	// decides which bucket takes a sample when more than one would accept it.
    	Collections.sort(_countBeanList);
    	for(int i=0;i<beanList.size();i++)
    	{
    		PerformanceBean _bean = (PerformanceBean)beanList.get(i);
    		long _timeMill = _bean.timeMill;
    		PerformanceCountBean _foundedItem = null;
    		for(int j=0;j<_countBeanList.size();j++)
    		{
    			PerformanceCountBean _item = (PerformanceCountBean)_countBeanList.get(j);
    			if(_item.allowCounting(_bean, grainSizeInMill))
    			{
    				_foundedItem = _item;
    				break;
    			}
    		}
    		if(_foundedItem == null)
    		{
    			logger.debug("_bean not count. _bean=" + _bean + ",_countBeanList=" + _countBeanList);
    		}
    		else
    		{
    			// The loop is bounded by the sample's array length, so each bucket's valueArray
    			// must be at least that long.
    			for(int j=0;j<_bean.valueArray.length;j++)
    			{
    				_foundedItem.valueArray[j] = _foundedItem.valueArray[j] + _bean.valueArray[j];
    			}
    		}
    	}
    	logger.debug("end addBatchData(). _countBeanList=" + _countBeanList);
    	// The table is rebuilt for every index, not just this one: all rows are dropped, then
    	// every bucket is inserted again.
    	deleteFromTable();
    	insertToTable();
    }
    
    //returns the removed PerformanceCountBean items
    static List clearOldData(long limitInMill)
    {
    	// Removes, from every index, the buckets whose allowedSecondEnd is at or before now minus
    	// limitInMill, and returns them. The table is rebuilt only if something was removed.
    	long _now = System.currentTimeMillis();
    	logger.debug("begin clearOldData(). limitInMill=" + limitInMill + ", now="+ _now);
    	logger.trace("begin clearOldData, countBeanMap="+ countBeanMap);
    	// The cutoff is in Unix seconds. Example: now 1000000000000 ms and a limit of 3600000 give
    	// 999996400, so buckets opened an hour or more ago are dropped.
    	long _tree_second = (_now  - limitInMill) /1000;
    	List _list_bad = new ArrayList();
    	for(Iterator _it=countBeanMap.keySet().iterator();_it.hasNext();)
    	{
    		Integer _index = (Integer)_it.next();
    		List _countBeanList = (List)countBeanMap.get(_index);
    		for(int i=0;i<_countBeanList.size();i++)
    		{
    			PerformanceCountBean _item = (PerformanceCountBean)_countBeanList.get(i);
    			if(_item.allowedSecondEnd <= _tree_second)
    			{
    				_list_bad.add(_item);
    				// i is an int, so this calls remove by position. Stepping i back makes the
    				// next pass look at the element that moved into slot i.
    				_countBeanList.remove(i);
    				i--;
    			}
    		}
    	}
    	// Lists left empty stay in the map under their index, and only a removal triggers a
    	// rebuild.
    	if(_list_bad.size() > 0)
    	{
    		deleteFromTable();
    		insertToTable();
    	}
    	logger.trace("end clearOldData, countBeanMap="+ countBeanMap);
    	logger.debug("end clearOldData(). _list_bad="+ _list_bad);
    	return _list_bad;
    }
    
    /**
     * Swaps in a fresh map and returns the old one with every bucket still in it. The table is
     * emptied but not refilled; the next addBatchData repopulates it.
     */
    static Map clearAll()
    {
    	logger.debug("begin clearAll()");
    	Map _badMap = countBeanMap;
    	countBeanMap = new HashMap();
    	deleteFromTable();
    	logger.debug("end clearAll(). _badMap="+ _badMap);
    	return _badMap;
    }
    
    
    /**
     * Empties the model's element vector directly rather than calling deleteRow for each row.
     */
    private static void deleteFromTable()
    {
    	if(HANDLER == null)
    	{
    		return;
    	}
    	HANDLER.tModelComplete.getTableElements().removeAllElements();
    	return;
    }
    /**
     * Adds one row per bucket, for all indices, keyed by the bucket's index and end time. Two
     * buckets of the same index opened in the same minute share that key, so only the one that
     * comes first in list order becomes a row; the other is rejected as a duplicate.
     */
    private static void insertToTable()
    {
    	if(HANDLER == null)
    	{
    		return;
    	}
    	Iterator _it=countBeanMap.values().iterator();
    	while(_it.hasNext())
    	{
			List _countBeanList = (List)_it.next();
			for(int i=0;i<_countBeanList.size();i++)
			{
				PerformanceCountBean _item = (PerformanceCountBean)_countBeanList.get(i);
				logger.trace("insert to table:" + _item);
		        HANDLER.createAndAddNewPerformanceEntry(_item.index, 
		        		_item.valueArray[0], _item.valueArray[1], _item.valueArray[2], _item.valueArray[3], 
		        		_item.valueArray[4], _item.valueArray[5], _item.valueArray[6], _item.valueArray[7], 
		        		_item.valueArray[8], _item.valueArray[9], _item.valueArray[10], _item.valueArray[11], 
		        		_item.valueArray[12], _item.valueArray[13], _item.valueArray[14], _item.valueArray[15], 
		        		_item.valueArray[16], _item.valueArray[17], _item.valueArray[18], _item.valueArray[19], 
		        		_item.endTime, _item.grainSize);
			}
    	}
    	return;
    }
    
    
    
}
