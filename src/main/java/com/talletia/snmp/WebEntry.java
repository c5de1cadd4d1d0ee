/*
 * Holds one row of an SNMP table through the AdventNet agent's BaseTableEntry base class:
 * twenty-five column values, each in its own field and addressed by an integer sub-identifier from
 * 1 to 25. Reads go through getAttributes, which returns either every column or just the requested
 * ones, keyed by the same Integer sub-identifiers. Writes go through setAttributes, which walks a
 * list of sub-identifiers in order, looks each value up in a Hashtable and hands it to the
 * matching typed setter. Before each column it records that column in failedSubId, so after an
 * exception that field names the column that threw. Columns hold either byte arrays or Integers,
 * and each typed setter guards its own field.
 */
package com.talletia.snmp;

import com.adventnet.snmp.snmp2.agent.BaseTableEntry;
import com.adventnet.utilities.common.AgentException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class WebEntry extends BaseTableEntry {

	/**
	 * Every Integer column starts at 1 and every byte-array column starts as a nine-byte array.
	 * Each initializer builds its own array, so no two fields and no two rows share one, and a
	 * write into one column's default never shows up in another.
	 */
	protected Integer 		date		=	new Integer(1);//1

	protected byte[]  		webIp		=	new byte[]{65, 100, 118, 101, 110, 116, 78, 101, 116};//2
	
	protected byte[]  		deviceType	=	new byte[]{65, 100, 118, 101, 110, 116, 78, 101, 116};//3
	
	protected byte[]  		webDate		=	new byte[]{65, 100, 118, 101, 110, 116, 78, 101, 116};//4
	
	protected byte[]  		webTime		=	new byte[]{65, 100, 118, 101, 110, 116, 78, 101, 116};//5
	
	protected Integer			webJVMSize		=	new Integer(1);//6
	
	protected Integer			webMonitorThread		=	new Integer(1);//7
	
	protected Integer			newsTotalCount		=	new Integer(1);//8
	
	protected Integer			newsSuccessCount		=	new Integer(1);//9
	
	protected Integer			newsFailCount		=	new Integer(1);//10
	
	protected byte[]  		ContentProvider1		=	new byte[]{65, 100, 118, 101, 110, 116, 78, 101, 116};//11
	
	protected Integer			CP1CurrentVODTotalCount		=	new Integer(1);//12
	
	protected byte[]  		ContentProvider2		=	new byte[]{65, 100, 118, 101, 110, 116, 78, 101, 116};//13
	
	protected Integer			CP2CurrentVODTotalCount		=	new Integer(1);//14
	
	protected byte[]  		ContentProvider3		=	new byte[]{65, 100, 118, 101, 110, 116, 78, 101, 116};//15
	
	protected Integer			CP3CurrentVODTotalCount		=	new Integer(1);//16
	
	protected byte[]			ServiceProvider		=	new byte[]{65, 100, 118, 101, 110, 116, 78, 101, 116};//17
	
	protected Integer			SPCurrentSpecialtopicTotalCount	=	new Integer(1);//18

	protected Integer			programCapacityValue	=	new Integer(1);//19
	
	protected Integer			specialTopicCapacityValue		=	new Integer(1);//20
	
	protected Integer			CPUUsedRatio		=	new Integer(1);//21
	
	protected Integer			memoryUsedRatio		=	new Integer(1);//22
	
	protected Integer			hardDiskRemainAmount 	= new Integer(1);//23
	
	protected Integer			hardDiskTotalAmount 	=	new Integer(1);//24
	
	protected Integer			hardDiskUsedRatio = new Integer(1);//25
	

	WebServerSnmpAgent agentName = null;
	
	public void setAgentRef(WebServerSnmpAgent agentRef)
	{
		this.agentName = agentRef;
	}


	 /**
	  * These are the column sub-identifiers, matching the numbers beside the fields above. The
	  * same values key the Hashtables that getAttributes returns and name the entries of the
	  * subIdList that setAttributes reads, so renumbering one place means renumbering all three
	  * switch-style mappings together.
	  */
	 static final int DATE=1;

	 static final int WEBIP=2;

	 static final int DEVICETYPE=3;
	 
	 static final int WEBDATE=4;
	 
	 static final int WEBTIME=5;
	 
	 static final int WEBJVMSIZE=6;
	
	 static final int WEBMONITORTHREAD=7;
	 
	 static final int NEWSTOTALCOUNT=8;
	
	 static final int NEWSSUCCESSCOUNT=9;
	 
	 static final int NEWSFAILCOUNT=10;
	
	 static final int CONTENTPROVIDER1=11;
	
	 static final int CP1CURRENTVODTOTALCOUNT=12;
	
	 static final int CONTENTPROVIDER2=13;
	 
	 static final int CP2CURRENTVODTOTALCOUNT=14;
	
	 static final int CONTENTPROVIDER3=15;
	
	 static final int CP3CURRENTVODTOTALCOUNT=16;
	
	 static final int SERVICEPROVIDER=17;
	 
	 static final int SPCURRENTSPECIALTOPICTOTALCOUNT=18;
	
	 static final int PROGRAMCAPACITYVALUE=19;
	 
	 static final int SPECIALTOPICCAPACITYVALUE=20;
	
	 static final int CPUUSEDRATIO=21;
	
	 static final int MEMORYUSEDRATIO=22;
	
	 static final int HARDDISKREMAINAMOUNT=23;
	 
	 static final int HARDDISKTOTALAMOUNT=24;
	
	 static final int HARDDISKUSEDRATIO=25;
	
	
	 /**
	  * Each row keeps its own value. It keeps whatever column setAttributes
	  * touched last, or -1 if setAttributes has never run or only setFailedSubId has changed it.
	  */
	 Integer failedSubId =  new Integer(-1);

	/**
	 * Returns the value of this row.
	 */
	public Integer getFailedSubId(){
	        return failedSubId;
	    }

	/**
	 * Overwrites the value of this row. The next setAttributes call overwrites it again
	 * as each column is applied.
	 */
	public void setFailedSubId(Integer subId){
	    failedSubId = subId;
	}

	/**
	 * Builds a new Hashtable holding all 25 columns, with key i mapped to the getter for column i.
	 * Hashtable.put throws NullPointerException on a null value, so this relies on every field
	 * being non-null. Every field starts non-null, and every setter except setDate refuses null.
	 */
	public Hashtable getAttributes()throws java.lang.Exception   {
		Hashtable toReturn = new Hashtable();
		
		toReturn.put(new Integer(DATE),getDate());
		toReturn.put(new Integer(WEBIP),getWebIp());
		toReturn.put(new Integer(DEVICETYPE),getDeviceType());
		toReturn.put(new Integer(WEBDATE),getWebDate());
		toReturn.put(new Integer(WEBTIME),getWebTime());
		toReturn.put(new Integer(WEBJVMSIZE),getWebJVMSize());
		toReturn.put(new Integer(WEBMONITORTHREAD),getWebMonitorThread());
		toReturn.put(new Integer(NEWSTOTALCOUNT),getNewsTotalCount());
		toReturn.put(new Integer(NEWSSUCCESSCOUNT),getNewsSuccessCount());
		toReturn.put(new Integer(NEWSFAILCOUNT),getNewsFailCount());
		toReturn.put(new Integer(CONTENTPROVIDER1),getContentProvider1());
		toReturn.put(new Integer(CP1CURRENTVODTOTALCOUNT),getCP1CurrentVODTotalCount());
		toReturn.put(new Integer(CONTENTPROVIDER2),getContentProvider2());
		toReturn.put(new Integer(CP2CURRENTVODTOTALCOUNT),getCP2CurrentVODTotalCount());
		toReturn.put(new Integer(CONTENTPROVIDER3),getContentProvider3());
		toReturn.put(new Integer(CP3CURRENTVODTOTALCOUNT),getCP3CurrentVODTotalCount());
		toReturn.put(new Integer(SERVICEPROVIDER),getServiceProvider());
		toReturn.put(new Integer(SPCURRENTSPECIALTOPICTOTALCOUNT),getSPCurrentSpecialtopicTotalCount());
		toReturn.put(new Integer(PROGRAMCAPACITYVALUE),getProgramCapacityValue());
		toReturn.put(new Integer(SPECIALTOPICCAPACITYVALUE),getSpecialTopicCapacityValue());
		toReturn.put(new Integer(CPUUSEDRATIO),getCPUUsedRatio());
		toReturn.put(new Integer(MEMORYUSEDRATIO),getMemoryUsedRatio());
		toReturn.put(new Integer(HARDDISKREMAINAMOUNT),getHardDiskRemainAmount());
		toReturn.put(new Integer(HARDDISKTOTALAMOUNT),getHardDiskTotalAmount());
		toReturn.put(new Integer(HARDDISKUSEDRATIO),getHardDiskUsedRatio());
		
		return toReturn;
	}

	@Override
	public Hashtable getAttributes(Enumeration e) throws java.lang.Exception {
        Hashtable toReturn = new Hashtable();
		while(e.hasMoreElements())
		{
			Integer key = (Integer)e.nextElement();
			switch(key.intValue())
			{
				case DATE:
				{
					toReturn.put(new Integer(DATE), getDate());
					break;
				}	
				case WEBIP:
				{
					toReturn.put(new Integer(WEBIP), getWebIp());
					break;
				}
				case DEVICETYPE:
				{
					toReturn.put(new Integer(DEVICETYPE), getDeviceType());
					break;
				}
				case WEBDATE:
				{
					toReturn.put(new Integer(WEBDATE), getWebDate());
					break;
				}
				case WEBTIME:
				{
					toReturn.put(new Integer(WEBTIME), getWebTime());
					break;
				}
			    case WEBJVMSIZE:
				{
					toReturn.put(new Integer(WEBJVMSIZE), getWebJVMSize());
					break;
				}
			    case WEBMONITORTHREAD:
				{
					toReturn.put(new Integer(WEBMONITORTHREAD), getWebMonitorThread());
					break;
				}
				case NEWSTOTALCOUNT:
				{
					toReturn.put(new Integer(NEWSTOTALCOUNT), getNewsTotalCount());
					break;
				}
				case NEWSSUCCESSCOUNT:
				{
					toReturn.put(new Integer(NEWSSUCCESSCOUNT), getNewsSuccessCount());
					break;
				}
				case NEWSFAILCOUNT:
				{
					toReturn.put(new Integer(NEWSFAILCOUNT), getNewsFailCount());
					break;
				}
                case CONTENTPROVIDER1:
				{
					toReturn.put(new Integer(CONTENTPROVIDER1), getContentProvider1());
					break;
				}
				case CP1CURRENTVODTOTALCOUNT:
				{
					toReturn.put(new Integer(CP1CURRENTVODTOTALCOUNT), getCP1CurrentVODTotalCount());
					break;
				}
				case CONTENTPROVIDER2:
				{
					toReturn.put(new Integer(CONTENTPROVIDER2), getContentProvider2());
					break;
				}
			    case CP2CURRENTVODTOTALCOUNT:
				{
					toReturn.put(new Integer(CP2CURRENTVODTOTALCOUNT), getCP2CurrentVODTotalCount());
					break;
				}
			    case CONTENTPROVIDER3:
				{
					toReturn.put(new Integer(CONTENTPROVIDER3), getContentProvider3());
					break;
				}
				case CP3CURRENTVODTOTALCOUNT:
				{
					toReturn.put(new Integer(CP3CURRENTVODTOTALCOUNT), getCP3CurrentVODTotalCount());
					break;
				}
				case SERVICEPROVIDER:
				{
					toReturn.put(new Integer(SERVICEPROVIDER), getServiceProvider());
					break;
				}
				case SPCURRENTSPECIALTOPICTOTALCOUNT:
				{
					toReturn.put(new Integer(SPCURRENTSPECIALTOPICTOTALCOUNT), getSPCurrentSpecialtopicTotalCount());
					break;
				}
				case PROGRAMCAPACITYVALUE:
				{
					toReturn.put(new Integer(PROGRAMCAPACITYVALUE), getProgramCapacityValue());
					break;
				}
				case SPECIALTOPICCAPACITYVALUE:
				{
					toReturn.put(new Integer(SPECIALTOPICCAPACITYVALUE), getSpecialTopicCapacityValue());
					break;
				}
				case CPUUSEDRATIO:
				{
					toReturn.put(new Integer(CPUUSEDRATIO), getCPUUsedRatio());
					break;
				}
				case MEMORYUSEDRATIO:
				{
					toReturn.put(new Integer(MEMORYUSEDRATIO), getMemoryUsedRatio());
					break;
				}
				case HARDDISKREMAINAMOUNT:
				{
					toReturn.put(new Integer(HARDDISKREMAINAMOUNT), getHardDiskRemainAmount());
					break;
				}
				case HARDDISKTOTALAMOUNT:
				{
					toReturn.put(new Integer(HARDDISKTOTALAMOUNT), getHardDiskTotalAmount());
					break;
				}
				case HARDDISKUSEDRATIO:
				{
					toReturn.put(new Integer(HARDDISKUSEDRATIO), getHardDiskUsedRatio());
					break;
				}
			}
		}//end while
		return toReturn;
	}

	/**
	 * Applies values one column at a time, in subIdList order, and stops at the first exception.
	 * That exception leaves earlier columns already written, later ones untouched, and failedSubId
	 * naming the column that failed. Example: with subIdList [2, 6] and no entry for 6 in values,
	 * column 2 is stored, then setWebJVMSize(null) throws AgentException and failedSubId is 6.
	 */
	public void setAttributes(Hashtable values, Vector subIdList) throws com.adventnet.utilities.common.AgentException {
		Object var = null;
        // With an empty list the loop never runs, nothing changes and failedSubId keeps its
        // previous value.
        int size = subIdList.size();
        for(int i =0; i< size ; i++)
		{
			// The id is stored before anything is applied, so it holds the column in progress even
			// when the setter below throws. An id matching no case still ends up here and is then
			// skipped without error.
			failedSubId = (Integer) subIdList.elementAt(i);
			// A missing key yields null, and every setter called below refuses null with
			// AgentException. A value of the wrong type fails the cast with ClassCastException
			// instead, which is not an AgentException.
			var = values.get(failedSubId);
			switch(failedSubId.intValue())
			{
				// Column 1 is accepted here but not stored: the loop moves on without calling
				// setDate, so a null or wrongly typed value for it raises nothing.
				case DATE:
					break;
				case WEBIP:
					setWebIp((byte[])var);
					break;
				case DEVICETYPE:
					setDeviceType((byte[])var);
					break;
				case WEBDATE:
					setWebDate((byte[])var);
					break;
				case WEBTIME:
					setWebTime((byte[])var);
					break;
				case WEBJVMSIZE:
					setWebJVMSize((Integer)var);
					break;
				case WEBMONITORTHREAD:
					setWebMonitorThread((Integer)var);
					break;
				case NEWSTOTALCOUNT:
					setNewsTotalCount((Integer)var);
					break;
				case NEWSSUCCESSCOUNT:
					setNewsSuccessCount((Integer)var);
					break;
				case NEWSFAILCOUNT:
					setNewsFailCount((Integer)var);
					break;
				case CONTENTPROVIDER1:
					setContentProvider1((byte[])var);
					break;
			    case CP1CURRENTVODTOTALCOUNT:
					setCP1CurrentVODTotalCount((Integer)var);
					break;
			    case CONTENTPROVIDER2:
					setContentProvider2((byte[])var);
					break;
			    case CP2CURRENTVODTOTALCOUNT:
					setCP2CurrentVODTotalCount((Integer)var);
					break;
			    case CONTENTPROVIDER3:
					setContentProvider3((byte[])var);
					break;
			    case CP3CURRENTVODTOTALCOUNT:
					setCP3CurrentVODTotalCount((Integer)var);
					break;
				case SERVICEPROVIDER:
					setServiceProvider((byte[])var);
					break;
				case SPCURRENTSPECIALTOPICTOTALCOUNT:
					setSPCurrentSpecialtopicTotalCount((Integer)var);
					break;
				case PROGRAMCAPACITYVALUE:
					setProgramCapacityValue((Integer)var);
					break;
				case SPECIALTOPICCAPACITYVALUE:
					setSpecialTopicCapacityValue((Integer)var);
					break;
				case CPUUSEDRATIO:
					setCPUUsedRatio((Integer)var);
					break;	
				case MEMORYUSEDRATIO:
					setMemoryUsedRatio((Integer)var);
					break;
				case HARDDISKREMAINAMOUNT:
					setHardDiskRemainAmount((Integer)var);
					break;
				case HARDDISKTOTALAMOUNT:
					setHardDiskTotalAmount((Integer)var);
					break;
				case HARDDISKUSEDRATIO:
					setHardDiskUsedRatio((Integer)var);
					break;

			}//end switch
		}//end for
	}//end setAttributes



	public Integer getDate() throws com.adventnet.utilities.common.AgentException {
		return date;
	}
	/**
	 * Stores value with no checks, null included, and setAttributes never reaches it. A null
	 * stored here later makes both getAttributes methods throw NullPointerException from
	 * Hashtable.put.
	 */
	public synchronized void setDate(Integer value) throws com.adventnet.utilities.common.AgentException {
		this.date = value;
	}


	/**
	 * Returns the stored array itself rather than a copy, so a caller that writes into it changes
	 * this row's value directly. The other byte-array getters below behave the same way.
	 */
	public byte[] getWebIp() throws com.adventnet.utilities.common.AgentException {
		return webIp;
	}
	/**
	 * Refuses null with AgentException and otherwise keeps the caller's array exactly as given,
	 * without copying it. Setters synchronize on the row object while getters do not, so a
	 * concurrent reader sees either the old reference or the new one.
	 */
	public synchronized void setWebIp(byte[] value) throws com.adventnet.utilities.common.AgentException {
		if(value==null) throw new AgentException("",(byte)10);
		this.webIp = value;
	}

	public byte[] getDeviceType() throws com.adventnet.utilities.common.AgentException {
		return deviceType;
	}
	public synchronized void setDeviceType(byte[] value) throws com.adventnet.utilities.common.AgentException {
		if(value==null) throw new AgentException("",(byte)10);
		this.deviceType = value;
	}

	/**
	 * Same contract as getWebIp: the stored array is handed back directly.
	 */
	public byte[] getWebDate() throws com.adventnet.utilities.common.AgentException {
		return webDate;
	}
	/**
	 * Same rule as setWebIp: null is refused and the array is kept by reference.
	 */
	public synchronized void setWebDate(byte[] value) throws com.adventnet.utilities.common.AgentException {
		if(value==null) throw new AgentException("",(byte)10);
		this.webDate = value;
	}
	
	public byte[] getWebTime() throws com.adventnet.utilities.common.AgentException {
		return webTime;
	}
	public synchronized void setWebTime(byte[] value) throws com.adventnet.utilities.common.AgentException {
		if(value==null) throw new AgentException("",(byte)10);
		this.webTime = value;
	}

	public Integer getWebJVMSize() throws com.adventnet.utilities.common.AgentException {
		return webJVMSize;
	}
	/**
	 * Null raises AgentException. The range test compares against the full int range, so every
	 * non-null Integer passes and is stored. Example: Integer.valueOf(-5) is accepted just like 5.
	 * Every Integer setter below repeats these same two checks.
	 */
	public synchronized void setWebJVMSize(Integer value) throws com.adventnet.utilities.common.AgentException {
		if(value==null) throw new AgentException("",(byte)10);
		if(value.intValue()< Integer.MIN_VALUE || value.intValue() > Integer.MAX_VALUE) 
			throw new AgentException("",(byte)10);
		this.webJVMSize = value;
	}

	public Integer getWebMonitorThread() throws com.adventnet.utilities.common.AgentException {
		return webMonitorThread;
	}
	public synchronized void setWebMonitorThread(Integer value) throws com.adventnet.utilities.common.AgentException {
		if(value==null) throw new AgentException("",(byte)10); 
		 if(value.intValue()<Integer.MIN_VALUE || value.intValue() > Integer.MAX_VALUE) 
			throw new AgentException("",(byte)10);
		this.webMonitorThread = value;
	}

	public Integer getNewsTotalCount() throws com.adventnet.utilities.common.AgentException {
		return newsTotalCount;
	}
	/**
	 * Nothing ties this count to newsSuccessCount or newsFailCount: each of the three is set on
	 * its own, and no sum is checked.
	 */
	public synchronized void setNewsTotalCount(Integer value) throws com.adventnet.utilities.common.AgentException {
		if(value==null) throw new AgentException("",(byte)10); 
		 if(value.intValue()<Integer.MIN_VALUE || value.intValue() > Integer.MAX_VALUE) 
			throw new AgentException("",(byte)10);
		this.newsTotalCount = value;
	}
	public Integer getNewsSuccessCount() throws com.adventnet.utilities.common.AgentException {
		return newsSuccessCount;
	}
	public synchronized void setNewsSuccessCount(Integer value) throws com.adventnet.utilities.common.AgentException {
		if(value==null) throw new AgentException("",(byte)10);
		if(value.intValue()<Integer.MIN_VALUE || value.intValue() > Integer.MAX_VALUE)
			throw new AgentException("",(byte)10);
		this.newsSuccessCount = value;
	}
	public Integer getNewsFailCount() throws com.adventnet.utilities.common.AgentException {
		return newsFailCount;
	}
	public synchronized void setNewsFailCount(Integer value) throws com.adventnet.utilities.common.AgentException {
		if(value==null) throw new AgentException("",(byte)10);
		 if(value.intValue()<Integer.MIN_VALUE || value.intValue() > Integer.MAX_VALUE) 
			throw new AgentException("",(byte)10);
		this.newsFailCount = value;
	}
	public byte[] getContentProvider1() throws com.adventnet.utilities.common.AgentException {
		return ContentProvider1;
	}
	/**
	 * This column and the three byte-array columns after it follow setWebIp: null is refused and
	 * the array is stored without copying.
	 */
	public synchronized void setContentProvider1(byte[] value) throws com.adventnet.utilities.common.AgentException {
		if(value==null) throw new AgentException("",(byte)10);
		this.ContentProvider1 = value;
	}
	public Integer getCP1CurrentVODTotalCount() throws com.adventnet.utilities.common.AgentException {
		return CP1CurrentVODTotalCount;
	}
	/**
	 * Each count column takes only an Integer and is stored independently of its companion
	 * byte-array column; setAttributes can update one of the pair without the other.
	 */
	public synchronized void setCP1CurrentVODTotalCount(Integer value) throws com.adventnet.utilities.common.AgentException {
		if(value==null) 
			throw new AgentException("",(byte)10);
		if(value.intValue()<Integer.MIN_VALUE || value.intValue() > Integer.MAX_VALUE) 
			throw new AgentException("",(byte)10);
		this.CP1CurrentVODTotalCount = value;
	}
	public byte[] getContentProvider2() throws com.adventnet.utilities.common.AgentException {
		return ContentProvider2;
	}
	public synchronized void setContentProvider2(byte[] value) throws com.adventnet.utilities.common.AgentException {
		if(value==null) 
			throw new AgentException("",(byte)10);
		this.ContentProvider2 = value;
	}
	public Integer getCP2CurrentVODTotalCount() throws com.adventnet.utilities.common.AgentException {
		return CP2CurrentVODTotalCount;
	}
	public synchronized void setCP2CurrentVODTotalCount(Integer value) throws 
										com.adventnet.utilities.common.AgentException {
		if(value==null) 
			throw new AgentException("",(byte)10); 
		if(value.intValue()<Integer.MIN_VALUE || value.intValue() > Integer.MAX_VALUE) 
			throw new AgentException("",(byte)10);
		this.CP2CurrentVODTotalCount = value;
	}
	public byte[] getContentProvider3() throws com.adventnet.utilities.common.AgentException {
		return ContentProvider3;
	}
	public synchronized void setContentProvider3(byte[] value) throws com.adventnet.utilities.common.AgentException {
		if(value==null) throw new AgentException("",(byte)10);
		this.ContentProvider3 = value;
	}
	public Integer getCP3CurrentVODTotalCount() throws com.adventnet.utilities.common.AgentException {
		return CP3CurrentVODTotalCount;
	}
	public synchronized void setCP3CurrentVODTotalCount(Integer value) throws com.adventnet.utilities.common.AgentException {
		if(value==null) throw new AgentException("",(byte)10);
		if(value.intValue()<Integer.MIN_VALUE || value.intValue() > Integer.MAX_VALUE) 
			throw new AgentException("",(byte)10);
		this.CP3CurrentVODTotalCount = value;
	}
	public byte[] getServiceProvider() throws com.adventnet.utilities.common.AgentException {
		return ServiceProvider;
	}
	/**
	 * Same rule as setWebIp: null is refused and the array is stored without copying.
	 */
	public synchronized void setServiceProvider(byte[] value) throws com.adventnet.utilities.common.AgentException {
		if(value==null) throw new AgentException("",(byte)10);
		this.ServiceProvider = value;
	}
	public Integer getSPCurrentSpecialtopicTotalCount() throws com.adventnet.utilities.common.AgentException {
		return SPCurrentSpecialtopicTotalCount;
	}
	/**
	 * Same checks as setWebJVMSize: only null is refused.
	 */
	public synchronized void setSPCurrentSpecialtopicTotalCount(Integer value) throws com.adventnet.utilities.common.AgentException {
		if(value==null) throw new AgentException("",(byte)10);
		if(value.intValue()<Integer.MIN_VALUE || value.intValue() > Integer.MAX_VALUE)
			throw new AgentException("",(byte)10);
		this.SPCurrentSpecialtopicTotalCount = value;
	}
	public Integer getProgramCapacityValue() throws com.adventnet.utilities.common.AgentException {
		return programCapacityValue;
	}
	public synchronized void setProgramCapacityValue(Integer value) throws com.adventnet.utilities.common.AgentException {
		if(value==null) throw new AgentException("",(byte)10);
		if(value.intValue()<Integer.MIN_VALUE || value.intValue() > Integer.MAX_VALUE) 
			throw new AgentException("",(byte)10);
		this.programCapacityValue = value;
	}
	public Integer getSpecialTopicCapacityValue() throws com.adventnet.utilities.common.AgentException {
		return specialTopicCapacityValue;
	}
	/**
	 * Same checks as setWebJVMSize: only null is refused.
	 */
	public synchronized void setSpecialTopicCapacityValue(Integer value) throws com.adventnet.utilities.common.AgentException {
		if(value==null) throw new AgentException("",(byte)10);
		 if(value.intValue()<Integer.MIN_VALUE || value.intValue() > Integer.MAX_VALUE)
			throw new AgentException("",(byte)10);
		this.specialTopicCapacityValue = value;
	}
	public Integer getCPUUsedRatio() throws com.adventnet.utilities.common.AgentException {
		return CPUUsedRatio;
	}
	/**
	 * No bound such as 0–100 is enforced here; any non-null Integer, negative or larger than 100,
	 * is stored.
	 */
	public synchronized void setCPUUsedRatio(Integer value) throws com.adventnet.utilities.common.AgentException {
		if(value==null)throw new AgentException("",(byte)10);
		if(value.intValue()<Integer.MIN_VALUE || value.intValue() > Integer.MAX_VALUE) 
			throw new AgentException("",(byte)10);
		this.CPUUsedRatio = value;
	}
	public Integer getMemoryUsedRatio() throws com.adventnet.utilities.common.AgentException {
		return memoryUsedRatio;
	}
	public synchronized void setMemoryUsedRatio(Integer value) throws com.adventnet.utilities.common.AgentException {
		if(value==null) throw new AgentException("",(byte)10); 
		if(value.intValue()<Integer.MIN_VALUE || value.intValue() > Integer.MAX_VALUE)
			throw new AgentException("",(byte)10);
		this.memoryUsedRatio = value;
	}
	public Integer getHardDiskRemainAmount() throws com.adventnet.utilities.common.AgentException {
		return hardDiskRemainAmount;
	}
	/**
	 * Stored independently of hardDiskTotalAmount and hardDiskUsedRatio. Nothing here derives one
	 * from the others or checks that remain never exceeds total.
	 */
	public synchronized void setHardDiskRemainAmount(Integer value) throws
											com.adventnet.utilities.common.AgentException {
		if(value==null) 
			throw new AgentException("",(byte)10); 
		if(value.intValue()<Integer.MIN_VALUE || value.intValue() > Integer.MAX_VALUE)
			throw new AgentException("",(byte)10);
		this.hardDiskRemainAmount = value;
	}
	public Integer getHardDiskTotalAmount() throws com.adventnet.utilities.common.AgentException {
		return hardDiskTotalAmount;
	}
	public synchronized void setHardDiskTotalAmount(Integer value) throws com.adventnet.utilities.common.AgentException {
		if(value==null) 
			throw new AgentException("",(byte)10);
		if(value.intValue()<Integer.MIN_VALUE || value.intValue() > Integer.MAX_VALUE)
			throw new AgentException("",(byte)10);
		this.hardDiskTotalAmount = value;
	}
	public Integer getHardDiskUsedRatio() throws com.adventnet.utilities.common.AgentException {
		return hardDiskUsedRatio;
	}
	/**
	 * Like setCPUUsedRatio, this accepts any non-null Integer and does not recompute the ratio
	 * from the two disk amounts.
	 */
	public synchronized void setHardDiskUsedRatio(Integer value) throws com.adventnet.utilities.common.AgentException {
		if(value==null) 
			throw new AgentException("",(byte)10);
		if(value.intValue()<Integer.MIN_VALUE || value.intValue() > Integer.MAX_VALUE)
			throw new AgentException("",(byte)10);
		this.hardDiskUsedRatio = value;
	}

	public void setrowStatus(Integer value){
	}
}
