/*
 * Holds process-wide string settings in a static map, with fallback defaults, plus a minute offset
 * between two servers, reached through a lazily created singleton.
 */
package com.talletia.snmp;

import java.util.HashMap;

/**
 * EPG固定信息缓存（键值对）
 */
public class EpgInfo {
    /**
     * Static and unsynchronized, so every caller of getInstance shares this one map.
     */
    private static HashMap epgMap = new HashMap();
    //两台服务器时间差
    private static int subtractMin = 0;
    private static EpgInfo epgInfo = null;

    private EpgInfo() {
    }

    public synchronized static EpgInfo getInstance() {
        if (epgInfo == null) {
            epgInfo = new EpgInfo();
        }
        return epgInfo;
    }

    public void setEpgInfo(String key, String value) {
        if (epgMap == null) {
            epgMap = new HashMap();
        }
        epgMap.put(key, value);
    }

    /**
     * Stores the caller's map object itself, so the caller's later changes show up here; null is
     * replaced by an empty map.
     */
    public void setEpgInfo(HashMap map) {
        if (map == null) {
            map = new HashMap();
        }
        epgMap = map;
    }

    public String getEpgInfo(String key) {
        return (String) epgMap.get(key);
    }

    /**
     * Blank values also fall back, so a stored "  " returns defaultValue just as a missing key
     * does.
     */
    public String getEpgInfoWithDefault(String key, String defaultValue) {
        String res = (String) epgMap.get(key);

        if (res == null || res.trim().equals("")) {
            res = defaultValue;
        }

        return res;
    }

    public HashMap getEpgInfo() {
        return epgMap;
    }

    public static int getSubtractMin() {
        return subtractMin;
    }

    public static void setSubtractMin(int subtractMin) {
        EpgInfo.subtractMin = subtractMin;
    }

}
