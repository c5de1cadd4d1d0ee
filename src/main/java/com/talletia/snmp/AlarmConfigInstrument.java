/*
 * Reads seventeen alarm threshold settings from SnmpConfig into static fields when the class
 * loads, and exposes them as numbered attributes through the InstrumentHandlerInterface methods.
 * getAttributes returns either every value or a requested subset, keyed by sub-ids 1 to 17.
 * setAttributes walks a list of sub-ids, takes each value from a table and passes it to the
 * matching setter, which refuses null with an AgentException. All state is static, so every
 * instance shares the thresholds and the failedSubId field. That field records the sub-id being
 * written, so a caller can tell which one stopped a batch.
 */
package com.talletia.snmp;

import com.adventnet.utilities.common.AgentException;
import com.adventnet.utils.agent.InstrumentHandlerInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AlarmConfigInstrument implements InstrumentHandlerInterface 
{
	/**
	 * Each threshold is read once, when the class initializes, from SnmpConfig under
	 * /general/alarm. The second argument is the fallback handed to that lookup, for example 80
	 * here. Values changed later through the setters live only in these static fields and are not
	 * written back by this class.
	 */
	protected static Integer cpuThresholdGrade1	= new Integer(SnmpConfig.getInstance().getIntValue("/general/alarm/cpuThresholdGrade1", 80));
	protected static Integer cpuThresholdGrade2	= new Integer(SnmpConfig.getInstance().getIntValue("/general/alarm/cpuThresholdGrade2", 60));
	/**
	 * Memory grades start from the fallbacks 128 and 256, the reverse order of the CPU pair's 80
	 * and 60. Nothing here checks how the two grades of a pair compare.
	 */
	protected static Integer memoryThresholdGrade1	= new Integer(SnmpConfig.getInstance().getIntValue("/general/alarm/memoryThresholdGrade1", 128));
	protected static Integer memoryThresholdGrade2	= new Integer(SnmpConfig.getInstance().getIntValue("/general/alarm/memoryThresholdGrade2", 256));
	protected static Integer diskThresholdGrade1	= new Integer(SnmpConfig.getInstance().getIntValue("/general/alarm/diskThresholdGrade1", 512));
	protected static Integer diskThresholdGrade2	= new Integer(SnmpConfig.getInstance().getIntValue("/general/alarm/diskThresholdGrade2", 1024));
	/**
	 * The disk I/O thresholds are kept as raw bytes. String.getBytes converts the configured
	 * string with the platform default charset, so the fallback "0" becomes a one-byte array.
	 */
	protected static byte[] diskIOThresholdGrade1	= SnmpConfig.getInstance().getStringValue("/general/alarm/diskIOThresholdGrade1", "0").getBytes();
	protected static byte[] diskIOThresholdGrade2	= SnmpConfig.getInstance().getStringValue("/general/alarm/diskIOThresholdGrade2", "0").getBytes();

	/**
	 * The swap, receive and send pairs all use the fallback 100 for both grades.
	 */
	protected static Integer swapUseRatioThresholdGrade1 = new Integer(SnmpConfig.getInstance().getIntValue("/general/alarm/swapUseRatioThresholdGrade1", 100));
	protected static Integer swapUseRatioThresholdGrade2 = new Integer(SnmpConfig.getInstance().getIntValue("/general/alarm/swapUseRatioThresholdGrade2", 100));
	protected static Integer etherIORecvThresholdGrade1 = new Integer(SnmpConfig.getInstance().getIntValue("/general/alarm/etherIORecvThresholdGrade1", 100));
	protected static Integer etherIORecvThresholdGrade2 = new Integer(SnmpConfig.getInstance().getIntValue("/general/alarm/etherIORecvThresholdGrade2", 100));
	protected static Integer etherIOSendThresholdGrade1 = new Integer(SnmpConfig.getInstance().getIntValue("/general/alarm/etherIOSendThresholdGrade1", 100));
	protected static Integer etherIOSendThresholdGrade2 = new Integer(SnmpConfig.getInstance().getIntValue("/general/alarm/etherIOSendThresholdGrade2", 100));
		
	/**
	 * The rate thresholds form a pair separate from the disk grades above, with fallbacks 90 and
	 * 80 and their own sub-ids 15 and 16.
	 */
	protected static Integer diskThresholdGradeRate1 = new Integer(SnmpConfig.getInstance().getIntValue("/general/alarm/diskThresholdGradeRate1", 90));
	protected static Integer diskThresholdGradeRate2 = new Integer(SnmpConfig.getInstance().getIntValue("/general/alarm/diskThresholdGradeRate2", 80));
	
	/**
	 * Unlike the others, this value is read as a string and parsed by the Integer(String)
	 * constructor. A non-numeric configured value therefore throws NumberFormatException during
	 * class initialization. The fallback "950" parses to 950.
	 */
	protected static Integer noHeapMemoryValue = new Integer(SnmpConfig.getInstance().getStringValue("/general/alarm/noheapmemory_value", "950"));
	
	/**
	 * Sub-ids 1 to 17 are the keys of every Hashtable this class returns or reads. A new attribute
	 * needs a constant here plus a case in all three attribute methods: both getAttributes
	 * overloads and setAttributes.
	 */
	static final int CPUTHRESHOLDGRADE1 = 1;
	static final int CPUTHRESHOLDGRADE2 = 2;
	static final int MEMORYTHRESHOLDGRADE1 = 3;
	static final int MEMORYTHRESHOLDGRADE2 = 4;
	static final int DISKTHRESHOLDGRADE1 = 5;
	static final int DISKTHRESHOLDGRADE2 = 6;
	static final int DISKIOTHRESHOLDGRADE1 = 7;
	static final int DISKIOTHRESHOLDGRADE2 = 8;
	static final int SWAPUSERATIOTHRESHOLDGRADE1 = 9;
	static final int SWAPUSERATIOTHRESHOLDGRADE2 = 10;
	static final int ETHERIORECVTHRESHOLDGRADE1 = 11;
	static final int ETHERIORECVTHRESHOLDGRADE2 = 12;
	static final int ETHERIOSENDTHRESHOLDGRADE1 = 13;
	static final int ETHERIOSENDTHRESHOLDGRADE2 = 14;
	static final int DISKTHRESHOLDGRADERATE1 = 15;
	static final int DISKTHRESHOLDGRADERATE2 = 16;
	static final int NOHEAPMEMORYVALUE=17;

	/**
	 * Shared by every instance because it is static. It starts at -1, which is not one of the
	 * sub-ids, and afterwards holds the last sub-id setAttributes began to process.
	 */
	static Integer failedSubId = new Integer(-1);

	/**
	 * Returns the static field, so it reports sub-ids recorded through any instance.
	 */
	public Integer getFailedSubId()
	{
		return failedSubId;
	}

	/**
	 * Overwrites the shared value for all instances, and the next setAttributes call overwrites it
	 * again.
	 */
	public void setFailedSubId(Integer subId)
	{
		failedSubId = subId;
	}

    /**
     * Builds a table holding all 17 sub-ids mapped to their current values. The two disk I/O
     * entries are the stored arrays themselves, so changing those arrays changes the thresholds.
     * Hashtable refuses null values, but none can arise here: every field starts non-null and
     * every setter rejects null.
     */
    public Hashtable getAttributes() throws Exception
    {
		// A new table is built on each call, so callers can alter it without touching the fields,
		// apart from the shared byte arrays inside it.
		Hashtable toReturn = new Hashtable();
		toReturn.put(new Integer(CPUTHRESHOLDGRADE1), getCpuThresholdGrade1());
		toReturn.put(new Integer(CPUTHRESHOLDGRADE2), getCpuThresholdGrade2());
		toReturn.put(new Integer(MEMORYTHRESHOLDGRADE1), getMemoryThresholdGrade1());
		toReturn.put(new Integer(MEMORYTHRESHOLDGRADE2), getMemoryThresholdGrade2());
		toReturn.put(new Integer(DISKTHRESHOLDGRADE1), getDiskThresholdGrade1());
		toReturn.put(new Integer(DISKTHRESHOLDGRADE2), getDiskThresholdGrade2());
		toReturn.put(new Integer(DISKIOTHRESHOLDGRADE1), getDiskIOThresholdGrade1());
		toReturn.put(new Integer(DISKIOTHRESHOLDGRADE2), getDiskIOThresholdGrade2());
		toReturn.put(new Integer(SWAPUSERATIOTHRESHOLDGRADE1), getSwapUseRatioThresholdGrade1());
		toReturn.put(new Integer(SWAPUSERATIOTHRESHOLDGRADE2), getSwapUseRatioThresholdGrade2());
		toReturn.put(new Integer(ETHERIORECVTHRESHOLDGRADE1), getEtherIORecvThresholdGrade1());
		toReturn.put(new Integer(ETHERIORECVTHRESHOLDGRADE2), getEtherIORecvThresholdGrade2());
		toReturn.put(new Integer(ETHERIOSENDTHRESHOLDGRADE1), getEtherIOSendThresholdGrade1());
		toReturn.put(new Integer(ETHERIOSENDTHRESHOLDGRADE2), getEtherIOSendThresholdGrade2());
		toReturn.put(new Integer(DISKTHRESHOLDGRADERATE1), getDiskThresholdGradeRate1());
		toReturn.put(new Integer(DISKTHRESHOLDGRADERATE2), getDiskThresholdGradeRate2());
		toReturn.put(new Integer(NOHEAPMEMORYVALUE), getNoHeapMemoryValue());
		return toReturn;
    }

    /**
     * Returns only the requested sub-ids that match a constant. Unknown sub-ids are skipped
     * without error, a repeated sub-id writes the same key again, and an empty enumeration yields
     * an empty table. For example, asking for 1, 99 and 17 gives a table with keys 1 and 17.
     */
    public Hashtable getAttributes(Enumeration enu) throws Exception
	{
		Hashtable toReturn = new Hashtable();
		while(enu.hasMoreElements())
		{
			// Each element must be an Integer; any other type throws ClassCastException and ends
			// the call.
			Integer subId = (Integer)enu.nextElement();
			switch(subId.intValue())
			{
                case CPUTHRESHOLDGRADE1:
					toReturn.put(new Integer(CPUTHRESHOLDGRADE1), AlarmConfigInstrument.getCpuThresholdGrade1());
					break;
				case CPUTHRESHOLDGRADE2:
					toReturn.put(new Integer(CPUTHRESHOLDGRADE2), AlarmConfigInstrument.getCpuThresholdGrade2());
					break;
				case MEMORYTHRESHOLDGRADE1:
					toReturn.put(new Integer(MEMORYTHRESHOLDGRADE1), AlarmConfigInstrument.getMemoryThresholdGrade1());
					break;
				case MEMORYTHRESHOLDGRADE2:
					toReturn.put(new Integer(MEMORYTHRESHOLDGRADE2), AlarmConfigInstrument.getMemoryThresholdGrade2());
					break;
				case DISKTHRESHOLDGRADE1:
					toReturn.put(new Integer(DISKTHRESHOLDGRADE1), AlarmConfigInstrument.getDiskThresholdGrade1());
					break;
				case DISKTHRESHOLDGRADE2:
					toReturn.put(new Integer(DISKTHRESHOLDGRADE2), AlarmConfigInstrument.getDiskThresholdGrade2());
					break;
				case DISKIOTHRESHOLDGRADE1:
					toReturn.put(new Integer(DISKIOTHRESHOLDGRADE1), AlarmConfigInstrument.getDiskIOThresholdGrade1());
					break;
				case DISKIOTHRESHOLDGRADE2:
					toReturn.put(new Integer(DISKIOTHRESHOLDGRADE2), AlarmConfigInstrument.getDiskIOThresholdGrade2());
					break;
				case SWAPUSERATIOTHRESHOLDGRADE1:
					toReturn.put(new Integer(SWAPUSERATIOTHRESHOLDGRADE1), AlarmConfigInstrument.getSwapUseRatioThresholdGrade1());
					break;
				case SWAPUSERATIOTHRESHOLDGRADE2:
					toReturn.put(new Integer(SWAPUSERATIOTHRESHOLDGRADE2), AlarmConfigInstrument.getSwapUseRatioThresholdGrade2());
					break;
				case ETHERIORECVTHRESHOLDGRADE1:
					toReturn.put(new Integer(ETHERIORECVTHRESHOLDGRADE1), AlarmConfigInstrument.getEtherIORecvThresholdGrade1());
					break;
				case ETHERIORECVTHRESHOLDGRADE2:
					toReturn.put(new Integer(ETHERIORECVTHRESHOLDGRADE2), AlarmConfigInstrument.getEtherIORecvThresholdGrade2());
					break;
				case ETHERIOSENDTHRESHOLDGRADE1:
					toReturn.put(new Integer(ETHERIOSENDTHRESHOLDGRADE1), AlarmConfigInstrument.getEtherIOSendThresholdGrade1());
					break;
				case ETHERIOSENDTHRESHOLDGRADE2:
					toReturn.put(new Integer(ETHERIOSENDTHRESHOLDGRADE2), AlarmConfigInstrument.getEtherIOSendThresholdGrade2());
					break;
				case DISKTHRESHOLDGRADERATE1:
					toReturn.put(new Integer(DISKTHRESHOLDGRADERATE1), AlarmConfigInstrument.getDiskThresholdGradeRate1());
					break;
				case DISKTHRESHOLDGRADERATE2:
					toReturn.put(new Integer(DISKTHRESHOLDGRADERATE2), AlarmConfigInstrument.getDiskThresholdGradeRate2());
					break;	
				case NOHEAPMEMORYVALUE:
					toReturn.put(new Integer(NOHEAPMEMORYVALUE), AlarmConfigInstrument.getNoHeapMemoryValue());
					break;	
			}
		}
		return toReturn;
	}

    /**
     * Applies the values in the order given by attributeCodes, looking each one up in attributes
     * by its sub-id. Writes are not undone: if the third code fails, the first two stay applied.
     * An unknown sub-id does nothing but still updates failedSubId, and an empty vector leaves
     * failedSubId unchanged.
     */
    public void setAttributes(Hashtable attributes, Vector attributeCodes) throws AgentException
	{
		int tempSize = attributeCodes.size();
		Object value = null;
		for(int i=0; i<tempSize; i++)
		{
			// The sub-id is recorded before the write, so when a setter throws, failedSubId
			// already names the sub-id that failed.
			failedSubId = (Integer)attributeCodes.elementAt(i);
			// A sub-id listed in attributeCodes but absent from attributes yields null here, which
			// the setter turns into an AgentException.
			value = attributes.get(failedSubId);
			// The value's runtime type must match the case: byte[] for sub-ids 7 and 8, Integer
			// for the rest. A mismatch throws ClassCastException rather than AgentException.
			switch(failedSubId.intValue())
			{
				case CPUTHRESHOLDGRADE1:
					setCpuThresholdGrade1((Integer)value);
					break;
				case CPUTHRESHOLDGRADE2:
					setCpuThresholdGrade2((Integer)value);
					break;
				case MEMORYTHRESHOLDGRADE1:
					setMemoryThresholdGrade1((Integer)value);
					break;
				case MEMORYTHRESHOLDGRADE2:
					setMemoryThresholdGrade2((Integer)value);
					break;
				case DISKTHRESHOLDGRADE1:
					setDiskThresholdGrade1((Integer)value);
					break;
				case DISKTHRESHOLDGRADE2:
					setDiskThresholdGrade2((Integer)value);
					break;
				case DISKIOTHRESHOLDGRADE1:
					setDiskIOThresholdGrade1((byte[])value);
					break;
				case DISKIOTHRESHOLDGRADE2:
					setDiskIOThresholdGrade2((byte[])value);
					break;
				case SWAPUSERATIOTHRESHOLDGRADE1:
					setSwapUseRatioThresholdGrade1((Integer)value);
					break;
				case SWAPUSERATIOTHRESHOLDGRADE2:
					setSwapUseRatioThresholdGrade2((Integer)value);
					break;
				case ETHERIORECVTHRESHOLDGRADE1:
					setEtherIORecvThresholdGrade1((Integer)value);
					break;
				case ETHERIORECVTHRESHOLDGRADE2:
					setEtherIORecvThresholdGrade2((Integer)value);
					break;
				case ETHERIOSENDTHRESHOLDGRADE1:
					setEtherIOSendThresholdGrade1((Integer)value);
					break;
				case ETHERIOSENDTHRESHOLDGRADE2:
					setEtherIOSendThresholdGrade2((Integer)value);
					break;
				case DISKTHRESHOLDGRADERATE1:
					setDiskThresholdGradeRate1((Integer)value);
					break;
				case DISKTHRESHOLDGRADERATE2:
					setDiskThresholdGradeRate2((Integer)value);
					break;
				case NOHEAPMEMORYVALUE:
					setNoHeapMemoryValue((Integer)value);
					break;
			}
		}
	}

	/**
	 * Static and unsynchronized, reading the shared field directly; every getter below works the
	 * same way.
	 */
	public static Integer getCpuThresholdGrade1() throws AgentException
    {
        return cpuThresholdGrade1;
    }

	/**
	 * Refuses null with an AgentException carrying code 10 and an empty message. Every int lies
	 * between Integer.MIN_VALUE and Integer.MAX_VALUE, so any non-null Integer is stored as given,
	 * with no check against the other CPU grade. The method locks this instance while the field it
	 * writes is static.
	 */
	public synchronized void setCpuThresholdGrade1(Integer value) throws AgentException
	{
		if(value == null)
			throw new AgentException("", (byte)10);
		else if(value.intValue() >= Integer.MIN_VALUE && value.intValue() <= Integer.MAX_VALUE)
			AlarmConfigInstrument.cpuThresholdGrade1=value;
		else 
			throw new AgentException("", (byte)10);
	}

	public static Integer getCpuThresholdGrade2() throws AgentException
    {
        return cpuThresholdGrade2;
    }

	/**
	 * Applies the same null check and storage rule as setCpuThresholdGrade1 to the second CPU
	 * grade.
	 */
	public synchronized void setCpuThresholdGrade2(Integer value) throws AgentException
	{
		if(value == null)
			throw new AgentException("", (byte)10);
		else if(value.intValue() >= Integer.MIN_VALUE && value.intValue() <= Integer.MAX_VALUE)
			AlarmConfigInstrument.cpuThresholdGrade2=value;
		else 
			throw new AgentException("", (byte)10);
	}

	public static Integer getMemoryThresholdGrade1() throws AgentException
    {
        return memoryThresholdGrade1;
    }

	/**
	 * Applies the same null-only refusal to the first memory grade; the value is stored without
	 * comparison to the second grade.
	 */
	public synchronized void setMemoryThresholdGrade1(Integer value) throws AgentException
	{
		if(value == null)
			throw new AgentException("", (byte)10);
		else if(value.intValue() >= Integer.MIN_VALUE && value.intValue() <= Integer.MAX_VALUE)
			AlarmConfigInstrument.memoryThresholdGrade1=value;
		else 
			throw new AgentException("", (byte)10);
	}

	public static Integer getMemoryThresholdGrade2() throws AgentException
    {
        return memoryThresholdGrade2;
    }

	public synchronized void setMemoryThresholdGrade2(Integer value) throws AgentException
	{
		if(value == null)
			throw new AgentException("", (byte)10);
		else if(value.intValue() >= Integer.MIN_VALUE && value.intValue() <= Integer.MAX_VALUE)
			AlarmConfigInstrument.memoryThresholdGrade2=value;
        else 
			throw new AgentException("", (byte)10);
	}

	public static Integer getDiskThresholdGrade1() throws AgentException
    {
        return diskThresholdGrade1;
    }

	/**
	 * Any non-null Integer becomes the new first disk grade, through the same checks as the CPU
	 * setters.
	 */
	public synchronized void setDiskThresholdGrade1(Integer value) throws AgentException
	{
		if(value == null)
			throw new AgentException("", (byte)10);
		else if(value.intValue() >= Integer.MIN_VALUE && value.intValue() <= Integer.MAX_VALUE)
			AlarmConfigInstrument.diskThresholdGrade1=value;
		else 
			throw new AgentException("", (byte)10);
	}

	public static Integer getDiskThresholdGrade2() throws AgentException
    {
        return diskThresholdGrade2;
    }

	public synchronized void setDiskThresholdGrade2(Integer value) throws AgentException
	{
		if(value == null)
			throw new AgentException("", (byte)10);
		else if(value.intValue() >= Integer.MIN_VALUE && value.intValue() <= Integer.MAX_VALUE)
			AlarmConfigInstrument.diskThresholdGrade2=value;
		else 
			throw new AgentException("", (byte)10);
	}

	/**
	 * Hands out the stored array itself, so a caller that edits it changes the threshold for every
	 * reader.
	 */
	public static byte[] getDiskIOThresholdGrade1() throws AgentException
    {
        return diskIOThresholdGrade1;
    }

	/**
	 * Byte values get no range test. Any non-null array, including an empty one, is stored by
	 * reference, so later changes to the caller's array show up here.
	 */
	public synchronized void setDiskIOThresholdGrade1(byte[] value) throws AgentException
	{
		if(value == null)
			throw new AgentException("", (byte)10);
		else
			AlarmConfigInstrument.diskIOThresholdGrade1=value;
	}

	public static byte[] getDiskIOThresholdGrade2() throws AgentException
    {
        return diskIOThresholdGrade2;
    }

	/**
	 * Follows the same rule as the first disk I/O grade: only null is refused, and the array is
	 * kept by reference.
	 */
	public synchronized void setDiskIOThresholdGrade2(byte[] value) throws AgentException
	{
		if(value == null)
			throw new AgentException("", (byte)10);
		else
			AlarmConfigInstrument.diskIOThresholdGrade2=value;
	}

	public static Integer getSwapUseRatioThresholdGrade1() throws AgentException
	{
		return swapUseRatioThresholdGrade1;
	}   
    
	/**
	 * Applies the same null-only refusal as the other Integer setters to the first swap grade.
	 */
	public synchronized void setSwapUseRatioThresholdGrade1(Integer value) throws AgentException
  	{
		if(value == null)
			throw new AgentException("", (byte)10);
		else if(value.intValue() >= Integer.MIN_VALUE && value.intValue() <= Integer.MAX_VALUE)
			AlarmConfigInstrument.swapUseRatioThresholdGrade1=value;
		else 
			throw new AgentException("", (byte)10);
	}
    
	public static Integer getSwapUseRatioThresholdGrade2() throws AgentException
	{
		return swapUseRatioThresholdGrade2;
	}   
    
	public synchronized void setSwapUseRatioThresholdGrade2(Integer value) throws AgentException
  	{
		if(value == null)
			throw new AgentException("", (byte)10);
		else if(value.intValue() >= Integer.MIN_VALUE && value.intValue() <= Integer.MAX_VALUE)
			AlarmConfigInstrument.swapUseRatioThresholdGrade2=value;
		else 
			throw new AgentException("", (byte)10);
	}
    
	public static Integer getEtherIORecvThresholdGrade1() throws AgentException
    {
        return etherIORecvThresholdGrade1;
    }
	/**
	 * Any non-null Integer replaces the receive threshold; null gives an AgentException with code
	 * 10.
	 */
	public synchronized void setEtherIORecvThresholdGrade1(Integer value) throws AgentException
  	{
		if(value == null)
			throw new AgentException("", (byte)10);
		else if(value.intValue() >= Integer.MIN_VALUE && value.intValue() <= Integer.MAX_VALUE)
			AlarmConfigInstrument.etherIORecvThresholdGrade1=value;
		else 
			throw new AgentException("", (byte)10);
	} 
    
	public static Integer getEtherIORecvThresholdGrade2() throws AgentException
    {
        return etherIORecvThresholdGrade2;
    }
	public synchronized void setEtherIORecvThresholdGrade2(Integer value) throws AgentException
  	{
		if(value == null)
			throw new AgentException("", (byte)10);
		else if(value.intValue() >= Integer.MIN_VALUE && value.intValue() <= Integer.MAX_VALUE)
			AlarmConfigInstrument.etherIORecvThresholdGrade2=value;
		else 
			throw new AgentException("", (byte)10);
	} 
	public static Integer getEtherIOSendThresholdGrade1() throws AgentException
    {
        return etherIOSendThresholdGrade1;
    }
	/**
	 * Any non-null Integer replaces the first send threshold; null gives an AgentException with
	 * code 10, matching the receive setters.
	 */
	public synchronized void setEtherIOSendThresholdGrade1(Integer value) throws AgentException
  	{
		if(value == null)
			throw new AgentException("", (byte)10);
		else if(value.intValue() >= Integer.MIN_VALUE && value.intValue() <= Integer.MAX_VALUE)
			AlarmConfigInstrument.etherIOSendThresholdGrade1=value;
		else 
			throw new AgentException("", (byte)10);
	} 
	public static Integer getEtherIOSendThresholdGrade2() throws AgentException
    {
        return etherIOSendThresholdGrade2;
    }
	public synchronized void setEtherIOSendThresholdGrade2(Integer value) throws AgentException
  	{
		if(value == null)
			throw new AgentException("", (byte)10);
		else if(value.intValue() >= Integer.MIN_VALUE && value.intValue() <= Integer.MAX_VALUE)
			AlarmConfigInstrument.etherIOSendThresholdGrade2=value;
		else 
			throw new AgentException("", (byte)10);
	} 

	/**
	 * Returns the first rate value, which is kept apart from diskThresholdGrade1 under its own
	 * sub-id, 15.
	 */
	public static Integer getDiskThresholdGradeRate1() throws AgentException
    {
        return diskThresholdGradeRate1;
    }

	public synchronized void setDiskThresholdGradeRate1(Integer value) throws AgentException
	{
		if(value == null)
			throw new AgentException("", (byte)10);
		else if(value.intValue() >= Integer.MIN_VALUE && value.intValue() <= Integer.MAX_VALUE)
			AlarmConfigInstrument.diskThresholdGradeRate1=value;
		else 
			throw new AgentException("", (byte)10);
	}

	public static Integer getDiskThresholdGradeRate2() throws AgentException
    {
        return diskThresholdGradeRate2;
    }

	public synchronized void setDiskThresholdGradeRate2(Integer value) throws AgentException
	{
		if(value == null)
			throw new AgentException("", (byte)10);
		else if(value.intValue() >= Integer.MIN_VALUE && value.intValue() <= Integer.MAX_VALUE)
			AlarmConfigInstrument.diskThresholdGradeRate2=value;
		else 
			throw new AgentException("", (byte)10);
	}

	/**
	 * Returns the value parsed at class load from noheapmemory_value, or whatever
	 * setNoHeapMemoryValue stored since then.
	 */
	public static Integer getNoHeapMemoryValue() throws AgentException
    {
        return noHeapMemoryValue;
    }

	/**
	 * Accepts any non-null Integer; the new value is held only in this static field and is not
	 * parsed or checked further.
	 */
	public synchronized void setNoHeapMemoryValue(Integer value) throws AgentException
	{
		if(value == null)
			throw new AgentException("", (byte)10);
		else if(value.intValue() >= Integer.MIN_VALUE && value.intValue() <= Integer.MAX_VALUE)
			AlarmConfigInstrument.noHeapMemoryValue=value;
		else 
			throw new AgentException("", (byte)10);
	}
}
