/*
 * Carries one statistics report in one of two forms: a service-keyed single value for call or
 * device statistics, or an UnmiID_T with an array of values. Each constructor checks its own form
 * and fills only its own fields.
 */
package com.talletia.sapi.unmi;

import com.talletia.jos.unmi.UnmiID_T;

public class UnmiStatData {
	public final static  int STATTYPE_CALL = 1;
	public final static  int STATTYPE_DEVICE = 2;
	public final static  int STATTYPE_UOE = 3;
	public final static  int STATTYPE_IN = 4;
	public final static  int UNMITYPE = 5;
	
	public final static String SKEY_ALL_SERVICE = "all";
	public final static String SKEY_XSMP10 = "xsmp10";
	
	public int statType;
	
	public UnmiID_T id_t = null;
	
	public int event;
	public int taskId;
	public String cpId;
	public int[] array;
	
	
	public String serviceKey;
	
	public int statCode;
	
	public boolean average;
	
	public int statValue;
	
	public int[]  unmiStatArray;
	
	public int ID1 = 0, ID2 = 0, ID3 = 0;
	
	public String strID1, strID2, strID3;

	public UnmiStatData(int statType, String serviceKey, int statCode, boolean average, int statValue) {
		// Only STATTYPE_CALL and STATTYPE_DEVICE pass; any other type, for example 3, throws even
		// though a constant exists for it.
		switch(statType) {
			case STATTYPE_CALL:
			case STATTYPE_DEVICE: {
				if (serviceKey == null || serviceKey.length() == 0)
					throw new IllegalArgumentException("Service key not correct");
					
				// Accepts codes 1 to 80 inclusive, so 0 or 81 throws.
				if (statCode <= 0 || statCode > 80)
					throw new IllegalArgumentException("Stat code not correct");
				
			} break;
			default:
				throw new IllegalArgumentException("StatType not correct");
		}

		this.statType = statType;
		
		this.serviceKey = serviceKey;
		this.statCode = statCode;
		this.average = average;
		this.statValue = statValue;
	}
	
	public UnmiStatData(UnmiID_T id_t, int[] statValue) {
		// Accepts 1 to 20 values; a null array throws NullPointerException here instead.
		if (statValue.length <= 0 || statValue.length > 20)
			throw new IllegalArgumentException("Parameter statValue is  not correct");
			
		this.statType = UnmiStatData.UNMITYPE;
		this.unmiStatArray = statValue;
		// A null id_t is replaced by a fixed default.
		if (id_t == null)
			this.id_t = new UnmiID_T(21, 1, 1, 1,""); 
		else
			this.id_t = id_t;
	}
	
	/**
	 * Prints only the fields set by the first constructor, so an UNMITYPE object shows skey=null,
	 * code=0 and value=0.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(32);
		sb.append("type=").append(statType);
		sb.append(",skey=").append(serviceKey);
		sb.append(",code=").append(statCode);
		sb.append(",average=").append(average);
		sb.append(",value=").append(statValue);
		return sb.toString();
	}
}
