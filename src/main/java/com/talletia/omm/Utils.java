/*
 * Small shared helpers: a %s-pattern parser, packing a clock into a ByteBuffer, date formatting,
 * lookup of direct DOM children, and string trimming and padding. Several of them pass straight to
 * ProtocolUtil or TypeUtil.
 */
package com.talletia.omm;

import com.talletia.sapi.protocol.ProtocolUtil;
import com.talletia.util.TypeUtil;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * omm 及 javatcp 共用的小工具
 */
public class Utils {

	/**
	 * 按格式取出每个%s对应的文本，如 ("send %s %s#","send 5 hi#") → {"5","hi"}；不匹配时抛出异常
	 */
	public static String[] scanf(String fmt, String in) {
		// The -1 limit keeps trailing empty pieces, so "%s" splits into two empty literals and
		// yields one capture.
		String[] literals = fmt.split("%s", -1);
		String[] result = new String[literals.length - 1];
		if (!in.startsWith(literals[0])) {
			throw new IllegalArgumentException("input [" + in + "] does not match [" + fmt + "]");
		}
		int pos = literals[0].length();
		for (int i = 1; i < literals.length; i++) {
			// An empty literal at the end captures the rest of the input. One between two %s ends
			// the capture at pos, so "%s%s" gives the first capture an empty string.
			int end = literals[i].length() == 0 ? (i == literals.length - 1 ? in.length() : pos) : in.indexOf(literals[i], pos);
			if (end < 0) {
				throw new IllegalArgumentException("input [" + in + "] does not match [" + fmt + "]");
			}
			result[i - 1] = in.substring(pos, end);
			// Input after the last literal is not checked, so "send 5 hi#x" also matches and
			// yields {"5","hi"}.
			pos = end + literals[i].length();
		}
		return result;
	}

	/**
	 * 10字节时间结构
	 */
	public static void packClockStruct_alarm(ByteBuffer buf, long time) {
		ProtocolUtil.packClockStruct2(buf, time);
	}

	/**
	 * 20字节时间：yyyyMMddHHmmssSSS 文本，不足补0
	 */
	public static void packClockStruct_statis(ByteBuffer buf, long time) {
		// A time of 0 passes null. Otherwise 17 characters, formatted in the JVM's default time
		// zone, go into the 20-byte field.
		putString(buf, time == 0 ? null : new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(time)), 20);
	}

	public static void putString(ByteBuffer buf, String value, int len) {
		ProtocolUtil.putString(buf, value, len);
	}

	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static Element[] getChildElements(Element ele, String tagName) {
		List l = new ArrayList();
		for (Node node = ele.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Only direct children are scanned. A null tagName accepts every element, and text and
			// comment nodes are skipped.
			if (node instanceof Element && (tagName == null || tagName.equals(((Element) node).getTagName()))) {
				l.add(node);
			}
		}
		return (Element[]) l.toArray(new Element[l.size()]);
	}

	public static Element[] getAllChildElements(Element ele) {
		return getChildElements(ele, null);
	}

	public static String deleteLast(String s, String suffix) {
		return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
	}

	public static String replace(String s, String from, String to) {
		return s.replace(from, to);
	}

	public static String rpad(String s, int width) {
		return TypeUtil.getStr(s, width);
	}
}
