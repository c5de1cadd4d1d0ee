/*
 * Holds one row of an SNMP agent table with three columns, keyed by column sub-ids 1 to 3: a
 * byte-array pool name, an Integer connection count and a Long index. getAttributes copies either
 * all columns or only the requested ones into a new Hashtable keyed by sub-id. setAttributes walks
 * the requested sub-ids and records each one in failedSubId, but changes no column. Column values
 * change only through the synchronized setters, while the getters are unsynchronized and return
 * the stored objects themselves.
 */
package com.talletia.snmp;

import com.adventnet.snmp.snmp2.agent.BaseTableEntry;
import com.adventnet.utilities.common.AgentException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DbcpEntry extends BaseTableEntry{
	/**
	 * Built with String.getBytes, so it follows the platform default charset until setDbcpPoolName
	 * replaces it.
	 */
	protected byte[] dbcpPoolName = "133".getBytes();
	protected Integer dbcpPooConnections = new Integer(1);
	protected Long dbcpIndex = new Long(0);
	WebServerSnmpAgent agentName=null;
	static final int DBCPPOOLNAME = 1;
	static final int DBCPPOOCONNECTIONS = 2;
	static final int DBCPINDEX = 3;


	public void setAgentRef(WebServerSnmpAgent agentRef)
	{
		this.agentName=agentRef;
	}

	/**
	 * Each row keeps its own value: the last sub-id that setAttributes reached in this row.
	 */
	Integer failedSubId = new Integer( -1 );

	public Integer getFailedSubId(){
		return failedSubId;
	}

	public void setFailedSubId(Integer subId){
		failedSubId = subId;
	}

	public Hashtable getAttributes() throws Exception{
		Hashtable toReturn = new Hashtable();
		toReturn.put(new Integer(DBCPPOOLNAME),getDbcpPoolName());
		toReturn.put(new Integer(DBCPPOOCONNECTIONS),getDbcpPooConnections());
		toReturn.put(new Integer(DBCPINDEX),getDbcpIndex());
		return toReturn;
	}

	/**
	 * Sub-ids other than 1 to 3 are skipped without error, and a repeated sub-id overwrites its
	 * own entry; a non-Integer element throws ClassCastException.
	 */
	public Hashtable getAttributes( Enumeration enumeration ) throws Exception {
		Hashtable toReturn = new Hashtable();
		while ( enumeration.hasMoreElements() ) {
			Integer key;
			key = ( ( Integer ) enumeration.nextElement() );
			switch ( key.intValue() ) {
				case DBCPPOOLNAME:
					toReturn.put(new Integer(DBCPPOOLNAME),getDbcpPoolName());
					break;
				case DBCPPOOCONNECTIONS:
					toReturn.put(new Integer(DBCPPOOCONNECTIONS),getDbcpPooConnections());
					break;
				case DBCPINDEX:
					toReturn.put(new Integer(DBCPINDEX),getDbcpIndex());
					break;
			}
		}
		return toReturn;
	}

	// None of the columns is writable through SNMP, so every sub-id is ignored.
	public void setAttributes( Hashtable values ,Vector subIdList) throws AgentException
	{
		Object value = null;
		// An empty list leaves failedSubId at its previous value, which is -1 for a fresh row.
		int size = subIdList.size();
		for( int i=0 ;i< size; i++){
			failedSubId = (Integer)subIdList.elementAt(i);
			  value = values.get(failedSubId);
			switch (failedSubId.intValue()){
				default:
					break;
			}
		}
	}

	public byte[] getDbcpPoolName() throws AgentException{
				return dbcpPoolName;
	}
	public synchronized void setDbcpPoolName(byte[] value){
		dbcpPoolName = value;
	}
	public Integer getDbcpPooConnections() throws AgentException{
				return dbcpPooConnections;
	}
	public synchronized void setDbcpPooConnections(Integer value){
		dbcpPooConnections = value;
	}
	public Long getDbcpIndex() throws AgentException{
				return dbcpIndex;
	}
	public synchronized void setDbcpIndex(Long value) throws AgentException{
		dbcpIndex = value;
	}

    public void setrowStatus(Integer value) {};

	public String toString()
	{
	    // new String decodes the name with the default charset; with the initial values the result
	    // is [dbcpPoolName=133,dbcpPooConnections=1,dbcpIndex=0].
	    StringBuffer sb=new StringBuffer();
	    sb.append("[")
	    	.append("dbcpPoolName="+new String(dbcpPoolName))
        	.append(",dbcpPooConnections="+dbcpPooConnections)
        	.append(",dbcpIndex="+dbcpIndex)
        	.append("]");
	    return sb.toString();
	}
}
