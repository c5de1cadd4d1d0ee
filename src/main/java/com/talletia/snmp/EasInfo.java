/*
 * Process-wide lookup of string settings held in one static map and reached through a lazily
 * created singleton. setEasInfo swaps in a whole map, the getters read whichever map is current,
 * and subtractMin is a separate static integer read and written without the instance.
 */
package com.talletia.snmp;

import java.util.HashMap;

public class EasInfo {
	private static  HashMap easMap =new HashMap();
	private static int subtractMin = 0;
	private static EasInfo easInfo;
	private EasInfo(){}
	
	public synchronized static EasInfo getInstance(){
		if(easInfo==null){
		    easInfo =new EasInfo();
		}
		return easInfo;
	}
	
	public void setEasInfo(HashMap map){
		// A null argument becomes an empty map, so later lookups return null instead of throwing.
		if(map == null) map = new HashMap();
		easMap = map;
	}
	
	public String getEasInfo(String key){
		return (String) easMap.get(key);
	}
	
	public String getEasInfoWithDefault(String key,String defaultValue){
		String res = (String) easMap.get(key);
		// Blank or whitespace-only values count as missing, so a stored " " returns defaultValue;
		// a value that is not a String throws ClassCastException.
		if(res==null||res.trim().equals("")) return defaultValue;
		return res;
	}

    public HashMap getEasInfo() {
        return easMap;
    }

	/**
	 * @return Returns the subtractMin.
	 */
	public static int getSubtractMin() {
		return subtractMin;
	}
	/**
	 * @param subtractMin The subtractMin to set.
	 */
	public static void setSubtractMin(int subtractMin) {
		EasInfo.subtractMin = subtractMin;
	}
}
