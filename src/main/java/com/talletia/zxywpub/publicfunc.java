/*
 * Splits a string on any of the separator characters and drops empty tokens; a null string gives
 * an empty Vector.
 */
package com.talletia.zxywpub;

import java.util.StringTokenizer;
import java.util.Vector;

public class publicfunc
{
	/**
	 * 按分隔符拆分字符串
	 */
	public static Vector DevideStr(String s, String sep)
	{
		Vector v = new Vector();
		if (s != null)
		{
			StringTokenizer st = new StringTokenizer(s, sep);
			while (st.hasMoreTokens())
			{
				v.addElement(st.nextToken());
			}
		}
		return v;
	}
}
