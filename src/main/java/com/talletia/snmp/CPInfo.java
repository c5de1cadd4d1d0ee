/*
 * Keeps one string-keyed map in a static field behind a single instance created on the first
 * getInstance call; setCPInfo swaps in a whole new map and the getters read from whichever map was
 * set last.
 */
package com.talletia.snmp;

import java.util.HashMap;

/**
 * Real managed object instance.
 */

public class CPInfo
{

    private static HashMap cpMap = new HashMap();
    private static CPInfo cpInfo = null;

    private CPInfo()
    {

    }

    public synchronized static CPInfo getInstance()
    {
        if (cpInfo == null)
        {
            cpInfo = new CPInfo();
        }
        return cpInfo;
    }

    public void setCPInfo(HashMap map)
    {
        if (map == null)
        {
            map = new HashMap();
        }
        cpMap = map;
    }

    public String getCPInfo(String key)
    {
        return (String) cpMap.get(key);
    }

    /**
     * A value of only spaces counts as missing, so "  " yields the default just as an absent key
     * does.
     */
    public String getCPInfoWithDefault(String key, String defaultValue)
    {
        String res = (String) cpMap.get(key);
        if (res == null || res.trim().equals(""))
            return defaultValue;
        else
            return res;
    }

    public HashMap getCPInfo()
    {
        return cpMap;
    }
}
