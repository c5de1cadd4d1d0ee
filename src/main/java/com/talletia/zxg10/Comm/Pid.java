/*
 * Five-byte process identifier: a 2-byte value, then unit, module and post office. getBytes writes
 * the 2-byte value little-endian, matching the sender and receiver slots of a message header.
 */
package com.talletia.zxg10.Comm;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Pid {
	private byte module;
	private byte unit;
	private short pno_unitslave_mpleft;
	private byte postOffice;
	public byte getModule() {
		return module;
	}
	public byte getUnit() {
		return unit;
	}
	public short getPno_unitslave_mpleft() {
		return pno_unitslave_mpleft;
	}
	public byte getPostOffice() {
		return postOffice;
	}
	
	public byte[] getBytes(){
		ByteBuffer buf = ByteBuffer.allocate(getSize());
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.putShort(getPno_unitslave_mpleft());
		buf.put(getUnit());
		buf.put(getModule());
		buf.put(getPostOffice());
		return buf.array();
	}
	public void setModule(byte module) {
		this.module = module;
	}
	public void setUnit(byte unit) {
		this.unit = unit;
	}
	public void setPno_unitslave_mpleft(short pno_unitslave_mpleft) {
		this.pno_unitslave_mpleft = pno_unitslave_mpleft;
	}
	
	public void setPostOffice(byte postOffice) {
		this.postOffice = postOffice;
	}
	
	public void setBytes(byte[] bytes){
		// Any array that is not exactly five bytes long is ignored, and the fields stay unchanged.
		if(bytes.length != getSize()){
			return;
		}
		this.pno_unitslave_mpleft = CommFun.MakeShort(bytes[0], bytes[1]);
		this.unit = bytes[2];
		this.module = bytes[3];
		this.postOffice = bytes[4];
	}
	/**
	 * Fixed at 5, the size getBytes allocates and setBytes requires.
	 */
	public int getSize(){
		return 5;
	}
}
