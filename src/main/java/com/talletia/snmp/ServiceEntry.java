/*
 * A table row with a numeric key and four byte-array columns, addressed by column ids 1 to 5.
 * getAttributes returns all five values keyed by id, and its Enumeration form returns only the
 * requested ids. setAttributes walks the requested sub-ids and records each one in turn as
 * failedSubId. The getters hand back the stored array itself, so changing a returned array changes
 * the entry.
 */
package com.talletia.snmp;

import com.adventnet.snmp.snmp2.agent.BaseTableEntry;
import com.adventnet.utilities.common.AgentException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ServiceEntry extends BaseTableEntry
{
    protected Long serviceKey = new Long(0L);

    /**
     * Each new entry gets its own arrays from these initializers; the setters replace the
     * reference without copying.
     */
    protected byte serviceName[] = { 65, 100, 118, 101, 110, 116, 78, 101, 116 };

    protected byte serviceVersion[] = { 65, 100, 118, 101, 110, 116, 78, 101,
            116 };

    protected byte serviceMenufacturer[] = { 65, 100, 118, 101, 110, 116, 78,
            101, 116 };

    protected byte serviceState[] = { 65, 100, 118, 101, 110, 116, 78, 101,
            116 };

    WebServerSnmpAgent agentName = null;

    /**
     * Column ids used as the Hashtable keys in getAttributes and as the cases in its Enumeration
     * form.
     */
    static final int SERVICEKEY = 1;

    static final int SERVICENAME = 2;

    static final int SERVICEVERSION = 3;

    static final int SERVICEMENUFACTURER = 4;

    static final int SERVICESTATE = 5;

    public void setAgentRef(WebServerSnmpAgent agentRef)
    {
        this.agentName = agentRef;
    }

    /**
     * Each ServiceEntry keeps its own value; setAttributes overwrites it for each
     * sub-id it visits.
     */
    Integer failedSubId = new Integer(-1);

    /**
     * Lets callers read, or reset through setFailedSubId, the sub-id last recorded by
     * setAttributes.
     */
    public Integer getFailedSubId()
    {
        return failedSubId;
    }

    public void setFailedSubId(Integer subId)
    {
        failedSubId = subId;
    }

    /**
     * Calls every getter, so an AgentException from any of them aborts the whole map.
     */
    public Hashtable getAttributes() throws Exception
    {
        Hashtable toReturn = new Hashtable();
        toReturn.put(new Integer(SERVICEKEY), getServiceKey());
        toReturn.put(new Integer(SERVICENAME), getServiceName());
        toReturn.put(new Integer(SERVICEVERSION), getServiceVersion());
        toReturn.put(new Integer(SERVICEMENUFACTURER), getServiceMenufacturer());
        toReturn.put(new Integer(SERVICESTATE), getServiceState());
        return toReturn;
    }

    /**
     * Keys must be Integers. An id outside 1 to 5 is skipped, a repeated id rewrites the same key,
     * and a null key throws NullPointerException when the switch unboxes it.
     */
    @Override
    public Hashtable getAttributes(Enumeration enumeration) throws Exception
    {
        Hashtable toReturn = new Hashtable();
        while(enumeration.hasMoreElements())
        {
            Integer key = (Integer) enumeration.nextElement();
            switch(key)
            {
                case SERVICEKEY:
                {
                    toReturn.put(new Integer(SERVICEKEY), getServiceKey());
                    break;
                }
                case SERVICENAME:
                {
                    toReturn.put(new Integer(SERVICENAME), getServiceName());
                    break;
                }
                case SERVICEVERSION:
                {
                    toReturn.put(new Integer(SERVICEVERSION), getServiceVersion());
                    break;
                }
                case SERVICEMENUFACTURER:
                {
                    toReturn.put(new Integer(SERVICEMENUFACTURER), getServiceMenufacturer());
                    break;
                }
                case SERVICESTATE:
                {
                    toReturn.put(new Integer(SERVICESTATE), getServiceState());
                    break;
                }
            }
        }
        return toReturn;
    }

    /**
     * After the loop, failedSubId holds the last sub-id in subIdList, or keeps its previous value
     * when the list is empty; each sub-id's value is looked up in values by that Integer.
     */
    public void setAttributes(Hashtable values, Vector subIdList)
            throws AgentException
    {
        Object value = null;
        int size = subIdList.size();
        for(int i = 0; i < size; i++)
        {
            failedSubId = (Integer) subIdList.elementAt(i);
            value = values.get(failedSubId);
            switch(failedSubId)
            {
                default:
                    break;
            }
        }
    }

    public Long getServiceKey() throws AgentException
    {
        return serviceKey;
    }

    public synchronized void setServiceKey(Long value) throws AgentException
    {
        this.serviceKey = value;
    }

    public byte[] getServiceName() throws AgentException
    {
        return serviceName;
    }

    public synchronized void setServiceName(byte value[])
    {
        this.serviceName = value;
    }

    public byte[] getServiceVersion() throws AgentException
    {
        return serviceVersion;
    }

    public synchronized void setServiceVersion(byte value[])
    {
        this.serviceVersion = value;
    }

    public byte[] getServiceMenufacturer() throws AgentException
    {
        return serviceMenufacturer;
    }

    public synchronized void setServiceMenufacturer(byte value[])
    {
        this.serviceMenufacturer = value;
    }

    public byte[] getServiceState() throws AgentException
    {
        return serviceState;
    }

    public synchronized void setServiceState(byte value[])
    {
        this.serviceState = value;
    }

    public void setrowStatus(Integer value)
    {
    }
}
