/*
 * Gives the program one shared store of web settings: a lazily created single instance fronts a
 * static key-to-string map and a static integer, so every caller reads and replaces the same
 * state. setWebInfo swaps in a whole map, and each getter reads whatever map was set last.
 */
package com.talletia.snmp;

import java.util.HashMap;

/**
 * 供外部调用的对象，可获得Web临时采集信息等
 *
 */
public class WebInfo {
    private static HashMap webMap = new HashMap();
    private static int subtractMin = 0;
    private static WebInfo webInfo;
    
    private WebInfo(){
        
    }
    
    public static synchronized WebInfo getInstance() {
        if(webInfo == null)
            webInfo = new WebInfo();
        return webInfo;
    }
    
    /**
     * 设置信息
     * @param map
     */
    public void setWebInfo(HashMap map){
        if(map == null)
            map = new HashMap();
        // Replaces the map rather than merging into it, and keeps the caller's map without copying
        // it, so later changes to that map show through here.
        webMap = map;
    }
    
    /**
     * 获取设置信息
     */
    public String getWebInfo(String key){
        // An absent key yields null, while a stored value that is not a String throws
        // ClassCastException.
        return (String)webMap.get(key);
    }
    
    /**
     * 获取设置信息,如果没有设置使用默认值
     */
    public String getWebInfoWithDefault(String key,String defaultValue){
        String res = (String)webMap.get(key);
        // Blank values count as missing. Example: a stored "  " returns defaultValue.
        if(res == null || res.trim().equals(""))
            return defaultValue;
        
        return res;
    }
    
    /**
     * 获取设置信息
     */
    public HashMap getWebInfo(){
        return webMap;
    }

    public static int getSubtractMin() {
        return subtractMin;
    }

    public static void setSubtractMin(int subtractMin) {
        WebInfo.subtractMin = subtractMin;
    }
}
