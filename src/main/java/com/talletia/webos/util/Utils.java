/*
 * Looks up a key in a Hashtable and converts the value via toString, using the default when the
 * key is missing.
 */
package com.talletia.webos.util;

import com.talletia.webos.config.ConfigTypeUtil;

import java.util.Hashtable;

/**
 * 配置表取值
 */
public class Utils {

	public static int getProfileInt(Hashtable valueTable, String key, int defaultValue) {
		Object _value = valueTable.get(key);
		// A missing key hands null to ConfigTypeUtil.toInt together with the default.
		return ConfigTypeUtil.toInt(_value == null ? null : _value.toString(), defaultValue);
	}

	public static String getProfileString(Hashtable valueTable, String key, String defaultValue) {
		Object _value = valueTable.get(key);
		return _value == null ? defaultValue : _value.toString();
	}
}
