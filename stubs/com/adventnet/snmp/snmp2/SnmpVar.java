/*
 * Replacement of the outside AdventNet SNMP API (com.adventnet.*), which no registry serves:
 * only the members that the snmp/ files call. The values hand on to SNMP4J's variables.
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

public abstract class SnmpVar
{
    /** The value as SNMP4J sends it. */
    public abstract Variable toVariable();

    public abstract Object toValue();

    public Object getVarObject()
    {
        return toValue();
    }

    public String toString()
    {
        return String.valueOf(toValue());
    }

    /** Builds a value of the ASN.1 type given: 2 INTEGER, 4 OCTET STRING, 6 OID, 0x42 Gauge. */
    public static SnmpVar createVariable(String value, byte asnType) throws Exception
    {
        switch (asnType)
        {
            case 2:
                return new SnmpInt(Integer.parseInt(value.trim()));
            case 4:
                return new SnmpString(value.getBytes());
            case 6:
                return new SnmpOID(value);
            case 0x42:
                return new SnmpGauge(Long.parseLong(value.trim()));
            default:
                throw new Exception("Unsupported type " + asnType);
        }
    }

    /** The value of a received varbind; a type the agent does not serve keeps its text only. */
    public static SnmpVar fromVariable(final Variable var)
    {
        if (var instanceof Integer32)
        {
            return new SnmpInt(var.toInt());
        }
        if (var instanceof OctetString)
        {
            return new SnmpString(((OctetString) var).getValue());
        }
        if (var instanceof Gauge32 || var instanceof UnsignedInteger32)
        {
            return new SnmpGauge(var.toLong());
        }
        if (var instanceof OID)
        {
            return new SnmpOID(var.toString());
        }
        return new SnmpVar()
        {
            public Variable toVariable()
            {
                return var;
            }

            public Object toValue()
            {
                return var.toString();
            }
        };
    }
}
