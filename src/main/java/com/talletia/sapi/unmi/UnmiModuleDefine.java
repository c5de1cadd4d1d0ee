/*
 * String names for three modules, held as compile-time constants.
 */
package com.talletia.sapi.unmi;

public class UnmiModuleDefine {
	public final static String MODULE_MC = "MC";
	public final static String MODULE_AP = "AP";
	public final static String MODULE_SMP = "SMP";
}
