/*
 * Escapes values for DynamicBean's pair strings and wraps its encode and decode steps.
 */
package com.talletia.jos.monitor.util;

public class HttpUtil {
	
	static String encodeBeanToString(DynamicBean bean){
		return bean.encodeToString();
	}
	static DynamicBean decodeStringToBean(String str){
		DynamicBean result = new DynamicBean();
		result.decodeFromString(str);
		return result;
	}
	
	public static String encodeValue(String value){
		if(value == null){
			return null;
		}
		String result = value;
		// "%" is replaced first so that the "%" added by later replacements is not escaped again.
		// Example: "hell ? deir" becomes "hell%20%3F%20deir".
		result = result.replaceAll("%","%25");
		result = result.replaceAll(" ","%20");
		result = result.replaceAll("=","%3D");
		result = result.replaceAll(",","%2C");
		result = result.replaceAll("&","%26");
		// replaceAll takes a regex, so "?" must be escaped.
		result = result.replaceAll("\\?","%3F");
		return result;
	}
	
	public static void main(String args[]){		
		String str = "hell ? deir";
		System.out.println("result="+HttpUtil.encodeValue(str));
	}
}
