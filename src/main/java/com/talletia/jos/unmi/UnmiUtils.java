/*
 * Each method passes its arguments unchanged to the same-named omm Utils method and returns its
 * result.
 */
package com.talletia.jos.unmi;

import com.talletia.omm.Utils;

import java.nio.ByteBuffer;
import java.util.Date;

/**
 * unmi 用的小工具，交给 omm 的 Utils
 */
public class UnmiUtils {

	public static String[] scanf(String fmt, String in) {
		return Utils.scanf(fmt, in);
	}

	public static String formatDate(Date date) {
		return Utils.formatDate(date);
	}

	public static void packClockStruct_statis(ByteBuffer buf, long time) {
		Utils.packClockStruct_statis(buf, time);
	}
}
