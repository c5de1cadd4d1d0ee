package com.talletia.snmp;

import com.adventnet.snmp.snmp2.agent.BaseTableEntry;
import com.adventnet.utilities.common.AgentException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class implements getAttributes, setAttributes and getNext methods for each
 * entry of the table.
 */
public class CPResEntry extends BaseTableEntry
{


    //managed object instance variables
    protected Integer cpid = new Integer(1);
    protected byte[] contentProvider = new byte[]{0x41, 0x64, 0x76, 0x65, 0x6E, 0x74, 0x4E, 0x65, 0x74};


    /**
     * Only stored by setAgentRef; nothing in this class reads it.
     */
    WebServerSnmpAgent agentName = null;

    //properties
    static final int CPID = 1;
    static final int CONTENTPROVIDER = 2;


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
        Hashtable toReturn = new Hashtable();
        toReturn.put(new Integer(CPID), getCpId());
        toReturn.put(new Integer(CONTENTPROVIDER), getContentProvider());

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
            // Unknown sub-ids are skipped, so the result may hold fewer entries than were asked
            // for.
            switch (key.intValue())
            {
                case CPID:
                    toReturn.put(new Integer(CPID), getCpId());
                    break;
                case CONTENTPROVIDER:
                    toReturn.put(new Integer(CONTENTPROVIDER), getContentProvider());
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
            // Assigned before the setter so that a thrown AgentException leaves the failing sub-id
            // here. Each row keeps its own value.
            failedSubId = (Integer) subIdList.elementAt(i);
            value = values.get(failedSubId);
            switch (failedSubId.intValue())
            {
                // Only contentProvider is writable through a set request. Column 1 can change only
                // through setCpId, which accepts null.
                case CONTENTPROVIDER:
                    setContentProvider((byte[]) value);
                    break;
            }
        }
    }

    public Integer getCpId() throws AgentException
    {
        return cpid;
    }


    //synchronization for set method incorporated if object is dynamic
    public synchronized void setCpId(Integer value) throws AgentException
    {
        cpid = value;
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


    /**
     * Does nothing, so row status requests have no effect.
     */
    public void setrowStatus(Integer value)
    {

    }
}
