/*
 * Callbacks for adding or removing a pool member, for a changed pool table, and for the listener
 * starting or stopping.
 */
package com.talletia.zxg10.server.Pool;

import com.talletia.zxg10.server.basic.BasicServer;

import java.util.Hashtable;

public interface PoolStateInter {

	public void PoolAdd(BasicServer basicServer);
	public void PoolDelete(BasicServer basicServer);
	public void PoolChange(Hashtable pool);
	
	public void ListenChange(boolean b);
}
