/*
 * Serves SNMP GET, GETNEXT and SET for 17 scalar objects, subids 1 to 17 under the base OID in
 * alarmConfigOidRep, as an AdventNet SimpleRequestHandler. Values come from and go to an
 * instrument reached through the inherited instrumentHandler. Reads take every value in one
 * getAttributes call, a map keyed by Integer subid. Writes pass a map of the same shape, plus the
 * order of subids, to setAttributes. Each request method walks the parallel vectors of varbinds
 * and agent nodes and fills in values or OIDs in place. Errors go back through the event's
 * setFailedList as VarBindAndFailure entries indexed by varbind position. The two DISKIO objects
 * travel as octet strings, held as byte arrays in the maps, and all others as integers.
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

/**
*
* Request handler for the alarm configuration scalar objects CPUTHRESHOLDGRADE1,
* CPUTHRESHOLDGRADE2, MEMORYTHRESHOLDGRADE1, MEMORYTHRESHOLDGRADE2, DISKTHRESHOLDGRADE1,
* DISKTHRESHOLDGRADE2, DISKIOTHRESHOLDGRADE1, DISKIOTHRESHOLDGRADE2,
* SWAPUSERATIOTHRESHOLDGRADE1, SWAPUSERATIOTHRESHOLDGRADE2, ETHERIORECVTHRESHOLDGRADE1,
* ETHERIORECVTHRESHOLDGRADE2, ETHERIOSENDTHRESHOLDGRADE1, ETHERIOSENDTHRESHOLDGRADE2,
* DISKTHRESHOLDGRADERATE1, DISKTHRESHOLDGRADERATE2, NOHEAPMEMORYVALUE
*
*/

public class AlarmConfigRequestHandler extends SimpleRequestHandler
{
        

        /**
         * Subids of the scalar objects, 1 to 17. They serve as the case labels in every request
         * method and as the keys of the instrument's value maps, so each must agree with
         * getSubidList and getObjectHash.
         */
        static final int 	CPUTHRESHOLDGRADE1 = 1;

        static final int 	CPUTHRESHOLDGRADE2 = 2;

        static final int 	MEMORYTHRESHOLDGRADE1 = 3;

        static final int 	MEMORYTHRESHOLDGRADE2 = 4;

        static final int 	DISKTHRESHOLDGRADE1 = 5;

        static final int 	DISKTHRESHOLDGRADE2 = 6;

        static final int 	DISKIOTHRESHOLDGRADE1 = 7;

        static final int 	DISKIOTHRESHOLDGRADE2 = 8;

        static final int 	SWAPUSERATIOTHRESHOLDGRADE1 = 9;

        static final int 	SWAPUSERATIOTHRESHOLDGRADE2 = 10;

        static final int 	ETHERIORECVTHRESHOLDGRADE1 = 11;

        static final int 	ETHERIORECVTHRESHOLDGRADE2 = 12;

        static final int 	ETHERIOSENDTHRESHOLDGRADE1 = 13;

        static final int 	ETHERIOSENDTHRESHOLDGRADE2 = 14;

        static final int 	DISKTHRESHOLDGRADERATE1 = 15;

        static final int 	DISKTHRESHOLDGRADERATE2 = 16;

        static final int 	NOHEAPMEMORYVALUE = 17;


/**
 * Base OID of the scalar group, 11 arcs long. A full scalar instance OID is this base followed by
 * the subid and a trailing 0, so 13 arcs, which is the length the GET and SET checks require.
 */
private static final int[] alarmConfigOidRep = new int[]
		{
		1,3,6,1,4,1,3902,150,11,3,7
};

public static int[] getAlarmConfigOidRep ()
		{
		// Returns the shared array itself, so callers must not change its contents; every OID
		// check and every OID rewrite in this class reads it.
		return alarmConfigOidRep;
		}
/**
* Returns the OID of this scalar group to the agent <br>  
* @return int[] oid <br>    
*/

public int[] getOidRep()
{
return getAlarmConfigOidRep();
}

/**
* Returns all the MIB Scalar object cell subids as array <br>
* @return int[] subid list <br>
*/
protected int[] getSubidList() 
{
// Holds the same values 1 to 17 as the subid constants. Adding an object means adding its subid
// here, adding a constant, and adding a case to each switch below.
final int[] subidList = new int[] 
		{
			1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17
		};
		return subidList;
	}
AlarmConfigInstrument instrument = null;
/**
* Sets the AlarmConfigInstrument object  for all the a request 
*/
public void setAlarmConfigInstrument(AlarmConfigInstrument inst) {
	// Stores the instrument; the next line passes the same object to the superclass, while the
	// request methods below work through the inherited instrumentHandler.
	this.instrument = inst;
	addInstrumentHandler(inst);
}
public WebServerSnmpAgent agentName;

/**
 * Takes the owning agent only; the instrument field stays null until setAlarmConfigInstrument is
 * called.
 */
public AlarmConfigRequestHandler(WebServerSnmpAgent agentRef)
{
	this.agentName  = agentRef;
}

/** Hashtable of Object Identifier Names and SubIds */
private Hashtable objectHash;

/** Hashtable of Constants and their Value Types */
private Hashtable objectTypeHash;

/**
 * Builds the name-to-subid map on the first call and returns the same Hashtable afterwards. Keys
 * are the constant names as strings, so DISKIOTHRESHOLDGRADE1 maps to 7.
 */
public Hashtable getObjectHash(){

	if (objectHash == null) {
		objectHash = new Hashtable();
		objectHash.put("CPUTHRESHOLDGRADE1", new Integer(CPUTHRESHOLDGRADE1));
		objectHash.put("CPUTHRESHOLDGRADE2", new Integer(CPUTHRESHOLDGRADE2));
		objectHash.put("MEMORYTHRESHOLDGRADE1", new Integer(MEMORYTHRESHOLDGRADE1));
		objectHash.put("MEMORYTHRESHOLDGRADE2", new Integer(MEMORYTHRESHOLDGRADE2));
		objectHash.put("DISKTHRESHOLDGRADE1", new Integer(DISKTHRESHOLDGRADE1));
		objectHash.put("DISKTHRESHOLDGRADE2", new Integer(DISKTHRESHOLDGRADE2));
		objectHash.put("DISKIOTHRESHOLDGRADE1", new Integer(DISKIOTHRESHOLDGRADE1));
		objectHash.put("DISKIOTHRESHOLDGRADE2", new Integer(DISKIOTHRESHOLDGRADE2));
		objectHash.put("SWAPUSERATIOTHRESHOLDGRADE1", new Integer(SWAPUSERATIOTHRESHOLDGRADE1));
		objectHash.put("SWAPUSERATIOTHRESHOLDGRADE2", new Integer(SWAPUSERATIOTHRESHOLDGRADE2));
		objectHash.put("ETHERIORECVTHRESHOLDGRADE1", new Integer(ETHERIORECVTHRESHOLDGRADE1));
		objectHash.put("ETHERIORECVTHRESHOLDGRADE2", new Integer(ETHERIORECVTHRESHOLDGRADE2));
		objectHash.put("ETHERIOSENDTHRESHOLDGRADE1", new Integer(ETHERIOSENDTHRESHOLDGRADE1));
		objectHash.put("ETHERIOSENDTHRESHOLDGRADE2", new Integer(ETHERIOSENDTHRESHOLDGRADE2));
		objectHash.put("DISKTHRESHOLDGRADERATE1", new Integer(DISKTHRESHOLDGRADERATE1));
		objectHash.put("DISKTHRESHOLDGRADERATE2", new Integer(DISKTHRESHOLDGRADERATE2));
		objectHash.put("NOHEAPMEMORYVALUE", new Integer(NOHEAPMEMORYVALUE));

}
return objectHash;
}

/**
 * Builds, on first call, a map from the same names to a type code: the two DISKIO objects get 4
 * and the other 15 get 2. This matches the request methods, which handle the DISKIO objects as
 * SnmpString and the rest as SnmpInt, so a new object's code here must agree with its case there.
 */
public Hashtable getObjectTypeHash() 
	{
		if (objectTypeHash == null) {
		objectTypeHash = new Hashtable();
		objectTypeHash.put("CPUTHRESHOLDGRADE1", new Integer(2));
		objectTypeHash.put("CPUTHRESHOLDGRADE2", new Integer(2));
		objectTypeHash.put("MEMORYTHRESHOLDGRADE1", new Integer(2));
		objectTypeHash.put("MEMORYTHRESHOLDGRADE2", new Integer(2));
		objectTypeHash.put("DISKTHRESHOLDGRADE1", new Integer(2));
		objectTypeHash.put("DISKTHRESHOLDGRADE2", new Integer(2));
		objectTypeHash.put("DISKIOTHRESHOLDGRADE1", new Integer(4));
		objectTypeHash.put("DISKIOTHRESHOLDGRADE2", new Integer(4));
		objectTypeHash.put("SWAPUSERATIOTHRESHOLDGRADE1", new Integer(2));
		objectTypeHash.put("SWAPUSERATIOTHRESHOLDGRADE2", new Integer(2));
		objectTypeHash.put("ETHERIORECVTHRESHOLDGRADE1", new Integer(2));
		objectTypeHash.put("ETHERIORECVTHRESHOLDGRADE2", new Integer(2));
		objectTypeHash.put("ETHERIOSENDTHRESHOLDGRADE1", new Integer(2));
		objectTypeHash.put("ETHERIOSENDTHRESHOLDGRADE2", new Integer(2));
		objectTypeHash.put("DISKTHRESHOLDGRADERATE1", new Integer(2));
		objectTypeHash.put("DISKTHRESHOLDGRADERATE2", new Integer(2));
		objectTypeHash.put("NOHEAPMEMORYVALUE", new Integer(2));

		}
		return objectTypeHash;
	}


/**
* Method to serve the SNMP Get Request . <br>
* the following method receive the SNMP Get request and give the response(value or exception)
* back to the listeners 
*
* @param listOfVarbinds Vector of VarBind in Request <br>
* @param listOfNodes  Vector of Node of the request <br>
* @param pe  the requestEvent <br>
*/

protected void processGetRequest(Vector listOfVarbinds,Vector listOfNodes,VarBindRequestEvent pe)
{
SnmpVarBind varb = null;
AgentNode node = null;
// Collects one VarBindAndFailure per failed varbind, each carrying that varbind's position in the
// request.
Vector failedList = new Vector();
int nodeSize = listOfNodes.size();
  // Starts empty and is replaced by the instrument's snapshot keyed by Integer subid, so a subid
  // the instrument leaves out reads back as null and is reported as noSuchInstance.
  Hashtable valuesHash =  new Hashtable();
try
{
	// One getAttributes call serves every varbind in the request, so all values come from the same
	// snapshot rather than from one instrument call per object.
	valuesHash = instrumentHandler.getAttributes();
}	catch(Exception exp)
	{
                // throwNoSuchInstance is used only to build the exception for the request's SNMP
                // version. It is caught at once, the same exception is recorded for every varbind,
                // and the method returns without setting any value.
                try {AgentUtil.throwNoSuchInstance(pe.getVersion());} catch (AgentSnmpException ex) {
				  for (int j=0; j<listOfVarbinds.size();j++) {
						failedList.addElement( new VarBindAndFailure(ex,j));
 					}
                  pe.setFailedList(failedList); 
				return;				 
		}
	}
// Entry i of listOfNodes belongs to entry i of listOfVarbinds, and i is the index each failure
// reports. A failure does not stop the loop, so every varbind ends with either a value or a
// failure.
for (int i = 0;   i < nodeSize;   i++)
{
    try {

	node = (AgentNode) listOfNodes.elementAt(i);
	varb = (SnmpVarBind) listOfVarbinds.elementAt(i);
        if(  node == null)
        {
                AgentUtil.throwNoSuchInstance(pe.getVersion());

        }

         // toValue yields the raw arcs of the varbind's OID, used for the length and instance
         // checks below.
         int[] oid = (int[]) varb.getObjectID().toValue();
         // Only a full scalar instance is served: 11 base arcs, the subid and the instance arc, 13
         // in all. A request for the bare object, the base plus 5 with 12 arcs, fails here as
         // noSuchInstance.
         if (oid.length != (alarmConfigOidRep.length +2))
         {

                 AgentUtil.throwNoSuchInstance(pe.getVersion());
           }

          // getInstance is given the base length, and the second element it returns must be 0, the
          // only instance a scalar has; the base plus 5.1 fails here.
          int[] inst = AgentUtil.getInstance(oid,alarmConfigOidRep.length);
           if(inst[1] !=  0)
                {
                 AgentUtil.throwNoSuchInstance(pe.getVersion());
                }
       

	Object toReturn = null;

   // The object is chosen by node.getSubId(); the subid arc in the OID itself is not read here.
   switch(node.getSubId())
   {

	// Each integer case looks the subid up in the snapshot, fails as noSuchInstance when it is
	// absent, and wraps the value as SnmpInt. The cast needs an Integer, and any other stored type
	// ends in the generic failure with code 5 below.
	case CPUTHRESHOLDGRADE1 :
		toReturn = valuesHash.get(new Integer(CPUTHRESHOLDGRADE1));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
                SnmpInt cpuGrade1Var = new SnmpInt((Integer)toReturn);
              varb.setVariable(cpuGrade1Var);
		 break;

	case CPUTHRESHOLDGRADE2 :
		toReturn = valuesHash.get(new Integer(CPUTHRESHOLDGRADE2));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
                SnmpInt cpuGrade2Var = new SnmpInt((Integer)toReturn);
              varb.setVariable(cpuGrade2Var);
		 break;

	case MEMORYTHRESHOLDGRADE1 :
		toReturn = valuesHash.get(new Integer(MEMORYTHRESHOLDGRADE1));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
                SnmpInt memoryGrade1Var = new SnmpInt((Integer)toReturn);
              varb.setVariable(memoryGrade1Var);
		 break;

	case MEMORYTHRESHOLDGRADE2 :
		toReturn = valuesHash.get(new Integer(MEMORYTHRESHOLDGRADE2));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
                SnmpInt memoryGrade2Var = new SnmpInt((Integer)toReturn);
              varb.setVariable(memoryGrade2Var);
		 break;

	case DISKTHRESHOLDGRADE1 :
		toReturn = valuesHash.get(new Integer(DISKTHRESHOLDGRADE1));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
                SnmpInt diskGrade1Var = new SnmpInt((Integer)toReturn);
              varb.setVariable(diskGrade1Var);
		 break;

	case DISKTHRESHOLDGRADE2 :
		toReturn = valuesHash.get(new Integer(DISKTHRESHOLDGRADE2));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
                SnmpInt diskGrade2Var = new SnmpInt((Integer)toReturn);
              varb.setVariable(diskGrade2Var);
		 break;

	case DISKIOTHRESHOLDGRADE1 :
		toReturn = valuesHash.get(new Integer(DISKIOTHRESHOLDGRADE1));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               // The DISKIO values must be byte arrays in the snapshot and are returned as octet
               // strings; a value of another type fails the cast and goes through the generic
               // branch.
               SnmpString diskIoGrade1String = new SnmpString((byte[])toReturn);
                varb.setVariable(diskIoGrade1String);
		 break;

	case DISKIOTHRESHOLDGRADE2 :
		toReturn = valuesHash.get(new Integer(DISKIOTHRESHOLDGRADE2));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpString diskIoGrade2String = new SnmpString((byte[])toReturn);
                varb.setVariable(diskIoGrade2String);
		 break;

	case SWAPUSERATIOTHRESHOLDGRADE1 :
		toReturn = valuesHash.get(new Integer(SWAPUSERATIOTHRESHOLDGRADE1));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt swapGrade1Var = new SnmpInt((Integer)toReturn);
	      varb.setVariable(swapGrade1Var);
		 break;

	case SWAPUSERATIOTHRESHOLDGRADE2 :
		toReturn = valuesHash.get(new Integer(SWAPUSERATIOTHRESHOLDGRADE2));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt swapGrade2Var = new SnmpInt((Integer)toReturn);
	      varb.setVariable(swapGrade2Var);
		 break;

	case ETHERIORECVTHRESHOLDGRADE1 :
		toReturn = valuesHash.get(new Integer(ETHERIORECVTHRESHOLDGRADE1));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt etherRecvGrade1Var = new SnmpInt((Integer)toReturn);
	      varb.setVariable(etherRecvGrade1Var);
		 break;

	case ETHERIORECVTHRESHOLDGRADE2 :
		toReturn = valuesHash.get(new Integer(ETHERIORECVTHRESHOLDGRADE2));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt etherRecvGrade2Var = new SnmpInt((Integer)toReturn);
	      varb.setVariable(etherRecvGrade2Var);
		 break;

	case ETHERIOSENDTHRESHOLDGRADE1 :
		toReturn = valuesHash.get(new Integer(ETHERIOSENDTHRESHOLDGRADE1));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt etherSendGrade1Var = new SnmpInt((Integer)toReturn);
	      varb.setVariable(etherSendGrade1Var);
		 break;

	case ETHERIOSENDTHRESHOLDGRADE2 :
		toReturn = valuesHash.get(new Integer(ETHERIOSENDTHRESHOLDGRADE2));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt etherSendGrade2Var = new SnmpInt((Integer)toReturn);
	      varb.setVariable(etherSendGrade2Var);
		 break;

	case DISKTHRESHOLDGRADERATE1 :
		toReturn = valuesHash.get(new Integer(DISKTHRESHOLDGRADERATE1));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt diskRateGrade1Var = new SnmpInt((Integer)toReturn);
	      varb.setVariable(diskRateGrade1Var);
		 break;

	case DISKTHRESHOLDGRADERATE2 :
		toReturn = valuesHash.get(new Integer(DISKTHRESHOLDGRADERATE2));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt diskRateGrade2Var = new SnmpInt((Integer)toReturn);
	      varb.setVariable(diskRateGrade2Var);
		 break;

	case NOHEAPMEMORYVALUE :
		toReturn = valuesHash.get(new Integer(NOHEAPMEMORYVALUE));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt noHeapMemoryVar = new SnmpInt((Integer)toReturn);
	      varb.setVariable(noHeapMemoryVar);
		 break;


		default :
                 
                       // A subid outside 1 to 17 fails as noSuchInstance.
                       AgentUtil.throwNoSuchInstance(pe.getVersion());
       }//end of switch
                  // Only a varbind that was served gets the scalar instance OID for its node's
                  // subid; a failed one keeps the OID that was requested.
                  varb.setObjectID(AgentUtil.getScalarSnmpOID(alarmConfigOidRep,node.getSubId()));
       }catch(Exception exp)
		{
                 
                        // An AgentException is converted to the SNMP exception for the request's
                        // version before it is logged and recorded. An AgentSnmpException is
                        // recorded as is. Anything else, such as a ClassCastException from the
                        // casts above, becomes a new AgentSnmpException with code 5.
                        if (exp instanceof AgentException)
                         {
                         AgentException ae = (AgentException)exp;
                         AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
			 utils.handleError(ase);
                        failedList.addElement( new VarBindAndFailure(ase,i));
                          }

                         else  if(exp instanceof AgentSnmpException)
                          {
                          utils.handleError(exp);
			  failedList.addElement( new VarBindAndFailure((AgentSnmpException)exp,i));
                          }
                          else{
                               utils.handleError(exp);
                                 VarBindAndFailure vbf = new VarBindAndFailure(new
                                  AgentSnmpException("Exception occurred: ",(byte) 5),i);

                                  failedList.addElement(vbf);
                           }
   		}
	}//end of for

 // During a rollback the collected failures are not passed to the event. Otherwise the list, empty
 // when every varbind was served, becomes the request's result.
 if(!pe.isRollback()){
                pe.setFailedList(failedList);
                }
                }
/**
* Method to serve the SNMP Set Request . <br>
* the following method receive the SNMP Set request and give the response(value or exception)
* back to the listeners 
*
* @param listOfVarbinds Vector of VarBind in Request <br>
* @param listOfNodes  Vector of Node of the request <br>
* @param pe  the requestEvent <br>
*/

 protected void processSetRequest(Vector listOfVarbinds,Vector
  listOfNodes,VarBindRequestEvent pe)
   {
        SnmpVarBind varb = null;
        AgentNode node = null;
        Vector failedList = new Vector();
        // Collects new values keyed by Integer subid, the same shape getAttributes returns:
        // Integer for the integer objects and byte arrays for the DISKIO strings.
        Hashtable  toSendHash = new Hashtable();
        // Maps each subid back to its varbind position so that a failure the instrument reports by
        // subid is charged to the right varbind; if a subid appears twice, the later position
        // wins.
        Hashtable indexHash = new Hashtable();
        // Lists each subid once, in the order of its last appearance in the request, and goes to
        // setAttributes with the values.
        Vector tobeSentIndex = new Vector();
        int nodeSize = listOfNodes.size();
        // All varbinds are validated before anything is written. The loop stops at the first bad
        // varbind, so at most one failure is recorded here and later varbinds are not examined.
        for(int i=0;i < nodeSize;i++)
        {
         try
         {
        node =(AgentNode) listOfNodes.elementAt(i);
        varb =(SnmpVarBind) listOfVarbinds.elementAt(i);
        // The node and OID checks follow the same 13-arc and instance-0 rules as GET, but report
        // noCreation instead of noSuchInstance.
        if(node == null)
        {
    		 
                   AgentUtil.throwNoCreation(pe.getVersion());

        }

        int oid[] = (int[])varb.getObjectID().toValue();
        if (oid.length != (alarmConfigOidRep.length +2))
        {
    		 
                  AgentUtil.throwNoCreation(pe.getVersion());
        }
   	
         int[] inst = AgentUtil.getInstance(oid,alarmConfigOidRep.length);
        if(inst[1] !=  0)
        {
    		 
              AgentUtil.throwNoCreation(pe.getVersion());
        }

        // Recorded before the type check, so a varbind that then fails wrongType also has its
        // position stored; no harm follows, since any failure ends the loop and skips
        // setAttributes.
        indexHash.put(new Integer(node.getSubId()),new Integer(i));

        SnmpVar variable = varb.getVariable();

   		switch(node.getSubId())
     	{

		// Each case rejects a variable of the wrong SNMP type as wrongType before casting, stores
		// the value, and moves the subid to the end of tobeSentIndex. Removing before adding keeps
		// one entry per subid: subids 3, 5, 3 give [3], then [3, 5], then [5, 3], with the second
		// value for 3 in toSendHash.
		case CPUTHRESHOLDGRADE1 :
			if (!(variable instanceof SnmpInt)) {
				AgentUtil.throwWrongType(pe.getVersion());	
			} 
 			Integer cpuThresholdGrade1Val = (Integer)variable.getVarObject();
 			toSendHash.put(new Integer(CPUTHRESHOLDGRADE1),cpuThresholdGrade1Val);
       			tobeSentIndex.removeElement(new Integer(CPUTHRESHOLDGRADE1));
      			tobeSentIndex.addElement(new Integer(CPUTHRESHOLDGRADE1));
    	 		break;

		case CPUTHRESHOLDGRADE2 :
			if (!(variable instanceof SnmpInt)) {
				AgentUtil.throwWrongType(pe.getVersion());	
			} 
 			Integer cpuThresholdGrade2Val = (Integer)variable.getVarObject();
 			toSendHash.put(new Integer(CPUTHRESHOLDGRADE2),cpuThresholdGrade2Val);
       			tobeSentIndex.removeElement(new Integer(CPUTHRESHOLDGRADE2));
      			tobeSentIndex.addElement(new Integer(CPUTHRESHOLDGRADE2));
    	 		break;

		case MEMORYTHRESHOLDGRADE1 :
			if (!(variable instanceof SnmpInt)) {
				AgentUtil.throwWrongType(pe.getVersion());	
			} 
 			Integer memoryThresholdGrade1Val = (Integer)variable.getVarObject();
 			toSendHash.put(new Integer(MEMORYTHRESHOLDGRADE1),memoryThresholdGrade1Val);
       			tobeSentIndex.removeElement(new Integer(MEMORYTHRESHOLDGRADE1));
      			tobeSentIndex.addElement(new Integer(MEMORYTHRESHOLDGRADE1));
    	 		break;

		case MEMORYTHRESHOLDGRADE2 :
			if (!(variable instanceof SnmpInt)) {
				AgentUtil.throwWrongType(pe.getVersion());	
			} 
 			Integer memoryThresholdGrade2Val = (Integer)variable.getVarObject();
 			toSendHash.put(new Integer(MEMORYTHRESHOLDGRADE2),memoryThresholdGrade2Val);
       			tobeSentIndex.removeElement(new Integer(MEMORYTHRESHOLDGRADE2));
      			tobeSentIndex.addElement(new Integer(MEMORYTHRESHOLDGRADE2));
    	 		break;

		case DISKTHRESHOLDGRADE1 :
			if (!(variable instanceof SnmpInt)) {
				AgentUtil.throwWrongType(pe.getVersion());	
			} 
 			Integer diskThresholdGrade1Val = (Integer)variable.getVarObject();
 			toSendHash.put(new Integer(DISKTHRESHOLDGRADE1),diskThresholdGrade1Val);
       			tobeSentIndex.removeElement(new Integer(DISKTHRESHOLDGRADE1));
      			tobeSentIndex.addElement(new Integer(DISKTHRESHOLDGRADE1));
    	 		break;

		case DISKTHRESHOLDGRADE2 :
			if (!(variable instanceof SnmpInt)) {
				AgentUtil.throwWrongType(pe.getVersion());	
			} 
 			Integer diskThresholdGrade2Val = (Integer)variable.getVarObject();
 			toSendHash.put(new Integer(DISKTHRESHOLDGRADE2),diskThresholdGrade2Val);
       			tobeSentIndex.removeElement(new Integer(DISKTHRESHOLDGRADE2));
      			tobeSentIndex.addElement(new Integer(DISKTHRESHOLDGRADE2));
    	 		break;

		case DISKIOTHRESHOLDGRADE1 :
			if (!(variable instanceof SnmpString)) {
				AgentUtil.throwWrongType(pe.getVersion());	
			} 
			// For an SnmpString, getVarObject is cast to String and AgentUtil.getOctetBytes turns
			// it into the byte array form that GET later wraps back into an SnmpString.
			String diskIOThresholdGrade1 = (String)variable.getVarObject();
 			byte diskIOThresholdGrade1Arr[] = AgentUtil.getOctetBytes(diskIOThresholdGrade1);
			toSendHash.put(new Integer(DISKIOTHRESHOLDGRADE1),diskIOThresholdGrade1Arr);
       			tobeSentIndex.removeElement(new Integer(DISKIOTHRESHOLDGRADE1));
      			tobeSentIndex.addElement(new Integer(DISKIOTHRESHOLDGRADE1));
    	 		break;

		case DISKIOTHRESHOLDGRADE2 :
			if (!(variable instanceof SnmpString)) {
				AgentUtil.throwWrongType(pe.getVersion());	
			} 
			String diskIOThresholdGrade2 = (String)variable.getVarObject();
 			byte diskIOThresholdGrade2Arr[] = AgentUtil.getOctetBytes(diskIOThresholdGrade2);
			toSendHash.put(new Integer(DISKIOTHRESHOLDGRADE2),diskIOThresholdGrade2Arr);
       			tobeSentIndex.removeElement(new Integer(DISKIOTHRESHOLDGRADE2));
      			tobeSentIndex.addElement(new Integer(DISKIOTHRESHOLDGRADE2));
    	 		break;

		case SWAPUSERATIOTHRESHOLDGRADE1 :
			if (!(variable instanceof SnmpInt)) {
				AgentUtil.throwWrongType(pe.getVersion());	
			} 
 			Integer swapUseRatioThresholdGrade1Val = (Integer)variable.getVarObject();
 			toSendHash.put(new Integer(SWAPUSERATIOTHRESHOLDGRADE1),swapUseRatioThresholdGrade1Val);
       			tobeSentIndex.removeElement(new Integer(SWAPUSERATIOTHRESHOLDGRADE1));
      			tobeSentIndex.addElement(new Integer(SWAPUSERATIOTHRESHOLDGRADE1));
    	 		break;

		case SWAPUSERATIOTHRESHOLDGRADE2 :
			if (!(variable instanceof SnmpInt)) {
				AgentUtil.throwWrongType(pe.getVersion());	
			} 
 			Integer swapUseRatioThresholdGrade2Val = (Integer)variable.getVarObject();
 			toSendHash.put(new Integer(SWAPUSERATIOTHRESHOLDGRADE2),swapUseRatioThresholdGrade2Val);
       			tobeSentIndex.removeElement(new Integer(SWAPUSERATIOTHRESHOLDGRADE2));
      			tobeSentIndex.addElement(new Integer(SWAPUSERATIOTHRESHOLDGRADE2));
    	 		break;

		case ETHERIORECVTHRESHOLDGRADE1 :
			if (!(variable instanceof SnmpInt)) {
				AgentUtil.throwWrongType(pe.getVersion());	
			} 
 			Integer etherIORecvThresholdGrade1Val = (Integer)variable.getVarObject();
 			toSendHash.put(new Integer(ETHERIORECVTHRESHOLDGRADE1),etherIORecvThresholdGrade1Val);
       			tobeSentIndex.removeElement(new Integer(ETHERIORECVTHRESHOLDGRADE1));
      			tobeSentIndex.addElement(new Integer(ETHERIORECVTHRESHOLDGRADE1));
    	 		break;

		case ETHERIORECVTHRESHOLDGRADE2 :
			if (!(variable instanceof SnmpInt)) {
				AgentUtil.throwWrongType(pe.getVersion());	
			} 
 			Integer etherIORecvThresholdGrade2Val = (Integer)variable.getVarObject();
 			toSendHash.put(new Integer(ETHERIORECVTHRESHOLDGRADE2),etherIORecvThresholdGrade2Val);
       			tobeSentIndex.removeElement(new Integer(ETHERIORECVTHRESHOLDGRADE2));
      			tobeSentIndex.addElement(new Integer(ETHERIORECVTHRESHOLDGRADE2));
    	 		break;

		case ETHERIOSENDTHRESHOLDGRADE1 :
			if (!(variable instanceof SnmpInt)) {
				AgentUtil.throwWrongType(pe.getVersion());	
			} 
 			Integer etherIOSendThresholdGrade1Val = (Integer)variable.getVarObject();
 			toSendHash.put(new Integer(ETHERIOSENDTHRESHOLDGRADE1),etherIOSendThresholdGrade1Val);
       			tobeSentIndex.removeElement(new Integer(ETHERIOSENDTHRESHOLDGRADE1));
      			tobeSentIndex.addElement(new Integer(ETHERIOSENDTHRESHOLDGRADE1));
    	 		break;

		case ETHERIOSENDTHRESHOLDGRADE2 :
			if (!(variable instanceof SnmpInt)) {
				AgentUtil.throwWrongType(pe.getVersion());	
			} 
 			Integer etherIOSendThresholdGrade2Val = (Integer)variable.getVarObject();
 			toSendHash.put(new Integer(ETHERIOSENDTHRESHOLDGRADE2),etherIOSendThresholdGrade2Val);
       			tobeSentIndex.removeElement(new Integer(ETHERIOSENDTHRESHOLDGRADE2));
      			tobeSentIndex.addElement(new Integer(ETHERIOSENDTHRESHOLDGRADE2));
    	 		break;

		case DISKTHRESHOLDGRADERATE1 :
			if (!(variable instanceof SnmpInt)) {
				AgentUtil.throwWrongType(pe.getVersion());	
			} 
 			Integer diskThresholdGradeRate1Val = (Integer)variable.getVarObject();
 			toSendHash.put(new Integer(DISKTHRESHOLDGRADERATE1),diskThresholdGradeRate1Val);
       			tobeSentIndex.removeElement(new Integer(DISKTHRESHOLDGRADERATE1));
      			tobeSentIndex.addElement(new Integer(DISKTHRESHOLDGRADERATE1));
    	 		break;

		case DISKTHRESHOLDGRADERATE2 :
			if (!(variable instanceof SnmpInt)) {
				AgentUtil.throwWrongType(pe.getVersion());	
			} 
 			Integer diskThresholdGradeRate2Val = (Integer)variable.getVarObject();
 			toSendHash.put(new Integer(DISKTHRESHOLDGRADERATE2),diskThresholdGradeRate2Val);
       			tobeSentIndex.removeElement(new Integer(DISKTHRESHOLDGRADERATE2));
      			tobeSentIndex.addElement(new Integer(DISKTHRESHOLDGRADERATE2));
    	 		break;

		case NOHEAPMEMORYVALUE :
			if (!(variable instanceof SnmpInt)) {
				AgentUtil.throwWrongType(pe.getVersion());	
			} 
 			Integer noHeapMemoryValueVal = (Integer)variable.getVarObject();
 			toSendHash.put(new Integer(NOHEAPMEMORYVALUE),noHeapMemoryValueVal);
       			tobeSentIndex.removeElement(new Integer(NOHEAPMEMORYVALUE));
      			tobeSentIndex.addElement(new Integer(NOHEAPMEMORYVALUE));
    	 		break;


     	// An unknown subid fails as noSuchInstance, not noCreation.
     	default :

    		 
                       AgentUtil.throwNoSuchInstance(pe.getVersion());

	}//end of switch

   }
   catch(Exception exp)
{
	// Exceptions are converted and recorded as in GET, but each branch ends with break, which
	// leaves the for loop and not just the catch.
	if (exp instanceof AgentException)
	{
		AgentException ae = (AgentException)exp;
		AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
		utils.handleError(ase);
		failedList.addElement( new VarBindAndFailure(ase,i));
               break;
	}
       	 if (exp instanceof AgentSnmpException)
        {
		utils.handleError(exp);
		failedList.addElement( new VarBindAndFailure((AgentSnmpException)exp,i));
               break;
        }
        else
        {
		utils.handleError(exp);
		VarBindAndFailure vbf = new VarBindAndFailure(new AgentSnmpException("Exception occurred: ",(byte) 5),i);
		failedList.addElement(vbf);
               break;
	}
}

       }//end of for
         // The instrument is not called when nothing was collected or when any varbind failed
         // validation.
         if(toSendHash.size() > 0 && failedList.size() == 0)
        {
         try
          {
           // All collected values go to the instrument in one call, with tobeSentIndex giving the
           // order of subids.
           instrumentHandler.setAttributes(toSendHash,tobeSentIndex);
          }
      	  catch(Exception exp)
           {
                if (exp instanceof AgentException)
                 {
                       // On an AgentException the instrument names the subid that failed, and
                       // indexHash turns that subid into the varbind position, so the error points
                       // at the varbind that carried it.
                       Integer temp = instrumentHandler.getFailedSubId();
                        temp = (Integer)indexHash.get(temp);
 	                AgentException ae = (AgentException)exp;
                        AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
		        failedList.addElement(new VarBindAndFailure(ase,temp.intValue()));
		}
		else
                 {
                  // For any other exception no subid is known, so the varbind of the first subid
                  // in tobeSentIndex is charged: with tobeSentIndex [5, 3], the varbind that
                  // carried subid 5.
                  exp.printStackTrace();
                  Integer first = (Integer)indexHash.get(tobeSentIndex.firstElement());
                  failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ",(byte) 5),first.intValue()));
                 }

                    // Only one failure is reported for the instrument call, however many values
                    // were sent.
                    pe.setFailedList(failedList);
                  return;
	     }
	}

    // Reached when the instrument was not called or succeeded. The list is empty on success and
    // otherwise holds the single validation failure.
    pe.setFailedList(failedList);
}
/**
* Method to serve the SNMP GetNext Request . <br>
* the following method receive the SNMP GetNext request and give the response(value or exception)
* back to the listeners 
*
* @param listOfVarbinds Vector of VarBind in Request <br>
* @param listOfNodes  Vector of Node of the request <br>
* @param pe  the requestEvent <br>
*/


protected void processGetNextRequest(Vector listOfVarbinds,Vector listOfNodes, VarBindRequestEvent pe)
{
SnmpVarBind varb = null;
AgentNode node = null;
Vector failedList = new Vector();
// Holds failures from getNextExtract, indexed by position in varbVector rather than in the
// request.
Vector extractFailedList = new Vector();
int nodeSize = listOfNodes.size();
// Collects, in request order, the varbinds whose next OID was found; getNextExtract fills in their
// values afterwards.
Vector varbVector = new Vector();
for (int i = 0; i < nodeSize ; i++)
{
  try {
        node = (AgentNode)listOfNodes.elementAt(i);
        varb = (SnmpVarBind)listOfVarbinds.elementAt(i);
        if(  node == null)
        {
    		// A null node fails as noNextObject, which, unlike the GET and SET errors, takes no
    		// version argument.
    		AgentUtil.throwNoNextObject();
         }
          int[] oid = (int[])varb.getObjectID().toValue();
	  node.getSubId();
          // An OID of 13 arcs or more, one already naming a full instance such as the base plus
          // 5.0, fails here. Only shorter OIDs, such as the base itself or the base plus 5, are
          // resolved by this handler.
          if (oid.length >= (alarmConfigOidRep.length +2))
         {
	  AgentUtil.throwNoNextObject();
         }
      // getNearestLeafCell picks the leaf node for this OID. The varbind's OID is then rewritten
      // to that leaf's full instance, the base plus subid plus 0, before its value is read.
      node = node.getNearestLeafCell(oid);
      varb.setObjectID(AgentUtil.getScalarSnmpOID(alarmConfigOidRep,node.getSubId()));
      varbVector.addElement(varb);
       }catch(Exception exp)
		 {
                    // Errors are recorded under the request position i. An exception that is
                    // neither an AgentException nor an AgentSnmpException is only logged, so that
                    // varbind gets no failure entry and no value.
                    if (exp instanceof AgentException)
                     { 
		     AgentException ae = (AgentException)exp;
                     AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
			utils.handleError(ase);
                        failedList.addElement( new VarBindAndFailure(ase,i));
                        }
          		  else  if(exp instanceof AgentSnmpException)
                         {
                           utils.handleError(exp);
			   failedList.addElement( new VarBindAndFailure((AgentSnmpException)exp,i));
                          }
		           else{
                       		 utils.handleError(exp);
                           }
                }
    }
   if(varbVector.size() > 0)
{
    // Values for all collected varbinds are read together from one instrument snapshot.
    extractFailedList = getNextExtract(pe,varbVector);
    for(int k=0;k<extractFailedList.size();k++)
    { 
    		VarBindAndFailure vbfail = (VarBindAndFailure)extractFailedList.elementAt(k); 
                   // Maps a varbVector index back to the request. If varbinds 0, 1 and 2 were sent
                   // and 1 failed above, varbVector holds [v0, v2]; an extract failure at index 1
                   // then refers to v2 and is recorded at listOfVarbinds.indexOf(v2), which is 2.
                   failedList.addElement(new VarBindAndFailure(vbfail.getException(), listOfVarbinds.indexOf(varbVector.elementAt(vbfail.getIndex()))));
     }
}
    // Unlike GET, the failed list is set whether or not the event is a rollback.
    pe.setFailedList(failedList);
}

/**
 * Fills in values for varbinds whose OIDs already name full scalar instances. It returns failures
 * indexed by position in varbVector, which the caller translates to request positions.
 */
public Vector  getNextExtract( VarBindRequestEvent pe,Vector varbVector)
{
Vector failedList = new Vector();
Hashtable valuesHash =  new Hashtable();
int size = varbVector.size();
try
{
	valuesHash = instrumentHandler.getAttributes();
}	catch(Exception exp)
	{
                // If the snapshot cannot be read, every entry in varbVector fails with the same
                // version-specific noSuchInstance and no value is set.
                try {AgentUtil.throwNoSuchInstance(pe.getVersion());} catch (AgentSnmpException ex) {
				  for (int j=0; j<size;j++) {
						failedList.addElement( new VarBindAndFailure(ex,j));
 					}
                  return failedList;				 
		}
	}
SnmpVarBind varb = null;
int columnID  = 0;
for (int j = 0; j < size ; j++)
{
  try {
	varb = (SnmpVarBind)varbVector.elementAt(j);
      int[] oid = (int[])varb.getObjectID().toValue();
      // The subid is the arc right after the base, written there by processGetNextRequest from the
      // leaf node; for the base plus 5.0, the arc at index 11 is 5.
      columnID = oid[alarmConfigOidRep.length];
      Object toReturn = null;

// Same cases and value types as processGetRequest, but chosen by the OID arc, since no node list
// reaches this method.
switch(columnID)
   {

	case CPUTHRESHOLDGRADE1 :
		toReturn = valuesHash.get(new Integer(CPUTHRESHOLDGRADE1));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt cpuGrade1Var = new SnmpInt((Integer)toReturn);
		varb.setVariable(cpuGrade1Var);
		 break;

	case CPUTHRESHOLDGRADE2 :
		toReturn = valuesHash.get(new Integer(CPUTHRESHOLDGRADE2));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt cpuGrade2Var = new SnmpInt((Integer)toReturn);
		varb.setVariable(cpuGrade2Var);
		 break;

	case MEMORYTHRESHOLDGRADE1 :
		toReturn = valuesHash.get(new Integer(MEMORYTHRESHOLDGRADE1));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt memoryGrade1Var = new SnmpInt((Integer)toReturn);
		varb.setVariable(memoryGrade1Var);
		 break;

	case MEMORYTHRESHOLDGRADE2 :
		toReturn = valuesHash.get(new Integer(MEMORYTHRESHOLDGRADE2));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt memoryGrade2Var = new SnmpInt((Integer)toReturn);
		varb.setVariable(memoryGrade2Var);
		 break;

	case DISKTHRESHOLDGRADE1 :
		toReturn = valuesHash.get(new Integer(DISKTHRESHOLDGRADE1));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt diskGrade1Var = new SnmpInt((Integer)toReturn);
		varb.setVariable(diskGrade1Var);
		 break;

	case DISKTHRESHOLDGRADE2 :
		toReturn = valuesHash.get(new Integer(DISKTHRESHOLDGRADE2));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt diskGrade2Var = new SnmpInt((Integer)toReturn);
		varb.setVariable(diskGrade2Var);
		 break;

	case DISKIOTHRESHOLDGRADE1 :
		toReturn = valuesHash.get(new Integer(DISKIOTHRESHOLDGRADE1));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpString diskIoGrade1String = new SnmpString((byte[])toReturn);
              varb.setVariable(diskIoGrade1String);
		 break;

	case DISKIOTHRESHOLDGRADE2 :
		toReturn = valuesHash.get(new Integer(DISKIOTHRESHOLDGRADE2));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpString diskIoGrade2String = new SnmpString((byte[])toReturn);
              varb.setVariable(diskIoGrade2String);
		 break;

	case SWAPUSERATIOTHRESHOLDGRADE1 :
		toReturn = valuesHash.get(new Integer(SWAPUSERATIOTHRESHOLDGRADE1));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt swapGrade1Var = new SnmpInt((Integer)toReturn);
		varb.setVariable(swapGrade1Var);
		 break;

	case SWAPUSERATIOTHRESHOLDGRADE2 :
		toReturn = valuesHash.get(new Integer(SWAPUSERATIOTHRESHOLDGRADE2));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt swapGrade2Var = new SnmpInt((Integer)toReturn);
		varb.setVariable(swapGrade2Var);
		 break;

	case ETHERIORECVTHRESHOLDGRADE1 :
		toReturn = valuesHash.get(new Integer(ETHERIORECVTHRESHOLDGRADE1));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt etherRecvGrade1Var = new SnmpInt((Integer)toReturn);
		varb.setVariable(etherRecvGrade1Var);
		 break;

	case ETHERIORECVTHRESHOLDGRADE2 :
		toReturn = valuesHash.get(new Integer(ETHERIORECVTHRESHOLDGRADE2));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt etherRecvGrade2Var = new SnmpInt((Integer)toReturn);
		varb.setVariable(etherRecvGrade2Var);
		 break;

	case ETHERIOSENDTHRESHOLDGRADE1 :
		toReturn = valuesHash.get(new Integer(ETHERIOSENDTHRESHOLDGRADE1));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt etherSendGrade1Var = new SnmpInt((Integer)toReturn);
		varb.setVariable(etherSendGrade1Var);
		 break;

	case ETHERIOSENDTHRESHOLDGRADE2 :
		toReturn = valuesHash.get(new Integer(ETHERIOSENDTHRESHOLDGRADE2));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt etherSendGrade2Var = new SnmpInt((Integer)toReturn);
		varb.setVariable(etherSendGrade2Var);
		 break;

	case DISKTHRESHOLDGRADERATE1 :
		toReturn = valuesHash.get(new Integer(DISKTHRESHOLDGRADERATE1));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt diskRateGrade1Var = new SnmpInt((Integer)toReturn);
		varb.setVariable(diskRateGrade1Var);
		 break;

	case DISKTHRESHOLDGRADERATE2 :
		toReturn = valuesHash.get(new Integer(DISKTHRESHOLDGRADERATE2));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt diskRateGrade2Var = new SnmpInt((Integer)toReturn);
		varb.setVariable(diskRateGrade2Var);
		 break;

	case NOHEAPMEMORYVALUE :
		toReturn = valuesHash.get(new Integer(NOHEAPMEMORYVALUE));
		 if(toReturn == null)
		{
			AgentUtil.throwNoSuchInstance(pe.getVersion());
		}
               SnmpInt noHeapMemoryVar = new SnmpInt((Integer)toReturn);
		varb.setVariable(noHeapMemoryVar);
		 break;


		// A subid outside 1 to 17 fails as noSuchInstance.
		default :
                 
                        AgentUtil.throwNoSuchInstance(pe.getVersion());

       }//end of switch

 }catch(Exception exp)
		 {
                        // Failures here carry j, the position in varbVector, not the position in
                        // the original request.
                        if (exp instanceof AgentException)
                         { 
		          AgentException ae = (AgentException)exp;
                         AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
			   utils.handleError(ase);
                            failedList.addElement( new VarBindAndFailure(ase,j));
                         }   
                	 else  if(exp instanceof AgentSnmpException)
                          {
                           utils.handleError(exp);
			   failedList.addElement( new VarBindAndFailure((AgentSnmpException)exp,j));
                          }
                      else
                          { 
                          utils.handleError(exp);
                           VarBindAndFailure vbf = new VarBindAndFailure(new AgentSnmpException("Exception occurred: ",(byte) 5),j);
                             failedList.addElement(vbf); 
                           }
  		}
               // Runs after the try and catch, so both served and failed entries get the OID base
               // plus columnID plus 0.
               varb.setObjectID(AgentUtil.getScalarSnmpOID(alarmConfigOidRep,columnID));
    }
   // An empty list means every varbind in varbVector received a value.
   return failedList;
}

}
