/* Replacement of the outside AdventNet agent utilities: a table row with its instance OID. */
package com.adventnet.utils.agent;

public class TableEntry
{
    private int[] instanceOID;

    public int[] getInstanceOID()
    {
        return instanceOID;
    }

    public void setInstanceOID(int[] instanceOID)
    {
        this.instanceOID = instanceOID;
    }
}
