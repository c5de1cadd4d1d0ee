/*
 * Replacement of the agent core of the outside AdventNet agent API (com.adventnet.*), which no
 * registry serves: listens through SNMP4J, checks the community and hands each varbind of a GET,
 * GETNEXT, GETBULK or SET (v1, v2c) to the handler registered for its group (getOidRep()).
 * GETNEXT moves on from column to column and group to group while a handler finds nothing; a
 * failed SET answers the failure's status and index and rolls the groups already set back.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.agent.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpAgentDispatcher implements CommandResponder
{
    private final List<SimpleRequestHandler> handlers = new ArrayList<SimpleRequestHandler>();

    private Snmp snmp;

    private String community = "public";

    /** Adds a group, kept in OID order. */
    public synchronized void register(SimpleRequestHandler handler)
    {
        int i = 0;
        while (i < handlers.size()
               && AgentUtil.compareTo(handlers.get(i).getOidRep(), handler.getOidRep()) < 0)
        {
            i++;
        }
        handlers.add(i, handler);
    }

    public synchronized void start(String host, int port, String community) throws IOException
    {
        this.community = community;
        snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName(host), port)));
        snmp.addCommandResponder(this);
        snmp.listen();
    }

    public synchronized void stop() throws IOException
    {
        if (snmp != null)
        {
            snmp.close();
            snmp = null;
        }
    }

    public void processPdu(CommandResponderEvent event)
    {
        PDU request = event.getPDU();
        int version = event.getMessageProcessingModel();
        if (request == null || version > 1 || event.getSecurityName() == null
            || !community.equals(new String(event.getSecurityName())))
        {
            return;
        }
        event.setProcessed(true);
        PDU response = answer(request, version);
        try
        {
            event.getMessageDispatcher().returnResponsePdu(
                event.getMessageProcessingModel(), event.getSecurityModel(), event.getSecurityName(),
                event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
                event.getStateReference(), new StatusInformation());
        }
        catch (Exception e)
        {
            utils.handleError(e);
        }
    }

    /** The response to one request; version 0 for SNMPv1, 1 for SNMPv2c. */
    public synchronized PDU answer(PDU request, int version)
    {
        PDU response = (PDU) request.clone();
        response.setType(PDU.RESPONSE);
        response.setErrorStatus(0);
        response.setErrorIndex(0);
        List<? extends VariableBinding> in = request.getVariableBindings();
        if (request.getType() == PDU.SET)
        {
            set(response, in, version);
            return response;
        }
        List<VariableBinding> out = new ArrayList<VariableBinding>();
        int nonRepeaters = request.getType() == PDU.GETBULK
            ? Math.max(0, Math.min(request.getNonRepeaters(), in.size())) : in.size();
        for (int i = 0; i < nonRepeaters; i++)
        {
            VariableBinding vb = request.getType() == PDU.GET ? get(in.get(i).getOid(), version)
                : next(in.get(i).getOid(), version);
            if (vb == null)
            {
                response.setErrorStatus(PDU.noSuchName);
                response.setErrorIndex(i + 1);
                return response;
            }
            out.add(vb);
        }
        if (request.getType() == PDU.GETBULK)
        {
            List<OID> last = new ArrayList<OID>();
            for (int i = nonRepeaters; i < in.size(); i++)
            {
                last.add(in.get(i).getOid());
            }
            for (int r = 0; r < Math.min(request.getMaxRepetitions(), 100) && !last.isEmpty(); r++)
            {
                boolean more = false;
                for (int i = 0; i < last.size(); i++)
                {
                    VariableBinding vb = next(last.get(i), version);
                    out.add(vb);
                    last.set(i, vb.getOid());
                    more |= !vb.getVariable().isException();
                }
                if (!more)
                {
                    break;
                }
            }
        }
        response.setVariableBindings(out);
        return response;
    }

    private SimpleRequestHandler handlerFor(int[] oid)
    {
        for (SimpleRequestHandler handler : handlers)
        {
            int[] base = handler.getOidRep();
            if (oid.length > base.length && startsWith(oid, base))
            {
                return handler;
            }
        }
        return null;
    }

    private static boolean startsWith(int[] oid, int[] prefix)
    {
        return oid.length >= prefix.length
            && AgentUtil.compareTo(Arrays.copyOf(oid, prefix.length), prefix) == 0;
    }

    private static boolean served(SimpleRequestHandler handler, int subId)
    {
        for (int id : handler.getSubidList())
        {
            if (id == subId)
            {
                return true;
            }
        }
        return false;
    }

    private static Vector one(Object o)
    {
        Vector v = new Vector();
        v.addElement(o);
        return v;
    }

    private static AgentSnmpException failure(VarBindRequestEvent pe)
    {
        return pe.getFailedList().isEmpty() ? null
            : ((VarBindAndFailure) pe.getFailedList().firstElement()).getException();
    }

    /** GET of one varbind; null in SNMPv1 when there is no such name. */
    private VariableBinding get(OID name, int version)
    {
        int[] oid = name.getValue();
        SimpleRequestHandler handler = handlerFor(oid);
        byte status = AgentUtil.NO_SUCH_OBJECT;
        SnmpVarBind varb = new SnmpVarBind(new SnmpOID(oid), null);
        if (handler != null && served(handler, oid[handler.getOidRep().length]))
        {
            VarBindRequestEvent pe = new VarBindRequestEvent(version, false);
            try
            {
                handler.processGetRequest(one(varb), one(new AgentNode(oid[handler.getOidRep().length])), pe);
            }
            catch (RuntimeException e)
            {
                utils.handleError(e);
                pe.setFailedList(one(new VarBindAndFailure(new AgentSnmpException("", (byte) 5), 0)));
            }
            AgentSnmpException ase = failure(pe);
            if (ase == null && varb.getVariable() != null)
            {
                return new VariableBinding(name, varb.getVariable().toVariable());
            }
            status = ase == null ? AgentUtil.NO_SUCH_INSTANCE : ase.getErrorStatus();
        }
        if (version == 0)
        {
            return null;
        }
        return new VariableBinding(name, status == AgentUtil.NO_SUCH_OBJECT ? Null.noSuchObject
            : status == AgentUtil.NO_SUCH_INSTANCE ? Null.noSuchInstance : Null.instance);
    }

    /** GETNEXT of one varbind; endOfMibView (null in SNMPv1) past the last group. */
    private VariableBinding next(OID name, int version)
    {
        int[] oid = name.getValue();
        for (SimpleRequestHandler handler : handlers)
        {
            int[] base = handler.getOidRep();
            if (AgentUtil.compareTo(oid, base) > 0 && !startsWith(oid, base))
            {
                continue;
            }
            int[] columns = handler.getSubidList().clone();
            Arrays.sort(columns);
            for (int column : columns)
            {
                int[] columnOid = utils.addIntArrays(base, new int[] {column});
                int[] query;
                if (startsWith(oid, columnOid))
                {
                    query = oid;
                }
                else if (AgentUtil.compareTo(oid, columnOid) < 0)
                {
                    query = columnOid;
                }
                else
                {
                    continue;
                }
                SnmpVarBind varb = new SnmpVarBind(new SnmpOID(query), null);
                VarBindRequestEvent pe = new VarBindRequestEvent(version, false);
                try
                {
                    handler.processGetNextRequest(one(varb), one(new AgentNode(column)), pe);
                }
                catch (RuntimeException e)
                {
                    utils.handleError(e);
                    continue;
                }
                int[] found = (int[]) varb.getObjectID().toValue();
                if (failure(pe) == null && varb.getVariable() != null
                    && AgentUtil.compareTo(found, oid) > 0)
                {
                    return new VariableBinding(new OID(found), varb.getVariable().toVariable());
                }
            }
        }
        return version == 0 ? null : new VariableBinding(name, Null.endOfMibView);
    }

    /** SET: the groups in request order; on a failure the groups set so far get their old values. */
    private void set(PDU response, List<? extends VariableBinding> in, int version)
    {
        Map<SimpleRequestHandler, List<Integer>> groups = new LinkedHashMap<SimpleRequestHandler, List<Integer>>();
        for (int i = 0; i < in.size(); i++)
        {
            int[] oid = in.get(i).getOid().getValue();
            SimpleRequestHandler handler = handlerFor(oid);
            if (handler == null || !served(handler, oid[handler.getOidRep().length]))
            {
                response.setErrorStatus(version == 0 ? PDU.noSuchName : PDU.noCreation);
                response.setErrorIndex(i + 1);
                return;
            }
            if (!groups.containsKey(handler))
            {
                groups.put(handler, new ArrayList<Integer>());
            }
            groups.get(handler).add(i);
        }
        List<SimpleRequestHandler> done = new ArrayList<SimpleRequestHandler>();
        Map<SimpleRequestHandler, Vector> oldValues = new LinkedHashMap<SimpleRequestHandler, Vector>();
        for (Map.Entry<SimpleRequestHandler, List<Integer>> group : groups.entrySet())
        {
            SimpleRequestHandler handler = group.getKey();
            Vector varbinds = new Vector();
            Vector nodes = new Vector();
            Vector old = new Vector();
            for (int i : group.getValue())
            {
                int[] oid = in.get(i).getOid().getValue();
                varbinds.addElement(new SnmpVarBind(new SnmpOID(oid), SnmpVar.fromVariable(in.get(i).getVariable())));
                nodes.addElement(new AgentNode(oid[handler.getOidRep().length]));
                VariableBinding before = get(in.get(i).getOid(), 1);
                if (!before.getVariable().isException() && !(before.getVariable() instanceof Null))
                {
                    old.addElement(new SnmpVarBind(new SnmpOID(oid), SnmpVar.fromVariable(before.getVariable())));
                }
            }
            oldValues.put(handler, old);
            done.add(handler);
            VarBindRequestEvent pe = new VarBindRequestEvent(version, false);
            int failedIndex = 0;
            AgentSnmpException ase;
            try
            {
                handler.processSetRequest(varbinds, nodes, pe);
                ase = failure(pe);
                if (ase != null)
                {
                    failedIndex = ((VarBindAndFailure) pe.getFailedList().firstElement()).getIndex();
                }
            }
            catch (RuntimeException e)
            {
                utils.handleError(e);
                ase = new AgentSnmpException("", (byte) 5);
            }
            if (ase != null)
            {
                int status = ase.getErrorStatus() & 0xFF;
                response.setErrorStatus(status > 18 ? (version == 0 ? PDU.noSuchName : PDU.noCreation) : status);
                response.setErrorIndex(group.getValue().get(Math.max(0, Math.min(failedIndex, group.getValue().size() - 1))) + 1);
                for (SimpleRequestHandler undo : done)
                {
                    Vector values = oldValues.get(undo);
                    Vector undoNodes = new Vector();
                    for (Object o : values)
                    {
                        undoNodes.addElement(new AgentNode(((int[]) ((SnmpVarBind) o).getObjectID().toValue())[undo.getOidRep().length]));
                    }
                    try
                    {
                        if (!values.isEmpty())
                        {
                            undo.processSetRequest(values, undoNodes, new VarBindRequestEvent(version, true));
                        }
                    }
                    catch (RuntimeException e)
                    {
                        utils.handleError(e);
                    }
                }
                return;
            }
        }
    }
}
