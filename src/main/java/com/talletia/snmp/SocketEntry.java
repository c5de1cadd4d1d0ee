/*
 * A table row with an index, a name held as bytes and a recreate count, addressed by column ids 1
 * to 3. getAttributes returns all three values keyed by id, and its Enumeration form returns only
 * the requested ids. setAttributes walks the requested sub-ids and leaves failedSubId on the last
 * one. Getters return the stored objects themselves.
 */
package com.talletia.snmp;

import com.adventnet.snmp.snmp2.agent.BaseTableEntry;
import com.adventnet.utilities.common.AgentException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SocketEntry extends BaseTableEntry
{
    protected Long socketIndex = new Long(0L);

    /**
     * The default name is the literal's bytes in the platform's default charset.
     */
    protected byte socketName[] = "Colorring".getBytes();

    protected Integer socketRecreates = new Integer(1);

    WebServerSnmpAgent agentName = null;

    /**
     * Column ids, used both as Hashtable keys and as the switch cases below.
     */
    static final int SOCKETINDEX = 1;

    static final int SOCKETNAME = 2;

    static final int SOCKETRECREATES = 3;

    public void setAgentRef(WebServerSnmpAgent agentRef)
    {
        this.agentName = agentRef;
    }

    /**
     * Each SocketEntry keeps its own value, and setAttributes overwrites it.
     */
    Integer failedSubId = new Integer(-1);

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
        toReturn.put(new Integer(SOCKETINDEX), getSocketIndex());
        toReturn.put(new Integer(SOCKETNAME), getSocketName());
        toReturn.put(new Integer(SOCKETRECREATES), getSocketRecreates());
        return toReturn;
    }

    /**
     * An id outside 1 to 3 is skipped. A null element throws NullPointerException when the switch
     * unboxes it, and a non-Integer element throws ClassCastException.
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
                case SOCKETINDEX:
                {
                    toReturn.put(new Integer(SOCKETINDEX), getSocketIndex());
                    break;
                }
                case SOCKETNAME:
                {
                    toReturn.put(new Integer(SOCKETNAME), getSocketName());
                    break;
                }
                case SOCKETRECREATES:
                {
                    toReturn.put(new Integer(SOCKETRECREATES), getSocketRecreates());
                    break;
                }
            }
        }
        return toReturn;
    }

    /**
     * failedSubId ends as the last id in subIdList, or keeps its previous value when the list is
     * empty; values is looked up by each id in turn.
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

    public Long getSocketIndex() throws AgentException
    {
        return socketIndex;
    }

    public synchronized void setSocketIndex(Long value) throws AgentException
    {
        this.socketIndex = value;
    }

    public byte[] getSocketName() throws AgentException
    {
        return socketName;
    }

    public synchronized void setSocketName(byte value[])
    {
        this.socketName = value;
    }

    public Integer getSocketRecreates() throws AgentException
    {
        return socketRecreates;
    }

    public synchronized void setSocketRecreates(Integer value)
    {
        this.socketRecreates = value;
    }

    public void setrowStatus(Integer value)
    {
    }
}
