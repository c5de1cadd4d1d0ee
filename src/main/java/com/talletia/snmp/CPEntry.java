package com.talletia.snmp;

import com.adventnet.snmp.snmp2.agent.BaseTableEntry;
import com.adventnet.utilities.common.AgentException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Row of a content provider table. Attribute keys 1, 2 and 3 match the DATE, CONTENTPROVIDER and
 * CPCURRENTVODTOTALCOUNT constants below.
 */
public class CPEntry extends BaseTableEntry
{
    //managed object instance variables
    protected Integer date = new Integer(1);
    protected byte[] contentProvider = new byte[]{0x41, 0x64, 0x76, 0x65, 0x6E, 0x74, 0x4E, 0x65, 0x74};
    protected Integer CPCurrentVODTotalCount = new Integer(1);

    /**
     * Only stored by setAgentRef; nothing in this class reads it.
     */
    WebServerSnmpAgent agentName = null;

    //properties
    static final int DATE = 1;
    static final int CONTENTPROVIDER = 2;
    static final int CPCURRENTVODTOTALCOUNT = 3;


    //properties to associate with agent
    public void setAgentRef(WebServerSnmpAgent agentRef)
    {
        agentName = agentRef;
    }

    //last failed subids
    Integer failedSubId = new Integer(-1);

    //retrieve failed sub id
    public Integer getFailedSubId()
    {
        return failedSubId;
    }

    //set failed sub id, if any
    public void setFailedSubId(Integer subId)
    {
        failedSubId = subId;
    }


    //getAttributes: all attributes of this entry
    public Hashtable getAttributes() throws Exception
    {
        // Keys are the column sub-ids. If any getter throws, no map is returned at all.
        Hashtable toReturn = new Hashtable();
        toReturn.put(new Integer(DATE), getDate());
        toReturn.put(new Integer(CONTENTPROVIDER), getContentProvider());
        toReturn.put(new Integer(CPCURRENTVODTOTALCOUNT), getCPCurrentVODTotalCount());
        return toReturn;
    }

    //handler for getNext; overridden from BaseTableEntry
    @Override
    public Hashtable getAttributes(Enumeration e) throws Exception
    {
        Hashtable toReturn = new Hashtable();
        Integer key;
        while (e.hasMoreElements())
        {
            key = (Integer) (e.nextElement());
            // Unknown sub-ids match no case and are left out, so the result can have fewer entries
            // than the enumeration.
            switch (key.intValue())
            {
                case DATE:
                    toReturn.put(new Integer(DATE), getDate());
                    break;
                case CONTENTPROVIDER:
                    toReturn.put(new Integer(CONTENTPROVIDER), getContentProvider());
                    break;
                case CPCURRENTVODTOTALCOUNT:
                    toReturn.put(new Integer(CPCURRENTVODTOTALCOUNT), getCPCurrentVODTotalCount());
                    break;
            }
        }
        return toReturn;
    }

    //setAttributes: only the writable attributes are handled
    public void setAttributes(Hashtable values, Vector subIdList) throws AgentException
    {
        Object value = null;
        for (int i = 0, size = subIdList.size(); i < size; i++)
        {
            // failedSubId is assigned before the setter runs, so if the setter throws it still
            // names the column that failed. Each row keeps its own value.
            failedSubId = (Integer) subIdList.elementAt(i);
            value = values.get(failedSubId);
            switch (failedSubId.intValue())
            {
                // Only columns 2 and 3 are writable. Sub-id 1 and unknown ids are skipped without
                // error. A value of the wrong type raises ClassCastException rather than
                // AgentException.
                case CONTENTPROVIDER:
                    setContentProvider((byte[]) value);
                    break;
                case CPCURRENTVODTOTALCOUNT:
                    setCPCurrentVODTotalCount((Integer) value);
                    break;
            }
        }
    }

    public Integer getDate() throws AgentException
    {
        return date;
    }

    //synchronization for set method incorporated if object is dynamic
    public synchronized void setDate(Integer value) throws AgentException
    {
        date = value;
    }

    public byte[] getContentProvider() throws AgentException
    {
        return contentProvider;
    }

    //synchronization for set method incorporated if object is dynamic
    public synchronized void setContentProvider(byte[] value) throws AgentException
    {
        // A null value is rejected with error code 10. An empty array is accepted.
        if (value == null)
        {
            throw new AgentException("", (byte) 10);
        }
        contentProvider = value;
    }

    public Integer getCPCurrentVODTotalCount() throws AgentException
    {
        return CPCurrentVODTotalCount;
    }

    //synchronization for set method incorporated if object is dynamic
    public synchronized void setCPCurrentVODTotalCount(Integer value) throws AgentException
    {
        if (value == null)
        {
            throw new AgentException("", (byte) 10);
        }
        if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
        {
            throw new AgentException("", (byte) 10);
        }
        CPCurrentVODTotalCount = value;
    }


    /**
     * Does nothing, so row status requests have no effect on this entry.
     */
    public void setrowStatus(Integer value)
    {

    }
}
