/* Replacement of the outside AdventNet agent utilities: OID arrays and small helpers. */
package com.adventnet.utils.agent;

import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.snmp.snmp2.agent.AgentUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class utils
{
    private static final Logger LOGGER = Logger.getLogger(utils.class.getName());

    /** SNMP answers such as noSuchInstance are the normal run of a walk; others are logged. */
    public static void handleError(Exception exp)
    {
        if (!(exp instanceof AgentSnmpException))
        {
            LOGGER.log(Level.WARNING, "request failed", exp);
        }
    }

    /** Dotted form without a leading dot, e.g. "1.3.6". */
    public static String intArrayToString(int[] array)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; array != null && i < array.length; i++)
        {
            if (i > 0)
            {
                sb.append('.');
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }

    public static int[] stringToIntArray(String dotted)
    {
        StringTokenizer st = new StringTokenizer(dotted.trim(), ".");
        int[] array = new int[st.countTokens()];
        for (int i = 0; i < array.length; i++)
        {
            array[i] = (int) Long.parseLong(st.nextToken());
        }
        return array;
    }

    /** a followed by b; a may be null. */
    public static int[] addIntArrays(int[] a, int[] b)
    {
        int[] first = a == null ? new int[0] : a;
        int[] sum = new int[first.length + b.length];
        System.arraycopy(first, 0, sum, 0, first.length);
        System.arraycopy(b, 0, sum, first.length, b.length);
        return sum;
    }

    /** Sorts table entries by instance OID. */
    public static void sort(Vector entries)
    {
        Collections.sort(entries, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                return AgentUtil.compareTo(((TableEntry) o1).getInstanceOID(),
                                           ((TableEntry) o2).getInstanceOID());
            }
        });
    }

    public static String stringFirstCharToUpper(String s)
    {
        return s.length() == 0 ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
