package com.talletia.zxywpub;

public class Utils
{
	/**
	 * 能否作为xml元素名
	 */
	public static boolean validateName(String name)
	{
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
			sb.append(Integer.toHexString((bytes[i] & 0xff) | 0x100).substring(1));
		}
		return sb.toString();
	}
}
