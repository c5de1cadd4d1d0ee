/* Replacement of the outside AdventNet agent API (com.adventnet.*), which no registry serves:
 * a table row that reads its columns. */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utils.agent.TableEntry;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class BaseTableEntry extends TableEntry
{
    public abstract Hashtable getAttributes(Enumeration attributes) throws Exception;
}
