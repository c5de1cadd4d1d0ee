/*
 * Serves SNMP get, getnext and set requests for seven scalar objects under a fixed
 * twelve-component OID prefix, reading values from the instrument handler's getAttributes table
 * and writing through its setAttributes. Get and getnext read the whole attribute table once per
 * request and wrap each needed byte array in an SnmpString on the varbind. Getnext first resolves
 * the next leaf in processGetNextRequest, then hands value lookup to getNextExtract. Set checks
 * the varbinds, rejects the six read-only columns, collects the one writable column and calls the
 * instrument at most once. Failures are recorded by varbind position in a VarBindAndFailure list
 * given to the request event.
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

import java.util.Hashtable;
import java.util.Vector;

public class SoftwareinfoRequestHandler extends SimpleRequestHandler {

    /**
     * These column numbers must match the keys SoftwareinfoInstrument puts in its attribute table,
     * because the get paths look values up by these Integer keys and a mismatch shows up as
     * noSuchInstance.
     */
    static final int OSNAME = 1;

    static final int OSVERSION = 2;

    static final int OSMANUFACTURER = 3;

    static final int APPNAME = 4;

    static final int APPVERSION = 5;

    static final int APPMANUFACTURER = 6;

    static final int DESCRIPTIONOFSOFTWARE = 7;

    /**
     * The prefix has 12 components; a scalar instance OID adds the column and a trailing 0, which
     * is why get and set demand exactly 14 components.
     */
    private static final int[] softwareinfoOidRep = {1, 3, 6, 1, 4, 1, 3902, 150, 11, 3, 1, 3};

    /**
     * Returns the shared static array itself, not a copy, so a caller that changed its contents
     * would change the prefix used by every request method.
     */
    public static int[] getSoftwareinfoOidRep() {
        return softwareinfoOidRep;
    }

    public int[] getOidRep() {
        return getSoftwareinfoOidRep();
    }

    /**
     * Builds a new array on each call, listing columns 1 to 7 in ascending order, the same values
     * as the constants above.
     */
    protected int[] getSubidList() {
        int[] subidList = {1, 2, 3, 4, 5, 6, 7};
        return subidList;
    }

    /**
     * Both lookup tables stay null until the matching getter at the end of the class first builds
     * them.
     */
    private Hashtable objectHash;

    private Hashtable objectTypeHash;

    /**
     * Each varbind at position i is paired with the node at position i; a value is set on the
     * varbind on success, or a failure entry with that position is added.
     */
    protected void processGetRequest(Vector listOfVarbinds, Vector listOfNodes,
                                     VarBindRequestEvent pe) {
        int[] oid = null;
        SnmpVarBind varb = null;
        AgentSnmpException ase = null;
        AgentNode node = null;
        int[] inst = null;
        Vector failedList = new Vector();
        int nodeSize = listOfNodes.size();

        Hashtable valuesHash = new Hashtable();
        // The attribute table is read once, so every varbind in one get request is answered from
        // the same call.
        try {
            valuesHash = instrumentHandler.getAttributes();
        } catch (Exception exp) {
            try {
                // throwNoSuchInstance serves only to build the error for the request's SNMP
                // version; catching it gives that same error to every position from 0 to size
                // minus 1.
                AgentUtil.throwNoSuchInstance(pe.getVersion());
            } catch (AgentSnmpException ex) {
                for (int j = 0; j < listOfVarbinds.size(); j++) {
                    failedList.addElement(new VarBindAndFailure(ex, j));
                }
                //Incase of exception all the varbinds
                //are set to the failedList and the method returns.
                pe.setFailedList(failedList);
                return;
            }
        }

        for (int i = 0; i < nodeSize; i++) {
            try {
                node = (AgentNode) listOfNodes.elementAt(i);
                varb = (SnmpVarBind) listOfVarbinds.elementAt(i);
                if (node == null) {
                    AgentUtil.throwNoSuchInstance(pe.getVersion());
                }
                oid = (int[]) varb.getObjectID().toValue();
                // For example ...1.3.1.3.2.0 has 14 components and passes, while ...1.3.1.3.2 with
                // 13 is rejected as noSuchInstance.
                if (oid.length != softwareinfoOidRep.length + 2) {
                    AgentUtil.throwNoSuchInstance(pe.getVersion());
                }
                inst = AgentUtil.getInstance(oid, softwareinfoOidRep.length);
                // The instance taken after the prefix must have 0 in its second place, so a
                // request for ...3.2.1 fails where ...3.2.0 succeeds.
                if (inst[1] != 0) {
                    AgentUtil.throwNoSuchInstance(pe.getVersion());
                }
                Object toReturn = null;

                // The node's subId, not the OID, picks the column; a column whose table entry is
                // null yields noSuchInstance rather than an empty string.
                switch (node.getSubId()) {

                    case OSNAME:
                        toReturn = valuesHash.get(new Integer(OSNAME));
                        if (toReturn == null) {
                            AgentUtil.throwNoSuchInstance(pe.getVersion());
                        }
                        SnmpString snmpValue = new SnmpString((byte[]) toReturn);
                        varb.setVariable(snmpValue);


                        break;

                    case OSVERSION:
                        toReturn = valuesHash.get(new Integer(OSVERSION));
                        if (toReturn == null) {
                            AgentUtil.throwNoSuchInstance(pe.getVersion());
                        }
                        snmpValue = new SnmpString((byte[]) toReturn);
                        varb.setVariable(snmpValue);


                        break;

                    case OSMANUFACTURER:
                        toReturn = valuesHash.get(new Integer(OSMANUFACTURER));
                        if (toReturn == null) {
                            AgentUtil.throwNoSuchInstance(pe.getVersion());
                        }
                        snmpValue = new SnmpString((byte[]) toReturn);
                        varb.setVariable(snmpValue);


                        break;

                    case APPNAME:
                        toReturn = valuesHash.get(new Integer(APPNAME));
                        if (toReturn == null) {
                            AgentUtil.throwNoSuchInstance(pe.getVersion());
                        }
                        snmpValue = new SnmpString((byte[]) toReturn);
                        varb.setVariable(snmpValue);


                        break;

                    case APPVERSION:
                        toReturn = valuesHash.get(new Integer(APPVERSION));
                        if (toReturn == null) {
                            AgentUtil.throwNoSuchInstance(pe.getVersion());
                        }
                        snmpValue = new SnmpString((byte[]) toReturn);
                        varb.setVariable(snmpValue);


                        break;

                    case APPMANUFACTURER:
                        toReturn = valuesHash.get(new Integer(APPMANUFACTURER));
                        if (toReturn == null) {
                            AgentUtil.throwNoSuchInstance(pe.getVersion());
                        }
                        snmpValue = new SnmpString((byte[]) toReturn);
                        varb.setVariable(snmpValue);


                        break;

                    case DESCRIPTIONOFSOFTWARE:
                        toReturn = valuesHash.get(new Integer(DESCRIPTIONOFSOFTWARE));
                        if (toReturn == null) {
                            AgentUtil.throwNoSuchInstance(pe.getVersion());
                        }
                        snmpValue = new SnmpString((byte[]) toReturn);
                        varb.setVariable(snmpValue);


                        break;

                    default:
                        // A node with a subId outside 1 to 7 is answered as noSuchInstance.
                        AgentUtil.throwNoSuchInstance(pe.getVersion());


                }
            } catch (Exception exp) {

                // AgentException is converted for the request version, AgentSnmpException is used
                // as it is, and anything else becomes a generic failure with code 5; all three are
                // logged through utils.handleError and tied to position i.
                if (exp instanceof AgentException) {
                    AgentException ae = (AgentException) exp;
                    ase = AgentUtil.convertToAgentSnmpException(pe
                            .getVersion(), ae);
                    utils.handleError(ase);
                    failedList.addElement(new VarBindAndFailure(ase, i));
                } else if (exp instanceof AgentSnmpException) {
                    utils.handleError(exp);
                    failedList.addElement(new VarBindAndFailure(
                            (AgentSnmpException) exp, i));
                } else {
                    utils.handleError(exp);
                    failedList.addElement(new VarBindAndFailure(
                            new AgentSnmpException("Exception occurred: ",
                                    (byte) 5), i));
                }
            }

            // Runs for every varbind that has a node, failed ones included, so the response always
            // carries the scalar OID of the node.
            if (node != null) {
                varb.setObjectID(AgentUtil.getScalarSnmpOID(softwareinfoOidRep, node
                        .getSubId()));
            }

        }
        // During a rollback the collected failures are not put on the event.
        if (!pe.isRollback()) {
            pe.setFailedList(failedList);
        }
    }

    /**
     * Checks run in a fixed order per varbind: node present, 14-component OID, trailing 0, then
     * the column's writability and type; writes are deferred until all varbinds have been checked.
     */
    protected void processSetRequest(Vector listOfVarbinds, Vector listOfNodes,
                                     VarBindRequestEvent pe) {
        int[] oid = null;
        SnmpVarBind varb = null;
        AgentSnmpException ase = null;
        AgentNode node = null;
        int[] inst = null;
        Vector failedList = new Vector();
        Hashtable toSendHash = new Hashtable();
        Vector indexList = new Vector();
        Hashtable indexHash = new Hashtable();
        Vector auxiliaryVector = new Vector();
        int nodeSize = listOfNodes.size();
        for (int i = 0; i < nodeSize; i++) {
            try {
                node = (AgentNode) listOfNodes.elementAt(i);
                varb = (SnmpVarBind) listOfVarbinds.elementAt(i);
                if (node == null) {

                    AgentUtil.throwNoCreation(pe.getVersion());
                }
                oid = (int[]) varb.getObjectID().toValue();
                if (oid.length != softwareinfoOidRep.length + 2) {
                    AgentUtil.throwNoCreation(pe.getVersion());
                }
                inst = AgentUtil.getInstance(oid, softwareinfoOidRep.length);
                if (inst[1] != 0) {
                    AgentUtil.throwNoCreation(pe.getVersion());
                }
                // Maps each column to its varbind position so a failure the instrument reports by
                // subId can be traced back; a column named twice keeps its later position.
                indexHash.put(new Integer(node.getSubId()), new Integer(i));
                SnmpVar variable = varb.getVariable();
                switch (node.getSubId()) {

                    case OSNAME: {
                        // Columns 1 to 6 are read-only, so any set on them fails as notWritable.
                        AgentUtil.throwNotWritable(pe.getVersion());

                        break;
                    }

                    case OSVERSION: {
                        AgentUtil.throwNotWritable(pe.getVersion());

                        break;
                    }

                    case OSMANUFACTURER: {
                        AgentUtil.throwNotWritable(pe.getVersion());

                        break;
                    }

                    case APPNAME: {
                        AgentUtil.throwNotWritable(pe.getVersion());

                        break;
                    }

                    case APPVERSION: {
                        AgentUtil.throwNotWritable(pe.getVersion());

                        break;
                    }

                    case APPMANUFACTURER: {
                        AgentUtil.throwNotWritable(pe.getVersion());

                        break;
                    }

                    case DESCRIPTIONOFSOFTWARE: {
                        // Only an SnmpString is accepted for the description; any other variable
                        // type fails as wrongType before anything is stored.
                        if (!(variable instanceof SnmpString)) {
                            AgentUtil.throwWrongType(pe.getVersion());
                        }
                        String descriptionOfSoftwareStr = (String) variable.getVarObject();
                        // The string value is converted to octet bytes and stored under the column
                        // key; a second varbind for the same column overwrites the first value.
                        byte[] descriptionOfSoftwareArr = AgentUtil.getOctetBytes(descriptionOfSoftwareStr);
                        toSendHash.put(new Integer(DESCRIPTIONOFSOFTWARE), descriptionOfSoftwareArr);
                        // Removing before adding keeps the column in indexList just once, at the
                        // end, even when the request names it twice.
                        indexList.removeElement(new Integer(DESCRIPTIONOFSOFTWARE));
                        indexList.addElement(new Integer(DESCRIPTIONOFSOFTWARE));
                        break;
                    }

                    default: {
                        AgentUtil.throwNoSuchInstance(pe.getVersion());

                        break;
                    }
                }
            } catch (Exception exp) {
                // Each branch ends with break, which leaves the for loop, so after the first
                // failing varbind the rest are not examined and the instrument is not called.
                if (exp instanceof AgentException) {
                    AgentException ae = (AgentException) exp;
                    ase = AgentUtil.convertToAgentSnmpException(pe
                            .getVersion(), ae);
                    utils.handleError(ase);
                    failedList.addElement(new VarBindAndFailure(ase, i));
                    break;

                } else if (exp instanceof AgentSnmpException) {
                    utils.handleError(exp);
                    failedList.addElement(new VarBindAndFailure(
                            (AgentSnmpException) exp, i));
                    break;
                } else {
                    utils.handleError(exp);
                    failedList.addElement(new VarBindAndFailure(
                            new AgentSnmpException("Exception occurred: ",
                                    (byte) 5), i));
                    break;
                }
            }
        }
        // The instrument is called only if at least one writable value was collected and no
        // varbind failed.
        if (toSendHash.size() > 0 && failedList.size() == 0) {
            try {
                // toSendHash holds the values and indexList the column order, which is the order
                // SoftwareinfoInstrument.setAttributes applies them in.
                instrumentHandler.setAttributes(toSendHash, indexList);
            } catch (Exception exp) {
                if (exp instanceof AgentException) {
                    // SoftwareinfoInstrument.setAttributes stores each subId in failedSubId before
                    // applying it, so after a throw this names the column being applied; indexHash
                    // turns it into a position, e.g. column 7 sent at position 2 gives 2.
                    Integer temp = instrumentHandler.getFailedSubId();
                    temp = (Integer) indexHash.get(temp);
                    AgentException ae = (AgentException) exp;
                    ase = AgentUtil.convertToAgentSnmpException(pe
                            .getVersion(), ae);
                    failedList.addElement(new VarBindAndFailure(ase, temp));
                } else {
                    // Exceptions other than AgentException are printed and reported as a failure
                    // with error code 5 at the first collected varbind.
                    exp.printStackTrace();
                    Integer temp = (Integer) indexHash.get(indexList.firstElement());
                    failedList.addElement(new VarBindAndFailure(
                            new AgentSnmpException("Exception occurred: ",
                                    (byte) 5), temp));
                }
                // The failure is placed on the event and the method returns, skipping the final
                // setFailedList.
                pe.setFailedList(failedList);
                return;
            }
        }
        pe.setFailedList(failedList);
    }


    /**
     * Varbinds that pass resolution are gathered in varbVector in request order and valued
     * together by getNextExtract; failures found here keep their original positions.
     */
    protected void processGetNextRequest(Vector listOfVarbinds, Vector listOfNodes, VarBindRequestEvent pe) {
        int[] oid = null;
        int a = 0;
        SnmpVarBind varb = null;
        AgentSnmpException ase = null;
        AgentNode node = null;
        Vector failedList = new Vector();
        Vector extractFailedList = new Vector();
        Vector varbVector = new Vector();
        int nodeSize = listOfNodes.size();
        for (int i = 0; i < nodeSize; i++) {
            try {

                node = (AgentNode) listOfNodes.elementAt(i);
                varb = (SnmpVarBind) listOfVarbinds.elementAt(i);
                if (node == null) {
                    AgentUtil.throwNoNextObject();
                }
                oid = (int[]) varb.getObjectID().toValue();
                a = node.getSubId();

                // An OID of 14 or more components is already at or past a scalar instance in this
                // group, so this handler reports no next object for it; e.g. ...3.1.3.7.0 lands
                // here.
                if (oid.length >= softwareinfoOidRep.length + 2) {
                    AgentUtil.throwNoNextObject();
                }
                // Finds the leaf cell that follows or contains the requested OID, starting from
                // the node matched for this varbind.
                node = node.getNearestLeafCell(oid);
                // Only OIDs no longer than the prefix are rewritten here; a 13-component OID keeps
                // its column, which getNextExtract reads directly.
                if (oid.length <= softwareinfoOidRep.length) {
                    varb.setObjectID(AgentUtil.getScalarSnmpOID(softwareinfoOidRep, node.getSubId()));
                }
                varbVector.addElement(varb);
            } catch (Exception exp) {

                if (exp instanceof AgentException) {
                    AgentException ae = (AgentException) exp;
                    ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(), ae);
                    utils.handleError(ase);
                    failedList.addElement(new VarBindAndFailure(ase, i));
                } else if (exp instanceof AgentSnmpException) {

                    utils.handleError(exp);
                    failedList.addElement(new VarBindAndFailure((AgentSnmpException) exp, i));

                } else {

                    // Exceptions of other types are logged and the varbind gets neither a value
                    // nor a failure entry.
                    utils.handleError(exp);
                    continue;

                }
            }
        }
        if (varbVector.size() > 0) {
            // Positions in the returned list count entries of varbVector and are moved to those
            // of listOfVarbinds.
            extractFailedList = getNextExtract(pe, varbVector);
            // For example, if position 0 failed above, varbVector holds positions 1 and 2; a
            // failure at index 0 of the returned list is found in listOfVarbinds by indexOf and
            // recorded at position 1.
            for (int k = 0; k < extractFailedList.size(); k++) {
                VarBindAndFailure vbfail = (VarBindAndFailure) extractFailedList.elementAt(k);
                failedList.addElement(new VarBindAndFailure(vbfail.getException(), listOfVarbinds.indexOf(varbVector.elementAt(vbfail.getIndex()))));
            }
        }
        pe.setFailedList(failedList);
    }

    /**
     * Returns failures indexed by position in varbVector, not in the request; the caller maps them
     * back, so the order of varbVector must not change between the two methods.
     */
    public Vector getNextExtract(VarBindRequestEvent pe, Vector varbVector) {
        int[] oid = null;
        SnmpVarBind varb = null;
        AgentSnmpException ase = null;
        Vector failedList = new Vector();
        int columnID = 0;

        Hashtable valuesHash = new Hashtable();
        int size = varbVector.size();
        try {
            // As in processGetRequest, one table read answers every varbind in this getnext
            // request.
            valuesHash = instrumentHandler.getAttributes();
        } catch (Exception exp) {
            try {
                AgentUtil.throwNoSuchInstance(pe.getVersion());
            } catch (AgentSnmpException ex) {
                // When the table cannot be read, every entry of varbVector fails with the same
                // version-specific noSuchInstance error.
                for (int j = 0; j < size; j++) {
                    failedList.addElement(new VarBindAndFailure(ex, j));
                }

                return failedList;
            }
        }
        for (int j = 0; j < size; j++) {
            try {
                varb = (SnmpVarBind) varbVector.elementAt(j);
                oid = (int[]) varb.getObjectID().toValue();
                // The column is the component right after the prefix. For example, a getnext on
                // ...3.1.3.3 (13 components) gives column 3 and returns OSMANUFACTURER. An OID
                // with 12 or fewer components arrives already rewritten to the scalar OID of the
                // resolved leaf node.
                columnID = oid[softwareinfoOidRep.length];
                Object toReturn = null;

                // The column picks the value as in processGetRequest; any column outside 1 to 7
                // gives noSuchInstance.
                switch (columnID) {
                    case OSNAME:
                        toReturn = valuesHash.get(new Integer(OSNAME));
                        if (toReturn == null) {
                            AgentUtil.throwNoSuchInstance(pe.getVersion());
                        }
                        SnmpString snmpValue = new SnmpString((byte[]) toReturn);
                        varb.setVariable(snmpValue);
                        break;

                    case OSVERSION:
                        toReturn = valuesHash.get(new Integer(OSVERSION));
                        if (toReturn == null) {
                            AgentUtil.throwNoSuchInstance(pe.getVersion());
                        }
                        snmpValue = new SnmpString((byte[]) toReturn);
                        varb.setVariable(snmpValue);
                        break;

                    case OSMANUFACTURER:
                        toReturn = valuesHash.get(new Integer(OSMANUFACTURER));
                        if (toReturn == null) {
                            AgentUtil.throwNoSuchInstance(pe.getVersion());
                        }
                        snmpValue = new SnmpString((byte[]) toReturn);
                        varb.setVariable(snmpValue);
                        break;

                    case APPNAME:
                        toReturn = valuesHash.get(new Integer(APPNAME));
                        if (toReturn == null) {
                            AgentUtil.throwNoSuchInstance(pe.getVersion());
                        }
                        snmpValue = new SnmpString((byte[]) toReturn);
                        varb.setVariable(snmpValue);
                        break;

                    case APPVERSION:
                        toReturn = valuesHash.get(new Integer(APPVERSION));
                        if (toReturn == null) {
                            AgentUtil.throwNoSuchInstance(pe.getVersion());
                        }
                        snmpValue = new SnmpString((byte[]) toReturn);
                        varb.setVariable(snmpValue);
                        break;

                    case APPMANUFACTURER:
                        toReturn = valuesHash.get(new Integer(APPMANUFACTURER));
                        if (toReturn == null) {
                            AgentUtil.throwNoSuchInstance(pe.getVersion());
                        }
                        snmpValue = new SnmpString((byte[]) toReturn);
                        varb.setVariable(snmpValue);
                        break;

                    case DESCRIPTIONOFSOFTWARE:
                        toReturn = valuesHash.get(new Integer(DESCRIPTIONOFSOFTWARE));
                        if (toReturn == null) {
                            AgentUtil.throwNoSuchInstance(pe.getVersion());
                        }
                        snmpValue = new SnmpString((byte[]) toReturn);
                        varb.setVariable(snmpValue);
                        break;

                    default:
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                }
            } catch (Exception exp) {

                if (exp instanceof AgentException) {
                    AgentException ae = (AgentException) exp;
                    ase = AgentUtil.convertToAgentSnmpException(pe
                            .getVersion(), ae);
                    utils.handleError(ase);
                    failedList.addElement(new VarBindAndFailure(ase, j));
                } else if (exp instanceof AgentSnmpException) {
                    utils.handleError(exp);
                    failedList.addElement(new VarBindAndFailure((AgentSnmpException) exp, j));
                } else {
                    utils.handleError(exp);
                    failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ",
                            (byte) 5), j));
                }
            }
            // Runs for failures too, so each varbind leaves with the scalar OID of the column it
            // was matched against, e.g. column 3 gives the prefix followed by 3 and 0.
            varb.setObjectID(AgentUtil.getScalarSnmpOID(softwareinfoOidRep, columnID));
        }
        return failedList;
    }


    /**
     * Holds the instrument given to setSoftwareinfoInstrument; the request methods above read and
     * write through the inherited instrumentHandler instead.
     */
    SoftwareinfoInstrument instrument = null;

    /**
     * Keeps the reference and registers the same object with the superclass through
     * addInstrumentHandler.
     */
    public void setSoftwareinfoInstrument(SoftwareinfoInstrument instrument) {
        this.instrument = instrument;
        addInstrumentHandler(instrument);
    }

    public WebServerSnmpAgent agentName;

    /**
     * Stores only the agent reference; the instrument is attached separately through
     * setSoftwareinfoInstrument.
     */
    public SoftwareinfoRequestHandler(WebServerSnmpAgent agentRef) {
        this.agentName = agentRef;

    }

    /**
     * Maps each object name to its column number; the table is built on the first call and the
     * same Hashtable is returned after that.
     */
    public Hashtable getObjectHash() {
        if (objectHash == null) {
            objectHash = new Hashtable();

            objectHash.put("OSNAME", new Integer(OSNAME));

            objectHash.put("OSVERSION", new Integer(OSVERSION));

            objectHash.put("OSMANUFACTURER", new Integer(OSMANUFACTURER));

            objectHash.put("APPNAME", new Integer(APPNAME));

            objectHash.put("APPVERSION", new Integer(APPVERSION));

            objectHash.put("APPMANUFACTURER", new Integer(APPMANUFACTURER));

            objectHash.put("DESCRIPTIONOFSOFTWARE", new Integer(DESCRIPTIONOFSOFTWARE));

        }
        return objectHash;
    }

    /**
     * Gives every one of the seven names the same type code 4, built once on first call like
     * getObjectHash.
     */
    public Hashtable getObjectTypeHash() {
        if (objectTypeHash == null) {
            objectTypeHash = new Hashtable();

            objectTypeHash.put("OSNAME", new Integer(4));

            objectTypeHash.put("OSVERSION", new Integer(4));

            objectTypeHash.put("OSMANUFACTURER", new Integer(4));

            objectTypeHash.put("APPNAME", new Integer(4));

            objectTypeHash.put("APPVERSION", new Integer(4));

            objectTypeHash.put("APPMANUFACTURER", new Integer(4));

            objectTypeHash.put("DESCRIPTIONOFSOFTWARE", new Integer(4));

        }
        return objectTypeHash;
    }
}
