/*
 * Holds a static map of string values behind a single instance created on the first getInstance
 * call; setCpResInfo replaces the map outright, turning null into an empty map, and the getters
 * look keys up in it.
 */
package com.talletia.snmp;

import java.util.HashMap;

/**
 * Real managed object instance.
 */

public class CPResInfo
{

    private static HashMap cpResMap = new HashMap();
    private static CPResInfo cpResInfo = null;

    private CPResInfo()
    {

    }

    public synchronized static CPResInfo getInstance()
    {
        if (cpResInfo == null)
        {
            cpResInfo = new CPResInfo();
        }
        return cpResInfo;
    }

    public void setCpResInfo(HashMap map)
    {
        if (map == null)
        {
            map = new HashMap();
        }
        cpResMap = map;
    }

    public String getCpResInfo(String key)
    {
        return (String) cpResMap.get(key);
    }

    public String getCpResInfoWithDefault(String key, String defaultValue)
    {
        // Values are cast to String, so a map holding another value type fails here with
        // ClassCastException; a blank value such as "  " falls back to the default.
        String res = (String) cpResMap.get(key);
        if (res == null || res.trim().equals(""))
            return defaultValue;
        else
            return res;
    }

    public HashMap getCpResInfo()
    {
        return cpResMap;
    }
}
