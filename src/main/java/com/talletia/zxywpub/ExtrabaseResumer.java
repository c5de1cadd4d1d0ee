/*
 * Lazily created singleton that loads the native xbasewatcher library when the class initialises
 * and exposes its restartXbase call.
 */
package com.talletia.zxywpub;

public class ExtrabaseResumer 
{
	static
	{
		System.loadLibrary("xbasewatcher");
	}
	
	public native int restartXbase();

	
	private static ExtrabaseResumer me;

	private ExtrabaseResumer()
	{
		
	}

	public static synchronized ExtrabaseResumer getInstance()
	{
		if (me == null) {
			me = new ExtrabaseResumer();
		}
		return me;
	}

	public static void main(String[] args) 
	{
	}

	
}
