/*
 * Serves a read-only SNMP table of alarm records kept in the inherited table model and keyed by
 * alarm serial number. Rows enter through createAndAddNewAlarminfoEntry. Get and GetNext find a
 * row from the instance part of the requested OID. They then read the column given by the matched
 * node's sub-id through readColumn and rewrite the varbind's OID to that column and row. Each
 * varbind is handled on its own: a failure goes into the event's failed list with its index, and
 * the remaining varbinds are still answered. Set requests fail for every varbind as not writable.
 */
package com.talletia.snmp;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AgentNode;
import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.agent.BaseTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.VarBindAndFailure;
import com.adventnet.snmp.snmp2.agent.VarBindRequestEvent;
import com.adventnet.utils.agent.AgentTableModel;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 告警信息表（只读）：保存最近一条告警，告警陷阱的13个varbind取自本表的列。
 * 行索引为告警流水号。
 */
public class AlarminfoTableRequestHandler extends BaseTableRequestHandler
{
	/** 表项OID前缀，列号和流水号接在其后 */
	private static final int[] alarminfoTableOidRep = {1, 3, 6, 1, 4, 1, 3902, 150, 11, 3, 4, 1};

	/** 列名，次序即列号1..13 */
	private static final String[] COLUMNS = {"ALARMSERIALNO", "DEVICECODE", "ALARMCODE",
		"DISCONNECTDEVICECODE", "ALARMLEVEL", "ALARMTYPE", "ISALARM", "ALARMREASON",
		"ALARMOCCURTIME", "ALARMRESTORETIME", "CURVALUE", "THRESHOLDVALUE", "ADDITIONALINFO"};

	/**
	 * Owning agent; each entry created here receives it through setAgentRef.
	 */
	public WebServerSnmpAgent agentName;

	private Hashtable objectHash;

	private Hashtable objectTypeHash;

	public AlarminfoTableRequestHandler(WebServerSnmpAgent agentRef)
	{
		agentName = agentRef;
		// tModelComplete is the inherited row store and must exist before any row is added or
		// looked up.
		tModelComplete = new AgentTableModel();
	}

	public static int[] getAlarminfoTableOidRep()
	{
		return alarminfoTableOidRep;
	}

	public int[] getOidRep()
	{
		return alarminfoTableOidRep;
	}

	protected int[] getSubidList()
	{
		// Same thirteen column numbers as COLUMNS, in the same order.
		return new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
	}

	@Override
	public Hashtable getObjectHash()
	{
		// Built on the first call and reused afterwards. It maps each column name to its array
		// index plus one; for example, ALARMLEVEL at index 4 maps to 5.
		if (objectHash == null)
		{
			objectHash = new Hashtable();
			for (int i = 0; i < COLUMNS.length; i++)
			{
				objectHash.put(COLUMNS[i], new Integer(i + 1));
			}
		}
		return objectHash;
	}

	/** 2为INTEGER（Long、Integer列），4为OCTET STRING（byte[]列） */
	@Override
	public Hashtable getObjectTypeHash()
	{
		if (objectTypeHash == null)
		{
			objectTypeHash = new Hashtable();
			// Listed in COLUMNS order, so both arrays must stay aligned and of equal length. For
			// example, ALARMOCCURTIME is the ninth column and gets 4 because it holds a byte
			// array.
			int[] types = {2, 4, 2, 4, 2, 2, 2, 4, 4, 4, 2, 2, 4};
			for (int i = 0; i < COLUMNS.length; i++)
			{
				objectTypeHash.put(COLUMNS[i], new Integer(types[i]));
			}
		}
		return objectTypeHash;
	}

	/**
	 * 新建一行并加入表中，实例为流水号。行已存在时返回false。
	 */
	public boolean createAndAddNewAlarminfoEntry(Long alarmSerialNo, byte[] deviceCode,
		Integer alarmCode, byte[] disconnectDeviceCode, Long alarmLevel, Integer alarmType,
		Long isAlarm, byte[] alarmReason, byte[] alarmOccurTime, byte[] alarmRestoreTime,
		Integer curValue, Integer thresholdValue, byte[] additionalInfo)
	{
		AlarminfoEntry entry = new AlarminfoEntry();
		try
		{
			entry.setAgentRef(agentName);
			// The row instance is the serial number as a single sub-id, so serial 42 becomes
			// prefix.c.42 for column c. A null serial throws here and, like any setter or addRow
			// failure, is logged and gives false.
			entry.setInstanceOID(new int[] {alarmSerialNo.intValue()});
			entry.setAlarmSerialNo(alarmSerialNo);
			entry.setDeviceCode(deviceCode);
			entry.setAlarmCode(alarmCode);
			entry.setDisconnectDeviceCode(disconnectDeviceCode);
			entry.setAlarmLevel(alarmLevel);
			entry.setAlarmType(alarmType);
			entry.setIsAlarm(isAlarm);
			entry.setAlarmReason(alarmReason);
			entry.setAlarmOccurTime(alarmOccurTime);
			entry.setAlarmRestoreTime(alarmRestoreTime);
			entry.setCurValue(curValue);
			entry.setThresholdValue(thresholdValue);
			entry.setAdditionalInfo(additionalInfo);
			tModelComplete.addRow(entry);
		}
		catch (Exception exp)
		{
			WebServerSnmpAgent.logger.error("AlarminfoTableRequestHandler createAndAddNewAlarminfoEntry():", exp);
			return false;
		}
		return true;
	}

	/**
	 * 读取一行的一列，并把varbind的OID改写为该列该行的OID。
	 */
	private void readColumn(SnmpVarBind varb, int columnID, AlarminfoEntry entry, int version)
		throws Exception
	{
		// getAttributes takes an enumeration of column IDs, and its result is looked up by the
		// same Integer key. A one-element vector therefore fetches only this column.
		Vector column = new Vector();
		column.addElement(new Integer(columnID));
		Object value = entry.getAttributes(column.elements()).get(new Integer(columnID));
		SnmpVar var = null;
		// Byte-array values become OCTET STRING. Numeric values become INTEGER through intValue,
		// so Long columns are narrowed to int.
		if (value instanceof byte[])
		{
			var = new SnmpString((byte[]) value);
		}
		else if (value instanceof Number)
		{
			var = new SnmpInt(((Number) value).intValue());
		}
		else
		{
			AgentUtil.throwNoSuchInstance(version);
		}
		varb.setVariable(var);
		// Rewriting the OID makes a GetNext answer name the row actually found rather than the one
		// requested; for Get it restates the same OID.
		varb.setObjectID(AgentUtil.getColumnarOid(alarminfoTableOidRep, columnID, entry.getInstanceOID()));
	}

	/**
	 * Agent exceptions keep their own SNMP error. Anything else, such as a ClassCastException, is
	 * reported with error status 5 (genErr).
	 */
	private static VarBindAndFailure toFailure(Exception exp, int index)
	{
		if (exp instanceof AgentSnmpException)
		{
			return new VarBindAndFailure((AgentSnmpException) exp, index);
		}
		return new VarBindAndFailure(new AgentSnmpException("Exception occurred: ", (byte) 5), index);
	}

	protected void processGetRequest(Vector varbinds, Vector nodes, VarBindRequestEvent pe)
	{
		Vector failedList = new Vector();
		for (int i = 0; i < varbinds.size(); i++)
		{
			SnmpVarBind varb = (SnmpVarBind) varbinds.elementAt(i);
			AgentNode node = (AgentNode) nodes.elementAt(i);
			try
			{
				int[] oid = (int[]) varb.getObjectID().toValue();
				// A full instance OID is the 12-element prefix, the column and at least one
				// instance sub-id, so it has at least 14 elements. Shorter OIDs and unmatched
				// nodes are answered with noSuchInstance.
				if (node == null || oid.length < alarminfoTableOidRep.length + 2)
				{
					AgentUtil.throwNoSuchInstance(pe.getVersion());
				}
				// The instance starts right after the prefix and column, at position 13. For
				// example, prefix.5.42 asks for column 5 (ALARMLEVEL) of row 42.
				AlarminfoEntry entry = (AlarminfoEntry) tModelComplete.get(
					AgentUtil.getInstance(oid, alarminfoTableOidRep.length + 1));
				if (entry == null)
				{
					AgentUtil.throwNoSuchInstance(pe.getVersion());
				}
				readColumn(varb, node.getSubId(), entry, pe.getVersion());
			}
			catch (Exception exp)
			{
				failedList.addElement(toFailure(exp, i));
			}
		}
		// Set even when empty, after every varbind has been tried.
		pe.setFailedList(failedList);
	}

	/** 本表只读 */
	protected void processSetRequest(Vector varbinds, Vector nodes, VarBindRequestEvent pe)
	{
		Vector failedList = new Vector();
		for (int i = 0; i < varbinds.size(); i++)
		{
			try
			{
				// Throws every time; the exception is caught just below and recorded against index
				// i.
				AgentUtil.throwNotWritable(pe.getVersion());
			}
			catch (AgentSnmpException exp)
			{
				failedList.addElement(new VarBindAndFailure(exp, i));
			}
		}
		// During a rollback pass the event's failed list is left untouched.
		if (!pe.isRollback())
		{
			pe.setFailedList(failedList);
		}
	}

	protected void processGetNextRequest(Vector varbinds, Vector nodes, VarBindRequestEvent pe)
	{
		Vector failedList = new Vector();
		for (int i = 0; i < varbinds.size(); i++)
		{
			SnmpVarBind varb = (SnmpVarBind) varbinds.elementAt(i);
			AgentNode node = (AgentNode) nodes.elementAt(i);
			try
			{
				int[] oid = (int[]) varb.getObjectID().toValue();
				// Without a matched node there is no column to read, so this varbind ends with no
				// next object.
				if (node == null)
				{
					AgentUtil.throwNoNextObject();
				}
				// An OID of 13 elements or fewer names only the column, so the walk starts at the
				// first row; otherwise it moves to the row after the given instance. The column
				// stays fixed, so past the last row the varbind fails with no next object instead
				// of moving to the next column.
				AlarminfoEntry entry = (AlarminfoEntry) (oid.length < alarminfoTableOidRep.length + 2
					? tModelComplete.getFirstEntry()
					: tModelComplete.getNext(AgentUtil.getInstance(oid, alarminfoTableOidRep.length + 1)));
				if (entry == null)
				{
					AgentUtil.throwNoNextObject();
				}
				readColumn(varb, node.getSubId(), entry, pe.getVersion());
			}
			catch (Exception exp)
			{
				failedList.addElement(toFailure(exp, i));
			}
		}
		pe.setFailedList(failedList);
	}
}
