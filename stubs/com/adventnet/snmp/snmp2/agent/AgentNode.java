/* Replacement of the outside AdventNet agent API (com.adventnet.*), which no registry serves:
 * the MIB column or scalar a varbind addresses. */
package com.adventnet.snmp.snmp2.agent;

public class AgentNode
{
    private final int subId;

    public AgentNode(int subId)
    {
        this.subId = subId;
    }

    public int getSubId()
    {
        return subId;
    }

    public AgentNode getNearestLeafCell(int[] oid)
    {
        return this;
    }
}
