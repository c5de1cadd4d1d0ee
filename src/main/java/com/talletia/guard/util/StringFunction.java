package com.talletia.guard.util;

/**
 * 字符串处理函数, used by DateFormat.
 */
public class StringFunction {

	/**
	 * Left-pads the text with "0" to the given width; longer text is kept whole.
	 */
	public static String updateZero(String _str, int _width) {
		StringBuffer sb = new StringBuffer();
		for (int i = _str.length(); i < _width; i++) {
			sb.append('0');
		}
		return sb.append(_str).toString();
	}

	/**
	 * 去除无关字符: keeps the digits only, e.g. "2024-03-05 08:09:10" gives "20240305080910".
	 */
	public static String getDateTimeFormat(String _date) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < _date.length(); i++) {
			if (Character.isDigit(_date.charAt(i))) {
				sb.append(_date.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * 去除无关字符: the digits of the date part, e.g. "2024-03-05" gives "20240305".
	 */
	public static String getDateFormat(String _date) {
		String _digits = getDateTimeFormat(_date);
		return _digits.length() > 8 ? _digits.substring(0, 8) : _digits;
	}
}
