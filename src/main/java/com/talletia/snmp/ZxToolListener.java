/*
 * Registers with a TCP service under the value 100 and decodes each message body as a big-endian
 * alarm record, passing its fields to WebServerSnmpAgentTrap.trap.
 */
package com.talletia.snmp;

import com.talletia.protocol.javatcp.TCPServiceImpl;
import com.talletia.sapi.protocol.AppMsg;
import com.talletia.sapi.protocol.TcpMessageListener;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ZxToolListener implements TcpMessageListener {
	
	private TCPServiceImpl serviceImpl;

	public ZxToolListener(TCPServiceImpl serviceImplIn) {
		serviceImpl = serviceImplIn;
		serviceImpl.addMessageListener(this, 100);	
	}

	@Override
	public void messageReceived(AppMsg msg, byte[] body) {
		
		ByteBuffer bf = ByteBuffer.allocate(body.length);
		bf = ByteBuffer.wrap(body);
		int alarmCode = bf.getInt();
		long alarmLevel = bf.getLong();
		int alarmType= bf.getInt();
		int reasonLen = bf.getInt();
		// The reason is reasonLen two-byte chars, so with 10 bytes left at most 5 fit; a negative
		// or larger length is rejected before the array is allocated.
		if (reasonLen < 0 || reasonLen > bf.remaining() / 2)
		{
			throw new BufferUnderflowException();
		}
		char[] reason = new char[reasonLen];
		for(int i =0;i<reason.length;i++)
		{
			reason[i]=bf.getChar();
		}
		int curValue =bf.getInt();
		int thresholdGrade=bf.getInt();
    	WebServerSnmpAgentTrap.trap(alarmCode, alarmLevel, alarmType, new String(reason), curValue, thresholdGrade);
	}

}
