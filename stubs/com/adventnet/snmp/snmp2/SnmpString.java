/* Replacement of the outside AdventNet SNMP API: an OCTET STRING value (see SnmpVar). */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

public class SnmpString extends SnmpVar
{
    private final byte[] value;

    public SnmpString(byte[] value)
    {
        this.value = value == null ? new byte[0] : value;
    }

    public Variable toVariable()
    {
        return new OctetString(value);
    }

    public Object toValue()
    {
        return new String(value);
    }
}
