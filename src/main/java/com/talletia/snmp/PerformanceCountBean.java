/*
 * Accumulates sample values for one index over a time grain. allowCounting decides whether a
 * PerformanceBean sample falls in this counter's window, and counters sort by allowedSecondEnd.
 */
package com.talletia.snmp;

import com.talletia._utillog.JOSLogger;

class PerformanceCountBean implements Comparable{
	static JOSLogger logger=JOSLogger.getLogger(PerformanceCountBean.class);
	int index;
	int[] valueArray=new int[20];
	
	int grainSize;
	int endTime;
	
	long allowedSecondEnd;
	
	//检查传入的值封装bean是否符合该粒度的计数bean
	boolean allowCounting(PerformanceBean bean, long grainSizeInMill){
	
		if(index!=bean.index){
			logger.debug("index="+index+",bean.index="+bean.index);
			return false;
		}
		
		//数据小于计数结束的时间，并且大于计数结束的时间-2*grain
		long _time_second=bean.timeMill/1000;
		// Times are compared in whole seconds: the sample must not be later than allowedSecondEnd
		// and must lie less than two grains before it. With a 60000 ms grain and allowedSecondEnd
		// of 1000, a sample at 950 s passes, while samples at 1001 s or 880 s fail.
		if(_time_second<=allowedSecondEnd&&allowedSecondEnd-_time_second<2*grainSizeInMill/1000){
			return true;
		}else{
			logger.trace("_time_second="+_time_second+",allowedSecondEnd="+allowedSecondEnd);
			return false;
		}
	}
	
	public String toString(){
		StringBuffer sb=new StringBuffer();
		sb.append("[index="+index)
		  .append(",valueArray=");
		for(int i=0;i<valueArray.length;i++){
			sb.append(valueArray[i]);
			if(i!=valueArray.length-1){
				sb.append("|");
			}
		}
		sb.append(",grainSize="+grainSize)
		  .append(",endTime="+endTime)
		  .append(",allowedSecondEnd="+allowedSecondEnd);
		return sb.toString();
	}

	/**
	 * Sorts counters by allowedSecondEnd in ascending order, and equal ends compare as 0.
	 */
	public int compareTo(Object obj) {
		PerformanceCountBean _countBeanObj=(PerformanceCountBean)obj;
		if(this.allowedSecondEnd<_countBeanObj.allowedSecondEnd){
			return -1;
		}else if(this.allowedSecondEnd>_countBeanObj.allowedSecondEnd){
			return 1;
		}
		return 0;
		 
	}
}
