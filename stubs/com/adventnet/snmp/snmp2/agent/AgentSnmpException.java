/* Replacement of the outside AdventNet agent API (com.adventnet.*), which no registry serves:
 * a failed varbind with the SNMP error status to answer (0x80-0x82: the v2c exception values
 * noSuchObject, noSuchInstance, endOfMibView). */
package com.adventnet.snmp.snmp2.agent;

public class AgentSnmpException extends Exception
{
    private final byte errorStatus;

    public AgentSnmpException(String message, byte errorStatus)
    {
        super(message);
        this.errorStatus = errorStatus;
    }

    public byte getErrorStatus()
    {
        return errorStatus;
    }
}
