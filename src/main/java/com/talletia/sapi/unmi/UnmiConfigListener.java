/*
 * Callback given an event type, a config path and its settings, and it may throw UNMIException.
 */
package com.talletia.sapi.unmi;

import java.util.Hashtable;

public interface UnmiConfigListener {
	public final static int EVENT_CONFIG_CHANGE = 1;		

	public void onConfigEvent(int eventType, String path, Hashtable config) throws UNMIException;	
}
