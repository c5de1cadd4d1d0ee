/*
 * Static helpers for XML output and digests: checking whether a string can be an XML element name,
 * escaping the five XML special characters, and hex-encoding bytes.
 */
package com.talletia.zxywpub;

public class Utils
{
	/**
	 * 能否作为xml元素名
	 */
	public static boolean validateName(String name)
	{
		// Names starting with xml in any letter case are rejected, as are null and empty names.
		if (name == null || name.length() == 0 || name.toLowerCase().startsWith("xml"))
		{
			return false;
		}
		if (!Character.isLetter(name.charAt(0)) && name.charAt(0) != '_')
		{
			return false;
		}
		for (int i = 1; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '-' && c != '.')
			{
				return false;
			}
		}
		return true;
	}

	public static String byteArrayToHexString(byte[] bytes)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++)
		{
			// The OR with 0x100 forces three hex digits, and substring(1) drops the leading 1, so
			// each byte gives exactly two digits: 0x0a becomes 10a and then 0a.
			sb.append(Integer.toHexString((bytes[i] & 0xff) | 0x100).substring(1));
		}
		return sb.toString();
	}

	/**
	 * 转义xml实体引用(&amp; &lt; &gt; &quot; &apos;)
	 */
	public static String entityReferencesXML(String str)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
