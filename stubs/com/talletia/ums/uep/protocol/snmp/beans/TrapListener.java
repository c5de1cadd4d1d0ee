/* Replacement of the outside trap library com.talletia.ums.uep.protocol.snmp (no registry serves
 * it): the listener of SnmpTrapReceiver. */
package com.talletia.ums.uep.protocol.snmp.beans;

public interface TrapListener
{
    void receivedTrap(TrapEvent trapEvent);
}
