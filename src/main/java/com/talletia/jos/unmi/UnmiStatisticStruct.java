/*
 * Base record for one statistic entry: the type and service key that reports merge on, the send
 * and failure counts that decide resending, and the serial that an acknowledgement names.
 */
package com.talletia.jos.unmi;

import com.talletia.sapi.unmi.UnmiStatData;

/**
 * 网管（话单）封装
 * 
 */
abstract class UnmiStatisticStruct {
	/** 网管接口类型 */
	int statType;
	/** 发送次数 */
	int sendCnt = 0;
	int sendFailCnt = 0;

	/** 业务分类ID */
	String serviceKey;
	boolean average;

	/** 当前包序列号 */
	int packageSerial;

	void calculateAverage() {
		// do nothing
	}

	/**
	 * Two null keys match, and keys compare ignoring case, so "SK1" and "sk1" merge.
	 */
	boolean equals_for(UnmiStatData data) {
		if (data == null) {
			return false;
		}

		if (data.statType == statType) {
			if ((data.serviceKey == null && serviceKey == null)
					|| (data.serviceKey != null && data.serviceKey.equalsIgnoreCase(serviceKey))) {
				return true;
			}
		}
		return false;
	}
}
