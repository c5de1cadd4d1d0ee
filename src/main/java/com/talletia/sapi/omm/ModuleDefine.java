/*
 * String names for three modules, held as constants with no behaviour.
 */
package com.talletia.sapi.omm;

/**
 * 各模块配置和统计管理相关类的name值
 *
 */
public class ModuleDefine
{
	
	public static final String MODULE_AP = "AP";
	
	public static final String MODULE_MC = "MC";
	
	public static final String MODULE_SMP = "SMP";
}
