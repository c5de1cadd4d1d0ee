/*
 * One statistic sample with public, mutable fields, and each of the three constructors fixes
 * statType. The first accepts only STATTYPE_CALL or STATTYPE_DEVICE and fills statCode, average
 * and statValue. The second sets STATTYPE_IN with event, optional IDs and a value array, and the
 * third sets STATTYPE_UOE with taskId and cpId. Fields a constructor leaves unset keep Java
 * defaults (0, false or null).
 */
package com.talletia.sapi.omm;

public class StatData
{
	/**
	 * 通用统计类型：呼叫数据类
	 */
	public static final int STATTYPE_CALL = 1;
	
	/**
	 * 通用统计类型：设备运行状态类
	 */
	public static final int STATTYPE_DEVICE = 2;
	
	/**
	 * 通用统计类型：内部数据统计
	 */
	public static final int STATTYPE_UOE = 3;
	
	/**
	 * 通用统计类型：进口数据统计
	 */
	public static final int STATTYPE_IN = 4;
	
	/**
	 * 统计所有服务的关键字
	 */
	public static final String SKEY_ALL_SERVICE = "all";
	
	public static final String SKEY_XSMP10 = "xsmp10";
	
	
	public int statType;
	public String serviceKey;
	public int statCode;
	public boolean average;
	public int statValue;
	public int taskId;
	

	/**
	 * These stay 0 when the second constructor gets a null IDs array, and in both other
	 * constructors.
	 */
	public int ID1 = 0;
	public int ID2 = 0;
	public int ID3 = 0;

	public String strID1;
	public String strID2;
	public String strID3;
	
	public int event;
	public String cpId;
	/**
	 * Holds the caller's own array object, not a copy, so later changes to that array show here.
	 */
	public int[] array;
	
	
	
	public StatData(int statType, String serviceKey, int statCode, boolean average, int statValue)
	{
		if (statType != STATTYPE_CALL && statType != STATTYPE_DEVICE)
		{
			throw new IllegalArgumentException("StatType not correct");
		}

		if (serviceKey == null || serviceKey.length() == 0 )
		{
			throw new IllegalArgumentException("Service key not correct");
		}

		// Accepts 1 to 80 inclusive: code 80 passes, while 0, negative codes and 81 throw.
		if (statCode <= 0 || statCode > 80)
		{
			throw new IllegalArgumentException("Stat code not correct");
		}

		this.statType = statType;
		this.serviceKey = serviceKey;
		this.statCode = statCode;
		this.average = average;
		this.statValue = statValue;
	}

	public StatData(int event, String serviceKey,int[] IDs,String[] strIDs,int[] statValue)
	{
		if(serviceKey == null || serviceKey.length() == 0)
		{
			throw new IllegalArgumentException("Service key not correct");
		}
		if(IDs != null)
		{
			// A non-null array must have exactly three entries, which map in order to ID1, ID2 and
			// ID3. In this constructor statValue may be null.
			if(IDs.length != 3)
				throw new IllegalArgumentException("IDs not correct");
			ID1 = IDs[0];
			ID2 = IDs[1];
			ID3 = IDs[2];
		}
		if(strIDs != null)
		{
			if(strIDs.length != 3)
				throw new IllegalArgumentException("strIDs not correct");
			this.strID1 = strIDs[0];
			this.strID2 = strIDs[1];
			this.strID3 = strIDs[2];
		}
		this.statType = STATTYPE_IN;
		this.event = event;
		this.serviceKey = serviceKey;
		this.array = statValue;
	}
	
	public StatData(int event,int taskId, String serviceKey,String cpId, int[] statValue)
	{
		if(serviceKey == null || serviceKey.length() == 0)
		{
			throw new IllegalArgumentException("Service key not correct");
		}
		if(cpId == null || cpId.length() == 0)
		{
			throw new IllegalArgumentException("cpId must not null");
		}
		// Unlike the second constructor, this one rejects a null or empty value array.
		if(statValue == null || statValue.length == 0)
		{
			throw new IllegalArgumentException("statValue must not null");
		}
		this.statType = STATTYPE_UOE;
		this.event = event;
		this.serviceKey = serviceKey;
		this.taskId = taskId;
		this.cpId = cpId;
		this.array = statValue;
	}
	
	@Override
	public String toString()
	{
		// Prints only the fields set by the first constructor. STATTYPE_IN and STATTYPE_UOE
		// records therefore show code=0 and value=0 and leave out event and array.
		StringBuffer sb = new StringBuffer(32);
		sb.append("type=").append(this.statType);
		sb.append(",skey=").append(this.serviceKey);
		sb.append(",code=").append(this.statCode);
		sb.append(",average=").append(this.average);
		sb.append(",value=").append(this.statValue);
		
		return sb.toString();
	}
}
