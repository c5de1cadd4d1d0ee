/*
 * Holds UNMI statistics, with start and end stored as whole seconds since local midnight
 * 1994-01-01, and packs them into a 144-byte record. The record has post office and module bytes,
 * the UnmiID_T ints and 32-byte string, two time ints, a zero byte, the send cycle, a count byte
 * and 20 value ints. Unlike the performance record, the times are not rounded to 5 minutes, and
 * the constructor checks neither array. toString converts the times back from the base for
 * display.
 */
package com.talletia.jos.unmi;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Date;

/**
 * UNMI统计数据，时间以1994-01-01起的秒数保存。
 * 
 */
class UnmiStatisticStruct_unmi extends UnmiStatisticStruct {

	/**
	 * 1+1+16+32+4+4+1+4+1+20*4 = 144 bytes, the full layout getBytes writes.
	 */
	private static final int LENGTH = 144;

	private static final int MAX_STAT_VALUE_COUNT = 20;
	int postOffice;
	int module;
	UnmiID_T id_t = new UnmiID_T(21, 1, 1, 1, "");
	long startTime;
	long endTime;
	int statSendCycle;
	int[] statValueArray = new int[MAX_STAT_VALUE_COUNT];

	public String toString() {
		long _1994 = getTimemill_1994();
		StringBuffer buf = new StringBuffer(512);
		buf.append("sendCnt=").append(sendCnt);
		buf.append(",statType=").append(statType);
		buf.append(",postOffice=").append(postOffice);
		buf.append(",module=").append(module);
		buf.append(",id=").append(
				"[" + id_t.index + "," + id_t.id1 + "," + id_t.id2 + ","
						+ id_t.id3 + "," + id_t.strId).append("]");
		buf.append(",startTime=").append(
				UnmiUtils.formatDate(new Date((startTime * 1000) + _1994)));
		buf.append(",endTime=").append(
				UnmiUtils.formatDate(new Date((endTime * 1000) + _1994)));
		buf.append(",packageSerial=").append(packageSerial);
		buf.append(",itemArray=[");
		for (int i = 0; i < statValueArray.length; i++) {
			buf.append(" ").append(statValueArray[i]);
		}
		buf.append("]");
		return buf.toString();

	}

	UnmiStatisticStruct_unmi(int statType, int statSendCycle, long startTime,
			long endTime, int post, int module, int[] statValueArray, UnmiID_T id_t) {
		long _1994 = getTimemill_1994();
		// Truncates to whole seconds, e.g. 3,600,500 ms after the base gives 3600.
		this.startTime = (startTime - _1994) / 1000;
		this.endTime = (endTime - _1994) / 1000;
		this.statSendCycle = statSendCycle;
		this.postOffice = post;
		this.module = module;
		// Stored as given: null makes getBytes throw, and more than 20 values run past the
		// 144-byte buffer, so callers must pass at most 20.
		this.statValueArray = statValueArray;
		this.statType = statType;
		this.id_t = id_t;
	}

	byte[] getBytes(String byteorder) {
		ByteBuffer buf = ByteBuffer.allocate(LENGTH);
		if ("B".equals(byteorder)) {
			buf.order(ByteOrder.BIG_ENDIAN);
		} else {
			buf.order(ByteOrder.LITTLE_ENDIAN);
		}
		buf.put((byte) postOffice);
		buf.put((byte) module);
		buf.putInt(id_t.index);
		buf.putInt(id_t.id1);
		buf.putInt(id_t.id2);
		buf.putInt(id_t.id3);
		buf.put(stringToBytes(id_t.strId, 32));
		buf.putInt((int) startTime);
		buf.putInt((int) endTime);
		// A single zero byte sits between the end time and the send cycle.
		buf.put((byte) 0);
		buf.putInt(statSendCycle);
		// The actual value count precedes the values; any slots past it are the zero padding
		// written below.
		buf.put((byte) statValueArray.length);

		for (int i = 0; i < statValueArray.length; i++) {
			buf.putInt(statValueArray[i]);
		}
		// Padding keeps the record at 20 value slots, e.g. 6 values are followed by 14 zero ints.
		if (statValueArray.length < MAX_STAT_VALUE_COUNT) {// 补足
			int restLength = MAX_STAT_VALUE_COUNT - statValueArray.length;
			for (int i = 0; i < restLength; i++) {
				buf.putInt(0);
			}
		}

		return buf.array();

	}

	/**
	 * Returns exactly length zero-filled bytes; text longer than that in the default charset is
	 * cut off.
	 */
	byte[] stringToBytes(String text, int length) {
		if (text == null || text.length() == 0) {
			return new byte[length];
		} else {
			byte[] result = new byte[length];
			byte[] strBytes = text.getBytes();
			// 长度不够则截断
			System.arraycopy(strBytes, 0, result, 0, strBytes.length > length ? length : strBytes.length);

			return result;
		}

	}

	/**
	 * Base in the default time zone, recomputed on every call.
	 */
	static long getTimemill_1994() {
		Calendar _cal = Calendar.getInstance();
		_cal.set(Calendar.YEAR, 1994);
		_cal.set(Calendar.MONTH, 0);
		_cal.set(Calendar.DATE, 1);

		_cal.set(Calendar.HOUR_OF_DAY, 0);
		_cal.set(Calendar.MINUTE, 0);
		_cal.set(Calendar.SECOND, 0);
		_cal.set(Calendar.MILLISECOND, 0);

		long _1994 = _cal.getTimeInMillis();
		return _1994;

	}
	private long prcessTimeTo5Min(long milliSeconds){
		return milliSeconds/1000/300*300;
	}
	/**
	 * Prints the base in seconds and its count of 5-minute slots, then checks that a multiple of
	 * 300 comes through the rounding unchanged.
	 */
	public static void main(String args[]) {
		System.out.println(getTimemill_1994()/1000);
		System.out.println(getTimemill_1994()/1000/300);
		System.out.println(300/300*300 == 300);
	}

}
