/* Replacement of the outside AdventNet SNMP API: an INTEGER value (see SnmpVar). */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Variable;

public class SnmpInt extends SnmpVar
{
    private final int value;

    public SnmpInt(int value)
    {
        this.value = value;
    }

    public Variable toVariable()
    {
        return new Integer32(value);
    }

    public Object toValue()
    {
        return Integer.valueOf(value);
    }
}
