/* Replacement of the outside AdventNet SNMP API: an OBJECT IDENTIFIER (see SnmpVar). */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

public class SnmpOID extends SnmpVar
{
    private final int[] value;

    /** Dotted form, with or without the leading dot. */
    public SnmpOID(String dotted)
    {
        this.value = new OID(dotted.startsWith(".") ? dotted.substring(1) : dotted).getValue();
    }

    public SnmpOID(int[] value)
    {
        this.value = value.clone();
    }

    public Variable toVariable()
    {
        return new OID(value);
    }

    /** The arcs as int[]. */
    public Object toValue()
    {
        return value.clone();
    }

    public String toString()
    {
        return "." + new OID(value).toDottedString();
    }
}
