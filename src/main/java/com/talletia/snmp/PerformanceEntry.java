/*
 * Holds one row of a performance table for an SNMP agent: an index, twenty integer values, an end
 * time and a grain size, each kept in its own Integer field. The public setters replace column
 * values one at a time, and the two getAttributes methods read them back as a Hashtable keyed by
 * column sub-id, either for every column or only for the sub-ids a caller asks for. setAttributes
 * accepts write requests but stores no column value; it only records the sub-id it handled, which
 * getFailedSubId reports. toString gives a one-line text form of the index and the twenty values.
 */
package com.talletia.snmp;

import com.adventnet.snmp.snmp2.agent.BaseTableEntry;
import com.adventnet.utilities.common.AgentException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Extends the base table-entry class and supplies the getAttributes and setAttributes methods that
 * work on column sub-ids.
 */
public class PerformanceEntry extends BaseTableEntry
{

    /**
     * Every column field starts at 1, so a row read before any setter runs reports 1 in every
     * column, the index included.
     */
    protected Integer index = new Integer(1);
    protected Integer value01 = new Integer(1);
    protected Integer value02 = new Integer(1);
    protected Integer value03 = new Integer(1);
    protected Integer value04 = new Integer(1);
    protected Integer value05 = new Integer(1);
    protected Integer value06 = new Integer(1);
    protected Integer value07 = new Integer(1);
    protected Integer value08 = new Integer(1);
    protected Integer value09 = new Integer(1);
    protected Integer value10 = new Integer(1);
    protected Integer value11 = new Integer(1);
    protected Integer value12 = new Integer(1);
    protected Integer value13 = new Integer(1);
    protected Integer value14 = new Integer(1);
    protected Integer value15 = new Integer(1);
    protected Integer value16 = new Integer(1);
    protected Integer value17 = new Integer(1);
    protected Integer value18 = new Integer(1);
    protected Integer value19 = new Integer(1);
    protected Integer value20 = new Integer(1);
    protected Integer endTime = new Integer(1);
    protected Integer grainSize = new Integer(1);
    
    /**
     * Reference kept by setAgentRef; it is null until that call.
     */
    WebServerSnmpAgent agentName = null;
    /**
     * Column sub-ids used as Hashtable keys by both getAttributes methods and as switch labels in
     * the enumerated one; VALUEnn is nn plus one, so VALUE07 is 8 and VALUE20 is 21, followed by
     * ENDTIME 22 and GRAINSIZE 23. Changing a number changes the key callers must use for that
     * column.
     */
    static final int INDEX  =                        1;
    static final int VALUE01  =                      2;
    static final int VALUE02  =                      3;
    static final int VALUE03  =                      4;
    static final int VALUE04  =                      5;
    static final int VALUE05  =                      6;
    static final int VALUE06  =                      7;
    static final int VALUE07  =                      8;
    static final int VALUE08  =                      9;
    static final int VALUE09  =                      10;
    static final int VALUE10  =                      11;
    static final int VALUE11  =                      12;
    static final int VALUE12  =                      13;
    static final int VALUE13  =                      14;
    static final int VALUE14  =                      15;
    static final int VALUE15  =                      16;
    static final int VALUE16  =                      17;
    static final int VALUE17  =                      18;
    static final int VALUE18  =                      19;
    static final int VALUE19  =                      20;
    static final int VALUE20  =                      21;
    static final int ENDTIME  =                      22;
    static final int GRAINSIZE  =                    23;

    /**
     * Replaces any earlier reference without a check, so null is stored as given.
     */
    public void setAgentRef(WebServerSnmpAgent agentRef)
    {
        agentName = agentRef;
    }
 
    /**
     * Each row keeps its own value. Calling setAttributes or setFailedSubId on one row does
     * not change what getFailedSubId returns on the others. It reads -1
     * until the first such call.
     */
    Integer failedSubId = new Integer(-1);
    public Integer getFailedSubId()
    {
        return failedSubId;
    }
    /**
     * Overwrites the recorded sub-id with no check, so passing null makes getFailedSubId return
     * null.
     */
    public void setFailedSubId(Integer subId)
    {
        failedSubId = subId;
    }

	 /**
	  * Builds a new Hashtable holding all 23 columns, filled through the getters rather than from
	  * the fields. Hashtable rejects null values, so if any setter has stored null this throws
	  * NullPointerException before a table is returned.
	  */
	 public Hashtable getAttributes() throws Exception
    {
        Hashtable toReturn = new Hashtable();

        // The puts run in column order, but a Hashtable keeps no order, so callers must look
        // values up by key rather than expect keys 1 to 23 in sequence.
        toReturn.put(new Integer(INDEX), getIndex());
        toReturn.put(new Integer(VALUE01), getValue01());
        toReturn.put(new Integer(VALUE02), getValue02());
        toReturn.put(new Integer(VALUE03), getValue03());
        toReturn.put(new Integer(VALUE04), getValue04());
        toReturn.put(new Integer(VALUE05), getValue05());
        toReturn.put(new Integer(VALUE06), getValue06());
        toReturn.put(new Integer(VALUE07), getValue07());
        toReturn.put(new Integer(VALUE08), getValue08());
        toReturn.put(new Integer(VALUE09), getValue09());
        toReturn.put(new Integer(VALUE10), getValue10());
        toReturn.put(new Integer(VALUE11), getValue11());
        toReturn.put(new Integer(VALUE12), getValue12());
        toReturn.put(new Integer(VALUE13), getValue13());
        toReturn.put(new Integer(VALUE14), getValue14());
        toReturn.put(new Integer(VALUE15), getValue15());
        toReturn.put(new Integer(VALUE16), getValue16());
        toReturn.put(new Integer(VALUE17), getValue17());
        toReturn.put(new Integer(VALUE18), getValue18());
        toReturn.put(new Integer(VALUE19), getValue19());
        toReturn.put(new Integer(VALUE20), getValue20());
        toReturn.put(new Integer(ENDTIME), getEndTime());
        toReturn.put(new Integer(GRAINSIZE), getGrainSize());

        return toReturn;
    }

    /**
     * Returns only the columns whose sub-ids the enumeration yields; for example sub-ids 1, 22 and
     * 99 give a table with keys 1 and 22, since 99 matches no case and is skipped. An empty
     * enumeration gives an empty table, and a repeated sub-id just puts the same key again.
     */
    public Hashtable getAttributes(Enumeration enu) throws Exception
    {
        Hashtable toReturn = new Hashtable();

	while (enu.hasMoreElements())
	{
	    // Each element is cast to Integer, so an element of another type throws ClassCastException
	    // and ends the call.
	    Integer key = (Integer)enu.nextElement();
            // Each case pairs a constant with its own getter; a new column needs a constant, a
            // case here and a put in the full getAttributes to be readable both ways.
            switch(key.intValue() )
            {
                case INDEX:
                       toReturn.put(new Integer(INDEX), getIndex());
                       break;
                case VALUE01:
                       toReturn.put(new Integer(VALUE01), getValue01());
                       break;
                case VALUE02:
                       toReturn.put(new Integer(VALUE02), getValue02());
                       break;
                case VALUE03:
                       toReturn.put(new Integer(VALUE03), getValue03());
                       break;
                case VALUE04:
                       toReturn.put(new Integer(VALUE04), getValue04());
                       break;
                case VALUE05:
                       toReturn.put(new Integer(VALUE05), getValue05());
                       break;
                case VALUE06:
                       toReturn.put(new Integer(VALUE06), getValue06());
                       break;
                case VALUE07:
                       toReturn.put(new Integer(VALUE07), getValue07());
                       break;
                case VALUE08:
                       toReturn.put(new Integer(VALUE08), getValue08());
                       break;
                case VALUE09:
                       toReturn.put(new Integer(VALUE09), getValue09());
                       break;
                case VALUE10:
                       toReturn.put(new Integer(VALUE10), getValue10());
                       break;
                case VALUE11:
                       toReturn.put(new Integer(VALUE11), getValue11());
                       break;
                case VALUE12:
                       toReturn.put(new Integer(VALUE12), getValue12());
                       break;
                case VALUE13:
                       toReturn.put(new Integer(VALUE13), getValue13());
                       break;
                case VALUE14:
                       toReturn.put(new Integer(VALUE14), getValue14());
                       break;
                case VALUE15:
                       toReturn.put(new Integer(VALUE15), getValue15());
                       break;
                case VALUE16:
                       toReturn.put(new Integer(VALUE16), getValue16());
                       break;
                case VALUE17:
                       toReturn.put(new Integer(VALUE17), getValue17());
                       break;
                case VALUE18:
                       toReturn.put(new Integer(VALUE18), getValue18());
                       break;
                case VALUE19:
                       toReturn.put(new Integer(VALUE19), getValue19());
                       break;
                case VALUE20:
                       toReturn.put(new Integer(VALUE20), getValue20());
                       break;
                case ENDTIME:
                       toReturn.put(new Integer(ENDTIME), getEndTime());
                       break;
                case GRAINSIZE:
                       toReturn.put(new Integer(GRAINSIZE), getGrainSize());
                       break;
            }
	}

        return toReturn;
    }

    // No column is writable; only the last processed sub-id is recorded.
    public void setAttributes(Hashtable values, Vector subIdList) throws com.adventnet.utilities.common.AgentException
    {
	Object currentValue = null;
	// Sub-ids are visited in list order, so after the list 3, 7, 12 failedSubId holds 12; after an
	// empty list it keeps whatever it held before the call.
	int size = subIdList.size();

	for (int i = 0; i < size; i++)
	{
	    // The field is updated before the lookup, so it names the sub-id being handled if the loop
	    // stops; a null element leaves it null and values.get then throws NullPointerException,
	    // since Hashtable rejects null keys.
	    failedSubId = (Integer)subIdList.elementAt(i);
	    currentValue = values.get(failedSubId);

	    // With only a default branch, every sub-id, whether 1 to 23 or not, passes through without
	    // changing any column or raising an error.
	    switch(failedSubId.intValue())
	    {
                default:
		break;
	    }
	 }
     }

    /**
     * Like every column getter here, returns the field as stored, with no copy or check; the body
     * itself never throws the declared AgentException.
     */
    public  Integer getIndex() throws com.adventnet.utilities.common.AgentException
    {
        return index;
     }

    /**
     * Setters are synchronized on this row, so concurrent setter calls on one row run one at a
     * time; none of them check the value, and null is stored as given.
     */
    public synchronized void setIndex(Integer value) throws com.adventnet.utilities.common.AgentException
    {
        index = value;
    }

    public  Integer getValue01() throws com.adventnet.utilities.common.AgentException
    {
        return value01;
     }

    /**
     * Unlike setIndex and setEndTime, this setter, the other value setters and setGrainSize
     * declare no checked exception, so callers need no try block for them.
     */
    public synchronized void setValue01(Integer value) 
    {
        value01 = value;
    }

    public  Integer getValue02() throws com.adventnet.utilities.common.AgentException
    {
        return value02;
     }

    public synchronized void setValue02(Integer value) 
    {
        value02 = value;
    }

    public  Integer getValue03() throws com.adventnet.utilities.common.AgentException
    {
        return value03;
     }

    public synchronized void setValue03(Integer value) 
    {
        value03 = value;
    }

    public  Integer getValue04() throws com.adventnet.utilities.common.AgentException
    {
        return value04;
     }

    public synchronized void setValue04(Integer value) 
    {
        value04 = value;
    }

    public  Integer getValue05() throws com.adventnet.utilities.common.AgentException
    {
        return value05;
     }

    public synchronized void setValue05(Integer value) 
    {
        value05 = value;
    }

    public  Integer getValue06() throws com.adventnet.utilities.common.AgentException
    {
        return value06;
     }

    public synchronized void setValue06(Integer value) 
    {
        value06 = value;
    }

    public  Integer getValue07() throws com.adventnet.utilities.common.AgentException
    {
        return value07;
     }

    public synchronized void setValue07(Integer value) 
    {
        value07 = value;
    }

    public  Integer getValue08() throws com.adventnet.utilities.common.AgentException
    {
        return value08;
     }

    public synchronized void setValue08(Integer value) 
    {
        value08 = value;
    }

    public  Integer getValue09() throws com.adventnet.utilities.common.AgentException
    {
        return value09;
     }

    public synchronized void setValue09(Integer value) 
    {
        value09 = value;
    }

    public  Integer getValue10() throws com.adventnet.utilities.common.AgentException
    {
        return value10;
     }

    public synchronized void setValue10(Integer value) 
    {
        value10 = value;
    }

    public  Integer getValue11() throws com.adventnet.utilities.common.AgentException
    {
        return value11;
     }

    public synchronized void setValue11(Integer value) 
    {
        value11 = value;
    }

    public  Integer getValue12() throws com.adventnet.utilities.common.AgentException
    {
        return value12;
     }

    public synchronized void setValue12(Integer value) 
    {
        value12 = value;
    }

    public  Integer getValue13() throws com.adventnet.utilities.common.AgentException
    {
        return value13;
     }

    public synchronized void setValue13(Integer value) 
    {
        value13 = value;
    }

    public  Integer getValue14() throws com.adventnet.utilities.common.AgentException
    {
        return value14;
     }

    public synchronized void setValue14(Integer value) 
    {
        value14 = value;
    }

    public  Integer getValue15() throws com.adventnet.utilities.common.AgentException
    {
        return value15;
     }

    public synchronized void setValue15(Integer value) 
    {
        value15 = value;
    }

    public  Integer getValue16() throws com.adventnet.utilities.common.AgentException
    {
        return value16;
     }

    public synchronized void setValue16(Integer value) 
    {
        value16 = value;
    }

    public  Integer getValue17() throws com.adventnet.utilities.common.AgentException
    {
        return value17;
     }

    public synchronized void setValue17(Integer value) 
    {
        value17 = value;
    }

    public  Integer getValue18() throws com.adventnet.utilities.common.AgentException
    {
        return value18;
     }

    public synchronized void setValue18(Integer value) 
    {
        value18 = value;
    }

    public  Integer getValue19() throws com.adventnet.utilities.common.AgentException
    {
        return value19;
     }

    public synchronized void setValue19(Integer value) 
    {
        value19 = value;
    }

    public  Integer getValue20() throws com.adventnet.utilities.common.AgentException
    {
        return value20;
     }

    public synchronized void setValue20(Integer value) 
    {
        value20 = value;
    }

    /**
     * endTime and grainSize are returned by getAttributes under sub-ids 22 and 23 but do not
     * appear in toString.
     */
    public  Integer getEndTime() throws com.adventnet.utilities.common.AgentException
    {
        return endTime;
     }

    public synchronized void setEndTime(Integer value) throws com.adventnet.utilities.common.AgentException
    {
        endTime = value;
    }

    public  Integer getGrainSize() throws com.adventnet.utilities.common.AgentException
    {
        return grainSize;
     }

    public synchronized void setGrainSize(Integer value) 
    {
        grainSize = value;
    }

    public void setrowStatus(Integer value) 
    {
    }

    /**
     * Produces text such as [index=1, value=1|1|...|1], with the twenty values joined by bars in
     * column order and endTime and grainSize left out. A null field appears as the word null
     * instead of throwing.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("[index=" + index)
            .append(", value=").append(value01)
            .append("|").append(value02)
            .append("|").append(value03)
            .append("|").append(value04)
            .append("|").append(value05)
            .append("|").append(value06)
            .append("|").append(value07)
            .append("|").append(value08)
            .append("|").append(value09)
            .append("|").append(value10)
            .append("|").append(value11)
            .append("|").append(value12)
            .append("|").append(value13)
            .append("|").append(value14)
            .append("|").append(value15)
            .append("|").append(value16)
            .append("|").append(value17)
            .append("|").append(value18)
            .append("|").append(value19)
            .append("|").append(value20)
            .append("]");

        return sb.toString();
    }
}
