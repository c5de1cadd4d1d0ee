package com.talletia.jos.unmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talletia.snmp.StatInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

/**
 * The general alarm frame (event 3001/3002/3003): position 13 bytes, IP 20, system type 1, alarm
 * code 4, reason code 4, content 254; every field in the one byte order asked for. The memory
 * figures of the system alarm check are in MB.
 */
public class GeneralAlarmMessageTest {

	@Test
	public void frameInEitherByteOrder() {
		for (ByteOrder order : new ByteOrder[] { ByteOrder.LITTLE_ENDIAN, ByteOrder.BIG_ENDIAN }) {
			GeneralAlarmMessage.AlarmPosition pos = new GeneralAlarmMessage.AlarmPosition();
			pos.setType(3);
			pos.setKey1(10);
			pos.setKey2(30);
			GeneralAlarmMessage msg = new GeneralAlarmMessage();
			msg.setAlmPos(pos);
			msg.setIpAddress("127.0.0.1");
			msg.setSysType(2);
			msg.setAlarmCode(1001);
			msg.setReasonCode(10);
			msg.setContent("disk full");
			ByteBuffer frame = ByteBuffer.wrap(msg.getMsgBytes(order)).order(order);
			assertEquals(296, frame.capacity());
			assertEquals(3, frame.get(0));
			assertEquals(10, frame.getInt(1));
			assertEquals(30, frame.getInt(5));
			assertEquals("127.0.0.1", new String(frame.array(), 13, 9));
			assertEquals(0, frame.get(22));
			assertEquals(2, frame.get(33));
			assertEquals(1001, frame.getInt(34));
			assertEquals(10, frame.getInt(38));
			assertEquals("disk full", new String(frame.array(), 42, 9));
		}
	}

	@Test
	public void availableMemoryIsTheFreeMemoryInMB() {
		UnmiSysAlarm alarm = new UnmiSysAlarm(null);
		alarm.MemCheckAlarm();
		long total = StatInfo.getTatolMemory().longValue();
		assertTrue(alarm.deviceResource.dwAvailPhys >= 0 && alarm.deviceResource.dwAvailPhys <= total);
		assertEquals(total, alarm.deviceResource.dwTotalPhys);
	}
}
