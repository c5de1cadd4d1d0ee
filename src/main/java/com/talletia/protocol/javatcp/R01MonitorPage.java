/*
 * Builds status strings for a monitoring page from MsgRoute.instance. isStart asks TCPServiceImpl,
 * getLocalProfile writes the local profile as a JSON-style array, and getAllProfile adds one entry
 * per remote node table entry with its link state. Both builders return the bare text notStart
 * when no route instance exists. Every value, numbers and booleans included, is written as a
 * quoted string.
 */
package com.talletia.protocol.javatcp;

import com.talletia.sapi.protocol.ModuleProfile;

public class R01MonitorPage {

	public boolean isStart() {
		boolean res = TCPServiceImpl.isStart();
		return res;
	}

	public String getLocalProfile() {
	    StringBuilder sb = new StringBuilder();
		MsgRoute route = MsgRoute.instance;
		if (route != null) {
 			LocalProfile localProfile = route.config;
			sb.append("[{\"localProfile\":{");
			sb.append("\"names\":\"" + localProfile.names + "\",");
			sb.append("\"CurModule\":\"" + localProfile.CurModule + "\",");
			sb.append("\"CurPost\":\"" + localProfile.CurPost + "\",");
			sb.append("\"CurArea\":\"" + localProfile.CurArea + "\",");
			sb.append("\"CurIP\":\"" + localProfile.CurIP + "\",");
			sb.append("\"CurPort\":\"" + localProfile.CurPort + "\",");
			sb.append("\"asServer\":\"" + localProfile.asServer + "\"");
			sb.append("}}]");
		} else {
			sb.append("notStart");
		}
		return sb.toString();
	}

	public String getAllProfile() {
			StringBuilder sb = new StringBuilder();
			MsgRoute route = MsgRoute.instance;
			if (route != null) {
	 			LocalProfile localProfile = route.config;
				sb.append("[{\"localProfile\":{");
				sb.append("\"names\":\"" + localProfile.names + "\",");
				sb.append("\"CurModule\":\"" + localProfile.CurModule + "\",");
				sb.append("\"CurPost\":\"" + localProfile.CurPost + "\",");
				sb.append("\"CurArea\":\"" + localProfile.CurArea + "\",");
				sb.append("\"CurIP\":\"" + localProfile.CurIP + "\",");
				sb.append("\"CurPort\":\"" + localProfile.CurPort + "\",");
				sb.append("\"asServer\":\"" + localProfile.asServer + "\"");
				sb.append("}},{\"moduleProfile\":[");
		        ModuleProfile[] moduleProfiles = route.remoteNodeTable;
		        int size = moduleProfiles.length;
		        for(int i = 0; i < size; i ++){
		            ModuleProfile module = moduleProfiles[i];
		        	String status = getRemoteLinkStatus(route, module);
			        // Only the last index omits the trailing comma, so two modules give {..},{..},
			        // and an empty table gives an empty moduleProfile array.
			        if (i == size - 1) {
			        	sb.append("{\"names\":\"" + module.names + "\",");
					    sb.append("\"iModule\":\"" + module.iModule + "\",");
					    sb.append("\"iPost\":\"" + module.iPost + "\",");
					    sb.append("\"iArea\":\"" + module.iArea + "\",");
					    sb.append("\"dwIP\":\"" + module.dwIP + "\",");
					    sb.append("\"iPort\":\"" + module.iPort + "\",");
					    sb.append("\"iStatus\":\"" + status + "\"}");
			        } else {
						sb.append("{\"names\":\"" + module.names + "\",");
						sb.append("\"iModule\":\"" + module.iModule + "\",");
						sb.append("\"iPost\":\"" + module.iPost + "\",");
						sb.append("\"iArea\":\"" + module.iArea + "\",");
						sb.append("\"dwIP\":\"" + module.dwIP + "\",");
						sb.append("\"iPort\":\"" + module.iPort + "\",");
						sb.append("\"iStatus\":\"" + status + "\"},");
			    	}
			    }
			    sb.append("]}]");
			} else {
			    sb.append("notStart");
			}
			return sb.toString();
		}

	private String getRemoteLinkStatus(MsgRoute route, ModuleProfile module) {
		// The link is found by the module's address and port. The status is 未注册 when the node is
		// not registered, and 未连接 when the link is connected but its socket is not registered.
		// Every other case, including a registered node that is not connected, reports 已连接.
		RemoteLink remoteLink = route.GetLink(module.dwIP, module.iPort);
		String status = "已连接";
		if (remoteLink.bRegisterNode() == false) {
			status = "未注册";
		} else {
			if (remoteLink.bConnect) {
				if (remoteLink.bRegisterSock() == false) {
					status = "未连接";
				}
			}
		}
		return status;
	}
}
