package com.talletia.zxywpub;

import java.util.concurrent.atomic.AtomicLongArray;

/**
 * 这个是将响应时间设定成为一个值域, 比如用在SQL执行时间控制上, 采用一个设定好的时间数组将响应时间定义成一个区间, 然后响应时间落在某个区间,其计数器就加1
 * 计数器是基于AtomicLongArray的原子操作。
 */
public class TimeRange {
	
	private final long [] ranges;
	
	private final AtomicLongArray rangeCounters;
	
	/**
	 * 设定该实例的值域
	 * @param input 值域数组
	 */
	public TimeRange(long[] input) {
		ranges = input;
		// One counter per boundary plus one overflow slot for times not below any boundary.
		rangeCounters = new AtomicLongArray(ranges.length + 1);
	}
	/**
	 * 记录算法: 找到响应时间所落在的区间,然后将该区间值加1
	 * @param processTime 响应时间
	 */
	public void record(long processTime) {
		int index = ranges.length;
		for (int i = 0; i < ranges.length; i++) {
			// The first boundary above the time wins; with {10,100}, a time of 10 lands in slot 1
			// and 150 in slot 2.
			if (processTime < ranges[i]) {
				index = i;
				break;
			}
		}
			
		rangeCounters.incrementAndGet(index);
	}
	
	/**
	 * 获得区间计数数组
	 * @return 区间计数
	 */
	public AtomicLongArray getRangeCounters() {
		return  rangeCounters;
	}
	
	/**
	 * 从以逗号分隔的数值所组成的字符串中, 获取对应的数据
	 * @param input 输入字符串
	 * @return long []数组
	 */
	public static long [] strToLongs(String input) {
		String [] strCodes = input.split(",");
		long [] lngCodes = new long[strCodes.length];
		for (int i=0;i<strCodes.length;i++) {
			lngCodes[i] = Long.valueOf(strCodes[i]);
		}
		return lngCodes;
	}
	

}
