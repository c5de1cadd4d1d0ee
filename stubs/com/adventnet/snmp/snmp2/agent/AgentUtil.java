/* Replacement of the outside AdventNet agent API (com.adventnet.*), which no registry serves:
 * errors by SNMP version and OID helpers. */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.utilities.common.AgentException;
import com.adventnet.utils.agent.utils;

public class AgentUtil
{
    public static final byte NO_SUCH_OBJECT = (byte) 0x80;

    public static final byte NO_SUCH_INSTANCE = (byte) 0x81;

    public static final byte END_OF_MIB_VIEW = (byte) 0x82;

    private static void fail(String what, int ver, int v1Status, int v2Status) throws AgentSnmpException
    {
        throw new AgentSnmpException(what, (byte) (ver == 0 ? v1Status : v2Status));
    }

    public static void throwNoSuchInstance(int ver) throws AgentSnmpException
    {
        fail("noSuchInstance", ver, 2, NO_SUCH_INSTANCE);
    }

    public static void throwWrongType(int ver) throws AgentSnmpException
    {
        fail("wrongType", ver, 3, 7);
    }

    public static void throwNotWritable(int ver) throws AgentSnmpException
    {
        fail("notWritable", ver, 2, 17);
    }

    public static void throwNoCreation(int ver) throws AgentSnmpException
    {
        fail("noCreation", ver, 2, 11);
    }

    public static void throwWrongValue(int ver) throws AgentSnmpException
    {
        fail("wrongValue", ver, 3, 10);
    }

    public static void throwNoNextObject() throws AgentSnmpException
    {
        throw new AgentSnmpException("noNextObject", END_OF_MIB_VIEW);
    }

    /** SNMPv1 knows only statuses 0-5: the v2c ones are folded onto them. */
    public static AgentSnmpException convertToAgentSnmpException(int ver, AgentException ae)
    {
        int status = ae.getErrorStatus();
        if (ver == 0 && status > 5)
        {
            status = (status == 6 || status == 11 || status == 17 || status == 18) ? 2
                : (status >= 7 && status <= 12) ? 3 : 5;
        }
        return new AgentSnmpException(ae.getMessage(), (byte) status);
    }

    /** The arcs of oid from index from on. */
    public static int[] getInstance(int[] oid, int from)
    {
        int[] inst = new int[Math.max(0, oid.length - from)];
        System.arraycopy(oid, Math.min(from, oid.length), inst, 0, inst.length);
        return inst;
    }

    public static byte[] getOctetBytes(String value)
    {
        return value == null ? new byte[0] : value.getBytes();
    }

    public static SnmpOID getScalarSnmpOID(int[] base, int subId)
    {
        return new SnmpOID(utils.addIntArrays(base, new int[] {subId, 0}));
    }

    public static SnmpOID getColumnarOid(int[] base, int column, int[] instance)
    {
        return new SnmpOID(utils.addIntArrays(utils.addIntArrays(base, new int[] {column}), instance));
    }

    /**
     * Splits an instance into index values by their ASN.1 types: 2 (INTEGER) takes one arc, 4
     * (OCTET STRING) a length arc and that many bytes. Null when the arcs do not fit.
     */
    public static SnmpVar[] resolveIndex(int[] inst, byte[] indexTypes) throws AgentSnmpException
    {
        SnmpVar[] vars = new SnmpVar[indexTypes.length];
        int pos = 0;
        for (int i = 0; i < indexTypes.length; i++)
        {
            if (pos >= inst.length)
            {
                return null;
            }
            if (indexTypes[i] == 4)
            {
                int len = inst[pos++];
                if (len < 0 || pos + len > inst.length)
                {
                    return null;
                }
                byte[] bytes = new byte[len];
                for (int j = 0; j < len; j++)
                {
                    bytes[j] = (byte) inst[pos++];
                }
                vars[i] = new SnmpString(bytes);
            }
            else
            {
                vars[i] = new SnmpInt(inst[pos++]);
            }
        }
        return pos == inst.length ? vars : null;
    }

    /** Lexicographic order of OIDs, arcs unsigned; null sorts first. */
    public static int compareTo(int[] a, int[] b)
    {
        if (a == null || b == null)
        {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        for (int i = 0; i < Math.min(a.length, b.length); i++)
        {
            if (a[i] != b[i])
            {
                return (a[i] & 0xFFFFFFFFL) < (b[i] & 0xFFFFFFFFL) ? -1 : 1;
            }
        }
        return a.length - b.length;
    }
}
