/* Replacement of the outside trap library com.talletia.ums.uep.protocol.snmp (no registry serves
 * it): a received PDU over SNMP4J's, with the sender's address. */
package com.talletia.ums.uep.protocol.snmp.snmp2;

import java.util.Vector;
import org.snmp4j.PDU;

public class SnmpPDU
{
    private final String remoteHost;

    private final PDU pdu;

    public SnmpPDU(String remoteHost, PDU pdu)
    {
        this.remoteHost = remoteHost;
        this.pdu = pdu;
    }

    public String getRemoteHost()
    {
        return remoteHost;
    }

    /** The variable bindings in their order, as SnmpVarBind. */
    public Vector getVariableBindings()
    {
        Vector<SnmpVarBind> binds = new Vector<SnmpVarBind>();
        for (int i = 0; i < pdu.size(); i++)
        {
            binds.add(new SnmpVarBind(pdu.get(i)));
        }
        return binds;
    }
}
