/* Replacement of the outside AdventNet agent API (com.adventnet.*), which no registry serves:
 * a request seen by a table; no listener is registered for it. */
package com.adventnet.snmp.snmp2.agent;

public class ChangeEvent
{
}
