/*
 * Answers SNMP get, get-next and set requests for five scalar hardware objects under the base OID
 * in hardwareinfoOidRep, each addressed as base.subId.0 with sub-ids 3 to 7. Get and get-next each
 * fetch one attribute table per request from instrumentHandler.getAttributes(), keyed by Integer
 * sub-id, and copy the matching value into every varbind. Get-next first resolves the nearest leaf
 * node and then fills values through getNextExtract. Set accepts only the device description and
 * passes the collected values to instrumentHandler.setAttributes only when no varbind failed. Each
 * varbind problem is recorded as an (exception, varbind position) pair in a failed list handed
 * back through the request event.
 */
package com.talletia.snmp;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AgentNode;
import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.agent.SimpleRequestHandler;
import com.adventnet.snmp.snmp2.agent.VarBindAndFailure;
import com.adventnet.snmp.snmp2.agent.VarBindRequestEvent;
import com.adventnet.utilities.common.AgentException;
import com.adventnet.utils.agent.utils;

import java.util.Hashtable;
import java.util.Vector;

public class HardwareinfoRequestHandler extends SimpleRequestHandler
{

    static final int NUMBEROFCPUS = 3;
    static final int FREQUENCYOFCPU = 4;
    static final int MEMORY = 5;
    static final int HARDDISK = 6;
    static final int DESCRIPTIONOFDEVICE = 7;
    
          
    /**
     * Base OID of the group, 12 ids long; a scalar instance OID adds the sub-id and a trailing 0,
     * giving 14 ids.
     */
    private static final int[] hardwareinfoOidRep = {1, 3, 6, 1, 4, 1, 3902, 150, 11, 3, 1, 2
	};
    public WebServerSnmpAgent agentName;
    /**
     * Returns the shared static array itself, so a caller that writes into it changes the base
     * used by every request.
     */
    public static int [] getHardwareinfoOidRep()
    {
	return hardwareinfoOidRep;
    }

    public int[] getOidRep()
    {
	return getHardwareinfoOidRep();
    }

    protected int[] getSubidList()
    {
	// The sub-ids of the five scalars, in the same order as the constants above.
	int[] subidList = {3, 4, 5, 6, 7};
	return subidList;
    }

    HardwareinfoInstrument instrument = null;
    private Hashtable objectHash;
    private Hashtable objectTypeHash;
	    
    /**
      *Sets the respective instrument handler, to
      *handle respective request(get/set)s.
      */
    public void setHardwareinfoInstrument(HardwareinfoInstrument instrument)
    {
	// Keeps the instrument in a field and also registers it with the superclass; the request
	// methods below read instrumentHandler rather than this field.
	this.instrument = instrument;
	addInstrumentHandler(instrument);
    }
    public HardwareinfoRequestHandler( WebServerSnmpAgent agentRef){
    	this.agentName = agentRef;
    }

    public Hashtable getObjectHash()
    {
	// Built on first call and reused afterwards; maps each scalar's name to its sub-id.
	if(objectHash == null){
	    objectHash = new Hashtable();
	    objectHash.put("NUMBEROFCPUS", new Integer(NUMBEROFCPUS));
	    objectHash.put("FREQUENCYOFCPU", new Integer(FREQUENCYOFCPU));
	    objectHash.put("MEMORY", new Integer(MEMORY));
	    objectHash.put("HARDDISK", new Integer(HARDDISK));
	    objectHash.put("DESCRIPTIONOFDEVICE", new Integer(DESCRIPTIONOFDEVICE));
	}
	return objectHash;
    }

    public Hashtable getObjectTypeHash()
    {
	// Built on first call; maps each scalar's name to a type code, with the Integer-valued CPU
	// count coded differently from the four byte-array values.
	if(objectTypeHash == null){
	    objectTypeHash = new Hashtable();
	    objectTypeHash.put("NUMBEROFCPUS", new Integer(2));
	    objectTypeHash.put("FREQUENCYOFCPU", new Integer(4));
	    objectTypeHash.put("MEMORY", new Integer(4));
	    objectTypeHash.put("HARDDISK", new Integer(4));
	    objectTypeHash.put("DESCRIPTIONOFDEVICE", new Integer(4));
	}
	return objectTypeHash;
    }
	   
    protected void processGetRequest(Vector listOfVarbinds, Vector listOfNodes, VarBindRequestEvent pe)
    {
	SnmpVarBind varb = null;
	AgentNode node = null;
	Vector failedList = new Vector();
	int nodeSize = listOfNodes.size();
	Hashtable valuesHash = new Hashtable();
	try
	{
	    // One attribute snapshot serves every varbind of the request, so all values in a single
	    // response come from the same fetch.
	    valuesHash = instrumentHandler.getAttributes();
	}
	catch(Exception exp)
	{
	    try{
		// Used only to obtain a noSuchInstance exception for the request's SNMP version; the catch
		// reuses it as the failure for every varbind position and returns before any value is
		// filled in.
		AgentUtil.throwNoSuchInstance(pe.getVersion());
	    }
	    catch(AgentSnmpException ex)  {
		for(int j = 0; j < listOfVarbinds.size(); j++)
		    failedList.addElement(new VarBindAndFailure(ex, j));
		pe.setFailedList(failedList);
		return;
	    }
	}
	for(int i=0;i<nodeSize;i++) 
	{
	    try
	    {
		node = (AgentNode)listOfNodes.elementAt(i);
		varb = (SnmpVarBind)listOfVarbinds.elementAt(i);
		if(node == null)
		    AgentUtil.throwNoSuchInstance(pe.getVersion());
		int [] oid = (int [])varb.getObjectID().toValue();
		// A get must name an exact instance: the OID must be exactly two ids longer than the base,
		// and the second of those must be 0. For example, base.5.0 reads MEMORY, while base.5 or
		// base.5.1 fails with noSuchInstance.
		if((oid.length != hardwareinfoOidRep.length+2))
		    AgentUtil.throwNoSuchInstance(pe.getVersion());
		int [] inst = AgentUtil.getInstance(oid,hardwareinfoOidRep.length);
		if(inst[1] != 0)
		    AgentUtil.throwNoSuchInstance(pe.getVersion());
		Object toReturn = null;
		// Each case looks up its value by sub-id. A missing value gives noSuchInstance. A value of
		// the wrong class raises a ClassCastException, which the generic branch of the catch
		// reports with error code 5. The CPU count must be an Integer and the other four must be
		// byte arrays.
		switch(node.getSubId())
		{
		    case NUMBEROFCPUS: 
			toReturn= valuesHash.get(new Integer(NUMBEROFCPUS));
			if (toReturn == null)
			    AgentUtil.throwNoSuchInstance(pe.getVersion());
			SnmpInt cpuCountVar = new SnmpInt(((Integer)toReturn).intValue());
			varb.setVariable(cpuCountVar);
			break;
			case FREQUENCYOFCPU: 
			toReturn= valuesHash.get(new Integer(FREQUENCYOFCPU));
			if (toReturn == null)
			    AgentUtil.throwNoSuchInstance(pe.getVersion());
			SnmpString cpuFrequencyVar = new SnmpString(((byte[])toReturn));
			varb.setVariable(cpuFrequencyVar);
			break;
			case MEMORY: 
			toReturn= valuesHash.get(new Integer(MEMORY));
			if (toReturn == null)
			    AgentUtil.throwNoSuchInstance(pe.getVersion());
			SnmpString memoryVar = new SnmpString(((byte[])toReturn));
			varb.setVariable(memoryVar);
			break;
			case HARDDISK: 
			toReturn= valuesHash.get(new Integer(HARDDISK));
			if (toReturn == null)
			    AgentUtil.throwNoSuchInstance(pe.getVersion());
			SnmpString harddiskVar = new SnmpString(((byte[])toReturn));
			varb.setVariable(harddiskVar);
			break;
			case DESCRIPTIONOFDEVICE: 
			toReturn= valuesHash.get(new Integer(DESCRIPTIONOFDEVICE));
			if (toReturn == null)
			    AgentUtil.throwNoSuchInstance(pe.getVersion());
			SnmpString deviceDescriptionVar = new SnmpString(((byte[])toReturn));
			varb.setVariable(deviceDescriptionVar);
			break;
		    default:
			AgentUtil.throwNoSuchInstance(pe.getVersion());
			break;
		}//end of switch
	    }//end of try
	    catch (Exception exp)
	    {

		// Failures are recorded against position i, so only that varbind is marked and the loop
		// goes on. AgentException is converted for the request version, AgentSnmpException is kept
		// as is, and anything else becomes a new AgentSnmpException with code 5.
		if(exp instanceof AgentException){
		    AgentException ae = (AgentException)exp;
		    AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
		    utils.handleError(ase);
		    failedList.addElement(new VarBindAndFailure(ase, i));
		}
		else if (exp instanceof AgentSnmpException) {
		    utils.handleError(exp);
		    failedList.addElement(new VarBindAndFailure((AgentSnmpException)exp, i));
		}
		else {
		    utils.handleError(exp);
		    failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ",(byte) 5), i));
		}				
	    }//end of catch
	    // This runs after both success and failure when a node was resolved, and resets the varbind
	    // to the canonical scalar OID of the node.
	    if(node != null)
		varb.setObjectID(AgentUtil.getScalarSnmpOID(hardwareinfoOidRep,node.getSubId()));
	}//end of for
        // During rollback the failed list built here is not handed back to the event.
        if(!pe.isRollback())
              pe.setFailedList(failedList);
    }
      
    protected void processSetRequest(Vector listOfVarbinds,Vector listOfNodes,VarBindRequestEvent pe)
    {
	SnmpVarBind varb = null;
	AgentNode node = null;
        Vector failedList = new Vector();
	Hashtable toSendHash = new Hashtable();
	// indexList holds the sub-ids to write, in order and each at most once; indexHash maps a
	// sub-id to the varbind position that carried it, so an instrument failure can be traced back
	// to a varbind.
	Vector indexList = new Vector();
	Hashtable indexHash = new Hashtable();
	new Vector();
	int nodeSize = listOfNodes.size();
	for(int i=0;i< nodeSize;i++)
	{
	    try
	    {
		node = (AgentNode)listOfNodes.elementAt(i);
		varb = (SnmpVarBind)listOfVarbinds.elementAt(i);
		// Unlike get, path problems in a set are reported as noCreation.
		if(node == null)
		    AgentUtil.throwNoCreation(pe.getVersion());
		int [] oid = (int [])varb.getObjectID().toValue();
		if((oid.length != hardwareinfoOidRep.length+2))
		    AgentUtil.throwNoCreation(pe.getVersion());
		int [] inst = AgentUtil.getInstance(oid,hardwareinfoOidRep.length);
		if(inst[1] != 0)
		    AgentUtil.throwNoCreation(pe.getVersion());
		// A repeated sub-id overwrites its earlier position, so the later duplicate varbind is the
		// one blamed if the instrument fails.
		indexHash.put(new Integer(node.getSubId()),new Integer(i));
		SnmpVar variable=varb.getVariable();
		switch(node.getSubId())
		{
		    // The four hardware values are read-only: any varbind naming one of them fails with
		    // notWritable.
		    case NUMBEROFCPUS: 
			AgentUtil.throwNotWritable(pe.getVersion());
			break;
		    case FREQUENCYOFCPU: 
			AgentUtil.throwNotWritable(pe.getVersion());
			break;
		    case MEMORY: 
			AgentUtil.throwNotWritable(pe.getVersion());
			break;
		    case HARDDISK: 
			AgentUtil.throwNotWritable(pe.getVersion());
			break;
		    case DESCRIPTIONOFDEVICE: 
			
			// Only an SnmpString is accepted; its value object is cast to String and converted to
			// octet bytes for the instrument.
			if(!(variable instanceof SnmpString))
			    AgentUtil.throwWrongType(pe.getVersion());
			 
			String descriptionOfDeviceStr=(String)(variable.getVarObject());
			byte[] descriptionOfDeviceArr= AgentUtil.getOctetBytes(descriptionOfDeviceStr);
			toSendHash.put(new Integer(DESCRIPTIONOFDEVICE),descriptionOfDeviceArr);
			/*
			The order of the subIds stored in the vector should follow
			the values stored in the hashtable.
			*/
			indexList.removeElement(new Integer(DESCRIPTIONOFDEVICE));
				indexList.addElement(new Integer(DESCRIPTIONOFDEVICE));
			
			break;
			
		    default:
                        // Any other sub-id fails with noSuchInstance.
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
		}//end of switch
	    }//end of try
	    catch (Exception exp) {
		// Each branch ends with break, which leaves the for loop. Processing therefore stops at
		// the first failing varbind, the failed list holds at most one entry, and the instrument
		// is not called.
		if(exp instanceof AgentException){
		    AgentException ae = (AgentException)exp;
		    AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
		    utils.handleError(ase);
		    failedList.addElement(new VarBindAndFailure(ase, i));
		    break;
		}
		else if (exp instanceof AgentSnmpException) {
		    utils.handleError(exp);
		    failedList.addElement(new VarBindAndFailure((AgentSnmpException)exp, i));
		    break;
		}
		else {
		    utils.handleError(exp);
		    failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ",(byte) 5), i));
		    break;
		}
	    }
	}//end of for
	// The instrument is called only when at least one writable value was accepted and no
	// varbind failed.
	if(toSendHash.size() > 0 && failedList.size() == 0){
	    try{
		instrumentHandler.setAttributes(toSendHash,indexList);
	    }
	    catch(Exception exp)
	    {
		if(exp instanceof AgentException)
		{
		    // The instrument reports which sub-id failed, and indexHash turns that sub-id into the
		    // varbind position used in the failure entry.
		    Integer temp = instrumentHandler.getFailedSubId();
		    temp =(Integer)indexHash.get(temp);
		    AgentException ae = (AgentException)exp;
		    AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
		    failedList.addElement(new VarBindAndFailure(ase, temp));
		}
		else
		{
                    exp.printStackTrace();
		    // With no sub-id from the instrument, the failure is attributed to the varbind of the
		    // first sub-id in indexList.
		    Integer temp = (Integer)indexHash.get(indexList.firstElement());
		    failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ",(byte) 5), temp));
		}
    	     pe.setFailedList(failedList);
	     return;
    	    }
	}//end of if
    	// Reached when no write was attempted or the write succeeded; the list then holds the
    	// single loop failure, if there was one.
    	pe.setFailedList(failedList);
    }//end of method

    protected void processGetNextRequest(Vector listOfVarbinds,Vector listOfNodes,VarBindRequestEvent pe)
    {
    	SnmpVarBind varb = null;
	AgentNode node = null;
	Vector failedList = new Vector();
	Vector extractFailedList = new Vector();
	Vector varbVector = new Vector();
	int nodeSize = listOfNodes.size();
	for(int i = 0;i < nodeSize;i++) {
            try{
		node =(AgentNode)listOfNodes.elementAt(i);
	    	varb = (SnmpVarBind)listOfVarbinds.elementAt(i);
	    	// Only OIDs shorter than a full instance are resolved here; an OID two or more ids
	    	// past the base fails with noNextObject.
	    	if(node == null)
	    	    AgentUtil.throwNoNextObject();
	    	int [] oid = (int [])varb.getObjectID().toValue();
	    	node.getSubId();
            	if(oid.length >= hardwareinfoOidRep.length+2)
		    AgentUtil.throwNoNextObject();
	    	// getNearestLeafCell picks the leaf node for the OID. When the OID is the base or
	    	// shorter, the varbind is rewritten to that leaf's scalar OID so that getNextExtract
	    	// can read the column from it.
	    	node = node.getNearestLeafCell(oid);
	    	if(oid.length <= hardwareinfoOidRep.length)
		    varb.setObjectID(AgentUtil.getScalarSnmpOID(hardwareinfoOidRep,node.getSubId()));
	    	// Only varbinds that resolved go into varbVector, and getNextExtract sees them by
	    	// their position in that vector.
	    	varbVector.addElement(varb);
       	    }//end of try
	    catch(Exception exp) {
                if(exp instanceof AgentException){
		   AgentException ae = (AgentException)exp;
		   AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
		   utils.handleError(ase);
		   failedList.addElement(new VarBindAndFailure(ase, i));
                }
                else if (exp instanceof AgentSnmpException) {
	            utils.handleError(exp);
	            failedList.addElement(new VarBindAndFailure((AgentSnmpException)exp, i));
                }
                else {
	            // A non-agent exception here is only passed to handleError: no failure entry is
	            // added and the varbind is left out of varbVector.
	            utils.handleError(exp);
                }

	    }//end of catch
    	}//end of for
    	if(varbVector.size()>0){
	    extractFailedList = getNextExtract(pe,varbVector);
            for(int k=0;k<extractFailedList.size();k++){
		VarBindAndFailure vbfail = (VarBindAndFailure)extractFailedList.elementAt(k);
                // Extract failures carry positions within varbVector; indexOf finds the same
                // varbind object in the request list to restore its original position. For
                // example, if request varbind 0 failed above and varbind 1 then fails in extract
                // at vector position 0, the entry is recorded for position 1.
                failedList.addElement(new VarBindAndFailure(vbfail.getException(), listOfVarbinds.indexOf(varbVector.elementAt(vbfail.getIndex()))));
            }
	}//end of if
    	pe.setFailedList(failedList);
    }
    	
    /**
     * Fills each resolved get-next varbind from one attribute snapshot and returns failures
     * indexed by position in varbVector, not in the request; the caller remaps them.
     */
    public Vector getNextExtract(VarBindRequestEvent pe,Vector varbVector)
    {
    	Vector failedList = new Vector();
	Hashtable valuesHash = new Hashtable();
	int size = varbVector.size();
	try
	{
	    // As in get, a failed fetch marks every varbind in varbVector with noSuchInstance and
	    // returns at once.
	    valuesHash = instrumentHandler.getAttributes();
	}
	catch(Exception exp)
	{
	    try{
		AgentUtil.throwNoSuchInstance(pe.getVersion());
            }
	    catch(AgentSnmpException ex)  {
		for(int j = 0; j < size; j++)
		    failedList.addElement(new VarBindAndFailure(ex, j));
		return failedList;
            }
	}
    	SnmpVarBind varb = null;
    	int columnID = 0;
    	for(int j = 0;j < size; j++) 
	{
	    try
	    {
		varb =(SnmpVarBind) varbVector.elementAt(j);
		int [] oid = (int [])varb.getObjectID().toValue();
		// The column is the id just after the base; the bare base arrives already rewritten to the
		// scalar OID of the resolved leaf node. For example, base.4 yields FREQUENCYOFCPU answered
		// at base.4.0.
		columnID = oid[hardwareinfoOidRep.length];
				Object toReturn = null;
				// Uses the same lookup and type rules as processGetRequest, but is keyed by the
				// column read from the OID rather than by a node's sub-id.
				switch(columnID)
		{
		    case NUMBEROFCPUS: 
			toReturn= valuesHash.get(new Integer(NUMBEROFCPUS));
			if (toReturn == null)
			    AgentUtil.throwNoSuchInstance(pe.getVersion());
			SnmpInt cpuCountVar = new SnmpInt(((Integer)toReturn).intValue());
			varb.setVariable(cpuCountVar);
			break;
		    case FREQUENCYOFCPU: 
			toReturn= valuesHash.get(new Integer(FREQUENCYOFCPU));
			if (toReturn == null)
			    AgentUtil.throwNoSuchInstance(pe.getVersion());
			SnmpString cpuFrequencyVar = new SnmpString(((byte[])toReturn));
			varb.setVariable(cpuFrequencyVar);
			break;
		    case MEMORY: 
			toReturn= valuesHash.get(new Integer(MEMORY));
			if (toReturn == null)
			    AgentUtil.throwNoSuchInstance(pe.getVersion());
			SnmpString memoryVar = new SnmpString(((byte[])toReturn));
			varb.setVariable(memoryVar);
			break;
		    case HARDDISK: 
			toReturn= valuesHash.get(new Integer(HARDDISK));
			if (toReturn == null)
			    AgentUtil.throwNoSuchInstance(pe.getVersion());
			SnmpString harddiskVar = new SnmpString(((byte[])toReturn));
			varb.setVariable(harddiskVar);
			break;
		    case DESCRIPTIONOFDEVICE: 
			toReturn= valuesHash.get(new Integer(DESCRIPTIONOFDEVICE));
			if (toReturn == null)
			    AgentUtil.throwNoSuchInstance(pe.getVersion());
			SnmpString deviceDescriptionVar = new SnmpString(((byte[])toReturn));
			varb.setVariable(deviceDescriptionVar);
			break;
		    default:
			AgentUtil.throwNoSuchInstance(pe.getVersion());
						break;
		}//end of switch
	    }//end of try
	    catch (Exception exp)
	    {
		if(exp instanceof AgentException){
		    AgentException ae = (AgentException)exp;
		    AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
		    utils.handleError(ase);
		    failedList.addElement(new VarBindAndFailure(ase, j));
		}
		else if (exp instanceof AgentSnmpException) {
		    utils.handleError(exp);
		    failedList.addElement(new VarBindAndFailure((AgentSnmpException)exp, j));
		}
		else {
		    utils.handleError(exp);
		    failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ",(byte) 5), j));
		}
	    }//end of catch
			// Runs after both success and failure, leaving each varbind named base.column.0. If
			// reading the OID itself threw, columnID still holds the previous varbind's column, or
			// 0 on the first pass.
			varb.setObjectID(AgentUtil.getScalarSnmpOID(hardwareinfoOidRep,columnID));
	}//end of for
    	return failedList;
    }
}
