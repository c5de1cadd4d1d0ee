/*
 * Collects per-slot call statistics as sums with counts, turns them into rounded averages and
 * packs them behind a header into a fixed 461-byte buffer in either byte order, while toString
 * gives a readable dump. calculateAverage overwrites the sums in itemArray, so it must run once,
 * after the arrays are filled and before getBytes.
 */
package com.talletia.jos.unmi;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

/**
 * 通话统计数据，按指定字节序打包为定长报文。
 * 
 */
class UnmiStatisticStruct_call extends UnmiStatisticStruct {
	static final int STAT_NUM = 80;
	static final int LENGTH = 461;

	int[] countArray = new int[STAT_NUM]; // 对应于每个itemArray的计数。

	byte[] smpHead = new byte[10];

	int deviceId;
	int postOffice;
	int sspId;
	String serviceKey;

	long startTime;
	long endTime;

	int[] itemArray = new int[STAT_NUM];

	UnmiStatisticStruct_call(int statType, long startTime, long endTime,
			int postOffice, int deviceId, int sspId, String serviceKey) {
		this.statType = statType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.postOffice = postOffice;
		this.deviceId = deviceId;
		this.sspId = sspId;
		this.serviceKey = serviceKey;
		// The class declares its own serviceKey, which hides the inherited field, so both fields
		// are set.
		super.serviceKey = serviceKey;
	}

	void calculateAverage() {
		for (int i = 0; i < STAT_NUM; i++) {
			if (countArray[i] > 0) {
				// Rounds half up for non-negative sums, e.g. sum 7 over count 2 gives 3.5 + 0.5 =
				// 4; slots with count 0 keep their value, and a second call would divide the
				// averages again.
				itemArray[i] = (int)(((float)itemArray[i]/countArray[i]) + 0.5f);
			}
		}
	}

	byte[] getBytes(String byteorder) {
		ByteBuffer buf = ByteBuffer.allocate(LENGTH);
		// Only "B" selects big-endian; any other value, null included, gives little-endian.
		if ("B".equals(byteorder)) {
			buf.order(ByteOrder.BIG_ENDIAN);
		} else {
			buf.order(ByteOrder.LITTLE_ENDIAN);
		}
		buf.put(smpHead);
		// deviceId keeps its low 8 bits, and postOffice keeps its low 16 bits through the char
		// cast.
		buf.put((byte) deviceId);
		buf.putChar((char) postOffice);
		buf.putInt(sspId);
		int serviceKeyInt = 0;
		try {
			serviceKeyInt = Integer.parseInt(serviceKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		buf.putInt(serviceKeyInt);
		UnmiUtils.packClockStruct_statis(buf, startTime);
		UnmiUtils.packClockStruct_statis(buf, endTime);
		for (int i = 0; i < STAT_NUM; i++) {
			// Each of the 80 slots is written as a 1-based index byte followed by its 4-byte
			// value, 400 bytes in all.
			buf.put((byte)(i+1));
			buf.putInt(itemArray[i]);
		}

		return buf.array();
	}

	public String toString() {
		StringBuffer buf = new StringBuffer(512);
		buf.append("sendCnt=").append(sendCnt);
		buf.append(",statType=").append(statType);
		buf.append(",serviceKey=").append(serviceKey);
		buf.append(",deviceId=").append(deviceId);
		buf.append(",startTime=").append(
				UnmiUtils.formatDate(new Date(startTime)));
		buf.append(",endTime=").append(UnmiUtils.formatDate(new Date(endTime)));
		buf.append(",packageSerial=").append(packageSerial);
		buf.append(",statdata=:\n");
		for (int i = 0; i < STAT_NUM; i++) {
			buf.append(" ").append(itemArray[i]).append(":").append(countArray[i]);
			// Starts a new line after every 8th value:count pair.
			if ((i+1) % 8 == 0) {
				buf.append("\n");
			}
		}
		return buf.toString();
	}

}
