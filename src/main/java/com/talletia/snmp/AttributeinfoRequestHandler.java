/*
 * Answers SNMP get, get-next and set requests for eleven scalar objects under one fixed OID
 * prefix, each carried as an octet string. Get and get-next fetch the whole attribute table once
 * per request through the inherited instrumentHandler and pick entries by sub-identifier. Set
 * checks every varbind first, gathers the writable values and hands them to setAttributes in a
 * single call. Errors never escape: each one becomes a VarBindAndFailure on the request event,
 * tagged with the varbind's position. After a successful set that includes the NTP source, on
 * hosts whose OS name lacks "window", it runs ntpdate with that source and then hwclock -w.
 */
package com.talletia.snmp;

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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Scalar group handler. The instrument must be registered through setAttributeinfoInstrument
 * before requests arrive, because every request path calls the inherited instrumentHandler.
 */
public class AttributeinfoRequestHandler extends SimpleRequestHandler {

	/**
	 * Sub-identifiers of the served columns, also used as keys into the instrument's value table.
	 * Sub-ids 3, 8, 9 and 12 have no constant, so they fall to the default branches. Any change
	 * here must also be made in getSubidList and in both switch statements.
	 */
	static final int    ID    = 1;
	static final int    WORKING    = 2;
	static final int    IPOFMAINNODE    = 4;
	static final int    IPOFSLAVENODE    = 5;
	static final int    DEVICENAME    = 6;
	static final int    LOCATION    = 7;
	static final int    DESCRIPTION    = 10;
	static final int    TIMEOFBEGINUSE    = 11;
	static final int    NTPSOURCE    = 13;
	static final int    MODULEID    = 14;
	static final int    POSTOFFICE    = 15;

	/** Holds value of property oidRep. */
	private static final int[] attributeinfoOidRep = { 1,3,6,1,4,1,3902,150,11,3,1,1};

	/** Returns the OID of the attributeinfo scalar group.
	 */
	public static int[] getAttributeinfoOidRep() {
		// Returns the shared array itself, so a caller that changes it changes the prefix used by
		// every length check and OID rebuild below.
		return attributeinfoOidRep;
	}

	public int[] getOidRep() {
		return getAttributeinfoOidRep();
	}

	/**
	 * Must stay in ascending order, because get-next takes the first entry greater than the
	 * requested column. A new array is built on each call.
	 */
	protected int[] getSubidList() {
		int subidList[] = {1,2,4,5,6,7,10,11,13,14,15};
		return subidList;
	}

	AttributeinfoInstrument instrument = null;

	/**
	 * Keeps the instrument in the field and also registers it with the base class. The request
	 * methods read instrumentHandler, not this field.
	 */
	public void setAttributeinfoInstrument(AttributeinfoInstrument instrument){
		this.instrument =instrument;
		addInstrumentHandler(instrument);
	}

	public WebServerSnmpAgent agentName;

	private Hashtable objectHash;

	private Hashtable objectTypeHash;


	public AttributeinfoRequestHandler(WebServerSnmpAgent agentRef ){
		agentName = agentRef;
	}

	/**
	 * Lazily built map from column name to sub-id, created on the first call and reused
	 * afterwards. The keys are the constant names with no prefix.
	 */
	public Hashtable getObjectHash(){
        if(objectHash == null){
            objectHash = new Hashtable();
            objectHash.put("ID", new Integer(ID));
            objectHash.put("WORKING", new Integer(WORKING));
            objectHash.put("IPOFMAINNODE", new Integer(IPOFMAINNODE));
            objectHash.put("IPOFSLAVENODE", new Integer(IPOFSLAVENODE));
            objectHash.put("DEVICENAME", new Integer(DEVICENAME));
            objectHash.put("LOCATION", new Integer(LOCATION));
            objectHash.put("DESCRIPTION", new Integer(DESCRIPTION));
            objectHash.put("TIMEOFBEGINUSE", new Integer(TIMEOFBEGINUSE));
            objectHash.put("NTPSOURCE", new Integer(NTPSOURCE));
            objectHash.put("MODULEID", new Integer(MODULEID));
            objectHash.put("POSTOFFICE", new Integer(POSTOFFICE));       }

	return objectHash;
	}

	/**
	 * Lazily built map from column name to a type code. The code is 4 for all eleven columns.
	 */
	public Hashtable getObjectTypeHash(){
        if(objectTypeHash == null){
            objectTypeHash = new Hashtable();
            objectTypeHash.put("ID", new Integer(4));
            objectTypeHash.put("WORKING", new Integer(4));
            objectTypeHash.put("IPOFMAINNODE", new Integer(4));
            objectTypeHash.put("IPOFSLAVENODE", new Integer(4));
            objectTypeHash.put("DEVICENAME", new Integer(4));
            objectTypeHash.put("LOCATION", new Integer(4));
            objectTypeHash.put("DESCRIPTION", new Integer(4));
            objectTypeHash.put("TIMEOFBEGINUSE", new Integer(4));
            objectTypeHash.put("NTPSOURCE", new Integer(4));
            objectTypeHash.put("MODULEID", new Integer(4));
            objectTypeHash.put("POSTOFFICE", new Integer(4));       }

	return objectTypeHash;
	}




	/**
	 * Fills each varbind with its column's value. Failures are gathered per position instead of
	 * ending the whole request, so one bad varbind leaves the others answered.
	 */
	protected void processGetRequest (Vector listOfVarbinds  , Vector listOfNodes,VarBindRequestEvent pe){

		SnmpVarBind varb = null;
		AgentNode node = null;
		Vector failedList = new Vector();
		int nodeSize = listOfNodes.size();
		Hashtable valuesHash = new Hashtable();

		try{
		    // One fetch serves every varbind in the request. The returned table is keyed by
		    // Integer sub-id and holds byte[] values.
		    valuesHash = instrumentHandler.getAttributes();
        }
        catch (Exception exp) {
            // throwNoSuchInstance always throws here and is caught straight away. This turns a
            // failed fetch into a version-appropriate error for every varbind, and the request
            // ends there.
            try{
                AgentUtil.throwNoSuchInstance(pe.getVersion());
            }
            catch (AgentSnmpException ex){
                for(int j = 0; j < listOfVarbinds.size(); j++)
                {
                    failedList.addElement(new VarBindAndFailure(ex,j));
                }
                pe.setFailedList(failedList);
                return ;
            }
        }
		for( int i =0; i < nodeSize ; i++ )
		{
		try	{

			node = (AgentNode)listOfNodes.elementAt(i);
			varb = (SnmpVarBind)listOfVarbinds.elementAt(i);
			if ( node == null)
					AgentUtil.throwNoSuchInstance(pe.getVersion());
			int[] oid =  (int [])varb.getObjectID().toValue();

			// A scalar instance OID is the prefix plus two arcs, the column and a trailing 0. The
			// prefix has 12 arcs, so a valid OID has 14 (prefix.6.0 for the device name); anything
			// else is noSuchInstance.
			if (oid.length != (attributeinfoOidRep.length+2))
					AgentUtil.throwNoSuchInstance(pe.getVersion());
			int inst[] = AgentUtil.getInstance(oid,attributeinfoOidRep.length);
			// The element at index 1 of the instance arcs must be 0, so prefix.6.1 is rejected
			// even though its length is right.
			if (inst[1] != 0)
			AgentUtil.throwNoSuchInstance(pe.getVersion());
			Object toReturn = null;
			// The switch uses the tree node's sub-id, not the OID arc. A column missing from the
			// fetched table fails only its own varbind with noSuchInstance.
			switch( node.getSubId())
			{

				case ID:
						toReturn = valuesHash.get(new Integer(ID));
					    if (toReturn == null)
	                    AgentUtil.throwNoSuchInstance(pe.getVersion());
					    // The value must be a byte[]. Any other type raises a ClassCastException,
					    // which lands in the generic branch of the catch below.
					    SnmpString idValue = new SnmpString((byte[])toReturn);
					    varb.setVariable(idValue);
						break;

				case WORKING:
						toReturn = valuesHash.get(new Integer(WORKING));
					    if (toReturn == null)
	                    AgentUtil.throwNoSuchInstance(pe.getVersion());
					    SnmpString workingValue = new SnmpString((byte[])toReturn);
					    varb.setVariable(workingValue);
						break;

				case IPOFMAINNODE:
						toReturn = valuesHash.get(new Integer(IPOFMAINNODE));
					    if (toReturn == null)
	                    AgentUtil.throwNoSuchInstance(pe.getVersion());
					    SnmpString ipOfMainNodeValue = new SnmpString((byte[])toReturn);
					    varb.setVariable(ipOfMainNodeValue);
						break;

				case IPOFSLAVENODE:
						toReturn = valuesHash.get(new Integer(IPOFSLAVENODE));
					    if (toReturn == null)
	                    AgentUtil.throwNoSuchInstance(pe.getVersion());
					    SnmpString ipOfSlaveNodeValue = new SnmpString((byte[])toReturn);
					    varb.setVariable(ipOfSlaveNodeValue);
						break;

				case DEVICENAME:
						toReturn = valuesHash.get(new Integer(DEVICENAME));
					    if (toReturn == null)
	                    AgentUtil.throwNoSuchInstance(pe.getVersion());
					    SnmpString deviceNameValue = new SnmpString((byte[])toReturn);
					    varb.setVariable(deviceNameValue);
						break;

				case LOCATION:
						toReturn = valuesHash.get(new Integer(LOCATION));
					    if (toReturn == null)
	                    AgentUtil.throwNoSuchInstance(pe.getVersion());
					    SnmpString locationValue = new SnmpString((byte[])toReturn);
					    varb.setVariable(locationValue);
						break;

				case DESCRIPTION:
						toReturn = valuesHash.get(new Integer(DESCRIPTION));
					    if (toReturn == null)
	                    AgentUtil.throwNoSuchInstance(pe.getVersion());
					    SnmpString descriptionValue = new SnmpString((byte[])toReturn);
					    varb.setVariable(descriptionValue);
						break;

				case TIMEOFBEGINUSE:
						toReturn = valuesHash.get(new Integer(TIMEOFBEGINUSE));
					    if (toReturn == null)
	                    AgentUtil.throwNoSuchInstance(pe.getVersion());
					    SnmpString timeOfBeginUseValue = new SnmpString((byte[])toReturn);
					    varb.setVariable(timeOfBeginUseValue);
						break;

				case NTPSOURCE:
						toReturn = valuesHash.get(new Integer(NTPSOURCE));
					    if (toReturn == null)
	                    AgentUtil.throwNoSuchInstance(pe.getVersion());
					    SnmpString ntpSourceValue = new SnmpString((byte[])toReturn);
					    varb.setVariable(ntpSourceValue);
						break;

				case MODULEID:
						toReturn = valuesHash.get(new Integer(MODULEID));
					    if (toReturn == null)
	                    AgentUtil.throwNoSuchInstance(pe.getVersion());
					    SnmpString moduleIdValue = new SnmpString((byte[])toReturn);
					    varb.setVariable(moduleIdValue);
						break;

				case POSTOFFICE:
						toReturn = valuesHash.get(new Integer(POSTOFFICE));
					    if (toReturn == null)
	                    AgentUtil.throwNoSuchInstance(pe.getVersion());
					    SnmpString postOfficeValue = new SnmpString((byte[])toReturn);
					    varb.setVariable(postOfficeValue);
						break;

				default:
						AgentUtil.throwNoSuchInstance(pe.getVersion());
						break;
			}
		}

		catch (Exception exp) {
			// AgentException is converted for the request's SNMP version, and AgentSnmpException
			// is used as it is. Any other exception is replaced by a generic AgentSnmpException
			// with error code 5.
			if(exp instanceof AgentException){
				AgentException ae = (AgentException)exp;
				AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
				utils.handleError( ase);
				failedList.addElement(new VarBindAndFailure(ase,i));
				}
			else if(exp instanceof AgentSnmpException){
				utils.handleError (exp);
				failedList.addElement(new VarBindAndFailure((AgentSnmpException)exp,i));
			}
			else {
				utils.handleError (exp);
				failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ",(byte)5),i));
			}
		}
		// Rewrites the varbind OID to the canonical prefix.subid.0 form built from the node.
		if (node != null)
		varb.setObjectID(AgentUtil.getScalarSnmpOID(attributeinfoOidRep,node.getSubId()));
		}
		// During rollback the failures gathered here are not reported to the event.
		if(!pe.isRollback()) pe.setFailedList(failedList);
	}

	/**
	 * Runs in two phases: it checks and collects every varbind, then commits all collected values
	 * in one setAttributes call. A failure in the first phase means nothing is written.
	 */
	protected void processSetRequest (Vector listOfVarbinds  , Vector listOfNodes,VarBindRequestEvent pe){

		SnmpVarBind varb = null;
		AgentNode node = null;
		Vector failedList = new Vector();
		Hashtable toSendHash = new Hashtable();
		Vector indexList = new Vector();
		Hashtable indexHash = new Hashtable();
		Vector vec = new Vector();
		String ntpSource = null;
		int nodeSize = listOfNodes.size();


		// Each catch branch breaks out of the loop, so the first bad varbind stops the checking
		// and later varbinds are never examined.
		for( int i =0; i < nodeSize ; i++ )
		{
		try	{

			node = (AgentNode)listOfNodes.elementAt(i);
			varb = (SnmpVarBind)listOfVarbinds.elementAt(i);

			if ( node == null)
					AgentUtil.throwNoCreation(pe.getVersion());
			int[] oid =  (int [])varb.getObjectID().toValue();

			if (oid.length != (attributeinfoOidRep.length+2))
					AgentUtil.throwNoCreation(pe.getVersion());
			int inst[] = AgentUtil.getInstance(oid,attributeinfoOidRep.length);
			if (inst[1] != 0)
			AgentUtil.throwNoCreation(pe.getVersion());

			// Maps sub-id to varbind position so a failure the instrument reports by sub-id can be
			// traced back to a position. If a sub-id repeats, the last position wins.
			indexHash.put(new Integer(node.getSubId()),new Integer(i));
			SnmpVar var = varb.getVariable();
			switch( node.getSubId())
			{

				// Only DEVICENAME, LOCATION, DESCRIPTION and NTPSOURCE are writable. The other
				// seven listed columns fail with notWritable.
				case ID:
					   AgentUtil.throwNotWritable(pe.getVersion());
					    break;

				case WORKING:
					   AgentUtil.throwNotWritable(pe.getVersion());
					    break;

				case IPOFMAINNODE:
					   AgentUtil.throwNotWritable(pe.getVersion());
					    break;

				case IPOFSLAVENODE:
					   AgentUtil.throwNotWritable(pe.getVersion());
					    break;

				case DEVICENAME:
					    if (!(var instanceof SnmpString))
					    	AgentUtil.throwWrongType(pe.getVersion());
					    // The value inside an SnmpString is cast to String and then converted to
					    // octet bytes for the instrument.
					    String deviceNameStr = (String)var.getVarObject();
					    byte[] deviceNameArr = AgentUtil.getOctetBytes(deviceNameStr);
					    toSendHash.put(new Integer(DEVICENAME), deviceNameArr);
						// Removing and then re-adding moves the sub-id to the end, so indexList
						// holds each sub-id once, in the order it last appeared, while toSendHash
						// keeps the last value. Setting DEVICENAME, LOCATION, DEVICENAME gives
						// [LOCATION, DEVICENAME].
						indexList.removeElement(new Integer(DEVICENAME));
						indexList.addElement(new Integer(DEVICENAME));
						break;

				case LOCATION:
					    if (!(var instanceof SnmpString))
					    	AgentUtil.throwWrongType(pe.getVersion());
					    String locationStr = (String)var.getVarObject();
					    byte[] locationArr = AgentUtil.getOctetBytes(locationStr);
					    toSendHash.put(new Integer(LOCATION), locationArr);
						indexList.removeElement(new Integer(LOCATION));
						indexList.addElement(new Integer(LOCATION));
						break;

				case DESCRIPTION:
					    if (!(var instanceof SnmpString))
					    	AgentUtil.throwWrongType(pe.getVersion());
					    String descriptionStr = (String)var.getVarObject();
					    byte[] descriptionArr = AgentUtil.getOctetBytes(descriptionStr);
					    toSendHash.put(new Integer(DESCRIPTION), descriptionArr);

						indexList.removeElement(new Integer(DESCRIPTION));
						indexList.addElement(new Integer(DESCRIPTION));
						break;

				case TIMEOFBEGINUSE:
					   AgentUtil.throwNotWritable(pe.getVersion());
					    break;

				case NTPSOURCE:
                        if (!(var instanceof SnmpString))
					    	AgentUtil.throwWrongType(pe.getVersion());
					    String ntpSourceStr = (String)var.getVarObject();
					    // The source later becomes an argument to ntpdate, so a null value or one
					    // starting with "-" is refused with wrongValue.
					    if (ntpSourceStr == null || ntpSourceStr.startsWith("-"))
					    	AgentUtil.throwWrongValue(pe.getVersion());
					    // Remembered so the clock sync after the commit knows which source to use.
					    ntpSource = ntpSourceStr;
					    byte[] ntpSourceArr = AgentUtil.getOctetBytes(ntpSourceStr);
					    toSendHash.put(new Integer(NTPSOURCE), ntpSourceArr);

						indexList.removeElement(new Integer(NTPSOURCE));
						indexList.addElement(new Integer(NTPSOURCE));
						break;

				case MODULEID:
				   AgentUtil.throwNotWritable(pe.getVersion());
				    break;

				case POSTOFFICE:
				   AgentUtil.throwNotWritable(pe.getVersion());
				    break;

				default:
						AgentUtil.throwNoSuchInstance(pe.getVersion());
						break;
			}
		}
		catch (Exception exp) {
			if(exp instanceof AgentException){
				AgentException ae = (AgentException)exp;
				AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
				utils.handleError( ase );
				failedList.addElement(new VarBindAndFailure(ase,i));
				break ;
			}
			else if(exp instanceof AgentSnmpException)			{
				utils.handleError (exp);
				failedList.addElement(new VarBindAndFailure((AgentSnmpException)exp,i));
				break ;
			}
			else			{
				utils.handleError (exp);
				failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ",(byte)5),i));
				break ;
			}
		}
		}
		// The commit happens only when at least one writable value was collected and no varbind
		// failed.
		if(toSendHash.size()>0 && failedList.size() == 0)
		{
		   try {
		   	   instrumentHandler.setAttributes(toSendHash , indexList);
		   }
		   catch(Exception exp){
		   	   if(exp instanceof AgentException) {
		   	   	   // The instrument reports which sub-id failed, and indexHash turns that into the
		   	   	   // varbind position reported in the failure.
		   	   	   Integer temp = instrumentHandler.getFailedSubId();
		   	   	   temp  = (Integer)indexHash.get(temp);
               	   AgentException ae = (AgentException)exp;
               	   AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
					failedList.addElement(new VarBindAndFailure(ase,temp));
               }
               else{
               	exp.printStackTrace();
               	// For other exceptions the failure is charged to the position of the first sub-id
               	// in indexList.
               	Integer temp = (Integer)indexHash.get(indexList.firstElement());
               	failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ",(byte)5),temp));
               }
               // Returning here skips the clock sync, so a failed commit never triggers ntpdate.
               pe.setFailedList(failedList);
               return ;
		   }
		}
		// Runs only after a clean commit that included NTPSOURCE.
		if(ntpSource != null && failedList.size() == 0)
		{
		    // On non-Windows hosts, sync the system clock from the new NTP source
		    try {
		        String osName =  System.getProperty("os.name");
		        // The OS name is lower-cased and searched for "window". Hosts that match skip both
		        // commands.
		        if (osName.toLowerCase().indexOf("window") < 0)
		        {
		            // The source is passed as a separate argument with no shell involved. The
		            // hardware clock is written only after ntpdate has finished producing output.
		            String ntpValue = getCmdLastStr("ntpdate", ntpSource);
		            getCmdLastStr("hwclock", "-w");
		        }
		    }
		    catch(Exception exp){
		        // Command failures are only logged. The set itself still reports no failures,
		        // because failedList is not touched.
		        utils.handleError(exp);
		    }
		}
		pe.setFailedList(failedList);

}

	/**
	 * Finds the next column for each varbind and rewrites its OID. It then passes the successful
	 * varbinds to getNextExtract for their values and merges those failures back by original
	 * position.
	 */
	protected void processGetNextRequest(Vector listOfVarbinds, Vector listOfNodes, VarBindRequestEvent pe) {
		SnmpVarBind varb = null;
		AgentNode node = null;
		Vector failedList = new Vector();
		Vector extractFailedList = new Vector();
		Vector varbVector = new Vector();
		int nodeSize = listOfNodes.size();
		for(int i = 0; i < nodeSize; i++) {
			try {
				node = (AgentNode)listOfNodes.elementAt(i);
				varb = (SnmpVarBind)listOfVarbinds.elementAt(i);
				if(node == null) {
					AgentUtil.throwNoNextObject();
				}
				int[] oid = (int[])varb.getObjectID().toValue();
				int cellID = node.getSubId();
				// A short OID (the prefix alone, or prefix.6) is resolved through the node tree. A
				// full-length OID scans getSubidList for the first sub-id greater than its column:
				// prefix.6.0 gives 7, prefix.7.0 gives 10, and prefix.15.0 has no successor, which
				// gives noNextObject.
				if(oid.length < (attributeinfoOidRep.length + 2)) {
					node = node.getNearestLeafCell(oid);
					cellID = node.getSubId();
				} else {
					int[] subidList = getSubidList();
					int nextID = -1;
					for(int j = 0; j < subidList.length && nextID < 0; j++) {
						if(subidList[j] > oid[attributeinfoOidRep.length]) nextID = subidList[j];
					}
					if(nextID < 0) AgentUtil.throwNoNextObject();
					cellID = nextID;
				}
				// The varbind now names prefix.next.0 and is queued for value lookup. Failed
				// varbinds are not queued.
				varb.setObjectID(AgentUtil.getScalarSnmpOID(attributeinfoOidRep, cellID));
				varbVector.addElement(varb);
			} catch(Exception exp) {
				if(exp instanceof AgentException){
					AgentException ae = (AgentException)exp;
					AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
					utils.handleError(ase);
					failedList.addElement(new VarBindAndFailure(ase, i));
				} else if(exp instanceof AgentSnmpException) {
					utils.handleError(exp);
					failedList.addElement(new VarBindAndFailure((AgentSnmpException)exp, i));
				} else {
					// In this branch the exception is logged but no failure entry is recorded.
					utils.handleError(exp);					}
			}
		}
		if(varbVector.size() > 0)
		{
			extractFailedList = getNextExtract(pe, varbVector);
			for(int index = 0; index < extractFailedList.size(); index++) {
				VarBindAndFailure vbfail = (VarBindAndFailure)extractFailedList.elementAt(index);
				// getNextExtract indexes into varbVector. indexOf finds the same varbind in the
				// original list so the failure carries the position the event expects.
				failedList.addElement(new VarBindAndFailure(vbfail.getException(), listOfVarbinds.indexOf(varbVector.elementAt(vbfail.getIndex()))));
			}
		}
		pe.setFailedList(failedList);
	}

/**
 * Fills values for varbinds whose OIDs the caller already rewrote to prefix.column.0. Returns
 * failures indexed by position within varbVector.
 */
public Vector getNextExtract(VarBindRequestEvent pe , Vector varbVector)
{

	Vector failedList = new Vector();
	Hashtable valuesHash = new Hashtable();
	int size = varbVector.size();
	try{
		 valuesHash = instrumentHandler.getAttributes();
    }
    catch (Exception exp) {
        try{
          AgentUtil.throwNoSuchInstance(pe.getVersion());
        }
        catch (AgentSnmpException ex){
            // If the fetch fails, every entry of varbVector fails with the converted
            // noSuchInstance error and no values are filled.
            for(int j = 0; j < size; j++)
            {
                failedList.addElement(new VarBindAndFailure(ex,j));
            }
                return failedList;
         }
    }
	int columnID = 0;
	SnmpVarBind varb = null;
	for( int i = 0 ; i < size ; i++)
	{
	try{
    	varb = (SnmpVarBind)varbVector.elementAt(i);
		int[] oidA =  (int [])varb.getObjectID().toValue();
		// The column is read from the arc just after the prefix, which the caller set from the
		// chosen next sub-id.
		columnID = oidA[attributeinfoOidRep.length];
		Object toReturn = null;
		// Same lookup rules as the get path: a missing key gives noSuchInstance, and a non-byte[]
		// value ends up in the generic branch.
		switch(columnID)
		{
				case ID:
    				     toReturn = valuesHash.get(new Integer(ID));
				    	 if (toReturn == null)
	                     AgentUtil.throwNoSuchInstance(pe.getVersion());
				    	 SnmpString idValue = new SnmpString((byte[])toReturn);
				    	 varb.setVariable(idValue);
						 break;

				case WORKING:
    				     toReturn = valuesHash.get(new Integer(WORKING));
				    	 if (toReturn == null)
	                     AgentUtil.throwNoSuchInstance(pe.getVersion());
				    	 SnmpString workingValue = new SnmpString((byte[])toReturn);
				    	 varb.setVariable(workingValue);
						 break;

				case IPOFMAINNODE:
    				     toReturn = valuesHash.get(new Integer(IPOFMAINNODE));
				    	 if (toReturn == null)
	                     AgentUtil.throwNoSuchInstance(pe.getVersion());
				    	 SnmpString ipOfMainNodeValue = new SnmpString((byte[])toReturn);
				    	 varb.setVariable(ipOfMainNodeValue);
						 break;

				case IPOFSLAVENODE:
    				     toReturn = valuesHash.get(new Integer(IPOFSLAVENODE));
				    	 if (toReturn == null)
	                     AgentUtil.throwNoSuchInstance(pe.getVersion());
				    	 SnmpString ipOfSlaveNodeValue = new SnmpString((byte[])toReturn);
				    	 varb.setVariable(ipOfSlaveNodeValue);
						 break;

				case DEVICENAME:
    				     toReturn = valuesHash.get(new Integer(DEVICENAME));
				    	 if (toReturn == null)
	                     AgentUtil.throwNoSuchInstance(pe.getVersion());
				    	 SnmpString deviceNameValue = new SnmpString((byte[])toReturn);
				    	 varb.setVariable(deviceNameValue);
						 break;

				case LOCATION:
    				     toReturn = valuesHash.get(new Integer(LOCATION));
				    	 if (toReturn == null)
	                     AgentUtil.throwNoSuchInstance(pe.getVersion());
				    	 SnmpString locationValue = new SnmpString((byte[])toReturn);
				    	 varb.setVariable(locationValue);
						 break;

				case DESCRIPTION:
    				     toReturn = valuesHash.get(new Integer(DESCRIPTION));
				    	 if (toReturn == null)
	                     AgentUtil.throwNoSuchInstance(pe.getVersion());
				    	 SnmpString descriptionValue = new SnmpString((byte[])toReturn);
				    	 varb.setVariable(descriptionValue);
						 break;

				case TIMEOFBEGINUSE:
    				     toReturn = valuesHash.get(new Integer(TIMEOFBEGINUSE));
				    	 if (toReturn == null)
	                     AgentUtil.throwNoSuchInstance(pe.getVersion());
				    	 SnmpString timeOfBeginUseValue = new SnmpString((byte[])toReturn);
				    	 varb.setVariable(timeOfBeginUseValue);
						 break;

				case NTPSOURCE:
    				     toReturn = valuesHash.get(new Integer(NTPSOURCE));
				    	 if (toReturn == null)
	                     AgentUtil.throwNoSuchInstance(pe.getVersion());
				    	 SnmpString ntpSourceValue = new SnmpString((byte[])toReturn);
				    	 varb.setVariable(ntpSourceValue);
						 break;

				case MODULEID:
    				     toReturn = valuesHash.get(new Integer(MODULEID));
				    	 if (toReturn == null)
	                     AgentUtil.throwNoSuchInstance(pe.getVersion());
				    	 SnmpString moduleIdValue = new SnmpString((byte[])toReturn);
				    	 varb.setVariable(moduleIdValue);
						 break;

				case POSTOFFICE:
    				     toReturn = valuesHash.get(new Integer(POSTOFFICE));
				    	 if (toReturn == null)
	                     AgentUtil.throwNoSuchInstance(pe.getVersion());
				    	 SnmpString postOfficeValue = new SnmpString((byte[])toReturn);
				    	 varb.setVariable(postOfficeValue);
						 break;

				default:
							AgentUtil.throwNoSuchInstance(pe.getVersion());
							break;
		}
	}
	catch (Exception exp ){

		// Same three-way conversion as in the get path, except that positions are within
		// varbVector.
		if (exp instanceof AgentException)
		{

			AgentException ae = (AgentException)exp;
			AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
			utils.handleError( ase);
			failedList.addElement(new VarBindAndFailure(ase,i));
		}
		else if(exp instanceof AgentSnmpException)
		{
			utils.handleError (exp);
			failedList.addElement(new VarBindAndFailure((AgentSnmpException)exp,i));
		}
		else
		{
			utils.handleError (exp);
			failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ",(byte)5),i));
		}
	}
	// Sets the OID back to the scalar form for the column just handled, even when that varbind
	// failed.
	varb.setObjectID(AgentUtil.getScalarSnmpOID(attributeinfoOidRep,columnID));
	}
	return failedList;
}

    /**
     * Runs the command from an argument array, with the first element as the program and no shell.
     * Reads standard output to its end and returns the last line, or null if there was no output.
     */
    private static String getCmdLastStr(String... command) throws Exception {
        String retCmdInfo = null;
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        process = runtime.exec(command);
        BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = in.readLine()) != null) {
            retCmdInfo = line;
        }
        // The process is destroyed only after its output stream reaches end of file. Its exit
        // status is never read.
        process.destroy();
        return retCmdInfo;
        }

}
