/* Replacement of the outside AdventNet agent API (com.adventnet.*), which no registry serves:
 * a table group, its rows in tModelComplete. */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utilities.common.UpdateListener;
import com.adventnet.utils.agent.AgentTableModel;

import java.util.Vector;

public abstract class BaseTableRequestHandler extends SimpleRequestHandler
{
    public AgentTableModel tModelComplete;

    protected UpdateListener listener;

    private boolean writeEachTime = true;

    public void addUpdateListener(UpdateListener listener)
    {
        this.listener = listener;
    }

    public void setWriteEachTime(boolean writeEachTime)
    {
        this.writeEachTime = writeEachTime;
    }

    public ChangeEvent createChangeEvent(byte pduType, int subId, SnmpVarBind varb, int[] oid)
    {
        return new ChangeEvent();
    }

    public void fireChangeEvent(ChangeEvent ce)
    {
    }

    public AgentTableModel getTableListener()
    {
        return tModelComplete;
    }

    public Vector getTableVector()
    {
        return tModelComplete.getTableElements();
    }

    /** Takes the rows given, in their order. */
    public void setTableVector(Vector rows)
    {
        Vector elements = tModelComplete.getTableElements();
        if (elements != rows)
        {
            synchronized (tModelComplete)
            {
                elements.clear();
                elements.addAll(rows);
            }
        }
    }
}
