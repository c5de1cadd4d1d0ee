/*
 * Static converters from configuration text to typed values. Blank or unparsable input returns the
 * caller's default instead of throwing.
 */
package com.talletia.webos.config;

/**
 * 配置值的类型转换：空值或无法解析的值取缺省值
 */
public class ConfigTypeUtil {

    public static boolean isEmpty(String value) {
        // Whitespace-only text counts as empty, so "  " falls back to the default in every
        // converter.
        return value == null || value.trim().length() == 0;
    }

    public static int toInt(String value) {
        return toInt(value, 0);
    }

    public static int toInt(String value, int defaultValue) {
        try {
            // Text is trimmed before parsing. " 42 " gives 42, while "4x" or a value beyond int
            // range throws NumberFormatException and yields the default.
            return isEmpty(value) ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long toLong(String value) {
        // 0 when the value is blank or unparsable.
        return toLong(value, 0);
    }

    public static long toLong(String value, long defaultValue) {
        try {
            return isEmpty(value) ? defaultValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static short toShort(String value, short defaultValue) {
        try {
            return isEmpty(value) ? defaultValue : Short.parseShort(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double toDouble(String value, double defaultValue) {
        try {
            return isEmpty(value) ? defaultValue : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String toString(String value, String defaultValue) {
        // Non-blank values are returned as given, without trimming.
        return isEmpty(value) ? defaultValue : value;
    }

    public static boolean isTrueIgnoreCase(String value) {
        // Trimmed and case-insensitive, so " TRUE " is true; null and any other text give false.
        return value != null && "true".equalsIgnoreCase(value.trim());
    }

    public static boolean isFalseIgnoreCase(String value) {
        return value != null && "false".equalsIgnoreCase(value.trim());
    }

    public static boolean nullOrEquals(String a, String b) {
        // Two nulls count as equal.
        return a == null ? b == null : a.equals(b);
    }
}
