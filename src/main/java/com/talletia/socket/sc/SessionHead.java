/*
 * Builds the 18-byte session header from 8 bytes of dialog id, 6 of control code and 4 reserved
 * spaces, in that order.
 */
package com.talletia.socket.sc;

import java.nio.ByteBuffer;

public class SessionHead {
	public static  String DLGLGN="DLGLGN" ;//用于登录
	public static  String DLGCON="DLGCON"; //用于心跳  
	public static  String DLGEND="DLGEND"; //用于注销
	public static  String INITDIALOG="00000000";
	public static  final int LENGTH=18;
		
	private String dialogId = INITDIALOG ;//会话id号，可不填
	private String control = DLGCON; //控制操作
	private String reserved = "    ";
	
	public void setDialogId(String dialogId)
	{
		this.dialogId = dialogId;
	}
	
	public void setControl(String control)
	{
		this.control = control;
	}
	
	public byte[] createArray()
	{
		// The buffer starts zero-filled, so shorter fields leave trailing zero bytes, while longer
		// ones overflow the 18 bytes and throw.
		ByteBuffer sb=ByteBuffer.allocate(LENGTH);
		sb.put(dialogId.getBytes());
		sb.put(control.getBytes());
		sb.put(reserved.getBytes());
			
		return sb.array();
	}
}
