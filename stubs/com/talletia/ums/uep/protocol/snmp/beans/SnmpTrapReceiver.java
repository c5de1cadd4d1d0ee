/* Replacement of the outside trap library com.talletia.ums.uep.protocol.snmp, which no registry
 * serves: receives SNMP v1/v2c traps on 127.0.0.1:<port> through SNMP4J and hands each one to the
 * listeners as a TrapEvent. */
package com.talletia.ums.uep.protocol.snmp.beans;

import com.talletia.ums.uep.protocol.snmp.snmp2.SnmpPDU;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpTrapReceiver implements CommandResponder
{
    private final List<TrapListener> listeners = new CopyOnWriteArrayList<TrapListener>();

    private Snmp snmp;

    /** Starts listening on the port; a receiver listens on one port at a time. */
    public synchronized void setPort(int port)
    {
        try
        {
            if (snmp != null)
            {
                snmp.close();
            }
            snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + port)));
            snmp.addCommandResponder(this);
            snmp.listen();
        }
        catch (IOException e)
        {
            throw new IllegalStateException("trap port " + port + ": " + e.getMessage(), e);
        }
    }

    public void addTrapListener(TrapListener listener)
    {
        listeners.add(listener);
    }

    public void processPdu(CommandResponderEvent event)
    {
        PDU pdu = event.getPDU();
        if (pdu == null || (pdu.getType() != PDU.TRAP && pdu.getType() != PDU.V1TRAP
                && pdu.getType() != PDU.NOTIFICATION && pdu.getType() != PDU.INFORM))
        {
            return;
        }
        String host = event.getPeerAddress() instanceof IpAddress
                ? ((IpAddress) event.getPeerAddress()).getInetAddress().getHostAddress()
                : String.valueOf(event.getPeerAddress());
        TrapEvent trapEvent = new TrapEvent(this, new SnmpPDU(host, pdu));
        for (TrapListener listener : listeners)
        {
            listener.receivedTrap(trapEvent);
        }
        event.setProcessed(true);
    }
}
