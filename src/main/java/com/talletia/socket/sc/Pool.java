/*
 * Contract for handing out and taking back pool clients and reporting pool details.
 */
package com.talletia.socket.sc;

import java.util.Vector;

public interface Pool
{	
	public MmlClientImp requestSocket();
	public void returnObject(MmlClientImp o);
	public String getPoolname();
	public Vector getPoolInfo();
}
