/*
 * Answers SNMP get, get-next and set requests for a fixed group of scalar statistics that share
 * one OID prefix, through the AdventNet agent API. Each request method walks the varbind and node
 * vectors in step and checks each OID's shape. Get and get-next read one Hashtable snapshot from
 * the inherited instrumentHandler, keyed by Integer subid, and wrap each value as a gauge, integer
 * or octet string according to its subid. Every failure becomes a VarBindAndFailure carrying its
 * request position, and the list is handed to the event through setFailedList. Get-next rewrites
 * OIDs first and then fills values in getNextExtract, while every known subid rejects a set.
 */
package com.talletia.snmp;

import com.adventnet.snmp.snmp2.SnmpGauge;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpString;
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
 * The handler serves the fifteen subids declared below as scalars. The SimpleRequestHandler base
 * passes each varbind to the process methods together with its matched AgentNode at the same
 * vector position.
 */
public class StatinfoRequestHandler extends SimpleRequestHandler
{
    /**
     * Each constant is the arc that follows statinfoOidRep for one scalar. The same numbers key
     * the instrument's value Hashtable, objectHash, getSubidList and both value switches, so a
     * change here has to be made in all of them. Numbers with no case, such as 4 to 6, 8 and 11,
     * end in no-such-instance.
     */
    static final int CPUUSERATIO = 1;
    static final int FREEDISK = 2;
    static final int FREEDISKPCT = 3;
    static final int MEMORYUSED = 7;
    static final int SESSIONCOUNT = 9;
    static final int THREADSPERCHILD = 10;
    static final int FREEJVMMEMORY = 12;
    static final int FREEJVMMEMORYPCT = 13;
    static final int DISKIO = 14;
    static final int SWAPUSERATIO = 15;
    static final int LOADAVG = 16;
    static final int ETHERIORECV = 17;
    static final int ETHERIOSEND = 18;
    static final int DISKSWAPUSED = 19;
    static final int DISKSWAPFREE = 20;

    /**
     * Every scalar OID served starts with this 11-arc prefix. A full instance is prefix.subid.0,
     * which is two arcs longer, and that 13-arc length is what the get and set paths test for.
     */
    private static final int[] statinfoOidRep = new int[]{1,3,6,1,4,1,3902,150,11,3,2};
    
    public WebServerSnmpAgent agentName;

    /**
     * The static array itself is returned, not a copy, so callers must not write into it or the
     * prefix changes for every request.
     */
    public static int[] getStatinfoOidRep()
    {
        return statinfoOidRep;
    }

    /**
     * Reports the same shared prefix array that getStatinfoOidRep returns.
     */
    @Override
    public int[] getOidRep()
    {
        return getStatinfoOidRep();
    }
    /**
     * Lists the answered subids in ascending order, matching the constants. A subid listed here
     * but missing from a switch reaches that switch's default branch and fails as
     * no-such-instance.
     */
    protected int[] getSubidList()
    {
        int subidList[] = 
        {
            1,     // CPUUSERATIO
            2,     // FREEDISK
            3,     // FREEDISKPCT
            7,     // MEMORYUSED
            9,     // SESSIONCOUNT
           10,     // THREADSPERCHILD
           12,     // FREEJVMMEMORY
           13,     // FREEJVMMEMORYPCT
           14,     // DISKIO
           15,     // SWAPUSERATIO
           16,     // LOADAVG
           17,     // ETHERIORECV
           18,     // ETHERIOSEND
           19,     // DISKSWAPUSED
           20,     // DISKSWAPFREE

        };
        return subidList;
    }

    /**
     * Holds the last instrument passed to setStatinfoInstrument and stays null until that call.
     */
    StatinfoInstrument instrument = null;

    /**
     * Both maps are built on the first call to their getter and reused after that.
     */
    private Hashtable objectHash;
    private Hashtable objectTypeHash;

    /**
     * Keeps the instrument and registers it with addInstrumentHandler. The request methods call
     * getAttributes and setAttributes on the inherited instrumentHandler.
     */
    public void setStatinfoInstrument(StatinfoInstrument instrument)
    {
        this.instrument = instrument;
        addInstrumentHandler(instrument);
    }
    
    /**
     * Keeps the agent reference in the public agentName field.
     */
    public StatinfoRequestHandler(WebServerSnmpAgent agentRef)
    {
        this.agentName = agentRef;
    }

    /**
     * Maps each constant's name to its boxed subid, so "MEMORYUSED" gives 7 and "DISKSWAPFREE"
     * gives 20.
     */
    @Override
    public Hashtable getObjectHash()
    {
     if(objectHash==null){
	objectHash = new Hashtable();
	objectHash.put("CPUUSERATIO", new Integer(CPUUSERATIO));
	objectHash.put("FREEDISK", new Integer(FREEDISK));
	objectHash.put("FREEDISKPCT", new Integer(FREEDISKPCT));
	objectHash.put("MEMORYUSED", new Integer(MEMORYUSED));
	objectHash.put("SESSIONCOUNT", new Integer(SESSIONCOUNT));
	objectHash.put("THREADSPERCHILD", new Integer(THREADSPERCHILD));
	objectHash.put("FREEJVMMEMORY", new Integer(FREEJVMMEMORY));
	objectHash.put("FREEJVMMEMORYPCT", new Integer(FREEJVMMEMORYPCT));
	objectHash.put("DISKIO", new Integer(DISKIO));
	objectHash.put("SWAPUSERATIO", new Integer(SWAPUSERATIO));
	objectHash.put("LOADAVG", new Integer(LOADAVG));
	objectHash.put("ETHERIORECV", new Integer(ETHERIORECV));
	objectHash.put("ETHERIOSEND", new Integer(ETHERIOSEND));
	objectHash.put("DISKSWAPUSED", new Integer(DISKSWAPUSED));
	objectHash.put("DISKSWAPFREE", new Integer(DISKSWAPFREE));

	}
     return objectHash;
    }

    /**
     * Maps each name to a type code that agrees with the value class the get paths build for that
     * subid. Entries with 0x42 are the subids wrapped in SnmpGauge, 0x02 the ones wrapped in
     * SnmpInt, and 0x04 DISKIO and LOADAVG, which are wrapped in SnmpString. A new scalar needs a
     * matching code here.
     */
    @Override
    public Hashtable getObjectTypeHash()
    {
     if(objectTypeHash==null){
	    objectTypeHash = new Hashtable();
		objectTypeHash.put("CPUUSERATIO", new Integer(0x42));
		objectTypeHash.put("FREEDISK", new Integer(0x42));
		objectTypeHash.put("FREEDISKPCT", new Integer(0x02));
		objectTypeHash.put("MEMORYUSED", new Integer(0x42));
		objectTypeHash.put("SESSIONCOUNT", new Integer(0x02));
		objectTypeHash.put("THREADSPERCHILD", new Integer(0x02));
		objectTypeHash.put("FREEJVMMEMORY", new Integer(0x02));
		objectTypeHash.put("FREEJVMMEMORYPCT", new Integer(0x02));
		objectTypeHash.put("DISKIO", new Integer(0x04));
		objectTypeHash.put("SWAPUSERATIO", new Integer(0x42));
		objectTypeHash.put("LOADAVG", new Integer(0x04));
		objectTypeHash.put("ETHERIORECV", new Integer(0x02));
		objectTypeHash.put("ETHERIOSEND", new Integer(0x02));
		objectTypeHash.put("DISKSWAPUSED", new Integer(0x42));
		objectTypeHash.put("DISKSWAPFREE", new Integer(0x42));

	}
     return objectTypeHash;
    }
  
    /**
     * Answers every varbind from a single getAttributes snapshot, so all values in one response
     * come from the same call. listOfVarbinds and listOfNodes must be aligned by index, and each
     * failure records its position i in both.
     */
    protected void processGetRequest(Vector listOfVarbinds,Vector listOfNodes,VarBindRequestEvent pe )
    {

        SnmpVarBind varb = null;
        AgentNode node = null;
        // Collects one VarBindAndFailure for each varbind that could not be answered.
        Vector failedList = new Vector();
        int nodeSize = listOfNodes.size();
        Object toReturn = null;
        int[] inst = null;
        Hashtable valuesHash = new Hashtable();

        try
        {
            // The snapshot is keyed by Integer subid. Gauge subids need a Long value, integer
            // subids an Integer and string subids a byte[]; any other type makes the cast below
            // throw.
            valuesHash = instrumentHandler.getAttributes();
        }
        catch (Exception exp)
        {
            try
            {
                // throwNoSuchInstance is used only to produce a version-specific exception. Once
                // caught, that exception is recorded against every varbind index, so a failed
                // fetch fails the whole request and no value is set.
                AgentUtil.throwNoSuchInstance(pe.getVersion());
            }
            catch(AgentSnmpException ex)
            {
                for(int j = 0; j< listOfVarbinds.size(); j++)
                {
                    failedList.addElement(new VarBindAndFailure(ex,j));
                }
                pe.setFailedList(failedList);

                return;
            }
        }
        // Any exception thrown inside the try is caught below and turned into a failure for index
        // i, and the loop then moves on to the next varbind.
        for(int i = 0; i < nodeSize; i++)
        {
            try
            {
                node = (AgentNode) listOfNodes.elementAt(i);
                varb = (SnmpVarBind) listOfVarbinds.elementAt(i);
                // A null node means no registered leaf matched this varbind.
                if (node == null )
                {
                    AgentUtil.throwNoSuchInstance(pe.getVersion());
                }
                int[] oid = ( int[] ) varb.getObjectID().toValue(); 
                // Only a full instance is accepted, so with the 11-arc prefix the OID must have
                // exactly 13 arcs. For example ...11.3.2.7.0 reaches MEMORYUSED, while ...11.3.2.7
                // and ...11.3.2.7.0.1 fail with no-such-instance.
                if ( oid.length != statinfoOidRep.length+2 )
                {
                    AgentUtil.throwNoSuchInstance( pe.getVersion() );
                }
                // Instance arcs are taken from the prefix length onward, and the code requires
                // inst[1], the arc after the subid, to be 0. So prefix.7.1 is rejected even though
                // it has the right length.
                inst = AgentUtil.getInstance(oid,statinfoOidRep.length);
                if (inst[1] != 0) {
                    AgentUtil.throwNoSuchInstance(pe.getVersion());
                }
                // Cleared on each round so that a value from the previous varbind is never reused.
                toReturn = null;
                    // The switch keys on the node's subid, not on the OID arc. Each case looks up
                    // that subid in the snapshot, throws no-such-instance when the value is
                    // absent, and otherwise wraps it.
                    switch (node.getSubId()){
        case CPUUSERATIO:
               toReturn = valuesHash.get(new Integer(CPUUSERATIO));
               if(toReturn == null)
               {
                   // throwNoSuchInstance throws, so the cast below is never reached with a null
                   // value.
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               // An Integer stored under a gauge subid raises ClassCastException here. The generic
               // catch then records a failure for this index.
               SnmpGauge gauge1 = new SnmpGauge(((Long)toReturn));
               varb.setVariable(gauge1);
               break;
        case FREEDISK:
               toReturn = valuesHash.get(new Integer(FREEDISK));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpGauge gauge2 = new SnmpGauge(((Long)toReturn));
               varb.setVariable(gauge2);
               break;
        case FREEDISKPCT:
               toReturn = valuesHash.get(new Integer(FREEDISKPCT));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               // Integer-typed subids are unboxed with intValue before being wrapped in SnmpInt.
               SnmpInt intValue3 = new SnmpInt(((Integer)toReturn).intValue());
               varb.setVariable(intValue3);
               break;
        case MEMORYUSED:
               toReturn = valuesHash.get(new Integer(MEMORYUSED));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpGauge gauge7 = new SnmpGauge(((Long)toReturn));
               varb.setVariable(gauge7);
               break;
        case SESSIONCOUNT:
               toReturn = valuesHash.get(new Integer(SESSIONCOUNT));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               // SESSIONCOUNT follows the same Integer rule as the other 0x02 entries.
               SnmpInt intValue9 = new SnmpInt(((Integer)toReturn).intValue());
               varb.setVariable(intValue9);
               break;
        case THREADSPERCHILD:
               toReturn = valuesHash.get(new Integer(THREADSPERCHILD));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpInt intValue10 = new SnmpInt(((Integer)toReturn).intValue());
               varb.setVariable(intValue10);
               break;
        case FREEJVMMEMORY:
               toReturn = valuesHash.get(new Integer(FREEJVMMEMORY));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpInt intValue12 = new SnmpInt(((Integer)toReturn).intValue());
               varb.setVariable(intValue12);
               break;
        case FREEJVMMEMORYPCT:
               toReturn = valuesHash.get(new Integer(FREEJVMMEMORYPCT));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpInt intValue13 = new SnmpInt(((Integer)toReturn).intValue());
               varb.setVariable(intValue13);
               break;
        case DISKIO:
               toReturn = valuesHash.get(new Integer(DISKIO));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               // The octet string is built directly from the byte array the instrument supplied.
               SnmpString stringValue14 =  new SnmpString((byte[])toReturn);
               varb.setVariable(stringValue14);
               break;
        case SWAPUSERATIO:
               toReturn = valuesHash.get(new Integer(SWAPUSERATIO));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpGauge gauge15 = new SnmpGauge(((Long)toReturn));
               varb.setVariable(gauge15);
               break;
        case LOADAVG:
               toReturn = valuesHash.get(new Integer(LOADAVG));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               // LOADAVG is also served as an octet string, so the snapshot must hold a byte[]
               // under subid 16.
               SnmpString stringValue16 =  new SnmpString((byte[])toReturn);
               varb.setVariable(stringValue16);
               break;
        case ETHERIORECV:
               toReturn = valuesHash.get(new Integer(ETHERIORECV));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpInt intValue17 = new SnmpInt(((Integer)toReturn).intValue());
               varb.setVariable(intValue17);
               break;
        case ETHERIOSEND:
               toReturn = valuesHash.get(new Integer(ETHERIOSEND));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpInt intValue18 = new SnmpInt(((Integer)toReturn).intValue());
               varb.setVariable(intValue18);
               break;
        case DISKSWAPUSED:
               toReturn = valuesHash.get(new Integer(DISKSWAPUSED));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpGauge gauge19 = new SnmpGauge(((Long)toReturn));
               varb.setVariable(gauge19);
               break;
        case DISKSWAPFREE:
               toReturn = valuesHash.get(new Integer(DISKSWAPFREE));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpGauge gauge20 = new SnmpGauge(((Long)toReturn));
               varb.setVariable(gauge20);
               break;
        // Any subid without a case ends here, including one added only to getSubidList.
        default:
           AgentUtil.throwNoSuchInstance(pe.getVersion());
                }
            }
            catch(Exception exp)
            {
                // An AgentException is converted to a version-appropriate AgentSnmpException, and
                // an AgentSnmpException is kept as it is. Each one is passed to utils.handleError
                // and recorded with index i.
                if(exp instanceof AgentException)
                {
                    AgentException ae = (AgentException)exp;

                    AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(), ae);
                    utils.handleError(ase);
                    failedList.addElement(new VarBindAndFailure(ase,i));
                }
                else if(exp instanceof AgentSnmpException)
                {
                    utils.handleError(exp);
                    failedList.addElement(new VarBindAndFailure((AgentSnmpException)exp,i));
                }
                else
                {
                    utils.handleError(exp);
                    // Any other exception, such as a failed cast, is replaced by a new
                    // AgentSnmpException, so the response carries that error rather than the Java
                    // exception.
                    failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ",(byte) 5),i));
                }
            }
                // This runs after the catch as well for a varbind with a node, so the response OID
                // is reset to prefix.subid.0 whether or not the value was found.
                if (node != null)
                {
                    varb.setObjectID(AgentUtil.getScalarSnmpOID(statinfoOidRep,node.getSubId()));
                }
        }
        // During a rollback the failed list is not handed to the event, so errors found in that
        // pass are not reported.
        if (! pe.isRollback())
        {
            pe.setFailedList(failedList);
        }
        return;
    }
    /**
     * Checks each varbind's node and OID shape the same way the get path does, but signals
     * no-creation for those checks. Every known subid then throws not-writable and an unknown one
     * throws no-such-instance.
     */
    protected void processSetRequest(Vector listOfVarbinds,Vector listOfNodes,VarBindRequestEvent pe )
    {
        SnmpVarBind varb = null;
        AgentNode node = null;
        Vector failedList = new Vector();
        Hashtable toSendHash = new Hashtable();
        Vector indexList = new Vector();
        Hashtable indexHash = new Hashtable();
        Vector undoList = new Vector();

        int nodeSize = listOfNodes.size();
        for(int i = 0; i < nodeSize; i++)
        {
            try
            {
                node = (AgentNode) listOfNodes.elementAt(i);
                varb = (SnmpVarBind) listOfVarbinds.elementAt(i);
                // Unlike the get path, a missing node or a bad OID shape is reported as
                // no-creation.
                if (node == null )
                {
                    AgentUtil.throwNoCreation(pe.getVersion());
                }
                int[] oid = ( int[] ) varb.getObjectID().toValue(); 
                if ( oid.length != statinfoOidRep.length+2 )
                {
                    AgentUtil.throwNoCreation( pe.getVersion() );
                }
                int[] inst = AgentUtil.getInstance(oid,statinfoOidRep.length);
                if (inst[1] != 0) 
                {
                    AgentUtil.throwNoCreation(pe.getVersion());
                }
                // Records the subid-to-position mapping before the switch so that a failure
                // reported by subid from setAttributes can be placed at the right varbind. If a
                // subid appears twice, the later index is kept.
                indexHash.put(new Integer(node.getSubId()),new Integer(i));
                Object var = varb.getVariable();
                switch (node.getSubId()){
        case CPUUSERATIO:
               AgentUtil.throwNotWritable(pe.getVersion());
               break;
        case FREEDISK:
               AgentUtil.throwNotWritable(pe.getVersion());
               break;
        case FREEDISKPCT:
               AgentUtil.throwNotWritable(pe.getVersion());
               break;
        case MEMORYUSED:
               AgentUtil.throwNotWritable(pe.getVersion());
               break;
        case SESSIONCOUNT:
               AgentUtil.throwNotWritable(pe.getVersion());
               break;
        case THREADSPERCHILD:
               AgentUtil.throwNotWritable(pe.getVersion());
               break;
        case FREEJVMMEMORY:
               AgentUtil.throwNotWritable(pe.getVersion());
               break;
        case FREEJVMMEMORYPCT:
               AgentUtil.throwNotWritable(pe.getVersion());
               break;
        case DISKIO:
               AgentUtil.throwNotWritable(pe.getVersion());
               break;
        case SWAPUSERATIO:
               AgentUtil.throwNotWritable(pe.getVersion());
               break;
        case LOADAVG:
               AgentUtil.throwNotWritable(pe.getVersion());
               break;
        case ETHERIORECV:
               AgentUtil.throwNotWritable(pe.getVersion());
               break;
        case ETHERIOSEND:
               AgentUtil.throwNotWritable(pe.getVersion());
               break;
        case DISKSWAPUSED:
               AgentUtil.throwNotWritable(pe.getVersion());
               break;
        case DISKSWAPFREE:
               AgentUtil.throwNotWritable(pe.getVersion());
               break;
        default:
               AgentUtil.throwNoSuchInstance(pe.getVersion());
                }
            }
            catch(Exception exp)
            {
                // Uses the same exception mapping as the get path, with index i.
                if(exp instanceof AgentException)
                {
                    AgentException ae = (AgentException)exp;
                    AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(), ae);
                    utils.handleError(ase);
                    failedList.addElement(new VarBindAndFailure(ase,i));
                }
                else if(exp instanceof AgentSnmpException)
                {
                    utils.handleError(exp);
                    failedList.addElement(new VarBindAndFailure((AgentSnmpException)exp,i));
                }
                else
                {
                    utils.handleError(exp);
                    failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ",(byte) 5),i));
                }
                // The break leaves the loop at the first failure, so later varbinds are not
                // examined. A set naming subids 7 and 9 therefore yields one not-writable failure,
                // at index 0.
                break;
            }
        }
        // setAttributes is attempted only when at least one value has been queued in toSendHash.
        if (toSendHash.size()>0)
        {
            try
            {
                instrumentHandler.setAttributes(toSendHash,indexList);
            }
            catch(Exception exp)
            {
                if(exp instanceof AgentException)
                {
                    Integer temp = instrumentHandler.getFailedSubId();
                    //if setAttribute fails this value will be subId of the failed object
                    //Need to find index of this subId 
                    //so that we can add to Fail list.
                    temp = (Integer) indexHash.get(temp); 

                    AgentException ae = (AgentException)exp;
                    AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(), ae);
                    failedList.addElement(new VarBindAndFailure(ase,temp));
                }
                else
                {
                    // An exception that is not an AgentException is printed instead of being
                    // passed to utils.handleError. The failed list is still set before returning.
                    exp.printStackTrace();
                }
                pe.setFailedList(failedList);
                return;
            }
        }
        pe.setFailedList(failedList);
        return;
    }
    /**
     * Works in two passes. This loop moves each varbind's OID to a full instance, and
     * getNextExtract then fills in values for the varbinds that moved. Failures from both passes
     * end up in one list keyed by request position.
     */
    protected void processGetNextRequest(Vector listOfVarbinds,Vector listOfNodes,VarBindRequestEvent pe )
    {
        SnmpVarBind varb = null;
        AgentNode node = null;
        Vector failedList = new Vector();
        Vector extractFailedList = new Vector();
        Vector varbVector = new Vector();

        int nodeSize = listOfNodes.size();
        for(int i = 0; i < nodeSize; i++)
        {
            try
            {
                node = (AgentNode) listOfNodes.elementAt(i);
                varb = (SnmpVarBind) listOfVarbinds.elementAt(i);
                if (node == null)
                {
                    // throwNoNextObject takes no version argument, unlike the other AgentUtil
                    // helpers used here.
                    AgentUtil.throwNoNextObject();

                }
                int[] oid = ( int[] ) varb.getObjectID().toValue(); 
                int subid = node.getSubId();

                // An OID of 13 or more arcs gets no successor from this handler. For example
                // prefix.7.0 fails here, while prefix.7 or the bare prefix move on.
                if ( oid.length >= statinfoOidRep.length+2)
                {
                    AgentUtil.throwNoNextObject();
                }

                // getNearestLeafCell picks a leaf for the shorter OID. Its subid forms the new OID
                // prefix.subid.0, which getNextExtract later reads back as the column.
                node = node.getNearestLeafCell( oid );
                varb.setObjectID(AgentUtil.getScalarSnmpOID(statinfoOidRep,node.getSubId()));

                // Only varbinds that passed the checks are queued. varbVector holds the same
                // objects as listOfVarbinds, which lets indexOf recover their request positions
                // later.
                varbVector.addElement(varb);
            }
            catch(Exception exp)
            {
                if(exp instanceof AgentException)
                {
                    AgentException ae = (AgentException)exp;
                    AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(), ae);
                    utils.handleError(ase);

                    failedList.addElement(new VarBindAndFailure(ase,i));
                }
                else if(exp instanceof AgentSnmpException)
                {
                    utils.handleError(exp);
                    failedList.addElement(new VarBindAndFailure((AgentSnmpException)exp,i));
                }
                else
                {
                    utils.handleError(exp);
                }
            }
        }
        // Varbinds that passed the checks are filled in together. getNextExtract counts failure
        // positions within varbVector; each is moved to its varbind's position in the request.
        if(varbVector.size() > 0)
        {
            extractFailedList = getNextExtract(pe,varbVector);
            for(int k = 0; k< extractFailedList.size(); k++)
            {
                // For example, if request varbinds 0 and 2 were queued and the second queued one
                // fails, its varbVector index 1 is mapped back to request index 2.
                VarBindAndFailure vbfail = (VarBindAndFailure)extractFailedList.elementAt(k);
                    failedList.addElement(new VarBindAndFailure(vbfail.getException(), listOfVarbinds.indexOf(varbVector.elementAt(vbfail.getIndex()))));
            }
        }
        pe.setFailedList(failedList);
        return;
    }
    /**
     * Fills values for OIDs already rewritten to prefix.subid.0 and returns failures indexed by
     * position in varbVector, not by position in the request. It takes its own snapshot from
     * getAttributes, separate from the get path's snapshot.
     */
    public Vector getNextExtract(VarBindRequestEvent pe,Vector varbVector)
    {

        Vector failedList = new Vector();
        SnmpVarBind varb = null;
        int columnID = 0;
        Object toReturn = null;
        int size = varbVector.size();
        Hashtable valuesHash = new Hashtable();

        try
        {
            valuesHash = instrumentHandler.getAttributes();
        }
        catch (Exception exp)
        {

            try
            {
                // As in the get path, a failed fetch marks each queued varbind, indices 0 to
                // size-1, with the same no-such-instance exception.
                AgentUtil.throwNoSuchInstance(pe.getVersion());
            }
            catch(AgentSnmpException ex)
            {
                for(int j = 0; j< size; j++)
                {
                    failedList.addElement(new VarBindAndFailure(ex,j));
                }
                return failedList;
            }
        }

        for(int j = 0; j < size; j++)
        {
            try
            {
                varb = (SnmpVarBind) varbVector.elementAt(j);

                int[] oid = ( int[] ) varb.getObjectID().toValue(); 
                // With the 11-arc prefix, oid[11] is the subid arc. For example prefix.16.0 gives
                // columnID 16, which is LOADAVG and is served as an octet string.
                columnID = oid[statinfoOidRep.length];
                toReturn = null;
                    // Applies the same lookups and conversions as processGetRequest, but keys on
                    // the OID arc instead of the node, so the two switches must be changed
                    // together.
                    switch (columnID){
        case CPUUSERATIO:
               toReturn = valuesHash.get(new Integer(CPUUSERATIO));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpGauge gauge1 = new SnmpGauge(((Long)toReturn));
               varb.setVariable(gauge1);
               break;
        case FREEDISK:
               toReturn = valuesHash.get(new Integer(FREEDISK));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpGauge gauge2 = new SnmpGauge(((Long)toReturn));
               varb.setVariable(gauge2);
               break;
        case FREEDISKPCT:
               toReturn = valuesHash.get(new Integer(FREEDISKPCT));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpInt intValue3 = new SnmpInt(((Integer)toReturn).intValue());
               varb.setVariable(intValue3);
               break;
        case MEMORYUSED:
               toReturn = valuesHash.get(new Integer(MEMORYUSED));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpGauge gauge7 = new SnmpGauge(((Long)toReturn));
               varb.setVariable(gauge7);
               break;
        case SESSIONCOUNT:
               toReturn = valuesHash.get(new Integer(SESSIONCOUNT));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpInt intValue9 = new SnmpInt(((Integer)toReturn).intValue());
               varb.setVariable(intValue9);
               break;
        case THREADSPERCHILD:
               toReturn = valuesHash.get(new Integer(THREADSPERCHILD));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpInt intValue10 = new SnmpInt(((Integer)toReturn).intValue());
               varb.setVariable(intValue10);
               break;
        case FREEJVMMEMORY:
               toReturn = valuesHash.get(new Integer(FREEJVMMEMORY));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpInt intValue12 = new SnmpInt(((Integer)toReturn).intValue());
               varb.setVariable(intValue12);
               break;
        case FREEJVMMEMORYPCT:
               toReturn = valuesHash.get(new Integer(FREEJVMMEMORYPCT));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpInt intValue13 = new SnmpInt(((Integer)toReturn).intValue());
               varb.setVariable(intValue13);
               break;
        case DISKIO:
               toReturn = valuesHash.get(new Integer(DISKIO));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpString stringValue14 =  new SnmpString((byte[])toReturn);
               varb.setVariable(stringValue14);
               break;
        case SWAPUSERATIO:
               toReturn = valuesHash.get(new Integer(SWAPUSERATIO));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpGauge gauge15 = new SnmpGauge(((Long)toReturn));
               varb.setVariable(gauge15);
               break;
        case LOADAVG:
               toReturn = valuesHash.get(new Integer(LOADAVG));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpString stringValue16 =  new SnmpString((byte[])toReturn);
               varb.setVariable(stringValue16);
               break;
        case ETHERIORECV:
               toReturn = valuesHash.get(new Integer(ETHERIORECV));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpInt intValue17 = new SnmpInt(((Integer)toReturn).intValue());
               varb.setVariable(intValue17);
               break;
        case ETHERIOSEND:
               toReturn = valuesHash.get(new Integer(ETHERIOSEND));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpInt intValue18 = new SnmpInt(((Integer)toReturn).intValue());
               varb.setVariable(intValue18);
               break;
        case DISKSWAPUSED:
               toReturn = valuesHash.get(new Integer(DISKSWAPUSED));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpGauge gauge19 = new SnmpGauge(((Long)toReturn));
               varb.setVariable(gauge19);
               break;
        case DISKSWAPFREE:
               toReturn = valuesHash.get(new Integer(DISKSWAPFREE));
               if(toReturn == null)
               {
                   AgentUtil.throwNoSuchInstance(pe.getVersion());
               }
               SnmpGauge gauge20 = new SnmpGauge(((Long)toReturn));
               varb.setVariable(gauge20);
               break;
        // A column with no case fails with no-such-instance at this varbind's varbVector position.
        default:
           AgentUtil.throwNoSuchInstance(pe.getVersion());
                }
            }
            catch(Exception exp)
            {
                // Uses the same exception mapping as the get path, but with index j into
                // varbVector.
                if(exp instanceof AgentException)
                {
                    AgentException ae = (AgentException)exp;

                    AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(), ae);
                    utils.handleError(ase);

                    failedList.addElement(new VarBindAndFailure(ase,j));
                }
                else if(exp instanceof AgentSnmpException)
                {
                    utils.handleError(exp);
                    failedList.addElement(new VarBindAndFailure((AgentSnmpException)exp,j));
                }
                else
                {
                    utils.handleError(exp);
                    failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ",(byte) 5),j));
                }
            }
            // Runs after the catch too, so every queued varbind leaves with its OID set to
            // prefix.columnID.0, whether or not a value was found.
            varb.setObjectID(AgentUtil.getScalarSnmpOID(statinfoOidRep,columnID));
        }

        // An empty list means every queued varbind received a value.
        return failedList;
    }
}
