/*
 * Flattens a map into one log string of key=value pairs joined by "&@". The entry point picks a
 * format by value type. Boxed primitives and strings are written as text, and dates go through
 * DateUtil. Lists, vectors and string arrays are written as key=[a||b]. Nested maps are expanded
 * into their own pairs, and other objects into their declared fields through reflection.
 * log2FilePermitted reads a global config flag.
 */
package com.talletia.zxywpub;

import com.talletia.omm.ConfigImpl;
import com.talletia.sapi.omm.ConfigService;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class LogUtil {

	/**
	 * Writes only the class's own declared fields, static ones included, as name=value&@; the
	 * outer map's key is not written. If any field cannot be read, the whole object becomes "".
	 */
	private static String addObjLogParameter(Object obj) {

		StringBuffer buffer = new StringBuffer();
		Field[] fields = null;
		try {
			fields = obj.getClass().getDeclaredFields();
		} catch (Exception e1) {
			return "";
		}
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				Field f = fields[i];
				f.setAccessible(true);
				Object value;
				try {
					value = f.get(obj);
					buffer.append(f.getName());
					buffer.append("=");
					buffer.append(value);
					buffer.append("&@");
				} catch (Exception e) {
					return "";
				}

			}
		}
		return buffer.toString();
	}
	
	
	
	/**
	 * Writes the entries without the outer key; a null or empty map gives "".
	 */
	private static String convertLogParameter(Map map) {
		Iterator iter;
		StringBuffer buffer = new StringBuffer("");
		if ((map != null) && (map.size() > 0)) {
			iter = map.keySet().iterator();

			while (iter.hasNext()) {
				Object key = iter.next();
				Object value = map.get(key);

				buffer.append(key);
				buffer.append("=");
				buffer.append(value);
				buffer.append("&@");
			}
			return buffer.toString();
		}
		return "";
	}

	/**
	 * Gives key=[a||b] with no trailing separator, so the caller appends "&@". For an empty list
	 * the result is key=&@, and the caller's extra separator makes it key=&@&@.
	 */
	private static String addListParameter(String key, List list) {
		if (list.size() <= 0)
			return key + "=&@";
		StringBuffer buffer = new StringBuffer();
		buffer.append(key);
		buffer.append("=[");
		buffer.append(list.get(0));
		if (list.size() > 1) {
			for (int i = 1; i < list.size(); i++) {
				buffer.append("||");
				buffer.append(list.get(i));
			}
		}
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Uses the same format and empty-case rules as addListParameter.
	 */
	private static String addVectorParameter(String key, Vector vec) {
		if (vec.size() <= 0)
			return key + "=&@";
		StringBuffer buffer = new StringBuffer();
		buffer.append(key);
		buffer.append("=[");
		buffer.append(vec.get(0));
		if (vec.size() > 1) {
			for (int i = 1; i < vec.size(); i++) {
				buffer.append("||");
				buffer.append(vec.get(i));
			}
		}
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Uses the same format as addListParameter, applied to an array.
	 */
	private static String addSTRParameter(String key, String[] str) {
		if (str.length <= 0)
			return key + "=&@";
		StringBuffer buffer = new StringBuffer();
		buffer.append(key);
		buffer.append("=[");
		buffer.append(str[0]);
		if (str.length > 1) {
			for (int i = 1; i < str.length; i++) {
				buffer.append("||");
				buffer.append(str[i]);
			}
		}
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Null values are skipped entirely. Pairs follow the map's iteration order, so the order of
	 * the output is only as stable as the map's.
	 */
	public static String addLogParameter(Map map) {
		if ((map != null) && (map.size() > 0)) {
			StringBuffer buffer = new StringBuffer();
			Iterator iter = map.keySet().iterator();
			String para  = null;
			while (iter.hasNext()) {
				Object key = iter.next();
				Object value = map.get(key);
				if (value == null)
					continue;
				if (value instanceof Integer || value instanceof Short
						|| value instanceof Long || value instanceof Double
						|| value instanceof Byte || value instanceof Float
						|| value instanceof Boolean) {
					buffer.append(key);
					buffer.append("=");
					buffer.append(String.valueOf(value));
					buffer.append("&@");
				} else if (value instanceof String) {
					if (value == null)
						continue;
					buffer.append(key);
					buffer.append("=");
					buffer.append(String.valueOf(value));
					buffer.append("&@");
				} else if (value instanceof Date) {
					if (value == null)
						continue;
					buffer.append(key);
					buffer.append("=");
					buffer.append(DateUtil.toDate((Date) value));
					buffer.append("&@");
				} else if (value instanceof List) {
					buffer.append(addListParameter(key.toString(), (List) value));
					buffer.append("&@");
				} else if (value instanceof Vector) {
					buffer.append(addVectorParameter(key.toString(),
							(Vector) value));
					buffer.append("&@");
				} else if (value instanceof String[]) {
					buffer.append(addSTRParameter(key.toString(),
							(String[]) value));
					buffer.append("&@");
				} else if(value instanceof Map){
					// The nested map's entries are appended without the outer key, each ending in
					// "&@".
					buffer.append(convertLogParameter((Map)value));
				} else {
					buffer.append(addObjLogParameter(value));
				}
			}
			para = buffer.toString();
			// nothing appended (e.g. all values null): no trailing separator to strip
			if (para.length() < 2)
				return para;
			// Drops the final "&@": {a=1, b="x"} builds "a=1&@b=x&@" and returns "a=1&@b=x".
			return para.substring(0,(para.length()-2));
		}
		return "";
	}
	
	/**
	 * 判断是否允许记录敏感信息到日志文件
	 * @return boolean
	 */
	public static boolean log2FilePermitted(){
		// True only when the global config's purview.securelog entry is "1". Any exception, such
		// as a missing section or a non-String value, is swallowed and gives false.
		try{
			ConfigService configService = ConfigImpl.getInstance();
			String securelog = (String)configService.getConfigAsHashtable("/zteconfig/global").get("purview.securelog");
			if(securelog != null && "1".equals(securelog.toString())){
				return true;
			}
		}catch(Exception ex){
    	}
		return false;
	}
}
