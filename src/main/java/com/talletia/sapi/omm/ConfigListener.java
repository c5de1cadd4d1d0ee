/*
 * Callback for configuration events: an implementation receives the event type, the node name and
 * a parameter table.
 */
package com.talletia.sapi.omm;

import java.util.Hashtable;

public interface ConfigListener
{
	public static final int EVENT_CONFIG_CHANGE = 1;

	public void onConfigEvent(int eventType,String nodeName,Hashtable var_para)
		throws OmmException;
}
