/* Replacement of the outside AdventNet SNMP API: a Gauge32 value (see SnmpVar). */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Variable;

public class SnmpGauge extends SnmpVar
{
    private final long value;

    public SnmpGauge(long value)
    {
        this.value = value;
    }

    public Variable toVariable()
    {
        return new Gauge32(value & 0xFFFFFFFFL);
    }

    public Object toValue()
    {
        return Long.valueOf(value);
    }
}
