/*
 * Builds the 18-byte transaction header from an 8-byte id, a 6-byte control code such as TXBEG
 * with its trailing space, and 4 reserved spaces.
 */
package com.talletia.socket.sc;

import java.nio.ByteBuffer;

public class TransactionHead {
	/**
	 * This has no default, so setTransId must be called before createArray.
	 */
	private String transId ;//流水号
	private String control = TXBEG; //控制操作
	private String reserved = "    ";
	
	public static String TXBEG="TXBEG "; //事务开始
	public static String TXCON="TXCON "; //事务内容
	public static String TXEND="TXEND "; //事务结束
	public static String TRASNSACTIONID="00000001";
	
	public static final int LENGTH=18;
	
	public void setTransId(String transId)
	{
		this.transId = transId ;
	}
	
	public void setControl(String control)
	{
		 this.control = control ;
	}
	
	public byte[] createArray()
	{
		ByteBuffer sb =ByteBuffer.allocate(LENGTH);
		sb.put(transId.getBytes());	
		sb.put(control.getBytes());
		sb.put(reserved.getBytes());
		
		return sb.array();
	}
}
