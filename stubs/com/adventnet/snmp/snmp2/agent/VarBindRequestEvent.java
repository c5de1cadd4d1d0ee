/* Replacement of the outside AdventNet agent API (com.adventnet.*), which no registry serves:
 * one request as a handler sees it. */
package com.adventnet.snmp.snmp2.agent;

import java.util.Vector;

public class VarBindRequestEvent
{
    private final int version;

    private final boolean rollback;

    private Vector failedList = new Vector();

    /** version: 0 for SNMPv1, 1 for SNMPv2c. */
    public VarBindRequestEvent(int version, boolean rollback)
    {
        this.version = version;
        this.rollback = rollback;
    }

    public int getVersion()
    {
        return version;
    }

    public boolean isRollback()
    {
        return rollback;
    }

    public void setFailedList(Vector failedList)
    {
        this.failedList = failedList == null ? new Vector() : failedList;
    }

    public Vector getFailedList()
    {
        return failedList;
    }
}
