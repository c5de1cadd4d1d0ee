/* Replacement of the outside AdventNet agent API (com.adventnet.*), which no registry serves:
 * the failure of the varbind at an index of the handler's list. */
package com.adventnet.snmp.snmp2.agent;

public class VarBindAndFailure
{
    private final AgentSnmpException exception;

    private final int index;

    public VarBindAndFailure(AgentSnmpException exception, int index)
    {
        this.exception = exception;
        this.index = index;
    }

    public AgentSnmpException getException()
    {
        return exception;
    }

    public int getIndex()
    {
        return index;
    }
}
