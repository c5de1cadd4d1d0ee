/*
 * Replacement of the outside AdventNet utilities (com.adventnet.*), which no registry serves: an
 * instrument's failure with the SNMP error status to answer.
 */
package com.adventnet.utilities.common;

public class AgentException extends Exception
{
    private final byte errorStatus;

    public AgentException(String message, byte errorStatus)
    {
        super(message);
        this.errorStatus = errorStatus;
    }

    public byte getErrorStatus()
    {
        return errorStatus;
    }
}
