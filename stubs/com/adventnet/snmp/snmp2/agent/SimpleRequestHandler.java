/* Replacement of the outside AdventNet agent API (com.adventnet.*), which no registry serves:
 * a group of the MIB under getOidRep(), registered with SnmpAgentDispatcher. */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utils.agent.InstrumentHandlerInterface;

import java.util.Hashtable;
import java.util.Vector;

public abstract class SimpleRequestHandler
{
    protected InstrumentHandlerInterface instrumentHandler;

    public void addInstrumentHandler(InstrumentHandlerInterface instrumentHandler)
    {
        this.instrumentHandler = instrumentHandler;
    }

    public InstrumentHandlerInterface getInstrument()
    {
        return instrumentHandler;
    }

    public abstract int[] getOidRep();

    protected abstract int[] getSubidList();

    public Hashtable getObjectHash()
    {
        return null;
    }

    public Hashtable getObjectTypeHash()
    {
        return null;
    }

    protected abstract void processGetRequest(Vector varbinds, Vector nodes, VarBindRequestEvent pe);

    protected abstract void processSetRequest(Vector varbinds, Vector nodes, VarBindRequestEvent pe);

    protected abstract void processGetNextRequest(Vector varbinds, Vector nodes, VarBindRequestEvent pe);
}
