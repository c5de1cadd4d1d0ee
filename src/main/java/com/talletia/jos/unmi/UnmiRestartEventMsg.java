/*
 * Serializes a restart notice as the CNPID bytes followed by a clock struct of the current time.
 */
package com.talletia.jos.unmi;

import com.talletia.protocol.javatcp.CNPID;
import com.talletia.sapi.protocol.ProtocolUtil;

import java.nio.ByteBuffer;

class UnmiRestartEventMsg {
	CNPID pid;
	public UnmiRestartEventMsg(CNPID pid){
		this.pid = pid;
	}
	
	/**
	 * The pid length plus 9 bytes for the clock struct; getMsg uses this size for both the buffer
	 * and the result array.
	 */
	public int size(){
		return pid.Length()+9;
	}
	
	public byte[] getMsg(){
		ByteBuffer bb = ByteBuffer.allocate(size());
		pid.GetVal(bb);
		ProtocolUtil.packClockStruct(bb, System.currentTimeMillis());
		byte[] temps = new byte[size()];
		int i=0;
		bb.flip();
		// Copies only the bytes actually written, so if fewer than size() were written the
		// trailing entries stay zero.
		while(bb.hasRemaining()){
			temps[i]=bb.get();
			i++;
		}
		return temps;
	}
}
