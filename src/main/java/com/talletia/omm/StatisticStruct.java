/*
 * Base for pending statistic packages: it holds the type, service key, send and failure counts and
 * the serial used by responses, and matches incoming data by type and case-insensitive service
 * key.
 */
package com.talletia.omm;

import com.talletia.sapi.omm.StatData;

abstract class StatisticStruct {
	
	int statType;
	int sendCnt = 0;   //把所有相同的数据打包后的发送次数
	int sendFailCnt = 0;   //发送失败的次数
	String serviceKey;
	boolean average;
	int packageSerial; // 包的序列号
	void calculateAverage(){}  //计算平均数
    boolean equals_for(StatData data){
        if (data == null) { return false;}
    	if (data.statType == this.statType
                && (data.serviceKey == null ? this.serviceKey == null
            :  data.serviceKey.equalsIgnoreCase(this.serviceKey))) {
            return true;
        }
        return false;
    }	
}
