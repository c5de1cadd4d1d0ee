/* Replacement of the outside trap library com.talletia.ums.uep.protocol.snmp (no registry serves
 * it): one received trap; its PDU is an snmp2.SnmpPDU. */
package com.talletia.ums.uep.protocol.snmp.beans;

import java.util.EventObject;

public class TrapEvent extends EventObject
{
    private final Object trapPDU;

    public TrapEvent(Object source, Object trapPDU)
    {
        super(source);
        this.trapPDU = trapPDU;
    }

    public Object getTrapPDU()
    {
        return trapPDU;
    }
}
