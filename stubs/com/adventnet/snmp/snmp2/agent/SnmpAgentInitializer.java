/* Replacement of the outside AdventNet agent API (com.adventnet.*), which no registry serves:
 * no target and notification MIB is served. */
package com.adventnet.snmp.snmp2.agent;

public class SnmpAgentInitializer
{
    public static boolean getTargetComNotifSupport()
    {
        return false;
    }
}
