/*
 * Holds performance statistics, with start and end stored as seconds since local midnight
 * 1994-01-01, rounded down to a 5-minute boundary. It packs them into the same 298-byte layout as
 * the device record: post office and module bytes, the UnmiID_T ints and 32-byte string, two time
 * ints, 20 value ints and five 32-byte strings. The constructor validates and stores the caller's
 * arrays, getBytes pads a short value array with zeros up to 20 ints, and toString converts the
 * times back for display.
 */
package com.talletia.jos.unmi;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Date;

/**
 * 性能统计数据，时间以1994-01-01起的秒数保存并按5分钟取整。
 * 
 */
class UnmiStatisticStruct_performance extends UnmiStatisticStruct {

	final int LENGTH = 298;

	private final int MAX_STAT_VALUE_COUNT = 20;
	int postOffice;
	int module;
	/**
	 * Replaced by the constructor argument; getBytes reads its fields, so a null argument fails
	 * there.
	 */
	UnmiID_T id_t = new UnmiID_T(21, 1, 1, 1, "");
	long startTime;
	long endTime;
	int statSendCycle;
	/**
	 * The constructor stores the caller's array itself, so later changes to that array show up in
	 * getBytes.
	 */
	int[] statValueArray = new int[MAX_STAT_VALUE_COUNT];
	String[] strValue = new String[5];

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

	UnmiStatisticStruct_performance(int statType, int statSendCycle,
			long startTime, long endTime, int post, int module,
			int[] statValueArray, UnmiID_T id_t, String[] strValue) {
		long _1994 = getTimemill_1994();
		// Example: 1,000,500 ms past the base is 1000 s, and 1000/300*300 = 900, so both stored
		// times are multiples of 300.
		this.startTime = prcessTimeTo5Min(startTime - _1994);
		this.endTime = prcessTimeTo5Min(endTime - _1994);
		this.statSendCycle = statSendCycle;
		this.postOffice = post;
		this.module = module;

		// Accepts up to 20 values, an empty array included; shorter arrays are padded in getBytes,
		// while null or longer arrays throw here.
		if (statValueArray == null
				|| (statValueArray.length < 0 || statValueArray.length > MAX_STAT_VALUE_COUNT)) {
			throw new IllegalArgumentException(
					"Parameter statValueArray's length must be "
							+ MAX_STAT_VALUE_COUNT + ".");
		}
		this.statValueArray = statValueArray;
		this.statType = statType;
		this.id_t = id_t;
		// Exactly five strings are required because getBytes writes one 32-byte field per entry,
		// and the buffer has room for five.
		if (strValue == null || strValue.length != 5) {
			throw new IllegalArgumentException(
					"Parameter strValue's length must be 5.");

		}
		this.strValue = strValue;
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
		for (int i = 0; i < statValueArray.length; i++) {
			buf.putInt(statValueArray[i]);
		}
		// Padding keeps the string fields at fixed offsets whatever the value count, e.g. 3 values
		// are followed by 17 zero ints.
		if (statValueArray.length < MAX_STAT_VALUE_COUNT) {// 补足
			int restLength = MAX_STAT_VALUE_COUNT - statValueArray.length;
			for (int i = 0; i < restLength; i++) {
				buf.putInt(0);
			}
		}
		for (int i = 0; i < strValue.length; i++) {
			buf.put(stringToBytes(strValue[i], 32));
		}

		return buf.array();

	}

	/**
	 * Same zero-filled, truncating fixed-width copy as the device record, using the platform
	 * default charset.
	 */
	byte[] stringToBytes(String text, int length) {
		if (text == null || text.length() == 0) {
			return new byte[length];
		} else {
			byte[] result = new byte[length];
			byte[] strBytes = text.getBytes();
			if (strBytes.length > length) {// 长度不够则截断
				System.arraycopy(strBytes, 0, result, 0, length);
			} else {
				System.arraycopy(strBytes, 0, result, 0, strBytes.length);
			}

			return result;
		}

	}
	/**
	 * Integer division drops the milliseconds, then any remainder below 300 seconds; negative
	 * inputs round toward zero.
	 */
	private long prcessTimeTo5Min(long milliSeconds){
		return milliSeconds/1000/300*300;
	}

	/**
	 * Computed in the default time zone on every call.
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

}
