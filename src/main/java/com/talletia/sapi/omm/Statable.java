package com.talletia.sapi.omm;

/**
 * Implementations build the StatData themselves, so its constructor checks apply to them.
 */
public interface Statable
{
	/**
	 * 收集统计值 
	 * 
	 * @return StatData 统计数据
	 */
	public StatData gatherStatData();
}
