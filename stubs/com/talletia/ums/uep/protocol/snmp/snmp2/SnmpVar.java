/* Replacement of the outside trap library com.talletia.ums.uep.protocol.snmp (no registry serves
 * it): one value; numbers give a Long (an Integer for INTEGER), everything else its text. */
package com.talletia.ums.uep.protocol.snmp.snmp2;

import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

public class SnmpVar
{
    private final Variable variable;

    public SnmpVar(Variable variable)
    {
        this.variable = variable;
    }

    public Object toValue()
    {
        if (variable instanceof Integer32)
        {
            return Integer.valueOf(variable.toInt());
        }
        if (variable instanceof OID)
        {
            return "." + ((OID) variable).toDottedString();
        }
        if (variable instanceof UnsignedInteger32 || variable instanceof Counter64)
        {
            return Long.valueOf(variable.toLong());
        }
        return variable.toString();
    }
}
