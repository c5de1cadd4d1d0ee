/*
 * Plain record of one module's connection settings, used both for the local module and for each
 * remote one. toString prints it as space-separated name=value pairs.
 */
package com.talletia.webos.socketr01;

/**
 * 模块配置：本端取自/config/WinMgt/general，远端取自/config/WinMgt/module
 */
class _ModuleProfileImpl {
	public String names;
	public int iArea;
	public int iPost;
	public int iUnit;
	public int iModule;
	public String dwIP;
	public int iPort;
	public int iAsServer;
	/**
	 * Starts as true, while the other fields start at 0 or null.
	 */
	public boolean connectTo = true;
	public int localPno;
	public int modulePno;
	/**
	 * Printed by toString but not copied by _ConvertorWEBPRO.toModuleProfile.
	 */
	public int order;

	public String toString() {
		StringBuffer buf = new StringBuffer(64);
		buf.append(" names=").append(names);
		buf.append(" order=").append(order);
		buf.append(" iArea=").append(iArea);
		buf.append(" iPost=").append(iPost);
		buf.append(" iModule=").append(iModule);
		buf.append(" iUnit=").append(iUnit);
		buf.append(" dwIP=").append(dwIP);
		buf.append(" iPort=").append(iPort);
		buf.append(" iAsServer=").append(iAsServer);
		buf.append(" connectTo=").append(connectTo);
		buf.append(" localPno=").append(localPno);
		buf.append(" modulePno=").append(modulePno);
		return buf.toString();
	}
}
