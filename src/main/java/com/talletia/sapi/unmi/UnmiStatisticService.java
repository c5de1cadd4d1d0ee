/*
 * Interface for registering UnmiStatable sources and for pushing UnmiStatData reports directly,
 * with or without two long values.
 */
package com.talletia.sapi.unmi;

public interface UnmiStatisticService {
    
    
	public void registerStat(UnmiStatable statItem);
	public void unRegisterStat(UnmiStatable statItem);
	public void reportStatData(UnmiStatData data);
    public void reportStatDataWithTime(UnmiStatData data, long arg1, long arg2);
    
}
