/*
 * Holds one row of an SNMP agent table with 18 columns keyed by sub-ids 1 to 18: four byte-array
 * columns and fourteen Integer columns. getAttributes copies either every column or only the
 * requested ones into a new Hashtable keyed by sub-id. setAttributes sends each requested sub-id
 * from 2 to 18 to its synchronized setter and records the sub-id it reached in failedSubId. Column
 * 1 has no case there, so only a direct setDate call changes it. Every setter except setDate
 * refuses null with an AgentException, and the getters are unsynchronized and return the stored
 * objects without copying.
 */
package com.talletia.snmp;

import com.adventnet.snmp.snmp2.agent.BaseTableEntry;
import com.adventnet.utilities.common.AgentException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class EasEntry extends BaseTableEntry{
	/**
	 * Column 1; setAttributes has no case for it, so an SNMP set on sub-id 1 leaves this value
	 * unchanged.
	 */
	protected Integer date = new Integer(1);
	/**
	 * The four byte-array columns start from the same nine-byte literal, but each field gets its
	 * own array, so replacing or writing into one leaves the others as they are.
	 */
	protected byte[] easIp = { 0x41, 0x64, 0x76, 0x65, 0x6E, 0x74, 0x4E, 0x65,0x74 };
	protected byte[] deviceType = { 0x41, 0x64, 0x76, 0x65, 0x6E, 0x74, 0x4E, 0x65,0x74 };
	protected byte[] easDate = { 0x41, 0x64, 0x76, 0x65, 0x6E, 0x74, 0x4E, 0x65,0x74 };
	protected byte[] easTime = { 0x41, 0x64, 0x76, 0x65, 0x6E, 0x74, 0x4E, 0x65,0x74 };
	/**
	 * Every Integer column starts at 1 until a setter replaces it.
	 */
	protected Integer balanceSuccessCount = new Integer(1);
	protected Integer balanceFailCount = new Integer(1);
	protected Integer balanceSuccessRatio = new Integer(1);
	protected Integer loginHTTPRequestCount = new Integer(1);
	protected Integer loginHTTPRefuseCount = new Integer(1);
	protected Integer loginHTTPSuccessRatio = new Integer(1);
	protected Integer tomcatThreads = new Integer(1);
	protected Integer startSingleUserEmergency = new Integer(1);
	protected Integer CPUUsedRatio = new Integer(1);
	protected Integer memoryUsedRatio = new Integer(1);
	protected Integer hardDiskRemainAmount = new Integer(1);
	protected Integer hardDiskTotalAmount = new Integer(1);
	protected Integer hardDiskUsedRatio = new Integer(1);
	WebServerSnmpAgent agentName=null;
	/**
	 * Sub-ids follow the field order above, from DATE at 1 to HARDDISKUSEDRATIO at 18, and they
	 * are the keys of every Hashtable built or read here.
	 */
	static final int DATE = 1;
	static final int EASIP = 2;
	static final int DEVICETYPE = 3;
	static final int EASDATE = 4;
	static final int EASTIME = 5;
	static final int BALANCESUCCESSCOUNT = 6;
	static final int BALANCEFAILCOUNT = 7;
	static final int BALANCESUCCESSRATIO = 8;
	static final int LOGINHTTPREQUESTCOUNT = 9;
	static final int LOGINHTTPREFUSECOUNT = 10;
	static final int LOGINHTTPSUCCESSRATIO = 11;
	static final int TOMCATTHREADS = 12;
	static final int STARTSINGLEUSEREMERGENCY = 13;
	static final int CPUUSEDRATIO = 14;
	static final int MEMORYUSEDRATIO = 15;
	static final int HARDDISKREMAINAMOUNT = 16;
	static final int HARDDISKTOTALAMOUNT = 17;
	static final int HARDDISKUSEDRATIO = 18;


	public void setAgentRef(WebServerSnmpAgent agentRef)
	{
		this.agentName=agentRef;
	}

	/**
	 * Each EasEntry keeps its own value. setAttributes leaves the last sub-id it
	 * reached here, which is the failing one when a setter throws.
	 */
	Integer failedSubId = new Integer( -1 );

	public Integer getFailedSubId(){
		return failedSubId;
	}

	public void setFailedSubId(Integer subId){
		failedSubId = subId;
	}

	/**
	 * Hashtable.put throws NullPointerException on a null value, so building the full table
	 * depends on no column holding null; the setters keep that rule for every column except date.
	 */
	public Hashtable getAttributes() throws Exception{
		Hashtable toReturn = new Hashtable();
		toReturn.put(new Integer(DATE),getDate());
		toReturn.put(new Integer(EASIP),getEasIp());
		toReturn.put(new Integer(DEVICETYPE),getDeviceType());
		toReturn.put(new Integer(EASDATE),getEasDate());
		toReturn.put(new Integer(EASTIME),getEasTime());
		toReturn.put(new Integer(BALANCESUCCESSCOUNT),getBalanceSuccessCount());
		toReturn.put(new Integer(BALANCEFAILCOUNT),getBalanceFailCount());
		toReturn.put(new Integer(BALANCESUCCESSRATIO),getBalanceSuccessRatio());
		toReturn.put(new Integer(LOGINHTTPREQUESTCOUNT),getLoginHTTPRequestCount());
		toReturn.put(new Integer(LOGINHTTPREFUSECOUNT),getLoginHTTPRefuseCount());
		toReturn.put(new Integer(LOGINHTTPSUCCESSRATIO),getLoginHTTPSuccessRatio());
		toReturn.put(new Integer(TOMCATTHREADS),getTomcatThreads());
		toReturn.put(new Integer(STARTSINGLEUSEREMERGENCY),getStartSingleUserEmergency());
		toReturn.put(new Integer(CPUUSEDRATIO),getCPUUsedRatio());
		toReturn.put(new Integer(MEMORYUSEDRATIO),getMemoryUsedRatio());
		toReturn.put(new Integer(HARDDISKREMAINAMOUNT),getHardDiskRemainAmount());
		toReturn.put(new Integer(HARDDISKTOTALAMOUNT),getHardDiskTotalAmount());
		toReturn.put(new Integer(HARDDISKUSEDRATIO),getHardDiskUsedRatio());
		return toReturn;
	}

	/**
	 * Only requested columns are returned: unknown sub-ids are dropped silently and a repeated
	 * sub-id yields one entry. For example, sub-ids 2, 14 and 99 give a table with keys 2 and 14
	 * only. A non-Integer element throws ClassCastException.
	 */
	public Hashtable getAttributes( Enumeration e ) throws Exception {
		Hashtable toReturn = new Hashtable();
		while ( e.hasMoreElements() ) {
			Integer key;
			key = ( ( Integer ) e.nextElement() );
			switch ( key.intValue() ) {
				case DATE:
					toReturn.put(new Integer(DATE),getDate());
					break;
				case EASIP:
					toReturn.put(new Integer(EASIP),getEasIp());
					break;
				case DEVICETYPE:
					toReturn.put(new Integer(DEVICETYPE),getDeviceType());
					break;
				case EASDATE:
					toReturn.put(new Integer(EASDATE),getEasDate());
					break;
				case EASTIME:
					toReturn.put(new Integer(EASTIME),getEasTime());
					break;
				case BALANCESUCCESSCOUNT:
					toReturn.put(new Integer(BALANCESUCCESSCOUNT),getBalanceSuccessCount());
					break;
				case BALANCEFAILCOUNT:
					toReturn.put(new Integer(BALANCEFAILCOUNT),getBalanceFailCount());
					break;
				case BALANCESUCCESSRATIO:
					toReturn.put(new Integer(BALANCESUCCESSRATIO),getBalanceSuccessRatio());
					break;
				case LOGINHTTPREQUESTCOUNT:
					toReturn.put(new Integer(LOGINHTTPREQUESTCOUNT),getLoginHTTPRequestCount());
					break;
				case LOGINHTTPREFUSECOUNT:
					toReturn.put(new Integer(LOGINHTTPREFUSECOUNT),getLoginHTTPRefuseCount());
					break;
				case LOGINHTTPSUCCESSRATIO:
					toReturn.put(new Integer(LOGINHTTPSUCCESSRATIO),getLoginHTTPSuccessRatio());
					break;
				case TOMCATTHREADS:
					toReturn.put(new Integer(TOMCATTHREADS),getTomcatThreads());
					break;
				case STARTSINGLEUSEREMERGENCY:
					toReturn.put(new Integer(STARTSINGLEUSEREMERGENCY),getStartSingleUserEmergency());
					break;
				case CPUUSEDRATIO:
					toReturn.put(new Integer(CPUUSEDRATIO),getCPUUsedRatio());
					break;
				case MEMORYUSEDRATIO:
					toReturn.put(new Integer(MEMORYUSEDRATIO),getMemoryUsedRatio());
					break;
				case HARDDISKREMAINAMOUNT:
					toReturn.put(new Integer(HARDDISKREMAINAMOUNT),getHardDiskRemainAmount());
					break;
				case HARDDISKTOTALAMOUNT:
					toReturn.put(new Integer(HARDDISKTOTALAMOUNT),getHardDiskTotalAmount());
					break;
				case HARDDISKUSEDRATIO:
					toReturn.put(new Integer(HARDDISKUSEDRATIO),getHardDiskUsedRatio());
					break;
			}
		}
		return toReturn;
	}

	/**
	 * Sub-ids are handled in list order and each setter commits at once, so a failure part-way
	 * through leaves earlier columns already changed. For example, with the list [6, 7] and no
	 * value for 7, balanceSuccessCount is updated, then setBalanceFailCount throws and failedSubId
	 * holds 7. A value of the wrong type, such as an Integer for sub-id 2, throws
	 * ClassCastException rather than AgentException. Sub-id 1 and unknown sub-ids fall through the
	 * switch with no change.
	 */
	public void setAttributes( Hashtable values ,Vector subIdList) throws AgentException {
		Object value = null;
		int size = subIdList.size();
		for( int i=0 ;i< size; i++){
		    // Assigned before the setter runs, so when a setter throws, failedSubId already names
		    // the sub-id that failed.
		    failedSubId = (Integer)subIdList.elementAt(i);
		    // A sub-id missing from values gives null here, and each setter reached with it turns
		    // that into an AgentException.
		    value = values.get(failedSubId);
		    switch (failedSubId.intValue()){
			    case EASIP:
				    setEasIp((byte[])value);
				    break;
			    case DEVICETYPE:
				    setDeviceType((byte[])value);
				    break;
			    case EASDATE:
				    setEasDate((byte[])value);
				    break;
			    case EASTIME:
				    setEasTime((byte[])value);
				    break;
			    case BALANCESUCCESSCOUNT:
				    setBalanceSuccessCount((Integer)value);
				    break;
			    case BALANCEFAILCOUNT:
				    setBalanceFailCount((Integer)value);
				    break;
			    case BALANCESUCCESSRATIO:
				    setBalanceSuccessRatio((Integer)value);
				    break;
			    case LOGINHTTPREQUESTCOUNT:
				    setLoginHTTPRequestCount((Integer)value);
				    break;
			    case LOGINHTTPREFUSECOUNT:
				    setLoginHTTPRefuseCount((Integer)value);
				    break;
			    case LOGINHTTPSUCCESSRATIO:
				    setLoginHTTPSuccessRatio((Integer)value);
				    break;
			    case TOMCATTHREADS:
				    setTomcatThreads((Integer)value);
				    break;
			    case STARTSINGLEUSEREMERGENCY:
				    setStartSingleUserEmergency((Integer)value);
				    break;
			    case CPUUSEDRATIO:
				    setCPUUsedRatio((Integer)value);
				    break;
			    case MEMORYUSEDRATIO:
				    setMemoryUsedRatio((Integer)value);
				    break;
			    case HARDDISKREMAINAMOUNT:
				    setHardDiskRemainAmount((Integer)value);
				    break;
			    case HARDDISKTOTALAMOUNT:
				    setHardDiskTotalAmount((Integer)value);
				    break;
			    case HARDDISKUSEDRATIO:
				    setHardDiskUsedRatio((Integer)value);
				    break;
		    }
	    }
	}

	/**
	 * Getters take no lock, so a read can run while a synchronized setter on another thread is
	 * replacing the field.
	 */
	public Integer getDate() throws AgentException{
				return date;
	}
	/**
	 * Unlike the other setters, this one accepts null; a null date then makes the no-argument
	 * getAttributes throw NullPointerException when it calls Hashtable.put.
	 */
	public synchronized void setDate(Integer value) throws AgentException{
		date = value;
	}
	/**
	 * Returns the stored array itself, so a caller that writes into it changes this row's column.
	 */
	public byte[] getEasIp() throws AgentException{
				return easIp;
	}
	/**
	 * Stores the caller's array reference rather than a copy; null is refused with an
	 * AgentException that has an empty message.
	 */
	public synchronized void setEasIp(byte[] value) throws AgentException{
		if(value ==null){
			throw new AgentException("",(byte) 10);
		}
		easIp = value;
	}
	public byte[] getDeviceType() throws AgentException{
				return deviceType;
	}
	/**
	 * Same null rule as setEasIp; the previous array stays in place when the exception is thrown.
	 */
	public synchronized void setDeviceType(byte[] value) throws AgentException{
		if(value ==null){
			throw new AgentException("",(byte) 10);
		}
		deviceType = value;
	}
	public byte[] getEasDate() throws AgentException{
				return easDate;
	}
	public synchronized void setEasDate(byte[] value) throws AgentException{
		if(value ==null){
			throw new AgentException("",(byte) 10);
		}
		easDate = value;
	}
	public byte[] getEasTime() throws AgentException{
				return easTime;
	}
	public synchronized void setEasTime(byte[] value) throws AgentException{
		if(value ==null){
			throw new AgentException("",(byte) 10);
		}
		easTime = value;
	}
	public Integer getBalanceSuccessCount() throws AgentException{
				return balanceSuccessCount;
	}
	/**
	 * The null test must come first, because the range test that follows calls intValue and would
	 * otherwise throw NullPointerException.
	 */
	public synchronized void setBalanceSuccessCount(Integer value) throws AgentException{
		if(value ==null){
			throw new AgentException("",(byte) 10);
		}
		if(value.intValue()<Integer.MIN_VALUE || value.intValue()>Integer.MAX_VALUE){
			throw new AgentException("",(byte) 10);
		}
		balanceSuccessCount = value;
	}
	public Integer getBalanceFailCount() throws AgentException{
				return balanceFailCount;
	}
	/**
	 * Follows the same pattern as setBalanceSuccessCount: null is refused first, and the field is
	 * replaced only after both tests pass.
	 */
	public synchronized void setBalanceFailCount(Integer value) throws AgentException{
		if(value ==null){
			throw new AgentException("",(byte) 10);
		}
		if(value.intValue()<Integer.MIN_VALUE || value.intValue()>Integer.MAX_VALUE){
			throw new AgentException("",(byte) 10);
		}
		balanceFailCount = value;
	}
	public Integer getBalanceSuccessRatio() throws AgentException{
				return balanceSuccessRatio;
	}
	public synchronized void setBalanceSuccessRatio(Integer value) throws AgentException{
		if(value ==null){
			throw new AgentException("",(byte) 10);
		}
		if(value.intValue()<Integer.MIN_VALUE || value.intValue()>Integer.MAX_VALUE){
			throw new AgentException("",(byte) 10);
		}
		balanceSuccessRatio = value;
	}
	public Integer getLoginHTTPRequestCount() throws AgentException{
				return loginHTTPRequestCount;
	}
	public synchronized void setLoginHTTPRequestCount(Integer value) throws AgentException{
		if(value ==null){
			throw new AgentException("",(byte) 10);
		}
		if(value.intValue()<Integer.MIN_VALUE || value.intValue()>Integer.MAX_VALUE){
			throw new AgentException("",(byte) 10);
		}
		loginHTTPRequestCount = value;
	}
	public Integer getLoginHTTPRefuseCount() throws AgentException{
				return loginHTTPRefuseCount;
	}
	public synchronized void setLoginHTTPRefuseCount(Integer value) throws AgentException{
		if(value ==null){
			throw new AgentException("",(byte) 10);
		}
		if(value.intValue()<Integer.MIN_VALUE || value.intValue()>Integer.MAX_VALUE){
			throw new AgentException("",(byte) 10);
		}
		loginHTTPRefuseCount = value;
	}
	public Integer getLoginHTTPSuccessRatio() throws AgentException{
				return loginHTTPSuccessRatio;
	}
	public synchronized void setLoginHTTPSuccessRatio(Integer value) throws AgentException{
		if(value ==null){
			throw new AgentException("",(byte) 10);
		}
		if(value.intValue()<Integer.MIN_VALUE || value.intValue()>Integer.MAX_VALUE){
			throw new AgentException("",(byte) 10);
		}
		loginHTTPSuccessRatio = value;
	}
	public Integer getTomcatThreads() throws AgentException{
				return tomcatThreads;
	}
	/**
	 * Same checks as the other Integer setters; sub-id 12 reaches this method from setAttributes.
	 */
	public synchronized void setTomcatThreads(Integer value) throws AgentException{
		if(value ==null){
			throw new AgentException("",(byte) 10);
		}
		if(value.intValue()<Integer.MIN_VALUE || value.intValue()>Integer.MAX_VALUE){
			throw new AgentException("",(byte) 10);
		}
		tomcatThreads = value;
	}
	public Integer getStartSingleUserEmergency() throws AgentException{
				return startSingleUserEmergency;
	}
	public synchronized void setStartSingleUserEmergency(Integer value) throws AgentException{
		if(value ==null){
			throw new AgentException("",(byte) 10);
		}
		if(value.intValue()<Integer.MIN_VALUE || value.intValue()>Integer.MAX_VALUE){
			throw new AgentException("",(byte) 10);
		}
		startSingleUserEmergency = value;
	}
	public Integer getCPUUsedRatio() throws AgentException{
				return CPUUsedRatio;
	}
	/**
	 * Same checks as the other Integer setters; sub-id 14 reaches this method from setAttributes.
	 */
	public synchronized void setCPUUsedRatio(Integer value) throws AgentException{
		if(value ==null){
			throw new AgentException("",(byte) 10);
		}
		if(value.intValue()<Integer.MIN_VALUE || value.intValue()>Integer.MAX_VALUE){
			throw new AgentException("",(byte) 10);
		}
		CPUUsedRatio = value;
	}
	public Integer getMemoryUsedRatio() throws AgentException{
				return memoryUsedRatio;
	}
	public synchronized void setMemoryUsedRatio(Integer value) throws AgentException{
		if(value ==null){
			throw new AgentException("",(byte) 10);
		}
		if(value.intValue()<Integer.MIN_VALUE || value.intValue()>Integer.MAX_VALUE){
			throw new AgentException("",(byte) 10);
		}
		memoryUsedRatio = value;
	}
	public Integer getHardDiskRemainAmount() throws AgentException{
				return hardDiskRemainAmount;
	}
	public synchronized void setHardDiskRemainAmount(Integer value) throws AgentException{
		if(value ==null){
			throw new AgentException("",(byte) 10);
		}
		if(value.intValue()<Integer.MIN_VALUE || value.intValue()>Integer.MAX_VALUE){
			throw new AgentException("",(byte) 10);
		}
		hardDiskRemainAmount = value;
	}
	public Integer getHardDiskTotalAmount() throws AgentException{
				return hardDiskTotalAmount;
	}
	public synchronized void setHardDiskTotalAmount(Integer value) throws AgentException{
		if(value ==null){
			throw new AgentException("",(byte) 10);
		}
		if(value.intValue()<Integer.MIN_VALUE || value.intValue()>Integer.MAX_VALUE){
			throw new AgentException("",(byte) 10);
		}
		hardDiskTotalAmount = value;
	}
	public Integer getHardDiskUsedRatio() throws AgentException{
				return hardDiskUsedRatio;
	}
	/**
	 * The last column, sub-id 18; it uses the same null check as the other Integer setters, after
	 * which the new Integer replaces the stored one.
	 */
	public synchronized void setHardDiskUsedRatio(Integer value) throws AgentException{
		if(value ==null){
			throw new AgentException("",(byte) 10);
		}
		if(value.intValue()<Integer.MIN_VALUE || value.intValue()>Integer.MAX_VALUE){
			throw new AgentException("",(byte) 10);
		}
		hardDiskUsedRatio = value;
	}

    public void setrowStatus(Integer value) {};

}
