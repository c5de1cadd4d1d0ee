/*
 * Sends a TaskMsg by writing the bytes its getData returns to the connection it was constructed
 * with.
 */
package com.talletia.sapi.task.monitor;

import com.talletia.sapi.task.monitor.data.TaskMsg;

import java.io.IOException;

public class Transmitter {
	
	private TCPIPConnection conn = null;
	
	public Transmitter(TCPIPConnection conn){
		this.conn = conn;

	}
	/**
	 *发送实现
	 */
	public void send(TaskMsg msgData)throws IOException{
		conn.send(msgData.getData());
	}
}
