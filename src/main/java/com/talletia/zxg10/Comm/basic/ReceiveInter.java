/*
 * Callback contract for ReceiveMsg: it supplies the stream to read and receives parsed messages
 * and read failures.
 */
package com.talletia.zxg10.Comm.basic;

import com.talletia.zxg10.Comm.Pid;

import java.io.InputStream;

public interface ReceiveInter {
	
	public InputStream getIn();
	
	public void OnRecieveByteStream(Basic basic,int eventType, Pid receivePid, Pid SenderPid,byte[] byteArray);

	public void OnInterrupt(Basic basic);

}
