/* Replacement of the outside AdventNet agent API (com.adventnet.*), which no registry serves:
 * the varbinds and identity of one trap. */
package com.adventnet.snmp.snmp2.agent;

import java.util.Vector;

public class TrapRequestEvent
{
    private final Vector varbinds;

    private final String enterpriseOid;

    private final int trapIndex;

    private long timeTicks;

    public TrapRequestEvent(Object source, Vector varbinds, int trapSource, String enterpriseOid,
                            int trapIndex)
    {
        this.varbinds = varbinds;
        this.enterpriseOid = enterpriseOid;
        this.trapIndex = trapIndex;
    }

    /** The agent's up time in hundredths of a second. */
    public void setTimeTicks(long timeTicks)
    {
        this.timeTicks = timeTicks;
    }

    public long getTimeTicks()
    {
        return timeTicks;
    }

    public Vector getVarbinds()
    {
        return varbinds;
    }

    public String getEnterpriseOid()
    {
        return enterpriseOid;
    }

    public int getTrapIndex()
    {
        return trapIndex;
    }
}
