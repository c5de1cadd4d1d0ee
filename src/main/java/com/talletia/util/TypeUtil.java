/*
 * Small static helpers for padding text to a column width, rendering a stack trace as plain or
 * HTML text, and parsing a double with a fallback.
 */
package com.talletia.util;

import com.talletia.webos.config.ConfigTypeUtil;

/**
 * 文本与数值的小工具
 */
public class TypeUtil {

    /**
     * 右补空格到指定列宽
     */
    public static String getStr(String s, int width) {
        // Never truncates: getStr("ab", 5) gives "ab   ", a longer string comes back whole, and
        // null becomes width spaces.
        StringBuffer sb = new StringBuffer(s == null ? "" : s);
        while (sb.length() < width) {
            sb.append(' ');
        }
        return sb.toString();
    }

    public static String getCurrentStackInfo(StackTraceElement[] stack) {
        StringBuffer sb = new StringBuffer();
        // A null array yields an empty string; each frame becomes "\tat frame" followed by a
        // newline.
        for (int i = 0; stack != null && i < stack.length; i++) {
            sb.append("\tat ").append(stack[i]).append('\n');
        }
        return sb.toString();
    }

    public static String getCurrentStackInfoForHtml(StackTraceElement[] stack) {
        // Angle brackets are escaped so frame text shows literally, then each newline becomes
        // <br>.
        return getCurrentStackInfo(stack).replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    public static double toDouble(String value, double defaultValue) {
        return ConfigTypeUtil.toDouble(value, defaultValue);
    }
}
