/*
 * Holds one sample: an index, 20 int values, a timestamp in milliseconds and a grain size;
 * toString joins the values with '|'.
 */
package com.talletia.snmp;

class PerformanceBean {
	int index;
	int[] valueArray=new int[20];
	long timeMill;
	int grainSize;
	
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
		sb.append(",timeMill="+timeMill)
		  .append(",grainSize="+grainSize)
		  .append("]");
		return sb.toString();
	}
}
