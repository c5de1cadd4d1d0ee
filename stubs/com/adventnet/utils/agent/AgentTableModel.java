/* Replacement of the outside AdventNet agent utilities: the rows of a table in instance order. */
package com.adventnet.utils.agent;

import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.snmp.snmp2.agent.AgentUtil;

import java.util.Vector;

public class AgentTableModel
{
    private final Vector tableElements = new Vector();

    public synchronized Object get(int[] instance)
    {
        for (int i = 0; i < tableElements.size(); i++)
        {
            TableEntry entry = (TableEntry) tableElements.elementAt(i);
            if (AgentUtil.compareTo(entry.getInstanceOID(), instance) == 0)
            {
                return entry;
            }
        }
        return null;
    }

    public Object tableGet(int[] instance)
    {
        return get(instance);
    }

    public synchronized Object getFirstEntry()
    {
        return tableElements.isEmpty() ? null : tableElements.firstElement();
    }

    /** The first row whose instance follows the one given. */
    public synchronized Object getNext(int[] instance)
    {
        for (int i = 0; i < tableElements.size(); i++)
        {
            TableEntry entry = (TableEntry) tableElements.elementAt(i);
            if (AgentUtil.compareTo(entry.getInstanceOID(), instance) > 0)
            {
                return entry;
            }
        }
        return null;
    }

    public synchronized void addRow(Object row) throws AgentSnmpException
    {
        TableEntry entry = (TableEntry) row;
        if (entry.getInstanceOID() == null || get(entry.getInstanceOID()) != null)
        {
            throw new AgentSnmpException("Row exists or has no instance", (byte) 12);
        }
        int i = 0;
        while (i < tableElements.size()
               && AgentUtil.compareTo(((TableEntry) tableElements.elementAt(i)).getInstanceOID(),
                                      entry.getInstanceOID()) < 0)
        {
            i++;
        }
        tableElements.insertElementAt(entry, i);
    }

    public synchronized void deleteRow(Object row) throws AgentSnmpException
    {
        if (!tableElements.removeElement(row))
        {
            throw new AgentSnmpException("No such row", (byte) 12);
        }
    }

    /** The live rows, in instance order. */
    public Vector getTableElements()
    {
        return tableElements;
    }
}
