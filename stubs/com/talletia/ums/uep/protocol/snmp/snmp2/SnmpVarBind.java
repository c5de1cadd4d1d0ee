/* Replacement of the outside trap library com.talletia.ums.uep.protocol.snmp (no registry serves
 * it): one variable binding; its object id is dotted text with a leading dot. */
package com.talletia.ums.uep.protocol.snmp.snmp2;

import org.snmp4j.smi.VariableBinding;

public class SnmpVarBind
{
    private final VariableBinding binding;

    public SnmpVarBind(VariableBinding binding)
    {
        this.binding = binding;
    }

    public String getObjectID()
    {
        return "." + binding.getOid().toDottedString();
    }

    public SnmpVar getVariable()
    {
        return new SnmpVar(binding.getVariable());
    }
}
