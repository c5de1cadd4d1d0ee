package com.talletia.protocol.javatcp;

import com.talletia.sapi.protocol.PID;

import java.nio.ByteBuffer;

//zxtool的客户端，收集ZxTool的信息
public class ZxToolClient {

	/**
	 * Needs six arguments. Fewer than six throw ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args) {
    	TCPServiceImpl tcpService = TCPServiceImpl.getInstance();
    	//告警码
    	int alarmCode = Integer.parseInt(args[0]);
    	//告警等级
    	long alarmLevel = Long.parseLong(args[1]);
    	//告警类型
    	int alarmType = Integer.parseInt(args[2]);
    	//告警原因
    	String reason = args[3];
    	//当前值
    	int curValue = Integer.parseInt(args[4]);
    	//门限等级
    	int thresholdGrade = Integer.parseInt(args[5]);
    	
    	// Uses 20 header bytes, 2 bytes per reason byte and 8 trailing bytes, so a reason over 114
    	// bytes gets a buffer larger than 256.
    	ByteBuffer byteBuffer = ByteBuffer.allocate(Math.max(256, 28 + 2 * reason.getBytes().length));
    	byteBuffer.putInt(alarmCode);
    	byteBuffer.putLong(alarmLevel);
    	byteBuffer.putInt(alarmType);
    	byte[] bytes = reason.getBytes();
    	byteBuffer.putInt(bytes.length);
    	for (int i = 0; i < bytes.length; i ++) {
    		// Negative bytes sign-extend: -1 is written as 0xFFFF.
    		byteBuffer.putChar((char)bytes[i]);
    	}
    	byteBuffer.putInt(curValue);
    	byteBuffer.putInt(thresholdGrade);
        PID localpid = tcpService.getLocalPID(200);
        PID peerpid = tcpService.getModulePID("ZXTOOL", 100);
        byte[] array = byteBuffer.array();
        // ASEND only queues and the links are released when main returns: send directly instead.
        RemoteLink.QUEUE_SIZE = 0;
    	tcpService.ASEND(1000, array, array.length, localpid, peerpid);
	}

}
