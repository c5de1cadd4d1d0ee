/*
 * Answers SNMP get, set and get-next requests for a group of fourteen scalar objects under the
 * prefix in cmdParameterOidRep, with sub-ids 1 to 14 named by the constants below. Each request
 * path checks every varbind's OID against that prefix. It then exchanges values with the
 * registered instrument as a Hashtable keyed by Integer sub-id: get and get-next read the whole
 * table once through getAttributes, and set gathers every value before making one setAttributes
 * call. Sub-ids 1 and 4 carry Integer values shown as SnmpInt, and the other twelve carry byte
 * arrays shown as SnmpString. Errors for single varbinds are not thrown; they go back on the
 * request event as VarBindAndFailure entries.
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

public class CmdParameterRequestHandler extends SimpleRequestHandler {
	/**
	 * Each constant is both the OID element after the prefix for one scalar and the Integer key of
	 * that scalar's value in the instrument's attribute table.
	 */
	final static int CMDSTATUS = 1;
	final static int CMDID = 2;
	final static int CMDCODE = 3;
	final static int PARANUMBER = 4;
	final static int PARA01 = 5;
	final static int PARA02 = 6;
	final static int PARA03 = 7;
	final static int PARA04 = 8;
	final static int PARA05 = 9;
	final static int PARA06 = 10;
	final static int PARA07 = 11;
	final static int PARA08 = 12;
	final static int PARA09 = 13;
	final static int PARA10 = 14;
	/**
	 * The group prefix has 11 elements. A full scalar instance OID is the prefix, the sub-id and
	 * one more element, 13 in all, which is why the get and set paths check for length + 2.
	 */
	private static final int[] cmdParameterOidRep = {1, 3, 6, 1, 4, 1, 3902, 150, 11, 3, 12};

	/**
	 * Returns the shared array itself, not a copy. A caller that writes into it changes the prefix
	 * that every request path of this class matches and builds OIDs from.
	 */
	public static int[] getCmdParameterOidRep() {
		return cmdParameterOidRep;
	}

	/**
	 * Gives the base class the group prefix: the same shared array that getCmdParameterOidRep
	 * returns.
	 */
	@Override
	public int[] getOidRep() {
		return getCmdParameterOidRep();
	}

	/**
	 * Builds a new array on each call, listing sub-ids 1 through 14 in the same order as the
	 * constants.
	 */
	protected int[] getSubidList() {
		int[] subidList = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
		return subidList;
	}

	/**
	 * Kept in addition to the registration the setter does; the request methods below reach the
	 * instrument only through the inherited instrumentHandler.
	 */
	CmdParameterInstrument instrument = null;

	/**
	 * Stores the reference and also hands the instrument to the base class through
	 * addInstrumentHandler.
	 */
	public void setCmdParameterInstrument(CmdParameterInstrument instrument) {
		this.instrument = instrument;
		addInstrumentHandler(instrument);
	}

	public WebServerSnmpAgent agentName;

	/**
	 * Only the agent reference is taken here; the instrument arrives separately through
	 * setCmdParameterInstrument.
	 */
	public CmdParameterRequestHandler(WebServerSnmpAgent agentRef) {
		this.agentName = agentRef;
	}

	/**
	 * Built on the first call to getObjectHash and reused after that.
	 */
	private Hashtable objectHash;

	/**
	 * Maps each constant's name as a String to its sub-id as an Integer, e.g. "PARA01" to 5. The
	 * table is filled once, and the same instance is returned on later calls.
	 */
	public Hashtable getObjectHash() {
		if (objectHash == null) {
			objectHash = new Hashtable();
			objectHash.put("CMDSTATUS", new Integer(CMDSTATUS));
			objectHash.put("CMDID", new Integer(CMDID));
			objectHash.put("CMDCODE", new Integer(CMDCODE));
			objectHash.put("PARANUMBER", new Integer(PARANUMBER));
			objectHash.put("PARA01", new Integer(PARA01));
			objectHash.put("PARA02", new Integer(PARA02));
			objectHash.put("PARA03", new Integer(PARA03));
			objectHash.put("PARA04", new Integer(PARA04));
			objectHash.put("PARA05", new Integer(PARA05));
			objectHash.put("PARA06", new Integer(PARA06));
			objectHash.put("PARA07", new Integer(PARA07));
			objectHash.put("PARA08", new Integer(PARA08));
			objectHash.put("PARA09", new Integer(PARA09));
			objectHash.put("PARA10", new Integer(PARA10));
		}
		return objectHash;
	}

	/**
	 * Built lazily, like objectHash.
	 */
	private Hashtable objectTypeHash;

	/**
	 * Maps the same fourteen names to 2 or 4. The two entries set to 2, CMDSTATUS and PARANUMBER,
	 * are exactly the ones the get paths turn into SnmpInt; the entries set to 4 are the ones
	 * turned into SnmpString.
	 */
	public Hashtable getObjectTypeHash() {
		if (objectTypeHash == null) {
			objectTypeHash = new Hashtable();
			objectTypeHash.put("CMDSTATUS", new Integer(2));
			objectTypeHash.put("CMDID", new Integer(4));
			objectTypeHash.put("CMDCODE", new Integer(4));
			objectTypeHash.put("PARANUMBER", new Integer(2));
			objectTypeHash.put("PARA01", new Integer(4));
			objectTypeHash.put("PARA02", new Integer(4));
			objectTypeHash.put("PARA03", new Integer(4));
			objectTypeHash.put("PARA04", new Integer(4));
			objectTypeHash.put("PARA05", new Integer(4));
			objectTypeHash.put("PARA06", new Integer(4));
			objectTypeHash.put("PARA07", new Integer(4));
			objectTypeHash.put("PARA08", new Integer(4));
			objectTypeHash.put("PARA09", new Integer(4));
			objectTypeHash.put("PARA10", new Integer(4));
		}
		return objectTypeHash;
	}

	// This method will handle a get request
	// It will call the adaptor to get the attributes associated with this group
	// and fill in the requested scalars.
	protected void processGetRequest(Vector listOfVarbinds, Vector listOfNodes, VarBindRequestEvent pe) {
		SnmpVarBind varb = null;
		AgentNode node = null;
		// Holds one VarBindAndFailure per failing varbind, each tagged with its position i in
		// listOfVarbinds. Varbinds that succeed are filled in place and do not appear here.
		Vector failedList = new Vector();

		int nodeSize = listOfNodes.size();

		// A single getAttributes call serves the whole request. Each case below picks its own
		// Integer-keyed entry from the returned table.
		Hashtable valuesHash = new Hashtable();
		try {
			valuesHash = instrumentHandler.getAttributes();
		} catch (Exception exp) {
			// throwNoSuchInstance is used here only to obtain an exception suited to the request's
			// version. Its catch marks every varbind in the request as failed with that exception,
			// and the method returns without filling any value.
			try {
				AgentUtil.throwNoSuchInstance(pe.getVersion());
			} catch (AgentSnmpException ex) {
				for (int j = 0; j < listOfVarbinds.size(); j++) {
					failedList.addElement(new VarBindAndFailure(ex, j));
				}
				pe.setFailedList(failedList);
				return;
			}
		}

		int[] inst;
		// listOfNodes and listOfVarbinds run in parallel: node i belongs to varbind i.
		for (int i = 0; i < nodeSize; i++) {
			try {
				node = (AgentNode) listOfNodes.elementAt(i);
				varb = (SnmpVarBind) listOfVarbinds.elementAt(i);
				// If no node exists for this oid, throw NoSuchInstance
				if (node == null) {
					AgentUtil.throwNoSuchInstance(pe.getVersion());
				}

				int[] oid = (int[]) varb.getObjectID().toValue();

				// Only a full instance is answered. With the 11-element prefix the OID must have
				// 13 elements, so prefix.5 alone or prefix.5.0.1 fails with noSuchInstance.
				if (oid.length != cmdParameterOidRep.length + 2) {
					AgentUtil.throwNoSuchInstance(pe.getVersion());
				}

				inst = AgentUtil.getInstance(oid, cmdParameterOidRep.length);

				// The instance must have 0 at index 1. Any other value there fails with
				// noSuchInstance.
				if (inst[1] != 0) {
					AgentUtil.throwNoSuchInstance(pe.getVersion());
				}

				Object toReturn = null;

				// The node's sub-id, not the OID, chooses the case. Each case fails with
				// noSuchInstance when the instrument's table has no entry for its key.
				switch (node.getSubId()) {

					case CMDSTATUS:
						// The key is a boxed Integer, and Hashtable matches keys by equals. The
						// instrument's table must therefore use Integer keys, not Long or other
						// number types.
						toReturn = valuesHash.get(new Integer(CMDSTATUS));
						if (toReturn == null) {
							AgentUtil.throwNoSuchInstance(pe.getVersion());
						}
						// The casts fix the value types the instrument must supply: an Integer
						// here and for PARANUMBER, a byte array for every other sub-id. A value of
						// any other type raises ClassCastException, which the catch records as a
						// generic failure with code 5.
						SnmpInt cmdStatusVal = new SnmpInt(((Integer) toReturn).intValue());
						varb.setVariable(cmdStatusVal);
						break;

					case CMDID:
						toReturn = valuesHash.get(new Integer(CMDID));
						if (toReturn == null) {
							AgentUtil.throwNoSuchInstance(pe.getVersion());
						}
						SnmpString cmdIdVal = new SnmpString(
								((byte[]) toReturn));
						varb.setVariable(cmdIdVal);
						break;

					case CMDCODE:
						toReturn = valuesHash.get(new Integer(CMDCODE));
						if (toReturn == null) {
							AgentUtil.throwNoSuchInstance(pe.getVersion());
						}
						SnmpString cmdCodeVal = new SnmpString(
								((byte[]) toReturn));
						varb.setVariable(cmdCodeVal);
						break;

					case PARANUMBER:
						toReturn = valuesHash.get(new Integer(PARANUMBER));
						if (toReturn == null) {
							AgentUtil.throwNoSuchInstance(pe.getVersion());
						}
						SnmpInt paraNumberVal = new SnmpInt(((Integer) toReturn).intValue());
						varb.setVariable(paraNumberVal);
						break;

					// PARA01 to PARA10 follow the CMDID pattern, each with its own key. A new
					// sub-id needs a constant, entries in getSubidList and both hashes, and a case
					// here, in processSetRequest and in getNextExtract.
					case PARA01:
						toReturn = valuesHash.get(new Integer(PARA01));
						if (toReturn == null) {
							AgentUtil.throwNoSuchInstance(pe.getVersion());
						}
						SnmpString para01Val = new SnmpString(
								((byte[]) toReturn));
						varb.setVariable(para01Val);
						break;

					case PARA02:
						toReturn = valuesHash.get(new Integer(PARA02));
						if (toReturn == null) {
							AgentUtil.throwNoSuchInstance(pe.getVersion());
						}
						SnmpString para02Val = new SnmpString(
								((byte[]) toReturn));
						varb.setVariable(para02Val);
						break;

					case PARA03:
						toReturn = valuesHash.get(new Integer(PARA03));
						if (toReturn == null) {
							AgentUtil.throwNoSuchInstance(pe.getVersion());
						}
						SnmpString para03Val = new SnmpString(
								((byte[]) toReturn));
						varb.setVariable(para03Val);
						break;

					case PARA04:
						toReturn = valuesHash.get(new Integer(PARA04));
						if (toReturn == null) {
							AgentUtil.throwNoSuchInstance(pe.getVersion());
						}
						SnmpString para04Val = new SnmpString(
								((byte[]) toReturn));
						varb.setVariable(para04Val);
						break;

					case PARA05:
						toReturn = valuesHash.get(new Integer(PARA05));
						if (toReturn == null) {
							AgentUtil.throwNoSuchInstance(pe.getVersion());
						}
						SnmpString para05Val = new SnmpString(
								((byte[]) toReturn));
						varb.setVariable(para05Val);
						break;

					case PARA06:
						toReturn = valuesHash.get(new Integer(PARA06));
						if (toReturn == null) {
							AgentUtil.throwNoSuchInstance(pe.getVersion());
						}
						SnmpString para06Val = new SnmpString(
								((byte[]) toReturn));
						varb.setVariable(para06Val);
						break;

					case PARA07:
						toReturn = valuesHash.get(new Integer(PARA07));
						if (toReturn == null) {
							AgentUtil.throwNoSuchInstance(pe.getVersion());
						}
						SnmpString para07Val = new SnmpString(
								((byte[]) toReturn));
						varb.setVariable(para07Val);
						break;

					case PARA08:
						toReturn = valuesHash.get(new Integer(PARA08));
						if (toReturn == null) {
							AgentUtil.throwNoSuchInstance(pe.getVersion());
						}
						SnmpString para08Val = new SnmpString(
								((byte[]) toReturn));
						varb.setVariable(para08Val);
						break;

					case PARA09:
						toReturn = valuesHash.get(new Integer(PARA09));
						if (toReturn == null) {
							AgentUtil.throwNoSuchInstance(pe.getVersion());
						}
						SnmpString para09Val = new SnmpString(
								((byte[]) toReturn));
						varb.setVariable(para09Val);
						break;

					case PARA10:
						toReturn = valuesHash.get(new Integer(PARA10));
						if (toReturn == null) {
							AgentUtil.throwNoSuchInstance(pe.getVersion());
						}
						SnmpString para10Val = new SnmpString(
								((byte[]) toReturn));
						varb.setVariable(para10Val);
						break;

					// A node sub-id outside 1 to 14 ends up here.
					default:
						AgentUtil.throwNoSuchInstance(pe.getVersion());
				}

			} catch (Exception exp) {
				// Failures fall into three kinds. An AgentException is converted for the request's
				// SNMP version, an AgentSnmpException is used as it is, and anything else becomes
				// a generic AgentSnmpException with code 5. Each is logged through
				// utils.handleError and recorded at index i, and the loop moves on to the next
				// varbind.
				if (exp instanceof AgentException) {
					AgentException ae = (AgentException) exp;
					AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),
							ae);
					utils.handleError(ase);
					failedList.addElement(new VarBindAndFailure(ase, i));
				} else if (exp instanceof AgentSnmpException) {
					utils.handleError(exp);
					failedList.addElement(new VarBindAndFailure((AgentSnmpException) exp, i));
				} else {
					utils.handleError(exp);
					failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ", (byte) 5), i));
				}
			}
			// Runs whether or not the varbind failed. Whenever a node was found, the varbind's OID
			// is rewritten to the scalar OID built from the prefix and the node's sub-id.
			if (node != null) {
				varb.setObjectID(AgentUtil.getScalarSnmpOID(cmdParameterOidRep, node.getSubId()));
			}
		}
		// During a rollback, the failures gathered here are not given to the event.
		if (!pe.isRollback()) {
			pe.setFailedList(failedList);
		}
		return;
	}

	// This method will handle a set request
	// The values are collected per sub-id and passed to the adaptor in one call.
	protected void processSetRequest(Vector listOfVarbinds, Vector listOfNodes, VarBindRequestEvent pe) {

		SnmpVarBind varb = null;
		AgentNode node = null;
		Vector failedList = new Vector();

		// toSendHash gathers the new value for each sub-id, indexList records the order in which
		// sub-ids were set, and indexHash records the varbind position of each sub-id. indexHash
		// lets a failure the instrument reports by sub-id be traced back to a varbind.
		Hashtable toSendHash = new Hashtable();
		Vector indexList = new Vector();
		Hashtable indexHash = new Hashtable();
		Vector valOfRows = new Vector();

		int nodeSize = listOfNodes.size();

		for (int i = 0; i < nodeSize; i++) {
			try {
				node = (AgentNode) listOfNodes.elementAt(i);
				varb = (SnmpVarBind) listOfVarbinds.elementAt(i);
				// If no node exists for this oid, throw NoCreation
				if (node == null) {
					AgentUtil.throwNoCreation(pe.getVersion());
				}

				int[] oid = (int[]) varb.getObjectID().toValue();

				// As in the get path, only a 13-element OID whose instance has 0 at index 1 can be
				// set. Anything else fails with noCreation.
				if (oid.length != cmdParameterOidRep.length + 2) {
					AgentUtil.throwNoCreation(pe.getVersion());
				}

				int[] inst = AgentUtil.getInstance(oid, cmdParameterOidRep.length);

				if (inst[1] != 0) {
					AgentUtil.throwNoCreation(pe.getVersion());
				}
				// Remember the varbind index of each sub-id to report a failed set
				indexHash.put(new Integer(node.getSubId()), new Integer(i));
				// indexHash is updated before the type check, so a sub-id whose value then fails
				// still has its position recorded. If the same sub-id appears twice, the later
				// position replaces the earlier one.
				SnmpVar snmpVar = varb.getVariable();
				switch (node.getSubId()) {

					case CMDSTATUS:
						// The value class must match the sub-id: SnmpInt for CMDSTATUS and
						// PARANUMBER, SnmpString for every other sub-id. A mismatch raises
						// wrongType.
						if (!(snmpVar instanceof SnmpInt)) {
							AgentUtil.throwWrongType(pe.getVersion());
						}
						// The SnmpInt's var object is read as an Integer and stored unchanged.
						Integer cmdStatusStr = (Integer) snmpVar.getVarObject();
						toSendHash.put(new Integer(CMDSTATUS), cmdStatusStr);
						// Removing before adding keeps each sub-id only once in indexList and
						// moves a repeated one to the end. For varbinds with sub-ids 5, 1, 5,
						// indexList ends as [1, 5], and toSendHash keeps the second value for 5
						// because put overwrites.
						indexList.removeElement(new Integer(CMDSTATUS));
						indexList.addElement(new Integer(CMDSTATUS));
						break;

					case CMDID:
						if (!(snmpVar instanceof SnmpString)) {
							AgentUtil.throwWrongType(pe.getVersion());
						}
						// AgentUtil.getOctetBytes turns the string into the byte array form that
						// the get path later reads back from the instrument.
						String cmdIDStr = (String) snmpVar.getVarObject();
						byte[] cmdIDArr = AgentUtil.getOctetBytes(cmdIDStr);
						toSendHash.put(new Integer(CMDID), cmdIDArr);
						indexList.removeElement(new Integer(CMDID));
						indexList.addElement(new Integer(CMDID));
						break;

					case CMDCODE:
						if (!(snmpVar instanceof SnmpString)) {
							AgentUtil.throwWrongType(pe.getVersion());
						}
						String cmdCodeStr = (String) snmpVar.getVarObject();
						byte[] cmdCodeArr = AgentUtil.getOctetBytes(cmdCodeStr);
						toSendHash.put(new Integer(CMDCODE), cmdCodeArr);
						indexList.removeElement(new Integer(CMDCODE));
						indexList.addElement(new Integer(CMDCODE));
						break;

					case PARANUMBER:
						if (!(snmpVar instanceof SnmpInt)) {
							AgentUtil.throwWrongType(pe.getVersion());
						}
						Integer paraNumberStr = (Integer) snmpVar.getVarObject();
						toSendHash.put(new Integer(PARANUMBER), paraNumberStr);
						indexList.removeElement(new Integer(PARANUMBER));
						indexList.addElement(new Integer(PARANUMBER));
						break;

					case PARA01:
						if (!(snmpVar instanceof SnmpString)) {
							AgentUtil.throwWrongType(pe.getVersion());
						}
						String para01Str = (String) snmpVar.getVarObject();
						byte[] para01Arr = AgentUtil.getOctetBytes(para01Str);
						toSendHash.put(new Integer(PARA01), para01Arr);
						indexList.removeElement(new Integer(PARA01));
						indexList.addElement(new Integer(PARA01));
						break;

					case PARA02:
						if (!(snmpVar instanceof SnmpString)) {
							AgentUtil.throwWrongType(pe.getVersion());
						}
						String para02Str = (String) snmpVar.getVarObject();
						byte[] para02Arr = AgentUtil.getOctetBytes(para02Str);
						toSendHash.put(new Integer(PARA02), para02Arr);
						indexList.removeElement(new Integer(PARA02));
						indexList.addElement(new Integer(PARA02));
						break;

					case PARA03:
						if (!(snmpVar instanceof SnmpString)) {
							AgentUtil.throwWrongType(pe.getVersion());
						}
						String para03Str = (String) snmpVar.getVarObject();
						byte[] para03Arr = AgentUtil.getOctetBytes(para03Str);
						toSendHash.put(new Integer(PARA03), para03Arr);
						indexList.removeElement(new Integer(PARA03));
						indexList.addElement(new Integer(PARA03));
						break;

					case PARA04:
						if (!(snmpVar instanceof SnmpString)) {
							AgentUtil.throwWrongType(pe.getVersion());
						}
						String para04Str = (String) snmpVar.getVarObject();
						byte[] para04Arr = AgentUtil.getOctetBytes(para04Str);
						toSendHash.put(new Integer(PARA04), para04Arr);
						indexList.removeElement(new Integer(PARA04));
						indexList.addElement(new Integer(PARA04));
						break;

					case PARA05:
						if (!(snmpVar instanceof SnmpString)) {
							AgentUtil.throwWrongType(pe.getVersion());
						}
						String para05Str = (String) snmpVar.getVarObject();
						byte[] para05Arr = AgentUtil.getOctetBytes(para05Str);
						toSendHash.put(new Integer(PARA05), para05Arr);
						indexList.removeElement(new Integer(PARA05));
						indexList.addElement(new Integer(PARA05));
						break;

					case PARA06:
						if (!(snmpVar instanceof SnmpString)) {
							AgentUtil.throwWrongType(pe.getVersion());
						}
						String para06Str = (String) snmpVar.getVarObject();
						byte[] para06Arr = AgentUtil.getOctetBytes(para06Str);
						toSendHash.put(new Integer(PARA06), para06Arr);
						indexList.removeElement(new Integer(PARA06));
						indexList.addElement(new Integer(PARA06));
						break;

					case PARA07:
						if (!(snmpVar instanceof SnmpString)) {
							AgentUtil.throwWrongType(pe.getVersion());
						}
						String para07Str = (String) snmpVar.getVarObject();
						byte[] para07Arr = AgentUtil.getOctetBytes(para07Str);
						toSendHash.put(new Integer(PARA07), para07Arr);
						indexList.removeElement(new Integer(PARA07));
						indexList.addElement(new Integer(PARA07));
						break;

					case PARA08:
						if (!(snmpVar instanceof SnmpString)) {
							AgentUtil.throwWrongType(pe.getVersion());
						}
						String para08Str = (String) snmpVar.getVarObject();
						byte[] para08Arr = AgentUtil.getOctetBytes(para08Str);
						toSendHash.put(new Integer(PARA08), para08Arr);
						indexList.removeElement(new Integer(PARA08));
						indexList.addElement(new Integer(PARA08));
						break;

					case PARA09:
						if (!(snmpVar instanceof SnmpString)) {
							AgentUtil.throwWrongType(pe.getVersion());
						}
						String para09Str = (String) snmpVar.getVarObject();
						byte[] para09Arr = AgentUtil.getOctetBytes(para09Str);
						toSendHash.put(new Integer(PARA09), para09Arr);
						indexList.removeElement(new Integer(PARA09));
						indexList.addElement(new Integer(PARA09));
						break;

					case PARA10:
						if (!(snmpVar instanceof SnmpString)) {
							AgentUtil.throwWrongType(pe.getVersion());
						}
						String para10Str = (String) snmpVar.getVarObject();
						byte[] para10Arr = AgentUtil.getOctetBytes(para10Str);
						toSendHash.put(new Integer(PARA10), para10Arr);
						indexList.removeElement(new Integer(PARA10));
						indexList.addElement(new Integer(PARA10));
						break;

					// A node sub-id outside 1 to 14 fails with noSuchInstance here, not with the
					// noCreation used for the OID checks above.
					default:
						AgentUtil.throwNoSuchInstance(pe.getVersion());
				}
			} catch (Exception exp) {
				// Failures are sorted and logged as in the get path, but every branch here also
				// leaves the loop.
				if (exp instanceof AgentException) {
					AgentException ae = (AgentException) exp;
					AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),
							ae);
					utils.handleError(ase);
					failedList.addElement(new VarBindAndFailure(ase, i));
					// The loop stops at the first varbind that fails, and later varbinds are
					// neither checked nor collected. Values collected before the failure do not
					// reach setAttributes below.
					break;
				} else if (exp instanceof AgentSnmpException) {
					utils.handleError(exp);
					failedList.addElement(new VarBindAndFailure((AgentSnmpException) exp, i));
					break;
				} else {
					utils.handleError(exp);
					failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ", (byte) 5), i));
					break;
				}
			}
		}
		// With nothing collected, or when a varbind failed, the instrument is not called and only
		// the failed list is returned.
		if (toSendHash.size() > 0 && failedList.size() == 0) {
			try {
				// indexList passes the sub-ids, each once, in the order they were last set,
				// together with their values.
				instrumentHandler.setAttributes(toSendHash, indexList);
			} catch (Exception exp) {
				if (exp instanceof AgentException) {
					// Map the failed sub-id back to its varbind index
					Integer temp = instrumentHandler.getFailedSubId();
					temp = (Integer) indexHash.get(temp);
					AgentException ae = (AgentException) exp;
					AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),
							ae);
					failedList.addElement(new VarBindAndFailure(ase, temp));
				} else {
					exp.printStackTrace();
					failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ", (byte) 5),
							((Integer) indexHash.get(indexList.firstElement())).intValue()));
				}
				// The collection loop ended with no failures, so after an instrument failure the
				// list holds exactly this one entry.
				pe.setFailedList(failedList);
				return;
			}
		}
		// Reached when nothing was collected, when a varbind failed during collection, or when
		// setAttributes succeeded. In the last case the list is empty.
		pe.setFailedList(failedList);
	}

	// This method will handle a getNext request
	// It collects the varbinds that have a next object in this group and
	// fills them in through getNextExtract, which reads the attributes
	// from the adaptor once for all of them.
	protected void processGetNextRequest(Vector listOfVarbinds, Vector listOfNodes, VarBindRequestEvent pe) {

		SnmpVarBind varb = null;
		AgentNode node = null;
		Vector failedList = new Vector();
		// Failures from getNextExtract are indexed by position in varbVector. Those positions
		// differ from positions in listOfVarbinds whenever an earlier varbind was left out.
		Vector extractFailedList = new Vector();
		Vector varbVector = new Vector();

		int nodeSize = listOfNodes.size();
		int i;
		for (i = 0; i < nodeSize; i++) {
			try {
				node = (AgentNode) listOfNodes.elementAt(i);
				varb = (SnmpVarBind) listOfVarbinds.elementAt(i);
				if (node == null) {
					AgentUtil.throwNoNextObject();
				}

				int[] oid = (int[]) varb.getObjectID().toValue();
				node.getSubId();

				// Only OIDs shorter than a full 13-element instance are taken, e.g. the prefix
				// alone or prefix.3. A full instance such as prefix.3.0 gets noNextObject here.
				if (oid.length >= cmdParameterOidRep.length + 2) {
					AgentUtil.throwNoNextObject();
				}
				node = node.getNearestLeafCell(oid);
				// Accepted varbinds are queued and filled in together below, so no value is read
				// at this point.
				varbVector.addElement(varb);
			} catch (Exception exp) {
				// An AgentException or AgentSnmpException is recorded at index i, sorted as in the
				// get path.
				if (exp instanceof AgentException) {
					AgentException ae = (AgentException) exp;
					AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),
							ae);
					utils.handleError(ase);
					failedList.addElement(new VarBindAndFailure(ase, i));
				} else if (exp instanceof AgentSnmpException) {
					utils.handleError(exp);
					failedList.addElement(new VarBindAndFailure((AgentSnmpException) exp, i));
				} else {
					utils.handleError(exp);
				}
			}
		}

		// Extraction, and with it the instrument read, happens only when at least one varbind
		// qualified.
		if (varbVector.size() > 0) {
			extractFailedList = getNextExtract(pe, varbVector);
			for (int k = 0; k < extractFailedList.size(); k++) {
				VarBindAndFailure vbfail = (VarBindAndFailure) extractFailedList.elementAt(k);
				// Each extract failure's index points into varbVector. It is mapped back through
				// the varbind object to that varbind's position in listOfVarbinds. If varbind 0
				// was rejected above and varbind 1 sat at varbVector position 0, a failure at 0 is
				// reported at 1.
				failedList.addElement(new VarBindAndFailure(vbfail.getException(), listOfVarbinds.indexOf(varbVector.elementAt(vbfail.getIndex()))));
			}
		}
		pe.setFailedList(failedList);

	}

	// This method will take a vector of varbinds and fill it up with values
	// for the elements in its oid.
	// If for any varbind the correct value cannot be retrieved, it generates a
	// varb and failure object with appropriate
	// snmp error and adds it to the returned failed list.

	public Vector getNextExtract(VarBindRequestEvent pe, Vector varbVector) {
		// Failure indexes in the returned list are positions in varbVector, not in the original
		// request.
		Vector failedList = new Vector();

		Hashtable valuesHash = new Hashtable();
		int size = varbVector.size();
		// As in the get path, one getAttributes call serves every varbind. If that call throws,
		// each varbind in varbVector is marked failed and none is filled.
		try {
			valuesHash = instrumentHandler.getAttributes();
		} catch (Exception exp) {
			try {
				AgentUtil.throwNoSuchInstance(pe.getVersion());
			} catch (AgentSnmpException ex) {
				for (int j = 0; j < size; j++) {
					failedList.addElement(new VarBindAndFailure(ex, j));
				}
				return failedList;
			}
		}

        SnmpVarBind varb = null;
        int columnID = 0;
        for (int j = 0; j < size; j++) {
            try {
                varb = (SnmpVarBind) varbVector.elementAt(j);
                int [] oid  = (int [])varb.getObjectID().toValue();
                // The column is the element right after the prefix, or CMDSTATUS when the OID is
                // no longer than the prefix. The 11-element prefix alone gives column 1 and
                // prefix.3 gives column 3, so the varbind is answered with that column's value.
                columnID = oid.length > cmdParameterOidRep.length ? oid[cmdParameterOidRep.length] : CMDSTATUS;

                Object toReturn = null;
                switch(columnID)
                {

        // The cases mirror processGetRequest: the same value types, the same casts, and
        // noSuchInstance for a missing entry.
        case CMDSTATUS :
                                toReturn = valuesHash.get(new Integer(CMDSTATUS));
                         if (toReturn == null) {
                                AgentUtil.throwNoSuchInstance(pe.getVersion());
                                 }
                        SnmpInt cmdStatusVal = new SnmpInt(((Integer)toReturn).intValue());
                        varb.setVariable(cmdStatusVal);
                                             break;

        case CMDID :
                                toReturn = valuesHash.get(new Integer(CMDID));
                         if (toReturn == null) {
                                AgentUtil.throwNoSuchInstance(pe.getVersion());
                                 }
                        SnmpString cmdIdVal = new SnmpString(((byte[])toReturn));
                        varb.setVariable(cmdIdVal);
                                             break;

        case CMDCODE :
                                toReturn = valuesHash.get(new Integer(CMDCODE));
                         if (toReturn == null) {
                                AgentUtil.throwNoSuchInstance(pe.getVersion());
                                 }
                        SnmpString cmdCodeVal = new SnmpString(((byte[])toReturn));
                        varb.setVariable(cmdCodeVal);
                                             break;

        case PARANUMBER :
                                toReturn = valuesHash.get(new Integer(PARANUMBER));
                         if (toReturn == null) {
                                AgentUtil.throwNoSuchInstance(pe.getVersion());
                                 }
                        SnmpInt paraNumberVal = new SnmpInt(((Integer)toReturn).intValue());
                        varb.setVariable(paraNumberVal);
                                             break;

        case PARA01 :
                                toReturn = valuesHash.get(new Integer(PARA01));
                         if (toReturn == null) {
                                AgentUtil.throwNoSuchInstance(pe.getVersion());
                                 }
                        SnmpString para01Val = new SnmpString(((byte[])toReturn));
                        varb.setVariable(para01Val);
                                             break;

        case PARA02 :
                                toReturn = valuesHash.get(new Integer(PARA02));
                         if (toReturn == null) {
                                AgentUtil.throwNoSuchInstance(pe.getVersion());
                                 }
                        SnmpString para02Val = new SnmpString(((byte[])toReturn));
                        varb.setVariable(para02Val);
                                             break;

        case PARA03 :
                                toReturn = valuesHash.get(new Integer(PARA03));
                         if (toReturn == null) {
                                AgentUtil.throwNoSuchInstance(pe.getVersion());
                                 }
                        SnmpString para03Val = new SnmpString(((byte[])toReturn));
                        varb.setVariable(para03Val);
                                             break;

        case PARA04 :
                                toReturn = valuesHash.get(new Integer(PARA04));
                         if (toReturn == null) {
                                AgentUtil.throwNoSuchInstance(pe.getVersion());
                                 }
                        SnmpString para04Val = new SnmpString(((byte[])toReturn));
                        varb.setVariable(para04Val);
                                             break;

        case PARA05 :
                                toReturn = valuesHash.get(new Integer(PARA05));
                         if (toReturn == null) {
                                AgentUtil.throwNoSuchInstance(pe.getVersion());
                                 }
                        SnmpString para05Val = new SnmpString(((byte[])toReturn));
                        varb.setVariable(para05Val);
                                             break;

        case PARA06 :
                                toReturn = valuesHash.get(new Integer(PARA06));
                         if (toReturn == null) {
                                AgentUtil.throwNoSuchInstance(pe.getVersion());
                                 }
                        SnmpString para06Val = new SnmpString(((byte[])toReturn));
                        varb.setVariable(para06Val);
                                             break;

        case PARA07 :
                                toReturn = valuesHash.get(new Integer(PARA07));
                         if (toReturn == null) {
                                AgentUtil.throwNoSuchInstance(pe.getVersion());
                                 }
                        SnmpString para07Val = new SnmpString(((byte[])toReturn));
                        varb.setVariable(para07Val);
                                             break;

        case PARA08 :
                                toReturn = valuesHash.get(new Integer(PARA08));
                         if (toReturn == null) {
                                AgentUtil.throwNoSuchInstance(pe.getVersion());
                                 }
                        SnmpString para08Val = new SnmpString(((byte[])toReturn));
                        varb.setVariable(para08Val);
                                             break;

        case PARA09 :
                                toReturn = valuesHash.get(new Integer(PARA09));
                         if (toReturn == null) {
                                AgentUtil.throwNoSuchInstance(pe.getVersion());
                                 }
                        SnmpString para09Val = new SnmpString(((byte[])toReturn));
                        varb.setVariable(para09Val);
                                             break;

        case PARA10 :
                                toReturn = valuesHash.get(new Integer(PARA10));
                         if (toReturn == null) {
                                AgentUtil.throwNoSuchInstance(pe.getVersion());
                                 }
                        SnmpString para10Val = new SnmpString(((byte[])toReturn));
                        varb.setVariable(para10Val);
                                             break;

                    // A column outside 1 to 14, such as the one from prefix.20, fails here with
                    // noSuchInstance.
                    default :
                        AgentUtil.throwNoSuchInstance(pe.getVersion());
                                          }

            }catch(Exception exp) {
                if(exp instanceof AgentException) {
                    AgentException ae = (AgentException)exp;
                    AgentSnmpException ase = AgentUtil.convertToAgentSnmpException(pe.getVersion(),ae);
                    utils.handleError(ase);
                    failedList.addElement(new VarBindAndFailure(ase,j));
                }
                else if(exp instanceof AgentSnmpException) {
                    utils.handleError(exp);
                    failedList.addElement(new VarBindAndFailure((AgentSnmpException)exp,j));
                }
                else {
                    utils.handleError(exp);
                    failedList.addElement(new VarBindAndFailure(new AgentSnmpException("Exception occurred: ",(byte)5),j));
                }
            }
            // Runs even when the case failed, so each varbind leaves with the scalar OID for the
            // column chosen above; prefix.3 comes back under column 3's scalar OID.
            varb.setObjectID(AgentUtil.getScalarSnmpOID(cmdParameterOidRep,columnID));
	}
	// An empty list means every varbind in varbVector received a value.
	return failedList;
	}

}
