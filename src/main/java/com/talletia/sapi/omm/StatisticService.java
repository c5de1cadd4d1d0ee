package com.talletia.sapi.omm;

/**
 * Statable instances are registered for gathering. reportStatData pushes a record directly, and
 * the WithTime overloads add a period given as long or String.
 */
public interface StatisticService
{
	/**
	 * 注册统计类
	 *
	 * @param stat 实现统计接口的实例
	 */
	public void registerStat(Statable stat);
	
	/**
	 * 取消统计类
	 *
	 * @param stat 实现统计接口的实例
	 */
	public void unRegisterStat(Statable stat);
	
	/**
	 * 设置统计信息
	 *
	 * @param stat 统计信息封装对象
	 */
	public void reportStatData(StatData stat);
	
	/**
	 * 将一段时间内的统计信息设置进去
	 * @param startTime 开始时间
	 * @param endTime 截至时间
	 */
	public void reportStatDataWithTime(StatData stat, long startTime, long endTime);
	
	/**
	 * 将一段时间内的统计信息设置进去
	 * @param startTime 开始时间
	 * @param endTime 截至时间
	 */
	public void reportStatDataWithTime(StatData stat, String startTime, String endTime);
}
