/*
 * Holds window-management settings as raw Strings, plus two lists. equals_general compares only
 * the connection and general fields, and toString prints a subset of them.
 */
package com.talletia.webos.config;

import java.util.ArrayList;
import java.util.List;

class WINMGT {
	String comment="comment";
	
	/******************winmgt*************************/
	String WinMgt$connecttype  = null;
	String WinMgt$webagentport  = null;
	String WinMgt$checkinteval  = null;
	String WinMgt$listenermode  = null;
	
	
	String iptv_key$offset  = null;
	String iptv_key$length  = null;
	String sync_key$offset  = null;
	String sync_key$length  = null;
	/**
	 * Both lists start empty rather than null, so toString prints them as [] before anything is
	 * added.
	 */
	List iptv_event$$event  = new ArrayList();
	String general$name  = null;
	String general$module  = null;
	String general$postoffice  = null;
	String general$area  = null;
	String general$ip  = null;
	String general$port  = null;
	String general$asserver  = null;
	
	List moduleList = new ArrayList();
	/**
	 * Leaves out the webagentport, checkinteval and listenermode fields and all the key offset and
	 * length fields.
	 */
	public String toString()
	{
		StringBuffer sb= new StringBuffer();
		sb.append("[");
		sb.append("comment=").append(comment).append(",");
		sb.append("WinMgt$connecttype=").append(this.WinMgt$connecttype).append(",");
		sb.append("iptv_event$$event=").append(this.iptv_event$$event).append(",");
		sb.append("general$name=").append(this.general$name).append(",");
		sb.append("general$module=").append(this.general$module).append(",");
		sb.append("general$postoffice=").append(this.general$postoffice).append(",");
		sb.append("general$area=").append(this.general$area).append(",");
		sb.append("general$ip=").append(this.general$ip).append(",");
		sb.append("general$port=").append(this.general$port).append(",");
		sb.append("general$asserver=").append(this.general$asserver).append(",");
		sb.append("moduleList=").append(this.moduleList);
		sb.append("]");

		return sb.toString();
		
	}
	/**
	 * Compares the four WinMgt$ fields and the seven general$ fields through
	 * ConfigTypeUtil.nullOrEquals, stopping at the first pair that fails. The key offsets and
	 * lengths, iptv_event$$event, moduleList and comment are not compared.
	 */
	public boolean equals_general(WINMGT winmgt)
	{
		/******************winmgt*************************/
		if(winmgt==null)
			return false;
		boolean flag=false;
		flag=ConfigTypeUtil.nullOrEquals(winmgt.WinMgt$connecttype,this.WinMgt$connecttype)&&
			ConfigTypeUtil.nullOrEquals(winmgt.WinMgt$webagentport,this.WinMgt$webagentport)&&
			ConfigTypeUtil.nullOrEquals(winmgt.WinMgt$checkinteval,this.WinMgt$checkinteval)&&
			ConfigTypeUtil.nullOrEquals(winmgt.WinMgt$listenermode,this.WinMgt$listenermode)&&
			ConfigTypeUtil.nullOrEquals(winmgt.general$name,this.general$name)&&
			ConfigTypeUtil.nullOrEquals(winmgt.general$module,this.general$module)&&
			ConfigTypeUtil.nullOrEquals(winmgt.general$postoffice,this.general$postoffice)&&
			ConfigTypeUtil.nullOrEquals(winmgt.general$area,this.general$area)&&
			ConfigTypeUtil.nullOrEquals(winmgt.general$ip,this.general$ip)&&
			ConfigTypeUtil.nullOrEquals(winmgt.general$port,this.general$port)&&
			ConfigTypeUtil.nullOrEquals(winmgt.general$asserver,this.general$asserver);
		return flag;
	}
	
}
